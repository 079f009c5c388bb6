package com.belretra.generic_client;

import com.belretra.generic_client.actions.ClientAction;
import com.belretra.parkettstudio.ProjectDocument;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.FileExtensionFilter;
import com.belretra.util.UndoManager;
import com.belretra.x3d.X3DBrowser;
import com.belretra.x3d.ZoomEvent;
import com.belretra.x3d.ZoomListener;

import esign.TaskProgressBar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

/**
 * The application shell. The constructor runs the whole start: {@link #parseArguments},
 * {@link #loadConfiguration}, the licence check with the stored key ({@link #isValidLicenseKey}),
 * {@link #initialize} (frame, actions and menus, user interface, {@link #frameCreated}) and
 * {@link #startupFinished}; then it opens the files named on the command line.
 */
public abstract class B3DClient extends AbstractB3DClient
{
	private static final Logger log = Logger.getLogger("com.belretra.generic_client.B3DClient");

	/** setting that keeps the licence key */
	private static final String LICENSE_KEY = "License.key";
	/** setting that keeps the last file path of a file chooser */
	private static final String CURRENT_PATH = "B3DClient.currentPath";

	/** the running client */
	public static B3DClient instance;

	protected MetalTheme theme;
	/** the undo history of the document; its saved mark tells whether the document needs saving */
	protected UndoManager documentHistory = UndoManager.getInstance();
	protected X3DBrowser browser;
	protected Panel browserPanel;
	protected X3DControl x3dControl;
	protected JSlider zoomSlider;
	protected JLabel statusLabel;
	protected TaskProgressBar progressPanel;

	private JFrame frame;
	private ActionBuilder actionBuilder;
	private final ProjectDocument document = new ProjectDocument();
	private final List zoomListeners = new ArrayList();
	/** files named on the command line or handed over before the start finished */
	private final List pendingFiles = new ArrayList();
	private boolean started;

	protected B3DClient(String[] args)
	{
		instance = this;
		parseArguments(args);
		loadConfiguration();
		if (!checkLicense())
		{
			System.exit(1);
			return;
		}
		initialize();
		startupFinished();
		List files;
		synchronized (pendingFiles)
		{
			files = new ArrayList(pendingFiles);
			pendingFiles.clear();
			started = true;
		}
		for (int i = 0; i < files.size(); i++)
			openFile((File) files.get(i));
	}

	/**
	 * @return the localized string, or the key when there is none
	 */
	public static String getString(String key)
	{
		return ApplicationConfig.getLocalizedString(key);
	}

	// ----------------------------------------------------------------- start

	/**
	 * Reads the command line: arguments that do not start with "-" name files to open after the
	 * start.
	 */
	protected void parseArguments(String[] args)
	{
		List files = getFileArguments(args);
		synchronized (pendingFiles)
		{
			pendingFiles.addAll(files);
		}
	}

	private static List getFileArguments(String[] args)
	{
		List files = new ArrayList();
		for (int i = 0; i < args.length; i++)
		{
			if (!args[i].startsWith("-") && new File(args[i]).isFile())
				files.add(new File(args[i]).getAbsoluteFile());
		}
		return files;
	}

	/**
	 * Reads the settings of the shell: the colour theme.
	 */
	public void loadConfiguration()
	{
		theme = MetalLookAndFeel.getCurrentTheme();
	}

	/**
	 * @param licenseKey a licence key, not null
	 * @return true if the key is valid
	 */
	public abstract boolean isValidLicenseKey(String licenseKey);

	/**
	 * Checks the stored licence key. When it is missing or refused, the user is told so and
	 * asked for a key until one is valid or the user gives up; without a screen the message is
	 * printed.
	 *
	 * @return true if a valid key is stored
	 */
	private boolean checkLicense()
	{
		String key = ApplicationConfig.getProperty(LICENSE_KEY);
		boolean entered = false;
		while (true)
		{
			key = key != null ? key.trim() : "";
			String message;
			if (key.length() == 0)
			{
				message = getString("B3DClient.license.missing");
			}
			else if (acceptsKey(key))
			{
				if (entered)
					ApplicationConfig.setProperty(LICENSE_KEY, key);
				return true;
			}
			else
			{
				message = getString("B3DClient.license.invalid");
			}
			if (GraphicsEnvironment.isHeadless())
			{
				System.err.println(message);
				return false;
			}
			key = JOptionPane.showInputDialog(null, message, getString("B3DClient.license.title"),
					JOptionPane.WARNING_MESSAGE);
			if (key == null)
				return false;
			entered = true;
		}
	}

	private boolean acceptsKey(String key)
	{
		try
		{
			return isValidLicenseKey(key);
		}
		catch (RuntimeException e)
		{
			log.log(Level.SEVERE, "Cannot check the licence key", e);
			return false;
		}
	}

	/**
	 * Builds the frame, the actions with their menus and tool bar, and the user interface.
	 */
	protected void initialize()
	{
		frame = new JFrame(getString("Application.title"));
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new FinishOnClose(this));
		actionBuilder = createActionBuilder(this);
		frame.setJMenuBar(actionBuilder.createMenuBar());
		JToolBar toolBar = actionBuilder.createToolBar();
		if (toolBar != null)
			frame.getContentPane().add(toolBar, BorderLayout.NORTH);
		createUserInterface();
		frameCreated();
	}

	/**
	 * @return the builder of the menus and tool bar from the actions the client registered
	 */
	protected ActionBuilder createActionBuilder(B3DClient client)
	{
		return new ActionBuilder(client);
	}

	/**
	 * Fills the content pane of the frame.
	 */
	protected abstract void createUserInterface();

	/**
	 * @return the 3D view of the browser with its zoom slider
	 */
	protected Component createViewerComponent()
	{
		JPanel panel = new JPanel(new BorderLayout());
		if (browserPanel != null)
			panel.add(browserPanel, BorderLayout.CENTER);
		if (zoomSlider != null)
			panel.add(zoomSlider, BorderLayout.EAST);
		return panel;
	}

	/**
	 * The frame is built: it takes the whole screen.
	 */
	protected void frameCreated()
	{
		frame.setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
	}

	/**
	 * Shows the frame.
	 */
	public void startupFinished()
	{
		showStatusMessage("");
		frame.setVisible(true);
	}

	/**
	 * @return the 3D browser for the view of the scene
	 */
	public X3DBrowser createBrowser()
	{
		return new X3DBrowser();
	}

	/**
	 * Brings the frame to the front and opens the files named in the arguments of another start.
	 */
	@Override
	protected void handleArguments(String[] args)
	{
		List files = getFileArguments(args);
		synchronized (pendingFiles)
		{
			if (!started)
			{
				pendingFiles.addAll(files);
				return;
			}
		}
		if (frame.isVisible())
		{
			if (frame.getState() == Frame.ICONIFIED)
				frame.setState(Frame.NORMAL);
			frame.toFront();
		}
		for (int i = 0; i < files.size(); i++)
		{
			if (confirmSaveBeforeClose())
				openFile((File) files.get(i));
		}
	}

	// ----------------------------------------------------------------- document

	public Object getDocument()
	{
		return document;
	}

	public UndoManager getUndoManager()
	{
		return documentHistory;
	}

	/**
	 * @return true if the file was opened
	 */
	public abstract boolean openFile(File file);

	/**
	 * @return true if the document was written to the file
	 */
	public abstract boolean save(File file);

	/**
	 * Asks for a file and opens it, after the unsaved document is saved or given up.
	 *
	 * @return true if a file was opened
	 */
	public boolean open()
	{
		if (!confirmSaveBeforeClose())
			return false;
		JFileChooser chooser = new JFileChooser(ApplicationConfig.getProperty(CURRENT_PATH));
		chooser.setFileFilter(new FileExtensionFilter(new String[] { "xml", "gz" }));
		if (chooser.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION)
			return false;
		File file = chooser.getSelectedFile();
		ApplicationConfig.setProperty(CURRENT_PATH, file.toString());
		return openFile(file);
	}

	/**
	 * Asks for a file (".xml" is added when the name has no extension; an existing file is
	 * overwritten only after asking) and saves the document in it.
	 *
	 * @return true if the document was saved
	 */
	public boolean saveAs()
	{
		JFileChooser chooser = new JFileChooser(ApplicationConfig.getProperty(CURRENT_PATH));
		chooser.setFileFilter(new FileExtensionFilter(new String[] { "xml", "gz" }));
		File file;
		while (true)
		{
			if (chooser.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION)
				return false;
			file = chooser.getSelectedFile();
			if (file.getName().indexOf('.') < 0)
				file = new File(file.getPath() + ".xml");
			if (!file.exists())
				break;
			int answer = JOptionPane.showConfirmDialog(frame, MessageFormat.format(
					getString("B3DClient.overwrite.message"), new Object[] { file.getName() }),
					getString("MESSAGE"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (answer == JOptionPane.YES_OPTION)
				break;
		}
		ApplicationConfig.setProperty(CURRENT_PATH, file.toString());
		return save(file);
	}

	/**
	 * Asks whether to save a document that has changes since it was saved.
	 *
	 * @return false if the user cancelled or the save failed
	 */
	public boolean confirmSaveBeforeClose()
	{
		if (documentHistory.isSaved())
			return true;
		int answer = JOptionPane.showConfirmDialog(frame, getString("CloseAction.save.message"),
				getString("MESSAGE"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (answer == JOptionPane.YES_OPTION)
			return saveAs();
		return answer == JOptionPane.NO_OPTION;
	}

	/**
	 * Forgets the document: the history is cleared and marked saved.
	 */
	public void closeDocument()
	{
		documentHistory.discardAllEdits();
		documentHistory.setSaved();
	}

	/**
	 * Takes over the value being edited in the focused table or field.
	 */
	public void finishEditing()
	{
		Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		for (; c != null; c = c.getParent())
		{
			if (c instanceof JTable)
			{
				JTable table = (JTable) c;
				if (table.isEditing())
					table.getCellEditor().stopCellEditing();
				return;
			}
			if (c instanceof JFormattedTextField)
			{
				try
				{
					((JFormattedTextField) c).commitEdit();
				}
				catch (ParseException e)
				{
					// the field keeps its last valid value
				}
				return;
			}
		}
	}

	/**
	 * @return true if the program may end: the document is saved, or the user saved or gave it up
	 */
	protected boolean canExit()
	{
		return documentHistory.isSaved() || confirmSaveBeforeClose();
	}

	/**
	 * Closes the frame and ends the program.
	 */
	public void exitApplication()
	{
		if (frame != null)
			frame.dispose();
		System.exit(0);
	}

	// ----------------------------------------------------------------- frame and resources

	public JFrame getFrame()
	{
		return frame;
	}

	public Locale getLocale()
	{
		return Locale.getDefault();
	}

	public ActionBuilder getActionBuilder()
	{
		return actionBuilder;
	}

	/**
	 * @return the actions the client registered
	 */
	public Vector getEntries()
	{
		return ClientAction.getActions();
	}

	/**
	 * @param path path in the installation folder (a leading "/" is ignored) or the class path
	 * @return the image, null if there is none
	 */
	public Image getImage(String path)
	{
		URL url = getResource(path);
		return url != null ? Toolkit.getDefaultToolkit().getImage(url) : null;
	}

	/**
	 * @param path path in the installation folder (a leading "/" is ignored) or the class path
	 * @return the icon, null if there is none
	 */
	public Icon getIcon(String path)
	{
		URL url = getResource(path);
		return url != null ? new ImageIcon(url) : null;
	}

	private static URL getResource(String path)
	{
		while (path.startsWith("/"))
			path = path.substring(1);
		return ApplicationConfig.current.getResource(path);
	}

	/**
	 * @return the colour of the theme for panels and split panes, null for other components
	 */
	public Color getThemeColor(Class componentClass)
	{
		if (JPanel.class.isAssignableFrom(componentClass)
				|| JSplitPane.class.isAssignableFrom(componentClass))
			return theme.getControl();
		return null;
	}

	/**
	 * Same as {@link #getThemeColor(Class)}.
	 */
	public final Color getColor(Class componentClass)
	{
		return getThemeColor(componentClass);
	}

	public void showStatusMessage(String message)
	{
		if (statusLabel != null)
			statusLabel.setText(message == null || message.length() == 0 ? " " : message);
		else if (message != null && message.length() > 0)
			log.info(message);
	}

	public void setFrameCursor(Cursor cursor)
	{
		if (frame != null)
			frame.setCursor(cursor);
	}

	// ----------------------------------------------------------------- zoom

	public void addZoomListener(ZoomListener listener)
	{
		zoomListeners.add(listener);
	}

	/**
	 * Tells the zoom listeners that the zoom slider moved.
	 */
	final void fireZoomChanged(ZoomEvent event)
	{
		Object[] listeners = zoomListeners.toArray();
		for (int i = 0; i < listeners.length; i++)
			((ZoomListener) listeners[i]).zoomChanged(event);
	}

	/**
	 * Closing the frame finishes the editing first (under ArCon this hands the result back).
	 */
	private static final class FinishOnClose extends WindowAdapter
	{
		private final B3DClient client;

		FinishOnClose(B3DClient client)
		{
			this.client = client;
		}

		@Override
		public void windowClosing(WindowEvent e)
		{
			client.finishEditing();
		}
	}
}
