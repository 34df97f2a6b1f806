/*
 * Compound control that inflates a horizontal row and takes its fourth child as a button, which
 * serves as the anchor of a PopupMenu. Menu entries come from a menu resource through inflateMenu,
 * or one at a time through addMenuItem. Button clicks go to ActionClickListener2 and menu choices
 * go to MenuItemClickListener, both given this view. The text getters never return null and fall
 * back to an empty string.
 */
package com.lannotro.vendas.pedido;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.lannotro.vendas.R;

import app.finan.handlers.ActionClickListener2;

import app.ui.MenuItemClickListener;
import app.ui.PedidoMenuListener2;

public class MenuButtonView extends LinearLayout {

    public final Button button;
    public final PopupMenu popupMenu;
    public String hintText = "";
    public String valueText = "";
    public String subtitleText = "";
    public String detailText = "";
    public String extraText = "";
    public String suffixText = "";
    public PedidoMenuListener2 listener;

    public MenuButtonView(Context context) {
        this(context, null);
    }

    public MenuButtonView(Context context, AttributeSet attrs) {

        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        LayoutInflater inflater =
            (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.menu_button_view, this, true);

        // Relies on menu_button_view placing the button at index 3 of this layout; any other child
        // order would fail the cast or pick the wrong view.
        button = (Button) getChildAt(3);
        popupMenu = new PopupMenu(context, button);

        button.setOnClickListener(new ActionClickListener2(this, 15));
        popupMenu.setOnMenuItemClickListener(new MenuItemClickListener(this));
    }

    public final String getHintText() {

        final String value = hintText;

        return value == null ? "" : value;
    }

    public final String getValueText() {

        final String value = valueText;

        return value == null ? "" : value;
    }

    public final String getButtonText() {
        return button.getText().toString();
    }

    public final String getSubtitleText() {

        final String value = subtitleText;

        return value == null ? "" : value;
    }

    public final String getDetailText() {

        final String value = detailText;

        return value == null ? "" : value;
    }

    public void setValueColor(int color) {
        throw null;
    }

    public void setImageResurce(Drawable drawable) {
        // Puts the drawable on the end side, the right in left-to-right layouts, sized to its
        // intrinsic bounds.
        button.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
    }

    public final void inflateMenu(int menuRes) {
        popupMenu.getMenuInflater().inflate(menuRes, popupMenu.getMenu());
    }

    public final void addMenuItem(int itemId, String title) {
        // Items are added with no group and order NONE, so those with equal order keep their
        // insertion order.
        popupMenu.getMenu().add(Menu.NONE, itemId, Menu.NONE, title);
    }

    public final void setButtonText(CharSequence text) {
        button.setText(text);
    }

    public void setImageVisible(boolean visible) {
        throw null;
    }
}
