/*
 * Renders one toolbar entry as an inflated row with an icon, a label, a count badge and an
 * animated focus highlight. setItemData must be called before the view is attached, because
 * onAttachedToWindow reads itemData without a null check. While attached, the view registers a
 * receiver on the app's local broadcast for ACTION_SET_STEP, which the static setCountStep sends.
 * The count is saved and restored through SavedState, and a click moves focus to this entry across
 * its whole group.
 */
package com.lannotro.vendas.menutoolbar;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ScreenBroadcastReceiver;

import com.lannotro.vendas.R;

import app.broadcast.LocalBroadcast;

import java.util.ArrayList;

public class MenuToolbarItem extends RelativeLayout {

    public static final String ACTION_SET_STEP = MenuToolbarItem.class.getCanonicalName() + ".ACTION_SET_STEP";
    public final boolean animateOnChange = true;
    public final int bounceAnimRes = R.anim.bounce;
    public final int badgeColor;
    /**
     * Shown as "99+" above 99 and hidden at 0. When set before the first attach, the count is only
     * stored and is rendered later by onAttachedToWindow.
     */
    public int count;
    public MenuItemData itemData;
    public ScreenBroadcastReceiver receiver;
    public View frameView;
    public View focusView;
    public ImageView iconView;
    public TextView nameView;
    public TextView badgeView;

    public MenuToolbarItem(Context context) {
        this(context, null);
    }

    public MenuToolbarItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuToolbarItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        badgeColor = getResources().getColor(android.R.color.black);
        inflate(getContext(), R.layout.row_entity_menu_toolbar_item, this);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        // A fresh receiver is created on each attach, and onDetachedFromWindow unregisters it.
        receiver = new ScreenBroadcastReceiver(this, 1);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SET_STEP);
        LocalBroadcast.getInstance(getContext()).registerReceiver(receiver, filter);

        setClickable(true);
        setLongClickable(true);

        // Child views are looked up here rather than in the constructor, so badgeView stays null
        // until the first attach and setCount skips drawing until then.
        iconView = findViewById(R.id.txt_entity_icon);
        nameView = findViewById(R.id.txt_entity_nome);
        badgeView = findViewById(R.id.cart_badge);
        focusView = findViewById(R.id.vw_focus);
        frameView = findViewById(R.id.frm);

        badgeView.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        badgeView.setTextColor(badgeColor);
        iconView.setImageResource(itemData.iconRes);
        nameView.setText(itemData.label);
        badgeView.setText(count > 99 ? "99+" : String.valueOf(count));
        setOnClickListener(itemData.clickListener);
        setTag(itemData.tag);
        // Reapplies the stored focus on every attach, so a focused entry replays its fade-in.
        setFocus(itemData.focused);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        LocalBroadcast.getInstance(getContext()).unregisterReceiver(receiver);
        receiver = null;
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        setCount(ss.count);
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.count = count;
        return ss;
    }

    @Override
    public final boolean performClick() {
        // The super call fires the click listener set in onAttachedToWindow. Focus moves even when
        // no listener is set, and the result is then forced to true.
        boolean found = super.performClick();
        if (itemData != null) {
            // Every entry loses focus first, this one included, so only this entry ends
            // highlighted; each entry in the group must already have a bound view.
            for (MenuItemData mid : (ArrayList<MenuItemData>) itemData.itemGroup.data) {
                mid.view.setFocus(false);
            }
            itemData.view.setFocus(true);
            frameView.performClick();
            found = true;
        }
        return found;
    }

    /**
     * Sends the step in the "extraCount" extra, limited to this app's package, for receivers
     * registered on ACTION_SET_STEP.
     */
    public static void setCountStep(Context ctx, int step) {
        LocalBroadcast.getInstance(ctx).sendBroadcast(new Intent(ACTION_SET_STEP).setPackage(ctx.getPackageName()).putExtra("extraCount", step));
    }

    public void setCount(int count) {
        setCount(count, true);
    }

    public void setCountStep(int step) {
        // Clamps at zero: a count of 2 with a step of -5 gives max(0, -3) = 0, which hides the
        // badge.
        setCount(Math.max(0, count + step));
    }

    public void setFocus(boolean focus) {
        itemData.focused = focus;
        if (focus) {
            // Alpha is reset to 0 before the view is made visible, so the 100 ms fade always
            // starts from transparent.
            focusView.setAlpha(0f);
            focusView.setVisibility(View.VISIBLE);
            focusView.animate()
                .alpha(1.0f)
                .setDuration(100)
                .setListener(new FocusAnimatorListener(this, 1));
        } else {
            focusView.setVisibility(View.INVISIBLE);
        }
    }

    public void setItemData(MenuItemData itemData) {
        this.itemData = itemData;
        itemData.view = this;
    }

    public void setCount(int count, boolean animate) {
        this.count = count;
        if (badgeView == null) return;

        badgeView.setVisibility(count == 0 ? GONE : VISIBLE);
        int count1 = this.count;
        badgeView.setText(count1 > 99 ? "99+" : String.valueOf(count1));

        if (animate && animateOnChange) {
            Animation anim = AnimationUtils.loadAnimation(badgeView.getContext(), bounceAnimRes);
            badgeView.startAnimation(anim);
        }
    }

    /**
     * The parcel holds the superclass state followed by one int for the count, and
     * SavedStateCreator reads them back in that order.
     */
    public static class SavedState extends BaseSavedState {
        public static final Creator<SavedState> CREATOR = new SavedStateCreator();
        public int count;

        public SavedState(Parcel in) {
            super(in);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public final void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(count);
        }
    }
}
