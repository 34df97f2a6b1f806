// Stand-in for AndroidX FragmentPagerAdapter under its shortened name: a PagerAdapter whose pages
// are fragments, added to the pager through the fragment manager.
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class v0 extends PagerAdapter {
    private final FragmentManager manager;

    public v0(FragmentManager manager) {
        this.manager = manager;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
        String tag = "android:switcher:" + container.getId() + ":" + position;
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = getItem(position);
            BackStackRecord ft = new BackStackRecord(manager);
            ft.doAddOp(container.getId(), fragment, tag, FragmentTransaction.OP_ADD);
            ft.commitInternal(true);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // AndroidX detaches the page and commits the transaction in finishUpdate; this stub
        // removes the page and commits at once.
        BackStackRecord ft = new BackStackRecord(manager);
        ft.remove((Fragment) object);
        ft.commitInternal(true);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
