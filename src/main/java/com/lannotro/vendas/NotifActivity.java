/*
 * Lists notifications stored in the local notif table and lets the user toggle the read state,
 * delete items or mark all items as read. NotifRotaAdapter reports taps back through the
 * SelectionListener methods. onSelected asks to flip the read state and onDeselected deletes a
 * record, and refreshList reloads the adapter from DatabaseHelper after each change. Marking all
 * as read also stores the badge count and sends a local UPDATE_UNREAD broadcast.
 */
package com.lannotro.vendas;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import app.adapter.SelectionListener;

import app.report.OrderUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ui.NotifRotaAdapter;

import java.util.Locale;

import app.ui2.PdfShareUtils;

import app.ui3.DialogClickHandler;

import app.db.DatabaseHelper;
import app.db.NotificationCenter;

public class NotifActivity extends VMAppCompatActivity implements SelectionListener {

    public NotifRotaAdapter adapter;
    public View emptyView;

    @Override
    public final void onSelected(NotificationCenter record) {
        // The label offers the opposite of the current state: a read record is offered as unread
        // and an unread one as read. The change itself is left to DialogClickHandler with code 6.
        String label = record.isRead()
                ? VMApp.currentApp.getString(R.string.nao_lida)
                : VMApp.currentApp.getString(R.string.lida);

        new AlertDialog.Builder(this)
            .setMessage(String.format(Locale.getDefault(), VMApp.currentApp.getString(R.string.marcar_como_s), label))
                .setPositiveButton(android.R.string.ok, new DialogClickHandler(6, this, record))
            .setNegativeButton(android.R.string.cancel, null)
            .show();
    }

    @Override
    public final void onDeselected(NotificationCenter record) {
        // Only records whose extra is "L" are deleted, with the row matched on sidnotif using
        // record.date as its value. Other records are left alone and the list is not reloaded.
        if (record.extra.equals("L")) {
            DatabaseHelper helper = DatabaseHelper.getInstance(this);
            String[] args = new String[]{ record.date };
            helper.getWritableDatabase().delete("notif", "sidnotif = ?", args);
            refreshList();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notif);
        this.adapter = new NotifRotaAdapter(this, this);
        this.emptyView = findViewById(R.id.ll_notfi_no_data);
        findViewById(R.id.txt_notfi_no_wifi);
        ListView lv = findViewById(R.id.lvNotifSuporte);
        if (lv != null) {
            lv.setAdapter(adapter);
        }
        refreshList();
    }

    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_lst_notif, menu);
        return true;
    }

    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_todos_lidos) {
            DatabaseHelper helper = null;
            // Updates only records that are non-null, unread and have extra "L", setting lido to
            // "S" one row at a time; all others are skipped.
            for (int i = 0; i < adapter.getCount(); i++) {
                NotificationCenter notif = (NotificationCenter) adapter.getItem(i);
                if (notif == null || notif.isRead() || !notif.extra.equals("L")) {
                    continue;
                }
                helper = DatabaseHelper.getInstance(this);
                String[] whereArgs = new String[]{ notif.date };
                helper.getWritableDatabase().update("notif",
                    OrderUtils.makeContentValues("lido", "S"),
                    "sidnotif=?", whereArgs);
            }
            refreshList();

            // The badge value is the size of getUnreadNotificationIds after the updates, stored
            // under TMP_BADGE_NOTIF_AVISOS. With three such rows left, it stores "3".
            String key = "TMP_BADGE_NOTIF_AVISOS";
            helper = DatabaseHelper.getInstance(this);
            PdfShareUtils.runInBackground(key, String.valueOf(helper.getUnreadNotificationIds().size()));

            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.lannotro.vendas.UPDATE_UNREAD"));
            Toast.makeText(this,
                VMApp.currentApp.getString(R.string.avisos_marcados_como_lidos),
                Toast.LENGTH_LONG).show();
        }

        // Returns true for every item, so the superclass never handles any menu item here.
        return true;
    }

    public final void refreshList() {
        DatabaseHelper helper = DatabaseHelper.getInstance(this);
        // Clearing before addAll replaces the contents instead of appending a second copy.
        adapter.clear();
        adapter.addAll(helper.getUnreadNotificationIds());
        // The empty view is shown only when the reload yields no rows.
        this.emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
