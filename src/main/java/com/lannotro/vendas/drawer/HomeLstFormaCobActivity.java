/*
 * Lists the current user's payment collection methods through a CursorLoader on
 * SalesUris.formasCobrancasUri, sorted by ordem and limited to active or inactive rows by
 * showInactive. onCreate sets up a CursorRowAdapter4 with no cursor and starts loader 0.
 * onLoadFinished and onLoaderReset swap the cursor in and out. The activity registers with
 * ReportConfig for EVENT_ID_H in onCreate and unregisters in onDestroy. That event, a successful
 * edit result and the inactive toggle all call initLoader with the same id. The menu also offers a
 * reorder dialog, a sync confirmation and an add action that opens the edit screen.
 */
package com.lannotro.vendas.drawer;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.activity.OnBackPressedDispatcher;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ListItemClickHandlers;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.EventSink;
import app.db.PaymentMethod;
import app.db.ReportConfig;
import app.loader.LoaderManager2;
import app.loader.ReportFileProvider;
import app.report.FinishOnBackCallback;
import app.report.ListItemClickListener2;
import app.report.MultiListener;
import app.report.SyncJobList;
import app.sales.callback.DispatchCallback;
import app.util.SqlBuilder;
import app.sync2.SalesUris;
import app.ui.CursorRowAdapter4;
import app.ui2.Constants;
import app.ui2.SalesUtils;
import app.ui2.SyncDialog;
import app.ui3.DialogOkClickListener;
import app.ui3.ItemMoveListener2;
import app.ui4.MultiTypeListAdapter;
import app.util.ConditionList;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;

import java.util.ArrayList;

public class HomeLstFormaCobActivity
        extends VMAppCompatActivity
        implements
        ReportFileProvider,
        EventSink{

    public static final int DEFAULT_INDEX = 0;

    public ListView listView;
    public  ArrayList sortList  ;
    public CursorRowAdapter4 adapter ;

    public boolean unusedFlag = false;
    /**
     * Read by onCreateLoader to pick the ativo value. It changes only through the show-inactive
     * menu item.
     */
    public boolean showInactive = false;

    /**
     * Callback function for the {@link app.db.EventSink} interface.
     *
     * @param pNotificationID Event id.
     * @param args            Arbitrary notification arguments.
     */
    @Override
    public final void notify( int pNotificationID , Object... args) {
        // Only EVENT_ID_H causes a reload; other notification ids are ignored.
        if(pNotificationID == ReportConfig.EVENT_ID_H){
            LoaderManager2.getInstance(this).initLoader(0 ,this );
        }
    }

    @Override
    public final void onActivityResult(int requestCode , int resultCode , Intent intent)
    {
        SyncJobList             jobs;

        super.onActivityResult(requestCode , resultCode , intent);
        // A null result intent returns before any reload, so a result without data leaves the list
        // as it was.
        if(( intent) == null ){
            return;
        }
        // Reloads and queues sync only for RESULT_OK while the adapter exists.
        if ((resultCode == RESULT_OK ) && (adapter != null )){
            LoaderManager2.getInstance(this).initLoader(0 ,this );
            jobs = SyncJobList.createJobList();
            // The edited row's _id, or 0 when the extra is missing, is the only id added to a
            // newly created job list.
            long rowID  = intent.getLongExtra("_id" , 0);


            jobs.addId(rowID);
            jobs.enqueueIfPending();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.home_lst_forma_cobranca_activity);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {actionBar.setDisplayHomeAsUpEnabled(true);}
        OnBackPressedDispatcher onBackPressedDispatcher = getOnBackPressedDispatcher();
        FinishOnBackCallback finishOnBackCallback = new FinishOnBackCallback(this , 4);
        onBackPressedDispatcher.addCallback(this , finishOnBackCallback);

        // Registra listener
        ReportConfig.getInstance().addListener(this, ReportConfig.EVENT_ID_H);

        // Starts with a null cursor and maps only Constants.DISPLAY_COLUMN. Rows show once the
        // loader delivers a cursor.
        adapter = new CursorRowAdapter4(this , R.layout.row_forma_cobranca_simples ,
                null ,
                new String[]{Constants.DISPLAY_COLUMN} , null , 0 ,3);

        // The context, database and click callback are set as fields after construction, before
        // the adapter is attached to the list.
        adapter.context = this;
        adapter.db = DatabaseHelper.getDefaultInstance();
        adapter.callback = new MultiListener(this, 2);

        listView = (ListView) findViewById(R.id.lvFormaCob);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ListItemClickListener2(this,1));
        // Prepare the loader.  Either re-connect with an existing one , or start a new one.
        LoaderManager2.getInstance(this).initLoader(0 , this);

    }
    @Override
    public final Loader onCreateLoader( int paramInt , Bundle paramBundle)
    {
        CursorLoader loader;
        String where ;
        ArrayList conditions;

        String[] whereArgs;


        // The user id is bound through a "?" placeholder. The ativo test below is built into the
        // string, but it can only ever be 'N' or 'S'.
        conditions = ConditionList.of("idusuario = ?");

        // Lists only inactive entries when showInactive is set, otherwise only active ones.
        conditions.add("(ifnull(ativo , 'S') = '" + (this.showInactive ? "N" : "S") + "')");

        where         =  SqlBuilder.join(" and ", conditions, new StringBuilder(), "\n");
        // This single argument fills the one placeholder from the current CompanyProfile's userId.
        whereArgs     =  new String[] { String.valueOf(CompanyProfile.current().userId)};
        // The projection adds idcobranca aliased as _id next to every column, and rows are sorted
        // by ordem.
        loader        =  new CursorLoader(this ,  SalesUris.formasCobrancasUri, new String[]{"*" , "idcobranca as _id"} ,
                where , whereArgs ,  "ordem");

        return  loader;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu){
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_lst_formas_cobrancas, menu);

        MenuItem item = menu.findItem(R.id.action_sincronizar);
        // The sync item is visible only when the current profile reports attachments.
        if (item != null) {item.setVisible(CompanyProfile.current().hasAttachments() == true);}

        return true;
    }

    @Override
    public final void onDestroy(){
        // Removes the listener added in onCreate before the activity is torn down, so later
        // EVENT_ID_H notices do not reach a destroyed activity.
        ReportConfig.getInstance().removeListener(this, ReportConfig.EVENT_ID_H);
        super.onDestroy();
    }

    @Override
    public final void onLoadFinished(Loader paramLoader ,  Object paramObject)
    {
        Cursor cursor = (Cursor)paramObject;
        adapter.swapCursor(cursor);
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        // Drops the adapter's cursor when the loader resets, so the adapter holds no cursor that
        // is no longer valid.
        adapter.swapCursor(null);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {

        SyncDialog syncDialog ;

        // Always false here; it is passed as is to the click handler of the reorder dialog.
        boolean bCancelar     = false;

        int id = menuItem.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }
        if (id == R.id.action_ordenar) {

            // Without the PERM_CAD_FORMA_COBRANCA permission, returns false before building the
            // list or dialog.
            if (SalesUtils.checkAccessBlocked(this, "PERM_CAD_FORMA_COBRANCA")){
                return false;
            }

            ArrayList list = new ArrayList();
            Cursor cursor =  this.adapter.getCursor();

            // Walks every row of the current cursor and loads a PaymentMethod by the long in
            // column 0. Null results are skipped, so the list can be shorter than the cursor. A
            // null or empty cursor gives an empty list.
            if (cursor  != null &&  cursor.moveToFirst()) {
                do {
                    PaymentMethod paymentMethod = DatabaseHelper.getDefaultInstance().loadPaymentMethod( cursor.getLong(0));
                    if (paymentMethod != null) {list.add(paymentMethod);}
                } while (cursor.moveToNext());
            }

            // The same list object is shared with the callback and the dialog adapter, so items
            // moved by the arrow buttons are what the OK listener receives.
            DispatchCallback dispatchCallback = new DispatchCallback(17 , this , list);
            AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(this.getString(R.string.ordenacao));
            View contentView =  getLayoutInflater().inflate(R.layout.activity_list_ordenacao_dialog , null);
            builder.setView(contentView);

            builder.setPositiveButton(android.R.string.ok , new DialogOkClickListener(dispatchCallback,5));
            builder.setNegativeButton(android.R.string.cancel , null);

            ListView listView = (ListView) contentView.findViewById(R.id.lvListDialog);

            // This local adapter hides the field of the same name within this block. The first row
            // is preselected only when the list has items.
            MultiTypeListAdapter  adapter = new MultiTypeListAdapter(this , list , 4);
            if (list.size() > 0) {adapter.selectedPosition = 0;}
            listView.setOnItemClickListener(new ListItemClickHandlers(adapter, 14, listView, bCancelar));
            listView.setAdapter(adapter);

            ImageView  imageUp     = (ImageView)  contentView.findViewById(R.id.btn_up);
            ImageView  imageDown   = (ImageView)  contentView.findViewById(R.id.btn_down);

            // Both arrows work on the same adapter, list and view; the up button passes 0 and the
            // down button passes 1.
            imageUp.setOnClickListener(new ItemMoveListener2(adapter , list , listView , 0));
            imageDown.setOnClickListener(new ItemMoveListener2(adapter , list , listView , 1 ));

            builder.show();

        }

        if (id == R.id.action_exibir_inativos) {
            // The checked state is flipped here by hand and then copied into showInactive before
            // the loader runs again.
            menuItem.setChecked(menuItem.isChecked() == false);
            showInactive = menuItem.isChecked();
            LoaderManager2.getInstance(this).initLoader(0 , this);
        }

        if (id == R.id.action_sincronizar) {
            syncDialog =  new SyncDialog(this);
            syncDialog.title    = this.getString(R.string.confirmar);
            syncDialog.message  = this.getString(R.string.sincronizar_cadastros);
            syncDialog.mode     = 64;
            syncDialog.enabled = true;
            syncDialog.show3();
        }

        if (id ==  R.id.action_add) {
            if (SalesUtils.checkAccessBlocked(this, "PERM_CAD_FORMA_COBRANCA")){
                return false;
            }
            // An idcobranca of 0L is passed to the edit screen. Request code 99 is not checked in
            // onActivityResult, which reloads on any RESULT_OK that has data.
            Intent intent =  new Intent(this , HomeFormaCobEdicaoActivity.class);
            intent.putExtra("idcobranca" , 0L);
            startActivityForResult(intent , 99);
        }

        // Every item except home and a permission-blocked action falls through to super, including
        // the ones handled above.
        return  super.onOptionsItemSelected(menuItem);
    }


}
