/*
 * Click handler for the product grade screen, with three behaviors by mode. Mode 0 toggles the
 * grade held in the clicked row's tag and rebuilds the grid from the selected grades. Mode 1 opens
 * a single-choice dialog of available grades, answered through GradeSelectionCallbacks, unless two
 * grades are already selected. Any other mode toggles one grid cell taken from the view tag and
 * keeps the first cell of its group consistent with the rest.
 */
package app.report;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import app.db.ListRowHolder;
import app.db.RowState;
import app.ui.CustomListAdapter;
import app.ui3.DialogChoiceListener;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeGradesProdutosActivity;

import java.util.ArrayList;
import java.util.List;

public final class GradeClickListener implements View.OnClickListener {
    public final HomeGradesProdutosActivity activity;
    public final int mode;

    public GradeClickListener(HomeGradesProdutosActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                ListRowHolder holder = (ListRowHolder) view.getTag();
                HomeGradesProdutosActivity host = this.activity;
                host.toggleGrade(holder);
                host.buildGrid(host.selectedGrades);
            }
            break;
            case 1: {
                HomeGradesProdutosActivity host = this.activity;
                // Selection is capped at two grades: with exactly two selected, a toast explains
                // the limit and no dialog opens.
                if (host.selectedGrades.size() == 2) {
                    Toast.makeText(host,
                        VMApp.currentApp.getString(R.string.ate_momento_so_e_possivel_duas_grades_variacoes_entre_em_contato_caso_tenha_necessidade_de_utilizar_acima_de_duas_variacoes),
                        Toast.LENGTH_LONG).show();
                    return;
                }
                ArrayList gradeList = host.gradeList;
                GradeSelectionCallbacks callbackListener = new GradeSelectionCallbacks(host);
                AlertDialog.Builder builder = new AlertDialog.Builder(host);
                builder.setNegativeButton(android.R.string.cancel, null);
                ArrayAdapter adapter = new CustomListAdapter(host, 3);
                adapter.addAll(gradeList);
                builder.setSingleChoiceItems(adapter, 0, new DialogChoiceListener(callbackListener, 0));
                builder.setTitle(VMApp.currentApp.getString(R.string.grades));
                builder.show();
            }
            break;
            default: {
                HomeGradesProdutosActivity host = this.activity;
                RowState target = (RowState) view.getTag();
                boolean active = !target.visible;
                boolean hasVisibleSibling = false;
                // gridRows holds one list per row position. Element 0 of that list acts as the
                // row's header cell and switches the whole row, while other cells switch only
                // themselves and adjust the header.
                List group = (List) host.gridRows.get(target.position);
                if (target == group.get(0)) {
                    for (RowState item : (List<RowState>) group)
                        HomeGradesProdutosActivity.setCellActive(item, active);
                } else {
                    // Turning a cell on also turns on an inactive header. Turning it off keeps the
                    // header on only if some other non-header cell is still visible. For example,
                    // with header, A and B all visible, switching A off leaves the header on
                    // because B is visible; switching B off after that turns the header off.
                    RowState first = (RowState) group.get(0);
                    if (active) {
                        if (!first.visible)
                            HomeGradesProdutosActivity.setCellActive(first, true);
                    } else {
                        for (Object item : group) {
                            if ((item != target ) && (item != first) && ((RowState) item).visible)
                                hasVisibleSibling = true;
                        }
                        HomeGradesProdutosActivity.setCellActive(first, hasVisibleSibling);
                    }
                }
                HomeGradesProdutosActivity.setCellActive(target, active);
                host.gridTable.invalidate();
            }
            break;
        }
    }
}
