/*
 * Stand-in for javax.media.jai.BorderExtender of Java Advanced Imaging 1.1 (not served): how
 * pixels outside an image are made up. Policy 0 fills with zero. The program asks for policy 1
 * for its blur and scale hints; this replacement extends there by copying the nearest edge
 * pixel, so blurred edges keep their brightness.
 */
package javax.media.jai;

public class BorderExtender {

    public static final int BORDER_ZERO = 0;

    final boolean copy;

    private BorderExtender(boolean copy) {
        this.copy = copy;
    }

    /**
     * @param extenderType 0 fills with zero, 1 copies the nearest edge pixel
     * @throws IllegalArgumentException for any other policy
     */
    public static BorderExtender createInstance(int extenderType) {
        if (extenderType != BORDER_ZERO && extenderType != 1) {
            throw new IllegalArgumentException("unsupported border extender " + extenderType);
        }
        return new BorderExtender(extenderType == 1);
    }
}
