package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import app.db.License;
import app.drawer.handlers.GroupedExpandableAdapter;
import app.report.ChildClickListener;
import app.sync2.ApiClient;
import app.ui2.RouteItemDialog;
import app.ui4.TaskRunnable;

import app.ui.ParamItem;

import com.lannotro.registro.MyAccountActivity;
import com.lannotro.vendas.BackupRestoreLogBackupActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.util.Collection;

/**
 * Runnable whose kind picks the work. Kind 0 sends a rating from the rating dialog (loader) to the
 * server, 1 shows the lots that a DataLoadTask (loader) grouped, 4 reloads the account of a
 * MyAccountActivity and 5 shows it, 7 shows the backup log lines that a TaskRunnable read.
 */
public final class AccountRefreshTask implements Runnable {
    public final int kind;
    public final Object loader;
    public final Object payload;

    public AccountRefreshTask(int kind, Object loader, Object payload) {
        this.kind = kind;
        this.loader = loader;
        this.payload = payload;
    }

    /** A row of the account's property list. */
    static ParamItem property(String key, int label, String value, boolean navigable) {
        ParamItem item = new ParamItem();
        item.key = key;
        item.label = VMApp.currentApp.getString(label);
        item.value = value;
        item.navigable = navigable;
        return item;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                // Runs on its own thread. The dialog is closed once the rating went out; a failed
                // send leaves it open.
                RouteItemDialog dialog = (RouteItemDialog) loader;
                String url = ApiClient.apiBaseBuilder().appendPath("classificacao")
                        .appendQueryParameter("token", License.getInstance().lockState).build().toString();
                try {
                    ApiClient.sendJsonRequest(url, ApiClient.METHOD_POST,
                            ClassificationData.toJson((ClassificationData) payload).toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                ((Activity) dialog.descriptionRadio).runOnUiThread(new AccountRefreshTask(6, dialog, null));
                return;
            }
            case 1: {
                ExpandableListPanel panel = ((DataLoadTask) loader).task;
                GroupedExpandableAdapter adapter = new GroupedExpandableAdapter(2);
                adapter.source = LayoutInflater.from(panel.context);
                adapter.data = payload;
                panel.adapter = adapter;
                panel.listView.setAdapter(adapter);
                panel.listView.setOnGroupClickListener(null);
                panel.listView.setOnChildClickListener(new ChildClickListener(this, 1));
                return;
            }
            case 4: {
                // Runs on its own thread: the cached account is dropped and read again.
                MyAccountActivity activity = (MyAccountActivity) loader;
                License.instance = null;
                activity.session = License.getInstance();
                activity.runOnUiThread(new AccountRefreshTask(5, activity, null));
                return;
            }
            case 5: {
                MyAccountActivity activity = (MyAccountActivity) loader;
                License session = activity.session;
                // The account's name as the login stores it (its e-mail when it has none), then its
                // fields: the e-mail, the password (shown on a tap) and the licence's validity.
                activity.nameView.setText(session.extraTwo.isEmpty() ? session.extra : session.extraTwo);
                activity.propertyAdapter.clear();
                activity.propertyAdapter.add(property("email", R.string.e_mail1, session.extra, false));
                activity.propertyAdapter.add(property("key_pass", R.string.senha, "******", true));
                activity.propertyAdapter.add(property("validade", R.string.validade, session.quotaTwo.toDisplayString(), false));
                String alert = activity.pendingText;
                activity.alertView.setText(alert == null ? "" : alert);
                activity.alertView.setVisibility(alert == null || alert.isEmpty() ? View.GONE : View.VISIBLE);
                // A blocked licence shows the expired note and the buy button.
                int blocked = License.isBlocked() ? View.VISIBLE : View.GONE;
                activity.expiredView.setVisibility(blocked);
                activity.buyButton.setVisibility(blocked);
                return;
            }
            case 6:
                ((AlertDialog) ((RouteItemDialog) loader).dialog).dismiss();
                return;
            default: {
                BackupRestoreLogBackupActivity activity = (BackupRestoreLogBackupActivity) ((TaskRunnable) loader).payload;
                activity.logAdapter.clear();
                activity.logAdapter.addAll((Collection) payload);
                activity.logAdapter.notifyDataSetChanged();
                return;
            }
        }
    }
}
