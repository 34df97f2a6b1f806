/*
 * Plain view holder for a product detail row: separator, marker, reference, description, company,
 * order and quantity texts, a circular photo and an icon.
 */
package app.ui4;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotro.vendas.CircleImageView;

public final class ProdutoDetalheHolder {
	public View separador; 
	public View marcador;
	public TextView referencia;
	public TextView descricao;
	public TextView empresa;
	public TextView pedido;
	public TextView quantidade;
	public CircleImageView foto;
	public ImageView icone;
}
