/*
 * A panel of exchange-rate fields: two groups of buy, sell and difference text views, named bna
 * and blue, plus a progress bar. refresh shows the progress bar and starts a new DolarFetcher
 * keyed by the class's simple name, passing it a FinanceTask with code 18. The view fields are
 * public, and nothing in this class writes their text.
 */
package com.lannotro.vendas.finan;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.report.FinanceTask;

import com.android.billingclient.api.p_2;
import com.lannotro.vendas.R;

import app.finan.handlers.ScreenClickListener;

import java.util.Observable;

import app.ui2.DolarFetcher;

public class FinanView13DolarArg extends FinanViewBase {

    /**
     * Made visible at the start of each refresh; nothing in this class hides it.
     */
    public ProgressBar progressBar;
    public TextView bnaBuyView;
    public TextView bnaSellView;
    public TextView bnaDiffView;
    public TextView blueBuyView;
    public TextView blueSellView;
    public TextView blueDiffView;

    public final static int initialState = View.VISIBLE;

    public FinanView13DolarArg(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure();
    }

    /**
     * Skips configure, so every view field stays null.
     */
    public FinanView13DolarArg(Context context) {
        super(context);
        // listeners are built but not attached when no layout is inflated
        new ScreenClickListener(this, 0);
        new ScreenClickListener(this, 1);
    }

    private void configure() {
        Context context = getContext();
        viewId = 13;
        title = context.getString(R.string.dolar_bna_argentina);
        iconRes = R.drawable.painel_ars;
        order = 220;

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.finan_view_13_dolar_arg, this, true);
        View rootView = this;

        View btnShowHide = rootView.findViewById(R.id.btnShowHide);
        View btnRefresh = rootView.findViewById(R.id.btnRefresh);

        // Show/hide takes code 0 and refresh takes code 1, the same codes as the unattached
        // listeners in the other constructor.
        btnShowHide.setOnClickListener(new ScreenClickListener(this, 0));
        btnRefresh.setOnClickListener(new ScreenClickListener(this, 1));

        TextView emptyView = (TextView) rootView.findViewById(R.id.lbl_sem_dados);
        progressBar = (ProgressBar)rootView.findViewById(R.id.pgbar);
        bnaBuyView = (TextView) rootView.findViewById(R.id.txt_dolar_bna_compra);
        bnaSellView =(TextView)rootView.findViewById(R.id.txt_dolar_bna_venta);
        bnaDiffView =(TextView)rootView.findViewById(R.id.txt_dolar_bna_dif);

        blueBuyView =(TextView)rootView.findViewById(R.id.txt_dolar_blue_compra);
        blueSellView =(TextView)rootView.findViewById(R.id.txt_dolar_blue_venta);
        blueDiffView =(TextView)rootView.findViewById(R.id.txt_dolar_blue_dif);
    }

    @Override
    public final void refresh() {
        super.refresh();

        // The cast requires the view's context to be an Activity; any other context throws
        // ClassCastException.
        Activity a = (Activity)getContext();
        p_2 t = p_2.d(getClass().getSimpleName());

        progressBar.setVisibility(View.VISIBLE);

        // The same simple name is used both to obtain t and to key the fetcher.
        String uid = getClass().getSimpleName();
        new DolarFetcher(uid).execute(new FinanceTask(this, 18, a, t));
    }

    @Override
    public final void updateTitle() {
    }

    @Override
    public final void update(Observable observable, Object listInfo) {
        // Hidden panels and notifications that carry a payload do not trigger a fetch.
        if (!isVisibleNow()) return;
        if (listInfo != null) return;
        refresh();
    }
}
