package com.lannotro.vendas.drawer;

import androidx.viewpager.widget.ViewPager;

/**
 * Every callback is empty, so registering it has no effect on paging.
 */
public final class PageChangeListener implements ViewPager.i_2 {
    @Override
    public final void a( float position, int positionOffsetPixels) {
    }

    @Override
    public final void b( int position) {
    }

    @Override
    public final void c( int state) {
    }
}
