/*
 * Handles clicks on HomeReceitasDespesasActivity. Action 0 steps the period back for the
 * previous-month button and forward for any other view, then relabels and reloads the entries. Any
 * other action closes the accounts sheet and, for the export button only, passes every adapter row
 * with the period, group and type to openLancamentoEditor.
 */
package app.report;

import android.view.View;

import com.lannotro.vendas.R;
import com.lannotro.vendas.drawer.HomeReceitasDespesasActivity;

import app.db.Transaction2;

import java.util.ArrayList;

public final class ReceitasDespesasClickListener implements View.OnClickListener {
    public final int action;
    public final HomeReceitasDespesasActivity activity;

    public ReceitasDespesasClickListener(HomeReceitasDespesasActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                if (v == this.activity.prevMonthButton) {
                    this.activity.period.previous();
                } else {
                    this.activity.period.next();
                }
                this.activity.monthText.setText(this.activity.period.getLabel());
                this.activity.loadLancamentos();
                return;

            default:
                // The sheet closes for every button, including buttons that have no further
                // handling here.
                this.activity.contasSheet.dismiss();
                int viewId = v.getId();
                if (viewId == R.id.btn_exportar_excel) {
                    ArrayList<Transaction2> items = new ArrayList<>();
                    // Rows are read by position, so the list holds exactly what the adapter
                    // currently shows; each item must be a Transaction2 or the cast fails, and an
                    // empty adapter still passes an empty list on.
                    int count = this.activity.adapter.getCount();
                    for (int i = 0; i < count; i++) {
                        items.add((Transaction2) this.activity.adapter.getItem(i));
                    }
                    String type = this.activity.tipo;
                    HomeReceitasDespesasActivity.openLancamentoEditor(
                            this.activity, this.activity.period,
                            this.activity.group, type, items);
                    return;
                }
        }
    }
}
