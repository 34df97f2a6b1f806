package printer;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** Turns an image into the printer command that prints it. */
public final class Birthday {
    public static final Birthday instance = new Birthday();

    private byte[] imageBytes = new byte[0];

    /** Converts the image now, so it may be recycled afterwards. */
    public synchronized void setImage(Bitmap bitmap) {
        if (bitmap == null) {
            imageBytes = new byte[0];
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(PrinterCheck.imageStart, 0, PrinterCheck.imageStart.length);
        byte[] raster = PrinterCheck.bitmapToBytes(bitmap);
        out.write(raster, 0, raster.length);
        imageBytes = out.toByteArray();
    }

    public synchronized byte[] getImageBytes() {
        return imageBytes;
    }
}
