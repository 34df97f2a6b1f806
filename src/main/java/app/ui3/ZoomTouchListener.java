/*
 * Drives a TouchImageView's panning. Every event first goes to the image's scale and gesture
 * detectors. Then, in states 1, 2 and 4 only, the image matrix is moved by the finger's travel.
 * For every event the matrix is reapplied, the event is passed on to the image's own
 * touchListener, and true is returned so the view keeps receiving the gesture.
 */
package app.ui3;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.lannotro.vendas.widget.TouchImageView;

public final class ZoomTouchListener implements View.OnTouchListener {
    public final TouchImageView imageView;
    public final PointF lastPoint;

    public ZoomTouchListener(TouchImageView img) {
        this.imageView = img;
        this.lastPoint = new PointF();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        TouchImageView img = this.imageView;
        img.scaleDetector.onTouchEvent(event);
        img.gestureDetector.onTouchEvent(event);
        PointF curr = new PointF(event.getX(), event.getY());
        int mode = img.state;

        if (mode == 1 || mode == 2 || mode == 4) {
            int action = event.getAction();
            PointF last = this.lastPoint;
            // Action 0 records the start point, stops a running fling and enters state 2. Action 2
            // pans only in state 2. Action 1 or 6 returns to state 1.
            if (action != 0) {
                if (action != 1) {
                    if (action == 2) {
                        // drag: only pan along an axis where the image exceeds the view
                        if (img.state == 2) {
                            float deltaX = curr.x - last.x;
                            float deltaY = curr.y - last.y;
                            float viewportW = img.viewWidth;
                            if (img.getImageWidth() <= viewportW) {
                                deltaX = 0.0f;
                            }
                            float viewportH = img.viewHeight;
                            if (img.getImageHeight() <= viewportH) {
                                deltaY = 0.0f;
                            }
                            // Example: last (100, 50) and current (130, 40) give (30, -10); if the
                            // image is no wider than the view, the move becomes (0, -10).
                            img.matrix.postTranslate(deltaX, deltaY);
                            img.fixTranslation();
                            // The last point follows each applied move, so the next delta is
                            // measured from this event.
                            last.set(curr.x, curr.y);
                        }
                    } else if (action == 6) {
                        img.state = 1;
                    }
                } else {
                    img.state = 1;
                }
            } else {
                last.set(curr);
                FlingRunnable runner = img.fling;
                if (runner != null) {
                    ActionCallback scroller = runner.scroller;
                    // A fling whose scroller is present is halted by forcing its OverScroller
                    // finished, so a new touch stops the image from sliding on.
                    if (scroller != null) {
                        runner.view.state = 1;
                        ((OverScroller) scroller.target).forceFinished(true);
                    }
                }
                img.state = 2;
            }
        }

        img.setImageMatrix(img.matrix);
        View.OnTouchListener touchListener = img.touchListener;
        if (touchListener != null) {
            touchListener.onTouch(v, event);
        }
        return true;
    }
}
