package scan;

import com.journeyapps.barcodescanner.BarcodeResult;

/** Told of each code that the camera reads. */
public interface BarcodeListener {
    void onBarcodeScanned(BarcodeResult scanResult);
}
