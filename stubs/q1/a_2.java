// Stand-in for AndroidX PagerAdapter under its shortened names: c the page count, d a page's new
// position, e its title, f creates a page, a destroys it, g matches a view to its page.
package q1;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class a_2 extends PagerAdapter {
    public abstract int c();

    public int d(Object object) {
        return POSITION_UNCHANGED;
    }

    public CharSequence e(int position) {
        return null;
    }

    public abstract Object f(int position, ViewGroup container);

    public abstract void a(ViewGroup container, int position, Object object);

    public abstract boolean g(View view, Object object);

    @Override
    public final int getCount() {
        return c();
    }

    @Override
    public final int getItemPosition(Object object) {
        return d(object);
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return e(position);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        return f(position, container);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        a(container, position, object);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return g(view, object);
    }
}
