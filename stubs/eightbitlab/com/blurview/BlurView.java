// Stand-in for eightbitlab BlurView: a FrameLayout that lets its controller (c) draw a blurred
// backdrop under its children, tinted with the overlay colour (d).
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout {
    public BlurController c = new BlurController() {
        @Override
        public boolean draw(Canvas canvas) {
            return false;
        }

        @Override
        public void destroy() {
        }
    };
    /** Overlay colour drawn over the blur. */
    public int d;

    public BlurView(Context context) {
        this(context, null);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        if (c.draw(canvas)) {
            canvas.drawColor(d);
        }
        super.draw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        c.destroy();
    }
}
