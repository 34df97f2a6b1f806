/*
 * Uploads one queued batch of local edits to the sync server and writes the server's per-row reply
 * back to SQLite; kind picks the record type (0 acessos_site_itens, 1 carteiras_empr, 2
 * tabprecos_itens, 3 tabprecos_vend, any other value tx_estoque). The enqueue methods write the
 * edited rows, a job and its job items in one transaction. When the job runs, onComplete calls the
 * kind's send method, which builds the JSON, marks rows in progress, POSTs, applies the reply in a
 * transaction and records failures through markError. itemsById is the shared state: the build
 * fills it and sets targets, and the reply loop and both mark methods read it.
 */
package app.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import app.report.BackgroundTask;
import app.report.OrderUtils;
import app.report.SyncJobList;

import app.util.ConditionList;
import app.dialog.ConfirmDialogBuilder;
import app.dialog.DialogHolder;
import app.sync.ApiSettings;
import app.sync.JobSyncHelper;
import app.sync.StockSync;
import app.sync2.ApiClient;
import app.sync2.SalesUris;
import app.ui2.Constants;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.util.SqlBuilder;

import com.lannotro.vendas.VMApp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Job subclass whose behaviour is switched on kind in every overriding and marking method; the
 * stock branch is the default, so any kind outside 0 to 3 is handled as stock.
 */
public final class SyncJob extends Job {
    /**
     * Set once in a constructor. Values 0 to 3 select the four job-item kinds, and the no-argument
     * constructor uses 4, which reaches every default branch.
     */
    public final int kind;

    /**
     * Leaves the inherited job fields to Job's defaults; the kind passed here alone decides the
     * table, the key column and the send method used later.
     */
    public SyncJob(int aKind) {
        kind = aKind;
    }

    /**
     * Maps an item id to the item handled in this run: a JobItem for kinds 0 to 3, a TxEstoque for
     * the stock kind. The raw type means every read casts, so putting the wrong class in for a
     * kind fails only when a loop reaches it, with ClassCastException. Keys come from item.id or
     * tx.id, and the reply loops look them up with the boxed long read from the reply's "_id".
     */
    public HashMap itemsById;

    /**
     * Prepares a stock job: kind 4 takes every default branch, and typ "CAD_ESTOQUE" becomes the
     * lowercase URL path segment "cad_estoque" in sendEstoque.
     */
    public SyncJob() {
        super();
        kind = 4;
        itemsById = new HashMap();
        this.typ = "CAD_ESTOQUE";
        limit = 20L;
    }

    /**
     * Writes one stock transaction to tx_estoque. The row's idusuario comes from the current
     * CompanyProfile rather than from the caller, and the id field decides between insert and
     * update. enqueueEstoque calls this inside its own open transaction, so a throw here rolls
     * back the whole batch.
     */
    public static void saveTxEstoque(TxEstoque item, SQLiteDatabase db) {
        // An empty action is rejected with AssertionError before any column is prepared or
        // written.
        if (item.action.isEmpty()) {
            throw new AssertionError("action nao informado");
        }
        // Overwrites any user id the caller set, so a saved row always carries the profile active
        // at save time.
        item.userId = CompanyProfile.current().userId;
        ContentValues cv = new ContentValues();
        cv.put("job_id", item.jobId);
        cv.put("idusuario", item.userId);
        cv.put("action", item.action);
        cv.put("msg_status", item.msgStatus);
        cv.put("desc", item.description);
        cv.put("q_time", item.queueTime);
        cv.put("progresso", item.progress);
        cv.put("chequed", item.checked);
        cv.put("qtde", item.quantity);
        cv.put("idmaterial", item.materialId);
        cv.put("idmaterial_web", item.materialWebId);
        // Stored modo is shifted from the in-memory mode: 1 becomes 0, 2 becomes 1, and every
        // other value becomes 2, so 0 and 3 both store 2. buildEstoqueJson applies the same
        // mapping to the payload, so the two must change together.
        int mode = item.mode;
        int modeVal;
        if (mode == 1) {
            modeVal = 0;
        } else if (mode == 2) {
            modeVal = 1;
        } else {
            modeVal = 2;
        }
        cv.put("modo", modeVal);
        // An id of 0 means the row is new. The generated row id is written back so that a second
        // save of the same object updates instead of inserting.
        if (item.id == 0L) {
            // insertOrThrow raises SQLException on a failed insert instead of returning -1, so on
            // failure id stays 0 and the exception ends the caller's transaction.
            item.id = db.insertOrThrow("tx_estoque", null, cv);
        } else {
            db.update("tx_estoque", cv, "_id=?", new String[]{String.valueOf(item.id)});
        }
    }

    /**
     * Runs the send method for this kind. Each send method catches its failures inside its try
     * block and writes them through markError. sendTabPrecoVend alone declares JSONException,
     * because it builds its payload before its try block, and that checked exception is handed to
     * rethrow here.
     */
    @Override
    public final void onComplete() {
        switch (kind) {
            case 0: {
                sendAcessoSite();
                break;
            }
            case 1: {
                sendCarteiraEmpr();
                break;
            }
            case 2: {
                sendTabPrecoItens();
                break;
            }
            case 3: {
                try {
                    sendTabPrecoVend();
                } catch (JSONException e) {
                    throw SyncJob.<RuntimeException>rethrow(e);
                }
                break;
            }
            default: {
                sendEstoque();
                break;
            }
        }
    }

    /**
     * Sends this stock job's pending transactions. Order: check the job still exists in
     * SyncJobList, build the payload (which fills itemsById), mark every transaction in progress,
     * POST, apply the reply in one transaction, then mark progress false in the finally block. In
     * the stock branch markProgress(false) does not touch msg_status, so a message written by
     * markError survives it, while progresso ends at 0 after both success and failure.
     */
    private void sendEstoque() {
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        SQLiteDatabase sqlDb = db.getWritableDatabase();
        try {
            // This check runs before buildEstoqueJson, so itemsById is still empty when it fails:
            // markError then changes only the jobs row, and the finally block marks no
            // transaction.
            if (SyncJobList.findJob(this.jobId) == null) {
                throw new Exception("JobEstoque n\u00e3o existe");
            }
            // Built before markProgress(true) because the marking loops walk itemsById, which only
            // the build fills.
            String json = this.buildEstoqueJson(db).toString();
            this.markProgress(sqlDb, true);
            // The endpoint is the helper's base URI plus the lowercase typ, then the query
            // parameters sidjob, l_time, action and idat in that order; for a job queued by
            // enqueueEstoque the path ends in "cad_estoque" and action is "CAD". Every send method
            // builds the URL the same way.
            Uri.Builder uriBuilder = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target)
                    .baseUri()
                    .appendPath(this.typ.toLowerCase());
            uriBuilder.appendQueryParameter("sidjob", String.valueOf(this.sessionId))
                    .appendQueryParameter("l_time", String.valueOf(this.createdTime))
                    .appendQueryParameter("action", String.valueOf(this.idField));
            uriBuilder.appendQueryParameter("idat", String.valueOf(CompanyProfile.current().attachmentCount));
            String endpoint = uriBuilder.build().toString();
            // Blocking POST of the JSON text; any exception it throws lands in the outer catch and
            // becomes the job's error message.
            JSONObject resp = ApiClient.sendJsonRequest(endpoint, ApiClient.METHOD_POST, json);
            // A reply whose flag reads false is turned into an exception carrying the reply's
            // message text, so the server's own wording reaches markError.
            if (!SalesUtils.optBooleanField(resp)) {
                throw new Exception(SalesUtils.optStringOrEmpty(resp));
            }
            resp.toString();
            int color = PdfShareUtils.blueColor;
            // q_time and r_time from the reply gate the final stamping below: both must be above 0
            // before the job row can be marked done.
            this.startTime = SalesUtils.getLongOrZero(resp, "q_time");
            this.endTime = SalesUtils.getLongOrZero(resp, "r_time");
            JSONArray serverItems = SalesUtils.optJsonArray(resp);
            sqlDb.beginTransaction();
            try {
                for (int i = 0; i < serverItems.length(); ++i) {
                    JSONObject row = serverItems.getJSONObject(i);
                    // Each element must hold a numeric "_id"; getLong throws JSONException
                    // otherwise, which rolls back every row update already made for this reply.
                    long itemId = row.getLong("_id");
                    // Reply rows for ids not in itemsById are ignored, and so are transactions
                    // whose product was not loaded by buildEstoqueJson, since only rows that were
                    // sent get tx.product.
                    TxEstoque tx = (TxEstoque) this.itemsById.get(itemId);
                    if (tx != null) {
                        Product product = tx.product;
                        if (product != null) {
                            ContentValues cv = new ContentValues();
                            // A positive q_time marks the transaction as acknowledged, so a later
                            // buildEstoqueJson for the same job leaves it out of the payload.
                            cv.put("q_time", row.optLong("q_time", 0L));
                            cv.put("progresso", 0);
                            cv.put("chequed", 0);
                            cv.put("msg_status", row.optString("msg_status", ""));
                            sqlDb.update("tx_estoque", cv, "_id= ?", new String[]{String.valueOf(itemId)});
                            // Progress is reported as done count against reply size: for a
                            // three-row reply the calls pass 1, 2 and 3 against 3. Skipped rows
                            // report nothing, so the last call can stay below the total.
                            ReportConfig.getInstance().notifyListeners(20, serverItems.length(), i + 1);
                        }
                    }
                }
                // Both times must be positive; otherwise the per-row updates above still commit
                // but the job row keeps its previous times.
                if (this.startTime > 0L && this.endTime > 0L) {
                    StockSync stockSync = new StockSync();
                    stockSync.lastMovementCount = 1;
                    // The StockSync range runs from yesterday through today, both as yyyy-MM-dd
                    // text.
                    String dateFrom = DateValue.yesterday().formatPattern("yyyy-MM-dd");
                    String dateTo = DateValue.today().formatPattern("yyyy-MM-dd");
                    stockSync.since = dateFrom;
                    stockSync.until = dateTo;
                    stockSync.syncPages(1);
                    // The holder is set up like the one in buildEstoqueJson but without the view
                    // flag; only when it counts no items for this job is the job row stamped with
                    // the reply times and the synced status.
                    DialogHolder holder = DialogHolder.createStockHolder();
                    holder.dialog = this.jobId;
                    holder.picker = Boolean.TRUE;
                    holder.loadIds();
                    if (holder.countItems() == 0) {
                        ContentValues cv = new ContentValues();
                        cv.put("q_time", this.startTime);
                        cv.put("r_time", this.endTime);
                        cv.put("chequed", 0);
                        cv.put("msg_status", Constants.syncedStatus);
                        cv.put("progresso", 0);
                        sqlDb.update("jobs", cv, "_id= ?", new String[]{String.valueOf(this.jobId)});
                    }
                }
                // Reached only when every reply row applied, so the commit covers the row updates
                // and the job stamp together.
                sqlDb.setTransactionSuccessful();
            } catch (Exception e) {
                // Re-wrapping sends any failure, including JSONException from a malformed reply
                // row, to the outer catch after endTransaction has rolled the work back.
                throw new Exception(e);
            } finally {
                sqlDb.endTransaction();
            }
        } catch (Exception ex) {
            // describeError turns the exception into the text stored on the job and on each
            // transaction; this write runs after the rollback, so it is not undone.
            this.markError(sqlDb, Job.describeError(ex));
        } finally {
            this.markProgress(sqlDb, false);
        }
    }

    /**
     * Kind 0 send. The access is looked up by the numeric keyValue, must exist and must have a
     * nonzero webId before the payload is built and rows are marked. A failed precondition
     * therefore reaches markError with itemsById still empty, so only the jobs row receives the
     * message. The reply loop then updates each acknowledged item, its job item and its row
     * notification inside one transaction.
     */
    private void sendAcessoSite() {
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        SQLiteDatabase sqlDb = db.getWritableDatabase();
        try {
            SiteAccess access = db.loadAcesso(PdfShareUtils.parseLong(this.keyValue));
            if (access == null) {
                throw new Exception("AcessoSite n\u00e3o existe");
            }
            // A webId of 0 stops the job before anything is sent; idacesso_web in the payload is
            // taken from this field.
            if (access.webId == 0) {
                throw new Exception("AcessoSite n\u00e3o sincronizada");
            }
            String json = this.buildAcessoSiteJson(db, access).toString();
            this.markProgress(sqlDb, true);
            Uri.Builder uriBuilder = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target)
                    .baseUri()
                    .appendPath(this.typ.toLowerCase());
            uriBuilder.appendQueryParameter("sidjob", String.valueOf(this.sessionId))
                    .appendQueryParameter("l_time", String.valueOf(this.createdTime))
                    .appendQueryParameter("action", String.valueOf(this.idField));
            uriBuilder.appendQueryParameter("idat", String.valueOf(CompanyProfile.current().attachmentCount));
            String endpoint = uriBuilder.build().toString();
            JSONObject resp = ApiClient.sendJsonRequest(endpoint, ApiClient.METHOD_POST, json);
            if (!SalesUtils.optBooleanField(resp)) {
                throw new Exception(SalesUtils.optStringOrEmpty(resp));
            }
            resp.toString();
            this.startTime = SalesUtils.getLongOrZero(resp, "q_time");
            this.endTime = SalesUtils.getLongOrZero(resp, "r_time");
            JSONArray serverItems = SalesUtils.optJsonArray(resp);
            sqlDb.beginTransaction();
            try {
                for (int i = 0; i < serverItems.length(); ++i) {
                    JSONObject row = serverItems.getJSONObject(i);
                    long itemId = row.getLong("_id");
                    // target was set by buildAcessoSiteJson only for items it loaded in this run,
                    // so items acknowledged in an earlier run are skipped here even if the server
                    // echoes them.
                    JobItem jobItem = (JobItem) this.itemsById.get(itemId);
                    if (jobItem != null) {
                        PendingRecord rec = (PendingRecord) jobItem.target;
                        if (rec != null) {
                            // For an EXC item the record's flag becomes "N", for any other action
                            // "S", and saveAccessItem writes the record before the transmit
                            // columns below are set.
                            if ("EXC".equals(jobItem.action)) {
                                rec.flag = "N";
                                db.saveAccessItem(rec);
                            } else {
                                rec.flag = "S";
                                db.saveAccessItem(rec);
                            }
                            ContentValues cv = new ContentValues();
                            cv.put("msg_transmitido_web", row.optString("msg_status", ""));
                            cv.put("transmitido_web", "TC");
                            cv.put("flag_sinc", "");
                            // extra holds the local key as text, and this table is keyed on
                            // "_id" (see getKeyColumn).
                            sqlDb.update("acessos_site_itens", cv, "_id= ?", new String[]{jobItem.extra});
                            ContentValues jobItemCv = new ContentValues();
                            // Stamping the job item with startTime makes the build step skip it on
                            // a retry when startTime is positive; with a startTime of 0 it stays
                            // pending.
                            jobItemCv.put("q_time", this.startTime);
                            jobItemCv.put("msg_status", row.optString("msg_status", ""));
                            sqlDb.update("jobs_itens", jobItemCv, "_id= ?", new String[]{String.valueOf(jobItem.id)});
                            long recId = rec.localId;
                            Uri baseUri = SalesUris.baseUri;
                            // The notified URI is acessosSiteItensUri with the record's local id
                            // appended, so observers of that single row are told to reload.
                            VMApp.currentApp.getApplicationContext().getContentResolver()
                                    .notifyChange(SalesUris.acessosSiteItensUri.buildUpon()
                                            .appendPath(String.valueOf(recId)).build(), null);
                        }
                    }
                }
                // Any positive startTime flags the access "TP"; when r_time is also positive, the
                // block below then sets "TC" on the row keyed by keyValue in the same transaction.
                if (this.startTime > 0L) {
                    ContentValues cv = new ContentValues();
                    cv.put("transmitido_web", "TP");
                    sqlDb.update("acessos_site", cv, "idacesso=?", new String[]{String.valueOf(access.idAccess)});
                }
                if (this.startTime > 0L && this.endTime > 0L) {
                    ContentValues cv = new ContentValues();
                    cv.put("q_time", this.startTime);
                    cv.put("r_time", this.endTime);
                    cv.put("chequed", 0);
                    sqlDb.update("jobs", cv, "_id= ?", new String[]{String.valueOf(this.jobId)});
                    ContentValues accessCv = new ContentValues();
                    accessCv.put("transmitido_web", "TC");
                    accessCv.put("msg_transmitido_web", PdfShareUtils.truncate(255, ""));
                    accessCv.put("flag_sinc", "");
                    sqlDb.update("acessos_site", accessCv, "idacesso= ?", new String[]{this.keyValue});
                    this.updateMessage(sqlDb, "");
                }
                sqlDb.setTransactionSuccessful();
            } catch (Exception e) {
                throw new Exception(e);
            } finally {
                sqlDb.endTransaction();
            }
        } catch (Exception ex) {
            this.markError(sqlDb, Job.describeError(ex));
        } finally {
            this.markProgress(sqlDb, false);
        }
    }

    /**
     * Kind 1 send, with the same order of steps as sendAcessoSite but for the carteiras_empr rows
     * of one wallet. For items that are not EXC the server's ids are copied into the record and
     * saved, which is where the next job's idcarteiraitem_web comes from.
     */
    private void sendCarteiraEmpr() {
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        SQLiteDatabase sqlDb = db.getWritableDatabase();
        try {
            Wallet wallet = db.findWallet(PdfShareUtils.parseLong(this.keyValue));
            if (wallet == null) {
                throw new Exception("Carteira n\u00e3o existe");
            }
            if (wallet.webId == 0) {
                throw new Exception("Carteira n\u00e3o sincronizada");
            }
            String json = this.buildCarteiraEmprJson(db, wallet).toString();
            this.markProgress(sqlDb, true);
            Uri.Builder uriBuilder = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target)
                    .baseUri()
                    .appendPath(this.typ.toLowerCase());
            uriBuilder.appendQueryParameter("sidjob", String.valueOf(this.sessionId))
                    .appendQueryParameter("l_time", String.valueOf(this.createdTime))
                    .appendQueryParameter("action", String.valueOf(this.idField));
            uriBuilder.appendQueryParameter("idat", String.valueOf(CompanyProfile.current().attachmentCount));
            String endpoint = uriBuilder.build().toString();
            JSONObject resp = ApiClient.sendJsonRequest(endpoint, ApiClient.METHOD_POST, json);
            if (!SalesUtils.optBooleanField(resp)) {
                throw new Exception(SalesUtils.optStringOrEmpty(resp));
            }
            resp.toString();
            this.startTime = SalesUtils.getLongOrZero(resp, "q_time");
            this.endTime = SalesUtils.getLongOrZero(resp, "r_time");
            JSONArray serverItems = SalesUtils.optJsonArray(resp);
            sqlDb.beginTransaction();
            try {
                for (int i = 0; i < serverItems.length(); ++i) {
                    JSONObject row = serverItems.getJSONObject(i);
                    long itemId = row.getLong("_id");
                    JobItem jobItem = (JobItem) this.itemsById.get(itemId);
                    if (jobItem != null) {
                        SaleSummary empr = (SaleSummary) jobItem.target;
                        if (empr != null) {
                            if ("EXC".equals(jobItem.action)) {
                                // EXC removes the local row keyed by the record's totalIncome, the
                                // same value enqueueCarteiraEmpr stores as the job item's extra
                                // and markProgress uses as the key.
                                sqlDb.delete("carteiras_empr", "idcarteiraitem = ?", new String[]{String.valueOf(empr.totalIncome)});
                            } else {
                                // Server ids are copied across: idcarteiraitem to monthStart,
                                // idempresa to weekCount, idcarteira to monthEnd.
                                // enqueueCarteiraEmpr sends monthStart as extraWeb, the item's
                                // idcarteiraitem_web. getInt throws JSONException if a key is
                                // missing, which rolls back the reply.
                                empr.monthStart = row.getInt("idcarteiraitem");
                                empr.weekCount = row.getInt("idempresa");
                                empr.monthEnd = row.getInt("idcarteira");
                                db.saveCarteiraEmpr(empr, sqlDb);
                            }
                            ContentValues cv = new ContentValues();
                            cv.put("msg_transmitido_web", row.optString("msg_status", ""));
                            cv.put("transmitido_web", "TC");
                            cv.put("flag_sinc", "");
                            cv.put("progresso", 0);
                            sqlDb.update("carteiras_empr", cv, "idcarteiraitem= ?", new String[]{jobItem.extra});
                            ContentValues jobItemCv = new ContentValues();
                            jobItemCv.put("q_time", this.startTime);
                            jobItemCv.put("msg_status", row.optString("msg_status", ""));
                            // itemId is the map key, which the build step took from the job item's
                            // id, so this addresses the same jobs_itens row the other send methods
                            // reach through jobItem.id.
                            sqlDb.update("jobs_itens", jobItemCv, "_id= ?", new String[]{String.valueOf(itemId)});
                            // Notifies observers of this record's row, using the same totalIncome
                            // key as the delete and markProgress.
                            SalesUris.syncCarteirasEmpresas(empr.totalIncome);
                        }
                    }
                }
                if (this.startTime > 0L) {
                    ContentValues cv = new ContentValues();
                    cv.put("transmitido_web", "TP");
                    sqlDb.update("carteiras", cv, "idcarteira=?", new String[]{String.valueOf(wallet.id)});
                }
                // Unlike the stock and price-table kinds, this stamp does not write msg_status on
                // the jobs row; it calls updateMessage with an empty text instead.
                if (this.startTime > 0L && this.endTime > 0L) {
                    ContentValues cv = new ContentValues();
                    cv.put("q_time", this.startTime);
                    cv.put("r_time", this.endTime);
                    cv.put("chequed", 0);
                    sqlDb.update("jobs", cv, "_id= ?", new String[]{String.valueOf(this.jobId)});
                    ContentValues walletCv = new ContentValues();
                    walletCv.put("transmitido_web", "TC");
                    walletCv.put("flag_sinc", "");
                    sqlDb.update("carteiras", walletCv, "idcarteira= ?", new String[]{this.keyValue});
                    this.updateMessage(sqlDb, "");
                }
                sqlDb.setTransactionSuccessful();
            } catch (Exception e) {
                throw new Exception(e);
            } finally {
                sqlDb.endTransaction();
            }
        } catch (Exception ex) {
            this.markError(sqlDb, Job.describeError(ex));
        } finally {
            this.markProgress(sqlDb, false);
        }
    }

    /**
     * Kind 2 send for the items of one price table, in the same order as the other send methods:
     * preconditions, build, markProgress(true), POST, then one transaction for the reply.
     */
    private void sendTabPrecoItens() {
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        SQLiteDatabase sqlDb = db.getWritableDatabase();
        try {
            PriceTable priceTable = db.getPriceTable(PdfShareUtils.parseLong(this.keyValue));
            if (priceTable == null) {
                throw new Exception("Tabela de pre\u00e7o n\u00e3o existe");
            }
            if (priceTable.webId == 0) {
                throw new Exception("Tabela de pre\u00e7o n\u00e3o sincronizada");
            }
            String json = this.buildTabPrecoItensJson(db, priceTable).toString();
            this.markProgress(sqlDb, true);
            Uri.Builder uriBuilder = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target)
                    .baseUri()
                    .appendPath(this.typ.toLowerCase());
            uriBuilder.appendQueryParameter("sidjob", String.valueOf(this.sessionId))
                    .appendQueryParameter("l_time", String.valueOf(this.createdTime))
                    .appendQueryParameter("action", String.valueOf(this.idField));
            uriBuilder.appendQueryParameter("idat", String.valueOf(CompanyProfile.current().attachmentCount));
            String endpoint = uriBuilder.build().toString();
            JSONObject resp = ApiClient.sendJsonRequest(endpoint, ApiClient.METHOD_POST, json);
            if (!SalesUtils.optBooleanField(resp)) {
                throw new Exception(SalesUtils.optStringOrEmpty(resp));
            }
            resp.toString();
            this.startTime = SalesUtils.getLongOrZero(resp, "q_time");
            this.endTime = SalesUtils.getLongOrZero(resp, "r_time");
            JSONArray serverItems = SalesUtils.optJsonArray(resp);
            sqlDb.beginTransaction();
            try {
                for (int i = 0; i < serverItems.length(); ++i) {
                    JSONObject row = serverItems.getJSONObject(i);
                    long itemId = row.getLong("_id");
                    JobItem jobItem = (JobItem) this.itemsById.get(itemId);
                    if (jobItem != null) {
                        PriceTableItem tabItem = (PriceTableItem) jobItem.target;
                        if (tabItem != null) {
                            if ("EXC".equals(jobItem.action)) {
                                // EXC deletes by tableId, the same value enqueueTabPrecoItens
                                // stored in the job item's extra and the key markProgress uses.
                                sqlDb.delete("tabprecos_itens", "idtabprecoitem = ?", new String[]{String.valueOf(tabItem.tableId)});
                            } else {
                                // Copies idtabprecoitem to itemId, idmaterial to pricesCount and
                                // idtabpreco to lineNo; itemId becomes the extraWeb of the next
                                // job queued for this item.
                                tabItem.itemId = row.getInt("idtabprecoitem");
                                tabItem.pricesCount = row.getInt("idmaterial");
                                tabItem.lineNo = row.getInt("idtabpreco");
                                db.savePriceTableItem(tabItem, sqlDb);
                            }
                            ContentValues cv = new ContentValues();
                            cv.put("msg_transmitido_web", row.optString("msg_status", ""));
                            cv.put("transmitido_web", "TC");
                            cv.put("flag_sinc", "");
                            sqlDb.update("tabprecos_itens", cv, "idtabprecoitem= ?", new String[]{jobItem.extra});
                            ContentValues jobItemCv = new ContentValues();
                            jobItemCv.put("q_time", this.startTime);
                            jobItemCv.put("msg_status", row.optString("msg_status", ""));
                            sqlDb.update("jobs_itens", jobItemCv, "_id= ?", new String[]{String.valueOf(itemId)});
                            long pid = PdfShareUtils.parseLong(jobItem.extra);
                            SalesUris.tabPrecosItensProdutosUri.buildUpon().appendPath(String.valueOf(pid)).build();
                        }
                    }
                }
                if (this.startTime > 0L) {
                    ContentValues cv = new ContentValues();
                    cv.put("transmitido_web", "TP");
                    sqlDb.update("tabprecos", cv, "idtabpreco=?", new String[]{String.valueOf(priceTable.tableId)});
                }
                // This kind writes Constants.syncedStatus to both the job and the price table,
                // where sendCarteiraEmpr and sendAcessoSite call updateMessage instead.
                if (this.startTime > 0L && this.endTime > 0L) {
                    ContentValues cv = new ContentValues();
                    cv.put("q_time", this.startTime);
                    cv.put("r_time", this.endTime);
                    cv.put("chequed", 0);
                    cv.put("msg_status", Constants.syncedStatus);
                    sqlDb.update("jobs", cv, "_id= ?", new String[]{String.valueOf(this.jobId)});
                    ContentValues priceCv = new ContentValues();
                    priceCv.put("transmitido_web", "TC");
                    priceCv.put("msg_transmitido_web", Constants.syncedStatus);
                    priceCv.put("flag_sinc", "");
                    sqlDb.update("tabprecos", priceCv, "idtabpreco= ?", new String[]{this.keyValue});
                }
                sqlDb.setTransactionSuccessful();
            } catch (Exception e) {
                throw new Exception(e);
            } finally {
                sqlDb.endTransaction();
            }
        } catch (Exception ex) {
            this.markError(sqlDb, Job.describeError(ex));
        } finally {
            this.markProgress(sqlDb, false);
        }
    }

    /**
     * Kind 3 send. It builds its payload inline and before the try block: a missing price table is
     * reported directly and returns without marking progress, and an exception while building
     * (JSONException, or NumberFormatException from an extra that is not a number) leaves this
     * method instead of reaching markError. The webId check runs inside the try, after
     * markProgress(true), so a table without a server id is first marked in progress and then
     * reported as an error.
     */
    private void sendTabPrecoVend() throws JSONException {
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        SQLiteDatabase sqlDb = db.getWritableDatabase();
        PriceTable priceTable = db.getPriceTable(PdfShareUtils.parseLong(this.keyValue));
        if (priceTable == null) {
            this.markError(sqlDb, Job.describeError(new Exception("Tabela de pre\u00e7o n\u00e3o existe")));
            return;
        }
        JobSyncHelper.createHelper();
        // Same item loading as the build methods of kinds 0 to 2: every job item of this job,
        // keyed by its id.
        for (JobItem item : JobSyncHelper.loadJobItems(this.jobId)) {
            this.itemsById.put(item.id, item);
        }
        JSONObject json = new JSONObject();
        json.put("idtabpreco_web", priceTable.webId);
        JSONArray list = new JSONArray();
        for (JobItem entry : (Collection<JobItem>) this.itemsById.values()) {
            if (entry.qTime > 0L) {
                continue;
            }
            JSONObject row = new JSONObject();
            row.put("_id", entry.id);
            row.put("action", entry.action);
            row.put("idtabprecovend_web", entry.extraWeb);
            Settings rec = db.findSellerPriceTable(Long.parseLong(entry.extra));
            if (rec == null) {
                continue;
            }
            // target is set before the seller checks, so an item skipped below for a missing
            // seller or a zero teamId is left out of the list but is still marked in progress and
            // given any error message.
            entry.target = rec;
            Salesperson fk = db.findVendedor(rec.installId);
            if (fk == null) {
                continue;
            }
            int idWeb = fk.teamId;
            if (idWeb == 0) {
                continue;
            }
            row.put("idvendedor_web", idWeb);
            list.put(row);
        }
        json.put("list", list);
        String payloadJson = json.toString();
        this.markProgress(sqlDb, true);
        try {
            if (priceTable.webId == 0) {
                throw new Exception("Tabela de pre\u00e7o n\u00e3o transmitida");
            }
            Uri.Builder uriBuilder = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target)
                    .baseUri()
                    .appendPath(this.typ.toLowerCase());
            uriBuilder.appendQueryParameter("sidjob", String.valueOf(this.sessionId))
                    .appendQueryParameter("l_time", String.valueOf(this.createdTime))
                    .appendQueryParameter("action", String.valueOf(this.idField));
            uriBuilder.appendQueryParameter("idat", String.valueOf(CompanyProfile.current().attachmentCount));
            String endpoint = uriBuilder.build().toString();
            String method = ApiClient.METHOD_POST;
            JSONObject resp = ApiClient.sendJsonRequest(endpoint, method, payloadJson);
            if (!SalesUtils.optBooleanField(resp)) {
                throw new Exception(SalesUtils.optStringOrEmpty(resp));
            }
            resp.toString();
            int color = PdfShareUtils.blueColor;
            this.startTime = SalesUtils.getLongOrZero(resp, "q_time");
            this.endTime = SalesUtils.getLongOrZero(resp, "r_time");
            JSONArray serverItems = SalesUtils.optJsonArray(resp);
            sqlDb.beginTransaction();
            try {
                for (int i = 0; i < serverItems.length(); ++i) {
                    JSONObject row = serverItems.getJSONObject(i);
                    long itemId = row.getLong("_id");
                    JobItem jobItem = (JobItem) this.itemsById.get(itemId);
                    if (jobItem != null) {
                        Settings rec = (Settings) jobItem.target;
                        if (rec != null) {
                            // EXC removes the local record through
                            // DatabaseHelper.deletePriceTable; other actions copy the server's
                            // idtabprecovend, idusuario and idtabpreco into columnOne, columnThree
                            // and columnTwo before saving.
                            if ("EXC".equals(jobItem.action)) {
                                DatabaseHelper.deletePriceTable(rec, sqlDb);
                            } else {
                                rec.columnOne = row.getInt("idtabprecovend");
                                rec.columnThree = row.getInt("idusuario");
                                rec.columnTwo = row.getInt("idtabpreco");
                                db.saveTabPrecoVend(rec, sqlDb);
                            }
                            ContentValues cv = new ContentValues();
                            cv.put("msg_transmitido_web", row.optString("msg_status", ""));
                            cv.put("transmitido_web", "TC");
                            cv.put("flag_sinc", "");
                            sqlDb.update("tabprecos_vend", cv, "idtabprecovend= ?", new String[]{jobItem.extra});
                            ContentValues jobItemCv = new ContentValues();
                            jobItemCv.put("q_time", this.startTime);
                            jobItemCv.put("msg_status", row.optString("msg_status", ""));
                            sqlDb.update("jobs_itens", jobItemCv, "_id= ?", new String[]{String.valueOf(jobItem.id)});
                            // extra holds the record's settingId as text (set in
                            // enqueueTabPrecoVend), so this notifies the same row markProgress and
                            // markError use.
                            long tableId = PdfShareUtils.parseLong(jobItem.extra);
                            SalesUris.syncTabPrecosVend(tableId);
                        }
                    }
                }
                if (this.startTime > 0L) {
                    ContentValues cv = new ContentValues();
                    cv.put("transmitido_web", "TP");
                    sqlDb.update("tabprecos", cv, "idtabpreco=?", new String[]{String.valueOf(priceTable.tableId)});
                }
                // The job and price table are stamped only when both "q_time" and "r_time" are
                // positive; the reply's row updates commit either way.
                if (this.startTime > 0L && this.endTime > 0L) {
                    ContentValues cv = new ContentValues();
                    cv.put("q_time", this.startTime);
                    cv.put("r_time", this.endTime);
                    cv.put("chequed", 0);
                    cv.put("msg_status", Constants.syncedStatus);
                    sqlDb.update("jobs", cv, "_id= ?", new String[]{String.valueOf(this.jobId)});
                    ContentValues priceCv = new ContentValues();
                    priceCv.put("transmitido_web", "TC");
                    priceCv.put("msg_transmitido_web", Constants.syncedStatus);
                    priceCv.put("flag_sinc", "");
                    sqlDb.update("tabprecos", priceCv, "idtabpreco= ?", new String[]{this.keyValue});
                }
                sqlDb.setTransactionSuccessful();
            } catch (Exception e) {
                throw new Exception(e);
            } finally {
                sqlDb.endTransaction();
            }
        } catch (Exception ex) {
            this.markError(sqlDb, Job.describeError(ex));
        } finally {
            this.markProgress(sqlDb, false);
        }
    }

    /**
     * Collects this job's stock transactions through a stock DialogHolder and returns
     * {"list":[...]} with one row per unacknowledged transaction whose product loads. Example: a
     * transaction with id 7, action "CAD", mode 2 and quantity 5 whose product has webId 123 gives
     * {"_id":7,"action":"CAD","modo":1,"qtde":5,"idmaterial_web":123}.
     */
    public JSONObject buildEstoqueJson(DatabaseHelper db) throws JSONException {
        DialogHolder holder = DialogHolder.createStockHolder();
        holder.dialog = this.jobId;
        holder.view = Boolean.TRUE;
        holder.picker = Boolean.TRUE;
        holder.loadItems();
        ArrayList entity = (ArrayList) holder.list;
        // With no list the build throws RuntimeException; sendEstoque catches it and records it
        // before any transaction is marked in progress.
        if (entity == null) {
            throw new RuntimeException("origem da chamada errada utilize metodo find.");
        }
        for (Object txObj : entity) {
            TxEstoque tx = (TxEstoque) txObj;
            // Keys are boxed from tx.id; they must match the boxed "_id" lookups in sendEstoque.
            this.itemsById.put(tx.id, tx);
        }
        JSONObject json = new JSONObject();
        JSONArray list = new JSONArray();
        for (Object txObj : this.itemsById.values()) {
            TxEstoque tx = (TxEstoque) txObj;
            // A transaction with a positive queueTime was already acknowledged by the server and is
            // not resent. It stays in itemsById, so markProgress and markError still touch its
            // row.
            if (tx.queueTime > 0L) {
                continue;
            }
            JSONObject row = new JSONObject();
            row.put("_id", tx.id);
            row.put("action", tx.action);
            int mode = tx.mode;
            int modeVal;
            if (mode == 1) {
                modeVal = 0;
            } else if (mode == 2) {
                modeVal = 1;
            } else {
                modeVal = 2;
            }
            row.put("modo", modeVal);
            row.put("qtde", tx.quantity);
            // The product lookup comes after the row is filled, so on a missing product the row is
            // dropped and tx.product is not set, which later makes sendEstoque ignore this id in
            // the reply.
            Product product = db.loadProduto(tx.materialId);
            if (product == null) {
                continue;
            }
            tx.product = product;
            row.put("idmaterial_web", product.webId);
            list.put(row);
        }
        json.put("list", list);
        return json;
    }

    /**
     * Loads this job's items into itemsById and returns {"idacesso_web":…,"list":[...]}, one row
     * per unacknowledged item whose access record loads; each such item gets that record as its
     * target.
     */
    public JSONObject buildAcessoSiteJson(DatabaseHelper db, SiteAccess access) throws JSONException {
        JobSyncHelper.createHelper();
        for (JobItem item : JobSyncHelper.loadJobItems(this.jobId)) {
            this.itemsById.put(item.id, item);
        }
        JSONObject json = new JSONObject();
        json.put("idacesso_web", access.webId);
        JSONArray list = new JSONArray();
        for (JobItem entry : (Collection<JobItem>) this.itemsById.values()) {
            // Items the server already acknowledged (qTime > 0) are not resent and keep a null
            // target, so markProgress and markError skip them.
            if (entry.qTime > 0L) {
                continue;
            }
            JSONObject row = new JSONObject();
            row.put("_id", entry.id);
            row.put("action", entry.action);
            row.put("idacessoitem_web", entry.extraWeb);
            // extra must parse as a long; Long.parseLong throws NumberFormatException
            // otherwise, which aborts building the whole payload.
            PendingRecord rec = db.loadAcessoItem(Long.parseLong(entry.extra));
            if (rec == null) {
                continue;
            }
            entry.target = rec;
            list.put(row);
        }
        json.put("list", list);
        return json;
    }

    /**
     * Same loading as buildAcessoSiteJson. A row is sent only if its wallet-company record loads
     * and its company has a nonzero idWeb, and each row adds idempresa_web, cod_sinc from label
     * and _rev from periodName.
     */
    public JSONObject buildCarteiraEmprJson(DatabaseHelper db, Wallet wallet) throws JSONException {
        JobSyncHelper.createHelper();
        for (JobItem item : JobSyncHelper.loadJobItems(this.jobId)) {
            this.itemsById.put(item.id, item);
        }
        JSONObject json = new JSONObject();
        json.put("idcarteira_web", wallet.webId);
        JSONArray list = new JSONArray();
        for (JobItem entry : (Collection<JobItem>) this.itemsById.values()) {
            if (entry.qTime > 0L) {
                continue;
            }
            JSONObject row = new JSONObject();
            row.put("_id", entry.id);
            row.put("action", entry.action);
            row.put("idcarteiraitem_web", entry.extraWeb);
            SaleSummary empr = db.findWalletCompany(Long.parseLong(entry.extra));
            if (empr == null) {
                continue;
            }
            // target is set before the company checks, so an item dropped for a missing company or
            // a zero idWeb still gets the markProgress and markError updates.
            entry.target = empr;
            Company empresa = db.getEmpresa(empr.totalSaved);
            if (empresa == null) {
                continue;
            }
            int idWeb = empresa.idWeb;
            if (idWeb == 0) {
                continue;
            }
            row.put("idempresa_web", idWeb);
            row.put("cod_sinc", empr.label);
            row.put("_rev", empr.periodName);
            list.put(row);
        }
        json.put("list", list);
        return json;
    }

    /**
     * Same pattern for price-table items: a row is sent only when the item and its product load
     * and the product's webId is nonzero, and it carries idmaterial_web, the item's cod_sinc and
     * _rev, and vlr_unit from its price.
     */
    public JSONObject buildTabPrecoItensJson(DatabaseHelper db, PriceTable priceTable) throws JSONException {
        JobSyncHelper.createHelper();
        for (JobItem item : JobSyncHelper.loadJobItems(this.jobId)) {
            this.itemsById.put(item.id, item);
        }
        JSONObject json = new JSONObject();
        json.put("idtabpreco_web", priceTable.webId);
        JSONArray list = new JSONArray();
        for (JobItem entry : (Collection<JobItem>) this.itemsById.values()) {
            if (entry.qTime > 0L) {
                continue;
            }
            JSONObject row = new JSONObject();
            row.put("_id", entry.id);
            row.put("action", entry.action);
            row.put("idtabprecoitem_web", entry.extraWeb);
            PriceTableItem tabItem = db.findPriceTableItem(Long.parseLong(entry.extra));
            if (tabItem == null) {
                continue;
            }
            // As in the other builds, target is set before the product checks, so an item skipped
            // for a missing product or a zero webId is still marked.
            entry.target = tabItem;
            Product product = db.loadProduto(tabItem.productId);
            if (product == null) {
                continue;
            }
            long webId = product.webId;
            if (webId == 0L) {
                continue;
            }
            row.put("idmaterial_web", webId);
            row.put("cod_sinc", tabItem.syncToken);
            row.put("_rev", tabItem.syncCode);
            row.put("vlr_unit", tabItem.price);
            list.put(row);
        }
        json.put("list", list);
        return json;
    }

    /**
     * Marks this run's rows in or out of progress: true sets progresso 1 and clears the jobs row's
     * msg_status, false sets progresso 0 and leaves messages alone, which is why the send methods
     * can call it after markError. Kinds 0 to 3 touch only items whose target the build step set;
     * the stock branch touches every transaction in itemsById, including acknowledged ones and
     * ones dropped for a missing product.
     */
    public final void markProgress(SQLiteDatabase sqlDb, boolean success) {
        switch (kind) {
            case 0: {
                if (success) {
                    sqlDb.update("jobs", OrderUtils.makeContentValues("msg_status", ""), "_id= ?", new String[]{String.valueOf(this.jobId)});
                }
                for (Iterator<JobItem> it = this.itemsById.values().iterator(); it.hasNext();) {
                    JobItem item = it.next();
                    PendingRecord rec = (PendingRecord) item.target;
                    if (rec != null) {
                        ContentValues cv = new ContentValues();
                        cv.put("progresso", success ? 1 : 0);
                        // Only kinds 0 and 1 also blank each item's msg_transmitido_web on
                        // success; kinds 2 and 3 change progresso alone.
                        if (success) {
                            cv.put("msg_transmitido_web", "");
                        }
                        sqlDb.update("acessos_site_itens", cv, "_id=?", new String[]{String.valueOf(rec.localId)});
                        long recId = rec.localId;
                        Uri baseUri = SalesUris.baseUri;
                        ContentResolver resolver = VMApp.currentApp.getApplicationContext().getContentResolver();
                        ConditionList.notifyChange(recId, SalesUris.acessosSiteItensUri.buildUpon(), resolver, null);
                    }
                }
                break;
            }
            case 1: {
                if (success) {
                    sqlDb.update("jobs", OrderUtils.makeContentValues("msg_status", ""), "_id= ?", new String[]{String.valueOf(this.jobId)});
                }
                for (Iterator<JobItem> it = this.itemsById.values().iterator(); it.hasNext();) {
                    JobItem item = it.next();
                    SaleSummary empr = (SaleSummary) item.target;
                    if (empr != null) {
                        ContentValues cv = new ContentValues();
                        cv.put("progresso", success ? 1 : 0);
                        if (success) {
                            cv.put("msg_transmitido_web", "");
                        }
                        sqlDb.update("carteiras_empr", cv, "idcarteiraitem=?", new String[]{String.valueOf(empr.totalIncome)});
                        SalesUris.syncCarteirasEmpresas(empr.totalIncome);
                    }
                }
                break;
            }
            case 2: {
                if (success) {
                    sqlDb.update("jobs", OrderUtils.makeContentValues("msg_status", ""), "_id= ?", new String[]{String.valueOf(this.jobId)});
                }
                for (Iterator<JobItem> it = this.itemsById.values().iterator(); it.hasNext();) {
                    JobItem item = it.next();
                    PriceTableItem tabItem = (PriceTableItem) item.target;
                    if (tabItem != null) {
                        ContentValues cv = new ContentValues();
                        cv.put("progresso", success ? 1 : 0);
                        sqlDb.update("tabprecos_itens", cv, "idtabprecoitem=?", new String[]{String.valueOf(tabItem.tableId)});
                        SalesUris.syncTabPrecosItensProdutos(tabItem.tableId);
                    }
                }
                break;
            }
            case 3: {
                if (success) {
                    sqlDb.update("jobs", OrderUtils.makeContentValues("msg_status", ""), "_id= ?", new String[]{String.valueOf(this.jobId)});
                }
                for (Iterator<JobItem> it = this.itemsById.values().iterator(); it.hasNext();) {
                    JobItem item = it.next();
                    Settings rec = (Settings) item.target;
                    if (rec != null) {
                        ContentValues cv = new ContentValues();
                        cv.put("progresso", success ? 1 : 0);
                        sqlDb.update("tabprecos_vend", cv, "idtabprecovend=?", new String[]{String.valueOf(rec.settingId)});
                        SalesUris.syncTabPrecosVend(rec.settingId);
                    }
                }
                break;
            }
            default: {
                // Only the stock branch writes progresso on the jobs row itself, and only when
                // success is true.
                if (success) {
                    ContentValues cv = new ContentValues();
                    cv.put("progresso", 1);
                    cv.put("msg_status", "");
                    sqlDb.update("jobs", cv, "_id= ?", new String[]{String.valueOf(this.jobId)});
                }
                for (Iterator<TxEstoque> it = this.itemsById.values().iterator(); it.hasNext();) {
                    TxEstoque tx = it.next();
                    ContentValues cv = new ContentValues();
                    cv.put("progresso", success ? 1 : 0);
                    if (success) {
                        cv.put("msg_status", "");
                    }
                    sqlDb.update("tx_estoque", cv, "_id=?", new String[]{String.valueOf(tx.id)});
                }
                // One notification per call for the job's transaction list, made even when
                // itemsById is empty.
                SalesUris.syncJobsTxEstoque(this.jobId);
                break;
            }
        }
    }

    /**
     * Stores the message on the jobs row and, with progresso 0, on each row markProgress would
     * touch for the same kind. Kinds 2 and 3 pass the item message through
     * PdfShareUtils.truncate(255, …); kinds 0, 1 and stock store it as given.
     */
    public final void markError(SQLiteDatabase sqlDb, String message) {
        switch (kind) {
            case 0: {
                sqlDb.update("jobs", OrderUtils.makeContentValues("msg_status", message), "_id= ?", new String[]{String.valueOf(this.jobId)});
                for (Iterator<JobItem> it = this.itemsById.values().iterator(); it.hasNext();) {
                    JobItem item = it.next();
                    PendingRecord rec = (PendingRecord) item.target;
                    if (rec != null) {
                        ContentValues cv = new ContentValues();
                        cv.put("progresso", 0);
                        cv.put("msg_transmitido_web", message);
                        sqlDb.update("acessos_site_itens", cv, "_id=?", new String[]{String.valueOf(rec.localId)});
                        SalesUris.syncTabPrecosVend(rec.localId);
                    }
                }
                break;
            }
            case 1: {
                sqlDb.update("jobs", OrderUtils.makeContentValues("msg_status", message), "_id= ?", new String[]{String.valueOf(this.jobId)});
                for (Iterator<JobItem> it = this.itemsById.values().iterator(); it.hasNext();) {
                    JobItem item = it.next();
                    SaleSummary empr = (SaleSummary) item.target;
                    if (empr != null) {
                        ContentValues cv = new ContentValues();
                        cv.put("progresso", 0);
                        cv.put("msg_transmitido_web", message);
                        sqlDb.update("carteiras_empr", cv, "idcarteiraitem=?", new String[]{String.valueOf(empr.totalIncome)});
                        SalesUris.syncTabPrecosVend(empr.totalIncome);
                    }
                }
                break;
            }
            case 2: {
                sqlDb.update("jobs", OrderUtils.makeContentValues("msg_status", message), "_id= ?", new String[]{String.valueOf(this.jobId)});
                for (Iterator<JobItem> it = this.itemsById.values().iterator(); it.hasNext();) {
                    JobItem item = it.next();
                    PriceTableItem tabItem = (PriceTableItem) item.target;
                    if (tabItem != null) {
                        ContentValues cv = new ContentValues();
                        cv.put("progresso", 0);
                        cv.put("msg_transmitido_web", PdfShareUtils.truncate(255, message));
                        sqlDb.update("tabprecos_itens", cv, "idtabprecoitem=?", new String[]{String.valueOf(tabItem.tableId)});
                        SalesUris.syncTabPrecosVend(tabItem.tableId);
                    }
                }
                break;
            }
            case 3: {
                sqlDb.update("jobs", OrderUtils.makeContentValues("msg_status", message), "_id= ?", new String[]{String.valueOf(this.jobId)});
                for (Iterator<JobItem> it = this.itemsById.values().iterator(); it.hasNext();) {
                    JobItem item = it.next();
                    Settings rec = (Settings) item.target;
                    if (rec != null) {
                        ContentValues cv = new ContentValues();
                        cv.put("progresso", 0);
                        cv.put("msg_transmitido_web", PdfShareUtils.truncate(255, message));
                        sqlDb.update("tabprecos_vend", cv, "idtabprecovend=?", new String[]{String.valueOf(rec.settingId)});
                        SalesUris.syncTabPrecosVend(rec.settingId);
                    }
                }
                break;
            }
            default: {
                sqlDb.update("jobs", OrderUtils.makeContentValues("msg_status", message), "_id= ?", new String[]{String.valueOf(this.jobId)});
                // Every stock transaction in itemsById receives the message, acknowledged or not.
                for (Iterator<TxEstoque> it = this.itemsById.values().iterator(); it.hasNext();) {
                    TxEstoque tx = it.next();
                    ContentValues cv = new ContentValues();
                    cv.put("progresso", 0);
                    cv.put("msg_status", message);
                    sqlDb.update("tx_estoque", cv, "_id=?", new String[]{String.valueOf(tx.id)});
                }
                SalesUris.syncJobsTxEstoque(this.jobId);
                break;
            }
        }
    }

    /**
     * Queues a batch of stock transactions under this job. An empty list or disabled sync returns
     * without writing anything. Otherwise the job gets a fresh session UUID, action "CAD" and a
     * keyValue of "Estoque lote " plus the current milliseconds, and the job row and all
     * transactions are written in one transaction; a rejected transaction rolls back the job and
     * every earlier one.
     */
    public void enqueueEstoque(ArrayList list) {
        int color = PdfShareUtils.blueColor;
        if (list.isEmpty()) {
            return;
        }
        ApiSettings settings = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings;
        if (!SqlBuilder.isSyncEnabled(settings)) {
            return;
        }
        this.fillContext(((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings);
        this.sessionId = PdfShareUtils.randomUuid();
        this.idField = "CAD";
        this.keyValue = "Estoque lote " + System.currentTimeMillis();
        if (TextUtils.isEmpty(this.idField)) {
            throw new RuntimeException("Job pai sem action");
        }
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        SQLiteDatabase sqlDb = db.getWritableDatabase();
        try {
            sqlDb.beginTransaction();
            // The job is saved before its transactions, which each copy this.jobId into their
            // job_id.
            JobSyncHelper.saveJob(this, sqlDb);
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                TxEstoque item = (TxEstoque) iterator.next();
                // Because mode 1 is rejected here, transactions queued this way are stored by
                // saveTxEstoque with modo 1 or 2, never 0.
                if (item.mode == 1) {
                    throw new RuntimeException("Erro TxEstoque.modo nenhum invalido");
                }
                if (item.materialId == 0L) {
                    throw new RuntimeException("Erro TxEstoque.idmaterial 0 invalido");
                }
                item.jobId = this.jobId;
                SyncJob.saveTxEstoque(item, sqlDb);
            }
            sqlDb.setTransactionSuccessful();
        } finally {
            sqlDb.endTransaction();
        }
        // Runs after endTransaction, so it is skipped whenever validation throws.
        SalesUris.syncJobsTxEstoque(this.jobId);
    }

    /**
     * Queues wallet-company edits of one wallet as a CAD_CARTEIRA_EMPR job and returns its jobId,
     * or 0 for an empty list or disabled sync. Only the first item is validated against the
     * wallet; every item is then saved with colorHex "TP" and notes set to the action, and gets
     * one job item whose extra is its totalIncome and extraWeb its monthStart. The job items and
     * the wallet's "TP" status commit together, and BackgroundTask(18) is posted afterwards.
     */
    public static long enqueueCarteiraEmpr(Wallet wallet, List items, String action) throws Exception {
        int color = PdfShareUtils.blueColor;
        if (items.isEmpty()) {
            return 0L;
        }
        ApiSettings settings = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings;
        if (!SqlBuilder.isSyncEnabled(settings)) {
            return 0L;
        }
        SaleSummary first = (SaleSummary) items.get(0);
        long walletId = first.totalExpense;
        // The id match is checked before positivity, so the walletId <= 0 check fails only when
        // wallet.id is itself 0 or less and matches; for example wallet.id 0 with totalExpense 0
        // passes here and fails below.
        if (walletId != wallet.id) {
            throw new AssertionError("Job CarteiraEmpr idcarteira invalido.");
        }
        long company = first.totalSaved;
        if (company <= 0L) {
            throw new AssertionError("Job CarteiraEmpr idempresa invalido.");
        }
        if (walletId <= 0L) {
            throw new AssertionError("Job CarteiraEmpr idcarteira invalido.");
        }
        Job job = Job.newJob("CAD_CARTEIRA_EMPR");
        job.fillContext(((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings);
        job.idField = action;
        job.keyValue = String.valueOf(wallet.id);
        job.extra = String.valueOf(wallet.webId);
        job.items = new ArrayList();
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        SQLiteDatabase sqlDb = db.getWritableDatabase();
        try {
            sqlDb.beginTransaction();
            for (Object entryObj : items) {
                SaleSummary entry = (SaleSummary) entryObj;
                entry.colorHex = "TP";
                entry.notes = action;
                db.saveCarteiraEmpr(entry, sqlDb);
                JobItem jobItem = new JobItem();
                jobItem.action = action;
                jobItem.extra = String.valueOf(entry.totalIncome);
                jobItem.extraWeb = String.valueOf(entry.monthStart);
                Company empresa = db.getEmpresa(entry.totalSaved);
                // A missing company throws a checked Exception that leaves the transaction
                // unmarked, so every save in this loop rolls back; notifications already sent for
                // earlier entries stay sent.
                if (empresa == null) {
                    throw new Exception("Cliente da carteira invalido.");
                }
                jobItem.desc = "Cliente " + empresa.fantasyOrName() + ", Carteira " + wallet.walletName;
                job.items.add(jobItem);
                long pid = entry.totalIncome;
                Uri baseUri = SalesUris.baseUri;
                VMApp.currentApp.getApplicationContext().getContentResolver()
                        .notifyChange(SalesUris.carteirasEmprUri.buildUpon().appendPath(String.valueOf(pid)).build(), null);
            }
            // The job items are written only after the loop, in one call inside the same
            // transaction.
            JobSyncHelper.saveJobItems(job, sqlDb);
            ContentValues cv = new ContentValues();
            cv.put("transmitido_web", "TP");
            sqlDb.update("carteiras", cv, "idcarteira=?", new String[]{String.valueOf(wallet.id)});
            sqlDb.setTransactionSuccessful();
        } finally {
            sqlDb.endTransaction();
        }
        // Posted only after the commit; any exception above skips it.
        BackgroundTask task = new BackgroundTask(18);
        PdfShareUtils.postRunnable(task);
        return job.jobId;
    }

    /**
     * Queues price-table item edits as a CAD_TAB_PRECO_ITENS job and returns its jobId, or 0 when
     * sync is disabled or the list is empty. Items without a sync token get a new UUID written
     * straight through updateCodSinc, outside the later transaction, so those tokens stay stored
     * even if the job's transaction rolls back. The table is then marked "TP" with flag_sinc set
     * to the action, and BackgroundTask(21) is posted.
     */
    public static long enqueueTabPrecoItens(PriceTable priceTable, List items, String action) {
        int color = PdfShareUtils.blueColor;
        ApiSettings settings = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings;
        if (!SqlBuilder.isSyncEnabled(settings)) {
            return 0L;
        }
        if (items.isEmpty()) {
            return 0L;
        }
        // Only the first item's product and table ids are checked.
        PriceTableItem stub = (PriceTableItem) items.get(0);
        if (stub.productId <= 0L) {
            throw new AssertionError("Job tabprecoitens idmaterial invalido.");
        }
        if (stub.priceTableId <= 0L) {
            throw new AssertionError("Job tabprecoitens idtabpreco invalido.");
        }
        for (Object itemObj : items) {
            PriceTableItem item = (PriceTableItem) itemObj;
            String token = item.syncToken;
            if (token.isEmpty()) {
                String newToken = PdfShareUtils.randomUuid();
                item.syncToken = newToken;
                DatabaseHelper db = DatabaseHelper.getDefaultInstance();
                db.updateCodSinc(item.tableId, "tabprecos_itens", "idtabprecoitem", newToken);
            }
        }
        Job job = Job.newJob("CAD_TAB_PRECO_ITENS");
        job.fillContext(((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings);
        job.idField = action;
        job.keyValue = String.valueOf(priceTable.tableId);
        job.extra = String.valueOf(priceTable.webId);
        job.items = new ArrayList();
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        SQLiteDatabase sqlDb = db.getWritableDatabase();
        try {
            sqlDb.beginTransaction();
            for (Object itemObj : items) {
                PriceTableItem item = (PriceTableItem) itemObj;
                item.lastToken = action;
                db.savePriceTableItem(item, sqlDb);
                JobItem jobItem = new JobItem();
                jobItem.action = action;
                // extra is the item's tableId, which the send step uses as the idtabprecoitem key;
                // extraWeb is itemId, which a successful send fills from the server's
                // idtabprecoitem.
                jobItem.extra = String.valueOf(item.tableId);
                jobItem.extraWeb = String.valueOf(item.itemId);
                jobItem.desc = "Produto " + item.productId;
                job.items.add(jobItem);
                long tableId = item.tableId;
                SalesUris.syncTabPrecosItensProdutos(tableId);
            }
            JobSyncHelper.saveJobItems(job, sqlDb);
            ContentValues cv = new ContentValues();
            cv.put("transmitido_web", "TP");
            cv.put("flag_sinc", action);
            sqlDb.update("tabprecos", cv, "idtabpreco=?", new String[]{String.valueOf(priceTable.tableId)});
            sqlDb.setTransactionSuccessful();
        } finally {
            sqlDb.endTransaction();
        }
        BackgroundTask task = new BackgroundTask(21);
        PdfShareUtils.postRunnable(task);
        return job.jobId;
    }

    /**
     * Queues seller price-table links as a CAD_TAB_PRECO_VEND job, returning its jobId or 0 for an
     * empty list or disabled sync. Each item is saved with salesRepName "TP" and sessionKey set to
     * the action, and its job item keeps settingId as extra and columnOne as extraWeb; a missing
     * seller throws and rolls back the batch. After the commit BackgroundTask(22) is posted.
     */
    public static long enqueueTabPrecoVend(PriceTable priceTable, List items, String action) throws Exception {
        int color = PdfShareUtils.blueColor;
        if (items.isEmpty()) {
            return 0L;
        }
        ApiSettings settings = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings;
        if (!SqlBuilder.isSyncEnabled(settings)) {
            return 0L;
        }
        Settings stub = (Settings) items.get(0);
        long tableId = stub.priceTableId;
        // Same order as enqueueCarteiraEmpr: the first item's table must equal the given table
        // before the positivity checks run.
        if (tableId != priceTable.tableId) {
            throw new AssertionError("Job TabPrecoVend idtabpreco invalido.");
        }
        long installId = stub.installId;
        if (installId <= 0L) {
            throw new AssertionError("Job TabPrecoVend idvendedor invalido.");
        }
        if (tableId <= 0L) {
            throw new AssertionError("Job TabPrecoVend idtabpreco invalido.");
        }
        Job job = Job.newJob("CAD_TAB_PRECO_VEND");
        job.fillContext(((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings);
        job.idField = action;
        job.keyValue = String.valueOf(priceTable.tableId);
        job.extra = String.valueOf(priceTable.webId);
        job.items = new ArrayList();
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        SQLiteDatabase sqlDb = db.getWritableDatabase();
        try {
            sqlDb.beginTransaction();
            for (Object itemObj : items) {
                Settings item = (Settings) itemObj;
                item.salesRepName = "TP";
                item.sessionKey = action;
                db.saveTabPrecoVend(item, sqlDb);
                JobItem jobItem = new JobItem();
                jobItem.action = action;
                jobItem.extra = String.valueOf(item.settingId);
                jobItem.extraWeb = String.valueOf(item.columnOne);
                Salesperson vendedor = db.findVendedor(item.installId);
                if (vendedor == null) {
                    throw new Exception("Vendedor invalido.");
                }
                jobItem.desc = "Vendedor " + vendedor.getNameOrDefault() + ", Tabela pre\u00e7o " + priceTable.tableName;
                job.items.add(jobItem);
                long tId = item.settingId;
                SalesUris.syncTabPrecosVend(tId);
            }
            JobSyncHelper.saveJobItems(job, sqlDb);
            ContentValues cv = new ContentValues();
            cv.put("transmitido_web", "TP");
            sqlDb.update("tabprecos", cv, "idtabpreco=?", new String[]{String.valueOf(priceTable.tableId)});
            sqlDb.setTransactionSuccessful();
        } finally {
            sqlDb.endTransaction();
        }
        BackgroundTask task = new BackgroundTask(22);
        PdfShareUtils.postRunnable(task);
        return job.jobId;
    }

    /**
     * Table holding the job's items for each kind, matching the tables the send and mark methods
     * update; the stock kind uses whatever Job returns.
     */
    @Override
    public String getTableName() {
        switch (kind) {
            case 0: return "acessos_site_itens";
            case 1: return "carteiras_empr";
            case 2: return "tabprecos_itens";
            case 3: return "tabprecos_vend";
            default: return super.getTableName();
        }
    }

    /**
     * Key column paired with getTableName; each value is the column the send and mark methods use
     * in their WHERE clauses for that kind, so both switches and those updates must stay aligned.
     */
    @Override
    public String getKeyColumn() {
        switch (kind) {
            case 0: return "_id";
            case 1: return "idcarteiraitem";
            case 2: return "idtabprecoitem";
            case 3: return "idtabprecovend";
            default: return super.getKeyColumn();
        }
    }
}
