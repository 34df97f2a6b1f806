/*
 * Handles clicks and date-range answers for several screens, with the kind in c picking what the
 * target in d is. Step kinds hold a screen and change its period with the arrows. Label kinds hold
 * a step listener, so period() and refresh() pass through to that listener. Kinds 2, 5, 10 and the
 * other listener-based kinds reach the period through another listener's activity. A click on a
 * month label opens a range dialog with this object as its DateRangeListener, and
 * onDateRangeChanged then writes the picked range into the period. Every change to a period is
 * followed by refresh(), which shows the period in the screen's label and reloads the screen's
 * list.
 */
package androidx.appcompat.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.lannotro.vendas.ConfigBluetoothActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.drawer.CartPedidosActivity;
import com.lannotro.vendas.drawer.DoctoActivity;
import com.lannotro.vendas.drawer.DoctoAvulsoActivity;
import com.lannotro.vendas.drawer.FinanTitulosEfetuadosPendentesActivity;
import com.lannotro.vendas.drawer.FinanTitulosEmAbertoActivity;
import com.lannotro.vendas.drawer.FinanVendasActivity;
import com.lannotro.vendas.drawer.HomeCartoesActivity;
import com.lannotro.vendas.drawer.HomeCartoesDespesasActivity;
import com.lannotro.vendas.drawer.HomeContasActivity;
import com.lannotro.vendas.drawer.HomeContasLancActivity2;
import com.lannotro.vendas.drawer.HomeDoctoLotesEntradaActivity;
import com.lannotro.vendas.drawer.HomeLancCategoriasActivity;
import com.lannotro.vendas.drawer.HomeLancSubCategoriasActivity;
import com.lannotro.vendas.drawer.HomeLstAniversariosActivity;
import com.lannotro.vendas.drawer.HomeLstBaixasFragment;
import com.lannotro.vendas.drawer.HomeLstComisaoPorPagamentos;
import com.lannotro.vendas.drawer.HomeLstComissaoPorProduto;
import com.lannotro.vendas.drawer.HomeLstLancSintetico;

import java.util.Date;

import app.dialog.DialogHolder;
import app.finan.handlers.CalendarPeriod;
import app.report.AccountClickListener;
import app.report.BluetoothTextPrinter;
import app.report.CartClickListener;
import app.report.CartoesDespesasClickListener;
import app.report.CategoriasClickListener;
import app.report.DayClickListener;
import app.report.DynamicCallback;
import app.report.FinanFilterClickListener;
import app.report.FinanFragment;
import app.report.FinanPagamentosClickListener;
import app.report.MultiActionClickListener;
import app.report.SubCategoriasClickListener;
import app.report.TabClickListener;
import app.ui3.ProductSearchDialog2;
import app.ui4.DateRangeListener;

/*
 * Click listener shared by several screens; the kind in c selects what a click does with the
 * target in d. The period screens come in pairs: the screen's own kind (7, 9, 15, 20, 24, 26, 28)
 * steps its period back or forward, and the month label's kind, built on the screen's step
 * listener, asks for a date range and shows the screen for it.
 */
public final class ScreenClickHandlers implements View.OnClickListener, DateRangeListener {
    /**
     * Kind chosen at construction; period(), refresh() and onClick each switch on it.
     */
    public final int c;
    /**
     * Target whose type must match the kind; for a label kind it is another ScreenClickHandlers.
     */
    public final Object d;

    /**
     * The type of obj is not checked here, so a wrong pairing fails with a ClassCastException on
     * the first click.
     */
    public ScreenClickHandlers(Object obj, int i) {
        this.c = i;
        this.d = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.c) {
            case 1: {
                // The printer model line opens the Bluetooth printer settings.
                Activity activity = ((BluetoothTextPrinter) this.d).activity;
                activity.startActivity(new Intent(activity, ConfigBluetoothActivity.class));
                return;
            }
            case 3: {
                DoctoActivity activity = (DoctoActivity) this.d;
                // The dialog's callback is a DynamicCallback built on this listener with kind 0.
                ProductSearchDialog2 search = new ProductSearchDialog2(activity, activity.docto, new DynamicCallback(this, 0));
                // Kind 0 adds the picked items, 1 registers a product, 2 lists the picked items,
                // 3 clears the search and the dialog's own listener picks the search field.
                search.dialog.findViewById(R.id.btnAplicar).setOnClickListener(new app.ui3.ActionClickListener(search, 0));
                search.dialog.findViewById(R.id.btnAdd).setOnClickListener(new app.ui3.ActionClickListener(search, 1));
                search.dialog.findViewById(R.id.btnView).setOnClickListener(new app.ui3.ActionClickListener(search, 2));
                search.dialog.findViewById(R.id.btnClear).setOnClickListener(new app.ui3.ActionClickListener(search, 3));
                search.dialog.findViewById(R.id.btnMenu).setOnClickListener(search.listener);
                // The dialog opens only after all five buttons are wired, so no button is ever
                // shown without a handler.
                search.dialog.show();
                return;
            }
            case 4:
                ((DoctoAvulsoActivity) this.d).saveDocument();
                return;
            case 12: {
                FinanFragment fragment = (FinanFragment) this.d;
                // The fragment's helper opens the order dialog on the fragment's current activity.
                fragment.homeHelper.showOrderDialog(fragment.getActivity());
                return;
            }
            case 17: {
                HomeContasActivity activity = (HomeContasActivity) this.d;
                // Opens the summary list of entries from the accounts screen.
                activity.startActivity(new Intent(activity, HomeLstLancSintetico.class));
                return;
            }
            case 7:
            case 9:
            case 15:
            case 20:
            case 24:
            case 26:
            case 28: {
                // Only the left arrow moves back; any other view moves forward.
                CalendarPeriod period = period();
                // For example, with kind 7 a tap on the left arrow calls periodFilter.previous(),
                // and refresh() then writes the new label and reloads the titles.
                if (view.getId() == R.id.img_mes_left) {
                    period.previous();
                } else {
                    period.next();
                }
                // The refresh comes after the step because it reads the label from the changed
                // period.
                refresh();
                return;
            }
            default: {
                // A month label: the range dialog starts on the period shown.
                CalendarPeriod period = period();
                // The clicked view's context must be an Activity, because the cast is unchecked.
                Activity activity = (Activity) view.getContext();
                DialogHolder dialogHolder = new DialogHolder(activity, 15);
                ((AlertDialog.Builder) dialogHolder.dialog).setTitle(activity.getString(R.string.filtro));
                // The range bounds are read as Date values, so the dialog opens on the range the
                // screen shows now.
                dialogHolder.setDateRange((Date) period.getRangeStart().value, (Date) period.getRangeEnd().value);
                // The holder is given this listener, which implements DateRangeListener, before
                // the dialog is shown.
                dialogHolder.list = this;
                dialogHolder.show2();
            }
        }
    }

    @Override // app.ui4.DateRangeListener
    public final void onDateRangeChanged(Date startDate, Date endDate) {
        CalendarPeriod period = period();
        period.alignTo(startDate.getTime());
        period.setRange(startDate.getTime(), endDate.getTime());
        refresh();
    }

    /** The screen's period, reached through the target of this kind. */
    public final CalendarPeriod period() {
        // Each kind reaches a field with its own name, and the field may sit on the target or on
        // the target's activity.
        switch (this.c) {
            case 2:
                return ((CartClickListener) this.d).activity.period;
            case 5:
                return ((FinanPagamentosClickListener) this.d).activity.cashFlowPeriod;
            case 10:
                return ((FinanFilterClickListener) this.d).activity.navegadorMes;
            case 11:
                return ((TabClickListener) this.d).activity.period;
            case 13:
                return ((DayClickListener) this.d).activity.periodRange;
            case 16:
                return ((CartoesDespesasClickListener) this.d).activity.periodo;
            case 18:
                return ((AccountClickListener) this.d).activity.periodFilter;
            case 21:
                return ((CategoriasClickListener) this.d).activity.periodoFilter;
            case 22:
                return ((SubCategoriasClickListener) this.d).activity.period;
            case 29:
                return ((HomeLstComissaoPorProduto) ((MultiActionClickListener) this.d).target).period;
            case 6:
            case 8:
            case 14:
            case 19:
            case 23:
            case 25:
            case 27:
                // The label listener is built on the screen's own step listener.
                return ((ScreenClickHandlers) this.d).period();
            case 7:
                return ((FinanTitulosEfetuadosPendentesActivity) this.d).periodFilter;
            case 9:
                return ((FinanTitulosEmAbertoActivity) this.d).dataSource;
            case 15:
                return ((HomeCartoesActivity) this.d).periodRange;
            case 20:
                return ((HomeDoctoLotesEntradaActivity) this.d).period;
            case 24:
                return ((HomeLstAniversariosActivity) this.d).periodModel;
            case 26:
                return ((HomeLstBaixasFragment) this.d).periodModel;
            default:
                // Any kind not listed above is treated as the commission-by-payment screen.
                return ((HomeLstComisaoPorPagamentos) this.d).period;
        }
    }

    /** Shows the screen's new period in its label and reloads its list. */
    public final void refresh() {
        // Each branch writes the period's label first and then reloads, except for the kinds that
        // hand the work to a listener method.
        switch (this.c) {
            case 2: {
                CartPedidosActivity activity = ((CartClickListener) this.d).activity;
                activity.monthText.setText(activity.period.formatLabel());
                activity.refreshList();
                return;
            }
            // Kind 5 leaves the label and the reload to the listener's resetFilters.
            case 5:
                ((FinanPagamentosClickListener) this.d).resetFilters();
                return;
            case 10:
                ((FinanFilterClickListener) this.d).refreshViews();
                return;
            case 11: {
                FinanVendasActivity activity = ((TabClickListener) this.d).activity;
                activity.monthText.setText(activity.period.formatLabel());
                activity.reloadData();
                return;
            }
            case 13:
                ((DayClickListener) this.d).refreshDay();
                return;
            case 16: {
                HomeCartoesDespesasActivity activity = ((CartoesDespesasClickListener) this.d).activity;
                activity.txtMes.setText(activity.periodo.formatLabel());
                activity.recarregarLancamentos();
                return;
            }
            case 18: {
                HomeContasLancActivity2 activity = ((AccountClickListener) this.d).activity;
                activity.mesText.setText(activity.periodFilter.formatLabel());
                activity.loadLancamentos();
                return;
            }
            case 21: {
                HomeLancCategoriasActivity activity = ((CategoriasClickListener) this.d).activity;
                activity.txtMes.setText(activity.periodoFilter.formatLabel());
                activity.loadLancamentos();
                return;
            }
            case 22: {
                HomeLancSubCategoriasActivity activity = ((SubCategoriasClickListener) this.d).activity;
                activity.monthLabel.setText(activity.period.formatLabel());
                activity.loadList();
                return;
            }
            case 29: {
                HomeLstComissaoPorProduto activity = (HomeLstComissaoPorProduto) ((MultiActionClickListener) this.d).target;
                activity.monthLabel.setText(activity.period.formatLabel());
                activity.reloadData();
                return;
            }
            case 6:
            case 8:
            case 14:
            case 19:
            case 23:
            case 25:
            case 27:
                ((ScreenClickHandlers) this.d).refresh();
                return;
            case 7: {
                FinanTitulosEfetuadosPendentesActivity activity = (FinanTitulosEfetuadosPendentesActivity) this.d;
                activity.monthLabel.setText(activity.periodFilter.formatLabel());
                activity.reloadTitles();
                return;
            }
            case 9: {
                FinanTitulosEmAbertoActivity activity = (FinanTitulosEmAbertoActivity) this.d;
                activity.monthLabel.setText(activity.dataSource.formatLabel());
                activity.loadData();
                return;
            }
            case 15: {
                HomeCartoesActivity activity = (HomeCartoesActivity) this.d;
                activity.monthLabel.setText(activity.periodRange.formatLabel());
                activity.loadCards();
                return;
            }
            case 20: {
                HomeDoctoLotesEntradaActivity activity = (HomeDoctoLotesEntradaActivity) this.d;
                activity.monthText.setText(activity.period.formatLabel());
                activity.loadData();
                return;
            }
            case 24: {
                HomeLstAniversariosActivity activity = (HomeLstAniversariosActivity) this.d;
                activity.monthLabel.setText(activity.periodModel.formatLabel());
                activity.refreshList();
                return;
            }
            case 26: {
                HomeLstBaixasFragment activity = (HomeLstBaixasFragment) this.d;
                activity.monthLabel.setText(activity.periodModel.formatLabel());
                activity.reloadList();
                return;
            }
            default: {
                // The default pairs with the default of period(), so both act on the same screen's
                // period.
                HomeLstComisaoPorPagamentos activity = (HomeLstComisaoPorPagamentos) this.d;
                activity.monthText.setText(activity.period.formatLabel());
                activity.reloadData();
            }
        }
    }
}
