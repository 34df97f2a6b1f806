// Stand-in for zxing-android-embedded's BarcodeCallback: hears of each decoded code and of the
// points found on the way.
package com.journeyapps.barcodescanner;

import java.util.List;

public interface BarcodeCallback {
    void onResult(BarcodeResult result);

    void onFoundPoints(List list);
}
