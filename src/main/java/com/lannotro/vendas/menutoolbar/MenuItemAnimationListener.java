/*
 * Animator callbacks that show a toolbar item's focus view when an animation starts, then, unless
 * the item's group flag is set, fade it out over 30 ms and hide it at the end of the fade.
 */
package com.lannotro.vendas.menutoolbar;

import android.animation.Animator;
import android.view.View;

/**
 * Mode 1 reveals a {@link MenuToolbarItem}'s focus view; mode 0 hides it again after fading out,
 * with a mode-1 listener as its owner.
 */
public final class MenuItemAnimationListener implements Animator.AnimatorListener {

    public final int mode;
    /**
     * In mode 0 the owner is the non-zero-mode listener that started the fade; otherwise it is the
     * MenuToolbarItem itself.
     */
    public final Object owner;

    public MenuItemAnimationListener(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        switch (mode) {
            case 0:
                break;

            // Any mode other than 0 takes this branch.
            default:
                ((MenuToolbarItem) owner).focusView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        switch (mode) {
            case 0:
                ((MenuToolbarItem) ((MenuItemAnimationListener) owner).owner).focusView.setVisibility(View.INVISIBLE);
                break;

            default:
                MenuToolbarItem owner = (MenuToolbarItem) this.owner;
                // Restores full opacity before any fade starts.
                owner.focusView.setAlpha(1);
                if (!owner.itemData.itemGroup.flag) {
                    owner.focusView.animate()
                            .alpha(0.0f)
                            .setDuration(30)
                            .setListener(new MenuItemAnimationListener(this, 0));
                }
                break;
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
