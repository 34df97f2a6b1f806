/*
 * Runs on the UI thread and applies a CardsLoader's two totals to its card item. It then hides or
 * shows the item, invalidates the slide's items layout and notifies the owner's observers.
 */
package com.lannotro.vendas.finan;

import android.view.View;
import android.widget.TextView;

import com.lannotro.vendas.R;

import app.util.AppUtils;

public final class CardsUpdater implements Runnable {

    public final CardsLoader loader;

    public CardsUpdater(CardsLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        // When both totals are zero the texts keep their old values and the item is hidden further
        // down.
        if (loader.ownTotal != 0 || loader.otherTotal != 0) {
            TextView txt = (TextView) loader.owner.itemView.findViewById(R.id.txt_cartoes);
            txt.setText(String.format(loader.owner.slide.getContext().getString(R.string.s_a_pagar), AppUtils.formatCurrency(loader.ownTotal)));

            TextView msg = (TextView) loader.owner.itemView.findViewById(R.id.txt_msg_outros_perfis);
            // The other-profiles line shows only when the session has several profiles and another
            // profile has a non-zero total. Its text is set in every multi-profile session, even
            // while the line is hidden.
            boolean visible = !loader.owner.owner.view.session.getSessao().isSingleProfile() && (loader.otherTotal != 0);
            msg.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (!loader.owner.owner.view.session.getSessao().isSingleProfile()) {
                msg.setText(String.format(loader.owner.slide.getContext().getString(R.string.s_a_pagar_em_outros_perfis), AppUtils.formatCurrency(loader.otherTotal)));
            }
        }
        // Visibility uses the same non-zero check as the texts, so the card shows whenever its
        // texts were set.
        loader.owner.itemView.setVisibility((loader.ownTotal != 0 || loader.otherTotal != 0) ? View.VISIBLE : View.GONE);
        // The layout is redrawn and observers are notified on every run, including when the card
        // was just hidden.
        loader.owner.slide.itemsLayout.invalidate();
        loader.owner.owner.observable.notifyObservers();
    }
}
