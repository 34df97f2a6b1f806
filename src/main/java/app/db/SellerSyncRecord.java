/*
 * Queues seller-change jobs of type CAD_VENDEDOR and later carries them out against the server.
 * The static setAccess, setActive and setPortfolio methods mark the seller row in vendedores with
 * the pending action and transmit state TP. They then save a job whose idField holds that action,
 * lastId the seller id, and message and extra the local and web ids involved. When the job runs,
 * onComplete switches on idField to a per-action routine that POSTs JSON to the base URI plus the
 * lower-cased job type. A response with both q_time and r_time gets written to the jobs row and
 * the seller row in one transaction; failures are stored through resetProgress.
 */
package app.db;

import app.dialog.ConfirmDialogBuilder;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;


import app.report.OrderUtils;
import app.report.SyncJobList;

import app.sync.ApiSettings;
import app.sync.JobSyncHelper;

import app.sync2.ApiClient;
import app.sync2.SalesUris;

import app.ui2.Constants;
import app.ui2.SalesUtils;

import app.util.SqlBuilder;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import org.json.JSONObject;

/**
 * Job subclass bound to the vendedores table. The factories below cast the result of
 * Job.newJob("CAD_VENDEDOR") to this class, so that type must produce a SellerSyncRecord or the
 * cast throws ClassCastException.
 */
public final class SellerSyncRecord extends Job {
    // Queues a SET_ACESSO job for the seller, or returns the pending one that has not been sent yet.
    public static long setAccess(SiteAccess siteAccess, Salesperson salesperson) {
        // The log level is captured before anything else so the finally block can put it back. The
        // early returns below happen before the try, so they skip that restore.
        int previousLogLevel = AppSettings.logLevel;
        // When sync is not enabled for the current settings, nothing is written and 0 is returned
        // in place of a job id.
        if (!SqlBuilder.isEnabled(((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings)) {
            return 0;
        }

        SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getReadableDatabase();
        String action = "SET_ACESSO";
        // An earlier job for the same seller and action is reused only while its startTime is
        // still 0; the sync routines here only set it from a positive server q_time. Example: the
        // lookup gives 57 and job 57 has startTime 0, so 57 is returned and no row changes. If job
        // 57 had startTime 1700, the code falls through and queues a new job.
        long jobId = JobSyncHelper.findSellerCadJobId(db, salesperson.salespersonId, action);
        if (jobId > 0) {
            Job job = SyncJobList.findJob(jobId);
            // A found id whose job can no longer be loaded yields 0 rather than a new job.
            if (job == null) {
                return 0;
            }
            if (job.startTime == 0) {
                return jobId;
            }
        }

        // The seller mark and saving the job share one transaction, so if saveJob throws,
        // endTransaction rolls back the TP and flag_sinc change as well.
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("flag_sinc", action);
            values.put("transmitido_web", "TP");
            db.update("vendedores", values, "idvendedor=?", new String[]{String.valueOf(salesperson.salespersonId)});
            // The passed Salesperson gets the action in its region field. In the database only
            // flag_sinc holds it.
            salesperson.region = action;

            // Every seller action uses the job type CAD_VENDEDOR. The action itself travels in
            // idField, which onComplete switches on.
            SellerSyncRecord record = (SellerSyncRecord) Job.newJob("CAD_VENDEDOR");
            record.fillContext(((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings);
            record.idField = action;
            record.rowCount = 20;
            // lastId carries the seller id that each sync routine reloads with findVendedor and
            // uses in its idvendedor=? filter; keyValue holds the same id as text.
            record.keyValue = String.valueOf(record.lastId = salesperson.salespersonId);
            // message keeps the local access id and extra its web id. The SET_ACESSO branch of
            // onComplete sends extra to the server as idacesso, and after success stores message
            // in idacesso and extra in idacesso_web.
            record.message = String.valueOf(siteAccess.idAccess);
            record.extra = String.valueOf(siteAccess.webId);
            JobSyncHelper.saveJob(record, db);
            db.setTransactionSuccessful();
            return record.jobId;
        } finally {
            db.endTransaction();
            // Runs on commit, rollback or exception alike, restoring the level read at entry.
            AppSettings.getInstance().setLogLevel(previousLogLevel);
        }
    }

    // Queues a SET_ATIVO job for the seller, or returns the pending one that has not been sent yet.
    public static long setActive(SQLiteDatabase db, Salesperson salesperson) throws Exception {
        // A seller that is both a manager and has the special privilege cannot be deactivated. The
        // method throws with the localized message before it checks sync settings or touches the
        // table.
        if (salesperson.isManager() && salesperson.hasSpecialPrivilege()) {
            Context appContext = VMApp.context;
            String message = appContext.getString(R.string.gerente_padrao_nao_pode_ser_inativado);
            throw new Exception(message);
        }
        if (!SqlBuilder.isEnabled(((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings)) {
            return 0;
        }
        String action = "SET_ATIVO";
        // Same reuse rule as setAccess: a found job is returned while its startTime is 0, and a
        // missing job gives 0.
        long jobId = JobSyncHelper.findSellerCadJobId(db, salesperson.salespersonId, action);
        if (jobId > 0) {
            Job job = SyncJobList.findJob(jobId);
            if (job == null) {
                return 0;
            }
            if (job.startTime == 0) {
                return jobId;
            }
        }
        ContentValues values = OrderUtils.makeContentValues("flag_sinc", action);
        values.put("transmitido_web", "TP");
        String id = "idvendedor";
        db.update("vendedores", values, id + "=?", new String[]{String.valueOf(salesperson.salespersonId)});
        salesperson.region = action;

        SellerSyncRecord record = (SellerSyncRecord) Job.newJob("CAD_VENDEDOR");
        record.fillContext(((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings);
        record.idField = action;
        record.rowCount = 20;
        record.keyValue = String.valueOf(record.lastId = salesperson.salespersonId);
        JobSyncHelper.saveJob(record, db);
        AppSettings.getInstance().setLogLevel(AppSettings.logLevel);
        return record.jobId;
    }

    // Queues a SET_CARTEIRA job for the seller, or returns the pending one that has not been sent yet.
    public static long setPortfolio(Wallet wallet, Salesperson salesperson) {
        int previousLogLevel = AppSettings.logLevel;
        if (!SqlBuilder.isEnabled(((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings)) {
            return 0;
        }

        SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getReadableDatabase();
        String action = "SET_CARTEIRA";
        long jobId = JobSyncHelper.findSellerCadJobId(db, salesperson.salespersonId, action);
        if (jobId > 0) {
            Job job = SyncJobList.findJob(jobId);
            if (job == null) {
                return 0;
            }
            if (job.startTime == 0) {
                return jobId;
            }
        }

        // As in setAccess, the seller mark and the saved job commit or roll back together.
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("flag_sinc", action);
            values.put("transmitido_web", "TP");
            db.update("vendedores", values, "idvendedor=?", new String[]{String.valueOf(salesperson.salespersonId)});
            salesperson.region = action;

            SellerSyncRecord record = (SellerSyncRecord) Job.newJob("CAD_VENDEDOR");
            record.fillContext(((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings);
            record.idField = action;
            record.rowCount = 20;
            record.keyValue = String.valueOf(record.lastId = salesperson.salespersonId);
            // message holds the wallet's local id and extra its web id. syncPortfolio sends extra
            // as idcarteira_web, and on success writes message to idcarteira and extra to
            // idcarteira_web.
            record.message = String.valueOf(wallet.id);
            record.extra = String.valueOf(wallet.webId);
            JobSyncHelper.saveJob(record, db);
            db.setTransactionSuccessful();
            return record.jobId;
        } finally {
            db.endTransaction();
            AppSettings.getInstance().setLogLevel(previousLogLevel);
        }
    }

    @Override
    public final String getTableName() {
        return "vendedores";
    }

    @Override
    public final String getKeyColumn() {
        return "idvendedor";
    }

    // Sends the pending seller action to the server and applies the result locally.
    @Override
    public final void onComplete() {
        // An empty action becomes CAD, which matches none of the cases below, so such a job does
        // nothing in onComplete.
        if (TextUtils.isEmpty(idField)) {
            idField = "CAD";
        }
        // Any idField not listed here is ignored, since the switch has no default. CAD_VEND and
        // UPD_VEND both go to syncCreate, which posts the full seller map.
        switch (idField){
            case "SET_CARTEIRA":
                syncPortfolio();
                break;
            case "CAD_VEND":
            case "UPD_VEND":
                syncCreate();
                break;
            case "BLO_VEND":
                syncBlock();
                break;
            case "EXC_VEND":
                syncDelete();
                break;
            // Handled inline. Unlike most of the routines, this branch does not call
            // Salesperson.reset and load afterwards; it ends with SalesUris.syncVendedores
            // instead.
            case "SET_ACESSO": {
                DatabaseHelper databaseHandler = DatabaseHelper.getDefaultInstance();
                Salesperson salesperson = databaseHandler.findVendedor(lastId);
                // A missing seller ends the job before progress is marked. No error is recorded
                // and SalesUris.syncVendedores is not called. The other actions throw instead, so
                // the error is stored through resetProgress.
                if (salesperson == null) {
                    return;
                }
                // Progress is marked only after the seller is found. From here on, the finally
                // block always calls updateProgress(db, false).
                SQLiteDatabase db = databaseHandler.getWritableDatabase();
                updateProgress(db, true);
                try {
                    // The request URI is the base URI plus the lower-cased job type as a path
                    // segment, with the session id, the job's creation time and the action as
                    // query parameters. Each routine below builds it the same way.
                    Uri uri = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).baseUriBuilder()
                            .appendPath(typ.toLowerCase())
                            .appendQueryParameter("sidjob", String.valueOf(sessionId))
                            .appendQueryParameter("l_time", String.valueOf(createdTime))
                            .appendQueryParameter("action", String.valueOf(idField)).build();
                    String queryString = uri.toString();
                    JSONObject jsonBody = new JSONObject();
                    // The server addresses the seller by teamId, not by the local lastId. idacesso
                    // carries the web access id kept in extra.
                    jsonBody.put("id", salesperson.teamId);
                    jsonBody.put("idacesso", extra);
                    JSONObject jsonResponse = ApiClient.sendJsonRequest(queryString, ApiClient.METHOD_POST, jsonBody.toString());
                    // A response whose success flag is not set becomes an exception carrying the
                    // server's message. The outer catch stores it through resetProgress.
                    if (!SalesUtils.optBooleanField(jsonResponse)) {
                        String errorMessage = SalesUtils.optStringOrEmpty(jsonResponse);
                        throw new Exception(errorMessage);
                    }
                    String responseText = jsonResponse.toString();
                    int logLevel = AppSettings.logLevel;
                    // startTime and endTime are the job's own fields, filled here from q_time and
                    // r_time in the response.
                    startTime = SalesUtils.getLongOrZero(jsonResponse, "q_time");
                    endTime = SalesUtils.getLongOrZero(jsonResponse, "r_time");
                    JSONObject jsonData = SalesUtils.optJsonObject(jsonResponse);
                    // A positive q_time on its own only re-marks the seller as TP, outside any
                    // transaction. Example: q_time 1200 with r_time 0 leaves the row at TP, writes
                    // nothing to jobs and records no error.
                    if (startTime > 0) {
                        ContentValues values = new ContentValues();
                        values.put("transmitido_web", "TP");
                        db.update("vendedores",
                                values, "idvendedor=?",
                                new String[]{String.valueOf(lastId)});
                    }
                    // Only when both times are positive are the job row and the seller row
                    // updated. A failure in either update is rethrown wrapped; endTransaction then
                    // rolls both back, and the outer catch records the error.
                    if (startTime > 0 && endTime > 0) {
                        db.beginTransaction();
                        try {
                            ContentValues values = new ContentValues();
                            values.put("q_time", startTime);
                            values.put("r_time", endTime);
                            values.put("chequed", 0);
                            values.put("msg_status", Constants.OK);
                            String whereClause = BaseColumns._ID + "= ?";
                            db.update("jobs",
                                    values, whereClause,
                                    new String[]{String.valueOf(jobId)});
                            values = new ContentValues();
                            // bloqueio comes from the response data. The access ids come from the
                            // job itself, and flag_sinc is emptied, clearing the mark set when the
                            // job was queued.
                            values.put("bloqueio", SalesUtils.getStringOrEmpty(jsonData, "bloqueio"));
                            values.put("transmitido_web", "TC");
                            values.put("flag_sinc", "");
                            values.put("msg_transmitido_web", Constants.OK);
                            values.put("idacesso", message);
                            values.put("idacesso_web", extra);
                            db.update("vendedores",
                                    values, "idvendedor=?",
                                    new String[]{String.valueOf(lastId)});
                            db.setTransactionSuccessful();
                        } catch (Exception ex) {
                            throw new Exception(ex);
                        } finally {
                            db.endTransaction();
                        }
                    }
                } catch (Exception e) {
                    // Errors are stored on the job rather than thrown, so the code after this try
                    // still runs.
                    resetProgress(db, describeError(e));
                } finally {
                    updateProgress(db, false);
                }
                // Runs after every path past the seller check, whether the request succeeded or
                // failed.
                SalesUris.syncVendedores(lastId);
                break;
            }
            case "SET_ATIVO":
                syncActivation();
                break;
            // Follows the syncActivation flow, including the lone-manager guard, but sends and
            // stores grupo_comp.
            case "SET_GRUPO_COMPART": {
                DatabaseHelper databaseHandler = DatabaseHelper.getDefaultInstance();
                SQLiteDatabase db = databaseHandler.getWritableDatabase();
                try {
                    // Here the progress mark comes first, so a missing seller still goes through
                    // resetProgress and the finally block.
                    updateProgress(db, true);
                    Salesperson salesperson = databaseHandler.findVendedor(lastId);
                    if (salesperson == null) {
                        throw new Exception("Cadastro não existe");
                    }
                    // The guard applies only to an active seller. An active manager is refused
                    // when hasFlaggedInCurrentGroup is false and countManagers returns exactly 1;
                    // with 2 managers the request goes ahead.
                    if (salesperson.isActive()) {
                        if (salesperson.isManager() && !Salesperson.hasFlaggedInCurrentGroup() && Salesperson.countManagers() == 1) {
                            throw new Exception("Não é possivel inativar o unico gerente existente");
                        }
                    }
                    Uri uri = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).baseUriBuilder()
                            .appendPath(typ.toLowerCase())
                            .appendQueryParameter("sidjob", String.valueOf(sessionId))
                            .appendQueryParameter("l_time", String.valueOf(createdTime))
                            .appendQueryParameter("action", String.valueOf(idField)).build();
                    String queryString = uri.toString();
                    JSONObject jsonBody = new JSONObject();
                    jsonBody.put("id", salesperson.teamId);
                    // grupo_comp is sent from the local seller, and on success the column is
                    // overwritten with the value in the response data.
                    jsonBody.put("grupo_comp", salesperson.groupComposition);
                    JSONObject jsonResponse = ApiClient.sendJsonRequest(queryString, ApiClient.METHOD_POST, jsonBody.toString());
                    if (!SalesUtils.optBooleanField(jsonResponse)) {
                        String message = SalesUtils.optStringOrEmpty(jsonResponse);
                        throw new Exception(message);
                    }
                    String responseText = jsonResponse.toString();
                    int logLevel = AppSettings.logLevel;
                    startTime = SalesUtils.getLongOrZero(jsonResponse, "q_time");
                    endTime = SalesUtils.getLongOrZero(jsonResponse, "r_time");
                    JSONObject jsonData = SalesUtils.optJsonObject(jsonResponse);
                    if (startTime > 0) {
                        ContentValues values = new ContentValues();
                        values.put("transmitido_web", "TP");
                        String whereClause = "idvendedor=?";
                        db.update("vendedores",
                                values, whereClause,
                                new String[]{String.valueOf(lastId)});
                    }
                    if (startTime > 0 && endTime > 0) {
                        db.beginTransaction();
                        try {
                            ContentValues values = new ContentValues();
                            values.put("q_time", startTime);
                            values.put("r_time", endTime);
                            values.put("chequed", 0);
                            // This action, like SET_ATIVO, writes empty msg_status and
                            // msg_transmitido_web, where the other actions write Constants.OK.
                            values.put("msg_status", "");
                            String whereClause = BaseColumns._ID + "= ?";
                            db.update("jobs",
                                    values, whereClause,
                                    new String[]{String.valueOf(jobId)});
                            values = new ContentValues();
                            values.put("grupo_comp", SalesUtils.getStringOrEmpty(jsonData, "grupo_comp"));
                            values.put("transmitido_web", "TC");
                            values.put("flag_sinc", "");
                            values.put("msg_transmitido_web", "");
                            String whereClause1 = "idvendedor= ?";
                            db.update("vendedores",
                                    values, whereClause1,
                                    new String[]{String.valueOf(lastId)});
                            db.setTransactionSuccessful();
                        } catch (Exception ex) {
                            throw new Exception(ex);
                        } finally {
                            db.endTransaction();
                        }
                    }
                } catch (Exception e) {
                    resetProgress(db, describeError(e));
                } finally {
                    // Salesperson.reset and load run after every outcome, success or error, before
                    // progress is cleared.
                    Salesperson.reset();
                    Salesperson.load();
                    updateProgress(db, false);
                }
                break;
            }
        }
    }

    /**
     * Sends the opposite of the seller's current active state and stores the state found in the
     * response. It uses the same lone-manager guard as SET_GRUPO_COMPART and marks progress before
     * the seller lookup, so a missing seller is recorded as an error.
     */
    public final void syncActivation() {
        DatabaseHelper databaseHandler = DatabaseHelper.getDefaultInstance();
        SQLiteDatabase db = databaseHandler.getWritableDatabase();
        try {
            updateProgress(db, true);
            Salesperson salesperson = databaseHandler.findVendedor(lastId);
            if (salesperson == null) {
                throw new Exception("Cadastro não existe");
            }
            if (salesperson.isActive()) {
                if (salesperson.isManager() && !Salesperson.hasFlaggedInCurrentGroup() && Salesperson.countManagers() == 1) {
                    throw new Exception("Não é possivel inativar o unico gerente existente");
                }
            }
            Uri uri = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).baseUriBuilder()
                    .appendPath(typ.toLowerCase())
                    .appendQueryParameter("sidjob", String.valueOf(sessionId))
                    .appendQueryParameter("l_time", String.valueOf(createdTime))
                    .appendQueryParameter("action", String.valueOf(idField)).build();
            String queryString = uri.toString();
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("id", salesperson.teamId);
            // The value sent is the reverse of the local state: an active seller sends N, an
            // inactive one sends S.
            jsonBody.put("ativo", salesperson.isActive() ? "N" : "S");
            JSONObject jsonResponse = ApiClient.sendJsonRequest(queryString, ApiClient.METHOD_POST, jsonBody.toString());
            if (!SalesUtils.optBooleanField(jsonResponse)) {
                String errorMessage = SalesUtils.optStringOrEmpty(jsonResponse);
                throw new Exception(errorMessage);
            }
            String responseText = jsonResponse.toString();
            int logLevel = AppSettings.logLevel;
            startTime = SalesUtils.getLongOrZero(jsonResponse, "q_time");
            endTime = SalesUtils.getLongOrZero(jsonResponse, "r_time");
            JSONObject jsonData = SalesUtils.optJsonObject(jsonResponse);
            if (startTime > 0) {
                ContentValues values = new ContentValues();
                values.put("transmitido_web", "TP");
                String whereClause = "idvendedor=?";
                db.update("vendedores",
                        values, whereClause,
                        new String[]{String.valueOf(lastId)});
            }
            if (startTime > 0 && endTime > 0) {
                db.beginTransaction();
                try {
                    ContentValues values = new ContentValues();
                    values.put("q_time", startTime);
                    values.put("r_time", endTime);
                    values.put("chequed", 0);
                    values.put("msg_status", "");
                    String whereClause = BaseColumns._ID + "= ?";
                    db.update("jobs",
                            values, whereClause,
                            new String[]{String.valueOf(jobId)});
                    values = new ContentValues();
                    // The local ativo column takes the value from the response data, not the value
                    // that was sent.
                    values.put("ativo", SalesUtils.getStringOrEmpty(jsonData, "ativo"));
                    values.put("transmitido_web", "TC");
                    values.put("flag_sinc", "");
                    values.put("msg_transmitido_web", "");
                    String whereClause1 = "idvendedor= ?";
                    db.update("vendedores",
                            values, whereClause1,
                            new String[]{String.valueOf(lastId)});
                    db.setTransactionSuccessful();
                } catch (Exception ex) {
                    throw new Exception(ex);
                } finally {
                    db.endTransaction();
                }
            }
        } catch (Exception e) {
            resetProgress(db, describeError(e));
        } finally {
            Salesperson.reset();
            Salesperson.load();
            updateProgress(db, false);
        }
    }

    /**
     * Sends the seller's block setting and stores the bloqueio value the response returns. Unlike
     * the other routines, it looks the seller up before marking progress, and it ends with
     * SalesUris.syncVendedores.
     */
    public final void syncBlock() {
        DatabaseHelper databaseHandler = DatabaseHelper.getDefaultInstance();
        SQLiteDatabase db = databaseHandler.getWritableDatabase();
        try {
            Salesperson salesperson = databaseHandler.findVendedor(lastId);
            // A missing seller throws before updateProgress(db, true). The catch and finally still
            // run, so resetProgress and updateProgress(db, false) are called for a job that was
            // never marked busy.
            if (salesperson == null) {
                throw new Exception("O vendedor não existe");
            }
            updateProgress(db, true);
            Uri uri = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).baseUriBuilder()
                    .appendPath(typ.toLowerCase())
                    .appendQueryParameter("sidjob", String.valueOf(sessionId))
                    .appendQueryParameter("l_time", String.valueOf(createdTime))
                    .appendQueryParameter("action", String.valueOf(idField)).build();
            String queryString = uri.toString();
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("id", salesperson.teamId);
            // bloqueio is sent as N when isAutoRelease() is true and as S otherwise.
            jsonRequest.put("bloqueio", salesperson.isAutoRelease() ? "N" : "S");
            JSONObject jsonResponse = ApiClient.sendJsonRequest(queryString, ApiClient.METHOD_POST, jsonRequest.toString());
            if (!SalesUtils.optBooleanField(jsonResponse)) {
                String errorMessage = SalesUtils.optStringOrEmpty(jsonResponse);
                throw new Exception(errorMessage);
            }
            String responseText = jsonResponse.toString();
            int logLevel = AppSettings.logLevel;
            startTime = SalesUtils.getLongOrZero(jsonResponse, "q_time");
            endTime = SalesUtils.getLongOrZero(jsonResponse, "r_time");
            JSONObject jsonData = SalesUtils.optJsonObject(jsonResponse);
            if (startTime > 0) {
                ContentValues values = new ContentValues();
                values.put("transmitido_web", "TP");
                String whereClause = "idvendedor=?";
                db.update("vendedores",
                        values, whereClause,
                        new String[]{String.valueOf(lastId)});
            }
            if (startTime > 0 && endTime > 0) {
                db.beginTransaction();
                try {
                    ContentValues values = new ContentValues();
                    values.put("q_time", startTime);
                    values.put("r_time", endTime);
                    values.put("chequed", 0);
                    values.put("msg_status", Constants.OK);
                    String whereClause = BaseColumns._ID + "= ?";
                    db.update("jobs",
                            values, whereClause,
                            new String[]{String.valueOf(jobId)});
                    values = new ContentValues();
                    values.put("bloqueio", SalesUtils.getStringOrEmpty(jsonData, "bloqueio"));
                    values.put("transmitido_web", "TC");
                    values.put("flag_sinc", "");
                    values.put("msg_transmitido_web", Constants.OK);
                    String whereClause1 = "idvendedor= ?";
                    db.update("vendedores",
                            values, whereClause1,
                            new String[]{String.valueOf(lastId)});
                    db.setTransactionSuccessful();
                } catch (Exception ex) {
                    throw new Exception(ex);
                } finally {
                    db.endTransaction();
                }
            }
        } catch (Exception e) {
            resetProgress(db, describeError(e));
        } finally {
            Salesperson.reset();
            Salesperson.load();
            updateProgress(db, false);
        }
        // Called after the finally block, so it also runs when the request failed.
        SalesUris.syncVendedores(lastId);
    }

    /**
     * Posts the seller's toSyncMap() for both CAD_VEND and UPD_VEND. It requires a non-zero server
     * id in the response, then copies the server's identity and contact fields into the local row.
     */
    public final void syncCreate() {
        DatabaseHelper databaseHandler = DatabaseHelper.getDefaultInstance();
        SQLiteDatabase db = databaseHandler.getWritableDatabase();
        try {
            updateProgress(db, true);
            Salesperson salesperson = databaseHandler.findVendedor(lastId);
            if (salesperson == null) {
                throw new Exception("Erro ao cadastar. Vendedor não existe.");
            }

            Uri uri = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).baseUriBuilder()
                    .appendPath(typ.toLowerCase())
                    .appendQueryParameter("sidjob", String.valueOf(sessionId))
                    .appendQueryParameter("l_time", String.valueOf(createdTime))
                    .appendQueryParameter("action", String.valueOf(idField)).build();
            String queryString = uri.toString();
            JSONObject jsonRequest = salesperson.toSyncMap();
            JSONObject jsonResponse = ApiClient.sendJsonRequest(queryString, ApiClient.METHOD_POST, jsonRequest.toString());
            if (!SalesUtils.optBooleanField(jsonResponse)) {
                String errorMessage = SalesUtils.optStringOrEmpty(jsonResponse);
                throw new Exception(errorMessage);
            }
            String responseText = jsonResponse.toString();
            int logLevel = AppSettings.logLevel;
            startTime = SalesUtils.getLongOrZero(jsonResponse, "q_time");
            endTime = SalesUtils.getLongOrZero(jsonResponse, "r_time");
            JSONObject jsonData = SalesUtils.optJsonObject(jsonResponse);
            // lastCode holds the server-side seller id. A 0 here throws the localized processing
            // error before any local row is touched, so the seller keeps its earlier transmit
            // state.
            lastCode = SalesUtils.getLongOrZero(jsonData, "id");
            if (lastCode == 0) {
                throw new Exception(VMApp.context.getString(R.string.erro_processamento_remoto));
            }
            if (startTime > 0) {
                ContentValues values = new ContentValues();
                values.put("transmitido_web", "TP");
                String whereClause = "idvendedor=?";
                db.update("vendedores",
                        values, whereClause,
                        new String[]{String.valueOf(lastId)});
            }
            if (startTime > 0 && endTime > 0) {
                db.beginTransaction();
                try {
                    ContentValues values = new ContentValues();
                    values.put("q_time", startTime);
                    values.put("r_time", endTime);
                    values.put("chequed", 0);
                    values.put("msg_status", Constants.OK);
                    // The server id is also stored on the job row, in idvendedor_cad_web.
                    values.put("idvendedor_cad_web", lastCode);
                    String whereClause = BaseColumns._ID + "= ?";
                    db.update("jobs",
                            values, whereClause,
                            new String[]{String.valueOf(jobId)});

                    values = new ContentValues();
                    // referencia comes from the response's sidusuario and _rev_web from _rev. The
                    // other columns copy keys of the same name, with id set to lastCode and idag
                    // read as an int.
                    values.put("referencia", SalesUtils.getStringOrEmpty(jsonData, "sidusuario"));
                    values.put("nome", SalesUtils.getStringOrEmpty(jsonData, "nome"));
                    values.put("nome_fantasia", SalesUtils.getStringOrEmpty(jsonData, "nome_fantasia"));
                    values.put("fone", SalesUtils.getStringOrEmpty(jsonData, "fone"));
                    values.put("fone2", SalesUtils.getStringOrEmpty(jsonData, "fone2"));
                    values.put("id", lastCode);
                    values.put("transmitido_web", "TC");
                    values.put("msg_transmitido_web", Constants.OK);
                    values.put("flag_sinc", "");
                    values.put("uid", SalesUtils.getStringOrEmpty(jsonData, "uid"));
                    values.put("token", SalesUtils.getStringOrEmpty(jsonData, "token"));
                    values.put("_rev_web", SalesUtils.getStringOrEmpty(jsonData, "_rev"));
                    values.put("idag", SalesUtils.getIntOrZero(jsonData, "idag"));
                    String whereClause1 = "idvendedor= ?";
                    db.update("vendedores",
                            values, whereClause1,
                            new String[]{String.valueOf(lastId)});
                    db.setTransactionSuccessful();
                } catch (Exception ex) {
                    throw new Exception(ex);
                } finally {
                    db.endTransaction();
                }
            }
        } catch (Exception e) {
            resetProgress(db, describeError(e));
        } finally {
            Salesperson.reset();
            Salesperson.load();
            updateProgress(db, false);
        }
    }

    /**
     * Deletes the seller on the server. Once both times come back, it deletes the local row in the
     * same transaction as the job update.
     */
    public final void syncDelete() {
        DatabaseHelper databaseHandler = DatabaseHelper.getDefaultInstance();
        SQLiteDatabase db = databaseHandler.getWritableDatabase();
        // Progress is marked before the try, so the URI build and lookup below run with the job
        // already marked busy.
        updateProgress(db, true);
        try {
            Uri uri = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).baseUriBuilder()
                    .appendPath(typ.toLowerCase())
                    .appendQueryParameter("sidjob", String.valueOf(sessionId))
                    .appendQueryParameter("l_time", String.valueOf(createdTime))
                    .appendQueryParameter("action", String.valueOf(idField)).build();
            String queryString = uri.toString();
            // With no local seller nothing is sent and no error is recorded; the job only passes
            // through the finally block.
            Salesperson salesperson = databaseHandler.findVendedor(lastId);
            if (salesperson != null) {
                JSONObject jsonRequest = new JSONObject();
                jsonRequest.put("id", salesperson.teamId);
                JSONObject jsonResponse = ApiClient.sendJsonRequest(queryString, ApiClient.METHOD_POST, jsonRequest.toString());
                if (!SalesUtils.optBooleanField(jsonResponse)) {
                    String errorMessage = SalesUtils.optStringOrEmpty(jsonResponse);
                    throw new Exception(errorMessage);
                }
                String responseText = jsonResponse.toString();
                int logLevel = AppSettings.logLevel;
                startTime = SalesUtils.getLongOrZero(jsonResponse, "q_time");
                endTime = SalesUtils.getLongOrZero(jsonResponse, "r_time");
                if (startTime > 0) {
                    ContentValues values = new ContentValues();
                    values.put("transmitido_web", "TP");
                    String whereClause = "idvendedor=?";
                    db.update("vendedores",
                            values, whereClause,
                            new String[]{String.valueOf(lastId)});
                }
                if (startTime > 0 && endTime > 0) {
                    db.beginTransaction();
                    try {
                        ContentValues values = new ContentValues();
                        values.put("q_time", startTime);
                        values.put("r_time", endTime);
                        values.put("chequed", 0);
                        values.put("msg_status", Constants.OK);
                        String whereClause = BaseColumns._ID + "= ?";
                        db.update("jobs",
                                values, whereClause,
                                new String[]{String.valueOf(jobId)});
                        String whereClause1 = "idvendedor= ?";
                        // The local row is removed only together with the job update. If either
                        // step fails, both roll back and the row stays.
                        db.delete("vendedores",
                                whereClause1,
                                new String[]{String.valueOf(lastId)});
                        db.setTransactionSuccessful();
                    } catch (Exception ex) {
                        throw new Exception(ex);
                    } finally {
                        db.endTransaction();
                    }
                }
            }
        } catch (Exception e) {
            resetProgress(db, describeError(e));
        } finally {
            Salesperson.reset();
            Salesperson.load();
            updateProgress(db, false);
        }
    }

    /**
     * Assigns the wallet whose web id is in extra to the seller on the server. On success it
     * stores message as idcarteira, extra as idcarteira_web, and the bloqueio value from the
     * response. It does not call Salesperson.reset and load, and it ends with
     * SalesUris.syncVendedores.
     */
    public final void syncPortfolio() {
        DatabaseHelper databaseHandler = DatabaseHelper.getDefaultInstance();
        SQLiteDatabase db = databaseHandler.getWritableDatabase();
        try {
            updateProgress(db, true);
            Salesperson salesperson = databaseHandler.findVendedor(lastId);
            if (salesperson == null) {
                throw new Exception("Vendedor não existe");
            }

            Uri uri = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).baseUriBuilder()
                    .appendPath(typ.toLowerCase())
                    .appendQueryParameter("sidjob", String.valueOf(sessionId))
                    .appendQueryParameter("l_time", String.valueOf(createdTime))
                    .appendQueryParameter("action", String.valueOf(idField)).build();
            String queryString = uri.toString();
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("id", salesperson.teamId);
            jsonRequest.put("idcarteira_web", extra);
            JSONObject jsonResponse = ApiClient.sendJsonRequest(queryString, ApiClient.METHOD_POST, jsonRequest.toString());
            if (!SalesUtils.optBooleanField(jsonResponse)) {
                String errorMessage = SalesUtils.optStringOrEmpty(jsonResponse);
                throw new Exception(errorMessage);
            }
            String responseText = jsonResponse.toString();
            int logLevel = AppSettings.logLevel;
            startTime = SalesUtils.getLongOrZero(jsonResponse, "q_time");
            endTime = SalesUtils.getLongOrZero(jsonResponse, "r_time");
            JSONObject jsonData = SalesUtils.optJsonObject(jsonResponse);
            if (startTime > 0) {
                ContentValues values = new ContentValues();
                values.put("transmitido_web", "TP");
                String whereClause = "idvendedor=?";
                db.update("vendedores",
                        values, whereClause,
                        new String[]{String.valueOf(lastId)});
            }
            if (startTime > 0 && endTime > 0) {
                db.beginTransaction();
                try {
                    ContentValues values = new ContentValues();
                    values.put("q_time", startTime);
                    values.put("r_time", endTime);
                    values.put("chequed", 0);
                    values.put("msg_status", Constants.OK);
                    String whereClause = BaseColumns._ID + "= ?";
                    db.update("jobs",
                            values, whereClause,
                            new String[]{String.valueOf(jobId)});

                    values = new ContentValues();
                    values.put("bloqueio", SalesUtils.getStringOrEmpty(jsonData, "bloqueio"));
                    values.put("transmitido_web", "TC");
                    values.put("flag_sinc", "");
                    values.put("msg_transmitido_web", Constants.OK);
                    values.put("idcarteira", message);
                    values.put("idcarteira_web", extra);
                    db.update("vendedores",
                            values, "idvendedor=?",
                            new String[]{String.valueOf(lastId)});
                    db.setTransactionSuccessful();
                } catch (Exception ex) {
                    throw new Exception(ex);
                } finally {
                    db.endTransaction();
                }
            }
        } catch (Exception e) {
            resetProgress(db, describeError(e));
        } finally {
            updateProgress(db, false);
        }
        // As after syncBlock, this runs after the finally block, so it also runs when the request
        // or a local update failed.
        SalesUris.syncVendedores(lastId);
    }
}
