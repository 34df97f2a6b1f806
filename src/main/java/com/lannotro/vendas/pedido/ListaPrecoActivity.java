/*
 * Builds a price lookup screen with a product field backed by an Access adapter, a quantity field
 * and an OK button. Below them sits a single-choice product list whose footer shows the order
 * total. Three radio buttons are wired to the product field through DlgTextCheckListener. The
 * total is redrawn from orderTotals each time the activity resumes.
 */
package com.lannotro.vendas.pedido;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.DialogClickHandlers;
import androidx.appcompat.app.ListItemClickHandlers;

import app.report.BackPressFinisher;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;
import com.lannotro.vendas.dlg.DlgTextView;

import app.ui.DlgTextCheckListener;

import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import app.ui3.AddressAdapter;

import app.db.SalesOrder;
import app.db.SettingsCache;

import app.search.Access;

public class ListaPrecoActivity extends VMAppCompatActivity {

    public static final int INITIAL_STATE = 0;
    public final SalesOrder orderTotals = new SalesOrder();
    public AddressAdapter listAdapter;
    public TextView totalView;
    public boolean lastProductFirst;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_preco);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Back presses go through this callback on the dispatcher, while the toolbar home arrow
        // calls finish directly in onOptionsItemSelected.
        BackPressFinisher finisher =
            new BackPressFinisher(this, 3);

        getOnBackPressedDispatcher().addCallback(this, finisher);

        listAdapter = new AddressAdapter(this);

        final ImageButton ok = (ImageButton) findViewById(R.id.btnOk);
        final TextView qtde = findViewById(R.id.txt_dlg_qtde);
        final DlgTextView prod = findViewById(R.id.txt_dlg_produto);
        prod.setThreshold(1);
        PdfShareUtils.pageWidth = 1;

        lastProductFirst = SettingsCache.getBoolean(
            "ultimo_produto_cadastrado_no_inicio_da_venda", false
        );

        ok.setOnClickListener(new DialogClickHandlers(this, ok, prod, qtde, 3));

        prod.setAdapter(new Access(this));
        prod.setOnItemClickListener(new ListItemClickHandlers(ok, 4, qtde, false));

        ListView prodList = findViewById(R.id.lvProdutos);
        prodList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // The footer is inflated without a parent and added before setAdapter, which older Android
        // versions require. Its total view is kept for onResume.
        View footerView = LayoutInflater.from(this).inflate(R.layout.lv_rodape, null, false);
        totalView = footerView.findViewById(R.id.edtTotalPedido);

        prodList.addFooterView(footerView);
        prodList.setAdapter(listAdapter);

        RadioButton rbDesc = findViewById(R.id.rbDesc);
        RadioButton rbRef = findViewById(R.id.rbRef);
        RadioButton rbRefForn = findViewById(R.id.rbRefForn);

        rbDesc.setOnCheckedChangeListener(new DlgTextCheckListener(prod, 0));
        // When access is blocked, onCreate returns having wired only the description button, so
        // the two reference buttons get no listeners.
        if (SalesUtils.checkAccessBlocked(this, "PERM_CONSULTAR_PRECOS")) return;

        rbRef.setOnCheckedChangeListener(new DlgTextCheckListener(prod, 1));
        rbRefForn.setOnCheckedChangeListener(new DlgTextCheckListener(prod, 2));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        // Home still falls through to the superclass after finish.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {

        // Redrawn from orderTotals.totalValue on every resume, before super.onResume, so any
        // change to it shows when the screen returns.
        totalView.setText(PdfShareUtils.formatCurrency(orderTotals.totalValue));
        super.onResume();
    }
}
