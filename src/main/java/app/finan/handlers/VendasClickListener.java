/*
 * Handles clicks on the sales summary view, with kind choosing among the period chips, the
 * salesperson filter, a visibility toggle, a dialog and the sales list screen. Each branch reads
 * or updates state on the shared FinanView90Vendas. The last branch opens FinanVendasActivity with
 * the view's period, date range and salesperson.
 */
package app.finan.handlers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.db.Salesperson;
import app.sales.callback.MultiPurposeHolder;

import com.google.android.material.chip.Chip;
import com.lannotro.vendas.R;
import com.lannotro.vendas.drawer.FinanVendasActivity;
import com.lannotro.vendas.finan.FinanView90Vendas;

public final class VendasClickListener
implements View.OnClickListener {
    public final int kind;
    public final FinanView90Vendas vendasView;

    public VendasClickListener(FinanView90Vendas financeiroVendas, int n) {
        this.kind = n;
        this.vendasView = financeiroVendas;
    }

    @Override
    public final void onClick(View view) {
        // 0 stands for no salesperson, in both the group filter and the intent extra.
        long noSalesperson = 0L;
        FinanView90Vendas vendasView = this.vendasView;
        switch (this.kind) {
            case 0: {
                Chip chip = (Chip) view;
                if (chip != null) {
                    VendasPeriod seguirNavegacao = VendasPeriod.seguirNavegacao;
                    // Each test keeps the previous result unless this chip's id matches, so only
                    // the chip's own period survives. For chip_ontem, byOntem becomes ontem and
                    // the later tests keep it. An unmatched id or an unchecked chip yields
                    // seguirNavegacao.
                    VendasPeriod byHoje = chip.getId() == R.id.chip_hoje ? VendasPeriod.hoje : seguirNavegacao;
                    VendasPeriod byOntem = chip.getId() == R.id.chip_ontem ? VendasPeriod.ontem : byHoje;
                    VendasPeriod bySemana = chip.getId() == R.id.chip_semana ? VendasPeriod.estaSemana : byOntem;
                    VendasPeriod bySemanaPassada = chip.getId() == R.id.chip_semana_passada ? VendasPeriod.semanaPassada : bySemana;
                    VendasPeriod byEsteMes = chip.getId() == R.id.chip_este_mes ? VendasPeriod.esteMes : bySemanaPassada;
                    VendasPeriod byMesPassado = chip.getId() == R.id.chip_mes_passado ? VendasPeriod.mesPassado : byEsteMes;
                    vendasView.setdate(chip.isChecked() ? byMesPassado : seguirNavegacao);
                }
                return;
            }
            case 1: {
                // A view with no Salesperson tag sets sellerId to 0.
                Salesperson tag = (Salesperson) view.getTag();
                vendasView.salesperson = tag;
                // The seller id is written to the shared groups before refresh runs, so the
                // refresh sees the new filter.
                vendasView.homeHandler.getGroups().sellerId = tag != null ? tag.salespersonId : noSalesperson;
                vendasView.refresh();
                return;
            }
            case 2:
                vendasView.toggleVisible();
                return;
            case 3: {
                Activity context = (Activity) vendasView.getContext();
                // Opens the MultiPurposeHolder dialog with an activity callback of code 8.
                new MultiPurposeHolder(context, new androidx.appcompat.app.ActivityCallbacks(context, 8)).showDialog();
                return;
            }
            default: {
                Activity context = (Activity) vendasView.getContext();
                AccountGroups accountGroups = vendasView.homeHandler.getGroups();
                CalendarPeriod calendarPeriod = vendasView.titleProvider.getPeriod();
                Intent intent = new Intent(context, FinanVendasActivity.class);
                intent.putExtra("grupo", accountGroups.currentGroup);
                intent.putExtra("title", calendarPeriod.formatLabel());
                intent.putExtra("navmode", calendarPeriod.mode);
                intent.putExtra("timeinmillis", calendarPeriod.current.getTimeInMillis());
                // The range comes from the view's startDate and endDate, sent as epoch millis. The
                // activity is started for result with request code 1.
                intent.putExtra("millis_start", vendasView.startDate.toCalendar().getTimeInMillis());
                intent.putExtra("millis_end", vendasView.endDate.toCalendar().getTimeInMillis());
                Salesperson current = Salesperson.currentSalesperson;
                Salesperson selected = vendasView.salesperson;
                intent.putExtra("idvendedor", selected != null ? selected.salespersonId : noSalesperson);
                ((Activity) vendasView.getContext()).startActivityForResult(intent, 1);
                return;
            }
        }
    }
}
