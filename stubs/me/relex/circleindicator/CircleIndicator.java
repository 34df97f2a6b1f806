// Stand-in for relex CircleIndicator: a row of dots, one a page of the ViewPager, the current
// page's dot filled. w is the observer that redraws the dots when the adapter's pages change.
package me.relex.circleindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Unlike the relex library, this stub ignores attrs (no ci_ width, height, margin or drawable) and
 * never animates: it draws plain 5dp circles with 5dp side margins, white for the current page and
 * half-transparent white for the others.
 */
public class CircleIndicator extends LinearLayout {
    public final DataSetObserver w = new DataSetObserver() {
        @Override
        public void onChanged() {
            createIndicators();
        }
    };
    private ViewPager viewPager;
    private final int size;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        size = (int) (5 * getResources().getDisplayMetrics().density);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        createIndicators();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void createIndicators() {
        removeAllViews();
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = size;
            params.rightMargin = size;
            addView(dot, params);
        }
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == position ? Color.WHITE : Color.argb(128, 255, 255, 255));
            getChildAt(i).setBackground(circle);
        }
    }
}
