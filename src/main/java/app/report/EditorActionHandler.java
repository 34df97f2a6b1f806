/*
 * Handles the keyboard action key for edit fields on five screens; kind picks the branch and the
 * type that target is cast to. Kind 0 delegates to DoctoAvulsoActivity.addItem, kind 1 records a
 * MaterialMove for the chosen product, and kinds 2 and 3 refresh their views. Every other kind
 * validates the entry and adds it as a line to the order in PedidoVendaActivity2. Each branch
 * returns true only when it handled the action, which marks the event as consumed; false lets the
 * default editor behaviour run.
 */
package app.report;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.DoctoAvulsoActivity;
import com.lannotro.vendas.drawer.HomeESEstoqueFragment;
import com.lannotro.vendas.finan.FinanView3ParcelasVencemMes;
import com.lannotro.vendas.finan.FinanView40ClientesEmAtraso;
import com.lannotro.vendas.pedido.PedidoVendaActivity2;

import java.math.BigDecimal;
import java.util.List;

import app.db.MaterialMove;
import app.db.OrderItem2;
import app.db.Product;
import app.db.SaleDraft;
import app.ui.PedidoDialogClickListener;
import app.ui2.SalesUtils;

public final class EditorActionHandler implements TextView.OnEditorActionListener {
    /**
     * Selects the branch in onEditorAction. It must match the real type of target, or the cast
     * there throws ClassCastException.
     */
    public final int kind;
    public final KeyEvent.Callback target;

    public EditorActionHandler(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (kind) {
            case 0: {
                boolean z = false;
                // Only IME_ACTION_DONE counts, and the result of addItem is passed straight back
                // as the consumed flag.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    DoctoAvulsoActivity a = (DoctoAvulsoActivity) target;
                    return a.addItem();
                }
                return z;
            }
            case 1: {
                boolean z = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    HomeESEstoqueFragment f = (HomeESEstoqueFragment) target;
                    // The quantity field's tag holds the Product picked earlier. When it is null,
                    // no valid product was chosen, so the error goes on the product field.
                    Product product = (Product) f.qtdeInput.getTag();
                    if (product == null) {
                        f.produtoInput.setError(f.getString(R.string.produto_invalido));
                        f.produtoInput.requestFocus();
                    } else {
                        MaterialMove moveRecord = new MaterialMove();
                        // Any quantity that will not parse, including an empty field, stops here
                        // with false and leaves the form untouched.
                        try {
                            moveRecord.quantity = Double.parseDouble(f.qtdeInput.getText().toString());
                        } catch (Exception e) {
                            f.qtdeInput.setError(f.getString(R.string.qtde_invalida));
                            f.qtdeInput.requestFocus();
                            return z;
                        }
                        moveRecord.materialId = product.productId;
                        moveRecord.materialName = product.description;
                        moveRecord.reference = product.reference;
                        moveRecord.defaultImageId = product.updatedAt;
                        // DrawerUpdateTask kind 9 handles the movement on a new thread. The form
                        // is cleared at once without waiting for it, and the cleared tag forces a
                        // fresh product choice before the next entry.
                        Runnable task = new DrawerUpdateTask(9, f, moveRecord);
                        new Thread(task).start();

                        f.qtdeInput.setTag(null);
                        f.qtdeInput.setText("");
                        f.produtoInput.setText("");
                        f.produtoInput.requestFocus();
                        z = true;
                    }
                }
                return z;
            }
            case 2: {
                boolean z = false;
                // Kinds 2 and 3 react to action id 3 rather than IME_ACTION_DONE. After the
                // refresh, findEdit is passed to SalesUtils.showKeyboardDelayed.
                if (actionId == 3) {
                    FinanView3ParcelasVencemMes f = (FinanView3ParcelasVencemMes) target;
                    f.refresh();
                    SalesUtils.showKeyboardDelayed(f.getContext(), f.findEdit, false);
                    z = true;
                }
                return z;
            }
            case 3: {
                boolean z = false;
                if (actionId == 3) {
                    FinanView40ClientesEmAtraso f = (FinanView40ClientesEmAtraso) target;
                    f.refresh();
                    SalesUtils.showKeyboardDelayed(f.getContext(), f.findEdit, false);
                    z = true;
                }
                return z;
            }
            default: {
                // Any kind other than 0 to 3, negative ones included, lands here, so target must
                // be a PedidoVendaActivity2.
                PedidoVendaActivity2 f = (PedidoVendaActivity2) target;
                boolean z = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The quantity field's tag carries the SaleDraft for the chosen product; when
                    // it is null, the invalid-product error is shown.
                    SaleDraft dialog = (SaleDraft) f.txtDlgQtde.getTag();
                    if (dialog == null) {
                        f.produtoDlgText.setError(f.getString(R.string.produto_invalido));
                        f.produtoDlgText.requestFocus();
                    } else {
                        double price;
                        // The unit price is written into totalValue as soon as it parses, before
                        // the quantity is checked, so a later quantity error still leaves the new
                        // price on the draft.
                        try {
                            price = Double.parseDouble(f.vlrUnitText.getText().toString());
                            dialog.totalValue = price;
                        } catch (Exception e) {
                            f.vlrUnitText.setError(VMApp.currentApp.getString(R.string.valor_unit_invalido));
                            f.vlrUnitText.requestFocus();
                            return z;
                        }
                        try {
                            // The quantity is only checked for being a valid BigDecimal, and the
                            // parsed value is not kept; text such as "1,5" or "" fails.
                            new BigDecimal(f.txtDlgQtde.getText().toString());
                        } catch (Exception e) {
                            f.txtDlgQtde.setError(f.getString(R.string.qtde_invalida));
                            f.txtDlgQtde.requestFocus();
                            return z;
                        }
                        // An order line whose materialId equals the draft's saleId counts as a
                        // duplicate. A dialog then asks first: OK goes to
                        // PedidoDialogClickListener with the draft, Cancel just closes, and true
                        // is returned without adding the item.
                        for (OrderItem2 item : (List<OrderItem2>) f.pedidoState.pedido.items) {
                            if (item.materialId == dialog.saleId) {
                                AlertDialog.Builder b = new AlertDialog.Builder(f)
                                        .setMessage(f.getString(R.string.o_produto_ja_existe_neste_pedido))
                                        .setTitle(f.getString(R.string.produto_repetido))
                                        .setCancelable(false)
                                        .setPositiveButton(android.R.string.ok,
                                                new PedidoDialogClickListener(f, dialog, 0))
                                        .setNegativeButton(android.R.string.cancel, null);
                                b.show();
                                return true;
                            }
                        }
                        // With totalValue 8.0 and discountValue 10.0 the unit-price warning is
                        // shown; with totalValue 10.0 or more the item is added directly.
                        if (dialog.totalValue < dialog.discountValue) {
                            f.showUnitPriceWarning(dialog);
                        } else {
                            f.addItemWithQty(dialog);
                        }
                        z = true;
                    }
                }
                return z;
            }
        }
    }
}
