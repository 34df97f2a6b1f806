/*
 * Handles clicks on a sales screen, and the mode given at construction picks the action. Mode 0
 * turns a date chip into a DatePeriod, mode 1 refreshes, mode 2 opens a dialog, and any other mode
 * opens FinanVendasActivity with the screen's current group, period and date range. The dialog
 * path and the activity path both cast the screen's context to Activity, so the screen must be
 * hosted directly by one.
 */
package app.finan.handlers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.android.material.chip.Chip;
import com.lannotro.vendas.R;
import com.lannotro.vendas.drawer.FinanVendasActivity;
import com.lannotro.vendas.finan.FinanView95VendasEspiao;

import app.sales.callback.MultiPurposeHolder;

public final class FinanActionListener implements View.OnClickListener {
    public final int mode;
    public final FinanView95VendasEspiao screen;

    public FinanActionListener(FinanView95VendasEspiao vendasEspiao, int i) {
        this.mode = i;
        this.screen = vendasEspiao;
    }

    @Override
    public void onClick(View view) {
        FinanView95VendasEspiao s = screen;
        switch (mode) {
            case 0:
                Chip chip = (Chip) view;
                if (chip != null) {
                    DatePeriod dataNav = DatePeriod.seguirNavegacao;
                    if (chip.getId() == R.id.chip_hoje)
                        dataNav = DatePeriod.hoje;
                    if (chip.getId() == R.id.chip_ontem)
                        dataNav = DatePeriod.ontem;
                    if (chip.getId() == R.id.chip_semana)
                        dataNav = DatePeriod.estaSemana;
                    if (chip.getId() == R.id.chip_semana_passada)
                        dataNav = DatePeriod.semanaPassada;
                    if (chip.getId() == R.id.chip_este_mes)
                        dataNav = DatePeriod.esteMes;
                    if (chip.getId() == R.id.chip_mes_passado)
                        dataNav = DatePeriod.mesPassado;
                    // An unchecked chip, or a chip id not matched above, falls back to
                    // seguirNavegacao; for example, unchecking chip_hoje passes seguirNavegacao,
                    // not hoje.
                    s.setdate(chip.isChecked() ? dataNav : DatePeriod.seguirNavegacao);
                }
                break;
            case 1:
                s.refresh();
                break;
            case 2:
                Activity ctx = (Activity) s.getContext();
                new MultiPurposeHolder(ctx, new androidx.appcompat.app.ActivityCallbacks(ctx, 9)).showDialog();
                break;
            default:
                Activity pai = (Activity) s.getContext();
                AccountGroups grupo = s.configStore.configStore.getGroups();
                CalendarPeriod filtros = s.configStore.actions.getPeriod();
                // The period label becomes the title. The period's reference time and the explicit
                // start and end millis all travel as extras.
                Intent intent = new Intent(pai, FinanVendasActivity.class);
                intent.putExtra("grupo", grupo.currentGroup);
                intent.putExtra("title", filtros.formatLabel());
                intent.putExtra("navmode", filtros.mode);
                intent.putExtra("timeinmillis", filtros.current.getTimeInMillis());
                intent.putExtra("millis_start", s.startDate.toCalendar().getTimeInMillis());
                intent.putExtra("millis_end", s.endDate.toCalendar().getTimeInMillis());
                // idvendedor is fixed at 0, and the intent is started for a result with request
                // code 1, so the reply arrives in the hosting activity's onActivityResult.
                intent.putExtra("idvendedor", 0L);
                ((Activity) s.getContext()).startActivityForResult(intent, 1);
                break;
        }
    }
}
