package app.report;

import android.view.View;
import app.ui2.PdfShareUtils;
import app.ui3.InstallmentPaymentDialog;
import com.lannotro.vendas.drawer.UltimosLancamentosActivity;
import java.util.List;

/**
 * Hands two lists that a TaskRunnable loaded off the UI thread to its screen; it runs on the UI
 * thread. Kind 24: the installments (first) and their titles (second) of an InstallmentPaymentDialog.
 * Kind 29: the recent entries (first) of an UltimosLancamentosActivity, which replace its list.
 */
public final class ResultPairRunnable implements Runnable {
    public final TaskRunnable task;
    public final int kind;
    public final Object first;
    public final Object second;

    public ResultPairRunnable(TaskRunnable task, int kind, Object first, Object second) {
        this.task = task;
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        if (kind == 29) {
            UltimosLancamentosActivity activity = (UltimosLancamentosActivity) task.getObj();
            activity.adapter.clear();
            activity.adapter.addAll((List) first);
            activity.adapter.notifyDataSetInvalidated();
            return;
        }
        InstallmentPaymentDialog dialog = (InstallmentPaymentDialog) task.getObj();
        List installments = (List) first;
        dialog.installmentAdapter.clear();
        for (Object installment : installments) {
            dialog.installmentAdapter.add(installment);
        }
        dialog.totalTitlesText.setText(PdfShareUtils.formatCurrency(dialog.totalValue));
        dialog.overdueTotalText.setText(PdfShareUtils.formatCurrency(dialog.receivableValue));
        dialog.notDueTotalText.setText(PdfShareUtils.formatCurrency(dialog.liquidValue));
        dialog.noInstallmentsText.setVisibility(installments.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
