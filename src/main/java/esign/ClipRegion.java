package esign;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Float edges; right and bottom lie one past the last covered coordinate, as x + width.
 */
final class ClipRegion {
    private float top;
    private float left;
    private float bottom;
    private float right;

    /**
     * Arguments are left, top, right, bottom, the order copy passes them.
     */
    private ClipRegion(float f, float f2, float f3, float f4) {
        this.left = f;
        this.right = f3;
        this.bottom = f4;
        this.top = f2;
    }

    ClipRegion(Rectangle rectangle) {
        this.left = rectangle.x;
        this.top = rectangle.y;
        this.right = rectangle.x + rectangle.width;
        this.bottom = rectangle.y + rectangle.height;
    }

    ClipRegion(IntRectangle intRectangle) {
        this.left = intRectangle.x;
        this.top = intRectangle.y;
        this.right = intRectangle.getRight();
        this.bottom = intRectangle.getBottom();
    }

    public final IntRectangle copyTo(IntRectangle intRectangle) {
        intRectangle.x = (int)this.left;
        intRectangle.y = (int)this.top;
        // Left and top truncate, right and bottom round up, so for non-negative edges the result
        // covers the region: left 1.5, right 3.2 give x 1, width 3.
        intRectangle.width = (int)Math.ceil(this.right) - intRectangle.x;
        intRectangle.height = (int)Math.ceil(this.bottom) - intRectangle.y;
        return intRectangle;
    }

    public final ClipRegion copy() {
        return new ClipRegion(this.left, this.top, this.right, this.bottom);
    }

    /**
     * Arguments are left, top, right, bottom of the rectangle to intersect with.
     */
    public final void intersect(int n, int n2, int n3, int n4) {
        this.left = Math.max(this.left, (float)n);
        this.right = Math.min(this.right, (float)n3);
        this.top = Math.max(this.top, (float)n2);
        this.bottom = Math.min(this.bottom, (float)n4);
        // An inverted rectangle collapses the region: right ends below left, so nothing is
        // covered.
        if (this.right < this.left || this.bottom < this.top) {
            this.right = this.left - 1;
            this.bottom = this.top - 1;
        }
    }

    public final void setClipTo(Graphics2D graphics2D, int n, int n2) {
        int n3 = (int)Math.floor(this.left);
        int n4 = (int)Math.floor(this.top);
        // Floor and ceiling widen to whole pixels, then shift by the offset: left 1.5, right 3.2,
        // offset 10 give x 11, width 3.
        graphics2D.setClip(n3 + n, n4 + n2, (int)Math.ceil(this.right) - n3, (int)Math.ceil(this.bottom) - n4);
    }

    public final void translate(float f, float f2) {
        this.left += f;
        this.right += f;
        this.top += f2;
        this.bottom += f2;
    }
}
