/*
 * Shows the progress of one sales goal, whose id arrives as the "idmetavenda" extra. onCreate
 * binds the progress ring, the percentage, reached and goal texts and the list, and attaches a
 * list adapter. Only then does it start a ProductEditTask on a new thread, passing it this whole
 * activity.
 */
package com.lannotro.vendas.drawer;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import app.db.SalesSummary;
import app.report.ProductEditTask;
import app.ui.CustomListAdapter;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

/**
 * One sales goal (extra "idmetavenda"): its progress, the amount reached against the goal, and the
 * orders of its period. The goal is read on a new thread (ProductEditTask 27).
 */
public class MetasVendasActivity extends VMAppCompatActivity {

    /**
     * Read once in onCreate. A missing extra gives 0, so the screen then carries goal id 0 rather
     * than failing.
     */
    public long metaId;
    public SalesSummary meta;
    public CircularProgressBar progressBar;
    public TextView progressPercView;
    public TextView alcancadoView;
    public TextView metaView;
    public ListView listView;
    public CustomListAdapter metasAdapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.metas_vendas_activity);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        metaId = getIntent().getLongExtra("idmetavenda", 0L);

        progressBar = (CircularProgressBar) findViewById(R.id.progressBar);
        progressPercView = (TextView) findViewById(R.id.progressBarPerc);
        alcancadoView = (TextView) findViewById(R.id.txt_alcancado);
        metaView = (TextView) findViewById(R.id.txt_meta);
        listView = (ListView) findViewById(R.id.lv);
        // Assigned to the list before the background task starts, so the task finds it already in
        // place.
        metasAdapter = new CustomListAdapter(this, 13);
        listView.setAdapter(metasAdapter);

        // Started last, after every view field and the adapter are assigned, because the task
        // receives the whole activity and not single views.
        new Thread(new ProductEditTask(this, 27)).start();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow only closes this screen and does not navigate to a parent.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
