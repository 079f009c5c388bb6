package esign;

/**
 * Localised texts of the editor's tools and actions, set by the editor before it builds its
 * palette and actions.
 */
public final class EditorLabels {

    public static String cameraToolLabel;
    public static String marqueeToolLabel;
    public static String marqueeNodesDescription;
    public static String undoText;
    public static String undoPresentationText;
    public static String redoText;
    public static String redoPresentationText;
    public static String deleteText;
    public static String deleteNodesText;

    private EditorLabels() {
    }
}
