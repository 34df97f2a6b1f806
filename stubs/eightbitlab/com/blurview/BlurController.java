// Stand-in for eightbitlab BlurView's BlurController: what draws the blurred backdrop of a
// BlurView. The program's app.blurview.BlurController is the one that blurs.
package eightbitlab.com.blurview;

import android.graphics.Canvas;

public interface BlurController {
    /** Draws the blurred backdrop; false when nothing was drawn. */
    boolean draw(Canvas canvas);

    void destroy();
}
