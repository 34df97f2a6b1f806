/*
 * Supplies tab pages whose count and titles both come from titles, which must be set before the
 * pager asks for either. Only position 0 builds a fragment, a SalesMonitorFragment.
 */
package app.report;

import androidx.fragment.app.Fragment;

import app.ui.SalesMonitorFragment;

public final class TabPagerAdapter extends androidx.fragment.app.v0 {
    public String[] titles;

    @Override
    public final int getCount() {
        return this.titles.length;
    }

    public TabPagerAdapter(androidx.fragment.app.FragmentManager manager) {
        super(manager);
    }

    @Override
    public final Fragment getItem(int index) {
        switch (index) {
            case 0:
                return new SalesMonitorFragment();
            default:
                // Positions other than 0 return null, even when titles lists more pages.
                return null;
        }
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return this.titles[position];
    }
}
