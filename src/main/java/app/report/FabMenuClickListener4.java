/*
 * Opens the entry dialog for a new entry on the home activity's account when a floating menu item
 * is pressed. Mode 0 prepares an "R" entry and calls selectReceitaOnly, while any other mode
 * prepares a "D" entry and calls selectDespesaOnly. Each mode also hands the dialog its own
 * ClickHandler code, 6 or 7.
 */
package app.report;

import android.app.Activity;
import android.view.View;

import com.github.clans.fab.FloatingActionMenu;
import com.lannotro.vendas.drawer.HomeContasLancActivity2;

import app.db.Transaction2;
import app.ui3.LancamentoDialog;

final public class FabMenuClickListener4 implements View.OnClickListener {
    public final int mode;
    public final HomeContasLancActivity2 homeActivity;
    public final Activity context;
    public final FloatingActionMenu menu;

    public FabMenuClickListener4(HomeContasLancActivity2 homeActivity, Activity context, FloatingActionMenu menu,
            int mode) {
        this.mode = mode;
        this.homeActivity = homeActivity;
        this.context = context;
        this.menu = menu;
    }

    @Override
    public void onClick(View view) {
        Transaction2 item = new Transaction2();
        // The account id is read at click time, so it follows whatever conta the activity holds at
        // that moment.
        item.companyId = homeActivity.conta.id;
        item.kind = mode == 0 ? "R" : "D";
        item.type = "AV";
        ClickHandler callback = new ClickHandler(this, mode == 0 ? 6 : 7);
        LancamentoDialog dlg = new LancamentoDialog(context, item, callback);
        if (mode == 0)
            dlg.selectReceitaOnly();
        else
            dlg.selectDespesaOnly();
        dlg.showDialog();
        menu.a(true);
    }
}
