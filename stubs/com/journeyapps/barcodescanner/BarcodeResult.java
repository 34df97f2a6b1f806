// Stand-in for zxing-android-embedded's BarcodeResult: a ZXing result read from a camera frame.
package com.journeyapps.barcodescanner;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

public class BarcodeResult {
    public final Result result;
    /** The camera frame it was read from; null when it came from no preview frame. */
    public final SourceData source;

    public BarcodeResult(Result result) {
        this(result, null);
    }

    public BarcodeResult(Result result, SourceData source) {
        this.result = result;
        this.source = source;
    }

    public String getText() {
        return result.getText();
    }

    public BarcodeFormat getBarcodeFormat() {
        return result.getBarcodeFormat();
    }

    @Override
    public String toString() {
        return result.getText();
    }
}
