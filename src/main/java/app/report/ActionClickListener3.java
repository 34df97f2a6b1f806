/*
 * Runs one of several fixed actions on a click, chosen by the integer given at construction. Cases
 * 0–2 and 4 do nothing. Case 3 shows a message, and 5 dismisses the dialog held in
 * AppHolder.sharedState. Cases 6 and 7 work on the shared installment adapter, 8 opens the store
 * subscriptions page for the first purchased SKU, and any other value copies a fixed text to the
 * clipboard. Cases 5–7 read AppHolder.sharedState when the click happens, so its dialog or adapter
 * must already be set.
 */
package app.report;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.db.OrderTotals;
import app.license.billing.LicenseBillingManager;
import app.ui2.PdfShareUtils;
import app.ui3.AppHolder;
import app.ui3.InstallmentAdapter3;
import app.ui3.PaymentAllocator2;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.util.ArrayList;

import app.util.SqlBuilder;

public final class ActionClickListener3 implements View.OnClickListener {
    /**
     * Selects the branch in onClick. It is final and set only in the constructor, so an instance
     * always performs the same action.
     */
    public final int actionId;

    public ActionClickListener3(int i) {
        this.actionId = i;
    }

    private void onFirstOptionClick(View view) {
    }

    private void onSecondOptionClick(View view) {
    }

    private void onThirdOptionClick(View view) {
    }

    private void onFourthOptionClick(View view) {
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0:
            case 1:
            case 2:
                return;
            case 3:
                PdfShareUtils.showMessage(view.getContext(), view.getContext().getString(R.string.veja_mais_info_backup_texto));
                return;
            // After the dismiss, control falls through to case 4's return, so case 5 does nothing
            // else.
            case 5:
                AppHolder.sharedState.dialog.dismiss();
                // falls through
            case 4:
                return;
            case 6:
                InstallmentAdapter3 summoAdapter = AppHolder.sharedState.installmentAdapter;
                // While the shared state is locked the selection is left as is. Otherwise every
                // summary item is toggled, which inverts the selection: three items with one
                // selected end with two selected.
                if (!AppHolder.sharedState.isLocked()) {
                    for (OrderTotals totals : (ArrayList<OrderTotals>) summoAdapter.summary.getItems()) {
                        summoAdapter.toggleSelection(totals);
                    }
                    return;
                }
                return;
            case 7:
                PaymentAllocator2 summmary = AppHolder.sharedState.installmentAdapter.summary;
                // The entered payments are cleared before allocatePayments, so nothing stays
                // allocated to the selected titles.
                summmary.payments.clear();
                summmary.allocatePayments();
                return;
            case 8:
                // With no purchased SKUs the click only shows a message and stops, so get(0) below
                // always has an element to read.
                if (((ArrayList) LicenseBillingManager.getInstance().purchasedSkus).isEmpty()) {
                    android.support.v4.media.session.SharedHelpers.t("Não existe compra neste app. Processo cancelado.");
                    return;
                } else {
                    Context context = view.getContext();
                    // Only the first purchased SKU goes into the URL, together with this app's
                    // package name.
                    String sku = (String) ((ArrayList) LicenseBillingManager.getInstance().purchasedSkus).get(0);
                    try {
                        // If no installed activity handles the VIEW intent, the
                        // ActivityNotFoundException is caught and the click has no effect.
                        context.startActivity(new Intent("android.intent.action.VIEW",
                                Uri.parse("https://play.google.com/store/account/subscriptions?sku=" + sku + "&package="
                                + context.getPackageName())));
                    } catch (ActivityNotFoundException e) {
                    }
                    return;
                }
            default:
                ClipboardManager clipboard = (ClipboardManager) VMApp.currentApp.getApplicationContext().getSystemService("clipboard");
                ClipData data = ClipData.newPlainText("ag/cc", "0000/00000-0");
                // getSystemService can return null; then nothing is copied and no toast is shown.
                if (clipboard != null) {
                    clipboard.setPrimaryClip(data);
                    Context ctx = VMApp.currentApp.getApplicationContext();
                    SqlBuilder.showToast(VMApp.currentApp, R.string.agencia_e_conta_copiado_para_a_area_de_transferencia, ctx, 0);
                }
                return;
        }
    }
}
