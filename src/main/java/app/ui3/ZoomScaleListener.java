/*
 * Turns pinch gestures into zoom on a TouchImageView: each scale step is applied around the
 * gesture's focus point. When the pinch ends, a zoom outside minScale to maxScale is animated back
 * to the nearest limit around the view's centre.
 */
package app.ui3;

import android.view.ScaleGestureDetector;

import com.lannotro.vendas.widget.TouchImageView;

public final class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final TouchImageView view;

    public ZoomScaleListener(TouchImageView view) {
        super();
        this.view = view;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        double mScaleFactor = detector.getScaleFactor();
        this.view.scaleImage(mScaleFactor, detector.getFocusX(), detector.getFocusY(), true);
        // Returning true tells the detector this step was handled, so the next scale factor is
        // measured from this event.
        return true;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        this.view.state = 3;
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
        super.onScaleEnd(detector);
        this.view.state = 1;
        float mScaleFactor = this.view.currentScale;
        boolean isAnimateNeeded = true;

        // Snap back into the allowed zoom range
        if (mScaleFactor > this.view.maxScale)
            mScaleFactor = this.view.maxScale;
        else if (mScaleFactor < this.view.minScale)
            mScaleFactor = this.view.minScale;
        else
            isAnimateNeeded = false;

        // With maxScale 3 and a pinch ending at 3.6, a ZoomAnimation to 3 is posted; inside the
        // range no animation runs.
        if (isAnimateNeeded) {
            ZoomAnimation mAni =
                    new ZoomAnimation(this.view, mScaleFactor,
                            this.view.viewWidth / 2, this.view.viewHeight / 2,
                            true);
            this.view.postOnAnimation(mAni);
        }
    }
}
