/*
 * A panel whose list shows records from the notif_importa table, which ensureTable creates with
 * two indexes when the table is absent. The attribute-set constructor inflates the layout and
 * wires the list and two buttons. refresh does no loading itself: it posts a TaskDispatcher with
 * code 11 to the storage queue. update, called as an Observable observer, re-runs refresh only
 * while the panel is visible and the notification's payload is null.
 */
package com.lannotro.vendas.finan;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import app.tasks.TaskDispatcher;

import app.db.DatabaseHelper;

import app.report.ListItemClickListener2;

import com.lannotro.vendas.R;

import app.finan.handlers.ImportNotifClickListener;

import app.ui.CustomListAdapter;

import java.util.Observable;

import app.ui2.StorageQueue;

public class FinanView10NotifImportar extends FinanViewBase {

    /**
     * Created only in configure, so it stays null for a view built with the Context-only
     * constructor.
     */
    public CustomListAdapter adapter;

    public final static int initialState = View.VISIBLE;

    /** Creates the table of imported payment notifications, with its two indexes, when missing. */
    public static void ensureTable(DatabaseHelper db) {
        SQLiteDatabase database = db.getWritableDatabase();
        // The existence check makes repeated calls harmless; an existing table is left as it is,
        // whatever its columns.
        if (!DatabaseHelper.tableExists(database, "notif_importa")) {
            database.execSQL("CREATE TABLE notif_importa (idnotif INTEGER PRIMARY KEY AUTOINCREMENT,idconta INTEGER,dh_notif VARCHAR(50),pacote VARCHAR(250),titulo VARCHAR(100),descricao VARCHAR(250),importado VARCHAR(1),vlr REAL)");
            DatabaseHelper.createIndex(1, database, "notif_importa", "idconta");
            DatabaseHelper.createIndex(2, database, "notif_importa", "dh_notif");
        }
    }

    /**
     * Only this constructor calls configure, so only views created with attributes get a layout, a
     * list and listeners.
     */
    public FinanView10NotifImportar(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure();
    }

    public FinanView10NotifImportar(Context context) {
        super(context);
        // listeners are built but not attached when no layout is inflated
        new ImportNotifClickListener(this, 0);
        new ImportNotifClickListener(this, 1);
    }

    private void configure() {
        Context context = getContext();
        viewId = 10;
        title = context.getString(R.string.notificacoes_pendentes);
        iconRes = 0;
        order = 100;

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching the layout to this view is what lets the findViewById calls below find the
        // children, so those lookups must come after the inflate.
        inflater.inflate(R.layout.finan_view_10_notif_importar, this, true);
        View rootView = this;

        adapter = new CustomListAdapter(context, 0, 5);
        adapter.inflater = LayoutInflater.from(context);

        ListView lv = (ListView) rootView.findViewById(R.id.lvContas);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new ListItemClickListener2(this, 26));

        View btnAdd = rootView.findViewById(R.id.btnAdd);
        View btnShowHide = rootView.findViewById(R.id.btnShowHide);

        // Add takes code 1 and show/hide takes code 0, the same codes as the unattached listeners
        // in the other constructor.
        btnAdd.setOnClickListener(new ImportNotifClickListener(this, 1));
        btnShowHide.setOnClickListener(new ImportNotifClickListener(this, 0));
    }

    @Override
    public final void refresh() {
        super.refresh();
        // The cast requires the view's context to be an Activity; any other context throws
        // ClassCastException here.
        Activity activity = (Activity)getContext();
        StorageQueue.getStorageQueue().post(new TaskDispatcher(11,this,activity));
    }

    @Override
    public final void update(Observable observable, Object listInfo) {
        // A hidden panel ignores notifications, so this path does not reload its list while it is
        // hidden.
        if (!isVisibleNow()) return;
        if (listInfo != null) return;
        refresh();
    }
}
