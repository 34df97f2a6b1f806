package app.ui4;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotro.vendas.dlg.RatingView;

/**
 * Holder for a quotation title row: marker, dates, account, name, order number and values.
 */
public final class Cotacao {
    public View leftMarkerView;
    public View checkView;
    public TextView dtVencimView;
    public TextView contaNomeView;
    public TextView contaGrupoView;
    public RatingView ratingView;
    public TextView tituloNomeView;
    public TextView nroPedidoView;
    public TextView vlrTituloView;
    public TextView diasVencidosView;
    public TextView obsView;
    public TextView statusAssasView;
    public ImageView badgeView;
    public ImageView boletoView;
}
