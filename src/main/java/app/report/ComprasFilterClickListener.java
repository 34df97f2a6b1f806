package app.report;

import android.app.Activity;
import android.view.View;

import app.ui3.FilterSheet;
import app.ui3.FilterSheet2;
import app.ui3.ProductFilterSheet;
import app.ui3.SheetActionHandler;

import com.lannotro.vendas.R;
import com.lannotro.vendas.drawer.HomeLstComprasActivity;

/**
 * Opens one filter sheet per kind: 0 product, 1 expiry, any other value supplier. Each sheet
 * starts from the activity's current key, and OK goes to the shared handler.
 */
public final class ComprasFilterClickListener implements View.OnClickListener {
    public final SheetActionHandler filter;
    public final Activity context;
    public final HomeLstComprasActivity activity;
    public final int kind;

    public ComprasFilterClickListener(HomeLstComprasActivity activity, Activity context, FilterMenuBuilder handler, int kind) {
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
                // getClass() makes a null activity fail here with a NullPointerException, before
                // any sheet is built.
                activity.getClass();
                ProductFilterSheet produto = new ProductFilterSheet(context);
                produto.selection = activity.productKey;
                String produto3 = context.getString(R.string.produto);
                produto.setTitle(produto3);
                produto.prepare();
                produto.bindOk(filter);
                produto.display();
                return;
            case 1:
                activity.getClass();
                FilterSheet sheet = new FilterSheet(context, 0);
                sheet.selection = activity.expiryKey;
                String title = context.getString(R.string.validade);
                sheet.setTitle(title);
                sheet.prepare();
                sheet.onOk(filter);
                sheet.display();
                return;
            default:
                activity.getClass();
                FilterSheet2 fornecedor = new FilterSheet2(context);
                fornecedor.selection = activity.companyKey;
                String fornecedor3 = context.getString(R.string.fornecedor);
                fornecedor.setTitle(fornecedor3);
                fornecedor.prepare();
                fornecedor.attachOkButton(filter);
                fornecedor.display();
                return;
        }
    }
}
