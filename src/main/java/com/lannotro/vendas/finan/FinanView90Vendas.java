/*
 * Dashboard panel for view 90 that lists sales for a chosen date range, plus a static helper that
 * prints one sales order on a Bluetooth printer. The period chips share one VendasClickListener.
 * setdate stores the chosen period, computes startDate and endDate, and calls refresh. refresh
 * posts a FinanceUiRunnable tagged 11 to StorageQueue, with the Activity and a p_2.d task. update
 * refreshes only when the panel is visible and the notification data is null. The range, adapter,
 * hint label and empty view are public fields so other code can read them.
 */
package com.lannotro.vendas.finan;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.report.ReportBuilder4;

import com.android.billingclient.api.p_2;
import com.google.android.material.chip.Chip;
import com.lannotro.vendas.R;

import app.finan.handlers.FinanItemClickListener;
import app.finan.handlers.VendasClickListener;
import app.finan.handlers.FinanceUiRunnable;
import app.finan.handlers.VendasPeriod;

import app.ui.CustomListAdapter;

import app.boleto.PrintController;

import app.ui2.PdfShareUtils;
import app.ui2.StorageQueue;
import app.ui2.DateValue;
import app.ui2.SalesUtils;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.SalesOrder;
import app.db.Salesperson;
import app.db.SettingsCache;

import java.util.ArrayList;
import java.util.Observable;

public class FinanView90Vendas extends FinanViewBase {

    public Salesperson salesperson;
    public ReportBuilder4 printer;
    public DateValue startDate;
    public DateValue endDate;
    /**
     * This default matches no branch in setdate, so until a chip is picked startDate and endDate
     * stay null.
     */
    public VendasPeriod selectedDate = VendasPeriod.seguirNavegacao;
    /**
     * Created in a field initialiser, so both constructors get it.
     */
    public final VendasClickListener dateListener = new VendasClickListener(this, 1);
    public CustomListAdapter adapter;
    public TextView hintNumber;
    public View emptyView;

    static {
        SalesUtils.dateAddDays(-7);
        DateValue.today();
    }

    public FinanView90Vendas(Context context) {
        super(context);
        new VendasClickListener(this, 2);
        new VendasClickListener(this, 3);
        new VendasClickListener(this, 4);
    }

    public FinanView90Vendas(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewId = 90;
        title = context.getString(R.string.vendas);
        iconRes = R.drawable.painel_vendas;
        order = 135;

        // Its inflater is assigned by hand right after construction, before the list is bound
        // below.
        adapter = new CustomListAdapter(getContext(), 0, 11);
        adapter.inflater = LayoutInflater.from(getContext());

        // Attaches the layout's children to this panel; every findViewById below depends on it.
        View.inflate(getContext(), R.layout.finan_view_90_vendas, this);

        View btnShowHide = findViewById(R.id.btnShowHide);
        View btnRefresh = findViewById(R.id.btnRefresh);
        View btnDetails = findViewById(R.id.btnDetails);
        hintNumber = (TextView) findViewById(R.id.txt_hint_number);

        VendasClickListener refreshListener = new VendasClickListener(this, 3);
        // The refresh button's visibility follows the current CompanyProfile rather than a fixed
        // value.
        btnRefresh.setVisibility(CompanyProfile.current().getVisibility());
        btnShowHide.setOnClickListener(new VendasClickListener(this, 2));
        btnRefresh.setOnClickListener(refreshListener);
        btnDetails.setOnClickListener(new VendasClickListener(this, 4));
        hintNumber.setVisibility(GONE);

        emptyView = findViewById(R.id.txt_sem_dados);
        ListView lv = (ListView) findViewById(R.id.lv);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new FinanItemClickListener(this, 4));

        // configura os chips de período
        VendasClickListener chipListener = new VendasClickListener(this, 0);
        Chip hoje = (Chip) findViewById(R.id.chip_hoje);
        if (hoje != null) hoje.setOnClickListener(chipListener);
        Chip ontem = (Chip) findViewById(R.id.chip_ontem);
        if (ontem != null) ontem.setOnClickListener(chipListener);
        Chip semana = (Chip) findViewById(R.id.chip_semana);
        if (semana != null) semana.setOnClickListener(chipListener);
        Chip semanaPassada = (Chip) findViewById(R.id.chip_semana_passada);
        if (semanaPassada != null) semanaPassada.setOnClickListener(chipListener);
        Chip esteMes = (Chip) findViewById(R.id.chip_este_mes);
        if (esteMes != null) esteMes.setOnClickListener(chipListener);
        Chip mesPassado = (Chip) findViewById(R.id.chip_mes_passado);
        if (mesPassado != null) mesPassado.setOnClickListener(chipListener);
    }

    public void setdate(VendasPeriod e) {
        selectedDate = e;

        // For hoje, this block resets both dates and updates the title. The next block then sets
        // both to today, so hoje ends as the single-day range today to today.
        if (e == VendasPeriod.hoje) {
            startDate = DateValue.empty();
            endDate = DateValue.empty();
            updateTitle();
        }

        if (e == VendasPeriod.hoje) {
            startDate = DateValue.today();
            endDate = DateValue.today();
        }

        // ontem likewise gives a one-day range, yesterday to yesterday. The checks are independent
        // ifs, and each later one matches a different period, so only the chosen period's bounds
        // are kept.
        if (e == VendasPeriod.ontem) {
            startDate = DateValue.yesterday();
            endDate = DateValue.yesterday();
        }

        if (selectedDate == VendasPeriod.estaSemana) {
            startDate = SalesUtils.startOfWeek();
            endDate = SalesUtils.endOfWeek();
        }

        if (selectedDate == VendasPeriod.semanaPassada) {
            startDate = SalesUtils.lastSevenDaysStart();
            endDate = SalesUtils.previousWeekStart();
        }


        if (selectedDate == VendasPeriod.esteMes) {
            startDate = SalesUtils.startOfMonth();
            endDate = SalesUtils.endOfMonth();
        }

        if (selectedDate == VendasPeriod.mesPassado) {
            startDate = SalesUtils.startOfPreviousMonth();
            endDate = SalesUtils.lastDayOfPreviousMonth();
        }

        // Runs for every period, including seguirNavegacao, where both dates keep their previous
        // values.
        refresh();
    }

    @Override
    public final void update(Observable observable, Object data) {
        if (isVisibleNow() && data == null) refresh();
    }

    @Override
    public final void refresh() {
        super.refresh();
        final Activity act = (Activity) getContext();
        final p_2 task = p_2.d(getClass().getSimpleName());

        StorageQueue.getStorageQueue().post(new FinanceUiRunnable(
                this, 11, act, task));
    }

    /**
     * Imprime o pedido com seus títulos pela impressora bluetooth.
     */
    public static void printSales(Context c, SalesOrder sales) {
        // Raw list of the order's titles, looked up by orderId; it is later added whole to the
        // controller's boletos.
        ArrayList list = DatabaseHelper.getInstance(c).loadTitulosByPedido(sales.orderId);

        PrintController controller = new PrintController();
        controller.fileLog = PdfShareUtils.getBluetoothLogoPath();
        controller.feedLines = PdfShareUtils.getFeedLines();
        // The stored settings fall back to defaults: an empty cut command, alignment 0, and
        // printAsImage false unless the graphic-mode setting is stored as true.
        controller.netPrinterCutCommand = SettingsCache.getSetting("cut_command=", "");
        controller.extraText = PdfShareUtils.getNetPrinter();
        controller.alignment = SettingsCache.getInt(0, "alinhar_texto_impressao_bluetooth");
        controller.printAsImage = SettingsCache.getBoolean("imprimir_modo_grafico_pedidos", false);
        controller.sale = sales;
        controller.boletos.addAll(list);
        controller.dialogTitle = c.getString(R.string.impressao_bluetooth);
        // The Context must be an Activity or this cast throws; the dialog is shown from it.
        controller.activity = (Activity) c;
        // Called last, so the dialog sees every field set above.
        controller.showPrintDialog();
    }
}
