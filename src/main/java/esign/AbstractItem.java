package esign;

import java.awt.Image;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A palette entry that activates a tool (a View). The tool is made from the tool class, which
 * needs a public no-argument constructor; subclasses may make it otherwise.
 */
public class AbstractItem extends PaletteComponent {

    private static Logger log = Logger.getLogger("com.belretra.photo_fx.ToolEntry");

    private String description;
    private Image icon;
    private Image largeIcon;
    private Class toolClass;

    public AbstractItem(String label, String description, Image icon, Image largeIcon, Class toolClass) {
        super(label);
        this.description = description;
        this.icon = icon;
        this.largeIcon = largeIcon;
        this.toolClass = toolClass;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the small icon, null for none
     */
    public final Image getIconPath() {
        return icon != null ? icon : largeIcon;
    }

    public final void setIcon(Image icon) {
        this.icon = icon;
    }

    protected final void setToolClass(Class toolClass) {
        this.toolClass = toolClass;
    }

    /**
     * @return a new tool of the tool class; null without a tool class or when it cannot be made
     */
    public View createView() {
        if (toolClass == null) {
            return null;
        }
        try {
            return (View) toolClass.newInstance();
        } catch (Exception e) {
            log.log(Level.SEVERE, "cannot create tool " + toolClass.getName(), e);
            return null;
        }
    }
}
