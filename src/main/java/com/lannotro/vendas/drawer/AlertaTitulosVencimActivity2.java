/*
 * Shows the payment titles for one account group and period, all taken from the launching intent,
 * and loads them in the background through a work task that is given this activity. Rows go
 * through a TitleRowAdapter created with this activity as its callback. onObject, the
 * ObjectCallback2 entry point, opens a history dialog for one title. The options menu can gather
 * the receivable titles from the adapter and pass them to the SMS collection screen. The nested
 * bottom sheet attaches one shared click listener to a fixed set of action buttons.
 */
package com.lannotro.vendas.drawer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.BackPressCallbacks;

import app.adapter.CheckedChangeDispatcher;
import app.adapter.ObjectCallback2;

import app.report.AsyncWorkTask;
import app.report.ItemClickHandler;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;

import app.finan.handlers.AccountGroups;
import app.finan.handlers.CalendarPeriod;

import java.util.ArrayList;

import app.ui2.DateValue;

import app.ui3.EntityHistoryDialog;

import app.ui4.TitleRowAdapter;

import app.db.PaymentTitle;

public class AlertaTitulosVencimActivity2 extends VMAppCompatActivity implements ObjectCallback2 {

    public TitleRowAdapter adapter;
    public AccountGroups grupo;

    public RadioButton rbPerfAtual;
    public RadioButton rbPerfOutros;
    public ListView listView;

    public long idEmpresa;
    /**
     * Set only when the intent has extras; without them both dates stay null.
     */
    public DateValue dataIni;
    public DateValue dataFim;
    /**
     * Defaults to an empty string, so it is never null even when no extras arrive.
     */
    public String recPag = "";

    public TituloVencimSheet sheet;
    /**
     * One dispatcher is shared by both profile radio buttons, so either toggle reaches the same
     * handler.
     */
    public final CheckedChangeDispatcher checkedListener = new CheckedChangeDispatcher(this, 5);

    @Override
    public void onObject(Object item) {
        // The item must be a PaymentTitle. The dialog gets its id and whether it is a receivable.
        PaymentTitle titulo = (PaymentTitle) item;
        EntityHistoryDialog dialog = new EntityHistoryDialog(this, titulo.titleId);
        dialog.setPeriod(titulo.isReceita());
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alerta_titulos_vencim_activity2);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The callback is tied to this activity's lifecycle and is removed automatically when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, new BackPressCallbacks(this, 3));

        // These defaults apply when the intent has no extras: time 0, nav mode 0 and an empty
        // group.
        long tMillis = 0;
        int navMode = 0;
        String grupoStr = "";

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            grupoStr = extras.getString("grupo", "");
            navMode = extras.getInt("navmode", 0);
            tMillis = extras.getLong("timeinmillis", 0);
            idEmpresa = extras.getLong("idempresa", 0);
            recPag = extras.getString("REC_PAG", "");
            String dtIni = extras.getString("DT_INI", "");
            String dtFim = extras.getString("DT_FIM", "");
            dataIni = new DateValue(dtIni);
            dataFim = new DateValue(dtFim);

            // The title is changed only when extras exist; otherwise the layout's default title
            // stays.
            setTitle(getString(R.string.parcelas) + " " + grupoStr);
        }

        this.listView = findViewById(R.id.lvAlertaTitulos);
        this.rbPerfAtual = findViewById(R.id.rb_perf_atual);
        this.rbPerfOutros = findViewById(R.id.rb_perf_outros);
        this.adapter = new TitleRowAdapter(this, this, 0);
        // Built even when grupoStr is empty, so the grupo field is never null after onCreate.
        this.grupo = new AccountGroups(grupoStr);
        new CalendarPeriod(tMillis, navMode);

        this.rbPerfAtual.setOnCheckedChangeListener(checkedListener);
        this.rbPerfOutros.setOnCheckedChangeListener(checkedListener);
        this.listView.setAdapter(adapter);
        this.listView.setOnItemClickListener(new ItemClickHandler(this, 1));

        // Loading starts last, after the list, adapter and listeners are in place, because the
        // task receives this activity.
        loadTitulos();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_alerta_titulos_vencim, menu);

        MenuItem smsMenuItem = menu.findItem(R.id.action_enviar_alerta_sms);
        // findItem returns null when the inflated menu has no item with this id, so the check
        // prevents a crash.
        if(smsMenuItem != null) {
            // The SMS alert action is always hidden
            smsMenuItem.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem obj) {
        // This branch does not return, so after it starts the SMS screen control falls through to
        // the home check and then to the superclass handler.
        if (obj.getItemId() == R.id.action_enviar_alerta_sms) {
            ArrayList<PaymentTitle> smsList = new ArrayList<PaymentTitle>();
            // Walks every adapter row and keeps only non-null receivables; for example, 5 rows
            // with 3 receivables give a list of 3.
            for (int i = 0; i < this.adapter.getCount(); i++) {
                PaymentTitle model = (PaymentTitle) this.adapter.getItem(i);
                if (model != null && model.isReceita()) {
                    smsList.add(model);
                }
            }
            // The list is handed over through a static call before the activity starts, not
            // through the Intent.
            HomeLstCobrancaSMSActivity.createSmsList(smsList);
            Intent sms = new Intent(this, HomeLstCobrancaSMSActivity.class);
            // Passed as a long, so the receiving screen must read it with getLong.
            sms.putExtra("_idgruposms", 2L);
            this.startActivity(sms);
        }
        if (obj.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(obj);
    }

    /**
     * Each call creates a new task bound to this activity and runs it.
     */
    public final void loadTitulos() {
        AsyncWorkTask asyncTask = new AsyncWorkTask(this);
        asyncTask.execute();
    }

    /**
     * Static nested class, so the fragment holds no hidden reference to the activity and the
     * fragment manager can recreate it.
     */
    public static class TituloVencimSheet extends BottomSheetDialogFragment {
        public TituloSheetListener clickListener;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.activity_titulo_vencim_sheet, container, false);
            // With no listener assigned, the view is returned with no button wired and every
            // button left at its layout visibility.
            if (clickListener == null) return view;

            int[] ids = {
                R.id.btn_sheet_titulo_alterar,
                R.id.btn_sheet_mover_conta,
                R.id.btn_sheet_titulo_pagar,
                R.id.btn_sheet_titulo_gerar_boleto,
                R.id.btn_sheet_titulo_enviar_sms,
                R.id.btn_sheet_titulo_excluir,
                R.id.btn_sheet_titulo_imprimir_vale,
                R.id.btn_share_cobranca,
                R.id.btn_share_sms,
                R.id.btn_share_cobranca_whatsapp
            };

            // Ids missing from the inflated layout are skipped by the null check.
            for (int id : ids) {
                View v = view.findViewById(id);
                if (v != null) {
                    v.setOnClickListener(clickListener);
                    if (id == R.id.btn_sheet_titulo_enviar_sms) {
                        v.setVisibility(View.GONE);
                    }
                    // The boleto button is forced visible, and its label changes to the
                    // visualizar_boleto string when the listener's title has a description; with a
                    // null title the layout text stays.
                    if (id == R.id.btn_sheet_titulo_gerar_boleto) {
                        v.setVisibility(View.VISIBLE);
                        PaymentTitle titulo = clickListener.titulo;
                        if(titulo != null && titulo.hasDescription()) {
                            TextView tv = (TextView) v;
                            tv.setText(R.string.visualizar_boleto);
                        }
                    }
                }
            }
            return view;
        }
    }
}
