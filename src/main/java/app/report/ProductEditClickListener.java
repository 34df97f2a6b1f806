/*
 * Dispatches clicks on HomeProdutoEdicaoActivity by kind. Kind 0 opens the cost calculator and 1
 * lists the product's grade names. Any other kind opens the grade editor for the product.
 */
package app.report;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import app.db.CompanyProfile;
import app.db.License;
import app.db.Stamp;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.ui3.CostCalculatorDialog;
import app.util.SqlBuilder;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeGradesProdutosActivity;
import com.lannotro.vendas.drawer.HomeProdutoEdicaoActivity;

// Click handlers of HomeProdutoEdicaoActivity: cost calculator, grade list and grade editor.
public final class ProductEditClickListener implements View.OnClickListener
{
    public final int kind;
    public final HomeProdutoEdicaoActivity activity;

    public ProductEditClickListener(HomeProdutoEdicaoActivity activity, int i)
    {
        this.kind = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        switch (kind) {
        case 0: {
            HomeProdutoEdicaoActivity activity = this.activity;

            // When access to the profit view is blocked, the click does nothing further here.
            boolean blocked = SalesUtils.checkAccessBlocked(activity, "PERM_VISUALIZAR_LUCRO");
            if (blocked)
                break;

            // The three fields are read as numbers and passed to the dialog in the order cost,
            // profit percent, sale price, which differs from the order they are read in.
            double salePrice = SqlBuilder.readDouble(activity.salePriceInput);
            double profitPercent = SqlBuilder.readDouble(activity.profitPercentInput);
            double cost = SqlBuilder.readDouble(activity.costInput);

            CostCalculatorDialog dialog = new CostCalculatorDialog(activity, activity.product.saleType, cost, profitPercent, salePrice, new ProdutoEdicaoCallback(activity));
            dialog.dialog.show();
            break;
        }

        case 1: {
            HomeProdutoEdicaoActivity activity = this.activity;

            // The array takes each grade item's name in list order; an empty list gives a dialog
            // with no entries.
            String[] items = new String[activity.gradeItems.size()];

            for (int i = 0; i < activity.gradeItems.size(); i++) {
                items[i] = ((Stamp) activity.gradeItems.get(i)).name;
                items[i] = ((Stamp) activity.gradeItems.get(i)).name;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            builder.setTitle(VMApp.currentApp.getString(R.string.grade));

            // No click listener is given, so picking a name triggers no action of this class.
            builder.setItems(items, null);
            builder.create().show();
            break;
        }

        default: {
            // The checks run in order: attachments in the profile make the option unavailable,
            // then a blocked license shows a BoletoGenerator, and only otherwise does the editor
            // open.
            boolean flag = CompanyProfile.current().hasAttachments();

            HomeProdutoEdicaoActivity activity = this.activity;

            if (flag) {
                PdfShareUtils.showMessage(activity, VMApp.currentApp.getString(R.string.opcao_indisponivel_na_versao_online));
            } else if (License.isBlocked()) {
                new BoletoGenerator(activity).show();
            } else {
                Intent intent = new Intent(activity.getApplicationContext(), HomeGradesProdutosActivity.class);

                // The editor receives the product's id, reference, description and ean, and its
                // result comes back under request code 991.
                intent.putExtra("idmaterial", activity.product.productId);
                intent.putExtra("referencia", activity.product.reference);
                intent.putExtra("ds_mat", activity.product.description);
                intent.putExtra("grade_config", activity.product.ean);

                activity.startActivityForResult(intent, 991);
            }
            break;
        }
        }
    }
}
