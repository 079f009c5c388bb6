/*
 * Stand-in for javax.media.jai.operator.TransposeDescriptor of Java Advanced Imaging 1.1 (not
 * served): the parameter values of the "transpose" operation that the program uses.
 */
package javax.media.jai.operator;

public class TransposeDescriptor {

    /** Turns the image clockwise by 90 degrees. */
    public static final Integer ROTATE_90 = Integer.valueOf(4);

    private TransposeDescriptor() {
    }
}
