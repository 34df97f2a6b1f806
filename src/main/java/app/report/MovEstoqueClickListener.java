/*
 * Opens one of two filter sheets for a MovEstoqueSiteActivity. Kind 0 shows a ProductFilterSheet
 * keyed by the activity's productFilterKey, and any other kind shows a FilterSheet for the
 * movement date keyed by dateFilterKey. Both sheets report their OK action to the one handler
 * given at construction.
 */
package app.report;

import android.app.Activity;
import android.view.View;

import app.ui3.FilterSheet;
import app.ui3.ProductFilterSheet;
import app.ui3.SheetActionHandler;
import com.lannotro.vendas.R;
import com.lannotro.vendas.drawer.MovEstoqueSiteActivity;

public final class MovEstoqueClickListener implements View.OnClickListener {
    public final int kind;

    public final MovEstoqueSiteActivity activity;
    public final Activity context;
    /**
     * Declared as SheetActionHandler but filled from the MultiListener constructor argument, so
     * MultiListener must implement that interface.
     */
    public final SheetActionHandler callback;

    public MovEstoqueClickListener(MovEstoqueSiteActivity activity, Activity context, MultiListener callback, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                int code = MovEstoqueSiteActivity.requestCode;
                activity.getClass();
                ProductFilterSheet sheet = new ProductFilterSheet(context);
                sheet.title = activity.productFilterKey;
                sheet.setTitle(context.getString(R.string.produto));
                // Key and title are set before cancel is enabled, and that runs before OK is bound and the
                // sheet is shown.
                sheet.enableCancel();
                sheet.bindOk(callback);
                sheet.show();
                return;
            default:
                int code2 = MovEstoqueSiteActivity.requestCode;
                activity.getClass();
                // The second constructor argument is fixed at 0 for the date sheet, and its OK
                // handler is bound through onOk rather than bindOk as on the product sheet.
                FilterSheet sheet2 = new FilterSheet(context, 0);
                sheet2.title = activity.dateFilterKey;
                sheet2.setTitle(context.getString(R.string.res_data_movimento));
                sheet2.enableCancel();
                sheet2.onOk(callback);
                sheet2.show();
                return;
        }
    }
}
