/*
 * Dashboard panel for view 8 that lists payment titles in a ListView through a PaymentAdapter and
 * opens a history dialog for a chosen title. Loading is delegated: refresh posts a
 * FinanceUiRunnable tagged 10 to StorageQueue, together with the hosting Activity and a p_2.d
 * task. update calls refresh only while the panel is visible and the notification carries null
 * data. The adapter, hint label and empty-state view are kept in public fields so code outside the
 * constructor can reach them.
 */
package com.lannotro.vendas.finan;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.ObjectCallback2;

import com.android.billingclient.api.p_2;
import com.lannotro.vendas.R;

import app.finan.handlers.FinanItemClickListener;
import app.finan.handlers.FinanceUiRunnable;
import app.finan.handlers.PaymentsClickListener;

import app.ui2.StorageQueue;

import app.ui3.EntityHistoryDialog;

import app.ui4.PaymentAdapter;

import app.db.PaymentTitle;

import java.util.Observable;

/**
 * View 8 - Pagamentos Do Mês.
 */
public class FinanView8Pagamentos extends FinanViewBase implements ObjectCallback2 {

    public static final int DEFAULT_STATE;

    public PaymentAdapter adapter;
    public TextView hintNumber;
    public View emptyView;

    static {
        DEFAULT_STATE = 0;
    }

    public FinanView8Pagamentos(Context context) {
        super(context);
        new PaymentsClickListener(this, 0);
        new PaymentsClickListener(this, 1);
    }

    public FinanView8Pagamentos(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewId = 8;
        title = context.getString(R.string.pagamentos_do_mes);
        iconRes = R.drawable.painel_pagamentos;
        order = 85;

        // Built before inflation, with this panel passed as the ObjectCallback2 whose onObject
        // handles a picked item.
        adapter = new PaymentAdapter(getContext(), this);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.finan_view_8_pagamentos, this, true);

        View btnShowHide = findViewById(R.id.btnShowHide);
        View btnDetails = findViewById(R.id.btnDetails);
        hintNumber = (TextView) findViewById(R.id.txt_hint_number);

        btnShowHide.setOnClickListener(new PaymentsClickListener(this, 0));
        btnDetails.setOnClickListener(new PaymentsClickListener(this, 1));
        // The hint label starts hidden, whatever the layout declares.
        hintNumber.setVisibility(GONE);

        emptyView = findViewById(R.id.txt_sem_dados);
        ListView lv = (ListView) findViewById(R.id.lv_parcelas_mes);
        lv.setAdapter(adapter);
        // Item clicks go through FinanItemClickListener with code 3; the sales panel uses code 4
        // with the same listener type.
        lv.setOnItemClickListener(new FinanItemClickListener(this, 3));
    }

    @Override
    public final void update(Observable observable, Object data) {
        if (isVisibleNow() && data == null) refresh();
    }

    @Override
    public final void refresh() {
        super.refresh();
        final Activity act = (Activity) getContext();
        final p_2 task = p_2.d(getClass().getSimpleName());
        StorageQueue.getStorageQueue().post(new FinanceUiRunnable(
                this, 10, act, task));
    }

    @Override
    public final void onObject(Object obj) {
        // The cast expects a PaymentTitle; any other object throws ClassCastException.
        PaymentTitle p = (PaymentTitle) obj;
        EntityHistoryDialog dlg =
                new EntityHistoryDialog((Activity) getContext(), p.companyId);
        // The title's isReceita flag is passed to setPeriod before show, so the dialog opens with
        // that setting and the title's companyId.
        dlg.setPeriod(p.isReceita());
        dlg.show();
    }
}
