package app.ui4;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.media.session.SharedHelpers;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import app.db.License;
import app.license.billing.LicenseBillingManager;
import app.printing.PriceItem;
import app.ui3.TagSelectionDialog;

import com.android.billingclient.api.c_2;
import com.lannotro.vendas.ComprarGlobalActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.SuporteWhatsAppActivity;

/**
 * Click handler of the purchase screen; kind says which button it serves:
 *  0 a Google Play plan (annual or monthly): the button's tag holds the product id, whose
 *    purchase screen the store shows;
 *  1 the benefits links: shows the benefits dialog, as the start screen's benefits item does;
 *  2 sends the payment receipt by e-mail to the support address;
 *  3 sends the payment receipt by WhatsApp to the support contact;
 *  4 copies the PIX key; 5 copies the NuBank agency and account (as the Itaú button does);
 *  6 asks the support contact for card payment.
 * None of them changes the licence: it is set by the store's or the site's answer alone.
 */
public final class ColorRecord implements View.OnClickListener {
    public final ComprarGlobalActivity activity;
    public final int kind;

    public ColorRecord(ComprarGlobalActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                String productId = (String) view.getTag();
                PriceItem product = productId == null ? null : LicenseBillingManager.getInstance().findProduct(productId);
                // Without the store's product details nothing can be bought.
                if (product == null || product.printer == null) {
                    SharedHelpers.t("Detalhe de produto: " + productId + " não foi instalado na playstore");
                } else {
                    // The store's purchase screen; its answer reaches LicenseBillingManager.handlePurchases.
                    ((c_2) LicenseBillingManager.getInstance().billingClient).launchBillingFlow(this.activity, product.printer);
                }
                return;
            }
            case 1: {
                TagSelectionDialog holder = new TagSelectionDialog();
                AlertDialog dialog = new AlertDialog.Builder(this.activity).setCancelable(true).create();
                holder.dialog = dialog;
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                View v = this.activity.getLayoutInflater().inflate(R.layout.dialog_tooltip, null);
                dialog.setView(v);
                v.findViewById(R.id.img_close).setOnClickListener(new TaggedClickListener(holder, 5));
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                return;
            }
            case 2:
                try {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:"));
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"ticket@support.example"});
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Comprovante de pagamento");
                    intent.putExtra(Intent.EXTRA_TEXT, "Segue o comprovante de pagamento da licença " + License.getInstance().createdAt);
                    this.activity.startActivity(Intent.createChooser(intent, ""));
                } catch (Exception e) {
                    Toast.makeText(this.activity, this.activity.getString(R.string.nao_possivel_finalizar_o_processo), Toast.LENGTH_LONG).show();
                }
                return;
            case 3:
                SuporteWhatsAppActivity.openWhatsApp(this.activity, "Comprovante de pagamento",
                        " - segue o comprovante de pagamento da licença " + License.getInstance().createdAt);
                return;
            case 4:
                copy("pix", "ticket@support.example", R.string.copiado_para_a_area_de_transferencia);
                return;
            case 5:
                copy("ag/cc", "0000/00000-0", R.string.agencia_e_conta_copiado_para_a_area_de_transferencia);
                return;
            default:
                SuporteWhatsAppActivity.openWhatsApp(this.activity, this.activity.getString(R.string.contato_de_suporte),
                        " - quero pagar a licença com cartão");
        }
    }

    private void copy(String label, String text, int messageId) {
        ClipboardManager clipboard = (ClipboardManager) this.activity.getSystemService("clipboard");
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
            Toast.makeText(this.activity, this.activity.getString(messageId), Toast.LENGTH_SHORT).show();
        }
    }
}
