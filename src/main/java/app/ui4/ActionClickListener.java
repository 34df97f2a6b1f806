/*
 * Forwards a click on a settlement row to the adapter's TituloListener. Action 0 reports the
 * settlement as changed, and any other action reports it as opened.
 */
package app.ui4;

import android.view.View;

import app.db.Settlement;
import app.adapter.TituloListener;

public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final TituloBaixaAdapter owner;
    public final Settlement item;

    public ActionClickListener(TituloBaixaAdapter tituloBaixaAdapter, Settlement settlement, int action) {
        this.action = action;
        this.owner = tituloBaixaAdapter;
        this.item = settlement;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0 -> {
                TituloListener listener = owner.repository;
                // The listener is read from the adapter at click time, so setting or clearing it
                // after the row was bound still takes effect. When it is null the click does
                // nothing.
                if (listener != null) {
                    listener.onTituloChanged(this.item);
                }
            }
            default -> {
                TituloListener listener = owner.repository;
                if (listener != null) {
                    listener.onTituloOpened(this.item);
                }
            }
        }
    }
}
