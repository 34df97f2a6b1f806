// Stand-in for AppCompat's DrawerArrowDrawable: the three-bar menu icon that turns into a back
// arrow as mProgress goes from 0 to 1; mVerticalMirror mirrors it vertically.
package androidx.appcompat.graphics.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class DrawerArrowDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float density;
    /** Vertical mirror: the arrow turns the other way round. */
    public boolean mVerticalMirror;
    /** Progress from the menu bars (0) to the arrow (1). */
    public float mProgress;

    public DrawerArrowDrawable(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.MITER);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * density);
    }

    private static float lerp(float from, float to, float t) {
        return from + (to - from) * t;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float half = 9 * density;
        float gap = 5 * density;
        float head = 7 * density;
        float t = Math.max(0f, Math.min(1f, mProgress));
        path.rewind();
        // The middle bar is the arrow's shaft.
        path.moveTo(-half, 0);
        path.lineTo(half, 0);
        // The outer bars swing from their rows to the two sides of the arrow's head.
        for (int side = -1; side <= 1; side += 2) {
            path.moveTo(-half, lerp(side * gap, 0, t));
            path.lineTo(lerp(half, -half + head, t), lerp(side * gap, side * head, t));
        }
        canvas.save();
        canvas.translate(bounds.exactCenterX(), bounds.exactCenterY());
        if (mVerticalMirror) {
            canvas.scale(1, -1);
        }
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) (24 * density);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (24 * density);
    }

    @Override
    public void setAlpha(int alpha) {
        if (alpha != paint.getAlpha()) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
