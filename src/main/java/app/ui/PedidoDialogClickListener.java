/*
 * Dialog button handler for the order screen that adds the SaleDraft to the order and dismisses
 * the dialog on every path.
 */
package app.ui;

import android.content.DialogInterface;

import app.db.SaleDraft;
import com.lannotro.vendas.pedido.PedidoVendaActivity2;

public final class PedidoDialogClickListener implements DialogInterface.OnClickListener
{
	public final int mode;
	public final PedidoVendaActivity2       activity;
	public final SaleDraft ped;

	public PedidoDialogClickListener(PedidoVendaActivity2 activity, SaleDraft ped, int mode)
	{
		this.mode     = mode;
		this.activity = activity;
		this.ped      = ped;
	}

	@Override public final void onClick(DialogInterface dialog, int id)
	{
        switch (mode) {
            // Mode 0 checks prices first. With totalValue 10 and discountValue 12 it shows the
            // unit price warning instead of adding the item, while equal values add it.
            case 0:
                if (ped.totalValue < ped.discountValue) {
                    activity.showUnitPriceWarning(ped);
                } else {
                    activity.addItemWithQty(ped);
                }
                dialog.dismiss();
                return;
            default:
                break;
        }
        // Any other mode adds the item without the check.
        activity.addItemWithQty(ped);
		dialog.dismiss();
	}
}
