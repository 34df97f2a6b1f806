/*
 * Lists tags in a ScreenListAdapter, lets the user add one through an edit dialog and reorder all
 * of them in a sort dialog. loadTags fills the list by running a DrawerUpdateTask on a new thread.
 * The sort dialog shares one list from TagCatalog.findAll() between its adapter, the up/down move
 * listeners and the OK handler, so moves change the list that OK passes on. showTagDialog binds a
 * TagCatalog to a name field and a color button and leaves saving to a FormSaveListener.
 */
package com.lannotro.vendas.drawer;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.ScreenListAdapter;
import androidx.appcompat.app.DialogClickHandlers;
import androidx.appcompat.app.ListItemClickHandlers;

import app.adapter.ValueCallback;

import app.report.DrawerUpdateTask;
import app.report.CategoryDeleteCallback;
import app.report.ListItemClickListener2;
import app.report.FormSaveListener;
import app.report.DialogDismissListener;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;

import java.util.ArrayList;

import app.ui3.DismissDialogClickListener;
import app.ui3.ItemMoveListener;
import app.ui3.OrdenacaoAdapter;

import app.db.TagCatalog;

import app.sales.callback.CallbackDispatcher;

public class HomeTagsActivity extends VMAppCompatActivity {

    public ListView listView;
    public ScreenListAdapter tagsAdapter;

    // ==========================================
    // SECTION: Lifecycle Overrides
    // ==========================================
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_tags_activity);

        listView = (ListView) findViewById(R.id.lv);
        // The adapter gets a CategoryDeleteCallback bound to this activity, the same callback type
        // the add dialog uses.
        tagsAdapter = new ScreenListAdapter(this, new CategoryDeleteCallback(this), 10);
        listView.setOnItemClickListener(new ListItemClickListener2(this, 21));
        listView.setAdapter(tagsAdapter);

        // Called after the adapter is attached, since the task gets this activity.
        loadTags();
    }

    // ==========================================
    // SECTION: UI Interaction
    // ==========================================
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_tags, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Always returns true below, so unknown items also count as handled.
        switch (item.getItemId()) {
            case R.id.action_add: {
                // A new, empty TagCatalog, so the dialog opens with its default label and color.
                TagCatalog tag = new TagCatalog();
                CategoryDeleteCallback catDeleteCallback = new CategoryDeleteCallback(this);
                showTagDialog(tag, catDeleteCallback);
                break;
            }
            case R.id.action_sort: {
                // Loaded synchronously on the UI thread; this same list object is reordered in
                // place by the move buttons.
                final ArrayList listItems = TagCatalog.findAll();
                CallbackDispatcher orderCallback = new CallbackDispatcher(28, this, listItems);
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeTagsActivity.this);
                LayoutInflater layoutInflater = getLayoutInflater();
                View dialogView = layoutInflater.inflate(R.layout.activity_tag_pedidos_ordenacao_dialog, null);
                builder.setView(dialogView);
                builder.setPositiveButton(android.R.string.ok, new DismissDialogClickListener(orderCallback, 0));
                // A null listener just dismisses the dialog, so moves made before cancel are not
                // sent to the dispatcher but stay in the shared list.
                builder.setNegativeButton(android.R.string.cancel, null);
                // This local listView is the dialog's list and hides the activity field of the
                // same name.
                ListView listView = (ListView) dialogView.findViewById(R.id.lvListDialog);
                final OrdenacaoAdapter orderAdapter = new OrdenacaoAdapter(this, listItems, 0);
                // The first row is preselected only when there are tags, so an empty list starts
                // with no selection.
                if (listItems.size() > 0) {
                    orderAdapter.selected = 0;
                }
                listView.setOnItemClickListener(new ListItemClickHandlers(orderAdapter,
                        28,
                        listView,
                        false));
                listView.setAdapter(orderAdapter);
                ImageView up = (ImageView) dialogView.findViewById(R.id.btn_up);
                // Up and down use the same listener class with direction 0 or 1, and each gets the
                // adapter, the list and the view so it can move the selected item and redraw.
                up.setOnClickListener(new ItemMoveListener(orderAdapter,
                        listItems,
                        listView,
                        0));
                ImageView down = (ImageView) dialogView.findViewById(R.id.btn_down);
                down.setOnClickListener(new ItemMoveListener(orderAdapter,
                        listItems,
                        listView,
                        1));
                builder.show();
                break;
            }
        }
        return true;
    }

    // ==========================================
    // SECTION: Data Management
    // ==========================================
    public final void loadTags() {
        DrawerUpdateTask runnable = new DrawerUpdateTask(25, this, this);
        new Thread(runnable).start();
    }

    // ==========================================
    // SECTION: Dialog Management
    // ==========================================
    public final void showTagDialog(TagCatalog tag, ValueCallback catDeleteCallback) {
        // Not cancelable, so only the OK listener or the cancel button can close it.
        AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false).create();
        View dialogView = getLayoutInflater().inflate(R.layout.activity_dialog_tag_pedido, null);
        dialog.setView(dialogView);
        dialog.setTitle(getString(R.string.tags));
        EditText labelText = (EditText) dialogView.findViewById(R.id.txt_conta_nome);
        Button colorButton = (Button) dialogView.findViewById(R.id.btn_cor);
        colorButton.setBackgroundColor(tag.colorCode);
        labelText.setText(tag.label);
        // Focus starts in the name field so the user can type right away.
        labelText.requestFocus();
        Button ok = (Button) dialogView.findViewById(R.id.confirmSubmitButton);
        // The save listener gets the tag, the name field, the callback and the dialog, so it can
        // read the input, save it and close the dialog.
        FormSaveListener formListener = new FormSaveListener(this,
                tag, labelText, this, catDeleteCallback, dialog);
        ok.setOnClickListener(formListener);
        Button cancel = (Button) dialogView.findViewById(R.id.confirmCancelButton);
        cancel.setOnClickListener(new DialogDismissListener(dialog, 2));
        // The color handler gets the tag and the button, so a chosen color can be shown on the
        // button and kept on the tag.
        DialogClickHandlers colorListener = new DialogClickHandlers(this,
                this, colorButton, tag, 2);
        colorButton.setOnClickListener(colorListener);
        dialog.show();
    }
}
