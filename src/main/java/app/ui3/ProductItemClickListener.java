/*
 * Handles clicks inside the product item dialog, and the mode selects the action. Mode 0 cancels,
 * mode 1 confirms, mode 2 opens a numeric keypad for the clicked field and mode 3 opens the grade
 * dialog. Any other mode opens the lot options. Every branch works on the ProductDialog's shared
 * item, sale and activity. Mode 2 first checks edit permissions for price and discount fields and
 * ends with a toast instead of the keypad when one is refused.
 */
package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import app.db.AppPreferences;
import app.db.Permissions;
import app.db.OrderItem2;
import app.db.CompanyProfile;
import app.dialog.ConfirmDialogBuilder;
import app.report.OrderUtils;
import app.sales.callback.PaymentActions;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.util.ArrayList;

public final class ProductItemClickListener implements View.OnClickListener {
   public final int mode;
   public final ProductDialog dialog;

   public ProductItemClickListener(ProductDialog dialog, int mode) {
      this.mode = mode;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      switch (mode) {
         case 0:
            {
               ProductDialog dialog = this.dialog;
               // Cancel puts the item's values from before the edit back only when the item is
               // already in the sale. Otherwise the dialog just closes.
               if (dialog.sale.items.contains(dialog.item)) {
                  // The item is restored from the copy taken before editing. The sale totals are
                  // then recalculated, because they were computed while the edited values were in
                  // place.
                  dialog.item.copyFrom(dialog.itemCopy);
                  dialog.sale.recalculateTotals();
               }
               dialog.dialog.dismiss();
               return;
            }
         case 1:
            {
               ProductDialog dialog = this.dialog;
               OrderItem2 item = dialog.item;
               boolean hasLimit = dialog.isFlexEnabled();
               Activity activity = dialog.activity;
               // The credit-limit warning is only an alert. The zero check and the save below
               // still run. For example, with flex enabled and excessAmount -10, the alert appears
               // and the item can still be saved.
               if (hasLimit && dialog.pricingCalc.excessAmount < 0.0) {
                  PdfShareUtils.showAlert(activity, VMApp.currentApp.getString(R.string.atencao), VMApp.currentApp.getString(R.string.sem_saldo_no_limite_de_credito));
               }
               if (item.totalValue == 0.0) {
                  // A zero total asks for confirmation only while alertar_valor_zero_item_venda is
                  // true, and it is true by default. Otherwise the item is saved at once, as it is
                  // for a non-zero total.
                  if (AppPreferences.getBoolean("alertar_valor_zero_item_venda", true)) {
                     ConfirmDialogBuilder confirm = new ConfirmDialogBuilder(activity);
                     String message = VMApp.currentApp.getString(R.string.atencao_o_valor_do_item_e_zero);
                     confirm.messageView.setText(message);
                     String checkText = VMApp.currentApp.getString(R.string.nao_alertar_novamente);
                     confirm.checkBox.setText(checkText);
                     confirm.continueButton.setEnabled(true);
                     String continueText = VMApp.currentApp.getString(R.string.continuar);
                     confirm.continueButton.setText(continueText);
                     confirm.checkBox.setVisibility(View.VISIBLE);
                     confirm.checkBox.setChecked(false);
                     // The checkbox and the confirmed flag are reset on every show, so an earlier
                     // answer does not carry over.
                     confirm.confirmed = false;
                     confirm.onConfirm = new com.bumptech.glide.ScreenHolder(20, dialog, item);
                     confirm.show();
                  } else {
                     dialog.saveItem(item);
                  }
               } else {
                  dialog.saveItem(item);
               }
               return;
            }
         case 2:
            {
               ProductDialog dialog = this.dialog;
               // For a paid order, a click on the quantity field opens the grade dialog instead of
               // the keypad. Other fields continue to the permission checks.
               if (dialog.item.order.paid && view.getId() == R.id.edt_prod_qtde) {
                  dialog.showGradeDialog();
               } else {
                  // When hasAttachments() is true, per-user permissions guard both the unit price
                  // fields and the discount fields. Otherwise only the unit price fields are
                  // guarded, by a preference that defaults to true, and the discount fields are
                  // not checked.
                  boolean userControl = CompanyProfile.current().hasAttachments();
                  Activity activity = dialog.activity;
                  if (userControl) {
                     if ((view.getId() == R.id.edt_prod_vlr_unit || view.getId() == R.id.txt_prod_vlr_bruto)
                           && !Permissions.isAllowed("PERMITE_ALTERAR_VLR_UNIT_VENDA")) {
                        OrderUtils.showToast(VMApp.currentApp,
                              R.string.opcao_bloqueada_peca_para_o_gerente_a_liberacao_do_acesso_caso_for_necessario,
                              activity, 0);
                        // A refused field shows the toast and returns, so the keypad never opens.
                        return;
                     }
                     if ((view.getId() == R.id.edt_prod_perc_desc || view.getId() == R.id.edt_prod_vlr_desc)
                           && !Permissions.isAllowed("PERM_DESCONTO_VENDA")) {
                        OrderUtils.showToast(VMApp.currentApp,
                              R.string.opcao_bloqueada_peca_para_o_gerente_a_liberacao_do_acesso_caso_for_necessario,
                              activity, 0);
                        return;
                     }
                  } else if ((view.getId() == R.id.edt_prod_vlr_unit || view.getId() == R.id.txt_prod_vlr_bruto)
                        && !AppPreferences.getBoolean("permissao_permite_alterar_vlr_unit_venda_2", true)) {
                     OrderUtils.showToast(VMApp.currentApp,
                           R.string.opcao_bloqueada_peca_para_o_gerente_a_liberacao_do_acesso_caso_for_necessario,
                           activity, 0);
                     return;
                  }
                  // The total field never opens the keypad.
                  if (view.getId() != R.id.txt_prod_vlr_total) {
                     int id = view.getId();
                     OrderItem2 item = dialog.item;
                     // The keypad starts from the clicked field's current value. For example, a
                     // click on the discount percent field starts at item.discountPct. An id not
                     // listed starts at 0.0.
                     double value = id == R.id.txt_prod_vlr_bruto ? item.grossValue
                           : view.getId() == R.id.edt_prod_qtde ? item.quantity
                           : view.getId() == R.id.edt_prod_vlr_unit ? item.unitPrice
                           : view.getId() == R.id.edt_prod_perc_desc ? item.discountPct
                           : view.getId() == R.id.edt_prod_vlr_desc ? item.discountValue : 0.0;
                     com.android.billingclient.api.p_2 callback = new com.android.billingclient.api.p_2(dialog, 21, view,
                           false);
                     NumpadDialog calculator = new NumpadDialog(activity, callback);
                     calculator.showValue(value);
                     calculator.show();
                  }
               }
               return;
            }
         case 3:
            {
               ProductDialog dialog = this.dialog;
               // Mode 3 does nothing unless the order is paid.
               if (dialog.item.order.paid) {
                  dialog.showGradeDialog();
               }
               return;
            }
         default:
            {
               ProductDialog dialog = this.dialog;
               // The lot options are offered only while the dialog is editable.
               if (dialog.editable) {
                  PaymentActions settings = dialog.salesContext.cache;
                  OrderItem2 item = dialog.item;
                  ArrayList options = item.lots;
                  SourceHolder callback = new SourceHolder(dialog);
                  Activity activity = dialog.activity;
                  com.bumptech.glide.DialogHolder optionsDialog = new com.bumptech.glide.DialogHolder(activity, item, settings, options, callback);
                  AlertDialog alert = (AlertDialog) optionsDialog.b;
                  alert.show();
                  // -1 is BUTTON_POSITIVE. Setting the listener on the button after show() means
                  // the dialog does not close itself on a positive tap.
                  alert.getButton(-1).setOnClickListener((ActionClickListener3) optionsDialog.k);
               }
               return;
            }
      }
   }
}
