/*
 * Handles dialog buttons of the manual stock entry/exit screen, picked by an action code fixed at
 * construction. Action 0 closes the screen. Action 1 records one stock movement per listed item
 * and then closes the screen. Action 2 sets the screen's operation type to false, any other action
 * sets it to true, and both then dismiss the dialog.
 */
package app.report;

import android.content.DialogInterface;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeESEstoqueFragment;

import app.db.DatabaseHelper;
import app.db.MaterialMove;
import app.db.Product2;

public final class EstoqueDialogListener implements DialogInterface.OnClickListener {
    public final HomeESEstoqueFragment fragment;
    public final int action;

    public EstoqueDialogListener(HomeESEstoqueFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.action) {
            case 0 -> this.fragment.finish();
            case 1 -> {
                HomeESEstoqueFragment fragment = this.fragment;
                // With an empty list nothing is written, the screen stays open and the dialog is
                // not dismissed by this code.
                if (fragment.adapter.getCount() != 0) {
                    DatabaseHelper db = DatabaseHelper.getInstance(fragment.getApplicationContext());
                    // one manual stock movement per listed item
                    for (int index = 0; index < fragment.adapter.getCount(); index++) {
                        MaterialMove move = (MaterialMove) fragment.adapter.getItem(index);
                        if (move != null) {
                            // Each movement travels in a Product2. unitType is 1 for entry and -1
                            // for exit, and barcode holds the localized entry or exit description.
                            // stockQuantity holds the material id, costValue holds the moved
                            // quantity, and salePrice holds the material's stock as read just
                            // before this insert.
                            Product2 product = new Product2();
                            product.unitType = fragment.isEntrada ? 1 : -1;
                            product.name = fragment.isEntrada ? "EMEI" : "EMSI";
                            product.barcode = (fragment.isEntrada)
                                    ? VMApp.currentApp.getString(R.string.entrada_em_estoque_manual)
                                    : VMApp.currentApp.getString(R.string.saida_de_estoque_manual);
                            product.stockQuantity = move.materialId;
                            product.maximumStock = 0L;
                            product.lastUpdate = 0L;
                            product.costValue = move.quantity;
                            product.salePrice = db.getStockQuantity(move.materialId);
                            db.insertStockMovement(product);
                        }
                    }
                    // The screen closes only after the loop has inserted a movement for every
                    // non-null item.
                    fragment.finish();
                }
            }
            case 2 -> {
                this.fragment.setOperationType(false);
                dialogInterface.dismiss();
            }
            default -> {
                this.fragment.setOperationType(true);
                dialogInterface.dismiss();
            }
        }
    }
}
