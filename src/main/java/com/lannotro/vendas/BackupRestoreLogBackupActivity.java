/*
 * Shows a backup log list whose rows are filled by a TaskRunnable started on a new background
 * thread at creation. The log menu item flips showLog and starts another load, but
 * onPrepareOptionsMenu disables that item every time the menu is prepared.
 */
package com.lannotro.vendas;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import app.adapter.RowAdapter2;

import app.ui2.PdfShareUtils;

import app.ui4.TaskRunnable;

public class BackupRestoreLogBackupActivity extends VMAppCompatActivity {

    public RowAdapter2 logAdapter;
    public boolean showLog;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_restore_log_backup);

        logAdapter = new RowAdapter2(this, 0, 6);
        // The adapter's context is set explicitly to this activity after construction.
        logAdapter.context = this;
        ((ListView) findViewById(R.id.lvLogBackup)).setAdapter(logAdapter);

        // Loading is kept off the UI thread; the task receives this activity.
        new Thread(new TaskRunnable(this,0)).start();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_backup_historico, menu);
        return true;
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_log);
        int blueColor = PdfShareUtils.blueColor;
        // the log toggle is always disabled
        item.setEnabled(false);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_log) {
            // The flag is flipped before the thread starts, so the new task reads the updated
            // value.
            showLog = !showLog;
            new Thread(new TaskRunnable(this,0)).start();
        }
        // Returns true for every item without calling super, so no item falls through to default
        // handling.
        return true;
    }
}
