// Stand-in for AndroidX DrawerLayout: a layout whose children with a start or end layout_gravity
// are drawers, hidden until opened over the content. Shortened names: d finds the drawer of a
// gravity, p opens and b closes a drawer, m tells whether one is open, o whether it shows, g and h
// give the lock mode, j names a gravity, and D holds the drawer listeners.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class DrawerLayout extends FrameLayout {
    public static final int LOCK_MODE_UNLOCKED = 0;
    public static final int LOCK_MODE_LOCKED_CLOSED = 1;
    public static final int LOCK_MODE_LOCKED_OPEN = 2;
    /** Whether drawers cast their shadow through elevation (true on every supported release). */
    public static final boolean S = true;

    /** Told when a drawer opens (a) or closes (d). */
    public interface DrawerListener {
        default void a() {
        }

        default void d() {
        }
    }

    /** The drawer listeners. */
    public ArrayList D;

    public DrawerLayout(Context context) {
        this(context, null);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The insets of the last dispatch, and whether they start under a status bar. */
    public Object childInsets;
    public boolean drawStatusBarBackground;

    /** Keeps the insets for the children; a status bar above asks for its background to be drawn. */
    public void setChildInsets(Object insets, boolean draw) {
        this.childInsets = insets;
        this.drawStatusBarBackground = draw;
        setWillNotDraw(!draw && getBackground() == null);
        requestLayout();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isDrawerView(child)) {
            child.setVisibility(GONE);
            child.setClickable(true);
        }
    }

    private int absoluteGravity(int gravity) {
        return Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    boolean isDrawerView(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (!(lp instanceof FrameLayout.LayoutParams)) {
            return false;
        }
        int g = absoluteGravity(((FrameLayout.LayoutParams) lp).gravity);
        return g == Gravity.LEFT || g == Gravity.RIGHT;
    }

    /** The drawer view of a gravity (Gravity.START or END), or null. */
    public View d(int gravity) {
        int want = absoluteGravity(gravity);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawerView(child) && absoluteGravity(((FrameLayout.LayoutParams) child.getLayoutParams()).gravity) == want) {
                return child;
            }
        }
        return null;
    }

    /** Whether the drawer is open. */
    public static boolean m(View drawer) {
        return drawer.getVisibility() == VISIBLE;
    }

    /** Whether any of the drawer shows. */
    public static boolean o(View drawer) {
        return drawer.getVisibility() == VISIBLE;
    }

    /** The lock mode of the drawer of a gravity; nothing locks a drawer here, so it is unlocked. */
    public int g(int gravity) {
        return LOCK_MODE_UNLOCKED;
    }

    /** The lock mode of a drawer view. */
    public int h(View drawer) {
        return g(((FrameLayout.LayoutParams) drawer.getLayoutParams()).gravity);
    }

    /** Opens a drawer. */
    public void p(View drawer) {
        if (!isDrawerView(drawer)) {
            throw new IllegalArgumentException("View " + drawer + " is not a sliding drawer");
        }
        if (drawer.getVisibility() == VISIBLE) {
            return;
        }
        drawer.setVisibility(VISIBLE);
        drawer.bringToFront();
        if (D != null) {
            for (Object listener : new ArrayList<>(D)) {
                ((DrawerListener) listener).a();
            }
        }
    }

    /** Closes a drawer. */
    public void b(View drawer) {
        if (!isDrawerView(drawer)) {
            throw new IllegalArgumentException("View " + drawer + " is not a sliding drawer");
        }
        if (drawer.getVisibility() != VISIBLE) {
            return;
        }
        drawer.setVisibility(GONE);
        if (D != null) {
            for (Object listener : new ArrayList<>(D)) {
                ((DrawerListener) listener).d();
            }
        }
    }

    /** Closes every drawer; with peekingOnly, only drawers peeking at the edge, which this layout never shows. */
    public void closeDrawers(boolean peekingOnly) {
        if (peekingOnly) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawerView(child)) {
                b(child);
            }
        }
    }

    /** The name of a gravity, for messages. */
    public static String j(int gravity) {
        if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
            return "LEFT";
        }
        if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            return "RIGHT";
        }
        return Integer.toHexString(gravity);
    }
}
