package app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import app.api.ApiTarget;
import app.config.ConfigValidator;
import app.report.Dispatcher;
import app.sync.ApiSettings;
import app.sync.JobSyncHelper;
import app.sync2.ApiClient;
import app.sync2.SalesUris;
import app.ui2.BusCategoriesHelper;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One job class whose table, key column, status notifications and completion work all depend on
 * jobType.
 */
public final class EntitySync extends Job {

    /**
     * Set once in the constructor. Values 0 to 15 map to a table and key column; other values fall
     * back to the base Job behaviour.
     */
    public final int jobType;

    @Override
    public String getKeyColumn() {
        switch (this.jobType) {
            case 0: {
                return "idacesso";
            }
            case 1: {
                return "idpedido";
            }
            case 2: {
                return "idcart";
            }
            case 3: {
                return "idcarteira";
            }
            case 4: {
                return "idcategoria";
            }
            case 5: {
                return "idcobranca";
            }
            case 6: {
                return "idcondpagto";
            }
            case 7: {
                return Conta.ID_COLUMN;
            }
            case 8: {
                return "idpedido";
            }
            case 9: {
                return "idempresa";
            }
            case 10: {
                return "idimg";
            }
            case 11: {
                return "idmarca";
            }
            case 12: {
                HashMap cache = SiteParams.cache;
                return "_id";
            }
            case 13: {
                return "idmaterial";
            }
            case 14: {
                return "idusuario";
            }
            case 15: {
                return "idtabpreco";
            }
            default: {
                return super.getKeyColumn();
            }
        }
    }

    @Override
    public String getTableName() {
        // Types 1 and 8 both use "pedidos" with key "idpedido".
        switch (this.jobType) {
            case 0: {
                return "acessos_site";
            }
            case 1: {
                return "pedidos";
            }
            case 2: {
                return "cart";
            }
            case 3: {
                return "carteiras";
            }
            case 4: {
                return "categorias";
            }
            case 5: {
                return "formas_cobrancas";
            }
            case 6: {
                return "cond_pagtos";
            }
            case 7: {
                return "contas";
            }
            case 8: {
                return "pedidos";
            }
            case 9: {
                return "empresas";
            }
            case 10: {
                return "imagens";
            }
            case 11: {
                return "marcas";
            }
            case 12: {
                return "params_site";
            }
            case 13: {
                return "produtos";
            }
            case 14: {
                return "usuarios";
            }
            case 15: {
                return "tabprecos";
            }
            default: {
                return super.getTableName();
            }
        }
    }

    // --- Custom publishStatus: notify dependent UIs after status changes ---
    @Override
    public void publishStatus() {
        switch (this.jobType) {
            // Order and order-sync jobs share the "pedidos" table and refresh the same views.
            case 1: {
                SalesUris.syncJobs(this.jobId);
                SalesUris.syncPedidos(this.pageSize);
                SalesUris.syncPedidosEmpresas(this.pageSize);
                break;
            }
            case 2: {
                // Cart jobs carry the company id in keyValue, so that company's cart list is the
                // one refreshed.
                SalesUris.syncCartEmpresas(PdfShareUtils.parseLong(this.keyValue));
                SalesUris.syncJobs(this.jobId);
                break;
            }
            case 8: {
                SalesUris.syncJobs(this.jobId);
                SalesUris.syncPedidos(this.pageSize);
                SalesUris.syncPedidosEmpresas(this.pageSize);
                break;
            }
            default: {
                super.publishStatus();
            }
        }
    }

    @Override
    public void updateProgress(SQLiteDatabase db, boolean processing) {
        switch (this.jobType) {
            // Import progress is not written here; only tx_importa listeners are notified, and the
            // processing flag is ignored.
            case 16: {
                SalesUris.syncTxImporta(this.jobId);
                break;
            }
            default: {
                super.updateProgress(db, processing);
                break;
            }
        }
    }

    @Override
    public void resetProgress(SQLiteDatabase db, String message) {
        switch (this.jobType) {
            case 16: {
                // For imports the failure goes to the tx_importa row named by keyValue, with
                // progress reset to 0 and the message capped at 255 characters, not to the generic
                // job tables.
                ContentValues cv = new ContentValues();
                cv.put("proc_status", 2);
                cv.put("proc_progresso", 0);
                cv.put("msg_status", PdfShareUtils.truncate(255, message));
                db.update("tx_importa", cv, "_id= ?", new String[]{String.valueOf(this.keyValue)});
                SalesUris.syncTxImporta(this.jobId);

                break;
            }
            default: {
                super.resetProgress(db, message);
                break;
            }
        }
    }


    @Override
    public void onComplete() {
        switch (this.jobType) {
            case 0: {

                String idAction = this.idField;
                // Only CAD, UPD and EXC are handled; any other action completes without contacting
                // the server.
                switch (idAction) {
                    case "CAD":
                    case "UPD": {
                        // fluxo padrao de CAD e UPD
                        final VMDatabaseHelper helper = VMDatabaseHelper.getDefaultInstance();
                        SQLiteDatabase db4 = helper.getWritableDatabase();
                        try {
                            SiteAccess cad = helper.loadAcesso(PdfShareUtils.parseLong(this.keyValue));
                            // A missing row is raised as an error so the catch below records it on
                            // the job.
                            if (cad == null) throw new Exception("O Acesso não existe.");

                            // Flags the job as processing before the network call; the finally
                            // below clears it.
                            updateProgress(db4, true);
                            final String body = cad.toJson().toString();

                            // The URL path is typ in lower case, followed by the session, creation
                            // time, action and idat. An example is
                            // base/<typ>?sidjob=…&l_time=…&action=UPD&idat=….
                            final Uri.Builder builder = ((ApiTarget) JobSyncHelper.createHelper().target)
                                    .baseUri().appendPath(typ.toLowerCase())
                                    .appendQueryParameter("sidjob", String.valueOf(this.sessionId))
                                    .appendQueryParameter("l_time", String.valueOf(this.createdTime))
                                    .appendQueryParameter("action", String.valueOf(this.idField));
                            final String url = builder
                                    .appendQueryParameter("idat", String.valueOf(CompanyProfile.current().idAt))
                                    .build().toString();

                            final ApiClient client = (ApiClient) ((ApiTarget) JobSyncHelper.createHelper().target).client;
                            final JSONObject response = client.sendJsonRequest(url, ApiClient.METHOD_POST, body);
                            // A response whose success flag is false becomes an exception carrying
                            // the server's message.
                            if (!SalesUtils.optBooleanField(response)) {
                                throw new Exception(SalesUtils.optStringOrEmpty(response));
                            }
                            // Missing times read as 0, which skips both the "TP" mark and the
                            // commit below.
                            startTime = SalesUtils.getLongOrZero(response, "q_time");
                            endTime = SalesUtils.getLongOrZero(response, "r_time");

                            final JSONObject data = SalesUtils.getData(response);
                            // The server accepted the request but returned no idacesso. The job
                            // gets a generic remote-processing error, and the local row keeps only
                            // the "TP" mark, if any.
                            if (TextUtils.isEmpty(remoteId = SalesUtils.optStringValue(data, "idacesso"))) {
                                resetProgress(db4, VMApp.c.getString(R.string.erro_processamento_remoto));
                                return;
                            }

                            // This write sits outside the transaction below, so the row stays
                            // marked "TP" once the server returns q_time, even if r_time is
                            // missing or the later updates roll back.
                            if (startTime > 0) {
                                final ContentValues cv6 = new ContentValues();
                                cv6.put("transmitido_web", "TP");
                                db4.update("acessos_site", cv6, "idacesso=?", new String[]{String.valueOf(cad.id)});
                            }

                            // Both server times are needed before the job row and the access row
                            // change; they commit together or not at all.
                            if (startTime > 0 && endTime > 0) {
                                db4.beginTransaction();
                                try {
                                    ContentValues cv = new ContentValues();
                                    cv.put("q_time", startTime);
                                    cv.put("r_time", endTime);
                                    cv.put("chequed", 0);
                                    cv.put("EXTRA_WEB", remoteId);
                                    db4.update("jobs", cv, "_id= ?", new String[]{String.valueOf(jobId)});

                                    if (this.idField.equals("EXC")) {
                                        db4.delete("acessos_site", "idacesso= ?", new String[]{this.keyValue});
                                    } else {
                                        cv = new ContentValues();
                                        cv.put("ds_acesso", SalesUtils.optStringValue(data, "ds_acesso"));
                                        cv.put("_rev_web", SalesUtils.optStringValue(data, "_rev"));
                                        cv.put("idacesso_web", remoteId);
                                        cv.put("transmitido_web", "TC");
                                        // Truncating an empty string clears any earlier
                                        // transmission error.
                                        cv.put("msg_transmitido_web", PdfShareUtils.truncate(255, ""));
                                        cv.put("flag_sinc", "");
                                        db4.update("acessos_site", cv, "idacesso= ?", new String[]{this.keyValue});

                                        if (response.has("permissoes")) {
                                            JSONArray permissions = response.getJSONArray("permissoes");
                                            for (int index = 0; index < permissions.length(); index++) {
                                                JSONObject item = permissions.getJSONObject(index);
                                                String key = item.optString("chave");
                                                // A permission already stored for this access and
                                                // key is saved again unchanged; only new keys are
                                                // filled from the response. A non-numeric keyValue
                                                // throws here and rolls back the transaction.
                                                AccessPermission permission =
                                                        helper.loadPermission(Long.parseLong(this.keyValue), key);
                                                if (permission == null) {
                                                    permission = new AccessPermission();
                                                    permission.accessId = Long.parseLong(this.keyValue);
                                                    permission.itemId = item.optInt("idacessoitem");
                                                    permission.companyId = PdfShareUtils.currentProfile().id;
                                                    permission.description = item.optString("ds_acesso_item");
                                                    permission.key = item.optString("chave");
                                                    permission.value = item.optString("valor");
                                                    permission.syncCode = item.optString("cod_sinc");
                                                    permission.webRevision = item.optString("_rev_web");
                                                    permission.transmitStatus = "TC";
                                                }
                                                helper.savePermission(permission);
                                            }
                                        }
                                        // Inside the transaction, so the job counts as finished
                                        // only if the commit succeeds.
                                        markFinished(db4, "");
                                    }

                                    db4.setTransactionSuccessful();
                                } catch (Exception e) {
                                    // Rethrowing after the finally block ends the transaction
                                    // without success, so every write in it rolls back; the outer
                                    // catch then records the error on the job.
                                    throw new Exception(e);
                                } finally {
                                    db4.endTransaction();
                                }
                            }
                        } catch (Exception e) {
                            resetProgress(db4, describeError(e));
                        } finally {
                            // Runs on every path, including the early return when no remote id
                            // comes back, so the processing indicator is always cleared.
                            updateProgress(db4, false);
                        }
                        break;
                    }
                    case "EXC": {
                        final VMDatabaseHelper helper = VMDatabaseHelper.getDefaultInstance();
                        SQLiteDatabase db5 = helper.getWritableDatabase();
                        try {
                            SiteAccess cad = helper.loadAcesso(PdfShareUtils.parseLong(this.keyValue));
                            if (cad == null) throw new Exception("O Acesso não existe.");

                            updateProgress(db5, true);
                            JSONObject object = new JSONObject();
                            // Deletion sends only the web id, and the URL carries no idat
                            // parameter.
                            object.put("idacesso_web", cad.webId);

                            final String url = ((ApiTarget) JobSyncHelper.createHelper().target)
                                    .baseUri().appendPath(typ.toLowerCase())
                                    .appendQueryParameter("sidjob", String.valueOf(this.sessionId))
                                    .appendQueryParameter("l_time", String.valueOf(this.createdTime))
                                    .appendQueryParameter("action", String.valueOf(this.idField))
                                    .build().toString();

                            final ApiClient client = (ApiClient) ((ApiTarget) JobSyncHelper.createHelper().target).client;
                            final JSONObject response = client.sendJsonRequest(url, ApiClient.METHOD_POST, object.toString());
                            if (!SalesUtils.optBooleanField(response)) {
                                throw new Exception(SalesUtils.optStringOrEmpty(response));
                            }
                            startTime = SalesUtils.getLongOrZero(response, "q_time");
                            endTime = SalesUtils.getLongOrZero(response, "r_time");

                            if (startTime > 0) {
                                final ContentValues cv6 = new ContentValues();
                                cv6.put("transmitido_web", "TP");
                                db5.update("acessos_site", cv6, "idacesso=?", new String[]{keyValue});
                            }

                            if (startTime > 0 && endTime > 0) {
                                db5.beginTransaction();
                                try {
                                    ContentValues cv = new ContentValues();
                                    cv.put("q_time", startTime);
                                    cv.put("r_time", endTime);
                                    cv.put("chequed", 0);
                                    // Marks the job finished directly in the same update as the
                                    // server times, so one write records both.
                                    cv.put("msg_status", Constants.JOB_STATUS_FINISHED);
                                    db5.update("jobs", cv, "_id= ?", new String[]{String.valueOf(jobId)});

                                    db5.delete("acessos_site", "idacesso= ?", new String[]{keyValue});

                                    cv = new ContentValues();
                                    final Salesperson salesperson = Salesperson.currentSalesperson;
                                    // Salespersons that pointed to the deleted access are moved to
                                    // the default access in the same transaction, so no row keeps
                                    // the removed id.
                                    cv.put("idacesso", SiteAccess.formatStrikethrough().findDefault().id);
                                    db5.update("vendedores",
                                            cv,
                                            "idacesso=?",
                                            new String[]{String.valueOf(this.keyValue)});

                                    db5.setTransactionSuccessful();
                                } catch (Exception e) {
                                    throw new Exception(e);
                                } finally {
                                    db5.endTransaction();
                                }
                            }
                        } catch (Exception e) {
                            resetProgress(db5, describeError(e));
                        } finally {
                            updateProgress(db5, false);
                        }
                        break;
                    }
                }
                break;
            }
            case 1:
                sendJob();
                break;
            case 2:
                syncCart();
                break;
            case 3:
                syncWallet();
                break;
            case 4:
                syncCategory();
                break;
            case 5:
                syncPaymentForm();
                break;
            case 6:
                syncPaymentCondition();
                break;
            case 7:
                syncConta();
                break;
            case 8:
                syncPedido();
                break;
            case 9:
                dispatchAction();
                break;
            case 10:
                // An empty action defaults to CAD. CAD, EXC and UPD enqueue actions 1, 2 and 3;
                // any other value enqueues nothing, but the jobs view is still refreshed.
                if (TextUtils.isEmpty(this.idField)) this.idField = "CAD";
                if (this.idField.equals("CAD")) {
                    enqueueAction(1);
                }
                if (this.idField.equals("EXC")) {
                    enqueueAction(2);
                }
                if (this.idField.equals("UPD")) {
                    enqueueAction(3);
                }
                SalesUris.syncJobs(jobId);
                break;
            case 11:
                syncMarca();
                break;
            case 12:
                syncParams();
                break;
            case 13:
                syncProdutos();
                break;
            case 14:
                syncUsuarios();
                break;
            case 15:
                syncPriceTable();
                break;
        }
    }

    public void importJob(long id) {
        final VMDatabaseHelper helper = VMDatabaseHelper.getDefaultInstance();
        final SQLiteDatabase db = helper.getWritableDatabase();
        try {
            final TxImporta job = new com.bumptech.glide.h_2(8).n(id);
            if (job == null) throw new Exception("JobImporta não existe");
            // keyValue is the id used by resetProgress and by the connectivity branch below to
            // address the tx_importa row.
            this.keyValue = String.valueOf(job.startTime);
            updateProgress(db, true);
            final Dispatcher i = new Dispatcher(job, 6);
            // A job in state -2 has to upload its file before publishing; any other state goes
            // straight to publishing.
            if (job.state == -2)
                i.uploadImportFile();
            else
                i.startPublish();
        } catch (Exception e) {
            if (e instanceof ConnectException || e instanceof SocketTimeoutException) {
                // Connection and timeout failures store proc_status 4 instead of the 2 written by
                // resetProgress, so the two kinds of failure stay distinguishable in tx_importa.
                ContentValues cv = new ContentValues();
                cv.put("proc_status", 4);
                cv.put("msg_status", PdfShareUtils.truncate(255, describeError(e)));
                VMDatabaseHelper.getDefaultInstance().getReadableDatabase().update("tx_importa", cv, "_id=?", new String[]{this.keyValue});
                SalesUris.syncTxImporta(PdfShareUtils.parseInt(this.keyValue));
            } else
                resetProgress(db, describeError(e));
        } finally {
            // Clears the processing indicator whether the import succeeded, failed or lost its
            // connection.
            updateProgress(db, false);
        }
    }

    public void importFile(final int uploadId,
                           final int uploadSize,
                           final File uploadFile) throws Exception {
        int mode = PdfShareUtils.mode;
        // A missing file or invalid API settings ends the call silently, with no tx_importa row
        // created.
        if (!uploadFile.exists()) return;
        if (!ConfigValidator.isValid((ApiSettings) ((ApiTarget) JobSyncHelper.createHelper().target).settings)) return;
        fillContext((ApiSettings) ((ApiTarget) JobSyncHelper.createHelper().target).settings);

        // Each import gets a new session id, and its action is always CAD.
        this.sessionId = PdfShareUtils.randomUuid();
        this.idField = "CAD";
        this.keyValue = String.valueOf(uploadId);
        if (TextUtils.isEmpty(this.idField)) {
            throw new RuntimeException("Job pai sem action");
        }

        final TxImporta importaResult
                = new TxImporta();

        // Upload id 7 counts images; every other id counts lines, both formatted with the file
        // name and the size.
        if (uploadId == 7) {
            importaResult.detail = String.format(Locale.getDefault(),
                    VMApp.c.getString(R.string.s_d_imagens), uploadFile.getName(), uploadSize);
        } else {
            importaResult.detail = String.format(Locale.getDefault(),
                    VMApp.c.getString(R.string.s_d_linhas), uploadFile.getName(), uploadSize);
        }
        importaResult.progress = uploadId;
        importaResult.hint = uploadFile.getAbsolutePath();
        importaResult.endTime = CompanyProfile.current().id;
        importaResult.message = PdfShareUtils.randomUuid();
        importaResult.payload = new BusCategoriesHelper(2);

        // cria tx localpara poder fazer a interface ler dados
        final SQLiteDatabase db = VMDatabaseHelper.getDefaultInstance().getWritableDatabase();
        try {
            db.beginTransaction();
            com.bumptech.glide.h_2.s(importaResult, db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        SalesUris.syncTxImporta(this.jobId);
    }

    /**
     * Sets up an import job: type 16, action group CAD_IMPORTA and a limit of 20.
     */
    public EntitySync() {
        super();
        jobType = 16;
        typ = "CAD_IMPORTA";
        limit = 20L;
    }
}
