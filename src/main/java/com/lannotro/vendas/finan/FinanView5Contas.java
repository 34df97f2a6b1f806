/*
 * Lists the accounts in a ListView through a RowAdapter created in the two-argument constructor.
 * The add, sort and show/hide buttons get ContasClickListener codes 1, 2 and 0, and row taps go to
 * FinanItemClickListener with code 2. refresh() posts a FinanceUiRunnable with code 3 to the
 * StorageQueue. The reload of AccountGroups happens inside notify, before that refresh is queued.
 */
package com.lannotro.vendas.finan;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.android.billingclient.api.p_2;
import com.lannotro.vendas.R;

import app.finan.handlers.ContasClickListener;
import app.finan.handlers.FinanItemClickListener;
import app.finan.handlers.FinanceUiRunnable;

import app.ui.RowAdapter;

import app.finan.handlers.AccountGroups;

import java.util.Observable;

import app.ui2.StorageQueue;

import app.db.EventSink;
import app.db.ReportConfig;

/**
 * Accounts list panel. It reloads the shared AccountGroups whenever accounts change.
 */
public class FinanView5Contas extends FinanViewBase implements EventSink {

    public static final int DEFAULT_STATE;
    /**
     * Created in the two-argument constructor and shared with the lvContas ListView, so filling it
     * changes the visible rows.
     */
    public RowAdapter adapter;

    static {
        DEFAULT_STATE = 0;
    }

    public FinanView5Contas(Context context) {
        super(context);

        final ContasClickListener btnShowHideClickListener = new ContasClickListener(FinanView5Contas.this, 0);
        final ContasClickListener btnAddClickListener = new ContasClickListener(FinanView5Contas.this, 1);
        final ContasClickListener btnSortClickListener = new ContasClickListener(FinanView5Contas.this, 2);
    }

    public FinanView5Contas(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The codes separate the three listeners: 0 for show/hide, 1 for add and 2 for sort,
        // matching the buttons wired below.
        final ContasClickListener btnShowHideClickListener = new ContasClickListener(FinanView5Contas.this, 0);
        final ContasClickListener btnAddClickListener = new ContasClickListener(FinanView5Contas.this, 1);
        final ContasClickListener btnSortClickListener = new ContasClickListener(FinanView5Contas.this, 2);

        // Panel metadata inherited from FinanViewBase: viewId 5 and order 60.
        viewId = 5;
        title = context.getString(R.string.contas);
        iconRes = R.drawable.painel_contas;
        order = 60;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE );
        inflater.inflate(R.layout.finan_view_5_contas, this, true);

        // The adapter's inflater and context fields are assigned directly before it is handed to
        // the ListView.
        adapter = new RowAdapter(context, 0);
        adapter.inflater = LayoutInflater.from(context);
        adapter.context = context;

        View btnAdd = findViewById(R.id.btnAddConta);
        View btnSort = findViewById(R.id.btnOrdenarContas);
        View btnShowHide = findViewById(R.id.btnShowHide);

        btnAdd.setOnClickListener(btnAddClickListener);
        btnSort.setOnClickListener(btnSortClickListener);
        btnShowHide.setOnClickListener(btnShowHideClickListener);

        ListView lvContas = (ListView) findViewById(R.id.lvContas);
        lvContas.setAdapter(adapter);
        // Code 2 marks row clicks as coming from this accounts panel.
        lvContas.setOnItemClickListener(new FinanItemClickListener(FinanView5Contas.this, 2));
    }

    @Override
    public final void refresh() {
        super.refresh();

        final Activity activity = (Activity) getContext();
        final p_2 perfTimer = p_2.d(getClass().getSimpleName());

        StorageQueue q = StorageQueue.getStorageQueue();
        // Code 3 selects this panel's work in the shared FinanceUiRunnable.
        q.post(new FinanceUiRunnable(FinanView5Contas.this, 3, activity, perfTimer));
    }

    @Override
    public final void notify(int eventId, Object... params) {
        if (eventId == ReportConfig.EVENT_ACCOUNTS_CHANGED) {
            Log.i("xxx", "Evento ok");
            // Groups are reloaded before refresh() is queued, so the posted work runs after the
            // reload.
            AccountGroups.getInstance().reloadGroups();
            refresh();
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on every attach and removed in onDetachedFromWindow.
        ReportConfig.getInstance().addListener(this, ReportConfig.EVENT_ACCOUNTS_CHANGED);
    }

    @Override
    public final void onDetachedFromWindow() {
        // Unsubscribes from the account event registered on attach. Here super runs first, then
        // removal.
        super.onDetachedFromWindow();
        ReportConfig.getInstance().removeListener(this, ReportConfig.EVENT_ACCOUNTS_CHANGED);
    }

    @Override
    public final void update(Observable o, Object data) {
        // Refreshes only while visible and only for a null payload.
        if (!isVisibleNow())
            return;

        if (data != null)
            return;

        refresh();
    }
}
