// Stand-in for zxing-android-embedded's CaptureManager under the name the program uses: it holds
// the scanning activity, its barcode view, beep and handler, and whether the scanned frame is
// handed back as an image path; finishCapture ends the activity.
package app.scanner;

import android.app.Activity;
import android.os.Handler;

import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class CaptureController {
    public final Activity activity;
    public final DecoratedBarcodeView barcodeView;
    public final BeepManager beepManager;
    public Handler handler = new Handler();
    public boolean returnImagePath;

    public CaptureController(Activity activity, DecoratedBarcodeView barcodeView) {
        this.activity = activity;
        this.barcodeView = barcodeView;
        this.beepManager = new BeepManager(activity);
    }

    public void finishCapture() {
        activity.finish();
    }
}
