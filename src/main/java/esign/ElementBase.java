package esign;

/**
 * The palette entry of the selection tool. Without a label it takes the marquee tool's label and
 * description from EditorLabels.
 */
public class ElementBase extends AbstractItem {

    public ElementBase(String label, String description) {
        super(label != null ? label : EditorLabels.marqueeToolLabel,
                description != null ? description : EditorLabels.marqueeNodesDescription, null, null, null);
    }

    /**
     * Sets the class of the tool this entry activates.
     */
    public final void addType(Class toolClass) {
        setToolClass(toolClass);
    }
}
