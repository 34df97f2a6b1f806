/*
 * Plain holder with no behavior: each public field keeps one view of a payment row, and the code
 * that binds the row sets and reads them.
 */
package app.ui4;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for a payment row: company, account, receipt, values, dates and site sync state.
 */
public final class PaymentRowHolder {
    public View leftMarkerView;
    public ImageView avatarView;
    public TextView dhCadView;
    public TextView empresaView;
    public TextView contaNomeView;
    public TextView contaGrupoView;
    public TextView reciboView;
    public TextView tituloNumeroView;
    public TextView valorBaixaView;
    public TextView dtBaixaView;
    public TextView formaView;
    public TextView tituloObsView;
    public TextView baixaObsView;
    public TextView descontoView;
    public TextView acrescimoView;
    /**
     * The site sync state uses three fields, an image, its frame and a progress view, with the job
     * message status view after them.
     */
    public ImageView integradoSiteImage;
    public View integradoSiteFrame;
    public View integradoSiteProgress;
    public View jobMsgStatusView;
}
