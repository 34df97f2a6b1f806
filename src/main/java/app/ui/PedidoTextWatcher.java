/*
 * Reacts to edits in the sales order screen's fields, with the constructor's mode choosing which
 * order value afterTextChanged updates: purchase order number, freight, order date, barcode scan,
 * notes or delivery date. Each mode writes into the activity's pedidoState order, and the freight
 * mode also recalculates totals and notifies observers. The before and on-change callbacks do no
 * work, so all handling happens once the text has changed.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.SaleDraft;
import app.db.SalesOrder;
import app.report.ActionCountDownTimer;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;
import com.lannotro.vendas.R;
import com.lannotro.vendas.pedido.PedidoVendaActivity2;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public final class PedidoTextWatcher implements TextWatcher {

    /**
     * 0 purchase order number, 1 freight, 2 order date, 3 barcode scan, 4 notes; any other value
     * the delivery date.
     */
    public final int mode;
    public final PedidoVendaActivity2 activity;

    public PedidoTextWatcher(PedidoVendaActivity2 act, int mode) {
        this.mode = mode;
        this.activity = act;
    }

    private final void ignoreChangeA(final CharSequence s, final int start, final int count, final int after) {

    }

    private final void ignoreChangeB(final CharSequence s, final int start, final int count, final int after) {

    }

    private final void ignoreChangeC(final CharSequence s, final int start, final int count, final int after) {

    }

    private final void ignoreChangeD(final CharSequence s, final int start, final int count, final int after) {

    }

    private final void ignoreChangeE(final CharSequence s, final int start, final int count, final int after) {

    }

    private final void ignoreChangeF(final CharSequence s, final int start, final int count, final int after) {

    }

    private final void ignoreChangeG(final CharSequence s, final int start, final int count, final int after) {

    }

    private final void ignoreChangeH(final CharSequence s, final int start, final int count, final int after) {

    }

    private final void ignoreChangeI(final CharSequence s, final int start, final int count, final int after) {

    }

    private final void ignoreChangeJ(final CharSequence s, final int start, final int count, final int after) {

    }

    private final void ignoreChangeK(final CharSequence s, final int start, final int count, final int after) {

    }

    private final void ignoreChangeL(final CharSequence s, final int start, final int count, final int after) {

    }

    @Override
    public final void afterTextChanged(final Editable s) {
        final PedidoVendaActivity2 activity = this.activity;
        final int item = this.mode;
        switch (item) {

            case 3:
                // Typed text is ignored while the reader is off, so only scanner input is looked
                // up.
                if (activity.isLeitorActive()) {
                    // barcode reader input is complete once it ends with the scan suffix
                    final String scanSfx = Constants.scanSuffix;
                    if (s.toString().endsWith(scanSfx)) {
                        final DatabaseHelper db = DatabaseHelper.getInstance(activity.getBaseContext());
                        // replace removes every occurrence of the suffix, not only the trailing
                        // one.
                        final String codBarras = s.toString().replace(scanSfx, "");
                        final SalesOrder ped = activity.pedidoState.pedido;
                        // The lookup is scoped to the order's user and price table.
                        final SaleDraft produto = db.findProductByBarcode(codBarras, ped.userId, ped.priceTableId);
                        if (produto != null) {
                            int qtde = 1;
                            {
                                // The found product rides on the quantity field's tag, with the
                                // quantity preset to 1.
                                activity.txtDlgQtde.setTag(produto);
                                {
                                    final String txt = String.valueOf(qtde);
                                    activity.txtDlgQtde.setText(txt);
                                }
                                {
                                    final DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.ENGLISH);
                                    final int color = PdfShareUtils.blueColor;
                                    final String fmt = PdfShareUtils.repeat(CompanyProfile.current().mode, "#");
                                    // The decimal count comes from the company profile's mode:
                                    // with 2 the pattern is ####.## and 12.5 prints as 12.5, with
                                    // a dot separator because of Locale.ENGLISH.
                                    df.applyPattern("####." + fmt);
                                    {
                                        final double value = produto.totalValue;
                                        final String txt = df.format(value);
                                        activity.vlrUnitText.setText(txt);
                                    }

                                }
                                new ActionCountDownTimer(14, this, produto).start();
                            }

                        } else {
                            // Clearing the text re-enters this watcher with the emptied field
                            // before the error is shown.
                            s.clear();
                            final String txt = activity.getString(R.string.produto_invalido);
                            activity.produtoDlgText.setError(txt);
                        }
                    }
                }
                break;

            case 2:
                // The date is taken from the date field's own value, not from the edited text.
                activity.pedidoState.pedido.orderDate.value = activity.edtDtPedido.date;
                break;
            case 1:
                try {
                    // Text that does not parse leaves the previous freight in place and the
                    // exception is dropped.
                    activity.pedidoState.pedido.freightValue = Double.parseDouble(s.toString());
                    final PedidoSaver state = activity.pedidoState;
                    // Totals are recalculated and observers notified only while the saver reports
                    // no pending changes.
                    if (!state.hasChanges) {
                        state.pedido.recalculateTotals();
                        activity.pedidoState.pedido.observable.notifyObservers();
                    }

                } catch (final Exception e) {
                }
                break;
            case 0:
                try {
                    // Failures are swallowed, leaving the previous number.
                    if (s != null) {
                        activity.pedidoState.pedido.purchaseOrderNumber = s.toString();
                    }
                } catch (final Exception e) {
                }
                break;
            case 4:
                activity.pedidoState.pedido.notes = s.toString();
                final TextView txt = activity.txtObsLetras;
                {
                    // The counter shows characters left: a limit of 500 with 120 typed shows 380,
                    // and it goes negative past the limit.
                    final int limit = activity.maxObsLength;
                    final int len = activity.edtObs.length();
                    final String str = String.valueOf(limit - len);
                    txt.setText(str);
                }
                break;

            default:
                // The delivery date is copied from the date field's value, as for the order date.
                activity.pedidoState.pedido.deliveryDate.value = activity.edtDtEntrega.date;
                break;
        }

    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        final int mode = this.mode;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        final int mode = this.mode;
    }

}
