/*
 * Handles clicks for a date-filter dialog, with the behaviour fixed by the mode given at
 * construction. Mode 0 dismisses the AlertDialog held in the owner's primary slot. Mode 1 turns
 * the clicked chip into a period code and passes it to the owner's setPeriod. Any other mode opens
 * a FilterSheet over the Activity held in the owner's secondary slot.
 */
package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.google.android.material.chip.Chip;
import com.lannotro.vendas.R;

import app.sales.callback.MultiPurposeHolder;
import app.sync.JobSyncHelper;

public final class DateFilterClickListener implements View.OnClickListener {
    public final MultiPurposeHolder owner;
    public final int mode;

    public DateFilterClickListener(MultiPurposeHolder owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                ((AlertDialog) this.owner.primary).dismiss();
                break;
            case 1:
                Chip chip = (Chip) view;
                if (chip != null) {
                    // Period 1 is used when the chip id matches none of the six known chips. For
                    // example, a checked chip_ontem gives 4 and a checked chip_este_mes gives 2.
                    int period = 1;
                    if (chip.getId() == R.id.chip_hoje) {
                        period = 3;
                    }

                    if (chip.getId() == R.id.chip_ontem) {
                        period = 4;
                    }

                    if (chip.getId() == R.id.chip_semana) {
                        period = 5;
                    }

                    if (chip.getId() == R.id.chip_semana_passada) {
                        period = 6;
                    }

                    if (chip.getId() == R.id.chip_este_mes) {
                        period = 2;
                    }

                    if (chip.getId() == R.id.chip_mes_passado) {
                        period = 7;
                    }

                    // an unchecked chip falls back to the default period
                    this.owner.setPeriod(chip.isChecked() ? period : 1);
                }
                break;
            default:
                if ((Chip) view != null) {
                    MultiPurposeHolder holder = this.owner;
                    // The Activity cast assumes the owner's secondary slot holds the hosting
                    // Activity; the FilterSheet is built in mode 0.
                    FilterSheet sheet = new FilterSheet((Activity) holder.secondary, 0);
                    sheet.title = "dummy";
                    sheet.setTitle(((Activity) holder.secondary).getString(R.string.emissao_2));
                    sheet.enableCancel();
                    // The OK callback wraps this listener in a JobSyncHelper with code 18, so the
                    // sheet's result is handled with access to this listener's owner.
                    sheet.onOk(new JobSyncHelper(this, 18));
                    sheet.show();
                }
        }

    }
}
