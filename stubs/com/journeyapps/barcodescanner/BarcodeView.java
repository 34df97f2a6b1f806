// Stand-in for zxing-android-embedded's BarcodeView: shows the camera preview and decodes its
// frames with ZXing core. G is the decode mode (1 none, 2 single, 3 continuous), H the callback;
// e() opens the camera, c() releases it, j() starts decoding. The camera itself is the
// framework's android.hardware.Camera, fed by the device (or by a test through its shadow).
package com.journeyapps.barcodescanner;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class BarcodeView extends FrameLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {
    public static final int DECODE_NONE = 1;
    public static final int DECODE_SINGLE = 2;
    public static final int DECODE_CONTINUOUS = 3;

    /** Decode mode. */
    public int G = DECODE_NONE;
    /** Callback of decoded codes. */
    public BarcodeCallback H;

    public final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SurfaceView surfaceView;
    private Camera camera;
    private boolean decoding;
    /** The preview frame being decoded, handed on with its result. */
    private SourceData frame;

    public BarcodeView(Context context) {
        this(context, null);
    }

    public BarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Starts decoding the preview frames. */
    public void j() {
        decoding = true;
    }

    /** Stops decoding. */
    public void stopDecoding() {
        decoding = false;
    }

    /** Resumes: opens the camera and starts its preview. */
    public void e() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
        } catch (java.io.IOException ignored) {
            // The preview shows once the surface exists (surfaceCreated).
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    /** Pauses: stops the preview and releases the camera. */
    public void c() {
        if (camera == null) {
            return;
        }
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (!decoding || G == DECODE_NONE || H == null || data == null || cam == null) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        frame = new SourceData(data, size.width, size.height, cam.getParameters().getPreviewFormat(), 0);
        decode(new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false));
    }

    /** Decodes one frame and hands the result (and the points found) to H. */
    public void decode(LuminanceSource source) {
        final List<ResultPoint> points = new ArrayList<>();
        Map<DecodeHintType, Object> frameHints = new EnumMap<>(DecodeHintType.class);
        frameHints.putAll(hints);
        frameHints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, (ResultPointCallback) points::add);
        MultiFormatReader reader = new MultiFormatReader();
        Result result;
        try {
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), frameHints);
        } catch (ReaderException e) {
            result = null;
        } finally {
            reader.reset();
        }
        final Result decoded = result;
        final SourceData decodedFrame = frame;
        mainHandler.post(() -> {
            BarcodeCallback callback = H;
            if (callback == null || G == DECODE_NONE) {
                return;
            }
            callback.onFoundPoints(points);
            if (decoded != null) {
                if (G == DECODE_SINGLE) {
                    G = DECODE_NONE;
                    stopDecoding();
                }
                callback.onResult(new BarcodeResult(decoded, decodedFrame));
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (java.io.IOException ignored) {
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
