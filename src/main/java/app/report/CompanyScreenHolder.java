/*
 * Handles clicks on three buttons of a send-options screen, with kind choosing the action. Kind 0
 * opens a dialog whose callback is a ClickHandler built around this holder. Kind 1 lists the price
 * tables of the current profile's user in a single-choice dialog and routes the choice to
 * CallbackDispatcher2 with kind 12. Any other kind opens the system document picker.
 */
package app.report;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeListasEnvioOpcoesActivity;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.sales.callback.CallbackDispatcher2;
import app.ui.CustomListAdapter;
import app.ui2.PdfShareUtils;
import app.ui3.DialogChoiceListener;

import java.util.ArrayList;

public final class CompanyScreenHolder implements View.OnClickListener {
    public final int kind;
    public final HomeListasEnvioOpcoesActivity activity;

    public CompanyScreenHolder(HomeListasEnvioOpcoesActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override public final void onClick(View v) {
        HomeListasEnvioOpcoesActivity a = activity;
        switch (kind) {
            case 0:
                new com.bumptech.glide.DialogHolder(a, new ClickHandler(this, 20)).j();
                return;
            case 1: {
                DatabaseHelper db = DatabaseHelper.getInstance(a);
                int i = PdfShareUtils.blueColor;
                CompanyProfile cp = CompanyProfile.current();
                ArrayList list = db.getTabPrecos(cp.userId, false);
                // With no price tables, a message is shown instead of an empty dialog.
                if (list.size() == 0) {
                    PdfShareUtils.showMessage(a, VMApp.currentApp.getString(R.string.nao_existem_tabelas_de_precos_cadastradas));
                } else {
                    CallbackDispatcher2 disp = new CallbackDispatcher2(12, this, list);
                    AlertDialog.Builder bx = new AlertDialog.Builder(a);
                    bx.setNegativeButton(android.R.string.cancel, null);
                    CustomListAdapter adapter = new CustomListAdapter(a, 0, 7);
                    adapter.inflater = LayoutInflater.from(a);
                    adapter.addAll(list);
                    // Item 0 starts selected. The dispatcher and the adapter are both built from
                    // the same list, so positions in the dialog match positions in that list.
                    bx.setSingleChoiceItems(adapter, 0, new DialogChoiceListener(disp, 1));
                    bx.setTitle(VMApp.currentApp.getString(R.string.tabelas_de_precos));
                    bx.show();
                }
                return;
            }
            default: {
                Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                intent.putExtra("android.intent.extra.LOCAL_ONLY", true);
                // The picked file's result is delivered to the activity's onActivityResult under
                // code 99 (the code pickFile uses), not to this listener.
                intent.setType("application/*");
                intent.addCategory("android.intent.category.OPENABLE");
                a.startActivityForResult(intent, 99);
                return;
            }
        }
    }
}
