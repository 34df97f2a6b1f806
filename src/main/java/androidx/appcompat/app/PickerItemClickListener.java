package androidx.appcompat.app;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.android.billingclient.api.p_2;
import com.lannotro.vendas.ConfigOpcoesGeraisActivity;

import java.util.Calendar;
import java.util.List;

import app.adapter.DateSelectionListener;
import app.adapter.ValueCallback;
import app.db.SettingsCache;
import app.dialog.DialogHolder;
import app.tips.AppHelper;
import app.ui.CampoEntradaBase;
import app.ui.ReportFilter;
import app.ui3.InstalledAppItem;

/*
 * Item-click listener of the pickers; the kind in a selects what a tap on row i does with the
 * owner in b, the callback in c and the extra in d:
 *  1 an app picked in the app list hands the app to the ValueCallback;
 *  2 the app picked to open PDFs becomes the default viewer (none for the first row, Android's
 *    own choice) and the settings row shows it;
 *  4 an event picked in the events dialog goes with its date to the DateSelectionListener.
 */
public final class PickerItemClickListener implements AdapterView.OnItemClickListener {
    public final int a;
    public final Object b;
    public final Object c;
    public final Object d;

    public PickerItemClickListener(Object owner, int kind, Object callback, Object extra) {
        this.a = kind;
        this.b = owner;
        this.c = callback;
        this.d = extra;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        switch (this.a) {
            case 1: {
                DialogHolder holder = (DialogHolder) this.b;
                InstalledAppItem app = (InstalledAppItem) ((List) holder.list).get(i);
                ((Dialog) holder.extra).dismiss();
                if (this.c != null) {
                    ((ValueCallback) this.c).onValue(app);
                }
                return;
            }
            case 2: {
                DialogHolder holder = (DialogHolder) this.b;
                InstalledAppItem app = (InstalledAppItem) ((List) holder.list).get(i);
                String packageName = app.appInfo == null ? "" : app.appInfo.packageName;
                String activityName = app.appInfo == null ? "" : app.label;
                SettingsCache.setSetting("pedido_last_view_app_package", packageName);
                SettingsCache.setSetting("pedido_last_view_app_activity_name", activityName);
                ((Dialog) holder.extra).dismiss();
                p_2 listener = (p_2) this.c;
                if (listener != null) {
                    ((CampoEntradaBase) listener.c).value = packageName;
                    ((ConfigOpcoesGeraisActivity) listener.b).settingsAdapter.notifyDataSetChanged();
                }
                return;
            }
            default: {
                // Kind 4: the event and the day the dialog was opened for.
                AppHelper helper = (AppHelper) this.b;
                ReportFilter event = (ReportFilter) adapterView.getItemAtPosition(i);
                ((DateSelectionListener) this.c).onDateSet(event, (Calendar) this.d);
                ((Dialog) helper.context).dismiss();
            }
        }
    }
}
