/*
 * Holds the child views of one company row. They are found once in EmpresaCursorAdapter.bindView
 * and kept as the row view's tag, so recycled rows skip the lookups.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotro.vendas.CircleImageView;
import com.lannotro.vendas.dlg.RatingView;

public final class EmpresaRowHolder {
    public View leftMarker;
    public TextView referenciaView;
    public TextView nomeView;
    public TextView fantasiaView;
    public TextView foneView;
    public TextView cidadeView;
    public TextView ufView;
    public TextView inativoView;
    public CircleImageView badgeView;
    public ImageView whatsappView;
    public ImageView integradoWebView;
    public ImageView menuOverflowView;
    /**
     * Typed as View but cast to ImageView in bindView for JobSyncHelper.setJobIcon.
     */
    public View integradoSiteIcon;
    public View integradoSiteFrame;
    public View integradoSiteProgress;
    /**
     * Cast to TextView in bindView when the pending message is set.
     */
    public View jobStatusView;
    public View retryButton;
    public ImageView editarButton;
    public ImageView callButton;
    public ImageView gpsButton;
    public RatingView ratingView;
}
