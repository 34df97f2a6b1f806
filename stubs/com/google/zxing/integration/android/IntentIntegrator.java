// Stand-in for ZXing Android's IntentIntegrator: builds the intent that opens a scan screen.
package com.google.zxing.integration.android;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.zxing.client.android.Intents;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class IntentIntegrator {
    public static final Collection<String> ONE_D_CODE_TYPES = Collections.unmodifiableList(Arrays.asList(
            "UPC_A", "UPC_E", "EAN_8", "EAN_13", "RSS_14", "CODE_39", "CODE_93", "CODE_128", "ITF", "RSS_EXPANDED"));

    private final Activity activity;
    private Collection<String> formats;
    /**
     * Null until set; zxing-android-embedded's IntentIntegrator falls back to its own
     * CaptureActivity, while this stub passes null to the Intent.
     */
    private Class<?> captureActivity;
    private boolean orientationLocked;
    private boolean beepEnabled = true;

    public IntentIntegrator(Activity activity) {
        this.activity = activity;
    }

    public IntentIntegrator setDesiredBarcodeFormats(Collection<String> formats) {
        this.formats = formats;
        return this;
    }

    public IntentIntegrator setCaptureActivity(Class<?> captureActivity) {
        this.captureActivity = captureActivity;
        return this;
    }

    public IntentIntegrator setOrientationLocked(boolean locked) {
        this.orientationLocked = locked;
        return this;
    }

    public IntentIntegrator setBeepEnabled(boolean enabled) {
        this.beepEnabled = enabled;
        return this;
    }

    public Intent createScanIntent() {
        Intent intent = new Intent(this.activity, this.captureActivity);
        intent.setAction(Intents.Scan.ACTION);
        if (this.formats != null) {
            intent.putExtra(Intents.Scan.FORMATS, TextUtils.join(",", this.formats));
        }
        intent.putExtra(Intents.Scan.ORIENTATION_LOCKED, this.orientationLocked);
        intent.putExtra(Intents.Scan.BEEP_ENABLED, this.beepEnabled);
        return intent;
    }
}
