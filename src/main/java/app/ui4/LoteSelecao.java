/*
 * Plain pair of a lot movement and a sales order.
 */
package app.ui4;

import app.db.LotMovement;
import app.db.SalesOrder;

public final class LoteSelecao {
	public LotMovement lote;

	public SalesOrder detalhe;
}
