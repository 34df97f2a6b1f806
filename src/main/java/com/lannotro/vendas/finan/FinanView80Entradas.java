/*
 * Dashboard panel for view 80 that inflates its layout, wires the show/hide and details buttons,
 * and keeps a row container and seven EntradasClickListener instances in public fields. It does no
 * drawing itself: refresh hands StorageQueue a FinanceUiRunnable tagged 9 that carries the hosting
 * Activity and a task from p_2.d. update calls refresh only when the panel is visible and the
 * Observable sends null data. Position, visibility and collapse are applied later by
 * FinanViewBase.applyConfig, keyed by viewId.
 */
package com.lannotro.vendas.finan;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.billingclient.api.p_2;
import com.lannotro.vendas.R;

import app.finan.handlers.EntradasClickListener;
import app.finan.handlers.EntradasDialogClickListener;
import app.finan.handlers.FinanceUiRunnable;

import app.ui2.StorageQueue;

import java.util.Observable;

/**
 * View 80 - Entradas.
 */
public class FinanView80Entradas extends FinanViewBase {

    public static final int DEFAULT_STATE;

    /**
     * These are final, so every constructor must assign all seven; the only thing that differs
     * between them is the number passed to the listener.
     */
    public final EntradasClickListener entradaListener2;
    public final EntradasClickListener entradaListener3;
    public final EntradasClickListener entradaListener4;
    public final EntradasClickListener entradaListener5;
    public final EntradasClickListener entradaListener6;
    public final EntradasClickListener entradaListener;
    public final EntradasClickListener entradaListener1;

    public LinearLayout container;

    static {
        DEFAULT_STATE = 0;
    }

    /**
     * Assigns only the final listener fields. viewId, title, order and the inflated layout come
     * from the AttributeSet constructor, which layout inflation calls.
     */
    public FinanView80Entradas(Context context) {
        super(context);
        new EntradasDialogClickListener(this, 0);
        new EntradasDialogClickListener(this, 1);
        entradaListener2 = new EntradasClickListener(this, 2);
        entradaListener3 = new EntradasClickListener(this, 3);
        entradaListener4 = new EntradasClickListener(this, 4);
        entradaListener5 = new EntradasClickListener(this, 5);
        entradaListener6 = new EntradasClickListener(this, 6);
        entradaListener = new EntradasClickListener(this, 0);
        entradaListener1 = new EntradasClickListener(this, 1);
    }

    public FinanView80Entradas(Context context, AttributeSet attrs) {
        super(context, attrs);
        EntradasDialogClickListener showHideListener = new EntradasDialogClickListener(this, 0);
        EntradasDialogClickListener enviarListener = new EntradasDialogClickListener(this, 1);
        entradaListener2 = new EntradasClickListener(this, 2);
        entradaListener3 = new EntradasClickListener(this, 3);
        entradaListener4 = new EntradasClickListener(this, 4);
        entradaListener5 = new EntradasClickListener(this, 5);
        entradaListener6 = new EntradasClickListener(this, 6);
        entradaListener = new EntradasClickListener(this, 0);
        entradaListener1 = new EntradasClickListener(this, 1);
        viewId = 80;
        title = context.getString(R.string.Estoque);
        iconRes = R.drawable.painel_controle_estoque;
        // This is only the default position; applyConfig replaces it with the index in
        // configStore.order or with a saved "ordem" value.
        order = 240;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the layout's children directly to this panel. It must run before the
        // findViewById calls below, or they return null and setOnClickListener throws.
        inflater.inflate(R.layout.finan_view_80_entradas, this, true);

        View btnShowHide = findViewById(R.id.btnShowHide);
        View btnDetails = findViewById(R.id.btnDetails);

        btnShowHide.setOnClickListener(showHideListener);
        btnDetails.setOnClickListener(enviarListener);

        container = (LinearLayout) findViewById(R.id.ll_container);
    }

    @Override
    public final void update(Observable observable, Object data) {
        // Hidden panels and non-null notifications are ignored, so a change reloads only what is
        // on screen.
        if (isVisibleNow() && data == null) refresh();
    }

    @Override
    public final void refresh() {
        super.refresh();
        // The cast needs the view to live in an Activity context; any other Context throws
        // ClassCastException here.
        final Activity act = (Activity) getContext();
        final p_2 task = p_2.d(getClass().getSimpleName());

        StorageQueue.getStorageQueue().post(new FinanceUiRunnable(
                this, 9, act, task));
    }

    @Override
    public final void updateTitle() {
        // título fixo
    }
}
