// Stand-in for zxing-android-embedded's CaptureActivity: the screen that IntentIntegrator opens.
// It decodes one code of the asked formats and returns its text (SCAN_RESULT) and format.
package com.journeyapps.barcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.client.android.BeepManager;
import com.google.zxing.client.android.Intents;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads only the beep and format extras and returns only the text and format, whereas the
 * library's CaptureActivity also honours extras such as the scan timeout and returns the raw bytes
 * and orientation metadata.
 */
public class CaptureActivity extends Activity implements BarcodeCallback {
    public DecoratedBarcodeView barcodeView;
    private BeepManager beepManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barcodeView = new DecoratedBarcodeView(this);
        setContentView(barcodeView);
        beepManager = new BeepManager(this);
        Intent intent = getIntent();
        beepManager.beepEnabled = intent.getBooleanExtra(Intents.Scan.BEEP_ENABLED, true);
        String formats = intent.getStringExtra(Intents.Scan.FORMATS);
        if (formats != null) {
            List<BarcodeFormat> list = new ArrayList<>();
            for (String format : formats.split(",")) {
                list.add(BarcodeFormat.valueOf(format.trim()));
            }
            barcodeView.c.hints.put(DecodeHintType.POSSIBLE_FORMATS, list);
        }
        barcodeView.c.G = BarcodeView.DECODE_SINGLE;
        barcodeView.c.H = this;
        barcodeView.c.j();
    }

    @Override
    protected void onResume() {
        super.onResume();
        barcodeView.c.e();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.c.c();
    }

    @Override
    public void onResult(BarcodeResult result) {
        beepManager.playBeepSoundAndVibrate();
        Intent data = new Intent(Intents.Scan.ACTION);
        data.putExtra(Intents.Scan.RESULT, result.getText());
        data.putExtra(Intents.Scan.RESULT_FORMAT, result.getBarcodeFormat().toString());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onFoundPoints(List list) {
        barcodeView.d.l.addAll(list);
        barcodeView.d.invalidate();
    }
}
