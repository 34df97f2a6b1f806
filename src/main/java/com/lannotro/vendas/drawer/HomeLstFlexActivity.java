/*
 * Shows a list of flex periods and lets the user create a new one from the options menu. onCreate
 * attaches a RowAdapter2 to the list view and calls loadData, which runs a ProductEditTask on a
 * new thread; onActivityResult calls loadData again, so the list reloads whenever any launched
 * screen returns. The options menu checks the license first: when License.isBlocked is true, it
 * shows a BoletoGenerator and no menu action runs. Otherwise the create action opens a dialog
 * whose inputs go to a SaveFilterDialogListener when the user presses OK.
 */
package com.lannotro.vendas.drawer;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.activity.OnBackPressedDispatcher;
import androidx.appcompat.app.ActionBar;

import app.db.Installment2;
import app.db.License;
import app.report.BoletoGenerator;
import app.report.FinishOnBackCallback;
import app.report.ListItemClickListener2;
import app.report.MultiListener;
import app.report.ProductEditTask;
import app.report.SaveFilterDialogListener;
import app.ui.RowAdapter2;
import app.ui2.SalesUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;
import com.lannotro.vendas.dlg.DateDisplayPicker;

import java.util.Date;

public class HomeLstFlexActivity
        extends VMAppCompatActivity {

    public static final int DEFAULT_INDEX = 0;

    public ListView listView;
    public RowAdapter2 adapter;

    public View emptyView;


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode , resultCode , data);
        // Reloads after every returning activity, whatever the request code, result code or data,
        // including a cancel.
        loadData();
    }

    @Override
    public final void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        setContentView(R.layout.home_lst_flex_activity);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {actionBar.setDisplayHomeAsUpEnabled(true);}
        OnBackPressedDispatcher onBackPressedDispatcher = getOnBackPressedDispatcher();
        // Registered with this activity as lifecycle owner, so the dispatcher drops the callback
        // when the activity is destroyed.
        FinishOnBackCallback finishOnBackCallback = new FinishOnBackCallback(this , 3);
        onBackPressedDispatcher.addCallback(this , finishOnBackCallback);

        // The adapter exists before the list view is looked up, so it can be attached right away.
        adapter = new RowAdapter2(this, new MultiListener(this,1));

        emptyView =  findViewById(R.id.llcargas_vazio);

        // Get a reference to the ListView, and attach this adapter to it.
        listView = (ListView) findViewById(R.id.lvCargas);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ListItemClickListener2(this, 0));

        // The first load starts only after the adapter and click listener are attached to the
        // list.
        loadData();
    }



    @Override
    public final boolean onCreateOptionsMenu(Menu menu){
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_lst_flex , menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {

        // A blocked license returns false before any other check, so even the home/up item does
        // not finish the activity in that state.
        if (License.isBlocked()) {
            new BoletoGenerator(this).show();
            return false;
        }else{
            // The dialog opens only for the create item and only when checkAccessBlocked reports
            // no block for PERM_CAD_FLEX.
            if ((menuItem.getItemId() == R.id.action_criar_flex) && !SalesUtils.checkAccessBlocked(this, "PERM_CAD_FLEX")) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View contentView = getLayoutInflater().inflate(R.layout.activity_dialog_flex , null);
                builder.setView(contentView);
                builder.setTitle(VMApp.currentApp.getString(R.string.novo_periodo_flex));

                // A fresh, empty Installment2 for each dialog; it reaches the OK listener together
                // with the input views.
                Installment2 flexFilter = new Installment2();

                EditText descricaoInput = (EditText) contentView.findViewById(R.id.txt_flex_ds_flex);
                DateDisplayPicker desdeInput  = (DateDisplayPicker) contentView.findViewById(R.id.txt_flex_desde);
                DateDisplayPicker ateInput  = (DateDisplayPicker) contentView.findViewById(R.id.txt_flex_ate);
                EditText txt_flex_vlr_credito = (EditText) contentView.findViewById(R.id.txt_flex_vlr_credito);
                EditText txt_flex_perc_min    = (EditText) contentView.findViewById(R.id.txt_flex_perc_min);

                // Defaults the range to the current month, from startOfMonth to endOfMonth, with
                // each DateValue's value cast to Date.
                desdeInput.setDate((Date) SalesUtils.startOfMonth().value , this);
                ateInput.setDate((Date) SalesUtils.endOfMonth().value , this);
                // String.valueOf(0.00) yields "0.0", so both numeric fields start as "0.0".
                txt_flex_vlr_credito.setText(String.valueOf(0.00));
                txt_flex_perc_min.setText(String.valueOf(0.00));

                // OK passes the new Installment2 and all five inputs to SaveFilterDialogListener.
                // Cancel has a null listener, so it only closes the dialog.
                builder.setPositiveButton(android.R.string.ok, new SaveFilterDialogListener(this , flexFilter ,descricaoInput,desdeInput , ateInput, txt_flex_vlr_credito,txt_flex_perc_min));
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show()
                        ;
            }
        }



        // Home finishes the activity but still falls through to super, as does every other item,
        // the create item included.
        if (menuItem.getItemId() == android.R.id.home) {finish();}
        return  super.onOptionsItemSelected(menuItem);
    }


    /**
     * Each call starts its own thread, so repeated calls (create plus each activity result) can
     * run ProductEditTask concurrently.
     */
    public final void  loadData(){
        Runnable runnable;
        Thread thread;
            runnable = new ProductEditTask(this , 15);
            thread = new Thread(runnable);
            thread.start();

    }

}
