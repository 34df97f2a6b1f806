/*
 * Shows the current user's unsent sync jobs from SalesUris.jobsUri in a list. Its adapter carries
 * a RouteItemDialog and a JobsObserver. The loader query filters by user id and r_time, and each
 * result is swapped into the adapter, so the observer registered on it hears of every change. Long
 * presses on a row go to ItemLongClickHandler, the send button goes to ActionClickListener2 and
 * back presses go to BackPressFinisher.
 */
package com.lannotro.vendas.sync;

import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.finan.handlers.ActionClickListener2;
import app.loader.LoaderManager2;
import app.report.BackPressFinisher;
import app.report.ItemLongClickHandler;
import app.sync.JobsObserver;
import app.sync2.SalesUris;
import app.ui.JobCartListAdapter;
import app.ui2.RouteItemDialog;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;

/**
 * Lists the current user's sync jobs still waiting to be sent (jobs with r_time 0). Checked jobs
 * are transmitted with the send button, at most 21 at a time; a long press deletes a job.
 */
public class ProtoJobsActivity extends VMAppCompatActivity implements LoaderManager.LoaderCallbacks {

    public static final int DEFAULT_MODE = 0;

    /**
     * "*" asks for every column, which includes the _id the adapter maps from.
     */
    public static final String[] PROJECTION = {"*"};

    public JobCartListAdapter selection;
    public ListView listView;
    public View emptyView;
    /**
     * The badge on the send button with the number of checked jobs.
     */
    public View counterView;
    public int pendingCount;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.proto_jobs_activity);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Registered with this activity as lifecycle owner, so the callback is dropped when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, new BackPressFinisher(this, 5));

        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        selection = new JobCartListAdapter(this, R.layout.row_job, null, new String[]{"_id"}, null, 0, 2);
        selection.dataSource = db;
        selection.auxData = new RouteItemDialog(db);
        // Registered before the loader starts, so it is already listening when the first cursor is
        // swapped in.
        selection.registerDataSetObserver(new JobsObserver(this, selection));

        emptyView = findViewById(R.id.txt_no_data);
        counterView = findViewById(R.id.txt_counter);
        listView = (ListView) findViewById(R.id.lv);
        listView.setAdapter(selection);
        listView.setOnItemLongClickListener(new ItemLongClickHandler(this, 1));
        findViewById(R.id.btn_transmitir).setOnClickListener(new ActionClickListener2(this, 21));
        // Started only after the adapter, its observer and the list are wired, so the first load
        // reaches all of them.
        LoaderManager2.getInstance(this).restartLoader(0, this);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final Loader onCreateLoader(int loaderId, Bundle args) {
        String[] parameters = {String.valueOf(CompanyProfile.current().userId)};
        // Rows sort by p1 descending, then p2 ascending, then newest _id first. Of (p1 1, p2 5)
        // and (p1 2, p2 9), the second comes first. Two rows with equal p1 and p2 show the higher
        // _id on top.
        return new CursorLoader(this, SalesUris.jobsUri, PROJECTION, "idusuario = ? and r_time = 0", parameters, "p1 desc,p2,_id desc");
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        selection.swapCursor((Cursor) data);
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        // Clears the adapter's cursor so the list no longer reads from the one the loader is about
        // to release.
        selection.swapCursor(null);
    }
}
