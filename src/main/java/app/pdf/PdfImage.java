package app.pdf;

import com.lowagie.text.Image;

/**
 * A JPEG, PNG, GIF or BMP image to place on a page at (absoluteX, absoluteY), its lower-left
 * corner, in the size it was scaled to.
 */
public final class PdfImage {
    final Image image;
    public float width;
    public float height;
    public float scaledWidth;
    public float scaledHeight;
    public float absoluteX;
    public float absoluteY;

    private PdfImage(Image image) {
        this.image = image;
        this.width = image.getWidth();
        this.height = image.getHeight();
        updateScaled();
    }

    public static PdfImage fromFile(String path) throws Exception {
        return new PdfImage(Image.getInstance(path));
    }

    public static PdfImage fromBytes(byte[] bytes) throws Exception {
        return new PdfImage(Image.getInstance(bytes));
    }

    /** Scales keeping the proportions so that it fits in width by height. */
    public void scaleToFit(float width, float height) {
        image.scaleToFit(width, height);
        updateScaled();
    }

    public void scaleAbsolute(float width, float height) {
        image.scaleAbsolute(width, height);
        updateScaled();
    }

    private void updateScaled() {
        scaledWidth = image.getScaledWidth();
        scaledHeight = image.getScaledHeight();
    }

    final Image placed() {
        image.scaleAbsolute(scaledWidth, scaledHeight);
        image.setAbsolutePosition(absoluteX, absoluteY);
        return image;
    }
}
