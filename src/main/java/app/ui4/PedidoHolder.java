/*
 * Plain view holder for an order row's reference, order, description, date, company and quantity
 * texts plus a photo.
 */
package app.ui4;

import android.widget.ImageView;
import android.widget.TextView;

public final class PedidoHolder {
	public TextView referencia;
	public TextView pedido;
	public TextView descricao;
	public TextView data;
	public TextView empresa;
	public ImageView foto;
	public TextView quantidade;
}
