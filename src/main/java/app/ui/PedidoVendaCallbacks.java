/*
 * Routes three callbacks into PedidoVendaActivity2. A chosen customer updates the label and the
 * order, a chosen product becomes a new draft item, and loaded custom fields are copied into the
 * order before it is submitted.
 */
package app.ui;

import app.adapter.ListCallback3;
import app.adapter.PairCallback;
import app.adapter.SelectionCallback;
import app.db.ClientData;
import app.db.Company;
import app.db.CustomField;
import app.db.OrderFieldValue;
import app.db.Product;
import app.db.SaleDraft;
import app.db.SalesOrder;
import com.lannotro.vendas.pedido.PedidoVendaActivity2;

import java.util.ArrayList;

/** Callbacks of {@link PedidoVendaActivity2} for the chosen customer, the chosen product and loaded field values. */
public final class PedidoVendaCallbacks implements PairCallback, SelectionCallback, ListCallback3 {

    public final PedidoVendaActivity2 activity;

    public PedidoVendaCallbacks(PedidoVendaActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onPair(Company company, ClientData client) {
        // The ClientData argument is not used; both the id and the Company object are stored on
        // the order.
        activity.clienteText.setText(PedidoVendaActivity2.formatClienteLabel(company));
        SalesOrder order = activity.pedidoState.pedido;
        order.companyId = company.idEmpresa;
        order.customer = company;
    }

    @Override
    public void onSelected(Product product) {
        SaleDraft ped = new SaleDraft();
        ped.copyFrom(product);
        // Each selection adds a new draft with quantity 1.0.
        activity.addProdutoItem(ped, 1.0);
    }

    @Override
    public void onItemsLoaded(ArrayList items) {
        // Fields without a linked OrderFieldValue are skipped. The values are copied before
        // submitPedido runs, so the submitted order carries them.
        for (CustomField field : (ArrayList<CustomField>) items) {
            OrderFieldValue orderValue = field.orderField;
            if (orderValue != null) {
                orderValue.value = field.value;
            }
        }
        activity.submitPedido();
    }

}
