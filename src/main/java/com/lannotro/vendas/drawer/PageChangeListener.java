/*
 * Implements ViewPager.i_2 with three empty methods, so each call returns at once and does
 * nothing.
 */
package com.lannotro.vendas.drawer;

import androidx.viewpager.widget.ViewPager;

public final class PageChangeListener implements ViewPager.i_2 {

    @Override
    public final void c(int position) {
    }

    /**
     * No fields are kept, so calls in any order change nothing.
     */
    @Override
    public final void a(float positionOffset, int position) {
    }

    @Override
    public final void b(int state) {
    }
}
