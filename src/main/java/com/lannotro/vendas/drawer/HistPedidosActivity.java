/*
 * Shows a company's order history. It reads the company id and name from the launch extras, then
 * sets up a segmented control, a products list and a second list with a bar chart. The products
 * adapter goes to the LoaderManager under id 0 inside a DynamicCallback. The second adapter and
 * the chart go under id 1 inside a ReportHelper. empresaId is static, so every instance shares the
 * same value.
 */
package com.lannotro.vendas.drawer;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.loader.app.LoaderManager;

import app.adapter.RowAdapter2;

import app.report.DynamicCallback;
import app.report.SegmentCheckedListener;

import com.github.mikephil.charting.charts.BarChart;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;

import info.hoang8f.android.segmented.SegmentedGroup;

import app.ui3.ReportHelper;

public class HistPedidosActivity extends VMAppCompatActivity {


    public RowAdapter2 productAdapter;
    public static long empresaId = 0;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.hist_pedidos_activity);

        Bundle extras = this.getIntent().getExtras();

        if (extras != null) {


            if (extras.containsKey("idpedido")) {
                extras.getLong("idpedido", 0);
            }

            if (extras.containsKey("idempresa")) {
                // Overwritten only when the extra is present, so otherwise the value from an
                // earlier launch remains.
                empresaId = extras.getLong("idempresa", 0);
            }

            if (extras.containsKey("nome")) {
                ActionBar actionBar = this.getSupportActionBar();

                if (actionBar != null) {

                    // The "nome" extra becomes the action bar subtitle, or an empty string if its
                    // value is null.
                    actionBar.setSubtitle(extras.getString("nome", ""));
                }
            }


        }

        ((SegmentedGroup) this.findViewById(R.id.segmented2))
                .setOnCheckedChangeListener(new SegmentCheckedListener(this, 0));

        this.findViewById(R.id.ll_vendas);
        this.findViewById(R.id.ll_finan);

        this.productAdapter = new RowAdapter2(this, 2, false);

        ((ListView) this.findViewById(R.id.lvProdVendidos)).setAdapter(this.productAdapter);
        LoaderManager.getInstance(this).c(0, new DynamicCallback(this, 18));


        RowAdapter2 vendedorAdapter = new RowAdapter2(this, 1, false);

        ((ListView) this.findViewById(R.id.lvHistFinan)).setAdapter(vendedorAdapter);
        ((ListView) this.findViewById(R.id.lvProdVendidos)).setAdapter(this.productAdapter);

        BarChart chartHist = (BarChart) this.findViewById(R.id.chartHist);

        LoaderManager.getInstance(this).
                c(1, new ReportHelper(this, vendedorAdapter, chartHist,
                        18, false)
        );


    }


}
