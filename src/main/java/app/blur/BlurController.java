package app.blur;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;

import eightbitlab.com.blurview.BlurView;

/**
 * Draws the blurred backdrop of a BlurView: the root view is drawn into a bitmap at the blur
 * view's place and blurred by radius; the BlurView tints it with the overlay colour.
 */
public final class BlurController implements eightbitlab.com.blurview.BlurController {
    public final BlurView blurView;
    public final ViewGroup rootView;
    public final int overlayColor;
    public final BlurAlgorithm algorithm;
    public float radius = 16f;
    private boolean drawing;
    private Bitmap backdrop;

    public BlurController(BlurView blurView, ViewGroup rootView, int overlayColor, BlurAlgorithm algorithm) {
        this.blurView = blurView;
        this.rootView = rootView;
        this.overlayColor = overlayColor;
        this.algorithm = algorithm;
    }

    @Override
    public boolean draw(Canvas canvas) {
        // The root holds the blur view, so drawing the root draws this view again: skip that pass.
        if (drawing || rootView == null || blurView.getWidth() == 0 || blurView.getHeight() == 0) {
            return false;
        }
        if (backdrop == null || backdrop.getWidth() != blurView.getWidth() || backdrop.getHeight() != blurView.getHeight()) {
            backdrop = Bitmap.createBitmap(blurView.getWidth(), blurView.getHeight(), Bitmap.Config.ARGB_8888);
        }
        int[] root = new int[2];
        int[] own = new int[2];
        rootView.getLocationInWindow(root);
        blurView.getLocationInWindow(own);
        Canvas internal = new Canvas(backdrop);
        internal.translate(root[0] - own[0], root[1] - own[1]);
        drawing = true;
        try {
            rootView.draw(internal);
        } finally {
            drawing = false;
        }
        canvas.drawBitmap(algorithm.blur(backdrop, radius), 0, 0, null);
        return true;
    }

    @Override
    public void destroy() {
        backdrop = null;
    }
}
