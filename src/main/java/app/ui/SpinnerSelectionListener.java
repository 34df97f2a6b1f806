/*
 * Copies the item chosen in one of the order screen's spinners into the order held in the
 * activity's pedidoState; the index given at construction chooses which spinner an instance serves
 * and so which field it sets. Payment terms and freight type also recalculate the totals and
 * notify observers, but only while hasChanges is false.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import app.db.Company;
import app.db.CompanyProfile;
import app.db.KeyValue;
import app.db.KeyValuePair;
import app.db.PaymentMethod;
import app.db.PaymentTerms;
import app.db.PriceTable;

import com.lannotro.vendas.pedido.PedidoVendaActivity2;

public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    /**
     * Values 0 to 5 choose a field; any other value sets the freight status.
     */
    public final int index;
    public final PedidoVendaActivity2 activity;

    public SpinnerSelectionListener(PedidoVendaActivity2 activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        switch (this.index) {
            case 0: {
                // Profile selection sets idTimestampC on the state and copies it into the order's
                // userId, then records the profileId as idTimestampE.
                this.activity.pedidoState.idTimestampC = ((CompanyProfile) parent.getSelectedItem()).userId;
                PedidoSaver o = this.activity.pedidoState;
                o.pedido.userId = o.idTimestampC;
                o.idTimestampE = ((CompanyProfile) parent.getSelectedItem()).profileId;
                break;
            }
            case 1: {
                this.activity.pedidoState.pedido.priceTableId = ((PriceTable) parent.getSelectedItem()).tableId;
                break;
            }
            case 2: {
                PaymentMethod fp = (PaymentMethod) parent.getSelectedItem();
                // A null payment method selection leaves the order unchanged; the other branches
                // cast and read the selection directly.
                if (fp != null) {
                    activity.pedidoState.pedido.chargeId = fp.paymentId;
                    activity.pedidoState.pedido.charge = fp;
                }
                break;
            }
            case 3: {
                PaymentTerms et = (PaymentTerms) parent.getSelectedItem();
                activity.pedidoState.pedido.paymentTermId = et.id;
                activity.pedidoState.pedido.paymentTerm = et;
                // While hasChanges is true the new term is stored, but totals are not recalculated
                // and observers are not notified.
                if (!activity.pedidoState.hasChanges) {
                    activity.pedidoState.pedido.recalculateTotals();
                    activity.pedidoState.pedido.notifyChanged();
                }
                break;
            }
            case 4: {
                this.activity.pedidoState.pedido.freightType = ((KeyValuePair) parent.getSelectedItem()).key;
                if (!this.activity.pedidoState.hasChanges) {
                    this.activity.pedidoState.pedido.recalculateTotals();
                    // Notifies through the order's observable directly, while case 3 calls
                    // notifyChanged.
                    this.activity.pedidoState.pedido.observable.notifyObservers();
                }
                break;
            }
            case 5: {
                this.activity.pedidoState.pedido.transportCompanyId = ((Company) parent.getSelectedItem()).idEmpresa;
                break;
            }
            default: {
                // Reached for index 6 and for any other value not listed above.
                this.activity.pedidoState.pedido.freightStatus = ((KeyValue) parent.getSelectedItem()).key;
                break;
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
        // Nothing to do when the selection is cleared
    }
}
