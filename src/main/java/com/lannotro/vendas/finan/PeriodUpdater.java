/*
 * Runs on the UI thread and writes a PeriodLoader's counts and amounts into the period item. Item
 * type 2 selects the "today" strings and the urgent background. Any other type selects the "this
 * week" strings and the alert background. The item is shown only when some titulo was found. The
 * layout is then invalidated and the owner's observers are notified.
 */
package com.lannotro.vendas.finan;

import android.view.View;
import android.widget.TextView;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.util.AppUtils;

public final class PeriodUpdater implements Runnable {

    public final PeriodLoader loader;
    public final int count;

    public PeriodUpdater(PeriodLoader loader, int count) {
        this.loader = loader;
        this.count = count;
    }

    @Override
    public final void run() {
        // Texts are filled only when own or other-profile titulos exist. Otherwise the item is
        // just hidden below.
        if (count > 0 || loader.outros.count > 0) {
            TextView txtTitulos  = (TextView) loader.owner.itemView.findViewById(R.id.txt_msg_titulos);
            TextView txtPagar    = (TextView) loader.owner.itemView.findViewById(R.id.txt_tit_pagar);
            TextView txtReceber  = (TextView) loader.owner.itemView.findViewById(R.id.txt_tit_receber);
            View dinBackground   = loader.owner.itemView.findViewById(R.id.dinBackground);
            TextView msg         = (TextView) loader.owner.itemView.findViewById(R.id.txt_msg_outros_perfis);
            dinBackground.setBackgroundResource((loader.owner.type == 2 ? R.drawable.finan_urgente : R.drawable.alerta_finan));

            // Each amount line appears only when its own kind has titulos. With 3 payables and 0
            // receivables, only the payable line is shown.
            txtPagar.setVisibility(loader.pagar.count > 0 ? View.VISIBLE : View.GONE);
            txtReceber.setVisibility(loader.receber.count > 0 ? View.VISIBLE : View.GONE);

            String msg_txt = loader.owner.slide.getContext().getString((loader.owner.type == 2 ? R.string.s_s_hoje : R.string.s_s_esta_semana));
            // The headline uses the combined own count. For example, 3 payables plus 2 receivables
            // make 5 for both plural lookups.
            txtTitulos.setText(String.format(msg_txt, VMApp.getPluralText(R.plurals.qtde_parcelas, count, count), VMApp.getPluralText(R.plurals.vencem, count, count)));
            // The payable amount goes through Math.abs so that a negative sum shows as a positive
            // value. The receivable amount is shown as is.
            txtPagar.setText(String.format(loader.owner.slide.getContext().getString(R.string.s_a_pagar), AppUtils.formatCurrency(Math.abs(loader.pagar.amount))));
            txtReceber.setText(String.format(loader.owner.slide.getContext().getString(R.string.s_a_receber), AppUtils.formatCurrency(loader.receber.amount)));

            // Same rule as the cards item: the line shows only when there are several profiles and
            // other profiles have titulos. Its text is still set while it is hidden.
            boolean visible = !loader.owner.owner.view.session.getSessao().isSingleProfile() && (loader.outros.count > 0);
            msg.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (!loader.owner.owner.view.session.getSessao().isSingleProfile()) {
                msg_txt = loader.owner.slide.getContext().getString((loader.owner.type == 2 ? R.string.s_s_hoje_em_outros_perfis : R.string.s_s_esta_semana_em_outros_perfis));
                msg.setText(String.format(msg_txt, VMApp.getPluralText(R.plurals.qtde_parcelas, loader.outros.count, loader.outros.count), VMApp.getPluralText(R.plurals.vencem, loader.outros.count, loader.outros.count)));
            }
        }
        // For non-negative counts this matches the check that guards the text updates, so the item
        // shows exactly when its texts were filled.
        int count_perfis = count + loader.outros.count;

        loader.owner.itemView.setVisibility(count_perfis > 0 ? View.VISIBLE : View.GONE);
        loader.owner.slide.itemsLayout.invalidate();
        // Observers are notified on every run, whether the item ends up visible or gone.
        loader.owner.owner.observable.notifyObservers();
    }
}
