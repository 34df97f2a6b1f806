package androidx.appcompat.view.menu;

import android.app.Activity;

import com.android.billingclient.api.p_2;
import com.github.mikephil.charting.data.ChartData;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.drawer.HomeContasLancActivity;
import com.lannotro.vendas.drawer.HomeReceitasDespesasActivity;
import com.lannotro.vendas.finan.FinanView20ABCGrafico;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;

import app.db.Company;
import app.db.DatabaseHelper;
import app.db.Transaction2;
import app.engine.DispatchTask;
import app.report.ChartUpdateTask;
import app.ui.FlexTotals;
import app.ui2.DateValue;
import app.ui2.FinanceQuery;
import app.ui2.PdfShareUtils;
import app.ui3.TaskRunner;
import app.ui3.TitleDialog;

/* Runnable shared by several screens; the kind in f selects what g, h, j and i hold. */
public final class FinanceTasks implements Runnable {
    public final int f;
    public final Object g;
    public final Object h;
    public final Object j;
    public final Object i;
    public final p_2 k;

    public FinanceTasks(Object g, Object h, Object j, Object i, int kind) {
        this.f = kind;
        this.g = g;
        this.h = h;
        this.j = j;
        this.i = i;
        this.k = null;
    }

    /** The ABC curve panel: its chart data, with the names and the entity type it was built for. */
    public FinanceTasks(FinanView20ABCGrafico panel, ArrayList names, String entityType, Object chartData, p_2 tracking) {
        this.f = 0;
        this.g = panel;
        this.h = names;
        this.j = entityType;
        this.i = chartData;
        this.k = tracking;
    }

    @Override
    public final void run() {
        switch (this.f) {
            case 0: {
                FinanView20ABCGrafico panel = (FinanView20ABCGrafico) this.g;
                panel.chart.setData((ChartData) this.i);
                this.k.k();
                return;
            }
            case 2: {
                // The account's balance, the part not yet reconciled, and the reconciled part.
                HomeContasLancActivity activity = (HomeContasLancActivity) ((DispatchTask) this.g).target;
                show(activity.valorConta, (BigDecimal) this.h);
                show(activity.valorDiff, (BigDecimal) this.j);
                show(activity.valorContaConciliado, (BigDecimal) this.i);
                return;
            }
            case 3: {
                // Loads the period's entries of the screen's type for the group's accounts, each with
                // its account, then hands the list and its total to the screen.
                HomeReceitasDespesasActivity activity = (HomeReceitasDespesasActivity) this.i;
                DatabaseHelper db = DatabaseHelper.getInstance(activity.getApplicationContext());
                ArrayList<Long> accountIds = new ArrayList<>();
                for (Conta conta : (Collection<Conta>) activity.group.getContasOfCurrentGroup()) {
                    accountIds.add(conta.id);
                }
                ArrayList list = FinanceQuery.getTitulosAndEntries(db, app.finan.handlers.AccountGroups.currentUserIds(), accountIds,
                        activity.tipo, activity.query, (DateValue) this.h, (DateValue) this.j, false);
                BigDecimal total = BigDecimal.ZERO;
                for (Object entry : list) {
                    ((Transaction2) entry).account = db.findConta(((Transaction2) entry).companyId);
                    total = total.add(BigDecimal.valueOf(((Transaction2) entry).signedValue()));
                }
                activity.runOnUiThread(new ChartUpdateTask(this, list, total.doubleValue(), 2));
                return;
            }
            default: {
                // The title dialog gets its payment forms and company; a title with payments
                // keeps its amounts locked.
                TitleDialog dialog = (TitleDialog) ((TaskRunner) this.g).payload;
                dialog.adapter.addAll((ArrayList) this.j);
                Company company = (Company) this.i;
                if (company != null) {
                    dialog.clientButton.setText(company.name);
                }
                if ((Boolean) this.h) {
                    dialog.disableFields();
                }
                return;
            }
        }
    }

    private static void show(android.widget.TextView view, BigDecimal value) {
        view.setText(PdfShareUtils.formatCurrency(value.doubleValue()));
        FlexTotals.setNegativeRedBold(view, value.doubleValue());
    }
}
