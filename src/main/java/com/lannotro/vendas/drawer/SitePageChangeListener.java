/*
 * Implements a nested ViewPager callback interface with three empty methods, so every call it
 * receives is ignored.
 */
package com.lannotro.vendas.drawer;

import androidx.viewpager.widget.ViewPager;

public final class SitePageChangeListener implements ViewPager.i_2 {
    @Override
    public final void a(float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void b(int position) {
    }

    @Override
    public final void c(int state) {
    }
}
