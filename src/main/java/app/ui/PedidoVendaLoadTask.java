package app.ui;

import app.db.DatabaseHelper;
import app.db.OrderItem2;
import app.db.Product;
import app.db.SaleDraft;
import app.report.TaskRunnable;
import com.lannotro.vendas.pedido.PedidoVendaActivity2;

import java.util.List;

/** Carrega os produtos dos itens do pedido e retorna para a thread de UI. */
public final class PedidoVendaLoadTask implements Runnable
{
	public final int mode;
	public final PedidoVendaActivity2 activity;

	public PedidoVendaLoadTask(PedidoVendaActivity2 activity, int mode)
	{
		this.mode = mode;
		this.activity = activity;
	}

	/**
	 * Mode 0 reads products from the database, then posts code 21 back to the UI thread. Any other
	 * mode only posts 22.
	 */
	@Override public final void run()
	{
        switch (mode) {
            case 0: {
                DatabaseHelper db = DatabaseHelper.getInstance(activity.getApplicationContext());

                for (OrderItem2 item : (List<OrderItem2>) activity.pedidoState.pedido.items) {
                    Product material = db.loadProduto(item.materialId);
                    // Every item gets a new SaleDraft, left empty when its product is missing, so
                    // item.order is never null afterwards.
                    item.order = new SaleDraft();
                    if (material != null) {
                        item.order.copyFrom(material);
                        // Each found product id is added to the order's product cache before the UI
                        // step runs.
                        activity.pedidoState.productCache.add(material.productId);
                    }
                }                activity.runOnUiThread(new TaskRunnable(this, 21));
                break;
            }
            default:
                activity.runOnUiThread(new TaskRunnable(this, 22));
                break;
        }
    }
}
