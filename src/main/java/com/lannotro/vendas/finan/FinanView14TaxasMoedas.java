/*
 * A currency-rate list panel that limits refetching to once a day. refresh compares a timestamp
 * stored under the preference key #LAST_MOEDAS_UPDATE with today's date. It runs a FinanceTask
 * with code 19 only when the two differ or forceUpdate is set; otherwise it returns without even
 * calling the base refresh. Nothing in this class writes that stored timestamp.
 */
package com.lannotro.vendas.finan;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.report.RowListener;
import app.report.FinanceTask;

import com.android.billingclient.api.p_2;
import com.lannotro.vendas.R;

import app.finan.handlers.CurrencyClickListener;

import app.ui.CustomListAdapter;

import java.util.Observable;

import app.ui2.PdfShareUtils;
import app.ui2.DateValue;
import app.ui2.StorageQueue;

public class FinanView14TaxasMoedas extends FinanViewBase {

    /**
     * Starts TRUE, so the first refresh loads whatever day is stored. Because the field is a
     * Boolean, a null value would throw when it is unboxed in refresh.
     */
    public Boolean forceUpdate = Boolean.TRUE;

    public ProgressBar progressBar;

    public CustomListAdapter adapter;

    public final static int initialState = View.VISIBLE;

    public FinanView14TaxasMoedas(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure();
    }

    public FinanView14TaxasMoedas(Context context) {
        super(context);
        // listeners are built but not attached when no layout is inflated
        new CurrencyClickListener(this, 0);
        new CurrencyClickListener(this, 1);
        new CurrencyClickListener(this, 2);
    }

    private void configure() {
        Context context = getContext();
        viewId = 14;
        title = context.getString(R.string.cotacoes_moedas);
        iconRes = R.drawable.painel_cotacoes;
        order = 200;

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.finan_view_14_taxas_moedas, this, true);
        View rootView = this;

        View btnShowHide = rootView.findViewById(R.id.btnShowHide);
        View btnRefresh = rootView.findViewById(R.id.btnRefresh);
        View btnMenu = rootView.findViewById(R.id.btnMenu);
        View btnOrdenarMoedas = rootView.findViewById(R.id.btnOrdenarMoedas);

        // The show/hide, refresh and sort buttons take codes 0, 1 and 2 in that order.
        btnShowHide.setOnClickListener(new CurrencyClickListener(this, 0));
        btnRefresh.setOnClickListener(new CurrencyClickListener(this, 1));
        btnOrdenarMoedas.setOnClickListener(new CurrencyClickListener(this, 2));

        adapter = new CustomListAdapter(context, 0, 8);
        adapter.inflater = LayoutInflater.from(context);

        TextView emptyView = (TextView) rootView.findViewById(R.id.lbl_sem_dados);
        progressBar = (ProgressBar)rootView.findViewById(R.id.pgbar);

        ListView lv = (ListView) rootView.findViewById(R.id.lv);
        lv.setAdapter(adapter);
        // Row clicks go to a RowListener with code 7.
        lv.setOnItemClickListener(new RowListener(7));
    }

    @Override
    public final void refresh() {
        // When the key is absent, the default 0 never equals today's time, so a load happens.
        long lastRefresh =  PdfShareUtils.getPreferenceLong(0L, "#LAST_MOEDAS_UPDATE");
        long todayTime =  DateValue.todayDate().getTime();

        // rates already fetched today are only reloaded when forced
        if (lastRefresh != todayTime  || forceUpdate) {
            super.refresh();

            Activity a = (Activity)getContext();
            p_2 t = p_2.d(getClass().getSimpleName());

            progressBar.setVisibility(View.VISIBLE);
            // The task runs on the executor of getStorageQueue2 instead of being posted to
            // getStorageQueue as in the other panels.
            StorageQueue.getStorageQueue2().executor.execute(new FinanceTask(this, 19, a, t));
        }

    }

    @Override
    public final void updateTitle() {
    }

    @Override
    public final void update(Observable observable, Object listInfo) {
        if (!isVisibleNow()) return;
        if (listInfo != null) return;
        refresh();
    }
}
