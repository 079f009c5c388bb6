package esign;

/**
 * The layers of a viewer: the overlay shows the floor region of the photo editor.
 */
public final class ViewProperties {

    private final ViewLayer overlay;

    public ViewProperties(ViewLayer overlay) {
        this.overlay = overlay;
    }

    public final Object getOverlay() {
        return overlay;
    }
}
