// Stand-in for AndroidX ViewPager2: pages of a RecyclerView (o) laid out in one direction (l);
// g is the current page, w whether the user may page.
package androidx.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class ViewPager2 extends ViewGroup {
    public static final int ORIENTATION_HORIZONTAL = 0;
    public static final int ORIENTATION_VERTICAL = 1;

    /** The paging direction of the pager's list. */
    public final class Layout {
        public int orientation = ORIENTATION_HORIZONTAL;

        public int getLayoutDirection() {
            return ViewPager2.this.getLayoutDirection();
        }
    }

    public final RecyclerView o;
    public final Layout l = new Layout();
    public int g;
    public boolean w = true;

    public ViewPager2(Context context) {
        this(context, null);
    }

    public ViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
        o = new RecyclerView(context);
        addView(o);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(o, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(resolveSize(o.getMeasuredWidth(), widthMeasureSpec),
                resolveSize(o.getMeasuredHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View child = o;
        child.layout(0, 0, right - left, bottom - top);
    }
}
