/*
 * Binds three kinds of list rows, chosen by the kind passed to the constructor. Kind 0 shows
 * selectable contacts with an amount and an avatar. Kind 1 shows e-mail groups with each recipient
 * and per-recipient send results. Any other kind shows financial transactions with dates and
 * payment and overdue markers. Every branch follows the view-holder pattern: a row layout is
 * inflated only when no view is recycled, its child views are cached in a holder stored as the
 * view's tag, and each bind rewrites the row's fields. Checkboxes and avatar clicks are routed to
 * dispatcher objects built with the row's item and a kind number.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.util.ArrayList;
import java.util.Locale;

import app.db.Company;
import app.db.Transaction2;
import app.image.ImageLoader;
import app.image.ImageRequest;
import app.report.OrderUtils;
import app.ui.FlexTotals;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.ui3.ClickDispatcher;
import app.ui4.LancamentoRowHolder;
import android.widget.TextView;

public final class RowAdapter extends ArrayAdapter {
  public final int kind;
  public final LayoutInflater inflater;
  public final ObjectCallback2 host;

  public RowAdapter(Context context, ObjectCallback2 host, int kind) {
    super(context, 0);
    this.kind = kind;
    // Kind 2 takes its inflater from LayoutInflater.from. Kind 1 and all other kinds fetch the
    // same service through getContext. The host is stored in every case.
    switch (kind) {
      case 1:

        this.host = host;
        this.inflater =
            (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        break;
      case 2:
        this.inflater = LayoutInflater.from(context);
        this.host = host;
        break;
      default:

        this.host = host;
        this.inflater =
            (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        break;
    }
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    // Kinds 0 and 1 have their own rows. Every other kind, including 2, binds Transaction2 items.
    switch (kind) {
      case 0:
        {
          ContactRecord rowItem = (ContactRecord) this.getItem(position);
          // A null item leaves the passed view unbound and returns it as given.
          if (rowItem != null) {
            ListItemHolder row;
            // The layout is inflated and its child views looked up only for a new row. A recycled
            // row reuses the holder kept in its tag.
            if (view == null) {
              view = this.inflater.inflate(R.layout.row_agrupar_pdf, parent, false);
              row = new ListItemHolder();
              row.checkBox = view.findViewById(R.id.chk_item);
              row.avatarView = view.findViewById(R.id.txt_row_agr_badge);
              row.titleView = view.findViewById(R.id.txt_row_agr_pdf_nome);
              row.valueView = view.findViewById(R.id.txt_row_agr_pdf_dt_emissao);
              row.subtitleView = view.findViewById(R.id.txt_row_agr_pdf_nro_pedido);
              row.dateView = view.findViewById(R.id.txt_row_agr_pdf_vlr_pedido);
              view.setTag(row);
            } else {
              row = (ListItemHolder) view.getTag();
            }
            // The new checkbox listener is set before setChecked. Any state change that setChecked
            // triggers is therefore reported for this row's item, not for the item a recycled view
            // showed before.
            row.checkBox.setOnCheckedChangeListener(new CheckedChangeDispatcher(rowItem, kind));
            row.titleView.setText(rowItem.name);
            row.valueView.setText(rowItem.status);
            row.subtitleView.setText(rowItem.email);
            row.dateView.setText(PdfShareUtils.formatCurrency(rowItem.amount));
            row.checkBox.setChecked(rowItem.active);
            // The avatar is loaded from the contact media file for the item's code, with the
            // empty-avatar placeholder shown until it arrives.
            ImageRequest request =
                ImageLoader.getInstance().load(Company.contactMediaFile(rowItem.code));
            request.placeholder(R.drawable.img_avatar_vazio);
            request.into(row.avatarView);
            row.avatarView.setOnClickListener(null);
            row.avatarView.setOnClickListener(new ActionClickListener(0, this, rowItem));
          }

          return view;
        }

      case 1:
        {
          EmailGroup rowItem = (EmailGroup) this.getItem(position);
          if (rowItem != null) {
            AvatarRowViewHolder row;
            if (view == null) {
              view = this.inflater.inflate(R.layout.row_pedido_envio_email, parent, false);
              row = new AvatarRowViewHolder();
              row.checkBox = view.findViewById(R.id.chk_email);
              row.avatarView = view.findViewById(R.id.txt_row_email_badge);
              row.firstText = view.findViewById(R.id.txt_row_ped_email_desc_email);
              row.fourthText = view.findViewById(R.id.txt_row_ped_email_envio);
              row.secondText = view.findViewById(R.id.txt_row_ped_nro_pedido);
              row.thirdText = view.findViewById(R.id.row_ped_email_msg_email);
              row.fifthText = view.findViewById(R.id.row_ped_email_msg_dh_envio);
              row.iconView = view.findViewById(R.id.row_ped_email_img_atualiz);
              view.setTag(row);
            } else {
              row = (AvatarRowViewHolder) view.getTag();
            }
            // Kind 1 rows route checkbox changes with dispatcher kind 3 instead of the adapter
            // kind. The listener again precedes setChecked.
            row.checkBox.setOnCheckedChangeListener(new CheckedChangeDispatcher(rowItem, 3));
            row.firstText.setText(rowItem.name);
            ArrayList<EmailRecipient> recipients = rowItem.sellers;
            ArrayList<String> recipientLines = new ArrayList<>();
            for (EmailRecipient recipient : recipients) {
              String label = recipient.getTypeLabel();
              String address = recipient.displayName;
              // An empty address is displayed as the no-email text. Separately, an empty or
              // non-matching address adds the invalid-email warning, so an empty one gets both.
              if (address.equals("")) {
                address = VMApp.currentApp.getString(R.string.sem_email);
              }
              String warning = "";
              if (TextUtils.isEmpty(recipient.displayName)
                  || !Patterns.EMAIL_ADDRESS.matcher(recipient.displayName).matches()) {
                warning = VMApp.currentApp.getString(R.string.email_invalido);
              }
              // Each line holds the type label, the quoted address and any warning. The lines are
              // then joined with Constants.separator.
              recipientLines.add(OrderUtils.concatFive(label, " '", address, "' ", warning));
            }
            row.fourthText.setText(TextUtils.join(Constants.separator, recipientLines));
            row.secondText.setText(
                String.format(VMApp.currentApp.getString(R.string.nro_s), rowItem.email));
            row.checkBox.setChecked(rowItem.active);
            String sentText = "";
            // Only status E shows the send time, where kk gives hours 1 to 24. Any other status
            // sets empty text, so a recycled row shows nothing.
            if (rowItem.status.equals("E")) {
              sentText =
                  String.format(
                      VMApp.currentApp.getString(R.string.enviado_em),
                      rowItem.date.format("dd/MM/yyyy kk:mm:ss"));
            }

            row.fifthText.setText(sentText);
            // Cleared first because results are written only in the failure branch below.
            row.thirdText.setText("");
            // Recipients with order 2 are counted as successes.
            int successCount = 0;
            for (EmailRecipient recipient : recipients) {
              if (recipient.sortOrder == 2) {
                ++successCount;
              }
            }

            // When every recipient has order 2, including an empty list, the OK icon is used.
            // Otherwise the result branch runs only if some order differs from 1. For orders 2 and
            // 1 the count is 1 of 2, so one result line is listed per recipient and the error icon
            // is set.
            if (recipients.size() != successCount) {
              // Per-recipient results are listed only when some recipient has an order other than 1
              boolean hasFailure = false;
              for (EmailRecipient recipient : recipients) {
                if (recipient.sortOrder != 1) {
                  hasFailure = true;
                  break;
                }
              }

              if (hasFailure) {
                TextView resultView = row.thirdText;
                ArrayList<String> results = new ArrayList<>();
                for (EmailRecipient recipient : recipients) {
                  String label = recipient.getTypeLabel();
                  results.add(
                      label
                          + " ... "
                          + (recipient.sortOrder == 2
                              ? VMApp.currentApp.getString(R.string.sucesso1)
                              : VMApp.currentApp.getString(R.string.erro)));
                }

                resultView.setText(TextUtils.join(Constants.separator, results));
                row.iconView.setImageResource(R.drawable.error);
              }
            } else {
              row.iconView.setImageResource(R.drawable.btn_ok);
            }

            // The icon is VISIBLE (0) only with at least one success and INVISIBLE (4) otherwise.
            // So the error icon set for orders [3] stays hidden, and a row whose orders are all 1
            // keeps whatever image the recycled view had, unseen.
            row.iconView.setVisibility(successCount > 0 ? 0 : 4);
            ImageRequest request =
                ImageLoader.getInstance().load(Company.contactMediaFile(rowItem.code));
            request.placeholder(R.drawable.img_avatar_vazio);
            request.into(row.avatarView);
            row.avatarView.setOnClickListener(null);
            row.avatarView.setOnClickListener(new ActionClickListener(1, this, rowItem));
          }

          return view;
        }
      default:
        {
          Transaction2 item = (Transaction2) this.getItem(position);
          if (item != null) {
            LancamentoRowHolder holder;
            if (view == null) {
              view = this.inflater.inflate(R.layout.row_receita_despesa, parent, false);
              holder = new LancamentoRowHolder();
              holder.avatarView = view.findViewById(R.id.img_row_avatar);
              holder.currencyIcon = view.findViewById(R.id.img_moeda);
              holder.checkIcon = view.findViewById(R.id.img_check);
              holder.recurrenceIcon = view.findViewById(R.id.img_recorrencia);
              holder.scheduledIcon = view.findViewById(R.id.img_agendado);
              holder.accountName = view.findViewById(R.id.txt_row_conta_nome);
              holder.accountGroup = view.findViewById(R.id.txt_row_conta_grupo);
              holder.descriptionText = view.findViewById(R.id.txt_row_ds_lanc);
              holder.dateText = view.findViewById(R.id.txt_row_dt_lanc);
              holder.valueText = view.findViewById(R.id.txt_vlr_lanc);
              holder.leftMarker = view.findViewById(R.id.vw_left_marker);
              holder.titleNumberText = view.findViewById(R.id.txt_titulo_nro_titulo);
              holder.overdueText = view.findViewById(R.id.txt_dias_vencidos);
              holder.observationText = view.findViewById(R.id.txt_obs);
              view.setTag(holder);
            } else {
              holder = (LancamentoRowHolder) view.getTag();
            }
            holder.accountName.setText(item.getAccount().getName());
            holder.accountGroup.setText(item.getAccount().group);
            holder.avatarView.setImageResource(item.getIconRes());
            holder.descriptionText.setText(item.memo);
            FlexTotals.setStrikeThrough(holder.descriptionText, item.isReversed());
            // Open entries show the clear date and hide the coin and the overdue label. Other
            // entries show the original entry's due date, the payment coin and the overdue days.
            if (item.isOpen()) {
              holder.dateText.setText(item.clearDate.toDisplayString());
              holder.currencyIcon.setVisibility(View.GONE);
              holder.overdueText.setVisibility(View.GONE);
            } else {
              holder.dateText.setText(
                  SalesUtils.formatDateLabel(item.originalEntry.dueDate));
              // The coin is visible only for a partial payment, 0 < balance < total. For example,
              // total 100 and balance 60 shows it.
              holder.currencyIcon.setVisibility(
                  item.originalEntry.balance > 0.0
                          && item.originalEntry.balance < item.originalEntry.titleValue
                      ? 0
                      : 8);
              // Fully paid clears the image. Nothing paid selects the full coin, but the visibility
              // rule above keeps it GONE, so only the partial image is ever seen.
              holder.currencyIcon.setImageResource(
                  item.originalEntry.balance == 0.0
                      ? 0
                      : (item.originalEntry.balance == item.originalEntry.titleValue
                          ? R.drawable.pedido_img_moeda
                          : R.drawable.pedido_img_moeda_parcial));
              // The overdue label is shown only when the original entry reports overdue, but its
              // text is set either way.
              holder.overdueText.setVisibility(
                  item.originalEntry.isOverdue() ? 0 : 8);
              long days = item.originalEntry.daysOverdue();
              // Exactly one day uses the singular string. Any other count, including 0, uses the
              // plural. Locale.US fixes the digit formatting.
              holder.overdueText.setText(
                  days == 1L
                      ? String.format(
                          Locale.US,
                          VMApp.currentApp.getString(R.string.d_dia_vencido),
                          new Object[] {days})
                      : String.format(
                          Locale.US,
                          VMApp.currentApp.getString(R.string.d_dias_vencido),
                          days));
            }

            // Avatar clicks go to ClickDispatcher kind 20 with this adapter and the transaction.
            holder.avatarView.setOnClickListener(new ClickDispatcher(20, this, item));
            // The title number and the notes are hidden (8) when blank after trimming, so
            // whitespace-only text counts as empty.
            holder.titleNumberText.setVisibility(
                item.document.trim().length() == 0 ? 8 : 0);
            holder.titleNumberText.setText(item.document);
            holder.observationText.setVisibility(
                item.notes.trim().length() == 0 ? 8 : 0);
            holder.observationText.setText(item.notes);
            // The recurrence icon needs both a settlement and hasBaixas on the original entry. The
            // scheduled icon needs a settlement and a selected original entry.
            holder.recurrenceIcon.setVisibility(
                item.hasSettlement() && item.originalEntry.hasBaixas() ? 0 : 8);
            holder.recurrenceIcon.setImageResource(R.drawable.img_recorrencia);
            holder.scheduledIcon.setVisibility(
                item.hasSettlement() && item.originalEntry.isSelected() ? 0 : 8);
            // The check icon goes INVISIBLE rather than GONE for entries that are not open, so it
            // still takes up its space in the row.
            holder.checkIcon.setVisibility(item.isOpen() ? 0 : 4);
            holder.leftMarker.setVisibility(View.GONE);
            // Debits are negated and painted red, so a debit of 50 shows as the formatted -50.
            // Reversed entries get a strike-through on the value as well as on the memo.
            holder.valueText.setText(
                PdfShareUtils.formatCurrency(item.value * (double) (item.isDebit() ? -1 : 1)));
            FlexTotals.setRedIf(holder.valueText, item.isDebit());
            FlexTotals.setStrikeThrough(holder.valueText, item.isReversed());
          }

          return view;
        }
    }
  }
}
