/*
 * Builds the tool palette tree: a root with a "Tools" group holding the default element and a
 * divider, then a "Shapes" group of six tool actions. Each action pairs a label, a description, a
 * shape class and a ToolFactory for that same class. The last four take their texts from the
 * application's localisation through getString, falling back to the given English, and their icons
 * from files through loadImage. All members are static.
 */
package esign;

import com.belretra.util.ApplicationConfig;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

/**
 * Class containing methods to build a palette.
 */
public final class ToolPaletteFactory
{
    // statische Variablen -------------------------------------------------------

    private static Logger log = Logger.getLogger("com.belretra.photo_fx.ShapesEditorPaletteFactory");

    // Constructors --------------------------------------------------------------
    private ToolPaletteFactory()
    {
        // Private, so the class is never instantiated and is used only through its static methods.
        super();
    }

    /**
     * Create a palette with a default entry
     *
     * @return the root of the palette
     */
    public static PaletteRoot buildToolTree()
    {

        PaletteRoot root = new PaletteRoot();

        PaletteGroup controls = new PaletteGroupNode("Tools");
        DefaultElement defaultTool = new DefaultElement();
        controls.addChild(-1, defaultTool);
        // The same default element is both a child of the Tools group and the root's default.
        root.setDefaultElement(defaultTool);
        Divider divider = new Divider();
        controls.addChild(-1, divider);
        // Tools is added to the root before Shapes.
        root.addChild(-1, controls);

        PaletteGroup shapes = new PaletteGroupNode("Shapes");

        // The two overlay actions use fixed texts and pass null for the image.
        ToolAction ellipseOverlay = new ToolAction("EllipseOverlay",
                                            "Create an elliptical overlay shape",
                                            EllipseOverlayShape.class,
                                            new ToolFactory(EllipseOverlayShape.class),
                                            null, null);
        shapes.addChild(-1, ellipseOverlay);

        ToolAction rectangleOverlay = new ToolAction("RectangleOverlay",
                                          "Create a rectangular overlay shape",
                                          RectangleOverlayShape.class,
                                          new ToolFactory(RectangleOverlayShape.class),
                                          null, null);
        shapes.addChild(-1, rectangleOverlay);

        // Each of these actions gets its icon from loadImage, which yields null when the file
        // cannot be read.
        ToolAction polygon = new ToolAction(getString("PhotoEditor.PolygonTool_Label", "Polygon"),
                                            getString("PhotoEditor.PolygonTool_Desc", "Create a polygon"),
                                            DiamondShape.class,
                                            new ToolFactory(DiamondShape.class),
                                            loadImage("media/actions/polygon.gif"), null);
        shapes.addChild(-1, polygon);

        ToolAction rectangle = new ToolAction(getString("PhotoEditor.RectangleTool_Label", "Rectangle"),
                                              getString("PhotoEditor.RectangleTool_Desc",
                                                        "Create a rectangular shape"),
                                              CurveBase.class,
                                              new ToolFactory(CurveBase.class),
                                              loadImage("media/actions/rectangle.gif"), null);
        shapes.addChild(-1, rectangle);

        ToolAction ellipse = new ToolAction(getString("PhotoEditor.EllipseTool_Label", "Ellipse"),
                                            getString("PhotoEditor.EllipseTool_Desc",
                                                      "Create an elliptical shape"),
                                            DefaultCurve.class,
                                            new ToolFactory(DefaultCurve.class),
                                            loadImage("media/actions/ellipse.gif"), null);
        shapes.addChild(-1, ellipse);

        ToolAction group = new ToolAction(getString("PhotoEditor.GroupTool_Label", "Group"),
                                          getString("PhotoEditor.GroupTool_Desc", "Create a group"),
                                          ContainerModel.class,
                                          new ToolFactory(ContainerModel.class),
                                          loadImage("media/actions/group.gif"), null);
        shapes.addChild(-1, group);
        root.addChild(-1, shapes);
        // A new root is built on every call.
        return root;
    }

    /**
     * Get the resource string for the given key with the given default.
     *
     * @param key          The key for which to retrieve the resource.
     * @param defaultValue The default value to use.
     */
    private static String getString(final String key, final String defaultValue)
    {
        // With no localisation configured, the default is returned without a lookup.
        if (ApplicationConfig.instance.getLocalisation() == null)
        {
            return defaultValue;
        }
        String result = ApplicationConfig.getLocalizedString(key, true);
        // A missing key, returned as null, also falls back to the default.
        return result != null ? result : defaultValue;
    }

    /**
     * Load an image from the filesystem.
     *
     * @param filePath the full path to the iconic image file.
     */
    public static Image loadImage(final String filePath)
    {
        BufferedImage image = null;
        try
        {
            // A relative path resolves against the working directory. ImageIO.read also returns
            // null, without throwing, when no installed reader can decode the file.
            image = ImageIO.read(new File(filePath));
        }
        catch (IOException e)
        {
            // The failure is logged at SEVERE and not rethrown, so the caller receives null.
            log.log(Level.SEVERE, "error loading image " + filePath, e);
        }
        return image;
    }

}
