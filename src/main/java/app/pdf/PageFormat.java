package app.pdf;

import com.lowagie.text.Rectangle;

/** A page size in points; the lower-left corner is at (0, 0), the upper-right at (right, top). */
public class PageFormat {
    public final float width;
    public final float height;
    public final float right;
    public final float top;

    public PageFormat(float width, float height) {
        this.width = width;
        this.height = height;
        this.right = width;
        this.top = height;
    }

    final Rectangle toRectangle() {
        return new Rectangle(width, height);
    }
}
