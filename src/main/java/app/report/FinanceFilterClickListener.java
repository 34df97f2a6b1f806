/*
 * Handles clicks on the finance titles fragment. Id 0 opens HomeContasActivity. Any other id
 * routes on the clicked view: the two period radio buttons set and apply a filter code, and the
 * options button opens a filter dialog. That dialog's ReportFilterCallback receives the same
 * fragment.
 */
package app.report;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.sales.callback.AlertDialogBuilder;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeContasActivity;

public final class FinanceFilterClickListener implements View.OnClickListener {
    /**
     * 0 launches the activity, and every other value dispatches on the clicked view's id.
     */
    public final int actionId;
    public final TitulosFinanceiroFragment fragment;

    public FinanceFilterClickListener(TitulosFinanceiroFragment fragment, int i) {
        this.actionId = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0:
                TitulosFinanceiroFragment titulosFinanceiroFragment = this.fragment;
                FragmentActivity activity = titulosFinanceiroFragment.getActivity();
                titulosFinanceiroFragment.startActivity(new Intent(activity, (Class<?>) HomeContasActivity.class));
                return;
            default:
                int id = view.getId();
                TitulosFinanceiroFragment titulosFinanceiroFragment2 = this.fragment;
                switch (id) {
                    case R.id.rbHoje:
                    case R.id.rbMesAtual:
                        // str starts empty, but the enclosing case admits only these two ids. It
                        // therefore always ends as "HO" for rbHoje or "MA" for rbMesAtual.
                        String str = "";
                        if (view.getId() == R.id.rbHoje) {
                            str = "HO";
                        } else if (view.getId() == R.id.rbMesAtual) {
                            str = "MA";
                        }
                        // The code is stored in tipoFiltro before aplicarFiltro runs, so the
                        // fragment keeps the active filter in its own field as well.
                        titulosFinanceiroFragment2.tipoFiltro = str;
                        titulosFinanceiroFragment2.aplicarFiltro(str);
                        return;
                    case R.id.rbOpcoesFinan:
                        FragmentActivity activity2 = titulosFinanceiroFragment2.getActivity();
                        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(activity2);
                        VMApp vMApp = VMApp.currentApp;
                        String string = vMApp.getString(R.string.filtrar);
                        ((AlertDialog.Builder) dialogBuilder.builder).setTitle(string);
                        // The callback is attached before show(), built with the fragment and mode
                        // 0.
                        dialogBuilder.callback = new ReportFilterCallback(titulosFinanceiroFragment2, 0);
                        ((AlertDialog.Builder) dialogBuilder.builder).show();
                        return;
                    // Clicks from any other view are ignored.
                    default:
                        return;
                }
        }
    }
}
