/*
 * Dashboard panel for view 95 with the same header buttons, period chips and list as the sales
 * panel, but with no data loading of its own. setdate turns the chosen DatePeriod into startDate
 * and endDate. It then calls the FinanViewBase refresh, which only rewrites the title from
 * titleProvider. refresh and update both end in that same base call.
 */
package com.lannotro.vendas.finan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.chip.Chip;
import com.lannotro.vendas.R;

import app.finan.handlers.FinanActionListener;
import app.finan.handlers.DatePeriod;

import app.ui2.DateValue;
import app.ui2.SalesUtils;

import app.ui4.ItemArrayAdapter;

import app.db.CompanyProfile;

import java.util.HashMap;
import java.util.Observable;

public class FinanView95VendasEspiao extends FinanViewBase {

    public DateValue startDate;
    public DateValue endDate;

    static {
        SalesUtils.dateAddDays(-7);
        DateValue.today();
    }

    public FinanView95VendasEspiao(Context context) {
        super(context);
        new FinanActionListener(this, 1);
        new FinanActionListener(this, 2);
        new FinanActionListener(this, 3);
    }

    /**
     * Listeners are created before inflation and attached after it. Codes 1, 2 and 3 go to the
     * show/hide, refresh and details buttons, and code 0 goes to the chips.
     */
    public FinanView95VendasEspiao(Context context, AttributeSet attrs) {
        super(context, attrs);
        FinanActionListener showHideListener = new FinanActionListener(this, 1);
        FinanActionListener refreshListener = new FinanActionListener(this, 2);
        FinanActionListener detailsListener = new FinanActionListener(this, 3);
        viewId = 95;
        title = context.getString(R.string.espiao);
        iconRes = R.drawable.painel_vendas;
        order = 140;

       // Local adapter. The panel keeps no reference to it, so no later method in this class fills
       // it.
       ItemArrayAdapter adapter = new ItemArrayAdapter(getContext(), 0);
        new HashMap<>();
        LayoutInflater.from(getContext());

        // Attaches the layout's children to this panel so the lookups below find them. Without it,
        // btnShowHide is null and setOnClickListener throws.
        View.inflate(getContext(), R.layout.finan_view_95_vendas_espiao, this);

        View btnShowHide = findViewById(R.id.btnShowHide);
        View btnRefresh = findViewById(R.id.btnRefresh);
        View btnDetails = findViewById(R.id.btnDetails);
        TextView hintNumber = (TextView) findViewById(R.id.txt_hint_number);

        // The refresh button's visibility follows the current CompanyProfile.
        btnRefresh.setVisibility(CompanyProfile.current().getVisibility());
        btnShowHide.setOnClickListener(showHideListener);
        btnRefresh.setOnClickListener(refreshListener);
        btnDetails.setOnClickListener(detailsListener);
        hintNumber.setVisibility(GONE);

        findViewById(R.id.txt_sem_dados);
        ListView lv = (ListView) findViewById(R.id.lv);
        lv.setAdapter(adapter);

        // configura os chips de período
        FinanActionListener chipListener = new FinanActionListener(this, 0);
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

    public void setdate(DatePeriod e) {
        // Held only in a local variable, so the chosen period is not stored on the panel.
        DatePeriod selectedDate = e;

        // For hoje, the dates are cleared and the title updated. The next block then sets both to
        // today, leaving a today-to-today range.
        if (e == DatePeriod.hoje) {
            startDate = DateValue.empty();
            endDate = DateValue.empty();
            updateTitle();
        }

        if (e == DatePeriod.hoje) {
            startDate = DateValue.today();
            endDate = DateValue.today();
        }

        if (e == DatePeriod.ontem) {
            startDate = DateValue.yesterday();
            endDate = DateValue.yesterday();
        }

        // Each remaining check matches one other period. A DatePeriod with no branch leaves both
        // dates unchanged.
        if (selectedDate == DatePeriod.estaSemana) {
            startDate = SalesUtils.startOfWeek();
            endDate = SalesUtils.endOfWeek();
        }

        if (selectedDate == DatePeriod.semanaPassada) {
            startDate = SalesUtils.lastSevenDaysStart();
            endDate = SalesUtils.previousWeekStart();
        }


        if (selectedDate == DatePeriod.esteMes) {
            startDate = SalesUtils.startOfMonth();
            endDate = SalesUtils.endOfMonth();
        }

        if (selectedDate == DatePeriod.mesPassado) {
            startDate = SalesUtils.startOfPreviousMonth();
            endDate = SalesUtils.lastDayOfPreviousMonth();
        }

        // Calls the base refresh directly. When titleProvider is set, that rebuilds the title as
        // title plus the period label in parentheses.
        super.refresh();
    }

    @Override
    public final void update(Observable observable, Object data) {
        // Same guard as the other panels: only a visible panel with null notification data redoes
        // its title.
        if (isVisibleNow() && data == null) super.refresh();
    }

    @Override
    public final void refresh() {
        // Marked final so subclasses cannot replace it; it runs only the base title update.
        super.refresh();
    }

}
