/*
 * Handles group clicks in an expandable list in one of two ways chosen by type, casting the
 * untyped target to suit. Type 0 treats the target as a DoctoActivity and opens an interest
 * calculation dialog for the clicked document item. Any other type treats the target as a
 * TaskRunner whose payload is a DataLoadTask, and opens DoctoActivity for the clicked lot's
 * document.
 */
package app.report;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import app.db.DocumentItem;
import app.db.LotItem;
import app.ui3.CalcInterestDialog;
import app.ui3.DataLoadTask;
import app.ui3.TaskRunner;

import com.lannotro.vendas.drawer.DoctoActivity;

public final class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    public final int type;
    public final Object target;

    public GroupClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
        boolean result;
        switch (this.type) {
            case 0:
                DoctoActivity doctoActivity = (DoctoActivity) this.target;
                DocumentItem itemSelecionado = (DocumentItem) doctoActivity.itemsAdapter.groups.get(groupPosition);
                // A missing group item returns false, which leaves the click to the list's default
                // handling.
                if (itemSelecionado == null) {
                    result = false;
                } else {
                    // Returning true marks the click as handled, so the group does not expand or
                    // collapse while the dialog is open.
                    new CalcInterestDialog(doctoActivity, doctoActivity.docto, itemSelecionado, new DynamicCallback(this, 1)).show();
                    result = true;
                }

                return result;
            default:
                LotItem itemSelecionado1 = (LotItem) expandableListView.getExpandableListAdapter().getGroup(groupPosition);
                if (itemSelecionado1 == null) {
                    return false;
                } else {
                    DataLoadTask tarefa = (DataLoadTask) ((TaskRunner) this.target).payload;
                    Intent intent = new Intent(tarefa.task.listView.getContext(), DoctoActivity.class);
                    // DoctoActivity receives the document id under "iddocto" and the detail type
                    // under "tipo".
                    intent.putExtra("iddocto", itemSelecionado1.docId);
                    intent.putExtra("tipo", itemSelecionado1.getDetail().type);
                    ((DataLoadTask) ((TaskRunner) this.target).payload).task.listView.getContext().startActivity(intent);
                    // Returns false even after starting the activity, so the list still applies
                    // its default expand or collapse.
                    return false;
                }
        }
    }
}
