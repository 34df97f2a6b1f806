/*
 * Plain holder with no behavior: each public field keeps one view of a title row, and the code
 * that binds the row sets and reads them.
 */
package app.ui4;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotro.vendas.dlg.RatingView;

/**
 * Holder for a title row: marker, check icon, dates, account, rating, name, order number, value and overdue days.
 */
public final class PriceTableRecord {
    public View leftMarkerView;
    public View checkView;
    public TextView dtCadastroView;
    public TextView dtVencimView;
    public TextView contaNomeView;
    public TextView contaGrupoView;
    public RatingView ratingView;
    public TextView tituloNomeView;
    public TextView nroPedidoView;
    public TextView vlrTituloView;
    public TextView diasVencidosView;
    public TextView obsView;
    public ImageView badgeView;
    public ImageView boletoView;
    public ImageView smsView;
    /**
     * These three icons sit beside badge, boleto and sms as further ImageViews of the row.
     */
    public ImageView moedaView;
    public ImageView recorrenciaView;
    public ImageView agendadoView;
    /**
     * These four fields match PaymentRowHolder's site sync and job message fields by name and
     * type.
     */
    public ImageView integradoSiteImage;
    public View integradoSiteFrame;
    public View integradoSiteProgress;
    public View jobMsgStatusView;
}
