/*
 * Clip rectangle kept as float edges. It is narrowed by intersect, shifted by translate, and
 * converted either to an integer rectangle or to a Graphics2D clip.
 */
package esign;

import java.awt.Graphics2D;
import java.awt.Rectangle;

final class ClipRegion {
    private float top;
    private float left;
    private float bottom;
    private float right;

    private ClipRegion(float left, float top, float right, float bottom) {
        this.left = left;
        this.right = right;
        this.bottom = bottom;
        this.top = top;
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

    /**
     * Left and top are truncated while right and bottom are rounded up, so fractional edges widen
     * the result; left 1.5 and right 3.2 give x 1 and width 3. Negative edges truncate toward
     * zero, unlike the floor used by setClipTo.
     */
    public final IntRectangle copyTo(IntRectangle intRectangle) {
        intRectangle.x = (int)this.left;
        intRectangle.y = (int)this.top;
        intRectangle.width = (int)Math.ceil(this.right) - intRectangle.x;
        intRectangle.height = (int)Math.ceil(this.bottom) - intRectangle.y;
        return intRectangle;
    }

    public final ClipRegion copy() {
        return new ClipRegion(this.left, this.top, this.right, this.bottom);
    }

    public final void intersect(int left, int top, int right, int bottom) {
        this.left = Math.max(this.left, left);
        this.right = Math.min(this.right, right);
        this.top = Math.max(this.top, top);
        this.bottom = Math.min(this.bottom, bottom);
        // An empty intersection is collapsed so that right lies one unit below left and bottom one
        // unit below top, instead of keeping crossed edges.
        if (this.right < this.left || this.bottom < this.top) {
            this.right = this.left - 1;
            this.bottom = this.top - 1;
        }
    }

    public final void setClipTo(Graphics2D graphics2D, int offsetX, int offsetY) {
        // Floors the near edges and rounds up the far ones so the clip covers every partly
        // included pixel, then shifts it by offsetX and offsetY.
        int x = (int)Math.floor(this.left);
        int y = (int)Math.floor(this.top);
        graphics2D.setClip(x + offsetX, y + offsetY, (int)Math.ceil(this.right) - x, (int)Math.ceil(this.bottom) - y);
    }

    public final void translate(float dx, float dy) {
        this.left += dx;
        this.right += dx;
        this.top += dy;
        this.bottom += dy;
    }
}
