package app.series;

import android.app.Activity;
import android.app.AlertDialog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import com.lannotro.vendas.R;
import com.lannotro.vendas.ZerarDadosActivity;

import app.adapter.ToggleListener;
import app.adapter.ValueCallback;
import app.db.SettingsCache;
import app.report.BackgroundJob;

/**
 * Shared by several callers. With a total and a count it splits the total into that many parts
 * in cents, the cents left over going to the first part; values holds them as a Double[], and
 * the list passed in receives them too. With an activity it is a callback of that screen: the
 * process settings flip the setting whose key they hand over, and the erase-data screen erases
 * the data of the boxes that are checked.
 */
public final class DoubleSeries implements ValueCallback, ToggleListener {
    public final Object values;
    public final Activity activity;

    public DoubleSeries(Double total, ArrayList list, int count) {
        this.activity = null;
        Double[] parts = new Double[count];
        if (count > 0) {
            BigDecimal whole = BigDecimal.valueOf(total);
            BigDecimal part = whole.divide(BigDecimal.valueOf(count), 2, RoundingMode.DOWN);
            BigDecimal rest = whole.subtract(part.multiply(BigDecimal.valueOf(count)));
            for (int i = 0; i < count; i++) {
                parts[i] = (i == 0 ? part.add(rest) : part).doubleValue();
                list.add(parts[i]);
            }
        }
        this.values = parts;
    }

    public DoubleSeries(Activity activity) {
        this.activity = activity;
        this.values = null;
    }

    /** The process settings: the setting under key is asked as yes or no and stored. */
    @Override
    public void onValue(Object key) {
        String[] choices = {activity.getString(R.string.sim), activity.getString(R.string.nao)};
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(choices, -1, (dialog, which) -> {
                    SettingsCache.setBoolean((String) key, which == 0);
                    dialog.dismiss();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** The erase-data screen: the tables of the checked boxes are emptied in the background. */
    @Override
    public void onToggled(Boolean active) {
        ZerarDadosActivity screen = (ZerarDadosActivity) activity;
        boolean all = screen.selectAllCheck.isChecked();
        ArrayList<String> tables = new ArrayList<>();
        if (all || screen.clientsCheck.isChecked()) {
            tables.add("empresas");
            tables.add("carteiras_empr");
        }
        if (all || screen.clientImagesCheck.isChecked()) {
            tables.add("log_backup");
        }
        if (all || screen.productsCheck.isChecked()) {
            tables.add("produtos");
            tables.add("produtos_forn");
            tables.add("produtos_grades");
        }
        if (all || screen.productImagesCheck.isChecked()) {
            tables.add("imagens");
        }
        if (all || screen.priceTableCheck.isChecked()) {
            tables.add("tabprecos");
            tables.add("tabprecos_itens");
            tables.add("tabprecos_vend");
        }
        if (all || screen.paymentMethodCheck.isChecked()) {
            tables.add("formas_cobrancas");
        }
        if (all || screen.paymentTermsCheck.isChecked()) {
            tables.add("cond_pagtos");
        }
        if (all || screen.agendaCheck.isChecked()) {
            tables.add("eventos");
        }
        if (all || screen.entriesCheck.isChecked()) {
            tables.add("contas_lanc");
        }
        new BackgroundJob(screen, screen, tables, screen).execute();
    }
}
