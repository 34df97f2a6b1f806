package app.report;

import com.lannotro.vendas.drawer.UltimosLancamentosActivity;
import java.util.List;

/**
 * Hands what a TaskRunnable loaded off the UI thread to its screen; it runs on the UI
 * thread. Kind 29: the recent entries (first) of an UltimosLancamentosActivity, which replace its list.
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
        UltimosLancamentosActivity activity = (UltimosLancamentosActivity) task.getObj();
        activity.adapter.clear();
        activity.adapter.addAll((List) first);
        activity.adapter.notifyDataSetInvalidated();
    }
}
