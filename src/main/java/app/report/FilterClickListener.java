/*
 * Opens one of three filter sheets when a view is clicked, chosen by kind: 0 opens a
 * customer-selection sheet, 1 opens a date sheet on the order-date column, and any other value
 * opens a date sheet on the activity's delivery-date key. Each click builds a new sheet, enables
 * cancel, wires the OK action to the stored handler and shows the sheet. The activity only
 * supplies the keys.
 */
package app.report;

import android.app.Activity;
import android.view.View;

import com.lannotro.vendas.R;
import com.lannotro.vendas.drawer.FinanVendasActivity;

import app.sales.callback.CallbackDispatcher;
import app.ui3.FilterSheet;
import app.ui3.FilterSheet2;
import app.ui3.SheetActionHandler;

/**
 * Abre a folha de filtro correspondente ao tipo: clientes, data de emissão ou data de entrega.
 */
public final class FilterClickListener implements View.OnClickListener {
    public final Activity context;
    /**
     * Receives the OK action of whichever sheet is opened. It holds the CallbackDispatcher passed
     * to the constructor.
     */
    public final SheetActionHandler filter;
    public final int kind;
    public final FinanVendasActivity activity;


    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                Activity ctx = this.context;
                SheetActionHandler callback = this.filter;
                FinanVendasActivity ac = this.activity;
                FilterSheet2 sheet = new FilterSheet2(ctx);
                // The title field gets a key taken from the activity, separate from the visible
                // heading that setTitle sets.
                sheet.title = ac.companyKey;
                sheet.setTitle(ctx.getString(R.string.selecionar_clientes));
                sheet.enableCancel();
                sheet.attachOkButton(callback);
                sheet.show();
                break;
            }
            case 1: {
                Activity ctx2 = this.context;
                SheetActionHandler action = this.filter;
                FilterSheet sheet2 = new FilterSheet(ctx2, 0);
                // This kind uses a fixed column name, while the other two kinds read their key
                // from the activity.
                sheet2.title = "dt_pedido";
                sheet2.setTitle(ctx2.getString(R.string.emissao_2));
                sheet2.enableCancel();
                sheet2.onOk(action);
                sheet2.show();
                break;
            }
            default: {
                Activity ctx3 = this.context;
                SheetActionHandler action2 = this.filter;
                FinanVendasActivity ac3 = this.activity;
                FilterSheet sheet3 = new FilterSheet(ctx3, 0);
                sheet3.title = ac3.deliveryDateKey;
                sheet3.setTitle(ctx3.getString(R.string.entrega));
                sheet3.enableCancel();
                sheet3.onOk(action2);
                sheet3.show();
                break;
            }
        }
    }


    public FilterClickListener(FinanVendasActivity activity, Activity context, CallbackDispatcher callback, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.context = context;
        this.filter = callback;
    }
}
