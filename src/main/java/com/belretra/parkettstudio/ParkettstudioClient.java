/*
 * Main class of a desktop floor-planning client built on Swing and XStream. main either runs one
 * batch mode and exits, or creates the client. Startup reads arguments and configuration, then
 * loads the catalog, textures, taxes and built-in pattern files, builds the workspaces and the 2D
 * viewer, and opens a tab bar whose ids ("gallery", "selection", "construction", "quote",
 * "browser") drive setWorkspace. Documents are read and written through one XStream setup shared
 * by loading and saving, covering patternModel, viewer and quoteWorkspace. In arcon mode,
 * processArConArea turns received outlines into laid parquet and blocks on arconLock until
 * finishEditing calls setArconResult. A scale field, the viewer and a zoom slider are kept in step
 * under the scaleUpdating guard.
 */
package com.belretra.parkettstudio;

import com.belretra.arcon.ArconConnection;
import com.belretra.arcon.ArconData;
import com.belretra.arcon.ArconObserver;
import com.belretra.assortment.TextureDatabase;
import com.belretra.eroom.CommandPanel;
import com.belretra.eroom.Door;
import com.belretra.eroom.EroomCameraListener;
import com.belretra.eroom.EroomListener;
import com.belretra.eroom.EroomViewer;
import com.belretra.eroom.FloorRegion;
import com.belretra.eroom.Niche;
import com.belretra.eroom.PropertiesPanel;
import com.belretra.eroom.RepresentationFactory;
import com.belretra.eroom.RoomObject;
import com.belretra.eroom.Wall;
import com.belretra.eroom.Window;
import com.belretra.eroom.command.AddDimensioningLineCmd;
import com.belretra.eroom.command.AddExpansionJointCmd;
import com.belretra.eroom.command.AddOpenWallGroupCmd;
import com.belretra.eroom.command.AddRegionCmd;
import com.belretra.eroom.command.AddRoundWallGroupCmd;
import com.belretra.eroom.command.AddWallCmd;
import com.belretra.eroom.command.AddWallComponentCmd;
import com.belretra.eroom.command.AssignAccessoryCmd;
import com.belretra.eroom.command.Command;
import com.belretra.eroom.command.DeleteAllCmd;
import com.belretra.eroom.command.DeleteSelectedCmd;
import com.belretra.eroom.command.ExchangeElementsCmd;
import com.belretra.eroom.command.UpdateRegionsCmd;
import com.belretra.eroom.geom.Path;
import com.belretra.eroom.geom.PathUtilities;
import com.belretra.eroom.xml.EroomViewerConverter;
import com.belretra.generic_client.AbstractB3DClient;
import com.belretra.generic_client.ActionBuilder;
import com.belretra.generic_client.B3DClient;
import com.belretra.generic_client.X3DControl;
import com.belretra.license.LicenseManager;
import com.belretra.parkettstudio.ui.BrowserController;
import com.belretra.parkettstudio.ui.BrowserWorkspace;
import com.belretra.parkettstudio.ui.ErrorReporter;
import com.belretra.parkettstudio.ui.Gallery;
import com.belretra.parkettstudio.ui.PatternModel;
import com.belretra.parkettstudio.ui.PatternSelector;
import com.belretra.parkettstudio.ui.QuoteWorkspace;
import com.belretra.parkettstudio.ui.WorkspaceManager;
import com.belretra.parkettstudio.ui.WorkspaceTabs;
import com.belretra.parquet.pattern.FloorInstallation;
import com.belretra.parquet.pattern.Pattern;
import com.belretra.parquet.pattern.PatternDefinition;
import com.belretra.parquet.pattern.PatternStrip;
import com.belretra.repository.ModuleInstaller;
import com.belretra.unit.Length;
import com.belretra.unit.Percent;
import com.belretra.unit.Unit;
import com.belretra.unit.UnitSettings;
import com.belretra.unit.UnitValue;
import com.belretra.util.AppFolders;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.DefaultMessageResources;
import com.belretra.util.FileExtensionFilter;
import com.belretra.util.Utilities;
import com.belretra.util.Win32;
import com.belretra.x3d.ViewController;
import com.belretra.x3d.ViewNode;
import com.belretra.x3d.ZoomEvent;
import com.belretra.x3d.ZoomListener;
import com.belretra.xml.DocumentConverter;
import com.belretra.xml.DocumentVersionException;
import com.belretra.xml.Parser;
import com.belretra.xml.SafeCollectionConverter;
import com.belretra.xml.SimpleDocument;
import com.belretra.xml.Version;
import com.belretra.xml.XMLUtilities;
import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomReader;
import com.thoughtworks.xstream.io.xml.DomWriter;
import com.thoughtworks.xstream.mapper.CannotResolveClassException;

import esign.Assignment;
import esign.Bootstrap;
import esign.BorderPatternConverter;
import esign.BuildingProject;
import esign.ContactInfo;
import esign.Database;
import esign.DimensionsStep;
import esign.AssignmentConverter;
import esign.DocumentTransformer;
import esign.FloorEntry;
import esign.FloorQuoteLine;
import esign.Catalog;
import esign.VariantTable;
import esign.Individual;
import esign.IntroStep;
import esign.LineItem;
import esign.MessageLog;
import esign.MessageSink;
import esign.OfferItem;
import esign.OpeningsStep;
import esign.ParquetFloorBuilder;
import esign.PatternConverter;
import esign.PatternDefinitionConverter;
import esign.PatternFactory;
import esign.PatternItem;
import esign.PatternLayerConverter;
import esign.PatternListConverter;
import esign.PatternManager;
import esign.PatternNode;
import esign.PriceScale;
import esign.PriceScaleConverter;
import esign.ProgressListener;
import esign.TaskProgressBar;
import esign.ProjectItem;
import esign.QuoteRecordConverter;
import esign.QuoteLineConverter;
import esign.QuoteSection;
import esign.Region;
import esign.RoomShape;
import esign.SaveFileChooser;
import esign.SectionConverter;
import esign.ShapeStep;
import esign.StandardPatternExtension;
import esign.SummaryStep;
import esign.SwingProgressListener;
import esign.TaxCategory;
import esign.TaxRate;
import esign.TaxTable;
import esign.UnitField;
import esign.Vector2d;
import esign.ViewerCanvas;
import esign.ViewerScaleListener;
import esign.ViewerToolBar;
import esign.WindowUtils;
import esign.WizardDialog;
import esign.WrlExporter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.AccessController;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Currency;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.w3c.dom.Document;

import sun.security.action.GetPropertyAction;

/**
 * The listener interfaces let this one object receive viewer events, zoom slider changes, viewer
 * scale changes, scale field actions and the calls of the arcon connection, so all cross-component
 * wiring goes through this class.
 */
public class ParkettstudioClient extends B3DClient implements ArconObserver,
		EroomListener, ZoomListener, ViewerScaleListener, ActionListener {
	// Constants ---------------------------------------------------------------

	static Logger log = Logger
			.getLogger("com.belretra.parkettstudio.ParkettstudioClient");

	// Resolution for Rasterizing the Report
	int reportWidthPx, reportHeightPx;
	/**
	 * Set by computeReportScale from Report.dpi, default 75; reportWidthPx and reportHeightPx are
	 * 6 and 8 times this value, so at 75 dpi the raster is 450 by 600 pixels before any swap for
	 * landscape.
	 */
	double reportDpi;
	// was the px_x and px_y of the image changed to fit the paper?
	boolean reportSwapped;
	/**
	 * Largest image scale the viewer allows for the orientation chosen by computeReportScale,
	 * which stores it here and also returns it.
	 */
	private double reportMaxScale;

	// scale
	private double logScaleFactor = -1;

	/**
	 * Copied into both this field and the static AddWallCmd.createDimensioningLines only when the
	 * configuration key ending in WallCommand.createDimensioningLines is present; otherwise it
	 * stays true.
	 */
	boolean createDimensioningLines = true;

	// Instance Members --------------------------------------------------------
	// editable actions and their state
	private EditActions editHandler;
	/**
	 * The edit and view action holders are created in createActionBuilder; cleared() reaches into
	 * both to re-enable select-all and fit, so they must exist before the viewer reports its first
	 * clear.
	 */
	private ViewActions viewHandler;
	/**
	 * Null-checked in setWorkspace and parseDocument, while initialize's X3D block calls
	 * initPatternMapping on it directly, so in that mode createActionBuilder must have run by
	 * then.
	 */
	public PatternActions patternRefresher;

	// snap to Grid
	Vector2d gridSpacing;

	// GUI elements and their state -----------------------------------------
	// Swing
	private PropertiesPanel propertiesPanel;
	/**
	 * All three panels are built only when x3dEnabled; without X3D they stay null and
	 * getCommandPanels returns an array of three nulls.
	 */
	private CommandPanel commandPanel, wallCommandPanel, roomCommandPanel;
	/**
	 * Holds the viewer tool bar at the top, the base canvas in the centre and the scale field at
	 * the bottom; assembled in createViewerComponent and read through getMainPanel.
	 */
	private JPanel mainPanel;
	private ViewerToolBar toolBar;
	/**
	 * The ViewerCanvas that the 2D viewer paints on; createViewerComponent attaches the mouse
	 * wheel zoom listener to it.
	 */
	private Container viewerContainer;

	EroomViewer viewer; // the 2D viewer
	ViewController x3dViewer; // the 3D viewer

	// status
	private UnitField scaleField;

	// RTP specific Data -----------------------------------------------------
	private Catalog catalog;
	/**
	 * Created in initialize just before loadTaxes, which clears and refills this very table, so
	 * the assignment has to come first.
	 */
	private TaxTable taxes;
	/**
	 * Opened in initPatterns and then handed to the viewer in createUserInterface and to the
	 * pattern definition converter in configureXStream.
	 */
	private PatternManager patternManager;
	/**
	 * The document's pattern list: parseDocument empties it when patterns are replaced,
	 * newDocument empties it always, and saveDocument writes it as the first part of the document.
	 */
	private PatternModel patternModel;

	// Database solely for quotes and projects
	private Database quoteDatabase;

	// workspaces and their state -----------------------------------------------

	protected Gallery gallery;
	/**
	 * All workspaces are created in initialize; the tab bar built in createUserInterface refers to
	 * them only by string ids, and setWorkspace maps those ids to actions.
	 */
	protected WorkspaceManager workspaceManager;
	protected PatternSelector patternSelector;
	protected BrowserWorkspace browserWorkspace;
	protected QuoteWorkspace quoteWorkspace;
	protected BrowserController constructionWorkspace;
	WorkspaceTabs workspaceTabs;

	/**
	 * Filled by the first getEntries call and returned unchanged from then on, so entries added to
	 * the base list later are not seen through this class.
	 */
	private Vector cachedList = null;

	/**
	 * saveOrSaveAs writes to this file when set and falls back to saveAs when it is null;
	 * setCurrentFile also updates the frame title from it.
	 */
	private File currentFile; // no initialiser: files named at start are opened inside super(args)
	// Commands
	private Command runWizardCmd;
	/**
	 * Commands created in createUserInterface only when x3dEnabled, then placed on the common,
	 * wall and room panels according to the functional level.
	 */
	private Command deleteAllCmd;
	public Command deleteSelectedCmd;
	private Command addWallCmd;
	private Command addOpenWallGroupCmd;
	private Command addRoundWallGroupCmd;
	private Command addRegionCmd;
	private Command addExpansionJointCmd;
	private Command addWindowCmd;
	private Command addDoorCmd;
	private Command addNicheCmd;
	private Command addDimensioningLineCmd;
	Command updateRegionsCmd;

	boolean x3dEnabled; // true means, we are using X3D and Roomplanner

	/**
	 * Set from the -arcon flag in parseArguments; it changes loadConfiguration, initialize, the
	 * frame state, finishEditing, canExit and whether the window close handler is installed.
	 */
	private boolean arconMode;
	/**
	 * Opened in initialize only in arcon mode; canExit closes it and allows the exit without a
	 * save prompt.
	 */
	private ArconConnection arconConnection;
	/**
	 * Installed as the frame's glass pane in arcon mode; showArconOverlay toggles its visibility
	 * against that of the frame.
	 */
	private ArconGlassPane arconGlassPane;
	/**
	 * Three states: null until getThemeColor first checks the look and feel, then the cached
	 * answer for the rest of the run.
	 */
	private Boolean xpStyleCached;

	/**
	 * Reused by savePatternDefinition for every pattern it builds; created on first use and
	 * cleared before each later validation.
	 */
	private MessageLog messageLog;
	/**
	 * Added to the frame in startupFinished only outside arcon mode.
	 */
	WindowCloseHandler windowCloseListener;

	/**
	 * startReport returns at once while this is true; this class only ever sets it to true.
	 */
	boolean reportRunning = false;
	/**
	 * Re-entrancy guard for actionPerformed, viewerScaleChanged and zoomChanged: synchronizeScale
	 * pushes the new scale into the other two controls, whose listeners would otherwise call back
	 * in and loop.
	 */
	private boolean scaleUpdating = false;

	/**
	 * Monitor for the handshake in which processArConArea blocks in waitForArconResult until
	 * setArconResult notifies it.
	 */
	private Object arconLock = new Object();
	/**
	 * Written and read while holding arconLock; waitForArconResult resets it to false before
	 * waiting, so an earlier true is not reused.
	 */
	private boolean arconResult;

	static {
		String[] documentTypes = { "offer", "flat" };
	}

	/**
	 * Private, so only main creates the client; the raw argument array goes straight to the base
	 * constructor.
	 */
	private ParkettstudioClient(String[] args) {
		super(args);
	}

	/**
	 * Decides between three batch modes, each of which ends the process, and a normal interactive
	 * start.
	 */
	public static void main(String[] args) {
		// verify that ApplicationConfigBuilder is set (otherwise the config
		// defaults won't be loaded)
		if (System.getProperty("ApplicationConfigBuilder") == null)
			System.setProperty("ApplicationConfigBuilder", "default");
		// Both properties are set only when absent, so values given with -D on the command line
		// take precedence over these defaults.
		if (System.getProperty("ApplicationConfigBuilder.baseName") == null)
			System.setProperty("ApplicationConfigBuilder.baseName",
					"ParkettstudioClient");

		// Folder initialisation happens before either the batch modes or the interactive start, so
		// all of them resolve paths through an initialised AppFolders.
		AppFolders.init();
		// switch into command line mode

		String modulePath, reportPath;

		// Options are checked in the order -m, -mpe, -mb; the first one with a non-empty value
		// runs and the process exits, so later options and the GUI never run. For example "-m x
		// -mb y" runs only the module.
		if ((modulePath = ApplicationConfig.getArgument(args, "-m")) != null
				&& modulePath.length() > 0) {
			// Exit status 0 on success and 1 on failure, for the calling script.
			boolean ok = new BatchProcessor().runModule(modulePath);
			System.exit(ok ? 0 : 1);
		} else if ((reportPath = ApplicationConfig.getArgument(args, "-mpe")) != null
				&& reportPath.length() > 0) {
			new BatchProcessor();
			// The created instance is discarded; the exit status is whatever the static
			// runPatternExport returns.
			System.exit(BatchProcessor.runPatternExport(reportPath));
		} else if ((reportPath = ApplicationConfig.getArgument(args, "-mb")) != null
				&& reportPath.length() > 0) {
			new BatchProcessor().runBatch(reportPath);
			// The -mb mode always exits with status 0, whatever the batch run reported.
			System.exit(0);
		}

		// Reached only when no batch option with a value was given.
		Bootstrap.init();
		// regular startup
		new ParkettstudioClient(args);
	}

	/**
	 * Extends the base argument parsing with the flags -arcon, -s and -copylanguage.
	 */
	@Override
	protected final void parseArguments(String[] args) {
		// Base parsing runs first so the flags below are evaluated on top of its results.
		super.parseArguments(args);

		// -arcon is a bare flag: its presence alone switches the mode, any following argument is
		// not read as its value.
		if (ApplicationConfig.getArgumentIndex(args, "-arcon") != -1) {
			this.arconMode = true;
		} else {
			this.arconMode = false;
		}

		// "-s" means, only allow one instance per folder
		if (ApplicationConfig.getArgumentIndex(args, "-s") != -1) {
			InstanceMutexListener b3dMutexListener = new InstanceMutexListener(this);
			// The mutex is named after the absolute working directory, so two starts from the same
			// folder collide while starts from different folders do not.
			String mutexName = new File("").getAbsolutePath();
			AbstractB3DClient.ApplicationMutex appMutex;

			appMutex = new AbstractB3DClient.ApplicationMutex(mutexName,
					b3dMutexListener);
			// When another process already holds the mutex this one ends quietly with status 0
			// before any window is built.
			if (!appMutex.tryAcquire(args)) {
				System.exit(0);
			}
		}
		// "-copylanguage" copies the German resources over the default ones
		if (ApplicationConfig.getArgumentIndex(args, "-copylanguage") != -1) {
			File languageFile = new File(
					"language/ParkettstudioClient_de_DE.properties");
			File configFile = new File("config/ParkettstudioClient.properties");
			// Copying happens only when the target is missing, older than the language file, or of
			// a different size, so an unchanged file is not rewritten at every start.
			if (!configFile.exists()
					|| languageFile.lastModified() > configFile.lastModified()
					|| languageFile.length() != configFile.length()) {
				System.out.println("copying " + languageFile + " to "
						+ configFile);
				try {
					// A failed copy is only printed; startup continues with the old configuration
					// file.
					Utilities.copyFile(languageFile, configFile, true);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns the theme's control colour for panels and split panes, and for buttons only when the
	 * XP visual style is active; null tells callers to keep their own colour, as
	 * createUserInterface does for the tab bar.
	 */
	public final Color getThemeColor(Class aClass) {
		if (JPanel.class.isAssignableFrom(aClass)
				|| JSplitPane.class.isAssignableFrom(aClass)) {
			return theme.getControl();
		} else if (JButton.class.isAssignableFrom(aClass)) {
			Boolean themeActive;
			// The look-and-feel check runs only once; the answer is kept in xpStyleCached for
			// every later call.
			if (xpStyleCached == null) {
				// detect whether the Windows XP theme is active
				xpStyleCached = new Boolean(false);
				LookAndFeel lnf = UIManager.getLookAndFeel();
				if (lnf instanceof WindowsLookAndFeel) {
					Toolkit tk = Toolkit.getDefaultToolkit();
					// All conditions must hold: the Windows look and feel, the desktop reporting
					// the XP theme as active, and the swing.noxp system property unset, which is
					// read in a privileged block.
					if ((themeActive = (Boolean) tk
							.getDesktopProperty("win.xpstyle.themeActive")) != null
							&& themeActive.booleanValue()
							&& AccessController
									.doPrivileged(new GetPropertyAction(
											"swing.noxp")) == null) {
						xpStyleCached = new Boolean(true);
					}
				}
			}

			if (xpStyleCached.booleanValue()) {
				return theme.getControl(); // make it look nicer with XP
			}
		}
		// Any other component class, and buttons when the XP style is inactive, get null.
		return null;
	}

	public final boolean isArconMode() {
		return arconMode;
	}

	/**
	 * In arcon mode finishing means waking the thread blocked in processArConArea with a positive
	 * result instead of running the base behaviour.
	 */
	@Override
	public final void finishEditing() {
		if (arconMode) {
			setArconResult(true);
		} else {
			super.finishEditing();
		}
	}

	/**
	 * @param filename
	 *            name of the file to localize
	 * @return the localized file for the installed product
	 */
	public final File getLocalizedFile(String filename) {
		// A missing or empty License.installedProductID leaves productID null for the localized
		// file lookup.
		String productID = null;
		String oldProductID = ApplicationConfig.current
				.getPropertyM("License.installedProductID");
		if (oldProductID != null && oldProductID.length() > 0)
			productID = oldProductID;

		return ApplicationConfig.getLocalizedFile(filename, getLocale(),
				productID);
	}

	/**
	 * Applies the configuration customizer, puts the licensee into the title, may end the process
	 * in arcon mode, reads the X3D license flag, and only then lets the base class load the rest.
	 */
	@Override
	public final void loadConfiguration() {
		ConfigCustomizer builder = new ConfigCustomizer();
		builder.apply(ApplicationConfig.current);
		// display licensee in title
		String licensee;
		// A non-empty licensee replaces both the application title and the MESSAGE text used as
		// dialog title.
		if ((licensee = LicenseManager.getLicensee(ApplicationConfig.current)) != null
				&& licensee.length() > 0) {
			ApplicationConfig.current.setLocalizedString(
					"Application.title", licensee);
			ApplicationConfig.current.setLocalizedString(
					"MESSAGE", licensee);
		}
		String pluginKey;
		// In arcon mode the plugin key must read "true", ignoring case; otherwise the user is
		// informed and the process ends with status 0.
		if (arconMode
				&& !((pluginKey = ApplicationConfig.current
						.getPropertyM("ArCon.pluginEnabled")) != null
						&& "true".equalsIgnoreCase(pluginKey))) {
			JOptionPane.showMessageDialog(null,
					getString("ArCon.missing_plugin.text"),
					getString("MESSAGE"),
					JOptionPane.INFORMATION_MESSAGE);
			System.exit(0);
		}
		// A missing License.enable_pl gives false through Boolean.valueOf(null), so X3D stays off
		// and the X3D-only parts of the UI are never built.
		this.x3dEnabled = Boolean.valueOf(
				ApplicationConfig.getProperty("License.enable_pl"))
				.booleanValue();
		// Called last, after x3dEnabled and the title have been set.
		super.loadConfiguration();
	}

	/**
	 * Checks if the key is part of the allowed list of keys or listed in the
	 * local palette file.
	 * 
	 * @param licenseKey
	 *            a license key
	 * @return true, if the key was found
	 */
	@Override
	public final boolean isValidLicenseKey(String licenseKey) {
		// Two checks in turn: the reversed key against the built-in list, and if that fails, a
		// palette line built from the key against each line of the local configuration file.
		boolean result = false;

		String[] allowedKeys = { "REPLACE_WITH_LICENSE_KEY" };

		// The key is reversed before the comparison, so the list entries are matched against the
		// key read back to front; "AB-1" is compared as "1-BA".
		String fixed = reverseInto(licenseKey, new StringBuilder(licenseKey
				.length())).toString();
		for (int i = allowedKeys.length - 1; i >= 0; i--) {
			if (fixed.equals(allowedKeys[i])) {
				result = true;
				break;
			}
		}
		if (!result) {
			// The local file is config/<baseName>_local.xml in the application folder; if it does
			// not exist the key is rejected without building the palette line.
			final File jmLicenseFile = new File(AppFolders.getPath(35,
					"config/"
							+ System
									.getProperty("ApplicationConfigBuilder.baseName")
							+ "_local.xml"));
			if (jmLicenseFile.exists() == false) {
				return false;
			}

			// The buffer starts at twice the key length, since every letter or digit expands to at
			// least two characters.
			String palette = buildPaletteXml(licenseKey,
					new StringBuilder(licenseKey.length() << 1)).toString();
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(jmLicenseFile));
				String line;
				while ((line = reader.readLine()) != null) {
					if (palette.equals(line.trim())) {
						return true;
					}
				}
			} catch (IOException ioex) {
				// Read errors are logged and treated as no match, so the method then returns
				// false.
				log.log(Level.SEVERE, "error while reading", ioex);
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException ioex) {
						// ignored
					}
				}
			}
		}
		return result;
	}

	/**
	 * Maps every character of serialNo into one element string: upper-case letters become their
	 * 0-based alphabet index plus a space, digits their value plus a comma, '-' becomes "; ",
	 * anything else is copied. A leading "+2" adds full="true" and is skipped. Example: "+2B3-x"
	 * gives <palette full="true" colors="1 3,; x" />.
	 */
	public static StringBuilder buildPaletteXml(String serialNo, StringBuilder b) {
		int l = serialNo.length();
		boolean hidden = false;
		char ch;

		b.append("<palette");
		// The assignment inside the condition both records the prefix and decides the loop's
		// starting index, 2 instead of 0.
		if (hidden = serialNo.startsWith("+2"))
			b.append(" full=\"true\"");

		b.append(" colors=\"");
		for (int i = hidden ? 2 : 0; i < l; i++) {
			ch = serialNo.charAt(i);
			if (ch >= 'A' && ch <= 'Z') {
				// ch - 'A' is an int, so the number is appended, not a character; 'C' appends "2
				// ".
				b.append(ch - 'A').append(' ');
			} else if (ch >= '0' && ch <= '9') {
				b.append(ch - '0').append(',');
			} else if (ch == '-') {
				b.append("; ");
			} else {
				b.append(ch);
			}
		}
		b.append("\" />");
		return b;
	}

	/**
	 * Appends s to b from the last character to the first and returns b; an empty string appends
	 * nothing.
	 */
	private static StringBuilder reverseInto(String s, StringBuilder b) {
		final int l = s.length();

		for (int i = l - 1; i >= 0; i--) {
			b.append(s.charAt(i));
		}
		return b;
	}

	/**
	 * Prefers config/taxes_user.xml in the application folder and falls back to the bundled
	 * config/taxes.xml. Only after loading the bundled file are names localized, rates of other
	 * countries dropped and the result written back as the user file, so later starts read that
	 * copy unchanged.
	 */
	public final void loadTaxes() {
		// Taxes
		String optionalFile = AppFolders.getPath(35,
				"config/taxes_user.xml");
		boolean overriden = false;
		boolean taxesLoaded = false;
		File defFile = new File(optionalFile);
		// overriden is true when the bundled default is read instead of the user copy.
		if (!defFile.exists()) {
			optionalFile = "config/taxes.xml";
			overriden = true;
		}

		// Clearing first means a failed load leaves an empty table rather than entries of an
		// earlier load.
		taxes.clear();
		try {
			taxes.load(taxes.getXStream(), optionalFile);
			taxesLoaded = true;
		} catch (Exception e) {
			// taxesLoaded stays false after a failure, so the localisation and the save below are
			// skipped.
			log.log(Level.SEVERE, "Error loading taxes file " + optionalFile, e);
		}

		if (overriden && taxesLoaded) { // localize predefined taxes
			Map locals = ApplicationConfig.current.getResourceBundle();
			StringBuffer sb;
			int prevLen;
			String localizedName;

			// The buffer keeps its prefix and is cut back to it for every category, giving keys
			// such as "TaxCategory." followed by the category key.
			prevLen = (sb = new StringBuffer("TaxCategory.")).length();
			for (TaxCategory taxCategory : (Collection<TaxCategory>) taxes
					.getCategories()) {
				sb.setLength(prevLen);
				sb.append(taxCategory.getKey());
				if ((localizedName = (String) locals.get(sb.toString())) != null) {
					// set the localized name of the tax category
					taxCategory.setName(localizedName);
				}
			}

			// localized names of built-in tax rates
			String country;
			// The default locale's country decides which rates are kept below.
			Locale loc = Locale.getDefault();
			country = loc.getCountry();

			// At least two fraction digits are allowed, so a fraction of 0.075 prints as 7.5%
			// instead of being rounded to a whole percent.
			NumberFormat pf = NumberFormat.getPercentInstance(loc);
			if (pf.getMaximumFractionDigits() < 2)
				pf.setMaximumFractionDigits(2);
			StringBuffer name = new StringBuffer("Tax.");
			int prefixLen = name.length();

			String[] rateKeys = taxes.getRateKeys();
			for (int i = 0; i < rateKeys.length; i++) {
				TaxRate rate = taxes.getRate(rateKeys[i]);
				// Rates whose country differs from the locale's are removed; with a locale that
				// has no country, getCountry is empty and every rate that names a country is
				// dropped.
				if (!country.equals(rate.getCountry())) {
					taxes.removeRate(rate.getKey());
					continue;
				}
				name.setLength(prefixLen);
				name.append(rate.getKey());

				String rateName;
				// When no resource exists under "Tax." plus the rate key, a name of the form ${x}
				// is tried as "Tax.x"; a rate named "${reduced}" therefore looks up "Tax.reduced".
				if ((localizedName = (String) locals.get(name.toString())) == null
						&& (rateName = rate.getName()) != null
						&& rateName.startsWith("${") && rateName.endsWith("}")) {
					name.setLength(prefixLen);
					name.append(rateName.substring(2, rateName.length() - 1));
					localizedName = (String) locals.get(name.toString());
				}
				if (localizedName != null) {
					// set the localized name of the tax rate
					BigDecimal value;
					// A rate without a percent value is formatted as zero.
					if ((value = rate.getPercent()) == null) {
						value = BigDecimal.ZERO;
					}
					// The stored value is divided by TaxRate.PERCENT_SCALE to four decimal places,
					// HALF_UP, and the formatted percent fills the {0} placeholder of the
					// localized name.
					value = value.divide(TaxRate.PERCENT_SCALE, 4,
							RoundingMode.HALF_UP);
					rate.setName(MessageFormat.format(localizedName,
							new Object[] { pf.format(value) }));
				}
			}
			// The save produces the user file, so the bundled file is localized only when no user
			// copy exists yet.
			saveTaxes(taxes);
		}
	}

	/**
	 * Always writes to config/taxes_user.xml in the application folder as UTF-8 XML using the
	 * table's own XStream; any error is logged and the stream closed, and nothing is rethrown.
	 */
	public static void saveTaxes(TaxTable taxes) {
		// Taxes
		String optionalFile = AppFolders.getPath(35,
				"config/taxes_user.xml");
		FilterOutputStream out = null;
		try {
			XStream xs = taxes.getXStream();
			out = new BufferedOutputStream(
					new FileOutputStream(optionalFile));
			// Gzip wrapping depends only on the file name ending in .gz.
			if (optionalFile.toLowerCase().endsWith(".gz")) {
				out = new GZIPOutputStream(out, 65536);
			}
			Writer w = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
			xs.marshal(taxes, XMLUtilities.createWriter(w));
			// Closing the writer flushes it and closes the whole stream chain, including the file.
			w.close();
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error saving taxes file " + optionalFile, e);
			try {
				if (out != null)
					out.close();
			} catch (IOException ioe) {
				// ignored
			}
		}
	}

	/**
	 * Opens the pattern folder, then writes built-in pattern definitions as XML files with
	 * previews and registers them under nodes of the pattern tree. A pattern is written when its
	 * file is missing or its group is marked "refresh". Optional groups are chosen by
	 * patterns_install.properties or, without it, by the patterns.install system property, and
	 * processed groups are recorded in patterns.properties.
	 */
	private void initPatterns() {
		// Pattern
		patternManager = new PatternManager(new File(AppFolders.getPath(
				35, "patterns")));
		// The extension is added before open and localization runs after it, so the tree is read
		// with the standard extension present and then given localized names.
		patternManager.addExtension(new StandardPatternExtension());
		patternManager.open();
		patternManager.localize(getLocale(), ApplicationConfig.current);
		final PatternFactory patternBuilder = new PatternFactory();
		// Published as the static PatternFactory.instance before any definition is built, and also
		// passed to every save as the builder.
		PatternFactory.instance = patternBuilder;
		final File basePatternsFolder = patternManager.getBaseFolder();

		// patterns install
		File installFile = null;
		Properties patternsInstall = new Properties();
		// A patterns_install.properties file takes precedence over the patterns.install system
		// property; it is deleted at the end of this method, so its request applies once.
		if ((installFile = new File(AppFolders.getPath(
				35, "patterns_install.properties")))
				.exists()) {
			try {
				InputStream is = new FileInputStream(installFile);
				patternsInstall.load(is);
				is.close();
			} catch (IOException ioe) {
				log.log(Level.SEVERE, "Error while loading " + installFile,
						ioe);
				// Nulling installFile after a read error keeps the unreadable file from being
				// deleted at the end.
				installFile = null;
			}
		} else if (readPropertyList(patternsInstall, "patterns.install")) {
			Object allValue;
			// An "all" entry fills "installed" and every PatternFolders.KEYS entry not named
			// explicitly, so explicit entries keep their own value.
			if ((allValue = patternsInstall.get("all")) != null) {
				if (!patternsInstall.containsKey("installed")) {
					patternsInstall.put("installed", allValue);
				}
				for (int i = 0; i < PatternFolders.KEYS.length; i++) {
					if (!patternsInstall.containsKey(PatternFolders.KEYS[i])) {
						patternsInstall.put(PatternFolders.KEYS[i], allValue);
					}
				}
			}
		}

		boolean refresh = false;
		Object installedValue;
		// Only the exact value "refresh" for "installed" forces rewriting the default patterns;
		// any other value only creates the missing ones.
		refresh = (installedValue = patternsInstall.get("installed")) != null
				&& installedValue.equals("refresh");

		final PatternManager manager = patternManager;
		int updatedPatterns = 0;

		String folderKey;

		// The default group is processed on every start, independent of the install settings.
		folderKey = "default";
		final File patternFolder = new File(basePatternsFolder, folderKey);
		if (!patternFolder.exists()) {
			patternFolder.mkdirs();
		}

		// patternNames collects every name of the group whether or not its file was written,
		// because all of them are registered once at least one file was written.
		ArrayList<String> patternNames = new ArrayList<String>();
		String patternName;
		File patternFile;
		int count = 0; // count recently written files

		// Each block records the name, then builds and saves only if the file is missing or
		// refresh is set; the && short-circuits, so an existing file skips the build. count rises
		// only when validation, preview and registration all succeed.
		patternNames.add((patternName = "irregular"));
		if ((!(patternFile = new File(patternFolder, patternName + ".xml"))
				.exists() || refresh)
				&& savePatternDefinition(manager, PatternFactory
						.createIrregular(patternName), patternFile,
						patternBuilder)) {
			++count;
		}
		patternNames.add((patternName = "parallel"));
		if ((!(patternFile = new File(patternFolder, patternName + ".xml"))
				.exists() || refresh)
				&& savePatternDefinition(manager, PatternFactory
						.createParallel(patternName), patternFile,
						patternBuilder)) {
			++count;
		}
		patternNames.add((patternName = "regular_1_2"));
		if ((!(patternFile = new File(patternFolder, patternName + ".xml"))
				.exists() || refresh)
				&& savePatternDefinition(manager, PatternFactory
						.createRegular1_2(patternName), patternFile,
						patternBuilder)) {
			++count;
		}
		patternNames.add((patternName = "regular_1_3"));
		if ((!(patternFile = new File(patternFolder, patternName + ".xml"))
				.exists() || refresh)
				&& savePatternDefinition(manager, PatternFactory
						.createRegular1_3(patternName), patternFile,
						patternBuilder)) {
			++count;
		}
		patternNames.add((patternName = "regular_1_4"));
		if ((!(patternFile = new File(patternFolder, patternName + ".xml"))
				.exists() || refresh)
				&& savePatternDefinition(manager, PatternFactory
						.createRegular1_4(patternName), patternFile,
						patternBuilder)) {
			++count;
		}
		patternNames.add((patternName = "boxed"));
		if ((!(patternFile = new File(patternFolder, patternName + ".xml"))
				.exists() || refresh)
				&& savePatternDefinition(manager, PatternFactory
						.createBoxed(patternName), patternFile,
						patternBuilder)) {
			++count;
		}
		patternNames.add((patternName = "ladder_1"));
		if ((!(patternFile = new File(patternFolder, patternName + ".xml"))
				.exists() || refresh)
				&& savePatternDefinition(manager, PatternFactory
						.createLadder1(patternName), patternFile,
						patternBuilder)) {
			++count;
		}
		patternNames.add((patternName = "ladder_2"));
		if ((!(patternFile = new File(patternFolder, patternName + ".xml"))
				.exists() || refresh)
				&& savePatternDefinition(manager, PatternFactory
						.createLadder2(patternName), patternFile,
						patternBuilder)) {
			++count;
		}
		patternNames.add((patternName = "herringbone"));
		if ((!(patternFile = new File(patternFolder, patternName + ".xml"))
				.exists() || refresh)
				&& savePatternDefinition(manager, PatternFactory
						.createHerringbone(patternName), patternFile,
						patternBuilder)) {
			++count;
		}
		patternNames.add((patternName = "double_herringbone"));
		if ((!(patternFile = new File(patternFolder, patternName + ".xml"))
				.exists() || refresh)
				&& savePatternDefinition(manager, PatternFactory
						.createDoubleHerringbone(patternName), patternFile,
						patternBuilder)) {
			++count;
		}
		patternNames.add((patternName = "tripple_herringbone"));
		if ((!(patternFile = new File(patternFolder, patternName + ".xml"))
				.exists() || refresh)
				&& savePatternDefinition(manager, PatternFactory
						.createTripleHerringbone(patternName), patternFile,
						patternBuilder)) {
			++count;
		}
		patternNames.add((patternName = "chessboard"));
		if ((!(patternFile = new File(patternFolder, patternName + ".xml"))
				.exists() || refresh)
				&& savePatternDefinition(manager, PatternFactory
						.createChessboard(patternName), patternFile,
						patternBuilder)) {
			++count;
		}
		patternNames.add((patternName = "tile"));
		if ((!(patternFile = new File(patternFolder, patternName + ".xml"))
				.exists() || refresh)
				&& savePatternDefinition(manager, PatternFactory
						.createTile(patternName), patternFile,
						patternBuilder)) {
			++count;
		}
		patternNames.add((patternName = "old_german_classic"));
		if ((!(patternFile = new File(patternFolder, patternName + ".xml"))
				.exists() || refresh)
				&& savePatternDefinition(manager, patternBuilder
						.createOldGermanClassic(patternName), patternFile,
						patternBuilder)) {
			++count;
		}
		patternNames.add((patternName = "old_german_1"));
		if ((!(patternFile = new File(patternFolder, patternName + ".xml"))
				.exists() || refresh)
				&& savePatternDefinition(manager, PatternFactory
						.createOldGerman1(patternName), patternFile,
						patternBuilder)) {
			++count;
		}
		// This pattern bypasses savePatternDefinition: no prepare, validation or configure step,
		// only a preview and registration.
		patternNames.add((patternName = "Paralleli"));
		if (!(patternFile = new File(patternFolder, patternName + ".xml"))
				.exists()
				|| refresh) {
			PatternDefinition patternDefinition = PatternFactory
					.createParalleli(patternName, "");
			if (PatternFactory.createPreview(manager, patternDefinition, patternFile)
					&& manager.register(patternDefinition, patternFile)) {
				++count;
			}
		}

		// Refresh and tree registration happen only when this group wrote something, so a start
		// with all files present does no tree work here.
		if (count > 0) {
			manager.refresh();
			registerPatternFiles(manager, patternFolder, patternNames);
		}
		updatedPatterns += count;

		// Any install entry enables this section, even one naming no known folder, and
		// patterns.properties is then rewritten at the end.
		if (patternsInstall.size() > 0) {// there are more types to update

			// Holds the folder keys installed on earlier runs; every group processed below is
			// added with an empty value before writing.
			final Properties installedPatterns = new Properties();
			final File installedFile;
			Object folderEntry;
			if ((installedFile = new File(AppFolders.getPath(
					35, "patterns.properties")))
					.exists()) {
				try {
					InputStream is = new FileInputStream(installedFile);
					installedPatterns.load(is);
					is.close();
				} catch (IOException ioe) {
					log.log(Level.SEVERE, "Error while loading "
							+ installedFile, ioe);
				}
			}

			// force update of folder
			if (installedValue != null) {
				for (Enumeration sk = installedPatterns.keys(); sk
						.hasMoreElements();) {
					if (!patternsInstall.containsKey(folderEntry = sk.nextElement())) {
						patternsInstall.put(folderEntry, installedValue);
					}
				}
			}

			int extraPatterns = 0;

			// Every optional group follows one shape: run only when its key is requested, mark it
			// installed, create its folder, write missing or refreshed patterns, then refresh the
			// manager and register the names if any file was written.
			folderKey = "albers";
			if ((folderEntry = patternsInstall.get(folderKey)) != null) {
				installedPatterns.put(folderKey, "");
				final File albersFolder = new File(basePatternsFolder,
						folderKey);
				// Any value other than "refresh", including the empty one, only fills in missing
				// files.
				boolean refreshFolder = "refresh".equals(folderEntry);
				if (!albersFolder.exists()) {
					albersFolder.mkdirs();
				}
				count = 0;
				patternNames = new ArrayList<String>();
				patternNames.add((patternName = "irregular3_albers"));
				if ((!(patternFile = new File(albersFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createIrregular3Albers(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "irregular4_albers"));
				if ((!(patternFile = new File(albersFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createIrregular4Albers(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "irregular5_albers"));
				if ((!(patternFile = new File(albersFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createIrregular5Albers(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "irregular3v_albers"));
				if ((!(patternFile = new File(albersFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createIrregular3vAlbers(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "irregular3v_karelia_albers"));
				if ((!(patternFile = new File(albersFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createIrregular3vKareliaAlbers(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "irregular4v_albers"));
				if ((!(patternFile = new File(albersFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createIrregular4vAlbers(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "irregular5v_albers"));
				if ((!(patternFile = new File(albersFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createIrregular5vAlbers(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "hp45_albers"));
				if ((!(patternFile = new File(albersFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createHp45Albers(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "hp60_albers"));
				if ((!(patternFile = new File(albersFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createHp60Albers(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "old_german_albers"));
				if ((!(patternFile = new File(albersFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createOldGermanAlbers(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				if (count > 0) {
					manager.refresh();
					registerPatternFiles(manager, albersFolder, patternNames);
				}
				extraPatterns += count;
			}

			File subFolder;

			// This group writes into several sub folders; subFolder is reassigned for each, and
			// registration uses it, so each name list is attached to the tree node of its own sub
			// folder.
			folderKey = "objectflor";
			if ((folderEntry = patternsInstall.get(folderKey)) != null) {
				installedPatterns.put(folderKey, "");
				final File objectflorFolder = new File(basePatternsFolder,
						folderKey);
				final boolean refreshFolder = "refresh".equals(folderEntry);
				// mkdirs on the sub folder also creates the group folder itself, which is never
				// created on its own.
				if (!(subFolder = new File(objectflorFolder, "typa"))
						.exists()) {
					subFolder.mkdirs();
				}
				count = 0;
				patternNames = new ArrayList<String>();
				patternNames.add((patternName = "a_2"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createObjectflorA2(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "a_3"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createObjectflorA3(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "a_4"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createObjectflorA4(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "a_6"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createObjectflorA6(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "a_7"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createObjectflorA7(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "a_8"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createObjectflorA8(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "a_10"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createObjectflorA10(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "a_11"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createObjectflorA11(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "a_12"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createObjectflorA12(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "a_13"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createObjectflorA13(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "a_14"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createObjectflorA14(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "a_15"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createObjectflorA15(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "a_16"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createObjectflorA16(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "a_18"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createObjectflorA18(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				if (count > 0) {
					manager.refresh();
					registerPatternFiles(manager, subFolder, patternNames);
				}
				extraPatterns += count;

				if (!(subFolder = new File(objectflorFolder, "typb"))
						.exists()) {
					subFolder.mkdirs();
				}
				count = 0;
				patternNames = new ArrayList<String>();
				patternNames.add((patternName = "b_19"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createObjectflorB19(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "b_20"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createObjectflorB20(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "b_23"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createObjectflorB23(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "b_24"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createObjectflorB24(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "b_24_1"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createObjectflorB24_1(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "b_28"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createObjectflorB28(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "b_29"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createObjectflorB29(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "b_30"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createObjectflorB30(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "b_31"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createObjectflorB31(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "b_32"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createObjectflorB32(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "b_33"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createObjectflorB33(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "b_34"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createObjectflorB34(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "b_35"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createObjectflorB35(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "b_36"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createObjectflorB36(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "b_37"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createObjectflorB37(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				if (count > 0) {
					manager.refresh();
					registerPatternFiles(manager, subFolder, patternNames);
				}
				extraPatterns += count;

				if (!(subFolder = new File(objectflorFolder, "typc1"))
						.exists()) {
					subFolder.mkdirs();
				}
				count = 0;
				patternNames = new ArrayList<String>();
				patternNames.add((patternName = "c_38"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createObjectflorC38(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "c_38_1"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createObjectflorC38_1(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "c_39"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createObjectflorC39(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "c_40"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createObjectflorC40(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				if (count > 0) {
					manager.refresh();
					registerPatternFiles(manager, subFolder, patternNames);
				}
				extraPatterns += count;

				if (!(subFolder = new File(objectflorFolder, "typc2"))
						.exists()) {
					subFolder.mkdirs();
				}
				count = 0;
				patternNames = new ArrayList<String>();
				patternNames.add((patternName = "c_41"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createObjectflorC41(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "c_42"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createObjectflorC42(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "c_43"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createObjectflorC43(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "c_44"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createObjectflorC44(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "c_45"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createObjectflorC45(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "c_46"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createObjectflorC46(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "c_47"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createObjectflorC47(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "c_48"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createObjectflorC48(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				if (count > 0) {
					manager.refresh();
					registerPatternFiles(manager, subFolder, patternNames);
				}
				extraPatterns += count;

				if (!(subFolder = new File(objectflorFolder, "typc3"))
						.exists()) {
					subFolder.mkdirs();
				}
				count = 0;
				patternNames = new ArrayList<String>();
				patternNames.add((patternName = "c_49"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createObjectflorC49(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "c_49_1"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createObjectflorC49_1(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "c_50"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createObjectflorC50(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "c_51"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createObjectflorC51(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "c_52"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createObjectflorC52(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "c_52_1"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createObjectflorC52_1(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "c_53"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createObjectflorC53(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "c_53_1"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createObjectflorC53_1(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "c_54"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createObjectflorC54(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "c_55"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createObjectflorC55(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "c_55_1"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createObjectflorC55_1(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "c_56"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createObjectflorC56(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "c_57"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createObjectflorC57(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "c_58"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createObjectflorC58(patternName),
								patternFile, patternBuilder)) {
					++count;
				}

				if (count > 0) {
					manager.refresh();
					registerPatternFiles(manager, subFolder, patternNames);
				}
				extraPatterns += count;

				if (!(subFolder = new File(objectflorFolder, "typf"))
						.exists()) {
					subFolder.mkdirs();
				}
				count = 0;
				patternNames = new ArrayList<String>();
				patternNames.add((patternName = "f_1"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createObjectflorF1(patternName),
								patternFile, patternBuilder)) {
					++count;
				}

				if (count > 0) {
					manager.refresh();
					registerPatternFiles(manager, subFolder, patternNames);
				}
				extraPatterns += count;
			}

			folderKey = "jaso";
			if ((folderEntry = patternsInstall.get(folderKey)) != null) {
				installedPatterns.put(folderKey, "");
				final File jasoFolder = new File(basePatternsFolder,
						folderKey);
				final boolean refreshFolder = "refresh".equals(folderEntry);
				if (!jasoFolder.exists()) {
					jasoFolder.mkdirs();
				}
				count = 0;
				patternNames = new ArrayList<String>();
				patternNames.add((patternName = "ladder_jaso"));
				if ((!(patternFile = new File(jasoFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createLadderJaso(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "old_german_jaso"));
				if ((!(patternFile = new File(jasoFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createOldGermanJaso(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "weave_jaso"));
				if ((!(patternFile = new File(jasoFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createWeaveJaso(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "burgunder_jaso"));
				if ((!(patternFile = new File(jasoFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createBurgunderJaso(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "basket_weave_jaso"));
				if ((!(patternFile = new File(jasoFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createBasketWeaveJaso(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "cube_jaso"));
				if ((!(patternFile = new File(jasoFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createCubeJaso(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				if (count > 0) {
					manager.refresh();
					registerPatternFiles(manager, jasoFolder, patternNames);
				}
				extraPatterns += count;
			}

			// Bathrooms tiles
			folderKey = "interface";
			if ((folderEntry = patternsInstall.get(folderKey)) != null) {
				installedPatterns.put(folderKey, "");
				final File interfaceFolder = new File(basePatternsFolder,
						folderKey);
				final boolean refreshFolder = "refresh".equals(folderEntry);
				if (!interfaceFolder.exists()) {
					interfaceFolder.mkdirs();
				}
				count = 0;
				patternNames = new ArrayList<String>();
				patternNames.add((patternName = "monolithic"));
				if ((!(patternFile = new File(interfaceFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createMonolithic(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "quarter_turn"));
				if ((!(patternFile = new File(interfaceFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createQuarterTurn(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "ashlar"));
				if ((!(patternFile = new File(interfaceFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createAshlar(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "brick"));
				if ((!(patternFile = new File(interfaceFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createBrick(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "non_directional"));
				if ((!(patternFile = new File(interfaceFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createNonDirectional(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				if (count > 0) {
					manager.refresh();
					registerPatternFiles(manager, interfaceFolder, patternNames);
				}
				extraPatterns += count;
			}

			// Naturokork
			folderKey = "naturokork";
			// Seven sub folders plus three patterns stored directly in the group folder;
			// folderCount sums the written files of all of them.
			if ((folderEntry = patternsInstall.get(folderKey)) != null) {
				installedPatterns.put(folderKey, "");
				final File naturokorkFolder = new File(basePatternsFolder,
						folderKey);
				final boolean refreshFolder = "refresh".equals(folderEntry);
				if (!naturokorkFolder.exists()) {
					naturokorkFolder.mkdirs();
				}
				// counts the patterns of all sub folders and the folder itself
				int folderCount = 0;
				if (!(subFolder = new File(naturokorkFolder, "mosaik"))
						.exists()) {
					subFolder.mkdirs();
				}
				count = 0;
				patternNames = new ArrayList<String>();
				patternNames.add((patternName = "mosaik1_600"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createMosaik(1, patternName, 0.6, 0.1), patternFile,
								patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "mosaik1_450"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createMosaik(1, patternName, 0.45, 0.1),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "mosaik1_300"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createMosaik(1, patternName, 0.3, 0.1),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "mosaik2_600"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createMosaik(2, patternName, 0.6, 0.1), patternFile,
								patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "mosaik2_450"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createMosaik(2, patternName, 0.45, 0.1),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "mosaik2_300"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createMosaik(2, patternName, 0.3, 0.1),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "mosaik4_600"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createMosaik(4, patternName, 0.6, 0.1), patternFile,
								patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "mosaik4_450"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createMosaik(4, patternName, 0.45, 0.1),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "mosaik4_300"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createMosaik(4, patternName, 0.3, 0.1),
								patternFile, patternBuilder)) {
					++count;
				}
				if (count > 0) {
					manager.refresh();
					registerPatternFiles(manager, subFolder, patternNames);
				}
				folderCount += count;

				if (!(subFolder = new File(naturokorkFolder, "vision"))
						.exists()) {
					subFolder.mkdirs();
				}
				count = 0;
				patternNames = new ArrayList<String>();
				patternNames.add((patternName = "vision_600"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createVision(patternName, 0.6), patternFile,
								patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "vision_450"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createVision(patternName, 0.45), patternFile,
								patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "vision_300"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createVision(patternName, 0.3), patternFile,
								patternBuilder)) {
					++count;
				}
				if (count > 0) {
					manager.refresh();
					registerPatternFiles(manager, subFolder, patternNames);
				}
				folderCount += count;

				if (!(subFolder = new File(naturokorkFolder, "nuance"))
						.exists()) {
					subFolder.mkdirs();
				}
				count = 0;
				patternNames = new ArrayList<String>();
				patternNames.add((patternName = "nuance_600"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createNuance(patternName, 0.6), patternFile,
								patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "nuance_450"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createNuance(patternName, 0.45), patternFile,
								patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "nuance_300"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createNuance(patternName, 0.3), patternFile,
								patternBuilder)) {
					++count;
				}
				if (count > 0) {
					manager.refresh();
					registerPatternFiles(manager, subFolder, patternNames);
				}
				folderCount += count;

				if (!(subFolder = new File(naturokorkFolder, "variance"))
						.exists()) {
					subFolder.mkdirs();
				}
				count = 0;
				patternNames = new ArrayList<String>();
				patternNames.add((patternName = "variance_600"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createVariance(patternName, 0.6), patternFile,
								patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "variance_450"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createVariance(patternName, 0.45), patternFile,
								patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "variance_300"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createVariance(patternName, 0.3), patternFile,
								patternBuilder)) {
					++count;
				}
				if (count > 0) {
					manager.refresh();
					registerPatternFiles(manager, subFolder, patternNames);
				}
				folderCount += count;

				if (!(subFolder = new File(naturokorkFolder, "wabe"))
						.exists()) {
					subFolder.mkdirs();
				}
				count = 0;
				patternNames = new ArrayList<String>();
				patternNames.add((patternName = "wabe_1"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createWabe(patternName, 0.62, 0.6), patternFile,
								patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "wabe_2"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createWabe(patternName, 0.415, 0.6), patternFile,
								patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "wabe_3"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createWabe(patternName, 0.286, 0.3), patternFile,
								patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "newcastle"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createNewcastle(patternName),
								patternFile, patternBuilder)) {
					++count;
				}

				if (count > 0) {
					manager.refresh();
					registerPatternFiles(manager, subFolder, patternNames);
				}
				folderCount += count;

				if (!(subFolder = new File(naturokorkFolder, "lino_caucho"))
						.exists()) {
					subFolder.mkdirs();
				}
				count = 0;
				patternNames = new ArrayList<String>();
				patternNames.add((patternName = "lino_caucho_cube_1_1"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createLinoCauchoCube1_1(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "lino_caucho_cube_1_2"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createLinoCauchoCube1_2(patternName),
								patternFile, patternBuilder)) {
					++count;
				}

				if (count > 0) {
					manager.refresh();
					registerPatternFiles(manager, subFolder, patternNames);
				}
				folderCount += count;

				if (!(subFolder = new File(naturokorkFolder, "classic_swiss"))
						.exists()) {
					subFolder.mkdirs();
				}
				count = 0;
				patternNames = new ArrayList<String>();
				patternNames.add((patternName = "classic_swiss_1_2_diagonal"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createClassicSwiss1_2Diagonal(patternName), patternFile,
								patternBuilder)) {
					++count;
				}
				patternNames
						.add((patternName = "classic_swiss_1_2_eckenschnitt"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createClassicSwiss1_2Eckenschnitt(patternName), patternFile,
								patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "classic_swiss_wuerfel_halb"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createClassicSwissWuerfelHalb(patternName), patternFile,
								patternBuilder)) {
					++count;
				}
				patternNames
						.add((patternName = "classic_swiss_wuerfel_diagonal"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createClassicSwissWuerfelDiagonal(patternName), patternFile,
								patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "classic_swiss_vision"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createClassicSwissVision(patternName, 0.6, 0.3), patternFile,
								patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "classic_swiss_oldGerman"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createClassicSwissOldGerman(patternName),
								patternFile, patternBuilder)) {
					++count;
				}

				if (count > 0) {
					manager.refresh();
					registerPatternFiles(manager, subFolder, patternNames);
				}
				folderCount += count;

				if (!(subFolder = new File(naturokorkFolder, "akustik"))
						.exists()) {
					subFolder.mkdirs();
				}
				count = 0;
				patternNames = new ArrayList<String>();
				patternNames.add((patternName = "akustik_1_2_strip"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createAkustik1_2Strip(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "akustik_irregular_strip"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createAkustikIrregularStrip(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "akustik_oldGerman"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createAkustikOldGerman(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "akustik_ladder"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createAkustikLadder(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "akustik_embedded_cork"));
				if ((!(patternFile = new File(subFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createAkustikEmbeddedCork(patternName),
								patternFile, patternBuilder)) {
					++count;
				}

				if (count > 0) {
					manager.refresh();
					registerPatternFiles(manager, subFolder, patternNames);
				}
				folderCount += count;

				// The group-level names start a new list, so the final registration attaches only
				// these three names to the group node; the sub folder names were registered
				// already.
				patternNames = new ArrayList<String>();
				patternNames.add((patternName = "fischgrat_naturokork"));
				if ((!(patternFile = new File(naturokorkFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createFischgratNaturokork(patternName), patternFile,
								patternBuilder)) {
					++folderCount;
				}
				patternNames.add((patternName = "renaissance_naturokork"));
				if ((!(patternFile = new File(naturokorkFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createRenaissanceNaturokork(patternName), patternFile,
								patternBuilder)) {
					++folderCount;
				}
				patternNames.add((patternName = "empire_naturokork"));
				if ((!(patternFile = new File(naturokorkFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createEmpireNaturokork(patternName), patternFile,
								patternBuilder)) {
					++folderCount;
				}

				// Uses folderCount, so a write in any sub folder also triggers a refresh and
				// registration of the group-level names even if none of those three was written.
				if (folderCount > 0) {
					manager.refresh();
					registerPatternFiles(manager, naturokorkFolder, patternNames);
				}
				extraPatterns += folderCount;
			}

			folderKey = "lopark";
			if ((folderEntry = patternsInstall.get(folderKey)) != null) {
				installedPatterns.put(folderKey, "");
				final File loparkFolder = new File(basePatternsFolder,
						folderKey);
				final boolean refreshFolder = "refresh".equals(folderEntry);
				if (!loparkFolder.exists()) {
					loparkFolder.mkdirs();
				}
				count = 0;
				patternNames = new ArrayList<String>();
				patternNames.add((patternName = "lopark_1"));
				if ((!(patternFile = new File(loparkFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createLopark1(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "lopark_2"));
				if ((!(patternFile = new File(loparkFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, patternBuilder
								.createLopark2(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "lopark_3"));
				if ((!(patternFile = new File(loparkFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createLopark3(patternName),
								patternFile, patternBuilder)) {
					++count;
				}
				patternNames.add((patternName = "lopark_4"));
				if ((!(patternFile = new File(loparkFolder, patternName
						+ ".xml")).exists() || refreshFolder)
						&& savePatternDefinition(manager, PatternFactory
								.createLopark4(patternName),
								patternFile, patternBuilder)) {
					++count;
				}

				if (count > 0) {
					manager.refresh();
					registerPatternFiles(manager, loparkFolder, patternNames);
				}
				extraPatterns += count;
			}
			// One more refresh after all optional groups whenever any of them wrote files.
			if (extraPatterns > 0) {
				manager.refresh();
			}
			updatedPatterns += extraPatterns;

			// Write data to HDD
			try {
				// installedFile is set even when the file did not exist, so storing creates it.
				FileOutputStream output = new FileOutputStream(installedFile);
				installedPatterns.store(output,
						null);
				output.close();
			} catch (IOException ioe) {
				log.log(Level.SEVERE, "Error while saving "
						+ installedFile, ioe);
			}
		}
		// The "default" key is added to the root and the tree stored only when some file was
		// written during this run.
		if (updatedPatterns > 0) {
			PatternNode patternRoot = manager.getRootNode();
			patternRoot.addKeys(new String[] { "default" });
			manager.store();
		}
		// remove temporary file
		if (installFile != null) {
			// The one-shot install file is removed once the run is over, unless loading it failed
			// earlier and set installFile to null.
			installFile.delete();
		}
	}

	/**
	 * Parses the system property as comma-separated key or key:value tokens into target, splitting
	 * at the first colon; "a:1,b,c:x:y" gives a=1, b="" and c="x:y". Returns whether the property
	 * existed, even if it held no tokens.
	 */
	private static boolean readPropertyList(Map target, String propertyKey) {
		final String propertyValue;
		if ((propertyValue = System.getProperty(propertyKey)) != null) {
			StringTokenizer t = new StringTokenizer(propertyValue, ",");
			int colonIndex;
			String token, key, val;
			while (t.hasMoreTokens()) {
				token = t.nextToken();
				if ((colonIndex = token.indexOf(':')) != -1) {
					key = token.substring(0, colonIndex);
					val = token.substring(colonIndex + 1);
				} else {
					key = token;
					val = "";
				}
				target.put(key, val);
			}
		}
		return (propertyValue != null ? true : false);
	}

	/**
	 * Prepares and validates the definition; only a valid one is configured and given a preview
	 * file. Any failure logs the collected messages, and registration with the manager is
	 * attempted only after success, its result being returned.
	 */
	private boolean savePatternDefinition(PatternManager manager,
			PatternDefinition pDef, File pFile,
			PatternFactory patternBuilder) {
		boolean result;
		// Created on first use and cleared for each later call so the log holds only the messages
		// of this definition.
		if (this.messageLog == null) {
			this.messageLog = new MessageLog();
		} else {
			this.messageLog.clear();
		}
		PatternFactory.prepare(pDef);
		if (result = pDef.validateAll(this.messageLog)) {
			patternBuilder.configure(manager, pDef);
			result = PatternFactory.createPreview(manager, pDef,
					pFile);
		}
		if (!result) {
			final StringBuffer logSb;
			(logSb = new StringBuffer()).append(
					"Cannot create preview image for PatternDefinition '")
					.append(pDef.getKey()).append("':").append('\n').append(
							this.messageLog.getText());
			log.severe(logSb.toString());
		}
		// Short-circuit: register is not called when validation or the preview failed.
		return result && manager.register(pDef, pFile);
	}

	/**
	 * Walks the tree from the root along the folder's path relative to the manager base, so
	 * base/objectflor/typa visits "objectflor" then "typa", and adds all keys to the node found. A
	 * missing child stops the walk and nothing is added, yet true is still returned; false means
	 * no relative path exists.
	 */
	private static boolean registerPatternFiles(PatternManager manager,
			File pFolder, ArrayList pKeys) {
		String node = null;
		String[] keys = (String[]) pKeys.toArray(new String[pKeys.size()]);
		if ((node = Utilities.getRelativePath(manager.getBaseFolder(), pFolder)) != null) {
			// Separators are normalised to '/' so the same tokenizing works on every platform.
			node = node.replace(File.separatorChar, '/');
			PatternNode root = manager.getRootNode();
			if (node.startsWith("/")) {
				node = node.substring(1);
			}
			StringTokenizer t = new StringTokenizer(node, "/");
			PatternNode parent = root;
			String folder;
			while (parent != null && t.hasMoreTokens()) {
				folder = t.nextToken();
				parent = parent.getChild(folder);
			}
			if (parent != null) {
				parent.addKeys(keys);
			}
		}
		return (node != null ? true : false);
	}

	// Implementation ----------------------------------------------------------
	@Override
	protected final void initialize() {
		// load product assortiment
		System.out.print("init ProductItems and Textures...");
		// Start time for the duration printed when loading has finished.
		long time = System.currentTimeMillis();

		showStatusMessage(getString("B3DClient.initAssortment"));

		// The new catalog is registered as the shared instance before loading, so a failed load
		// still leaves an empty catalog in place rather than none.
		Catalog newCatalog = new Catalog();
		Catalog.setInstance(newCatalog);
		this.catalog = newCatalog;
		String fullName = AppFolders.getPath(35, "catalog.xml.gz");
		try {
			final XStream xs = newCatalog.getXStream();
			// The PriceScale alias and converter are registered before load so catalog entries of
			// that type can be read.
			xs.alias("PriceScale", PriceScale.class);
			xs.registerConverter(new PriceScaleConverter(null, null,
					xs.getMapper()));
			newCatalog.load(xs, fullName);
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error loading catalog file " + fullName, e);
		}

		// load textures
		long time2;
		showStatusMessage(getString("B3DClient.initTextures"));
		TextureDatabase td = new TextureDatabase();
		if (AppFolders.isUserFolderMode()) td.setFolder(AppFolders.getFolder(35));
		TextureDatabase ttd = TextureDatabase.getInstance();
		// Reset and defaults come before the file load, so a missing or unreadable texture file
		// still leaves the defaults available.
		ttd.reset();
		ttd.loadDefaults();
		try {
			ttd.load(ttd.getFile());
			// Marked unmodified after a successful load so the freshly read state is not treated
			// as a change.
			ttd.setModified(false);
		} catch (FileNotFoundException fnfe) {
			log.log(Level.SEVERE, "TextureDatabase file "
					+ ttd.getFile() + " not found");
		} catch (IOException ioe) {
			log.log(Level.SEVERE, "Error loading TextureDatabase", ioe);
		}

		// load taxes
		taxes = new TaxTable();
		loadTaxes();

		// init gui
		showStatusMessage(getString("B3DClient.initUI"));
		// Patterns are set up before the pattern model and the selection UI below are created.
		initPatterns();

		// load gallery
		if (Boolean.valueOf(
				ApplicationConfig.current
						.getPropertyM("License.enable_ph"))
				.booleanValue()) {
			gallery = new Gallery(this);
		}

		patternModel = new PatternModel();

		// load the catalog into the selection GUI
		patternSelector = new PatternSelector(catalog, this);

		// create dock manager, attach pane and add workspaces
		workspaceManager = new WorkspaceManager(this, patternSelector);

		// create the other workspaces
		browserWorkspace = new BrowserWorkspace(this);
		quoteWorkspace = new QuoteWorkspace(this);
		constructionWorkspace = new BrowserController(this);

		time2 = System.currentTimeMillis();

		System.out.println("finished [ " + (time2 - time) + " ms]");
		System.gc();
		double freemem = Runtime.getRuntime().freeMemory();
		double totalmem = Runtime.getRuntime().totalMemory();
		double usedmem = totalmem - freemem;
		// Figures are whole megabytes, truncated by intValue, measured right after a garbage
		// collection request.
		System.out.println("[" + new Double(usedmem / 1024. / 1024.).intValue()
				+ " MB used, " + new Double(freemem / 1024. / 1024.).intValue()
				+ " MB Free Memory, "
				+ new Double(totalmem / 1024. / 1024.).intValue()
				+ " MB Total Memory]");
		// The base initialization runs after all data is loaded; the gallery load, grid, X3D and
		// arcon setup below run after it.
		super.initialize();
		if (gallery != null) {
			try {
				// invokeAndWait blocks this thread until the gallery has loaded on the event
				// thread; an interrupt restores the interrupt flag and startup continues.
				EventQueue.invokeAndWait(new GalleryLoader(this));
			} catch (InterruptedException ie) {
				Thread.currentThread().interrupt();
			} catch (InvocationTargetException ite) {
				log.log(Level.SEVERE, "", ite);
			}
		}

		// The grid defaults to 0.2 by 0.2 and each axis can be overridden separately; a
		// non-numeric setting throws NumberFormatException here.
		gridSpacing = new Vector2d(0.2, 0.2);
		String gridStr;
		if ((gridStr = ApplicationConfig
				.getProperty("ParkettstudioClient.gridSpaceX")) != null) {
			gridSpacing.x = Double.valueOf(gridStr).doubleValue();
		}
		if ((gridStr = ApplicationConfig
				.getProperty("ParkettstudioClient.gridSpaceY")) != null) {
			gridSpacing.y = Double.valueOf(gridStr).doubleValue();
		}

		// init of x3d stuff
		if (x3dEnabled) {
			// Needs the browser created in createUserInterface and the X3DView node of the scene
			// loaded there.
			x3dViewer = new ViewController(browser,
					(ViewNode) browser.getNode("X3DView"));
			x3dViewer.setInteractive(true);
			x3dViewer.setAutoUpdate(true);
			x3dViewer.setHighlightColor(new Color(240, 240, 180, 80));
			x3dViewer.setShowStatistics(false);

			// init pattern mapping
			patternRefresher.initPatternMapping();

			// synchronize 2D and 3D camera positions
			boolean useAntialiasing, noAntialiasingWhileAdjusting;

			// The viewer's current antialiasing settings are the defaults; each property overrides
			// its setting only when present.
			useAntialiasing = viewer.isUseAntialiasing();
			noAntialiasingWhileAdjusting = viewer
					.IsNoAntialiasingWhileAdjusting();

			String value;

			if ((value = ApplicationConfig
					.getProperty("ParkettstudioClient.visualQuality2D.useAntialiasing")) != null) {
				useAntialiasing = Boolean.valueOf(value).booleanValue();
			}
			if ((value = ApplicationConfig
					.getProperty("ParkettstudioClient.visualQuality2D.noAntialiasingWhileAdjusting")) != null) {
				noAntialiasingWhileAdjusting = Boolean.valueOf(value)
						.booleanValue();
			}
			viewer.setAntialiasingOptions(useAntialiasing,
					noAntialiasingWhileAdjusting);

			// The 3D controller's viewer listener on the 2D viewer and the camera listener on the
			// 3D controller couple the two views in both directions.
			viewer.addViewerListener(x3dViewer.viewerListener);
			viewer.setViewMode(2);

			viewer.setCursorImage(getImage("media/eye.gif"), false);

			viewer.getGraphicsManager().setGridColor(
					new Color(150, 150, 150));
			viewer.setMinimumBounds(new Vector2d(7.0d, 7.0d));

			EroomCameraListener cl = new EroomCameraListener(viewer);
			x3dViewer.addCameraListener(cl);
		}

		if (arconMode) {
			arconConnection = new ArconConnection(this);
			boolean connected;
			// A failed connection is logged and exitApplication is called; the glass pane below is
			// still created afterwards.
			if (!(connected = this.arconConnection.openConnection())) {
				log.log(Level.SEVERE, "Couldn't connect to "
						+ "ArCon. Will exit.");
				this.exitApplication();
			}
			arconGlassPane = new ArconGlassPane(this);
			getFrame().setGlassPane(arconGlassPane);
		}

		Win32 w32;
		// Runs only when the native helper is available; otherwise setCacheSize is not called at
		// all.
		if ((w32 = Win32.getInstance()) != null) {
			int[] performanceInfo;
			int cacheSize = 6;
			int ramMB;
			// The first entry of the memory status divided by 1048576 gives whole megabytes;
			// 134217728 gives 128.
			ramMB = (performanceInfo = w32.getMemoryStatus())[0] / 1048576;

			// The cache holds 6 by default, and 3 below 130 MB, or from 130 to 199 MB in arcon
			// mode; 150 MB gives 3 in arcon mode and 6 otherwise.
			if (ramMB >= 130 && ramMB < 200 && this.arconMode) {
				cacheSize = 3;
			} else if (ramMB < 130) {
				cacheSize = 3;
			}

			ParquetFloorBuilder.textureCache.setCacheSize(cacheSize);
			log.info("FloorStudio: " + ramMB + " MB Physical RAM"
					+ ", cache size is " + cacheSize);
		}
	}

	/**
	 * In arcon mode the frame is minimised as soon as it exists.
	 */
	@Override
	protected final void frameCreated() {
		super.frameCreated();
		if (arconMode) {
			getFrame().setState(Frame.ICONIFIED);
		}
	}

	/**
	 * Completes startup: wires scale listeners, makes sure a selection model exists, picks the
	 * first workspace, resets title and undo history, and sets the arcon overlay or the close
	 * handler.
	 */
	@Override
	public final void startupFinished() {
		super.startupFinished();

		// The scale listeners are wired only with X3D because scaleField is created by
		// createViewerComponent, which only the X3D branch of createUserInterface calls.
		if (x3dEnabled) {
			// establish link between controller and viewer here, not in the component
			addZoomListener(this);
			viewer.addScaleListener(this);
			scaleField.addActionListener(this);
		}

		// Loads the selection model on the event thread and waits for it when none exists yet;
		// failures are only logged.
		if (patternSelector.getModel() == null) {
			try {
				EventQueue.invokeAndWait(new SelectionLoader(this));
			} catch (Exception exc) {
				log.log(Level.SEVERE, "", exc);
			}
		}

		// try to activate the requested workspace
		boolean ok = false;
		String wsName;
		// Workspace.selectOnce names a workspace to open; unless License.enable_player is true the
		// key is cleared, so it applies to this start only.
		if ((wsName = ApplicationConfig.current
				.getPropertyM("Workspace.selectOnce")) != null
				&& wsName.length() > 0) {
			if (!Boolean.valueOf(ApplicationConfig
					.getProperty("License.enable_player")).booleanValue()) {
				ApplicationConfig.current.setPropertyM("Workspace.selectOnce",
						(String) null);
			}
			if (hasWorkspace(wsName)) {
				setWorkspace(wsName);
				ok = true;
			}
		}
		// Falls back to the first tab when no existing workspace was named.
		if (!ok) {
			restoreWorkspace();
		}
		// The title shows the untitled name and the undo history is emptied and marked saved, so
		// the start state counts as unchanged.
		setCurrentFile(null);

		// The document has just been loaded, so clear the undo stack
		documentHistory.discardAllEdits();
		documentHistory.setSaved();

		if (arconMode) {
			this.showArconOverlay(true);
		}

		if (!arconMode) {
			this.windowCloseListener = new WindowCloseHandler(this);
			getFrame().addWindowListener(this.windowCloseListener);
		}

	}

	/**
	 * Showing the overlay hides the frame; hiding the overlay shows, restores and raises the
	 * frame.
	 */
	private void showArconOverlay(boolean show) {
		Frame frame = getFrame();
		if (show) {
			this.arconGlassPane.setVisible(true);
			this.arconGlassPane.repaint();
			frame.setVisible(false);
		} else {
			this.arconGlassPane.setVisible(false);
			frame.setVisible(true);
			frame.setState(Frame.NORMAL);
			frame.toFront();
		}
	}

	/**
	 * Caches the base list on the first call and returns that same object afterwards.
	 */
	@Override
	public final Vector getEntries() {
		if (cachedList == null) {
			cachedList = super.getEntries();
		}
		return cachedList;
	}

	/**
	 * Builds a locale currency format for the configured currency code; if the symbol holds
	 * anything other than ASCII letters, '$', '£', '.', '/', '-', '_' or ':', the code is shown
	 * instead. A symbol "€" thus becomes "EUR", while "US$" is kept.
	 */
	public final DecimalFormat getCurrencyFormat() {
		DecimalFormat df = (DecimalFormat) NumberFormat.getCurrencyInstance();
		String code;
		Currency curr = Currency.getInstance(code = ApplicationConfig.current
				.getCurrency());
		df.setCurrency(curr);
		DecimalFormatSymbols sym;
		String symbol = (sym = df.getDecimalFormatSymbols()).getCurrencySymbol();
		boolean plain = true;

		// check if current currency symbol consists of plain characters
		for (int i = symbol.length() - 1; i >= 0; i--) {
			// Scans from the end and stops at the first character outside the allowed set.
			char c = symbol.charAt(i);
			if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| c == '$' || c == '\u00A3' || c == '.' || c == '/'
					|| c == '-' || c == '_' || c == ':')) {
				plain = false;
				break;
			}
		}
		if (!plain) {
			sym.setCurrencySymbol(code);
			df.setDecimalFormatSymbols(sym);
		}

		// Adjust fraction digits (Polish Zlotych)
		if (Locale.getDefault().equals(new Locale("pl", "PL"))) {
			// Only for the pl_PL default locale is the minimum number of fraction digits raised to
			// the currency's default.
			df.setMinimumFractionDigits(curr.getDefaultFractionDigits());
		}
		return df;
	}

	/**
	 * Creates the actions, context menues and toolbox
	 */
	@Override
	protected final ActionBuilder createActionBuilder(B3DClient client) {

		// The action holders are constructed here; FileActions, SelectionActions and ExtraActions
		// are not stored, while the edit, view and pattern holders are kept in fields.
		new FileActions(this);

		// Editing Actions
		editHandler = new EditActions(this);

		// View menu Actions
		viewHandler = new ViewActions(this);

		// Selection/ Multiselection menu Actions
		new SelectionActions(this);

		// Pattern menu Actions
		patternRefresher = new PatternActions(this);

		new ExtraActions(this);

		return new MenuBuilder(client);

	}

	/**
	 * Creates the X3D browser if {@link #x3dEnabled}, the 2D viewer, the
	 * command panels, the workspace tabs and the status bar.
	 */
	@Override
	protected final void createUserInterface() {

		// The X3D browser, its panel and X3DControl exist only when x3dEnabled; otherwise room
		// objects are told not to build representations.
		if (x3dEnabled) {
			browser = createBrowser();
			String urlPathX3d = null;
			// X3DControl.startFile defaults to x3d/root.wrl, resolved as a configuration resource.
			if ((urlPathX3d = ApplicationConfig.current
					.getPropertyM("X3DControl.startFile")) == null) {
				urlPathX3d = "x3d/root.wrl";
			}
			browserPanel = browser.createPanel(ApplicationConfig.current
					.getResource(urlPathX3d).toString());
			x3dControl = new X3DControl(browser, this);
		} else {
			// Without X3D, neither 2D nor 3D representations are created for room objects.
			RepresentationFactory.getInstance().setCreateRepresentation2D(false);
			RepresentationFactory.getInstance().setCreateRepresentation3D(false);
		}

		// create everything related to the 2d viewer
		ViewerCanvas viewport = new ViewerCanvas();

		viewerContainer = viewport;
		viewerContainer.setBackground(Color.white);
		propertiesPanel = new PropertiesPanel(true, false);

		// The viewer is built in both modes and receives this.browser as it stands.
		viewer = new EroomViewer(viewport, this.browser);
		viewer.setPropertiesPanel(propertiesPanel);
		viewer.setUndoManager(getUndoManager());
		viewer.setPatternManager(patternManager);
		viewer.setPatterns(patternModel.getPatterns());
		viewer.setEroomListener(this);
		UnitSettings unitManager = Length.getSettings();
		// The display unit defaults to mm unless ParkettstudioClient.defaultUnit is set.
		String unitName = "mm";
		String initUnit;
		if ((initUnit = ApplicationConfig
				.getProperty("ParkettstudioClient.defaultUnit")) != null)
			unitName = initUnit;
		unitManager.setDisplayUnit(unitName);

		Unit unit = Length.getUnit();
		// The length symbols are replaced by mm, cm, dm and m, registered with indexes 0 to 3.
		unit.clearSymbols();
		unit.addSymbol("mm", 0);
		unit.addSymbol("cm", 1);
		unit.addSymbol("dm", 2);
		unit.addSymbol("m", 3);

		unit = Percent.getUnit();
		unit.clearSymbols();
		unit.addSymbol("%", 1);

		if (x3dEnabled) {
			// build the new one
			commandPanel = new CommandPanel();
			// The common panel hosts the wall and room panels as children, so clearing and
			// revalidating below covers all three.
			viewer.addCommandPanel(commandPanel);

			// the wall command panel (primary-)
			wallCommandPanel = new CommandPanel();
			commandPanel.addCommandPanel(wallCommandPanel);

			// the room command panel (second-)
			roomCommandPanel = new CommandPanel();
			commandPanel.addCommandPanel(roomCommandPanel);

			// common commands
			runWizardCmd = new RunWizardCommand(this, "Run Wizard",
					null, null);
			deleteAllCmd = new DeleteAllCmd();
			deleteSelectedCmd = new DeleteSelectedCmd();
			addWallCmd = new AddWallCmd();
			addOpenWallGroupCmd = new AddOpenWallGroupCmd();
			addRoundWallGroupCmd = new AddRoundWallGroupCmd();
			addRegionCmd = new AddRegionCmd();
			addExpansionJointCmd = new AddExpansionJointCmd();
			addWindowCmd = new AddWallComponentCmd("Add Window", Window.class,
					null);
			addDoorCmd = new AddWallComponentCmd("Add Door", Door.class, null);
			addNicheCmd = new AddWallComponentCmd("Add Niche", Niche.class, null);
			addDimensioningLineCmd = new AddDimensioningLineCmd();
			updateRegionsCmd = new UpdateRegionsCmd();

			// When present, the value is written to both the static
			// AddWallCmd.createDimensioningLines and this field; when absent both keep their
			// values.
			final String createDimensioningLinesKey = "ParkettstudioClient.WallCommand.createDimensioningLines";
			String propertyValue;
			if ((propertyValue = ApplicationConfig
					.getProperty(createDimensioningLinesKey)) != null) {
				AddWallCmd.createDimensioningLines = this.createDimensioningLines = Boolean
						.valueOf(propertyValue).booleanValue();
			}

			// The number of points for round wall groups; Integer.valueOf throws on a non-numeric
			// setting.
			final String numberOfPointsKey = "ParkettstudioClient.WallCommand.numberOfPoints";
			if ((propertyValue = ApplicationConfig
					.getProperty(numberOfPointsKey)) != null) {
				AddRoundWallGroupCmd.numberOfPoints = Integer.valueOf(
						propertyValue).intValue();
			}

			boolean isBeginnerMode;
			// Only BeginnerParameters, ignoring case, selects beginner mode; then the wall panel
			// offers only open wall groups and the room panel drops regions, expansion joints,
			// dimensioning lines and the exchange and accessory commands.
			if ((propertyValue = ApplicationConfig
					.getProperty("FloorRegion.functionalLevel")) != null
					&& propertyValue
							.equalsIgnoreCase("BeginnerParameters")) {
				isBeginnerMode = true;
			} else {
				isBeginnerMode = false;
			}

			// build the new one
			commandPanel.clear();
			// Panels are emptied before adding so the commands appear exactly once each.
			wallCommandPanel.clear();
			roomCommandPanel.clear();

			// (1) configure the common panel
			if (!arconMode) {
				// The wizard command is left out in arcon mode.
				commandPanel.addCommand(runWizardCmd);
			}

			commandPanel.addCommand(deleteAllCmd);
			commandPanel.addCommand(deleteSelectedCmd);

			// (2) configure the wall panel
			if (!isBeginnerMode) {
				wallCommandPanel.addCommand(addWallCmd);
				wallCommandPanel.addCommand(addOpenWallGroupCmd);
				wallCommandPanel.addCommand(addRoundWallGroupCmd);

				// (3) configure the room panel
				roomCommandPanel.addCommand(addRegionCmd);
				roomCommandPanel.addCommand(addExpansionJointCmd);
				roomCommandPanel.addCommand(addWindowCmd);
				roomCommandPanel.addCommand(addDoorCmd);
				roomCommandPanel.addCommand(addNicheCmd);
				roomCommandPanel.addCommand(addDimensioningLineCmd);
				roomCommandPanel.addCommand(updateRegionsCmd);

				roomCommandPanel.addCommand(new ExchangeElementsCmd());
				roomCommandPanel
						.addCommand(new AssignAccessoryCmd(catalog));
				propertyValue = "AllParameters";
			} else { // beginner mode
				wallCommandPanel.addCommand(addOpenWallGroupCmd);

				// (3) configure the room panel
				roomCommandPanel.addCommand(addWindowCmd);
				roomCommandPanel.addCommand(addDoorCmd);
				roomCommandPanel.addCommand(addNicheCmd);
				roomCommandPanel.addCommand(updateRegionsCmd);

				propertyValue = "BeginnerParameters";
			}
			// The level is written back normalised, so any configured value other than
			// BeginnerParameters becomes AllParameters.
			ApplicationConfig.setProperty("FloorRegion.functionalLevel",
					propertyValue);

			// inform FloorRegions
			Object obj;
			// Existing floor regions are told that the functional level may have changed.
			for (Iterator j = this.viewer.getObjects().iterator(); j.hasNext();) {
				if ((obj = j.next()) instanceof FloorRegion) {
					((FloorRegion) obj).functionalLevelChanged();
				}
			}

			// (4) rebuild and repaint the panels

			if (commandPanel.getParent() != null) {
				commandPanel.getParent().validate();
			}
			commandPanel.validate();
			commandPanel.repaint();

			if (wallCommandPanel.getParent() != null) {
				wallCommandPanel.getParent().validate();
			}
			wallCommandPanel.validate();
			wallCommandPanel.repaint();
			if (roomCommandPanel.getParent() != null) {
				roomCommandPanel.getParent().validate();
			}
			roomCommandPanel.validate();
			roomCommandPanel.repaint();
			viewer.refreshSelectedObject();

			// Builds mainPanel, the tool bar and the scale field; the panel it returns is not used
			// here.
			createViewerComponent();
		}

		// The progress bar must exist before the status bar below adds it and before
		// createProgressBarMonitor is called.
		progressPanel = new TaskProgressBar();

		final JFrame mainFrame;
		final Container contentPane = (mainFrame = getFrame()).getContentPane();

		// add workspace tabs
		workspaceTabs = new WorkspaceTabs();
		WorkspaceTabs tabs = this.workspaceTabs;

		final JComponent tabBar;
		(tabBar = tabs.getTabBar()).setLayout(new BoxLayout(tabBar, BoxLayout.X_AXIS));
		// The panel theme colour is tried first and the secondaryColor2 property second; with
		// neither the bar keeps its default background.
		Color clr;
		if ((clr = getThemeColor(JPanel.class)) == null) {
			clr = ApplicationConfig
					.getColorProperty("secondaryColor2");
		}
		if (clr != null) {
			tabBar.setBackground(clr);
		}
		tabBar.add(Box.createHorizontalStrut(5));
		if (gallery != null) {
			addWorkspaceTab(tabs, "gallery",
					WorkspaceTabs.createTabButton(getString("Gallery.tab"), false, true));
		}
		addWorkspaceTab(tabs, "selection", WorkspaceTabs.createTabButton(
				getString("PatternSelection.tab"), false, true));
		// The construction tab uses its own listener instead of addWorkspaceTab; it and the quote
		// tab exist only with X3D.
		if (x3dEnabled) {
			JToggleButton button = WorkspaceTabs.createTabButton(
					getString("ParkettstudioClient.workspaces_tabs.construction"), false, true);
			tabBar.add(button);
			tabs.addButton("construction", button);
			button.addActionListener(new ConstructionTabListener(this));
			addWorkspaceTab(tabs, "quote", WorkspaceTabs
					.createTabButton(getString("ParkettstudioClient.workspaces_tabs.quote"), false,
							true));
		}
		// The glue pushes the browser tab to the right end of the bar.
		tabBar.add(Box.createHorizontalGlue());
		addWorkspaceTab(tabs, "browser", WorkspaceTabs.createTabButton(
						getString("ParkettstudioClient.workspaces_tabs.browser"), true,
						false));
		tabBar.add(Box.createHorizontalStrut(5));
		String initMessage = getString("B3DClient.initUI");
		try {
			// The startup message is shown on the event thread before the tabs are added to the
			// frame.
			EventQueue.invokeAndWait(new StartupMessageTask(this, initMessage));
		} catch (Exception e) {
			log.log(Level.SEVERE, "", e);
		}
		contentPane.add(this.workspaceTabs, BorderLayout.CENTER);
		showStatusMessage(initMessage);

		// A preferred width of 0 lets the label shrink inside the status bar while the height
		// stays that of one line of text.
		statusLabel = new JLabel();
		statusLabel.setText(" ");
		statusLabel.setPreferredSize(new Dimension(0, statusLabel
				.getPreferredSize().height));
		statusLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		JPanel statusBar;
		(statusBar = new JPanel(new BorderLayout())).add(new JSeparator(),
				BorderLayout.NORTH);
		statusBar.add(statusLabel, BorderLayout.CENTER);
		contentPane.add(statusBar,
				BorderLayout.SOUTH);
		JPanel progressBox;
		(progressBox = new JPanel(new BorderLayout())).add(progressPanel,
				BorderLayout.WEST);
		progressBox.add(Box.createHorizontalStrut(5), BorderLayout.EAST);
		statusBar.add(progressBox, BorderLayout.EAST);
	}

	/**
	 * Builds the panel of tool bar, base canvas and scale field, and registers the wheel zoom on
	 * the viewer canvas.
	 */
	@Override
	protected final Component createViewerComponent() {

		mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());

		// build layout
		toolBar = new ViewerToolBar(1, true, viewer);
		toolBar.setFloatable(false);
		toolBar.setBackground(mainPanel.getBackground());
		mainPanel.add(toolBar, BorderLayout.NORTH);
		// The base component's background is set to null so it follows its parent.
		Component canvas;
		(canvas = super.createViewerComponent()).setBackground(null);
		mainPanel.add(canvas, BorderLayout.CENTER);

		// Shows the scale in percent with four columns; the limits below are 0.1% and 1600%.
		scaleField = new UnitField(4);
		scaleField.setHorizontalAlignment(SwingConstants.RIGHT);

		// The action event policy is set to false before the listener is attached in
		// startupFinished.
		scaleField.setActionEventPolicy(false);
		UnitValue minValue;
		(minValue = new UnitValue(Percent.getUnit())).setAmount(new BigDecimal("0.1"));
		scaleField.setMinValue(minValue);
		UnitValue maxValue;
		(maxValue = new UnitValue(Percent.getUnit())).setAmount(new BigDecimal("1600"));
		scaleField.setMaxValue(maxValue);
		// The wheel listener goes on the viewer canvas, not on mainPanel.
		viewerContainer.addMouseWheelListener(new ZoomWheelListener(this));

		mainPanel.add(scaleField, BorderLayout.SOUTH);
		// Returns a new empty panel; the built components are reached through getMainPanel.
		return new JPanel();
	}

	public final JPanel getMainPanel() {
		return mainPanel;
	}

	public final EroomViewer getViewer() {
		return viewer;
	}

	public final Panel getCanvasPanel() {
		return browserPanel;
	}

	/**
	 * @return the common command panel
	 */
	public final CommandPanel getCommandPanel() {
		return commandPanel;
	}

	/**
	 * Order is common, wall, room; entries are null when X3D is off.
	 */
	public final CommandPanel[] getCommandPanels() {
		return new CommandPanel[] { commandPanel,
				wallCommandPanel, roomCommandPanel };
	}

	/**
	 * Adds the button to the bar, registers it under its id and attaches a listener that switches
	 * to that workspace.
	 */
	private void addWorkspaceTab(WorkspaceTabs tabs, String workspaceID,
			AbstractButton tab) {
		tabs.getTabBar().add(tab);
		tabs.addButton(workspaceID, tab);
		tab.addActionListener(new WorkspaceTabListener(this, workspaceID));
	}

	@Override
	public final void exitApplication() {
		// cleanup quoteDatabase
		if (quoteDatabase != null) {
			// The database is shut down only if getQuoteDatabase ever created it.
			Database.shutdown();
			quoteDatabase = null;
		}
		super.exitApplication();
	}

	/**
	 * True when a tab with that id exists; the id must match the one given to addButton.
	 */
	public final boolean hasWorkspace(String workspaceID) {
		if (workspaceTabs.indexOf(workspaceID) != -1) {
			return true;
		}
		return false;
	}

	/**
	 * An empty string instead of null when no tab is selected, so callers can compare without a
	 * null check.
	 */
	public final String getCurrentWorkspace() {
		String result;
		if ((result = workspaceTabs.getSelected()) != null) {
			return result;
		} else {
			return "";
		}
	}

	/**
	 * Selects a workspace and updates other UI elements
	 * 
	 * @param workspaceID
	 */
	public final void setWorkspace(String workspaceID) {
		// Selects the tab and runs per-workspace preparation; for every workspace except
		// construction the menu actions are updated afterwards.
		if ("gallery".equals(workspaceID)) {
			// The gallery is activated later on the event queue, after the tab is selected.
			EventQueue.invokeLater(new GalleryActivator(this));
			workspaceTabs.select(workspaceID);
		} else if ("selection".equals(workspaceID)) {
			workspaceTabs.select(workspaceID);
		} else if ("quote".equals(workspaceID)) {
			// don't forget to refresh the data;
			if (patternRefresher != null)
				patternRefresher.lay();
			// Quote data is refreshed after the patterns are laid, when the pattern actions exist.
			quoteWorkspace.refresh();

			workspaceTabs.select(workspaceID);
		} else if ("construction".equals(workspaceID)) {
			final boolean enabled = false;
			if (enabled) {
				setRoomObjectsEnabled(false);
				viewer.refreshSelectedObject();
				viewer.setKeyEventsEnabled(false);
				viewer.setCursorImage(null, false);
				viewer.setGrid(false, false, null);
			} else {
				viewer.setCursorImage(
						getImage("media/eye.gif"), false);
				viewer.setKeyEventsEnabled(true);
				setRoomObjectsEnabled(true);
				viewer.refreshSelectedObject();
				if (patternRefresher != null)
					patternRefresher.refresh();
			}
			workspaceTabs.select(workspaceID);
			viewer.refreshSelectedObject();
		} else {
			workspaceTabs.select(workspaceID);
		}
		// The menu state comes from the tab actually selected afterwards, so an unknown id leaves
		// the menus matching the previous tab.
		if (!"construction".equals(workspaceID)) {
			boolean enabled;
			String currentWorkspaceID = getCurrentWorkspace();
			enabled = currentWorkspaceID.equals("construction");
			boolean galleryActive = (gallery != null && currentWorkspaceID
					.equals("gallery"));
			((MenuBuilder) getActionBuilder())
					.updateWorkspaceActions(enabled, galleryActive);
		}
	}

	/**
	 * Activates the first tab, which is "gallery" when the gallery exists and "selection"
	 * otherwise.
	 */
	public final void restoreWorkspace() {
		String workspaceID = null;
		if (workspaceTabs.getTabCount() > 0) {
			workspaceID = workspaceTabs.getId(0);
		}
		if (workspaceID != null) {
			setWorkspace(workspaceID);
		}
	}

	private void setRoomObjectsEnabled(boolean enabled) {
		// Enabling sets all sixteen flag bits, disabling clears them.
		int editable = (enabled ? 0xffff : 0);
		for (RoomObject obj : (List<RoomObject>) (viewer.getObjects())) {
			if (obj instanceof Wall && arconMode && enabled) {
				// walls stay enabled except for one flag in ArCon mode
				obj.setEnabled(0xfffd);
			} else {
				obj.setEnabled(editable);
			}
		}
	}

	@Override
	public ProgressListener createProgressBarMonitor(boolean cancelable) {
		return new SwingProgressListener(progressPanel, cancelable);
	}

	/**
	 * Called when the viewer is cleared; re-enables select-all and fit, so editHandler and
	 * viewHandler must exist by then.
	 */
	@Override
	public void cleared() {
		editHandler.selectAllAction.setActionEnabled(true);
		viewHandler.fitAction.setActionEnabled(true);
	}

	public final Catalog getCatalog() {
		return catalog;
	}

	public static TextureDatabase getTextureDatabase() {
		return TextureDatabase.getInstance();
	}

	public final TaxTable getTaxes() {
		return taxes;
	}

	public final Gallery getGallery() {
		return gallery;
	}

	public final WorkspaceManager getWorkspaceManager() {
		return workspaceManager;
	}

	public final PatternManager getPatternManager() {
		return patternManager;
	}

	public final PatternModel getPatternModel() {
		return patternModel;
	}

	public final PatternSelector getPatternSelector() {
		return patternSelector;
	}

	public final BrowserWorkspace getBrowserWorkspace() {
		return browserWorkspace;
	}

	/**
	 * Created on first use with cached tables; configureXStream calls this, so every load or save
	 * opens the database.
	 */
	public final Database getQuoteDatabase() {
		if (quoteDatabase == null) {
			quoteDatabase = new Database();
			quoteDatabase.setTableType(Database.CACHED_TABLES);
		}
		return quoteDatabase;
	}

	/**
	 * Takes the first variant of the given floor whose item's category identifier is WoodenFloor;
	 * only then is it made the selector's default and the given floor selected. No variants or no
	 * match leaves the selector unchanged.
	 */
	public final void selectDefaultFloor(FloorEntry defaultParquet) {
		FloorEntry parquetFromIlf = null;
		final VariantTable ilfTable = this.catalog.getVariantTable();
		FloorEntry[] variants;
		if ((variants = ilfTable.getVariants(defaultParquet)) != null) {
			ProjectItem ilfEntry;
			for (int i = 0; i < variants.length; i++) {
				if ((ilfEntry = ilfTable.getItem(variants[i])) != null
						&& ilfEntry.getCategory().getIdentifier()
								.equals("WoodenFloor")) {
					parquetFromIlf = variants[i];
					break;
				}
			}
		}

		if (parquetFromIlf != null) {
			patternSelector.setDefaultFloor(parquetFromIlf);
			patternSelector.select(defaultParquet, true);
		}
	}

	/**
	 * In arcon mode exit is always allowed after closing the connection; otherwise unsaved changes
	 * lead to the save prompt.
	 */
	@Override
	protected final boolean canExit() {
		if (arconMode) {
			arconConnection.closeConnection();
			return true;
		} else if (documentHistory.isSaved()) {
			return super.canExit();
		} else {
			return confirmSaveBeforeClose();
		}
	}

	/**
	 * Yes saves, with save-as when untitled, and returns whether that worked; Cancel or closing
	 * the dialog returns false; No returns true and the changes are dropped.
	 */
	public final boolean confirmSaveBeforeClose() {
		if (documentHistory.isSaved()) {
			return true;
		} else {
			int answer = JOptionPane.showConfirmDialog(getFrame(),
					getString("CloseAction.save.message"), getString("MESSAGE"),
					JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE);
			if (answer == JOptionPane.YES_OPTION) {
				return saveOrSaveAs();
			} else if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Clears patterns, room objects and the quote, then resets title and history; with
	 * askIfSaveNeeded false, unsaved changes are dropped without a prompt.
	 */
	public final void newDocument(boolean askIfSaveNeeded) {
		if (askIfSaveNeeded && !confirmSaveBeforeClose())
			return;

		patternModel.getPatterns().removeAllElements();
		viewer.clear();
		quoteWorkspace.clear();

		setCurrentFile(null);
		documentHistory.discardAllEdits();
		documentHistory.setSaved();
	}

	/**
	 * Aborts when the user cancels the save prompt; otherwise the base class closes the document.
	 */
	@Override
	public final void closeDocument() {
		// the user may save the content first
		if (!confirmSaveBeforeClose())
			return;

		super.closeDocument();
	}

	/**
	 * The quote is looked up again by id, so the stored record rather than the passed object is
	 * shown. Its XML path is resolved in the application folder and loaded with flags 3, replacing
	 * patterns and room objects. A null quote, null id or unknown id returns false.
	 */
	public final boolean loadQuote(Assignment quote) {
		boolean exit = false;
		if (quote != null && quote.getId() != null
				&& (quote = quoteDatabase.getQuoteTable().find(
						quote.getId())) != null) {
			String filename = quote.getXmlPath();

			if (filename != null && filename.length() > 0) {
				File targetFile = new File(AppFolders.getPath(
						35, filename));
				loadDocument(targetFile, 3);
			}
			quoteWorkspace.showQuote(quote);
			exit = true;
		}
		return exit;
	}

	/**
	 * The root element name picks the loader: floorstudio uses loadDocument, offer uses
	 * loadXmlDocument, and flat imports via FlatImporter when License.enable_oa is true and
	 * returns at once, skipping recent files and history. An unlicensed flat file or unknown type
	 * ends with ok false.
	 */
	@Override
	public final boolean openFile(File file) {
		String type = getDocumentType(file, new HashMap());
		boolean ok = false;
		if ("floorstudio".equalsIgnoreCase(type)) {
			ok = loadDocument(file, 3);
		} else if ("offer".equalsIgnoreCase(type)) {
			ok = loadXmlDocument(file, 3);
		} else if ("flat".equalsIgnoreCase(type)) {
				String p;
				// only load, if room-planner license can be found
				if (Boolean.valueOf(
						p = ApplicationConfig
								.getProperty("License.enable_oa"))
						.booleanValue()) {
					FlatImporter oa = new FlatImporter(this);
					if (!oa.importFile(file, false)) {
						ErrorReporter.showLoadError(file,
								null);
						return false;
					}
					return true;
				}
		} else { // unknown file type
			ErrorReporter.showUnknownType(file);
		}
		// The file is added to the recent list even when loading failed.
		if (file != null) {
			((MenuBuilder) getActionBuilder()).getRecentFiles().addRecentFile(file);
		}
		if (ok) {
			setCurrentFile(file);
		} else {
			setCurrentFile(null);
		}
		// History is emptied and marked saved after every open, successful or not.
		documentHistory.discardAllEdits();
		documentHistory.setSaved();
		return ok;
	}

	/**
	 * Reads UTF-8 XML, gunzipped when the name ends in .gz, through parseDocument. A
	 * DocumentVersionException wrapped as cause gets its own message; every other failure shows a
	 * load error. Messages collected while converting are shown afterwards, even on success.
	 */
	public final boolean loadDocument(File file, int loadFlags) {
		boolean ok = false;
		MessageLog messageLog = new MessageLog();
		InputStream in = null;
		Reader r = null;
		try {
			in = new FileInputStream(file);
			if (file.getName().toLowerCase().endsWith(".gz")) {
				in = new GZIPInputStream(in, 65536);
			}
			r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			// parseDocument applies the content directly to patternModel and viewer, so a failure
			// part way leaves partial content in place.
			ok = parseDocument(r, null, loadFlags, messageLog);
		} catch (CannotResolveClassException e) {
			ErrorReporter.showLoadError(file, e);
			log.log(Level.SEVERE, "Can't load " + file, e);
		} catch (Exception e) {
			// Version errors arrive wrapped in another exception, so the cause is inspected.
			if (e.getCause() != null && e.getCause() instanceof DocumentVersionException) {
				DocumentVersionException dve = (DocumentVersionException) e.getCause();
				ErrorReporter.showVersionError(file, dve);
				log.log(Level.SEVERE, "Can't load " + file, dve);
			}
			else {
				ErrorReporter.showLoadError(file, e);
				log.log(Level.SEVERE, "Can't load " + file, e);
			}
		}
		// Closing the innermost stream also releases the file even though the reader was not
		// closed.
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				log.log(Level.SEVERE, "Can't close", e);
			}
		}
		if (messageLog.size() > 0) {
			ErrorReporter.showMessages(file, messageLog);
		}
		return ok;
	}

	/**
	 * @param r
	 *            either r or doc must be specified
	 * @param doc
	 *            either r or doc must be specified
	 * @param loadFlags
	 *            1 replaces the patterns, 2 replaces the room objects
	 * @return true
	 */
	private boolean parseDocument(Reader r, Document doc, int loadFlags,
			MessageSink messageLog) {
		// Bit 1 replaces patterns and bit 2 room objects, so 3 does both; loadFlags 2 keeps the
		// current pattern list and clears the viewer.
		boolean replacePatterns = ((loadFlags & 1) > 0);
		boolean replaceObjects = ((loadFlags & 2) > 0);
		if (replacePatterns) {
			patternModel.getPatterns().removeAllElements();
		}
		if (replaceObjects) {
			viewer.clear();
		}
		XStream xs = XMLUtilities.createXStream();
		// The flags decide whether the converters receive the pattern model and the viewer.
		configureXStream(xs, replacePatterns, replaceObjects, messageLog);

		SimpleDocument document = null;
		// Exactly one source is used: the reader when given, otherwise the DOM document.
		if (r != null) {
			document = (SimpleDocument) xs.fromXML(r);
		} else {
			document = (SimpleDocument) xs.unmarshal(new DomReader(doc));
		}

		if (replaceObjects && !replacePatterns) {
			// a room read without its patterns: its regions' indexes point into no list of theirs
			Object[] objects = viewer.getObjects().toArray();
			for (int i = 0; i < objects.length; i++) {
				if (objects[i] instanceof FloorRegion)
					((FloorRegion) objects[i]).setPattern(Integer.valueOf(-1));
			}
		}
		// an open construction workspace shows the floor laid with the patterns read
		if (patternRefresher != null && "construction".equals(getCurrentWorkspace()))
			patternRefresher.refresh();
		// Each Assignment in the document is shown in the quote workspace in turn, so with several
		// the last one stays shown.
		if (document != null) {
			List documentObjects = document.getObjects();
			for (int i = 0; i < documentObjects.size(); i++) {
				Object documentObject;
				if ((documentObject = documentObjects.get(i)) instanceof Assignment) {
					quoteWorkspace.showQuote((Assignment) documentObject);
				}
			}
		}
		// Always true; failures surface as exceptions to the caller.
		return true;
	}

	/**
	 * Registers the root alias, the document converter, a 4.0 profile for patterns, the viewer
	 * converter and the quote aliases. Loading and saving share this setup, so any new element
	 * type must be registered here to be both written and read.
	 */
	private void configureXStream(XStream xs, boolean addPatterns,
			boolean addObjects, MessageSink messageLog) {
		// general floorstudio structure
		xs.alias("floorstudio", SimpleDocument.class);
		DocumentConverter docConverter = new DocumentConverter(xs);
		xs.registerConverter(docConverter);
		SafeCollectionConverter.register(xs);

		// version 4 section

		DocumentConverter.Profile v4;
		(v4 = new DocumentConverter.Profile(
				new Version("4.0"))).alias("pattern-model",
				PatternModel.class);
		// The pattern model is handed to the list converter only when addPatterns is true.
		v4.registerConverter(new PatternListConverter((addPatterns ? patternModel : null)));
		v4.alias("floor-installation", FloorInstallation.class);
		v4.registerConverter(new BorderPatternConverter());
		v4.alias("pattern-layer", PatternStrip.class);
		v4.registerConverter(new PatternLayerConverter());
		v4.alias("pattern", Pattern.class);
		v4.registerConverter(new PatternConverter());
		v4.alias("pattern-definition", PatternDefinition.class);
		v4.alias("item", PatternItem.class);
		v4.registerConverter(new PatternDefinitionConverter(this.catalog,
				TextureDatabase.getInstance(), patternManager, messageLog,
				new DefaultMessageResources(ApplicationConfig.current)));
		docConverter.addProfile(v4);

		// EroomViewer (2D data)
		final EroomViewerConverter eConverter;
		(eConverter = new EroomViewerConverter(
				((addObjects) ? viewer : null)))
				.setupXStream(xs);

		// Quote elements and their parts are registered on the XStream itself, outside the 4.0
		// profile.
		xs.alias("Quote", Assignment.class);
		xs.registerConverter(new AssignmentConverter());
		xs.alias("Customer", ContactInfo.class);
		xs.alias("BuildingProject", BuildingProject.class);
		xs.alias("SalesRepresentative", Individual.class);
		// Calling getQuoteDatabase here opens the database on first use.
		xs.registerConverter(new QuoteRecordConverter(getQuoteDatabase(),
				messageLog,
				new DefaultMessageResources(ApplicationConfig.current)));
		xs.alias("Section", QuoteSection.class);
		xs.registerConverter(new SectionConverter());
		xs.alias("QuoteLine", LineItem.class);
		xs.alias("FSQuoteLine", FloorQuoteLine.class);
		xs.registerConverter(new QuoteLineConverter());
	}

	/**
	 * Parses with the package's own Parser, transforms the result into a fresh DOM through
	 * DocumentTransformer and reads that DOM with parseDocument.
	 */
	private boolean loadXmlDocument(File file, int loadFlags) {
		boolean ok = false;
		MessageLog messageLog = new MessageLog();
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			// Plain files get a 64 KiB buffer; the gzip stream has its own buffer of the same
			// size.
			if (file.getName().toLowerCase().endsWith(".gz")) {
				in = new GZIPInputStream(in, 65536);
			} else {
				in = new BufferedInputStream(in, 65536);
			}
			// The flags passed on are fixed at 3, independent of the loadFlags argument.
			final int flags = 3;
			Parser parser = new Parser();

			com.belretra.xml.Document xmlDoc = parser.parse(in);

			DocumentBuilderFactory builderFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			Document w3Doc = builder.newDocument();

			DomWriter writer = new DomWriter(w3Doc);

			// The transformer writes the parsed document into the DOM through the DomWriter, which
			// parseDocument then unmarshals.
			DocumentTransformer transformer = new DocumentTransformer();
			transformer.transform(xmlDoc, writer);

			ok = parseDocument(null, w3Doc, flags, messageLog);
		} catch (Exception e) {
			ErrorReporter.showLoadError(file, e);
			log.log(Level.SEVERE, "Can't load " + file, e);
		}
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				log.log(Level.SEVERE, "Can't close", e);
			}
		}
		if (messageLog.size() > 0) {
			ErrorReporter.showMessages(file, messageLog);
		}
		return ok;
	}

	/**
	 * Returns the type of the document, normally the name of the root element
	 * 
	 * @param file
	 *            an existing file
	 * @return the type of the document
	 */
	public final String getDocumentType(File file, Map properties) {
		// Opens the file, gunzipped for .gz, as UTF-8 and returns the first element's local name
		// with its attributes copied into properties. Any error is logged and null returned, which
		// openFile treats as an unknown type.
		String documentType = null;
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			if (file.getName().toLowerCase().endsWith(".gz")) {
				in = new GZIPInputStream(in, 65536);
			}
			Reader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			documentType = readRootElement(r, properties);
			r.close();
		} catch (Exception e) {
			log.log(Level.SEVERE, "Can't get type of file '" + file + "'",
					e);
			try {
				if (in != null)
					in.close();
			} catch (IOException ioe) {
				// ignored
			}
		}
		return documentType;
	}

	/**
	 * Reads and XML file until the root element is found without validating the
	 * document.
	 * 
	 * @param r
	 *            the reader providing the XML source
	 * @return the root element
	 * @throws javax.xml.stream.XMLStreamException
	 *             if an error occurs reading the file
	 */
	private static String readRootElement(Reader r, Map properties)
			throws XMLStreamException {
		// Pulls events only until the first start element, so even a large document is read only
		// up to its root.
		String rootElement = null;
		XMLInputFactory factory = XMLInputFactory.newInstance();
		// DTD support and external entities are switched off, so only the document's own text is
		// read.
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES,
				Boolean.FALSE);
		XMLStreamReader sr = factory.createXMLStreamReader(r);
		// An empty document returns null.
		while (sr.hasNext()) {
			if (sr.getEventType() == XMLStreamReader.START_ELEMENT) {
				rootElement = sr.getLocalName();
				if (properties != null) {
					for (int i = 0; i < sr.getAttributeCount(); i++) {
						properties.put(sr.getAttributeLocalName(i), sr
								.getAttributeValue(i));
					}
				}
				break;
			} else {
				sr.next();
			}
		}
		sr.close();
		return rootElement;
	}

	/**
	 * With a current file, saves there; otherwise asks for a name through saveAs.
	 */
	public final boolean saveOrSaveAs() {
		boolean ok = false;
		if (currentFile != null) {
			ok = save(currentFile);
		} else {
			ok = saveAs();
		}
		return ok;
	}

	/**
	 * Adds the file to the recent list only after a successful save-as that left a current file.
	 */
	@Override
	public final boolean saveAs() {
		boolean ok = false;
		if ((ok = super.saveAs()) && currentFile != null) {
			((MenuBuilder) getActionBuilder()).getRecentFiles().addRecentFile(currentFile);
		}
		return ok;
	}

	/**
	 * Writes patternModel, viewer and the current quote, in that order, as one document, gzipped
	 * when the name ends in .gz. Closing the writer closes the file chain; true only when
	 * marshalling completed.
	 */
	public final boolean saveDocument(File file) {
		boolean ok = false;
		OutputStream out = null;
		Writer w = null;
		try {
			out = new FileOutputStream(file);
			if (file.getName().toLowerCase().endsWith(".gz")) {
				out = new GZIPOutputStream(out, 65536);
			}
			w = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));

			// A fresh XStream with the same configuration as loading keeps the written form
			// readable by parseDocument.
			XStream xs = XMLUtilities.createXStream();
			configureXStream(xs, true, true,
					new MessageLog());

			// The part order here is the order in which the file lists them.
			SimpleDocument doc = new SimpleDocument();
			doc.add(patternModel);
			doc.add(viewer);
			doc.add(quoteWorkspace.getQuote());
			xs.marshal(doc, XMLUtilities.createWriter(w));
			ok = true;
		} catch (DocumentVersionException e) {
			ErrorReporter.showVersionError(file, e);
			log.log(Level.SEVERE, "Can't save " + file, e);
		} catch (Exception e) {
			ErrorReporter.showSaveError(file, e);
			log.log(Level.SEVERE, "Can't save " + file, e);
		}
		if (w != null) {
			try {
				w.close();
			} catch (IOException e) {
				log.log(Level.SEVERE, "Can't close", e);
			}
		}
		return ok;
	}

	public final void importModule(File file) {
		// First test module
		ModuleInstaller ms = new ModuleInstaller();
		// A failed install shows an error and stops; on success only a restart notice is shown.
		if (!ms.install(file)) {
			JOptionPane.showMessageDialog(getFrame(),
					getString("ModuleImportAction.error"), getString("MESSAGE"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		JOptionPane
				.showMessageDialog(
						getFrame(),
						getString("ModuleImportAction.restart.text"),
						getString("ModuleImportAction.restart.title"),
						JOptionPane.PLAIN_MESSAGE);
	}

	/**
	 * Start folder is B3DClient.currentPath, else user.dir unless user folder mode is active, in
	 * which case the start path stays null.
	 */
	public final void exportWrl() {
		String currentPath;
		if ((currentPath = ApplicationConfig
				.getProperty("B3DClient.currentPath")) == null
				&& !AppFolders.isUserFolderMode()) {
			currentPath = System.getProperty("user.dir");
		}
		SaveFileChooser fileChooser;
		(fileChooser = new SaveFileChooser(currentPath))
				.setFileFilter(new FileExtensionFilter("wrl",
						getString("ParkettstudioClient.wrlFilter")));

		fileChooser.setDialogTitle(getString("ExportAction.text"));

		File selectedFile;
		int returnVal;
		// Export runs only when the user approves and a target file is returned.
		if ((returnVal = fileChooser.showSaveDialog(getFrame())) == JFileChooser.APPROVE_OPTION
				&& (selectedFile = fileChooser.getTargetFile()) != null) {
			setFrameCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			String selectedFileString = selectedFile.toString();
			WrlExporter wrlFactory = new WrlExporter(browser);
			wrlFactory.export(selectedFileString);
			// The chosen file's full path is stored as the next start path.
			ApplicationConfig.setProperty(
					"B3DClient.currentPath", selectedFile
							.toString());
			setFrameCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Shows the offer dialog and handles everything needed for printing the
	 * offer.
	 * 
	 * @return the result of the dialog
	 */
	public final boolean showOfferDialog(int defaultId) {
		// A non-negative defaultId presets the offer; after OK the grid is hidden in the quote
		// workspace and, with X3D, the offer is applied to the quote.
		final OfferDialog offerDialog = new OfferDialog(B3DClient.instance.getFrame(),
				this);
		if (defaultId >= 0) {
			OfferDialog.setDefaultOffer(defaultId);
		}
		if (offerDialog.showDialog()) {
			if ("quote".equals(getCurrentWorkspace())) {
				viewer.setGrid(false, false, null);
			}
			if (x3dEnabled) {
				quoteWorkspace.applyOffer(offerDialog.getOffer());
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The dialog is modal; its properties are null after a cancel, and otherwise hold the shape,
	 * variant and generate choices.
	 */
	public final void runWizard() {
		final WizardDialog wizardDialog = new WizardDialog(getFrame(),
				getString("WizardDialog.title"), true);
		wizardDialog.getNextButton().setText(getString("NEXT"));
		wizardDialog.getBackButton().setText(getString("BACK"));
		wizardDialog.getFinishButton().setText(getString("FINISH"));
		wizardDialog.getCancelButton().setText(getString("CANCEL"));
		wizardDialog.getBackButton().setEnabled(false);
		wizardDialog.getFinishButton().setEnabled(false);

		// add wizard step panes
		wizardDialog.addStep(new IntroStep(getString("Wizard.intro.description"),
				getImage(getString("Wizard.intro.icon"))));
		wizardDialog.addStep(new ShapeStep());
		wizardDialog.addStep(new DimensionsStep());
		wizardDialog.addStep(new OpeningsStep());
		wizardDialog.addStep(new SummaryStep());
		wizardDialog.pack();

		// center the wizard step box in main window
		WindowUtils.center(wizardDialog);
		// Blocks until the modal dialog closes.
		wizardDialog.setVisible(true);

		// if the wizard was cancelled there are no properties
		if (wizardDialog.properties == null)
			return;

		// create room with parameters
		String shape = (String) wizardDialog.properties.get("Shape");
		// The variant defaults to 0 when absent; Integer.valueOf throws on a non-numeric value.
		String variant = (String) wizardDialog.properties.get("Variant");
		int variantNum = 0;
		if (variant != null)
			variantNum = Integer.valueOf(variant).intValue();

		Boolean generate = (Boolean) wizardDialog.properties.get("Generate");
		boolean generateRooms = true;
		if (generate != null)
			generateRooms = generate.booleanValue();
		// The chosen shape's object is stored under its own name in the properties.
		RoomShape roomShape = (RoomShape) (wizardDialog.properties.get(shape));
		roomShape.setVariant(variantNum);

		double[][] roomPolygon;
		roomPolygon = roomShape.getWallPolygon();
		RoomGenerator generator = new RoomGenerator(this, roomPolygon, generateRooms);
		// The generator is started with start() here, whereas processArConArea calls run() on its
		// own thread.
		generator.start();
	}

	/**
	 * A 6 by 8 inch page at Report.dpi, default 75, is tried as portrait and as landscape; the
	 * larger allowed scale wins and reportSwapped records landscape. At 75 dpi, 450x600 is tried
	 * then 600x450; if landscape allows 1.2 and portrait 0.9, reportSwapped is true and 1.2 is
	 * returned.
	 */
	public final double computeReportScale() {
		// capture images before to avoid dividing by zero
		viewer.captureRepresentations(true);

		// A non-numeric Report.dpi throws NumberFormatException.
		String dpiStr = ApplicationConfig.getProperty("Report.dpi");
		reportDpi = dpiStr != null ? Double.valueOf(dpiStr)
				.doubleValue() : 75.0;
		// The int cast truncates, so 96 dpi gives 576 by 768 pixels.
		reportWidthPx = (int) (6.0 * reportDpi);
		reportHeightPx = (int) (8.0 * reportDpi);

		double maxPortraitScale, maxLandscapeScale;
		maxPortraitScale = viewer.getMaxImageScale(reportWidthPx, reportHeightPx,
				reportDpi);
		maxLandscapeScale = viewer.getMaxImageScale(reportHeightPx, reportWidthPx,
				reportDpi);

		// Ties favour portrait, since the comparison is strict.
		reportSwapped = maxPortraitScale < maxLandscapeScale;
		reportMaxScale = (reportSwapped) ? maxLandscapeScale
				: maxPortraitScale;

		// release the captured images again
		viewer.captureRepresentations(false);

		return reportMaxScale;
	}

	/**
	 * Ignores the call while a report is running; otherwise marks one running and starts a new
	 * ReportThread.
	 */
	public final void startReport(OfferItem offerItem, boolean paintGrid,
			boolean planProjection, boolean offer) {
		if (reportRunning) {
			return;
		}
		reportRunning = true;

		ReportThread reportThread;
		(reportThread = new ReportThread(this, offerItem, paintGrid,
				planProjection, offer)).start();
	}

	/**
	 * Pushes viewerScale into every control except the caller: the field as percent, the viewer,
	 * and the zoom slider on a log scale between min/1000 and max/1000. A slider of 100 to 16000
	 * spans 0.1 to 16, so the factor is ln(160)/15900 and scale 1 maps to about 100 + 7214 = 7314.
	 */
	private void synchronizeScale(Object caller, double viewerScale) {
		if (caller != scaleField) {
			final UnitValue scaleValue;
			(scaleValue = new UnitValue(Percent.getUnit()))
					.setAmount(new BigDecimal(viewerScale * 100.0));
			scaleField.setValue(scaleValue);

			// restore default field color
			scaleField.setFieldColor(true);
		}
		if (caller != viewer) {
			viewer.setScale(viewerScale);
		}

		if (caller != zoomSlider) {
			final double sliderMin = zoomSlider.getMinimum();
			final double scaleMin = sliderMin / 1000.0;
			// The factor is computed once and cached; if the slider maximum is not above its
			// minimum it stays non-positive and the slider is left alone.
			if (logScaleFactor <= 0.0) {
				final double sliderMax = zoomSlider.getMaximum();
				final double scaleMax = sliderMax / 1000.0;
				if (sliderMax > sliderMin) {
					logScaleFactor = Math.log(scaleMax / scaleMin)
							/ (sliderMax - sliderMin);
				}
			}
			// The int cast truncates the slider position toward zero.
			if (logScaleFactor > 0.0) {
				zoomSlider.setValue((int) (Math.log(viewerScale / scaleMin)
						/ logScaleFactor + sliderMin));
			}
		}
	}

	/**
	 * Reacts only to the scale field; other sources are ignored.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == scaleField) {
			if (scaleUpdating)
				return;
			scaleUpdating = true;

			final UnitValue uv = scaleField.getValue();
			// The percent amount is divided by 100, so 150% becomes a viewer scale of 1.5.
			final double viewerScale = Percent.getSettings().toNumber(uv)
					.doubleValue() / 100.0;

			synchronizeScale(scaleField, viewerScale);
			scaleUpdating = false;
		}
	}

	/**
	 * Forwards a change made in the viewer to the field and slider unless a synchronisation is
	 * already running.
	 */
	@Override
	public void viewerScaleChanged(double viewerScale) {
		if (scaleUpdating)
			return;
		scaleUpdating = true;
		synchronizeScale(viewer, viewerScale);
		scaleUpdating = false;
	}

	/**
	 * Converts the slider value back to a scale, the inverse of synchronizeScale's mapping.
	 */
	@Override
	public final void zoomChanged(ZoomEvent event) {
		final double sliderValue;
		if (scaleUpdating)
			return;

		scaleUpdating = true;
		sliderValue = event.getZoom();

		final double sliderMin = zoomSlider.getMinimum();
		final double scaleMin = sliderMin / 1000.0;
		if (logScaleFactor <= 0.0) {
			final double sliderMax = zoomSlider.getMaximum();
			final double scaleMax = sliderMax / 1000.0;
			if (sliderMax > sliderMin) {
				logScaleFactor = Math.log(scaleMax / scaleMin)
						/ (sliderMax - sliderMin);
			}
		}
		if (logScaleFactor > 0.0) {
			// Inverse mapping: with slider range 100 to 16000, position 7314 gives about 0.1 times
			// e to the 2.3026, roughly 1.0.
			final double scale = scaleMin * Math.exp((sliderValue - sliderMin)
					* logScaleFactor);
			synchronizeScale(zoomSlider, scale);
		}
		scaleUpdating = false;
	}

	/**
	 * A null file shows the untitled name in the title; saveOrSaveAs then asks for a name.
	 */
	public final void setCurrentFile(File file) {
		this.currentFile = file;
		String filename;
		if (file != null) {
			filename = file.toString();
		} else {
			filename = getString("NewAction.untitled");
		}
		updateTitle(filename);
	}

	public final void updateTitle(String filename) {
		getFrame().setTitle(getString("Application.title") + " - " + filename);
	}

	/**
	 * A successful write updates the current file and marks history saved; a failure forgets the
	 * current file so the next save asks for a name.
	 */
	@Override
	public final boolean save(File file) {
		boolean ok;
		if (ok = saveDocument(file)) {
			setCurrentFile(file);
			documentHistory.setSaved();
		} else {
			setCurrentFile(null);
		}
		return ok;
	}

	public final ViewController getX3dViewer() {
		return x3dViewer;
	}

	public final void showWaitCursor() {
		setFrameCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public final void showDefaultCursor() {
		setFrameCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	public final Container getViewerContainer() {
		return viewerContainer;
	}

	/**
	 * Collects floor regions whose object data is a non-empty Vector; returns an empty list when
	 * the viewer is null.
	 */
	public final List getFloorRegionsWithData() {
		ArrayList flrs = new ArrayList();
		if (viewer != null) {
			List objects = viewer.getObjects();
			FloorRegion flr;
			Vector tmpVector;
			for (int i = 0; i < objects.size(); i++) {
				final RoomObject object;
				if ((object = (RoomObject) objects.get(i)) instanceof FloorRegion
						&& (tmpVector = (Vector) (flr = (FloorRegion) object)
								.getObjectData()) != null
						&& !tmpVector.isEmpty()) {
					flrs.add(flr);
				}
			}
		}
		return flrs;
	}

	/**
	 * Rotates an image by 90 degrees counterclockwise.
	 * 
	 * @param gc
	 *            the configuration used to create the rotated image
	 * @param image
	 *            the image to be rotated
	 * @return rotated image
	 */
	public static BufferedImage rotateImage(GraphicsConfiguration gc,
			Image image) {
		// Destination width and height are swapped relative to the source.
		BufferedImage dst = gc.createCompatibleImage(
				image.getHeight(null), image.getWidth(null), Transparency.TRANSLUCENT);
		// The transform maps (x, y) to (y, w - x); for a 100x50 image, (0,0) lands at (0,100) and
		// (100,0) at (0,0), turning it counterclockwise.
		int w = image.getWidth(null);
		// anti clockwise
		AffineTransform at = new AffineTransform(0.0F, -1, 1.0F, 0.0F, 0.0F, w);
		Graphics2D g = (Graphics2D) dst.getGraphics();
		g.drawImage(image, at, null);
		g.dispose();
		return dst;
	}

	// interface ArconObserver ---------------------------------------------------------------

	@Override
	public boolean showApplication(boolean showing) {
		// Always reports success after setting the frame's visibility, raising it when shown.
		System.out.println("showApplication " + showing);
		this.getFrame().setVisible(showing);
		if (showing) {
			getFrame().toFront();
		}
		return true;
	}

	/**
	 * Queues an exit on the event thread, waits two seconds, then ends the process through the
	 * native helper with status 0.
	 */
	@Override
	public boolean processArConExit() {
		log.info("FloorStudio: received ArCon exit signal, quitting.");
		SwingUtilities.invokeLater(new ExitTask(this));
		try {
			Thread.sleep(2000);
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
		log.info("FloorStudio: Thread still running, calling exitProcess!");
		Win32 w32;
		(w32 = Win32.getInstance()).exitProcess(0);
		return true;
	}

	/**
	 * Turns received floor outlines into a room, lets the user edit it unless byArea, lays parquet
	 * in every floor region and returns the bars in data. Representations are off while byArea and
	 * restored afterwards; viewer updates are on only during user editing and at the end.
	 */
	@Override
	public boolean processArConArea(ArconData data, boolean byArea) {
		final RepresentationFactory rFactory;
		boolean createRep2D, createRep3D, result = true;
		// Viewer updates stay off while the room is built from the received data.
		viewer.setRepresentationUpdateEnabled(false);

		// save old representation settings
		rFactory = RepresentationFactory.getInstance();
		createRep2D = rFactory.isCreateRepresentation2D();
		createRep3D = rFactory.isCreateRepresentation3D();
		if (byArea) {
			rFactory.setCreateRepresentation2D(false);
			rFactory.setCreateRepresentation3D(false);
		}

		boolean hasFloorArea = (data.floorArea != null);
		if (hasFloorArea) {
			// floorArea holds flat x,y pairs per ring; each becomes a point list with y negated,
			// so {1,2,3,4} gives (1,-2) and (3,-4). An odd trailing value is dropped by the
			// halving.
			double[][][] regions = new double[data.floorArea.length][][];
			int points;
			for (int i = 0, j, y; i < data.floorArea.length; i++) {
				points = data.floorArea[i].length / 2;
				regions[i] = new double[points][2];
				for (j = 0; j < points; j++) {
					y = (j << 1);
					regions[i][j][0] = data.floorArea[i][y];
					regions[i][j][1] = -data.floorArea[i][y + 1];
				}
			}
			// The first ring becomes the wall outline, transposed into one row of x and one row of
			// y values for RoomGenerator.
			int iterLen = regions[0].length;
			double[][] iterRegion = new double[2][iterLen];
			for (int i = iterLen - 1; i >= 0; i--) {
				iterRegion[0][i] = regions[0][i][0];
				iterRegion[1][i] = regions[0][i][1];
			}
			RoomGenerator generator = new RoomGenerator(this, iterRegion, false);
			generator.run(); // built before the regions are read below

			Region roomArea;
			// With more than one ring, a region built from all rings gives a path for the first
			// floor region found only.
			if (regions.length > 1
					&& (roomArea = Region.fromRings(regions)) != null) {
				Path path = PathUtilities.fromArea(roomArea)[0];
				Iterator iter = viewer.getObjects().iterator();
				Object roomObject;
				FloorRegion floorRegion;
				while (iter.hasNext()) {
					if ((roomObject = iter.next()) instanceof FloorRegion) {
						floorRegion = (FloorRegion) roomObject;
						floorRegion.setPath(path);
						floorRegion.update();
						break;
					}
				}
			}
		}
		// Objects are enabled in both modes before editing or laying starts.
		this.setRoomObjectsEnabled(true);
		if (!byArea) {
			viewer.setRepresentationUpdateEnabled(true);
			this.showArconOverlay(false);
		}

		boolean userIntervention = false;
		// Blocks until setArconResult is called; a false result counts as user intervention and
		// skips parquet generation.
		if (!byArea) {
			userIntervention = !this.waitForArconResult(); // finishEditing sends true
		}

		Vector barData = null;
		int barCount = 0, faceNameCount = 0;

		// The list is created in both cases, so an intervention leaves it empty and the result
		// false.
		barData = new Vector();
		if (!userIntervention) {
			Iterator iter = viewer.getObjects().iterator();
			Object roomObject;
			FloorRegion flrRgn;
			Object[] stripData;
			while (iter.hasNext()) {
				if ((roomObject = iter.next()) instanceof FloorRegion) {
					flrRgn = (FloorRegion) roomObject;
					if (byArea) {
						flrRgn.setShowRegionMessages(false);
					}
					// Each region is marked for rebuild, cleared and laid again, then its bar data
					// collected: element 0 holds node arrays, element 1 face names, element 2
					// per-node indexes into those names.
					flrRgn.getBoden().setRebuildRequired(true);
					flrRgn
							.clearParquet();
					flrRgn
							.doUpdateParquet();
					if ((stripData = (flrRgn.getBoden()).getBarData()) != null) {
						barData.add(stripData);
						barCount += ((float[][]) stripData[0]).length;
						faceNameCount += ((String[]) stripData[1]).length;
					}
				}
			}
		}
		// restore wait cursor
		if (!byArea) {
			this.showArconOverlay(true);
			viewer.setRepresentationUpdateEnabled(false);
		}

		// Flattens all regions into data.bars and data.barTextureIndex with face names merged in
		// first-seen order; regions named {a,b} and {b,c} map to indexes {0,1} and {1,2}, and
		// textureNames becomes {a,b,c}.
		if (result = barData.size() != 0) {
			Vector faces = new Vector(faceNameCount);
			data.barTextureIndex = new int[barCount];
			data.bars = new float[barCount][];
			int k = 0;
			for (Enumeration en = barData.elements(); en.hasMoreElements();) {
				// convert strip data
				final String[] names;
				final Object[] quadInfo;
				final float[][] nodes = (float[][]) (quadInfo = (Object[]) en
						.nextElement())[0];
				final int newFaces[] = new int[(names = (String[]) quadInfo[1]).length];
				int[] quads = (int[]) quadInfo[2];

				// build face list
				for (int j = 0; j < names.length; j++) {
					newFaces[j] = faces.indexOf(names[j]);
					if (newFaces[j] == -1) { // not found
						newFaces[j] = faces.size();
						faces.add(names[j]);
					}
				}
				// fill in bar and faces information
				for (int j = 0; j < nodes.length; j++) {
					// quads[j] picks node j's region-local name, translated to its global index.
					data.barTextureIndex[k] = newFaces[quads[j]];
					data.bars[k] = nodes[j];
					k++;
				}
			}
			// build texture name list
			data.textureNames = (String[]) Utilities
					.toArray(faces, String.class);
		}

		// reset the application state
		this.newDocument(false);

		// Representation creation is restored only when it was turned off for byArea.
		if (byArea) {
			rFactory.setCreateRepresentation2D(createRep2D);
			rFactory.setCreateRepresentation3D(createRep3D);
		}
		viewer.setRepresentationUpdateEnabled(true);

		return result;
	}

	/**
	 * Resets the result and waits on the lock, which releases it so setArconResult can enter and
	 * notify. An interrupt restores the flag and returns the current value.
	 */
	private boolean waitForArconResult() {
		synchronized (arconLock) {
			arconResult = false;
			try {
				arconLock.wait();
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
			}
		}
		return arconResult;
	}

	/**
	 * Stores the result and wakes one waiting thread; finishEditing passes true in arcon mode.
	 */
	public final void setArconResult(boolean result) {
		synchronized (arconLock) {
			this.arconResult = result;
			arconLock.notify();
		}
	}

}
