/*
 * Forwards a click on a settlement row to the adapter's TituloListener: mode 0 calls
 * onTituloChanged and any other mode calls onTituloOpened, each with the Settlement given at
 * construction. The listener is read from the adapter's repository field at click time, so one set
 * later is still used, and a null listener makes the click do nothing.
 */
package app.ui4;

import android.view.View;

import app.adapter.TituloListener;
import app.db.Settlement;

public final class TituloActionClickListener implements View.OnClickListener {
    public final int mode;
    public final TituloBaixaAdapter holder;
    public final Settlement item;

    public TituloActionClickListener(TituloBaixaAdapter adapter, Settlement item, int mode) {
        this.mode = mode;
        this.holder = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                TituloListener listener = this.holder.repository;
                if (listener != null) {
                    listener.onTituloChanged(this.item);
                    return;
                }
                return;
            default:
                TituloListener listener2 = this.holder.repository;
                if (listener2 != null) {
                    listener2.onTituloOpened(this.item);
                    return;
                }
                return;
        }
    }
}
