/*
 * Dashboard panel for view 9 that shows the home menu's drawer items as a grid of shortcut tiles.
 * The constructor inflates the layout, wires the header buttons and builds a HomeMenu. refresh
 * then fills ll_container through buildShortcuts, which reads its items from HomeMenu.current; a
 * p_2.d task is obtained before the build and its k is called after. While attached to a window,
 * the panel is registered with ReportConfig for EVENT_SHORTCUTS and is removed again on detach, so
 * those two callbacks must stay paired.
 */
package com.lannotro.vendas.finan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.p_2;
import com.lannotro.vendas.R;

import app.finan.handlers.ShortcutClickListener;

import app.home.HomeMenu;

import app.drawer.MenuAction;
import app.drawer.handlers.DrawerItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Observable;

import app.ui2.PdfShareUtils;

import app.db.SettingsRegistry;
import app.db.EventSink;
import app.db.ReportConfig;

/**
 * View 9 - Atalhos de Cadastros.
 */
public class FinanView9Atalhos extends FinanViewBase implements EventSink {

    // chaves de atalhos que não são exibidos no painel
    public final String[] entityNames = new String[0];

    public LinearLayout container;   // ll_container interno - onde as linhas serão adicionadas

    public FinanView9Atalhos(Context context) {
        super(context);
        new ShortcutClickListener(this, 0);
        new ShortcutClickListener(this, 1);
    }

    public FinanView9Atalhos(Context context, AttributeSet attrs) {
        super(context, attrs);
        ShortcutClickListener showHideListener = new ShortcutClickListener(this, 0);
        ShortcutClickListener detailsListener = new ShortcutClickListener(this, 1);
        viewId = 9;
        title = context.getString(R.string.atalhos_de_cadastros);
        iconRes = R.drawable.painel_atalhos;
        order = 90;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.finan_view_9_atalhos, this, true);

        View btnShowHide = findViewById(R.id.btnShowHide);
        btnShowHide.setOnClickListener(showHideListener);
        View btnDetails = findViewById(R.id.btnDetails);
        btnDetails.setOnClickListener(detailsListener);

        container = (LinearLayout) findViewById(R.id.ll_container);

        // Built with a null MenuAction, and the instance is not kept. buildShortcuts later reads
        // HomeMenu.current, not this object.
        new HomeMenu(getContext(), (MenuAction) null).buildMenu();
    }

    @Override
    public final void update(Observable observable, Object data) {
        if (isVisibleNow() && data == null) refresh();
    }

    @Override
    public final void refresh() {
        // The base call runs the empty updateTitle override here, so the title text is left
        // unchanged.
        super.refresh();
        final p_2 task = p_2.d(getClass().getSimpleName());
        // The order matters: the task comes from p_2.d before the grid is rebuilt, and k is called
        // only once buildShortcuts returns.
        buildShortcuts();
        task.k();
    }

    @Override
    public final void updateTitle() {
        // título fixo
    }

    public final void buildShortcuts() {
        HomeMenu menu = HomeMenu.current;
        // With no current menu the method returns before clearing, so the previous tiles stay on
        // screen.
        if (menu == null) return;

        // Expects menu.extra to be a ScreenHolder; any other type throws ClassCastException.
        ArrayList items = ((com.bumptech.glide.ScreenHolder) menu.extra).q();

        // Cleared on each call so repeated refreshes do not stack duplicate rows.
        container.removeAllViews();

        // With entityNames empty, this list is empty and every item is added.
        ArrayList<String> skip = new ArrayList<>(Arrays.asList(entityNames));

        // cria o layout dos rows inteiros
        LinearLayout llRows = null;
        for (int i = 0; i < items.size(); i++) {
            DrawerItem item = (DrawerItem) items.get(i);

            Context context = this.getContext();
            // Re-read for each item; "lg", "xl" or an enlarged font scale switch the grid to 4
            // columns.
            String size = SettingsRegistry.readValue(37, "sy");
            boolean normalScale = !size.equals("lg") &&
                    !size.equals("xl") &&
                    !(context.getResources().getConfiguration().fontScale > 1.0F);

            // menos colunas em telas grandes ou com fonte ampliada
            int cols = normalScale ? 5 : 4;

            // adiciona uma nova linha a cada "cols" itens
            if (i % cols == 0) {
                // Rows start at i = 0, cols, 2·cols and so on. With 12 items and 5 columns that
                // gives rows of 5, 5 and 2; with 4 columns, rows of 4, 4 and 4. A new LinearLayout
                // defaults to horizontal, so the tiles sit side by side.
                llRows = new LinearLayout(getContext());
                llRows.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                container.addView(llRows);
            }

            View view = View.inflate(getContext(), R.layout.row_entity_with_badge, null);

            // The item keeps references to its own title, icon and badge views; these are replaced
            // on every rebuild.
            item.titleView = (TextView) view.findViewById(R.id.txt_entity_nome);
            item.iconView = (ImageView) view.findViewById(R.id.txt_entity_icon);
            item.badgeView = (TextView) view.findViewById(R.id.cart_badge);

            if (item.titleView != null) item.titleView.setText(item.title);
            if (item.iconView != null) item.iconView.setImageResource(item.iconRes);
            if (item.badgeView != null) {
                item.badgeView.setText(String.valueOf(0L));
                // INVISIBLE rather than GONE, so the badge keeps its space in the tile.
                item.badgeView.setVisibility(INVISIBLE);
            }

            view.setOnClickListener(item.listener);

            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.2f));
            // A skipped item still counts toward i, so its row ends up one tile short instead of
            // the next item moving up.
            if (!skip.contains(item.key)) llRows.addView(view);
        }
    }

    @Override
    public final void notify(int id, Object... args) {
        if (id == ReportConfig.EVENT_SHORTCUTS) {
            int n = PdfShareUtils.blueColor;
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and removed on detach, so ReportConfig holds the panel only while
        // it is in a window.
        ReportConfig.getInstance().addListener(this, ReportConfig.EVENT_SHORTCUTS);
    }

    @Override
    public final void onDetachedFromWindow() {
        // Mirrors the registration in onAttachedToWindow, using the same event id.
        ReportConfig.getInstance().removeListener(this, ReportConfig.EVENT_SHORTCUTS);
        super.onDetachedFromWindow();
    }

}
