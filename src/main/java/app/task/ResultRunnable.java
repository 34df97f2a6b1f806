package app.task;

import android.view.View;
import android.widget.ArrayAdapter;

import java.util.List;

import app.dialog.DialogHolder;
import app.sales.callback.MultiPurposeHolder;
import app.tips.AppHelper;
import app.ui.LookupCache;
import app.ui3.DoubleHolder;
import app.ui3.ProductDialog;
import app.ui3.TaskRunner;

/**
 * Hands what a TaskRunner loaded off the UI thread to the screen that asked for it; kind is the
 * TaskRunner's result code and runner the TaskRunner itself, whose payload is that screen.
 */
public final class ResultRunnable implements Runnable {
    public final int kind;
    public final TaskRunner runner;
    public final Object result;

    public ResultRunnable(int kind, TaskRunner runner, Object result) {
        this.kind = kind;
        this.runner = runner;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 22: {
                // The financial categories of the categories dialog.
                fill((ArrayAdapter) ((AppHelper) runner.payload).data, (List) result);
                return;
            }
            case 23: {
                // The grade values of the grade picker.
                fill((ArrayAdapter) ((LookupCache) runner.payload).adapter, (List) result);
                return;
            }
            case 24: {
                // The price tables of the product, with its price in each.
                fill((ArrayAdapter) ((DialogHolder) runner.payload).tag, (List) result);
                return;
            }
            case 25: {
                // The lot balances of the item's material stay with the lot state.
                ((com.bumptech.glide.DialogHolder) runner.payload).d = result;
                return;
            }
            case 26: {
                // The payments of the title; the empty label shows when there is none.
                AppHelper helper = (AppHelper) runner.payload;
                List baixas = (List) result;
                fill((ArrayAdapter) helper.extra, baixas);
                ((View) helper.items).setVisibility(baixas.isEmpty() ? View.VISIBLE : View.GONE);
                return;
            }
            case 27: {
                // The installments of the fixed title.
                fill((ArrayAdapter) ((MultiPurposeHolder) runner.payload).quaternary, (List) result);
                return;
            }
            default: {
                // Kind 28: the flex already used in the month, which the product dialog adds to
                // the order's.
                ProductDialog dialog = (ProductDialog) runner.payload;
                dialog.extraCost = ((DoubleHolder) result).value;
                dialog.updateViews();
            }
        }
    }

    private static void fill(ArrayAdapter adapter, List items) {
        adapter.clear();
        adapter.addAll(items);
        adapter.notifyDataSetChanged();
    }
}
