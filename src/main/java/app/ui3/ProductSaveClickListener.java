/*
 * Saves a new product entered in a form dialog held by a FinanceDialog. Action 0 stops if
 * SalesUtils.checkAccessBlocked reports PERM_CAD_PRODUTOS as blocked. Otherwise it reads the
 * fields into a Product, validates them and rejects a reference already in use. It then saves the
 * product, records it through EntitySync with CAD and hands it to the dialog's selection callback
 * before closing. Any other action just closes the dialog.
 */
package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.adapter.SelectionCallback;
import app.db.DatabaseHelper;
import app.db.EntitySync;
import app.db.Product;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.util.SqlBuilder;

public final class ProductSaveClickListener implements View.OnClickListener {
    public final FinanceDialog formHolder;
    public final int action;

    public ProductSaveClickListener(FinanceDialog formHolder, int action) {
        this.action = action;
        this.formHolder = formHolder;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            default:
                ((AlertDialog) this.formHolder.items).dismiss();
                break;
            case 0:
                // When access is blocked, the click does nothing here and the dialog stays open.
                if (!SalesUtils
                        .checkAccessBlocked((Activity) this.formHolder.activity,
                                "PERM_CAD_PRODUTOS")) {
                    String smsMessage;
                    FinanceDialog dialogProduto = this.formHolder;

                    Product produto = new Product();
                    produto.reference = ((EditText) dialogProduto.primaryField).getText().toString();
                    produto.description = ((EditText) dialogProduto.secondaryField).getText().toString();
                    // The first three text fields give the reference, description and unit id as
                    // typed, without trimming, so a reference of only spaces passes the empty
                    // check.
                    produto.unitId = ((EditText) dialogProduto.cache).getText().toString();
                    produto.commissionPercent =
                            SqlBuilder.toDouble((EditText) dialogProduto.apiKeyParam);
                    produto.profitPercent =
                            SqlBuilder.toDouble((EditText) dialogProduto.apiKey);
                    produto.costPrice =
                            SqlBuilder.toDouble((EditText) dialogProduto.liveUrl);
                    produto.salePrice =
                            SqlBuilder.toDouble((EditText) dialogProduto.tertiaryField);

                    // Checks run in order and only the first failure is shown. The dialog stays
                    // open after a failed check, so the entered values can be corrected.
                    if (TextUtils.isEmpty(produto.reference)) {
                        smsMessage = VMApp.currentApp.getString(R.string.codigo_invalido);
                        PdfShareUtils.showMessage(
                                (Activity) dialogProduto.activity, smsMessage);

                    } else if (TextUtils.isEmpty(produto.description)) {
                        smsMessage = VMApp.currentApp.getString(R.string.descricao_do_produto_invalida);
                        PdfShareUtils.showMessage(
                                (Activity) dialogProduto.activity, smsMessage);

                    } else if (produto.profitPercent < 0) {
                        // Zero is accepted for profit, cost and sale price; only a negative value
                        // reaches one of these messages. For example, cost -1 with a valid profit
                        // shows vlr_do_custo_invalido.
                        smsMessage = VMApp.currentApp.getString(R.string.percentual_de_lucro_invalido);
                        PdfShareUtils.showMessage(
                                (Activity) dialogProduto.activity, smsMessage);

                    } else if (produto.costPrice < 0) {
                        smsMessage = VMApp.currentApp.getString(R.string.vlr_do_custo_invalido);
                        PdfShareUtils.showMessage(
                                (Activity) dialogProduto.activity, smsMessage);

                    } else if (produto.salePrice < 0) {
                        smsMessage = VMApp.currentApp.getString(R.string.preco_de_venda_invalido);
                        PdfShareUtils.showMessage(
                                (Activity) dialogProduto.activity, smsMessage);

                    } else {
                        DatabaseHelper db =
                                DatabaseHelper.getInstance(((Activity) dialogProduto.activity).getApplicationContext());

                        // The reference is checked against stored products together with this
                        // product's productId. A match shows the in-use message with the reference
                        // filled into it.
                        if (db.hasProdutoReferencia(produto.productId, produto.reference)) {
                            smsMessage = VMApp.currentApp.getString(R.string.o_codigo_s_ja_esta_sendo_utilizado_em_outro_produto);
                            PdfShareUtils.showMessage(
                                    (Activity) dialogProduto.activity,
                                    String.format(smsMessage,
                                            produto.reference));

                        } else {
                            // EntitySync.saveProduct runs only after saveProduto, on the writable
                            // handle of the same database.
                            db.saveProduto(produto, Boolean.FALSE);

                            SQLiteDatabase dataBase1 = db.getWritableDatabase();

                            EntitySync.saveProduct(dataBase1, produto, "CAD");

                            // The callback, when set, receives the saved Product before the dialog
                            // closes; with no callback the dialog still closes.
                            if (dialogProduto.quotesByCode != null) {
                                ((SelectionCallback) dialogProduto.quotesByCode)
                                        .onSelected(produto);
                            }
                            ((AlertDialog) this.formHolder.items).dismiss();
                        }
                    }
                }
                break;
        }
    }
}
