package app.ui4;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotro.vendas.CircleImageView;

/**
 * Holder for a product row's texts, marker, separator and images; ProdutoCursorAdapter keeps the
 * views of its product rows in the fields after icone.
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

	public View leftMarker;
	public TextView codeText;
	public TextView descriptionText;
	public ImageView productImage;
	public ImageView menuButton;
	public View siteIntegratedImage;
	public TextView inactiveText;
	public TextView jobStatusText;
	public View siteFrame;
	public View siteProgress;
	public TextView retryButton;
	public TextView stockText;
	public TextView minMaxText;
	public TextView toBuyText;
	public TextView costText;
	public TextView profitText;
	public TextView priceText;
	public View imageLayout;
	public ImageView editButton;
	public ImageView photoButton;
	public ImageView scanButton;
}
