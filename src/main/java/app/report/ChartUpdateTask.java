/*
 * Fills one of three screens from a list already loaded elsewhere and a total, and runs as a
 * Runnable, typically posted to the UI thread. The constructor stores kind, target, list and
 * value, and run() picks the screen by kind. Kind 0 fills the open-titles screen. Kind 1 fills the
 * subcategory screen and its chart. Any other kind fills the income or expense screen, its chart
 * and its action bar. Each branch clears its adapter before adding the new list, so running the
 * same task twice shows the list once, not twice.
 */
package app.report;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.github.mikephil.charting.charts.LineChart;
import com.lannotro.vendas.R;
import com.lannotro.vendas.drawer.FinanTitulosEmAbertoActivity;
import com.lannotro.vendas.drawer.HomeLancSubCategoriasActivity;
import com.lannotro.vendas.drawer.HomeReceitasDespesasActivity;
import com.lannotro.vendas.finan.FinanView6VendasMesGrafico;

import app.db.Transaction2;
import app.finan.handlers.CalendarPeriod;
import app.ui.FlexTotals;
import app.ui2.PdfShareUtils;
import app.ui2.ViewAnimations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Posts a loaded list and a total into one of three screens. target's class must fit kind: DrawerUpdateTask
 * for 0 and 1, FinanceTasks otherwise. A mismatch throws ClassCastException.
 */
public final class ChartUpdateTask implements Runnable {
    /**
     * Selects the branch in run(): 0 and 1 cast target to DrawerUpdateTask, and every other value
     * casts it to FinanceTasks.
     */
    public final int kind;
    public final Runnable target;
    /**
     * Rows to show. The constructor takes an ArrayList, so this is never a bare List
     * implementation from outside.
     */
    public final List list;
    /**
     * Total shown as currency: in the balance text for kind 0, in txt_vlr_saldo for kind 1, and as
     * the action bar subtitle otherwise.
     */
    public final double value;

    @Override
    public final void run() {
        // Copies the fields into locals so that every branch reads the same snapshot.
        double value = this.value;
        List list = this.list;
        Object target = this.target;
        switch (this.kind) {
            case 0: {
                // The screen is reached through uiTask.target, cast to
                // FinanTitulosEmAbertoActivity at each use.
                DrawerUpdateTask uiTask = (DrawerUpdateTask) target;
                try {
                    ((FinanTitulosEmAbertoActivity) uiTask.target).adapter.clear();
                    ((FinanTitulosEmAbertoActivity) uiTask.target).emptyView.setVisibility(View.GONE);
                    ((FinanTitulosEmAbertoActivity) uiTask.target).gradeLayout.setVisibility(View.GONE);
                    // On an empty list only the empty view stays visible: the grid and the count
                    // were hidden or left untouched above, and the return skips the rest.
                    if (list.size() == 0) {
                        ((FinanTitulosEmAbertoActivity) uiTask.target).emptyView.setVisibility(View.VISIBLE);
                        return;
                    }
                    ((FinanTitulosEmAbertoActivity) uiTask.target).adapter.addAll(list);
                    ((FinanTitulosEmAbertoActivity) uiTask.target).listView.setAdapter(((FinanTitulosEmAbertoActivity) uiTask.target).adapter);
                    ((FinanTitulosEmAbertoActivity) uiTask.target).itemCountText.setText(String.valueOf(list.size()));
                    ((FinanTitulosEmAbertoActivity) uiTask.target).balanceText.setText(PdfShareUtils.formatCurrency(value));
                    // Formats and styles the balance text from value, after the formatted currency
                    // text has been set.
                    FlexTotals.setNegativeRedBold(((FinanTitulosEmAbertoActivity) uiTask.target).balanceText, value);
                    ((FinanTitulosEmAbertoActivity) uiTask.target).gradeLayout.setVisibility(View.VISIBLE);
                } catch (Exception ee) {
                    ee.toString();
                    int blueColor = PdfShareUtils.blueColor;
                }
                break;
            }
            case 1: {
                // Fields are read from uiTask2.target cast to HomeLancSubCategoriasActivity. The
                // same object is passed as the Activity to the chart and to the fade.
                DrawerUpdateTask uiTask2 = (DrawerUpdateTask) target;
                ((HomeLancSubCategoriasActivity) uiTask2.target).adapter.clear();
                ((HomeLancSubCategoriasActivity) uiTask2.target).adapter.addAll(list);
                ((HomeLancSubCategoriasActivity) uiTask2.target).adapter.notifyDataSetInvalidated();
                LineChart chart2 = ((HomeLancSubCategoriasActivity) uiTask2.target).chart;
                CalendarPeriod period2 = ((HomeLancSubCategoriasActivity) uiTask2.target).period;
                HashMap map2 = Transaction2.cache;
                // Draws the chart with the fixed type "D", unlike the default branch, which passes
                // the screen's own tipo.
                FinanView6VendasMesGrafico.setupGrapthRecentasDespesassPeriodo(chart2, period2, (Activity) uiTask2.target, list, "D", null);
                ViewAnimations.fadeIn((Activity) uiTask2.target, ((HomeLancSubCategoriasActivity) uiTask2.target).monthLabel);

                ((TextView) ((HomeLancSubCategoriasActivity) uiTask2.target).findViewById(R.id.txt_nro_itens)).setText(String.valueOf(list.size()));

                // txt_vlr_saldo is looked up by id on each run rather than held in a field.
                TextView txtTotal = (TextView) ((HomeLancSubCategoriasActivity) uiTask2.target).findViewById(R.id.txt_vlr_saldo);
                txtTotal.setText(PdfShareUtils.formatCurrency(value));
                FlexTotals.setNegativeRedBold(txtTotal, value);
                break;
            }
            default: {
                // Screen fields are read through holder.i cast to HomeReceitasDespesasActivity,
                // while holder.g is the Activity handed to the chart and to the fade-in.
                androidx.appcompat.view.menu.FinanceTasks holder = (androidx.appcompat.view.menu.FinanceTasks) target;
                ((HomeReceitasDespesasActivity) holder.i).adapter.clear();

                ((HomeReceitasDespesasActivity) holder.i).adapter.addAll(list);
                ((HomeReceitasDespesasActivity) holder.i).adapter.notifyDataSetInvalidated();

                LineChart lineChart = ((HomeReceitasDespesasActivity) holder.i).chart;
                CalendarPeriod period = ((HomeReceitasDespesasActivity) holder.i).period;
                String string = ((HomeReceitasDespesasActivity) holder.i).tipo;
                FinanView6VendasMesGrafico.setupGrapthRecentasDespesassPeriodo(lineChart, period, (Activity) holder.g, list, string, null);

                ActionBar actionBar = ((HomeReceitasDespesasActivity) holder.i).getSupportActionBar();
                // The title and subtitle are set only when the screen has a support action bar.
                // The adapter and chart updates above happen either way.
                if (actionBar != null) {
                    HashMap map = Transaction2.cache;
                    // The title is the receitas string when tipo equals "R" and the despesas
                    // string for any other value, followed by a space and group.currentGroup.
                    actionBar.setTitle(((HomeReceitasDespesasActivity) holder.i).getString(((HomeReceitasDespesasActivity) holder.i).tipo.equals("R") ? R.string.receitas : R.string.despesas) + " " + ((HomeReceitasDespesasActivity) holder.i).group.currentGroup);

                    actionBar.setSubtitle(PdfShareUtils.formatCurrency(value));
                }
                ViewAnimations.fadeIn((Activity) holder.g, ((HomeReceitasDespesasActivity) holder.i).monthText);
                break;
            }
        }
    }

    /**
     * Argument order differs from field order: kind comes last here.
     */
    public ChartUpdateTask(Runnable target, ArrayList list, double value, int kind) {
        this.kind = kind;
        this.target = target;
        this.list = list;
        this.value = value;
    }
}
