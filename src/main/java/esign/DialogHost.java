package esign;

/**
 * Something that opens an editor for its selected entry.
 */
public interface DialogHost {

    void showEditor();
}
