/*
 * Opens one of three filter sheets on the purchases list, product, expiry or supplier, depending
 * on kind. Each sheet receives the activity's key for that filter in its title field, a localized
 * caption, a cancel button and the shared SheetActionHandler on OK. All three therefore report
 * back through the same handler.
 */
package app.report;

import android.app.Activity;
import android.view.View;

import app.ui3.FilterSheet;
import app.ui3.FilterSheet2;
import app.ui3.ProductFilterSheet;
import app.ui3.SheetActionHandler;

import com.lannotro.vendas.R;
import com.lannotro.vendas.drawer.HomeLstComprasActivity;

public final class ComprasFilterClickListener implements View.OnClickListener {
    public final SheetActionHandler filter;
    public final Activity context;
    public final HomeLstComprasActivity activity;
    /**
     * 0 opens the product sheet, 1 the expiry sheet, and any other value the supplier sheet.
     */
    public final int kind;

    public ComprasFilterClickListener(HomeLstComprasActivity activity, Activity context, SheetActionHandler handler, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.context = context;
        this.filter = handler;
    }

    @Override
    public final void onClick(View view) {
        SheetActionHandler filter = this.filter;
        Activity context = this.context;
        HomeLstComprasActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                // getClass() is called only for effect: it throws NullPointerException before any
                // sheet is built if activity is null.
                activity.getClass();
                ProductFilterSheet produto = new ProductFilterSheet(context);
                // The title field receives the activity's productKey, while the visible caption is
                // set separately from resources.
                produto.title = activity.productKey;
                String produto3 = context.getString(R.string.produto);
                produto.setTitle(produto3);
                produto.enableCancel();
                produto.bindOk(filter);
                produto.show();
                return;
            case 1:
                activity.getClass();
                FilterSheet sheet = new FilterSheet(context, 0);
                sheet.title = activity.expiryKey;
                String title = context.getString(R.string.validade);
                sheet.setTitle(title);
                sheet.enableCancel();
                sheet.onOk(filter);
                sheet.show();
                return;
            default:
                activity.getClass();
                FilterSheet2 fornecedor = new FilterSheet2(context);
                fornecedor.title = activity.companyKey;
                String fornecedor3 = context.getString(R.string.fornecedor);
                fornecedor.setTitle(fornecedor3);
                fornecedor.enableCancel();
                fornecedor.attachOkButton(filter);
                fornecedor.show();
                return;
        }
    }
}
