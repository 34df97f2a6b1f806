/*
 * Passive holder with no methods; its fields are assigned and read only by the code that binds the
 * rows.
 */
package app.ui4;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotro.vendas.CircleImageView;
import com.lannotro.vendas.dlg.RatingView;

/**
 * Holder for an order row's text views and photo view; PedidoListAdapter keeps the views of its
 * row_pedido2 rows in the fields below.
 */
public final class PedidoViewHolder {
	/**
	 * The first seven fields match PedidoHolder's fields one for one.
	 */
	public TextView referencia;
	public TextView pedido;
	public TextView descricao;
	public TextView data;
	public TextView empresa;
	public ImageView foto;
	public TextView quantidade;

	/**
	 * The remaining fields cover the marker, tag container, status and integration icons, action
	 * buttons, rating view and job message. Nothing here sets them, so any field left unassigned
	 * stays null.
	 */
	public View leftMarker;
	public ViewGroup tagsHolder;
	public TextView razaoText;
	public TextView nroText;
	public TextView dayOfWeekText;
	public TextView dateText;
	public TextView sellerLabel;
	public TextView unintegratedPaymentsText;
	public TextView totalText;
	public ImageView gpsIcon;
	public ImageView alertIcon;
	public ImageView coinIcon;
	public ImageView statusIcon;
	public ImageView deliveryIcon;
	public ImageView transmittedIcon;
	public ImageView siteIntegratedIcon;
	/**
	 * progressBar and retryButton are typed as plain View, so code that needs more than visibility
	 * or clicks must cast them.
	 */
	public View progressBar;
	public ImageView routeIcon;
	public TextView cargaText;
	public ImageView archivedIcon;
	public CircleImageView avatar;
	public TextView obsText;
	public View flexContainer;
	public View costContainer;
	public View profitContainer;
	public View sentContainer;
	public View sentRepContainer;
	public TextView flexText;
	public ImageView editButton;
	public ImageView shareButton;
	public ImageView dynamicShareButton;
	public ImageView historyButton;
	public ImageView optionsButton;
	public View typeContainer;
	public View integrationContainer;
	public View siteOrderContainer;
	public TextView siteOrderText;
	public TextView siteStatusText;
	public RatingView ratingView;
	public View captureContainer;
	public View retryButton;
	public TextView jobMsgText;
}
