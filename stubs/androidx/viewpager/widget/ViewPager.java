// Stand-in for AndroidX ViewPager: shows one page of its adapter at a time, keeps the pages next
// to it within the off-screen limit, moves between pages on a horizontal swipe or setCurrentItem,
// and tells its page-change listeners.
package androidx.viewpager.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ViewPager extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    /** Page-change listener under its shortened names: a scrolled, b selected, c state changed. */
    public interface i_2 {
        void a(float positionOffset, int positionOffsetPixels);

        void b(int position);

        void c(int state);
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private static final class ItemInfo {
        Object object;
        int position;
    }

    private PagerAdapter adapter;
    private int curItem;
    private int offscreenPageLimit = 1;
    private int scrollState = SCROLL_STATE_IDLE;
    private final ArrayList<ItemInfo> items = new ArrayList<>();
    private final List<Object> listeners = new ArrayList<>();
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }
    };

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
            adapter.startUpdate(this);
            for (ItemInfo ii : items) {
                adapter.destroyItem(this, ii.position, ii.object);
            }
            adapter.finishUpdate(this);
            items.clear();
            removeAllViews();
        }
        adapter = newAdapter;
        curItem = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            populate();
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void addOnPageChangeListener(i_2 listener) {
        listeners.add(listener);
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOnPageChangeListener(Object listener) {
        listeners.remove(listener);
    }

    public int getCurrentItem() {
        return curItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /**
     * smoothScroll is ignored, so the page switches at once with no onPageScrolled calls. AndroidX
     * animates the move and reports each scroll step.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != curItem;
        curItem = item;
        populate();
        if (changed) {
            for (Object l : new ArrayList<>(listeners)) {
                if (l instanceof i_2) {
                    ((i_2) l).b(item);
                } else {
                    ((OnPageChangeListener) l).onPageSelected(item);
                }
            }
        }
    }

    public void setOffscreenPageLimit(int limit) {
        offscreenPageLimit = Math.max(1, limit);
        populate();
    }

    public int getOffscreenPageLimit() {
        return offscreenPageLimit;
    }

    public void setScrollState(int newState) {
        if (scrollState == newState) {
            return;
        }
        scrollState = newState;
        for (Object l : new ArrayList<>(listeners)) {
            if (l instanceof i_2) {
                ((i_2) l).c(newState);
            } else {
                ((OnPageChangeListener) l).onPageScrollStateChanged(newState);
            }
        }
    }

    void dataSetChanged() {
        if (adapter == null) {
            return;
        }
        adapter.startUpdate(this);
        Iterator<ItemInfo> it = items.iterator();
        while (it.hasNext()) {
            ItemInfo ii = it.next();
            int newPos = adapter.getItemPosition(ii.object);
            if (newPos == PagerAdapter.POSITION_NONE) {
                it.remove();
                adapter.destroyItem(this, ii.position, ii.object);
            } else if (newPos >= 0) {
                ii.position = newPos;
            }
        }
        adapter.finishUpdate(this);
        curItem = Math.max(0, Math.min(curItem, adapter.getCount() - 1));
        populate();
    }

    /** Creates the pages within the limit of the current one, destroys the others, shows the current. */
    public void populate() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        int start = Math.max(0, curItem - offscreenPageLimit);
        int end = Math.min(count - 1, curItem + offscreenPageLimit);
        adapter.startUpdate(this);
        Iterator<ItemInfo> it = items.iterator();
        while (it.hasNext()) {
            ItemInfo ii = it.next();
            if (ii.position < start || ii.position > end) {
                it.remove();
                adapter.destroyItem(this, ii.position, ii.object);
            }
        }
        for (int pos = start; pos <= end; pos++) {
            if (infoForPosition(pos) == null) {
                ItemInfo ii = new ItemInfo();
                ii.position = pos;
                ii.object = adapter.instantiateItem(this, pos);
                items.add(ii);
            }
        }
        ItemInfo current = infoForPosition(curItem);
        if (current != null) {
            adapter.setPrimaryItem(this, curItem, current.object);
        }
        adapter.finishUpdate(this);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only the current page stays visible and the others are GONE here. AndroidX keeps
            // off-screen pages visible, laid out beside the current one.
            child.setVisibility(current != null && adapter.isViewFromObject(child, current.object) ? VISIBLE : GONE);
        }
        requestLayout();
    }

    /** A page view added later (a fragment's, once created) is shown only if it is the current page. */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        ItemInfo current = infoForPosition(curItem);
        child.setVisibility(current != null && adapter.isViewFromObject(child, current.object) ? VISIBLE : GONE);
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo ii : items) {
            if (ii.position == position) {
                return ii;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            }
        }
        // Without an exact height, this stub wraps its tallest visible page. AndroidX takes the
        // full size that the measure spec offers.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : maxHeight;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.layout(0, 0, r - l, b - t);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - downX;
            // This stub starts a drag once the horizontal move is larger than the vertical one.
            // AndroidX needs it to be more than twice the vertical move.
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                dragging = true;
                setScrollState(SCROLL_STATE_DRAGGING);
            }
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP: {
                float dx = ev.getX() - downX;
                if (Math.abs(dx) > touchSlop) {
                    // The page changes only on release, past the touch slop, with no fling speed.
                    // AndroidX scrolls with the finger and picks the page from the offset and the
                    // fling velocity.
                    setCurrentItem(dx < 0 ? curItem + 1 : curItem - 1);
                }
                dragging = false;
                // The state goes straight back to idle. AndroidX passes through
                // SCROLL_STATE_SETTLING after a release.
                setScrollState(SCROLL_STATE_IDLE);
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                setScrollState(SCROLL_STATE_IDLE);
                return true;
            default:
                return true;
        }
    }
}
