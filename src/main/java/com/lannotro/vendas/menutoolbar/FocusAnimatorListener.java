/*
 * Drives the focus highlight of a MenuToolbarItem, with one class covering both animation phases
 * according to mode. The non-zero listener set by setFocus shows the focus view when the fade-in
 * starts. When the fade-in ends, it pins alpha at 1 and, unless the item's itemGroup.flag is set,
 * starts a 30 ms fade-out with a mode-0 listener. Cancel and repeat callbacks do nothing in either
 * mode.
 */
package com.lannotro.vendas.menutoolbar;

import android.animation.Animator;
import android.view.View;

public final class FocusAnimatorListener implements Animator.AnimatorListener {

    /**
     * Holds a MenuToolbarItem for any non-zero mode, but the creating FocusAnimatorListener for
     * mode 0; the cast in each callback depends on this pairing.
     */
    public final Object owner;
    // 1 fades the focus view in; 0 hides it once the fade-out ends
    public final int mode;

    public FocusAnimatorListener(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    private void placeholderOne(Animator animation) {

    }

    private void placeholderTwo(Animator animation) {

    }

    private void placeholderThree(Animator animation) {

    }

    private void placeholderFour(Animator animation) {

    }

    private void placeholderFive(Animator animation) {

    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        switch (mode) {
            case 0:
                placeholderThree(animation);
                return;
            default:
                placeholderFive(animation);
        }
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        switch (mode) {
            case 0:
                placeholderTwo(animation);
                return;
            default:
                MenuToolbarItem item = (MenuToolbarItem) owner;
                item.focusView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (mode) {
            case 0:
                // Reaches the item through the wrapping listener's own owner.
                MenuToolbarItem item = (MenuToolbarItem) ((FocusAnimatorListener) owner).owner;
                item.focusView.setVisibility(View.INVISIBLE);
                return;
            default:
                MenuToolbarItem itemm = (MenuToolbarItem) owner;
                itemm.focusView.setAlpha(1.0f);
                if (!itemm.itemData.itemGroup.flag) {
                    itemm.focusView.animate()
                        .alpha(0.0f)
                        .setDuration(30)
                        .setListener(new FocusAnimatorListener(this, 0));
                }
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
        switch (mode) {
            case 0:
                placeholderOne(animation);
                return;
            default:
                placeholderFour(animation);
        }
    }
}
