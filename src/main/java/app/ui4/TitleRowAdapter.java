/*
 * Adapter that draws payment-title rows in one of two layouts, chosen by the viewType fixed at
 * construction. A viewType of 0 binds PaymentTitle items with sync status and with coin, SMS and
 * schedule icons; any other value binds ExtendedTitle items with a mapped payment-status label.
 * Both branches inflate on first use, keep their child views in a holder set as the row tag, and
 * rebind every field on reuse. Selection comes from the inherited selected map, keyed by titleId,
 * and drives a left marker and a check image. applyStatusStyle is the shared helper that paints
 * the status label.
 */
package app.ui4;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dlg.RatingView;

import java.util.Locale;
import java.util.Map;

import app.adapter.ObjectCallback2;
import app.anim.FadeEndAction;
import app.db.CompanyProfile;
import app.db.PaymentTitle;
import app.sync.JobSyncHelper;
import app.ui.FlexTotals;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.ui3.ClickDispatcher;
import app.ui3.ExtendedTitle;

public final class TitleRowAdapter extends SelectableArrayAdapter {
    /**
     * Read on every getView call. Since the value never changes, a list showing this adapter
     * always gets one row layout.
     */
    public final int viewType;
    public final LayoutInflater inflater;
    public final ObjectCallback2 callback;

    public TitleRowAdapter(Context context, ObjectCallback2 callback, int viewType) {
        // super gets resource 0, and getView below inflates one of two layouts itself.
        super(context, 0);
        this.viewType = viewType;
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        this.callback = callback;
    }

    // Shows a status label on the given background with a contrasting text color.
    public static void applyStatusStyle(TextView view, String text, int color) {
        // Background, text, padding and text color are all set together. The padding is 15 pixels
        // left and right and 3 pixels top and bottom, since setPadding takes pixels.
        view.setBackgroundColor(color);
        view.setText(text);
        view.setPadding(15, 3, 15, 3);
        // SalesUtils.contrastColor derives the text color from the background color, so the same
        // call serves any status color.
        view.setTextColor(SalesUtils.contrastColor(color));
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Map selectedItems = this.selected;
        LayoutInflater inflater = this.inflater;
        int statusIndex = -1;
        // A viewType of 0 selects the PaymentTitle branch. Every other value, negatives included,
        // falls to default.
        switch (this.viewType) {
            case 0: {
                PaymentTitle item = (PaymentTitle) getItem(position);
                View row;
                // A missing item returns convertView unchanged, which may be null.
                if (item == null) {
                    row = convertView;
                } else {
                    PriceTableRecord holder;
                    // First use inflates row_conta2_titulo2 into a PriceTableRecord holder. Reuse
                    // takes the holder back from the tag, so the tag must stay that holder.
                    if (convertView == null) {
                        row = inflater.inflate(R.layout.row_conta2_titulo2, parent, false);
                        holder = new PriceTableRecord();
                        holder.leftMarkerView = row.findViewById(R.id.vw_left_marker);
                        holder.checkView = row.findViewById(R.id.img_check);
                        CheckBox checkBox = (CheckBox) row.findViewById(R.id.chk_transmitir);
                        holder.dtCadastroView = (TextView) row.findViewById(R.id.txt_titulo_dt_cadastro);
                        holder.dtVencimView = (TextView) row.findViewById(R.id.txt_titulo_dt_vencim);
                        holder.contaNomeView = (TextView) row.findViewById(R.id.txt_titulo_conta_nome);
                        holder.contaGrupoView = (TextView) row.findViewById(R.id.txt_titulo_conta_grupo);
                        holder.ratingView = (RatingView) row.findViewById(R.id.ll_rating);
                        holder.tituloNomeView = (TextView) row.findViewById(R.id.txt_titulo_nome);
                        holder.nroPedidoView = (TextView) row.findViewById(R.id.txt_titulo_nro_pedido);
                        holder.vlrTituloView = (TextView) row.findViewById(R.id.txt_titulo_vlr_titulo);
                        holder.diasVencidosView = (TextView) row.findViewById(R.id.txt_dias_vencidos);
                        holder.obsView = (TextView) row.findViewById(R.id.txt_obs);
                        holder.badgeView = (ImageView) row.findViewById(R.id.txt_row_titulos_badge);
                        holder.boletoView = (ImageView) row.findViewById(R.id.img_boleto);
                        holder.smsView = (ImageView) row.findViewById(R.id.img_sms);
                        holder.moedaView = (ImageView) row.findViewById(R.id.img_moeda);
                        holder.recorrenciaView = (ImageView) row.findViewById(R.id.img_recorrencia);
                        holder.agendadoView = (ImageView) row.findViewById(R.id.img_agendado);
                        holder.integradoSiteImage = row.findViewById(R.id.img_integrado_site);
                        holder.integradoSiteFrame = row.findViewById(R.id.frm_integrado_site);
                        holder.integradoSiteProgress = row.findViewById(R.id.prg_integrado_site);
                        holder.jobMsgStatusView = row.findViewById(R.id.txt_job_msg_status);
                        row.setTag(holder);
                    } else {
                        holder = (PriceTableRecord) convertView.getTag();
                        row = convertView;
                    }

                    // Selection is keyed by titleId. 0 shows the marker and 8 hides it.
                    boolean isSelected = selectedItems.containsKey(item.titleId);
                    holder.leftMarkerView.setVisibility(isSelected ? 0 : 8);
                    View checkView = holder.checkView;
                    // The check image's tag guards its animation. While the tag is null, a
                    // selected row resets alpha, shows the image and starts a 50 ms animation that
                    // ends in FadeEndAction with the holder. Deselecting clears both alpha and
                    // tag, so the next selection runs the animation again.
                    if (isSelected) {
                        if (checkView.getTag() == null) {
                            checkView.setAlpha(0.0F);
                            checkView.setVisibility(View.VISIBLE);
                            checkView.animate().setDuration(50L).alpha(0.0F)
                                    .withEndAction(new FadeEndAction(3, holder, isSelected));
                        }
                    } else {
                        checkView.setAlpha(0.0F);
                        checkView.setTag(null);
                    }

                    // Condition name, styled account name, account profile and order number are
                    // all rebound so a recycled row shows this item's values.
                    String description = item.getCondicao().displayName();
                    holder.tituloNomeView.setText(description);
                    SpannableString accountName = item.getConta().styledName();
                    holder.contaNomeView.setText(accountName);
                    String groupName = item.getConta().perfil;
                    holder.contaGrupoView.setText(groupName);
                    holder.nroPedidoView.setText(item.number);
                    // The registration date uses formatDateTime, while the due date goes through
                    // SalesUtils.formatDateLabel, which returns styled text.
                    String cadastro = item.registrationDate.formatDateTime();
                    holder.dtCadastroView.setText(cadastro);
                    SpannableString dueDateLabel = SalesUtils.formatDateLabel(item.dueDate);
                    holder.dtVencimView.setText(dueDateLabel);

                    // Expenses show a negated balance. For example, balance 30 on a despesa title
                    // is formatted from -30, and colorNegativeRed gets -1.0.
                    String amount = PdfShareUtils.formatCurrency(item.balance * (item.isDespesa() ? -1 : 1));
                    TextView vlrTituloView = holder.vlrTituloView;
                    vlrTituloView.setText(amount);
                    FlexTotals.colorNegativeRed(vlrTituloView, item.isDespesa() ? -1.0 : 1.0);

                    TextView diasVencidosView = holder.diasVencidosView;
                    // Visibility follows isOverdue while the count comes from daysOverdue, so the
                    // text is set even when the view is hidden.
                    diasVencidosView.setVisibility(item.isOverdue() ? 0 : 8);
                    long daysOverdue = item.daysOverdue();
                    // A count of exactly 1 picks the singular string, and any other count, such as
                    // 0 or 5, picks the plural. Locale.US keeps the number format fixed whatever
                    // the device locale is.
                    diasVencidosView.setText(daysOverdue == 1L
                            ? String.format(Locale.US, VMApp.currentApp.getString(R.string.d_dia_vencido), daysOverdue)
                            : String.format(Locale.US, VMApp.currentApp.getString(R.string.d_dias_vencido), daysOverdue));

                    TextView obsView = holder.obsView;
                    // Notes made only of spaces count as empty and hide the view, but the raw
                    // notes are still set.
                    obsView.setVisibility(item.notes.trim().isEmpty() ? 8 : 0);
                    obsView.setText(item.notes);

                    // The boleto icon follows hasDescription, and the SMS icon follows a positive
                    // sortKey.
                    holder.boletoView.setVisibility(item.hasDescription() ? 0 : 8);
                    holder.smsView.setVisibility(item.sortKey > 0L ? 0 : 8);

                    ImageView badgeView = holder.badgeView;
                    badgeView.setImageResource(item.iconResource());

                    // Coin icon: hidden when fully open, full coin when paid, partial coin otherwise.
                    ImageView moedaView = holder.moedaView;
                    // The view is visible only when 0 < balance < titleValue. For example,
                    // titleValue 100 with balance 40 shows the partial coin, while balance 100 or
                    // balance 0 hides the view after setting image 0 or the full coin.
                    moedaView.setVisibility(item.balance < item.titleValue && item.balance > 0.0 ? 0 : 8);
                    moedaView.setImageResource(item.titleValue == item.balance ? 0
                            : item.balance == 0.0 ? R.drawable.pedido_img_moeda : R.drawable.pedido_img_moeda_parcial);

                    ImageView recorrenciaView = holder.recorrenciaView;
                    // The recurrence icon follows hasBaixas, and its image is reset on each bind.
                    recorrenciaView.setVisibility(item.hasBaixas() ? 0 : 8);
                    recorrenciaView.setImageResource(R.drawable.img_recorrencia);
                    // agendadoView follows the item's own isSelected, not the adapter's selection
                    // map.
                    holder.agendadoView.setVisibility(item.isSelected() ? 0 : 8);

                    RatingView ratingView = holder.ratingView;
                    // A creditRatio above zero shows the rating. setStars runs either way, so a
                    // hidden rating still holds the current value.
                    ratingView.setVisibility(item.getCondicao().creditRatio > 0.0F ? 0 : 8);
                    ratingView.setStars(item.getCondicao().creditRatio);
                    // Each bind makes a new ClickDispatcher with code 23, which ties the badge to
                    // the current item.
                    badgeView.setOnClickListener(new ClickDispatcher(23, this, item));

                    // The sync frame's visibility is taken from CompanyProfile.current() rather
                    // than from the item.
                    holder.integradoSiteFrame.setVisibility(CompanyProfile.current().getVisibility());
                    // A progress of 0 gives INVISIBLE (4), which keeps the space. Other values
                    // show the view.
                    holder.integradoSiteProgress.setVisibility(item.progress == 0 ? 4 : 0);
                    // setJobIcon receives transmittedWeb and whether idTituloWeb is positive.
                    JobSyncHelper.setJobIcon(item.transmittedWeb, holder.integradoSiteImage, item.idTituloWeb > 0);
                    View jobMsgStatusView = holder.jobMsgStatusView;
                    // The message view is GONE when transmittedMessage is empty, and its text is
                    // set in both cases.
                    jobMsgStatusView.setVisibility(item.transmittedMessage.isEmpty() ? 8 : 0);
                    ((TextView) jobMsgStatusView).setText(item.transmittedMessage);
                }
                return row;
            }
            default: {
                // Every non-zero viewType treats items as ExtendedTitle, so a list holding other
                // types would fail this cast.
                ExtendedTitle item = (ExtendedTitle) getItem(position);
                View row;
                if (item == null) {
                    row = convertView;
                } else {
                    Cotacao holder;
                    // First use inflates the second layout into a Cotacao holder, which has a
                    // status label and no sync, coin or SMS views.
                    if (convertView == null) {
                        row = inflater.inflate(R.layout.row_titulo_asaas, parent, false);
                        holder = new Cotacao();
                        holder.leftMarkerView = row.findViewById(R.id.vw_left_marker);
                        holder.checkView = row.findViewById(R.id.img_check);
                        CheckBox checkBox = (CheckBox) row.findViewById(R.id.chk_transmitir);
                        holder.dtVencimView = (TextView) row.findViewById(R.id.txt_titulo_dt_vencim);
                        holder.contaNomeView = (TextView) row.findViewById(R.id.txt_titulo_conta_nome);
                        holder.contaGrupoView = (TextView) row.findViewById(R.id.txt_titulo_conta_grupo);
                        holder.ratingView = (RatingView) row.findViewById(R.id.ll_rating);
                        holder.tituloNomeView = (TextView) row.findViewById(R.id.txt_titulo_nome);
                        holder.nroPedidoView = (TextView) row.findViewById(R.id.txt_titulo_nro_pedido);
                        holder.vlrTituloView = (TextView) row.findViewById(R.id.txt_titulo_vlr_titulo);
                        holder.diasVencidosView = (TextView) row.findViewById(R.id.txt_dias_vencidos);
                        holder.obsView = (TextView) row.findViewById(R.id.txt_obs);
                        holder.statusAssasView = (TextView) row.findViewById(R.id.txt_status_assas);
                        holder.badgeView = (ImageView) row.findViewById(R.id.txt_row_titulos_badge);
                        holder.boletoView = (ImageView) row.findViewById(R.id.img_boleto);
                        row.setTag(holder);
                    } else {
                        holder = (Cotacao) convertView.getTag();
                        row = convertView;
                    }

                    // Same selection and check-image logic as the first branch, but with
                    // FadeEndAction code 4.
                    boolean isSelected = selectedItems.containsKey(item.titleId);
                    holder.leftMarkerView.setVisibility(isSelected ? 0 : 8);
                    View checkView = holder.checkView;
                    if (isSelected) {
                        if (checkView.getTag() == null) {
                            checkView.setAlpha(0.0F);
                            checkView.setVisibility(View.VISIBLE);
                            ViewPropertyAnimator animator = checkView.animate().setDuration(50L).alpha(0.0F);
                            animator.withEndAction(new FadeEndAction(4, holder, isSelected));
                        }
                    } else {
                        checkView.setAlpha(0.0F);
                        checkView.setTag(null);
                    }

                    String description = item.getCondicao().displayName();
                    holder.tituloNomeView.setText(description);
                    SpannableString accountName = item.getConta().styledName();
                    holder.contaNomeView.setText(accountName);
                    String groupName = item.getConta().perfil;
                    holder.contaGrupoView.setText(groupName);
                    holder.nroPedidoView.setText(item.number);
                    // This branch shows the due date with toDisplayString and the raw titleValue,
                    // with no sign or red coloring for expenses.
                    String dueDate = item.dueDate.toDisplayString();
                    holder.dtVencimView.setText(dueDate);
                    String amount = PdfShareUtils.formatCurrency(item.titleValue);
                    holder.vlrTituloView.setText(amount);

                    TextView diasVencidosView = holder.diasVencidosView;
                    diasVencidosView.setVisibility(item.isOverdue() ? 0 : 8);
                    long daysOverdue = item.daysOverdue();
                    diasVencidosView.setText(daysOverdue == 1L
                            ? String.format(Locale.US, VMApp.currentApp.getString(R.string.d_dia_vencido), daysOverdue)
                            : String.format(Locale.US, VMApp.currentApp.getString(R.string.d_dias_vencido), daysOverdue));

                    TextView obsView = holder.obsView;
                    // notes is read through a PaymentTitle cast. Blank notes hide the view, and
                    // the text is set further down.
                    obsView.setVisibility(((PaymentTitle) item).notes.trim().length() > 0 ? 0 : 8);

                    TextView statusAssasView = holder.statusAssasView;
                    // With an empty status the label stays INVISIBLE, not GONE, so the row keeps its
                    // height. status must not be null.
                    statusAssasView.setVisibility(!item.status.equals("") ? 0 : 4);
                    // Map the payment status to a label style.
                    String status = item.status;
                    // statusIndex starts at -1 for each call. A status value outside these four
                    // keeps -1 and falls to the raw-text branch below.
                    switch (status) {
                        case "OVERDUE":
                            statusIndex = 0;
                            break;
                        case "PENDING":
                            statusIndex = 1;
                            break;
                        case "CONFIRMED":
                            statusIndex = 2;
                            break;
                        case "RECEIVED_IN_CASH":
                            statusIndex = 3;
                            break;
                        default:
                            break;
                    }
                    // OVERDUE and PENDING share the pending label on the hint color, and CONFIRMED
                    // and RECEIVED_IN_CASH share the confirmed label on a fixed color. For
                    // example, PENDING gives index 1 and the pending style.
                    switch (statusIndex) {
                        case 0:
                        case 1:
                            applyStatusStyle(statusAssasView, VMApp.currentApp.getString(R.string.asaas_satus_pendente),
                                    PdfShareUtils.getColor2(R.color.hint_color));
                            break;
                        case 2:
                        case 3:
                            applyStatusStyle(statusAssasView, VMApp.currentApp.getString(R.string.asaas_confirmado), -16711936);
                            break;
                        default:
                            // Unmapped statuses show their raw text without a call to
                            // applyStatusStyle.
                            statusAssasView.setText(item.status);
                            break;
                    }
                    // This runs after the status switch, so a flagged item always ends with the
                    // excluded label. With an empty status, the label still stays INVISIBLE.
                    if (item.flagged) {
                        applyStatusStyle(statusAssasView, VMApp.currentApp.getString(R.string.asaas_excluido), -65536);
                    }

                    obsView.setText(((PaymentTitle) item).notes);
                    // The boleto icon follows hasDescription, as in the first branch.
                    holder.boletoView.setVisibility(item.hasDescription() ? 0 : 8);
                    ImageView badgeView = holder.badgeView;
                    badgeView.setImageResource(item.iconResource());
                    RatingView ratingView = holder.ratingView;
                    ratingView.setVisibility(item.getCondicao().creditRatio > 0.0F ? 0 : 8);
                    ratingView.setStars(item.getCondicao().creditRatio);
                    // Badge clicks use code 24 here, against 23 in the first branch, and carry
                    // this adapter and the item.
                    badgeView.setOnClickListener(new ClickDispatcher(24, this, item));
                }
                return row;
            }
        }
    }
}
