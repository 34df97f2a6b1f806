/*
 * Shows the images of one product, whose id arrives in the intent as "idmaterial". A CursorLoader
 * fills the list from the images provider, filtered by the current user and product and sorted by
 * "ordem". Each finished load does two things: it makes sure the product still has a default ("P")
 * image, and it shows the retry button when CAD_IMAGENS jobs with flag "S" exist for the product.
 * The menu opens the image editor or a reorder dialog. getImagens turns the adapter's current
 * cursor into full image objects, and both the dialog and the default-image check use it. The
 * static enviarImagemSync queues or reuses a sync job for one image.
 */
package com.lannotro.vendas.drawer;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.adapter.ClickHandler;

import app.report.FinishOnBackCallback;
import app.report.ListItemClickListener2;
import app.report.MultiListener;
import app.report.SyncJobList;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;

import app.ui.CursorRowAdapter;

import java.util.ArrayList;
import java.util.List;

import app.sync.ApiSettings;
import app.sync.JobSyncHelper;

import app.ui2.Constants;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import app.ui3.DialogOkClickListener;
import app.ui3.OrderItemMoveListener;

import app.ui4.MultiTypeListAdapter;

import app.task.ActionHandler;

import app.sync2.SalesUris;

import app.util.SqlBuilder;

import app.loader.LoaderManager2;
import app.loader.ReportFileProvider;

import app.dialog.ConfirmDialogBuilder;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.EventSink;
import app.db.Job;
import app.db.Product;
import app.db.Product3;
import app.db.ReportConfig;

/**
 * Registered for EVENT_ID_H in onCreate and unregistered in onDestroy, so enviarImagemSync's
 * notification reaches the notify method below while the activity is alive.
 */
public class HomeProdutoImagensActivity extends VMAppCompatActivity implements ReportFileProvider, EventSink {
    public ListView listImagens;
    public CursorRowAdapter adapter;
    public View retryButton;
    public static final int DEFAULT_ID = 0;
    /**
     * Stays 0 when the intent has no "idmaterial", and the loader then filters on idmaterial=0.
     */
    public long idMaterial = 0;
    /**
     * The "_id" alias repeats idimg for adapters that look up an _id column. getImagens relies on
     * idimg being column 0.
     */
    public final String[] projection = {"idimg", "idmaterial", "titulo", "resumo", "detalhe", "tipo", "ordem", "idimg as _id"};

    // Queues a CAD_IMAGENS sync job for the image and returns its id (0 when sync is not configured)
    public static long enviarImagemSync(Product3 imagem, String flagSinc) {
        // When sync settings are not configured, nothing below runs and 0 is returned.
        boolean syncEnabled = SqlBuilder.isConfigured(((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings);
        long jobId = 0L;
        if (syncEnabled) {
            SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getWritableDatabase();
            String[] args = {String.valueOf(imagem.productId), "CAD_IMAGENS", flagSinc};
            // Matches EXTRA against the image's productId, the CAD_IMAGENS type and the requested
            // action, restricted to jobs with q_time=0. Ordering by _id makes the first row the
            // oldest match.
            Cursor cursor = db.query("jobs", new String[]{"_id"},
                    "EXTRA=? and typ=? and action=? and q_time=0", args, null, null, "_id", null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    jobId = cursor.getLong(cursor.getColumnIndex("_id"));
                } else {
                    jobId = 0L;
                }
                cursor.close();
            } else {
                jobId = 0L;
            }
            // The guid is generated and saved before the job check, so even a call that returns a
            // reused job leaves the image with a guid.
            if (imagem.guid.isEmpty()) {
                imagem.guid = PdfShareUtils.randomUuid();
                DatabaseHelper.getDefaultInstance().saveImagem(imagem);
            }
            // a pending "CAD" job is reused, any other pending job is replaced
            if (jobId > 0L) {
                // For example, flag "CAD" with pending job 15 returns 15 and leaves the images row
                // untouched; any other flag deletes job 15 and builds a new one.
                if ("CAD".equals(flagSinc)) {
                    return jobId;
                }
                db.delete("jobs", "_id=?", new String[]{String.valueOf(jobId)});
            }
            Job job = Job.newJob("CAD_IMAGENS");
            job.fillContext(((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings);
            try {
                // The images row update and the job insert commit together. If saveJob throws,
                // setTransactionSuccessful is skipped and endTransaction rolls the update back.
                db.beginTransaction();
                ContentValues values = new ContentValues();
                values.put("flag_sinc", flagSinc);
                // Alongside the new flag, transmitido_web is set to "TP" for this idimg.
                values.put("transmitido_web", "TP");
                db.update("imagens", values, "idimg=?", new String[]{String.valueOf(imagem.productId)});
                imagem.flagSinc = flagSinc;
                job.idField = flagSinc;
                job.message = String.valueOf(imagem.timestamp);
                job.keyValue = String.valueOf(imagem.productId);
                job.extra = String.valueOf(imagem.rowIndex);
                job.payload = String.valueOf(imagem.syncData);
                JobSyncHelper.saveJob(job, db);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // Listeners registered for EVENT_ID_H hear about the job only after the commit.
            ReportConfig.getInstance().notifyListeners(ReportConfig.EVENT_ID_H);
            // Returns the id the job holds once saveJob has run.
            jobId = job.jobId;
        }
        return jobId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_produto_imagens_activity);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        FinishOnBackCallback mFinishOnBackCallback = new FinishOnBackCallback(this, 25);
        getOnBackPressedDispatcher().addCallback(this, mFinishOnBackCallback);

        // Paired with removeListener in onDestroy; without that call the singleton would keep a
        // reference to the finished activity.
        ReportConfig.getInstance().addListener(this, ReportConfig.EVENT_ID_H);

        Bundle params = getIntent().getExtras();
        // Without "idmaterial" the title and subtitle are left unset and idMaterial remains 0.
        if (params != null && params.containsKey("idmaterial")) {
            this.idMaterial = params.getLong("idmaterial", DEFAULT_ID);

            ActionBar sa = getSupportActionBar();
            if (sa != null) {
                String title = getString(R.string.title_activity_produto_imagens);
                sa.setTitle(title);
                Product produto = Product.findById(idMaterial);
                sa.setSubtitle(produto.reference + " " + produto.description);
            }
        }

        listImagens = findViewById(R.id.lvImagens);

        MultiListener listener = new MultiListener(this, 17);

        String[] from = new String[]{Constants.IMAGE_COLUMN};
        int[] to = null;
        // The adapter starts with no cursor; onLoadFinished supplies one and onLoaderReset clears
        // it.
        adapter = new CursorRowAdapter(this, R.layout.row_imagem_produto, null, from, to, 0, DEFAULT_ID);
        adapter.listener = listener;
        adapter.dataSource = DatabaseHelper.getDefaultInstance();
        listImagens.setAdapter(adapter);

        ListItemClickListener2 itemClick = new ListItemClickListener2(this, 18);
        listImagens.setOnItemClickListener(itemClick);

        retryButton = findViewById(R.id.btn_retry);
        // Hidden until a finished load finds pending jobs for the product.
        retryButton.setVisibility(View.GONE);
        retryButton.setOnClickListener(new ClickHandler(this, 8));

        // Loader id 0 with this activity as callbacks; onCreateLoader builds the query.
        LoaderManager2.getInstance(this).initLoader(0, this);
    }

    @Override
    public void notify(int notifyId, Object... params) {
    }

    @Override
    public Loader onCreateLoader(int id, Bundle arg1) {
        // The order of these criteria must match selectionArgs. With userId 7 and idMaterial
        // 42, the args are ["7", "42"].
        ArrayList<String> criteria = new ArrayList<String>();
        criteria.add("idusuario=?");
        criteria.add("idmaterial=?");
        // The two criteria are joined with " and ", giving one placeholder per entry of
        // selectionArgs.
        String where = SqlBuilder.join(" and ", criteria, new StringBuilder(), "\n");

        Uri uri = SalesUris.imagensUri;
        String[] selectionArgs = new String[]{String.valueOf(CompanyProfile.current().userId), String.valueOf(idMaterial)};
        // Sorting by ordem is what gives both the list and the reorder dialog their order.
        return new CursorLoader(this, uri, projection, where, selectionArgs, "ordem");
    }

    @Override
    public void onLoadFinished(Loader arg0, Object result) {
        Cursor cursorResult = (Cursor) result;

        // Swap the new cursor in.  (The framework will take care of closing the, old cursor once we return.)
        adapter.swapCursor(cursorResult);

        // Runs after every load. When a product loses its last image, idimg_padrao therefore goes
        // back to 0.
        atualizarImagemPadrao();//se uma nova imagem for inserida e nao tiver imagem padrao associada ao produto e necessario setar aqui

        SyncJobList jobList = SyncJobList.createJobList();
        // Looks up CAD_IMAGENS jobs for this material with flag "S". For example, two such ids
        // make the list non-empty and show the retry button; none hides it.
        jobList.addAllIds(JobSyncHelper.loadJobIdsByType("CAD_IMAGENS", null, String.valueOf(idMaterial), "S"));
        boolean isRetryVisible = !jobList.isEmpty();

        retryButton.setVisibility(isRetryVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoaderReset(Loader arg0) {
        // Clear the data in the adapter.
        adapter.swapCursor(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled. The request code is not checked, so any child result that
        // returns OK takes this path.
        switch (resultCode) {
            case RESULT_OK:
                LoaderManager2.getInstance(this).initLoader(0, this);

                if (CompanyProfile.current().hasAttachments()) {
                    // Reads the saved image id from the result intent when the company profile has
                    // attachments. The default of 0 skips enqueuing.
                    long idimg = data.getLongExtra("_id", DEFAULT_ID);
                    if (idimg > 0) {
                        SyncJobList jobList = SyncJobList.createJobList();
                        jobList.addId(idimg);
                        jobList.enqueueIfPending();
                    }
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_imagens_produto, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        ReportConfig.getInstance().removeListener(this, ReportConfig.EVENT_ID_H);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key returns RESULT_OK with idmaterial before finishing, so the caller learns
        // which product was edited.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putLong("idmaterial", idMaterial);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up button finishes without calling setResult, unlike the back key.
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_add_imagem_produto:
                Intent intent = new Intent(getApplicationContext(), HomeImagemEdicaoActivity.class);
                intent.putExtra("idimg", 0L);
                intent.putExtra("idmaterial", idMaterial);
                // idimg 0 asks the editor for a new image of this product; its result comes back
                // through onActivityResult.
                startActivityForResult(intent, 1);
                break;
            case R.id.action_ordenar:
                // Without the PERM_CAD_PRODUTOS permission the dialog is not built and the item is
                // reported as unhandled.
                if (SalesUtils.checkAccessBlocked(this, "PERM_CAD_PRODUTOS")) {
                    return false;
                }

                // One list instance is shared by the OK handler, the dialog adapter and both move
                // listeners. Up/down moves therefore reorder exactly the list that the OK handler
                // receives.
                ArrayList list = (ArrayList) getImagens();
                ActionHandler orderHandler = new ActionHandler(this, 23, list, false);
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.ordenacao))
                        .setCancelable(false);
                LayoutInflater inflater = getLayoutInflater();
                View view = inflater.inflate(R.layout.activity_list_ordenacao_dialog, null);
                builder.setView(view);
                builder.setPositiveButton(android.R.string.ok, new DialogOkClickListener(orderHandler, 6));
                builder.setNegativeButton(android.R.string.cancel, null);

                ListView listView = (ListView) view.findViewById(R.id.lvListDialog);
                MultiTypeListAdapter adapter = new MultiTypeListAdapter(this, list, 5);
                // An empty list leaves no item selected.
                if (list.size() > 0) {
                    //giving the first item a selector
                    adapter.selectedPosition = 0;
                }

                listView.setOnItemClickListener(new androidx.appcompat.app.ListItemClickHandlers(adapter, 15, listView, false));

                listView.setAdapter(adapter);

                ImageView btnUp = (ImageView) view.findViewById(R.id.btn_up);
                // The same listener class serves both buttons; the last argument (0 here, 1 below)
                // tells them apart.
                btnUp.setOnClickListener(new OrderItemMoveListener(adapter, list, listView, 0));

                ImageView btnDown = (ImageView) view.findViewById(R.id.btn_down);
                btnDown.setOnClickListener(new OrderItemMoveListener(adapter, list, listView, 1));

                builder.show();
                break;
        }

        // Both the add and reorder cases break out of the switch and still return the superclass
        // result.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Walks every row of the adapter's cursor and loads each image in full by the idimg in column
     * 0. Images that fail to load are dropped. A null or empty cursor yields an empty list.
     */
    public final List<Product3> getImagens() {
        final Cursor cursor = adapter.getCursor();
        List<Product3> list = new ArrayList<>();

        if (cursor != null && cursor.moveToFirst()) {
            do {
                long id = cursor.getLong(0);

                Product3 imagem = DatabaseHelper.getDefaultInstance().loadImagem(id);
                if (imagem != null) {
                    list.add(imagem);
                }

            } while (cursor.moveToNext());
        }

        return list;
    }

    /**
     * Keeps the product's default image consistent with what the last load shows.
     */
    public final void atualizarImagemPadrao() {
        DatabaseHelper dbHelper = DatabaseHelper.getDefaultInstance();
        ArrayList<Product3> productImages = (ArrayList<Product3>) getImagens();
        boolean haveDefaultImage = false;
        int size = productImages.size();

        if (size == 0) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // No images remain, so the product's idimg_padrao is cleared to 0.
            values.put("idimg_padrao", Integer.valueOf(0));
            db.update("produtos", values, "idmaterial=?", new String[]{String.valueOf(this.idMaterial)});
        } else {
            for (Product3 productImage : productImages) {
                // Type "P" marks the default image; the first match ends the scan.
                if (productImage.type.equals("P")) {
                    haveDefaultImage = true;
                    break;
                }
            }

            if (!haveDefaultImage && productImages.size() > 0) {
                // For example, with images A and B loaded in ordem order and neither typed "P", A
                // becomes the default. The full list is passed so setPrimaryImage sees the other
                // images as well.
                Product3 newDefault = productImages.get(0);
                newDefault.type = "P";
                dbHelper.setPrimaryImage(productImages, newDefault);
            }
        }
    }
}
