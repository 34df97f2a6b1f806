package app.report;

import com.lannotro.vendas.drawer.UltimosLancamentosActivity;
import java.util.List;

/**
 * Hands the recent entries (first) that a TaskRunnable loaded off the UI thread to its
 * UltimosLancamentosActivity, whose list they replace; it runs on the UI thread.
 */
public final class ResultPairRunnable implements Runnable {
    public final TaskRunnable task;
    public final Object first;

    public ResultPairRunnable(TaskRunnable task, Object first) {
        this.task = task;
        this.first = first;
    }

    @Override
    public void run() {
        UltimosLancamentosActivity activity = (UltimosLancamentosActivity) task.getObj();
        activity.adapter.clear();
        activity.adapter.addAll((List) first);
        activity.adapter.notifyDataSetInvalidated();
    }
}
