/*
 * Wraps a PhotoEditorPanel as an item whose view is a CameraView over that panel. The public
 * constructor passes a null label down the chain, so the label is set to "!Camera".
 */
package esign;

public final class CameraItem extends AbstractItem {
    private PhotoEditorPanel cameraSource;

    public CameraItem(PhotoEditorPanel source) {
        this(source, null);
    }

    private CameraItem(PhotoEditorPanel source, String label) {
        this(source, null, null);
    }

    private CameraItem(PhotoEditorPanel source, String label, String name) {
        super(label, null, null, null, null);
        if (label == null || label.length() == 0) {
            setLabel("!Camera");
        }
        cameraSource = source;
    }
  
    @Override
    public final View createView() {
        return new CameraView(cameraSource);
    }
}
