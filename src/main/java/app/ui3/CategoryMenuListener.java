/*
 * Handles clicks on the category menu, branching on kind. Kind 0 opens a reorder dialog over the
 * holder's adapter items. In that dialog a list adapter, the four arrow-button ReorderListeners
 * and the OK handler all share one list, so the moves made in the dialog are what OK receives.
 * Kind 1 opens a text dialog for a new category name, with this listener wrapped in a
 * JobSyncHelper as its callback. The remaining kinds only ask for confirmation: their OK button
 * hands this listener and the code 7, 8 or 9 to DialogClickHandler2, which does the work.
 */
package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import app.dialog.DialogHolder;
import app.report.OrderUtils;
import app.sync.JobSyncHelper;
import app.tips.AppHelper;
import app.ui.CadastroRowAdapter;
import app.ui4.MultiTypeListAdapter;
import app.util.SqlBuilder;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.util.ArrayList;

public final class CategoryMenuListener implements View.OnClickListener {
    public final int kind; // 0=sort, 1=add, 2=models, 3=update categories, other=update colors
    public final AppHelper categoryHolder;
    public final Activity activity;

    public CategoryMenuListener(AppHelper categoryHolder, Activity activity, int kind) {
        this.kind = kind;
        this.categoryHolder = categoryHolder;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (this.kind == 0) {
            AppHelper holder = this.categoryHolder;
            Activity act = this.activity;
            // The empty check reads the count from holder.data as a CadastroRowAdapter; with no
            // rows a toast is shown and no dialog opens.
            int cnt = ((CadastroRowAdapter) holder.data).getCount();
            if (cnt == 0) {
                OrderUtils.showToast(VMApp.currentApp, R.string.nao_existem_itens_para_ordenar, act, 1);
                return;
            }
            // This one list instance goes to the OK handler (with code 23 and the holder's extra
            // button), to the dialog adapter and to all four ReorderListeners, so arrow presses
            // reorder and re-level the very list OK gets.
            ArrayList list = holder.getAdapterItems();
            JobSyncHelper btn = (JobSyncHelper) holder.extra;
            AlertDialog.Builder ab = new AlertDialog.Builder(act);
            View vw = SqlBuilder.inflateDialogView(act, R.layout.activity_list_catfinan_ordenacao_dialog, null, ab);
            ab.setPositiveButton(android.R.string.ok, new app.ui2.DialogClickHandler2(list, 23, btn, false));
            ab.setNegativeButton(android.R.string.cancel, null);
            final ListView lv = (ListView) vw.findViewById(R.id.lvListDialog);
            final MultiTypeListAdapter adp = new MultiTypeListAdapter(act, list, 0);
            // Selecting the first row gives the arrow buttons a row to act on as soon as the
            // dialog opens.
            if (list.size() > 0) {
                adp.selectedPosition = 0;
            }
            lv.setOnItemClickListener(new androidx.appcompat.app.ListItemClickHandlers(adp, 10, lv, false));
            lv.setAdapter(adp);
            // Up and down react to a plain click and also, through RepeatTouchListener, to touches
            // on the button; down uses the RepeatTouchListener constructor that takes an extra
            // byte.
            ReorderListener up = new ReorderListener(adp, list, lv, 0);
            ImageView ivUp = (ImageView) vw.findViewById(R.id.btn_up);
            ivUp.setOnClickListener(up);
            ivUp.setOnTouchListener(new RepeatTouchListener(up));
            ReorderListener down = new ReorderListener(adp, list, lv, 1);
            ImageView ivDown = (ImageView) vw.findViewById(R.id.btn_down);
            ivDown.setOnClickListener(down);
            ivDown.setOnTouchListener(new RepeatTouchListener(down, (byte) 0));
            ImageView ivLeft = (ImageView) vw.findViewById(R.id.btn_left);
            // Left and right pass the list before the adapter, which selects ReorderListener's
            // second constructor; it fills the same fields. These two buttons respond to clicks
            // only.
            ivLeft.setOnClickListener(new ReorderListener(list, adp, lv, 2));
            ImageView ivRight = (ImageView) vw.findViewById(R.id.btn_right);
            ivRight.setOnClickListener(new ReorderListener(list, adp, lv, 3));
            ab.show();
        } else if (this.kind == 1) {
            Activity act = this.activity;
            String hint = act.getString(R.string.nome_da_categoria);
            // The name dialog reports back through a JobSyncHelper built from this listener and
            // code 27.
            JobSyncHelper cb = new JobSyncHelper(this, 27);
            DialogHolder dh = new DialogHolder(act, hint, "", 100, cb);
            dh.show2();
        } else if (this.kind == 2) {
            Activity act = this.activity;
            AlertDialog.Builder ab = new AlertDialog.Builder(act);
            ab.setTitle(act.getString(R.string.categorias_modelos))
                .setMessage(act.getString(R.string.deseja_incluir_as_categorias_50_35_15))
                .setPositiveButton(android.R.string.ok, new DialogClickHandler2(this, 7))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        } else if (this.kind == 3) {
            AlertDialog.Builder ab = new AlertDialog.Builder(this.activity);
            // Kind 3 and the color branch read their strings from VMApp.currentApp, while kind 2
            // reads them from the activity.
            VMApp app = VMApp.currentApp;
            ab.setTitle(app.getString(R.string.atualizar_categorias))
                .setMessage(app.getString(R.string.deseja_atualizar_as_categorias_ja_lancadas_no_app))
                .setPositiveButton(android.R.string.ok, new DialogClickHandler2(this, 8))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        } else {
            AlertDialog.Builder ab5 = new AlertDialog.Builder(this.activity);
            ab5.setTitle(VMApp.currentApp.getString(R.string.atualizar_cores));
            VMApp app6 = VMApp.currentApp;
            ab5.setMessage(app6.getString(R.string.deseja_atualizar_as_cores_das_categorias));
            ab5.setPositiveButton(android.R.string.ok, new DialogClickHandler2(this, 9));
            ab5.setNegativeButton(android.R.string.cancel, null);
            ab5.show();
        }
    }
}
