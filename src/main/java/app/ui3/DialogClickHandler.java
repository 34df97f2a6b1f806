/*
 * Handles a click in one of seven dialogs, chosen by kind. target and data hold that dialog's
 * owner and payload as plain Object, and each branch casts them to the types it needs, so a
 * handler built with objects that don't match its kind fails with ClassCastException on click.
 * Every branch except 2 and 5 ends by dismissing the dialog.
 */
package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.adapter.ListCallback;
import app.db.DatabaseHelper;
import app.db.NotificationCenter;
import app.db.RotaItem;
import app.db.TagCatalog;
import app.home.HomeMenu;
import app.report.MultiTaskAsync;
import app.report.OrderUtils;
import app.report.SortClickListener;
import app.ui2.BackgroundJob;
import app.ui2.PdfShareUtils;

import com.lannotro.map.MapsWorksActivity;
import com.lannotro.vendas.ConfigProcessosActivity;
import com.lannotro.vendas.ExportarExcelActivity;
import com.lannotro.vendas.NotifActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.drawer.HomeLstRotasItensActivity;

import java.util.ArrayList;
import java.util.List;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final Object target;
    public final Object data;
    public final int kind;

    /**
     * Argument order here is kind, target, data.
     */
    public DialogClickHandler(int i, Object obj, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.data = obj2;
    }

    // The data comes first here; the flag only selects this overload.
    public DialogClickHandler(Object obj, int i, Object obj2, boolean z) {
        this.kind = i;
        this.data = obj;
        this.target = obj2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                HomeMenu homeMenu = (HomeMenu) this.target;
                if (homeMenu.primary != null) {
                    View view = (View) this.data;
                    RadioGroup rb_ordem_btn = view.findViewById(R.id.radrio_group_holder);
                    // If no radio button is checked, selectedId stays 0, so the first sort field
                    // is used.
                    int selectedId = 0;
                    SortClickListener sortClickListener = (SortClickListener) homeMenu.primary;
                    RadioButton radioButton = null;
                    // The index of the first checked child becomes the sort order; with the third
                    // button checked, sortOrder is 2.
                    for (int childCount = 0; childCount < rb_ordem_btn.getChildCount(); childCount++) {
                        radioButton = (RadioButton) rb_ordem_btn.getChildAt(childCount);
                        if (radioButton.isChecked()) {
                            selectedId = childCount;
                            break;
                        }
                    }

                    sortClickListener.sortOrder = selectedId;
                    // A checked ascending button gives sortDirection 0 and anything else gives 1.
                    // The listener's onClick(null) then reruns the sort with both new values.
                    boolean rb_ordem_asc_btn = ((RadioButton) view.findViewById(R.id.rb_ordem_asc)).isChecked();
                    ((SortClickListener) homeMenu.primary).sortDirection =
                            (!rb_ordem_asc_btn) ? 1 : 0;
                    ((SortClickListener) homeMenu.primary).onClick(null);
                }
                dialogInterface.dismiss();
                break;
            case 1:
                ArrayList selectedObjects = new ArrayList();
                ListView listView = ((AlertDialog) dialogInterface).getListView();
                // The ListView's checked positions can keep entries whose value is false after an
                // item is unchecked, so only true values are taken.
                SparseBooleanArray checkedItemPositions = listView.getCheckedItemPositions();
                new ArrayList();

                for (int i2 = 0; i2 < checkedItemPositions.size(); i2 += 1) {
                    if (checkedItemPositions.valueAt(i2)) {
                        List listaFiltro = (List) this.data;
                        // keyAt gives the row position, used as an index into the data list, and
                        // since the keys ascend the result keeps list order. With rows 0 and 2
                        // checked, the callback gets items 0 and 2.
                        TagCatalog filtro =
                                (TagCatalog) listaFiltro.get(checkedItemPositions.keyAt(i2));
                        selectedObjects.add(filtro);
                    }
                }
                ListCallback selectionCallback = (ListCallback) this.target;
                // The list is passed even when empty, so the callback also hears about a selection
                // of nothing.
                if (selectionCallback != null) selectionCallback.onListReady(selectedObjects);
                dialogInterface.dismiss();
                break;
            case 2:
                Context mapsWorksActivity = (MapsWorksActivity) this.target;
                Context appContext = mapsWorksActivity.getApplicationContext();
                Intent intent = new Intent(appContext, HomeLstRotasItensActivity.class);
                RotaItem rotaMap = (RotaItem) this.data;
                intent.putExtra("idrota", rotaMap.id);
                intent.putExtra("ds_rota", rotaMap.description);
                mapsWorksActivity.startActivity(intent);
                break;
            case 3:
                CheckBox cb = (CheckBox) this.data;
                // The app version is stored only when the box is checked; the dialog closes either
                // way.
                if (cb.isChecked()) {
                    Activity atividade = (Activity) this.target;

                    PackageInfo pinfo = null;
                    try {
                        pinfo = atividade.getPackageManager()
                                .getPackageInfo(atividade.getPackageName(), 0);
                    } catch (Exception ignored) {
                    }
                    // A failed package lookup is swallowed and leaves pinfo null, so nothing is
                    // stored and no error shows.
                    if (pinfo != null) {
                        PdfShareUtils.runInBackground("versao_app", String.valueOf(pinfo.versionCode));
                    }
                }
                dialogInterface.dismiss();
                break;
            case 4:
                String[] listname = (String[]) this.target;

                // i is the clicked item index, and only that one name is passed on, as a
                // one-element array.
                listname = new String[]{listname[i]};
                Activity activity = (Activity) this.data;
                new MultiTaskAsync(activity, 2).execute(listname);
                dialogInterface.dismiss();
                break;
            case 5:
                ExportarExcelActivity exportarExcelActivity = (ExportarExcelActivity) this.target;
                // The year is read from the spinner at click time and handed to BackgroundJob with
                // the data list.
                String ano = exportarExcelActivity.yearSpinner.getSelectedItem().toString();
                new BackgroundJob(exportarExcelActivity, exportarExcelActivity, (List) this.data,
                        ano).execute();
                break;
            default:
                NotifActivity notifActivity = (NotifActivity) this.target;
                NotificationCenter modeloNotificacao = (NotificationCenter) this.data;
                // Toggles the read flag: a read notification is written back as N and an unread
                // one as S.
                String valorLido = "S";
                if (modeloNotificacao.isRead()) {
                    valorLido = "N";
                }
                // Only entries whose extra is L are updated; any other entry just closes the
                // dialog unchanged.
                if (modeloNotificacao.extra.equals("L")) {
                    DatabaseHelper helper = DatabaseHelper.getInstance(notifActivity);
                    ContentValues values = OrderUtils.makeContentValues("lido", valorLido);
                    String where = "sidnotif=?";
                    // The row is matched on sidnotif against the entry's date field, and
                    // refreshList afterwards shows the new state.
                    String[] args = new String[]{modeloNotificacao.date};
                    helper.getWritableDatabase().update("notif", values, where, args);
                    notifActivity.refreshList();
                }
                dialogInterface.dismiss();
        }
    }
}
