/*
 * Animates a fling on a zoomable image. The constructor starts an OverScroller from the image
 * matrix's current translation, within bounds that keep an oversized image covering the view. run
 * applies each frame's change in scroller position to the matrix and reposts itself on the next
 * animation frame until the fling ends.
 */
package app.ui3;

import android.content.Context;
import android.widget.OverScroller;

import com.lannotro.vendas.widget.TouchImageView;

public final class FlingRunnable implements Runnable {
    public ActionCallback scroller;
    public int lastX;
    public int lastY;
    public final TouchImageView view;

    public FlingRunnable(TouchImageView touchImageView, int velocityX, int velocityY) {
        this.view = touchImageView;
        touchImageView.state = 4;
        Context context = touchImageView.context;
        ActionCallback callback = new ActionCallback(28);
        callback.target = new OverScroller(context);
        scroller = callback;
        view.matrix.getValues(view.matrixValues);
        // Current translation taken from the image matrix
        float[] currentValues = view.matrixValues;
        // Indices 2 and 5 of the matrix values are MTRANS_X and MTRANS_Y.
        int startX = (int) currentValues[0x2];
        int startY = (int) currentValues[0x5];

        // Define the maximum ranges for the scroller
        int minX, maxX;
        // If the image is wider than the view, x may range from viewWidth minus the image width up
        // to 0, so a 400 px view with a 1000 px image gives -600 to 0. Otherwise min and max equal
        // the start, so there is no horizontal fling.
        if (view.showComponent() > view.viewWidth) {
            minX = view.viewWidth - (int) view.showComponent();
            maxX = 0;
        } else {
            minX = startX;
            maxX = startX;
        }

        int minY, maxY;
        if (view.getImageHeight() > view.viewHeight) {
            minY = view.viewHeight - (int) view.getImageHeight();
            maxY = 0;
        } else {
            minY = startY;
            maxY = startY;
        }

        ((OverScroller) scroller.target).fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
        lastX = startX;
        lastY = startY;
    }

    @Override
    public void run() {
        int nextStepDelay = TouchImageView.defaultState;
        view.getClass();
        if (((OverScroller) scroller.target).isFinished()) {
            scroller = null;
            return;
        }

        // Calculate and apply the current transformation step
        OverScroller overScroller = (OverScroller) scroller.target;
        if (overScroller.computeScrollOffset()) {
            int newX = ((OverScroller) scroller.target).getCurrX();
            int newY = ((OverScroller) scroller.target).getCurrY();
            // Only the change since the last frame is posted, because the matrix already holds the
            // earlier movement.
            int translateX = newX - lastX;
            int translateY = newY - lastY;
            lastX = newX;
            lastY = newY;

            view.matrix.postTranslate((float) translateX, (float) translateY);
            view.fixTranslation();
            view.setImageMatrix(view.matrix);

            // Use postOnAnimation to queue the next frame execution smoothly
            view.postOnAnimation(this);
        }
    }
}
