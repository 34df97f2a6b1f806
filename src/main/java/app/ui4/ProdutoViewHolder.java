package app.ui4;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotro.vendas.CircleImageView;

/**
 * Holder for a product row's texts, marker, separator and images.
 */
public final class ProdutoViewHolder {
	public TextView referencia;
	public TextView descricao;
	public TextView empresa;
	public TextView pedido;
	public TextView quantidade;
	public View separador; 
	public View marcador;
	public CircleImageView foto;
	public ImageView icone;
}
