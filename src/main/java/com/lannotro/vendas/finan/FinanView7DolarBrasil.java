/*
 * Panel with id 7 and the dolar_brasil title, with text fields for the commercial dollar,
 * Argentine peso and euro with their variations, and for the minimum wage, TR, CDI and Selic with
 * their dates. The attribute constructor inflates the layout, binds these fields and attaches the
 * show/hide listener (code 0) and the refresh listener (code 1). refresh shows the progress bar
 * and runs a DolarFetcher that reports to a FinanceUiRunnable with code 8. update calls refresh
 * only for notifications without a payload while the panel is visible.
 */
package com.lannotro.vendas.finan;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.billingclient.api.p_2;
import com.lannotro.vendas.R;

import app.finan.handlers.FinanceUiRunnable;
import app.finan.handlers.DolarBrasilClickListener;

import java.util.Observable;

import app.ui2.DolarFetcher;

public class FinanView7DolarBrasil extends FinanViewBase {
    public TextView dolarComercial;
    public TextView dolarComercialVar;
    public TextView pesoAr;
    public TextView pesosArVar;
    public TextView euro;
    public TextView euroVar;
    public TextView salarioMin;
    public TextView salarioMinData;
    public TextView tr;
    public TextView trData;
    public TextView cdi;
    public TextView cdiData;
    public TextView selic;
    public TextView selicData;
    public ProgressBar progressBar;


    /**
     * The panel is registered with id 7 and sort position 220.
     */
    public FinanView7DolarBrasil(Context context, AttributeSet attrs) {
        super(context, attrs);

        DolarBrasilClickListener actionClickListener2 = new DolarBrasilClickListener(this, 0);
        final DolarBrasilClickListener actionClickListenerRefresh = new DolarBrasilClickListener(this, 1);
        viewId = 7;
        title = context.getString(R.string.dolar_brasil);
        iconRes = R.drawable.painel_brl;
        order = 220;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.finan_view_7_dolar_brasil, this, true);
        View btnShowHide = findViewById(R.id.btnShowHide);
        View btnRefresh = findViewById(R.id.btnRefresh);

        btnShowHide.setOnClickListener(actionClickListener2);
        btnRefresh.setOnClickListener(actionClickListenerRefresh);

        final TextView iconSemDados = (TextView) this.findViewById(R.id.lbl_sem_dados);
        progressBar = (ProgressBar) this.findViewById(R.id.pgbar);

        dolarComercial = (TextView) findViewById(R.id.txt_dolar_comercial);
        dolarComercialVar = (TextView) findViewById(R.id.txt_dolar_comercial_var);
        pesoAr = (TextView) findViewById(R.id.txt_peso_ar);
        pesosArVar = (TextView) findViewById(R.id.txt_pesos_ar_var);
        euro = (TextView) findViewById(R.id.txt_euro);
        euroVar = (TextView) findViewById(R.id.txt_euro_var);
        salarioMin = (TextView) findViewById(R.id.txt_salario_min);
        salarioMinData = (TextView) findViewById(R.id.txt_salario_min_data);
        tr = (TextView) findViewById(R.id.txt_tr);
        trData = (TextView) findViewById(R.id.txt_tr_data);
        cdi = (TextView) findViewById(R.id.txt_cdi);
        cdiData = (TextView) findViewById(R.id.txt_cdi_data);
        selic = (TextView) findViewById(R.id.txt_selic);
        selicData = (TextView) findViewById(R.id.txt_selic_data);
    }

    /**
     * Nothing is inflated here, so progressBar and the text fields stay null, and refresh would
     * throw at progressBar.
     */
    public FinanView7DolarBrasil(Context context) {
        super(context);
        new DolarBrasilClickListener(this, 0);
        new DolarBrasilClickListener(this, 1);
    }

    @Override
    public final void updateTitle() {}


    @Override
    public final void refresh() {
        // super.refresh runs before the progress bar is shown and the fetch is started.
        super.refresh();
        // The cast assumes an Activity context. Any other context throws ClassCastException before
        // the fetch starts.
        Activity activity = (Activity) getContext();
        p_2 analytics = p_2.d(this.getClass().getSimpleName());

        progressBar.setVisibility(View.VISIBLE);
        // The fetcher is named after the class, and its result goes to the FinanceUiRunnable with
        // code 8 for this panel.
        new DolarFetcher(getClass().getSimpleName()).execute(new FinanceUiRunnable(FinanView7DolarBrasil.this, 8, activity, analytics));
    }

    @Override
    public final void update(Observable o, Object data) {
        if (!isVisibleNow())
            return;
        if (data != null) {
            return;
        }
        refresh();
    }



}
