/*
 * Builds and drives a panel that lists a render project's entries in a sortable, filterable tree
 * table and owns that project's render queue. getUI builds the components once and must run before
 * loadProject, because loadProject reads the thread count spinner and the title label that getUI
 * creates. loadProject then swaps in a fresh render queue and calls update, whose background
 * ContentLoader fills the shared entries list. Entries flow from that thread-safe list through
 * Swing-thread proxies, a SortedList driven by the table header and a FilterList driven by the
 * search field, into a TreeList shown by the table. Static helpers rename render files, refresh a
 * changed entry and run batch work behind a progress dialog.
 */
package com.belretra.parkettstudio.ui;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.GlazedLists;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.TransformedList;
import ca.odell.glazedlists.TreeList;
import ca.odell.glazedlists.swing.EventSelectionModel;
import ca.odell.glazedlists.swing.EventTableModel;
import ca.odell.glazedlists.swing.GlazedListsSwing;
import ca.odell.glazedlists.swing.TableComparatorChooser;
import ca.odell.glazedlists.swing.TextComponentMatcherEditor;
import ca.odell.glazedlists.swing.TreeTableSupport;

import com.belretra.parkettstudio.ParkettstudioClient;
import com.belretra.parkettstudio.Project;
import com.belretra.parkettstudio.RenderEntry;
import com.belretra.parkettstudio.RenderQueue;
import com.belretra.util.AppFolders;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.Utilities;

import esign.FileTransformer;
import esign.ProgressDialog;
import esign.TextFieldDecorator;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;

public final class RenderProjectPanel {

	/**
	 * Shared by every panel. convertFiles uses it to record failed transformations.
	 */
	static Logger log = Logger.getLogger("com.belretra.parkettstudio.ui.RenderProjectPanel");

	// application client
	protected ParkettstudioClient client;

	// gallery
	protected Gallery gallery;

	// currently loaded project
	protected Project project;

	// render queue	
	protected RenderQueue renderQueue;

	/**
	 * Built lazily by getUI and null until then. loadProject reads its first child as the title
	 * label.
	 */
	private JComponent ui;

	/**
	 * Created in addToolBarButtons. Its current value seeds the thread count of each new
	 * RenderQueue in loadProject.
	 */
	JSpinner threadCountSpinner;

	/**
	 * Source list of render entries, wrapped thread-safe so that threads other than the Swing
	 * thread may write it. updateEntry takes its write lock for compound changes.
	 */
	EventList entries;
	/**
	 * Tree view over the sorted, filtered entries. The table model and the selection model both
	 * read from it, so row indices are tree rows, not positions in entries.
	 */
	private TreeList treeList;
	private EventTableModel tableModel;
	private EventSelectionModel selectionModel;

	JTable table;

	/**
	 * Drives the FilterList through a TextComponentMatcherEditor, and drives the enabled state of
	 * clearSearchButton through SearchFieldListener.
	 */
	protected JTextField searchField;
	protected JButton clearSearchButton;

	// listeners
	private NewProjectListener newProjectListener = new NewProjectListener(this);
	/**
	 * Toolbar listeners, each bound to this panel. The two AddRibListener instances differ only in
	 * the flag: true for the interior button, false for the area button.
	 */
	private OpenProjectListener openProjectListener = new OpenProjectListener(this);
	private RefreshEntriesListener refreshEntriesListener = new RefreshEntriesListener(this);
	private AddRibListener addInteriorRibListener = new AddRibListener(this, true);
	private AddRibListener addAreaRibListener = new AddRibListener(this, false);
	private CleanupListener cleanupListener = new CleanupListener(this);
	private ThreadCountListener threadCountListener = new ThreadCountListener(this);

	/**
	 * Listeners created once per panel and held in package-visible fields. In this class only
	 * renderQueueListener is registered, and loadProject attaches it to each new queue.
	 */
	RenderQueueListener renderQueueListener = new RenderQueueListener(this);
	RenderActionListener renderActionListener = new RenderActionListener(this);
	StopActionListener stopActionListener = new StopActionListener(this);
	PauseActionListener pauseActionListener = new PauseActionListener(this);
	PreviewActionListener previewActionListener = new PreviewActionListener(this);
	DeleteActionListener deleteActionListener = new DeleteActionListener(this);

	EntrySelectionListener selectionListener = new EntrySelectionListener(this);
	TableMouseListener tableMouseListener = new TableMouseListener(this);
	SortListener sortListener = new SortListener(this);
	TreeListener treeListener = new TreeListener(this);
	DropListener dropListener = new DropListener(this);

	/**
	 * Creates a new render project panel.
	 *
	 * @param client the application client.
	 * @param gallery the gallery.
	 */
	public RenderProjectPanel(final ParkettstudioClient client, final Gallery gallery) {
		this.client = client;
		this.gallery = gallery;
	}

	/**
	 * Loads the specified project and sets up the render queue.
	 *
	 * @param project the project to load.
	 */
	public final void loadProject(final Project project) {
		// Stored first because update, called at the end of this method, returns early while
		// project is null.
		this.project = project;
		project.refresh();

		// load render queue
		if (renderQueue != null) {
			// Each load gets its own queue; the previous queue is disposed rather than reused for
			// the new folder.
			renderQueue.dispose();
		}
		renderQueue = new RenderQueue();
		// Fails if getUI has not run yet, because the spinner is created there. The Integer cast
		// holds because the SpinnerNumberModel was built from int values.
		renderQueue.setThreadCount((Integer) threadCountSpinner.getValue());
		renderQueue.addListener(renderQueueListener);
		renderQueue.setWorkingDirectory(project.getFolder());
		renderQueue.setQueueFile("queue.csv");

		// update label
		final JLabel label = (JLabel)ui.getComponent(0);
		// For example, a tab text of Render and a folder of /work/kitchen give "Render
		// [/work/kitchen]", with the path first passed through Utilities.abbreviate with a limit
		// of 50.
		final String projectPath = Utilities.abbreviate(project.getFolder().getAbsoluteFile(), 50);
		label.setText(ApplicationConfig.getLocalizedString("RenderProjectPanel.tab") + " [" + projectPath + "]");

		// update UI
		update();
	}

	/**
	 * Reloads the table content in a background thread.
	 */
	protected final void update() {
		// There is nothing to load before the first loadProject.
		if (project == null)
			return;

		// Each call starts a separate loader thread; calls are not merged. The loader may write
		// entries off the Swing thread because the list is thread-safe and reaches the table
		// through swingThreadProxyList.
		final ContentLoader updater = new ContentLoader(this); 
		final Thread t = new Thread(updater, "Content Loader Thread");
		t.setPriority(Thread.NORM_PRIORITY);
		t.start();
	}

	/**
	 * Returns the last path segment of the entry's directory, split on the platform separator.
	 * With '/' as the separator, renders/kitchen gives kitchen, and a directory with no separator
	 * comes back unchanged. The directory must be non-null.
	 */
	protected static String getDirectoryName(final RenderEntry entry) {
		String dir = entry.getDirectory();
		int pos = dir.lastIndexOf(File.separatorChar);
		if (pos != -1)
			dir = dir.substring(pos + 1);
		return dir;
	}

	/**
	 * Constructs the panel UI.
	 */
	public final JComponent getUI() {
		// Built on the first call only; later calls return the same component, so the list
		// pipeline and renderers are set up once.
		if (ui == null) {
			final ContentPanel contentPanel = new ContentPanel(new GridBagLayout());
			contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));

			// Either color may be null, in which case the look-and-feel defaults stay. fg is
			// applied as the background of the buttons.
			final Color bg = client.getColor(JPanel.class);
			final Color fg = client.getColor(JButton.class);

			if (bg != null)
				contentPanel.setBackground(bg);

			// The title text takes the look and feel's active internal-frame title color when one
			// is defined.
			Color tfg = null;

			// get color of title bar foreground
			tfg = UIManager.getColor("InternalFrame.activeTitleForeground");


			// add menu
			final GridBagConstraints c1 = new GridBagConstraints();
			// c1 is reused for every row, so each later block changes only what differs. The grid
			// is one column spanning three cells: title in row 0, toolbar in row 1, table in row
			// 2, search panel in row 3.
			c1.gridx = 0;
			c1.gridy = 0;
			c1.gridwidth = 3;
			c1.gridheight = 1;
			c1.weightx = 1.0;
			c1.weighty = 0.0;
			c1.insets.right = 0;
			c1.insets.bottom = 5;
			c1.anchor = GridBagConstraints.WEST;
			c1.fill = GridBagConstraints.BOTH;

			// title label
			final JLabel titleLabel = new JLabel(ApplicationConfig.getLocalizedString("RenderProjectPanel.tab"));
			Font f = titleLabel.getFont().deriveFont(Font.BOLD);
			if (f != null)
				titleLabel.setFont(f);
			if (tfg != null)
				titleLabel.setForeground(tfg);

			// Added first, so it is child 0 of the content panel, which loadProject relies on when
			// it relabels the title.
			contentPanel.add(titleLabel, c1);

			final JToolBar menuBar = new JToolBar();
			menuBar.setFloatable(false);

			if (bg != null)
				menuBar.setBackground(bg);
			addToolBarButtons(menuBar, fg);

			c1.gridy += 1;
			contentPanel.add(menuBar, c1);
			contentPanel.setBottomComponent(menuBar);

			searchField = new JTextField(1);
			final TextComponentMatcherEditor editor = new TextComponentMatcherEditor(searchField, new RenderEntryFilterator());

			// Pipeline order: entries, then a Swing-thread proxy, SortedList, FilterList, a second
			// Swing-thread proxy and finally TreeList.
			entries = GlazedLists.threadSafeList(new BasicEventList());

			// Changes made on other threads reach the sorting and filtering layers on the Swing
			// event thread.
			final TransformedList entriesProxyList = GlazedListsSwing.swingThreadProxyList(entries);
			// A null comparator keeps source order until the TableComparatorChooser installed
			// below sets a comparator from header clicks.
			final SortedList sortedEntries = new SortedList(entriesProxyList, null);
			final FilterList filteredEntries = new FilterList(sortedEntries, editor);
			// A second proxy, so the tree list and the table receive every change on the event
			// thread.
			final TransformedList proxyList = GlazedListsSwing.swingThreadProxyList(filteredEntries);

			// construct tree list and table model
			final RenderEntryTreeFormat tf = new RenderEntryTreeFormat(this);
			// Groups the visible entries according to RenderEntryTreeFormat, with every node
			// expanded at first.
			treeList = new TreeList(proxyList, tf, TreeList.NODES_START_EXPANDED);
			tableModel = new EventTableModel(treeList, new RenderEntryTableFormat(this));
			// Selection indices are tree rows, matching the table model.
			selectionModel = new EventSelectionModel(treeList);
			table = new RenderEntryTable(tableModel, null, selectionModel);
			table.setShowGrid(false);
			table.setFillsViewportHeight(true);

			table.setDragEnabled(true);
			table.setTransferHandler(new RenderEntryTransferHandler());
			table.addMouseListener(new EntryMouseAdapter(this));

			// set sorting
			final TableComparatorChooser tableSorter = TableComparatorChooser.install(table, sortedEntries, TableComparatorChooser.MULTIPLE_COLUMN_KEYBOARD);
			// Sorting acts on sortedEntries, beneath the filter and the tree. Each sort action
			// from the header also reaches TreeSortHandler, which is given the chooser and the
			// tree format.
			tableSorter.addSortActionListener(new TreeSortHandler(this, tableSorter, tf));

			// enable tree layout
			final TreeTableSupport treeSupport = TreeTableSupport.install(table, treeList, 0);
			// Column 0 carries the tree's expand controls. Its cell content is drawn by
			// TreeNodeRenderer using the gallery images.
			treeSupport.setDelegateRenderer(new TreeNodeRenderer(gallery.images));

			// Renderers are chosen by column class: one for Date columns and one for RenderState
			// columns, the latter built with this panel.
			table.setDefaultRenderer(Date.class, new DateCellRenderer());
			table.setDefaultRenderer(RenderState.class, new RenderStateRenderer(this));

			final JScrollPane scrollPane = new JScrollPane(table);
			c1.gridy += 1;
			// Only the table row gets vertical weight, so it absorbs all extra height.
			c1.weighty = 1.0;
			c1.insets.left = 0;
			c1.insets.top = 0;
			contentPanel.add(scrollPane, c1);

			// search panel
			JPanel searchPanel = new JPanel(new GridBagLayout());
			if (bg != null)
				searchPanel.setBackground(bg);
			c1.gridy += 1;
			c1.weighty = 0.0;
			c1.insets.top = 3;
			c1.insets.bottom = 0;
			// The search panel stretches only horizontally; a top inset of 3 leaves a small gap
			// below the table.
			c1.fill = GridBagConstraints.HORIZONTAL;

			contentPanel.add(searchPanel, c1);

			// add search field with icon and clear button
			JComponent searchComponent = TextFieldDecorator.decorate(searchField, loadIcon("media/magnify_glass.png"));
			// This listener only toggles the clear button. Filtering is wired to the same field
			// through the matcher editor.
			searchField.getDocument().addDocumentListener(new SearchFieldListener(this));
			searchField.setToolTipText(ApplicationConfig.getLocalizedString("WoodenFloorProductItemSelection.search.tooltip"));

			GridBagConstraints c2 = new GridBagConstraints();
			c2.gridx = 0;
			c2.gridy = 0;
			c2.gridwidth = 1;
			c2.gridheight = 1;
			c2.weightx = 1.0;
			c2.fill = GridBagConstraints.HORIZONTAL;

			searchPanel.add(searchComponent, c2);

			clearSearchButton = new JButton(ApplicationConfig.getLocalizedString("WoodenFloorProductItemSelection.search.clear"));
			if (fg != null)
				clearSearchButton.setBackground(fg);
			// Starts disabled because the search field starts empty.
			clearSearchButton.setEnabled(false);
			clearSearchButton.addActionListener(new ClearSearchAction(this));

			// The clear button sits to the right with no horizontal weight, so the search field
			// takes all spare width.
			c2.gridx += 1;
			c2.weightx = 0.0;
			c2.insets.left = 2;

			searchPanel.add(clearSearchButton, c2);

			// Assigned last, so ui stays null until the whole panel is built.
			ui = contentPanel;
		}
		return ui;
	}

	/**
	 * Adds the toolbar buttons.
	 * 
	 * @param menuBar the menu bar.
	 * @param fg the button background color.
	 */
	private void addToolBarButtons(final JToolBar menuBar, final Color fg) {
		// Each button gets an icon whose resource path is itself a localized string, a localized
		// tooltip and one of this panel's listener fields.
		JButton b;

		// add new project button
		b = new JButton(loadIcon(ApplicationConfig.getLocalizedString("RenderProjectPanel.NewProjectAction.icon")));
		b.setToolTipText(ApplicationConfig.getLocalizedString("RenderProjectPanel.NewProjectAction.tooltip"));
		if (fg != null)
			b.setBackground(fg);
		b.addActionListener(newProjectListener);
		menuBar.add(b);

		// add open project button
		b = new JButton(loadIcon(ApplicationConfig.getLocalizedString("RenderProjectPanel.OpenProjectAction.icon")));
		b.setToolTipText(ApplicationConfig.getLocalizedString("RenderProjectPanel.OpenProjectAction.tooltip"));
		if (fg != null)
			b.setBackground(fg);
		b.addActionListener(openProjectListener);
		menuBar.add(b);

		// Separators split the project buttons, the entry actions and the cleanup button.
		menuBar.addSeparator();

		// add refresh project entries button
		b = new JButton(loadIcon(ApplicationConfig.getLocalizedString("RenderProjectPanel.RefreshProjectEntriesAction.icon")));
		b.setToolTipText(ApplicationConfig.getLocalizedString("RenderProjectPanel.RefreshProjectEntriesAction.tooltip"));
		if (fg != null)
			b.setBackground(fg);
		b.addActionListener(refreshEntriesListener);
		menuBar.add(b);

		// add add interior RIB button
		b = new JButton(loadIcon(ApplicationConfig.getLocalizedString("RenderProjectPanel.AddInteriorRIBAction.icon")));
		b.setToolTipText(ApplicationConfig.getLocalizedString("RenderProjectPanel.AddInteriorRIBAction.tooltip"));
		if (fg != null)
			b.setBackground(fg);
		b.addActionListener(addInteriorRibListener);
		menuBar.add(b);

		// add add area RIB button
		b = new JButton(loadIcon(ApplicationConfig.getLocalizedString("RenderProjectPanel.AddAreaRIBAction.icon")));
		b.setToolTipText(ApplicationConfig.getLocalizedString("RenderProjectPanel.AddAreaRIBAction.tooltip"));
		if (fg != null)
			b.setBackground(fg);
		b.addActionListener(addAreaRibListener);
		menuBar.add(b);

		menuBar.addSeparator();

		// add cleanup button
		b = new JButton(loadIcon(ApplicationConfig.getLocalizedString("RenderProjectPanel.CleanupAction.icon")));
		b.setToolTipText(ApplicationConfig.getLocalizedString("RenderProjectPanel.CleanupAction.tooltip"));
		if (fg != null)
			b.setBackground(fg);
		b.addActionListener(cleanupListener);
		menuBar.add(b);

		// determine default number of threads
		int defaultThreads = Runtime.getRuntime().availableProcessors();
		// An empty or unparsable property keeps the processor count. A parsed value is brought
		// into the spinner's 0 to 99 range, since SpinnerNumberModel rejects an initial value
		// outside its bounds.
		final String threadCountStr = ApplicationConfig.getProperty("RenderProject.threadCount");
		if (threadCountStr != null && threadCountStr.length() > 0) {
			try {
				// For example, 150 gives 99, -3 gives 0, and abc leaves the processor count.
				defaultThreads = Math.max(0, Math.min(99, Integer.parseInt(threadCountStr)));
			} catch (NumberFormatException nfe) {
				// keep number of available processors
			}
		}

		// thread count spinner
		threadCountSpinner = new JSpinner(new SpinnerNumberModel(defaultThreads, 0, 99, 1));
		threadCountSpinner.setToolTipText(ApplicationConfig.getLocalizedString("RenderProjectPanel.ThreadCountAction.tooltip"));
		// Capping the maximum size at the preferred size keeps the spinner from stretching across
		// the toolbar.
		threadCountSpinner.setMaximumSize(threadCountSpinner.getPreferredSize());
		threadCountSpinner.addChangeListener(threadCountListener);
		menuBar.add(threadCountSpinner);
	}

	/**
	 * Resolves the path against the resources of ApplicationConfig.host.
	 */
	private static ImageIcon loadIcon(final String filename) {
		final URL url = ApplicationConfig.host.getResource(filename);
		final ImageIcon icon = new ImageIcon(url);
		return icon;
	}

	protected static String getString(final String key) {
		return ApplicationConfig.getLocalizedString(key);
	}

	/**
	 * Opens a file chooser dialog to choose a project.
	 */
	protected final File chooseProjectFile() {
		// load directory of last used project file
		final String lastFile = ApplicationConfig.getProperty("LastVisitedMRU.RenderProject");
		// The start directory is chosen in this order: the folder of the last chosen project.xml
		// if it still exists; otherwise the code base, when AppFolders reports the application is
		// not installed; otherwise null, which JFileChooser treats as the user's default
		// directory.
		String workingDirectory = null;

		// get directory name from last used project
		if (lastFile != null)
			workingDirectory = new File(lastFile).getParent();

		// make sure directory still exists
		if (workingDirectory != null && !new File(workingDirectory).exists())
			workingDirectory = null;

		// if no working directory was found, use application start directory
		if (workingDirectory == null && !AppFolders.isInstalled())
			workingDirectory = ApplicationConfig.host.getCodeBase().getFile();

		final JFileChooser fc = new JFileChooser(workingDirectory);
		// Only folders can be picked. project.xml inside the chosen folder is returned whether or
		// not that file exists yet.
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		final int returnVal = fc.showOpenDialog(client.getFrame());
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			final File file = fc.getSelectedFile();
			if (file != null && file.exists()) {
				// select project.xml
				final File projectFile = new File(file, "project.xml");
				// save currently selected project file
				ApplicationConfig.setProperty("LastVisitedMRU.RenderProject", projectFile.getPath());
				// The parent of the stored project.xml path is the chosen folder itself, so the
				// next dialog starts there.
				return projectFile;
			}
		}
		// Cancelling, closing the dialog or choosing a folder that no longer exists returns null.
		return null;
	}

	/**
	 * Selects the specified entry in the table.
	 *
	 * @param entry the entry to select.
	 */
	protected final void selectEntry(final RenderEntry entry) {
		// Scans table rows from last to first and compares by identity, so only the very same
		// RenderEntry object matches. Entries hidden by the filter or under a collapsed node are
		// not rows and are not found.
		int row = -1;
		for (int i = tableModel.getRowCount() - 1; i >= 0; i--) {
			if (entry == tableModel.getElementAt(i)) {
				row = i;
				break;
			}
		}
		if (row != -1) {
			// Selects only this row, replacing the previous selection because toggle and extend
			// are false. JTable scrolls to the row itself when autoscrolls is on, so the manual
			// scroll below covers the other case.
			table.changeSelection(row, 0, false, false);
			if (!table.getAutoscrolls()) {
				Rectangle rect = table.getCellRect(row, 0, true);
				if (rect != null)
					table.scrollRectToVisible(rect);
			}
		}
	}

	/**
	 * Derives old and new base names from the two file names and passes them to
	 * FileRenameTransformer, which transforms in into out. For example, scene.rib and scene_2.rib
	 * give scene, scene.tiff and scene_lights.tiff, plus scene_2, scene_2.tiff and
	 * scene_2_lights.tiff.
	 */
	protected final boolean convertFiles(final File in, final File out) {
		final String filename = in.getName();
		final String filenameNew = out.getName();
		// Both names need a dot: otherwise lastIndexOf returns -1 and substring throws. Only the
		// last dot counts, so a.b.rib gives the base a.b.
		final String name = filename.substring(0, filename.lastIndexOf('.'));
		final String tiffName = name + ".tiff";
		final String lightsName = name + "_lights.tiff";

		final String nameNew = filenameNew.substring(0, filenameNew.lastIndexOf('.'));
		final String tiffNameNew = nameNew + ".tiff";
		final String lightsNameNew = nameNew + "_lights.tiff";

		final FileTransformer transformer = new FileRenameTransformer(this, name, filename, filenameNew, tiffName, tiffNameNew, lightsName, lightsNameNew);

		// perform conversion
		boolean success = true;
		// Failures are logged and reported as false rather than thrown. FileNotFoundException is
		// caught first because it is a subclass of IOException.
		try {
			transformer.transform(in, out);
		} catch (FileNotFoundException fnfe) {
			log.log(Level.SEVERE, "cannot find file", fnfe);
			success = false;
		} catch (IOException ioe) {
			log.log(Level.SEVERE, "error while transforming", ioe);
			success = false;
		}

		return success;
	}

	/**
	 * Sets the entry of the specified file again so that the list reports it as changed.
	 *
	 * @param panel the panel holding the entries.
	 * @param file the file of the entry.
	 */
	static void updateEntry(final RenderProjectPanel panel, final File file) {
		// The write lock keeps other threads from changing entries between the size check, get and
		// set.
		panel.entries.getReadWriteLock().writeLock().lock();
		try {
			for (int i = 0; i < panel.entries.size(); i++) {
				final RenderEntry entry = (RenderEntry) panel.entries.get(i);
				if (file.equals(entry.getFile())) {
					// Setting the same object back makes the list fire an update for that index,
					// so sorting, filtering and the table re-evaluate the row. Only the first
					// entry with an equal file is touched; with no match, nothing changes.
					panel.entries.set(i, entry);
					return;
				}
			}
		} finally {
			// Runs on the early return too, so the lock is released in every case.
			panel.entries.getReadWriteLock().writeLock().unlock();
		}
	}

	/**
	 * Processes the specified entries while showing a progress dialog.
	 *
	 * @param panel the panel.
	 * @param list the entries to process.
	 */
	static void processEntries(final RenderProjectPanel panel, final ArrayList list) {
		final ProgressDialog dialog = new ProgressDialog(panel.client.getFrame());
		// Indeterminate mode shows activity without a percentage; the work itself runs as
		// ProcessEntriesTask through dialog.execute.
		dialog.setIndeterminate(true);
		dialog.execute(new ProcessEntriesTask(panel, list));
	}
}
