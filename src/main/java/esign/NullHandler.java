/*
 * Marker implementation whose constructor ignores the given context.
 */
package esign;

public final class NullHandler implements MarkerInterface {

    protected NullHandler(final Context context) {
    }

}
