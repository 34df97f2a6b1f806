package printer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import app.report.BluetoothTextPrinter;

/**
 * ESC/POS commands for the receipt printers, and the check that the configured Bluetooth printer
 * is paired, which remembers its address in {@link #macAddress}.
 */
public final class PrinterCheck {
    /** ESC @: resets the printer. */
    public static final byte[] init = {0x1B, 0x40};
    public static final byte[] lineFeed = {0x0A};
    /** ESC a n: aligns what follows left, centred or right. */
    public static final byte[] alignLeft = {0x1B, 0x61, 0};
    public static final byte[] alignCenter = {0x1B, 0x61, 1};
    public static final byte[] alignRight = {0x1B, 0x61, 2};
    /** GS v 0 m: prints the raster image that {@link #bitmapToBytes} gives. */
    public static final byte[] imageStart = {0x1D, 0x76, 0x30, 0};

    /** Address of the printer the last successful check found. */
    public static String macAddress;

    private PrinterCheck() {
    }

    /**
     * True when Bluetooth is on and a paired device carries the configured printer name; shows
     * why not otherwise.
     */
    public static boolean isAvailable(Activity activity) {
        BluetoothTextPrinter printer = new BluetoothTextPrinter(activity);
        if (!printer.findPrinter()) {
            return false;
        }
        macAddress = printer.device.getAddress();
        return true;
    }

    /**
     * The image as GS v 0 raster data: bytes per row and rows, two bytes each low first, then one
     * bit a dot, set for dark dots.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int rowBytes = (width + 7) / 8;
        byte[] data = new byte[4 + rowBytes * height];
        data[0] = (byte) (rowBytes & 0xFF);
        data[1] = (byte) ((rowBytes >> 8) & 0xFF);
        data[2] = (byte) (height & 0xFF);
        data[3] = (byte) ((height >> 8) & 0xFF);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = bitmap.getPixel(x, y);
                int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
                if (Color.alpha(pixel) > 127 && luminance < 128) {
                    data[4 + y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return data;
    }
}
