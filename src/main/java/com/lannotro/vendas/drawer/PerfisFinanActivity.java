package com.lannotro.vendas.drawer;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.ScreenListAdapter;

import app.db.ItemCounter;
import app.adapter.ValueCallback;
import app.report.DrawerUpdateTask;
import app.report.ListItemClickListener2;
import app.report.PerfisFinanActions;
import app.report.SaveDialogClickListener;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;

/**
 * Lists the finance profiles (perfis_finan) in their saved order. A row opens the profile form;
 * its menu deletes it (PerfisFinanActions).
 */
public class PerfisFinanActivity extends VMAppCompatActivity {

    public ListView listView;
    /**
     * The one profile adapter. The load task fills it as perfisAdapter, the row click reads it as
     * adapter and the delete confirmation removes from it as dialogHandler.
     */
    public ScreenListAdapter perfisAdapter;
    public ScreenListAdapter adapter;
    public ScreenListAdapter dialogHandler;

    /**
     * Opens the form for a profile; an item with id 0 is inserted, any other is updated, and the
     * callback runs after the row is written.
     */
    public static void showProfileDialog(Activity activity, ItemCounter item, ValueCallback callback) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setCancelable(false).create();
        View dialogView = activity.getLayoutInflater().inflate(R.layout.activity_dialog_tag_pedido, null);
        dialog.setView(dialogView);
        dialog.setTitle(activity.getString(R.string.perfis_financeiros));
        EditText nameText = (EditText) dialogView.findViewById(R.id.txt_conta_nome);
        nameText.setText(item.label);
        Button colorButton = (Button) dialogView.findViewById(R.id.btn_cor);
        colorButton.setBackgroundColor(item.countA);
        Button ok = (Button) dialogView.findViewById(R.id.confirmSubmitButton);
        ok.setOnClickListener(new SaveDialogClickListener(item, nameText, activity, callback, dialog));
        Button cancel = (Button) dialogView.findViewById(R.id.confirmCancelButton);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_tags_activity);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.perfis_financeiros));
        }
        perfisAdapter = new ScreenListAdapter(this, new PerfisFinanActions(this));
        adapter = perfisAdapter;
        dialogHandler = perfisAdapter;
        listView = (ListView) findViewById(R.id.lv);
        listView.setAdapter(perfisAdapter);
        listView.setOnItemClickListener(new ListItemClickListener2(this, 23));
        loadProfiles();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_tags, menu);
        MenuItem sort = menu.findItem(R.id.action_sort);
        if (sort != null) {
            sort.setVisible(false);
        }
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        if (id == R.id.action_add) {
            ItemCounter profile = new ItemCounter();
            profile.label = "";
            profile.description = "N";
            profile.countB = perfisAdapter.getCount();
            showProfileDialog(this, profile, new PerfisFinanActions(this));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the profiles on a new thread; the task fills perfisAdapter on the UI thread.
     */
    public final void loadProfiles() {
        new Thread(new DrawerUpdateTask(28, this, this)).start();
    }
}
