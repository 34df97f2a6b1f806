package app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v4.media.session.f_2;
import android.text.TextUtils;

import app.core.AppContainer;
import app.engine.HttpRequest;
import app.sync.ApiSettings;
import app.sync.JobSyncHelper;
import app.sync2.ApiClient;
import app.sync2.SalesUris;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.util.SyncSupport;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.io.File;
import java.util.ArrayList;
import org.json.JSONObject;

// Sync jobs that post an entity's action to the server and record the reply locally.
public final class EntitySync extends Job {

    // region sync user

    private void syncUser() {
        // Only the six known actions continue; any other value returns before the database is
        // opened or any progress is set on the job.
        switch (idField) {
            case "CAD":
            case "UPD":
            case "EXC":
                break;
            case "ATI":
            case "INA":
                break;
            default:
                return;
        }

        // grabbing refs
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();

        // Activation and deactivation end at the return below whatever happens. If no local user
        // has this id, nothing is sent and the job is left untouched.
        if (idField.equals("ATI") || idField.equals("INA")) {
            // activating or deactivating only sends the remote id of an existing user
            if (db.getUsuario(PdfShareUtils.parseLong(keyValue)) != null) {
                SQLiteDatabase sql = db.getWritableDatabase();
                // Progress is switched on before the request. The finally block below always
                // switches it off again, including after a failure.
                updateProgress(sql, true);

                try {
                    String url = ((AppContainer) JobSyncHelper.createHelper().services).apiUriBuilder()
                            .appendPath(typ.toLowerCase())
                            .appendQueryParameter("sidjob", String.valueOf(sessionId))
                            .appendQueryParameter("l_time", String.valueOf(createdTime))
                            .appendQueryParameter("action", String.valueOf(idField))
                            .build()
                            .toString();

                    JSONObject body = new JSONObject();
                    // The body carries only the job's extra value under "idat", read as the user's
                    // remote id. No user details are sent for a status change.
                    body.put("idat", extra);

                    JSONObject obj = ApiClient.sendJsonRequest(url, ApiClient.METHOD_POST, body.toString());

                    if (!SalesUtils.optBooleanField(obj)) {
                        String message = SalesUtils.optStringOrEmpty(obj);
                        throw new Exception(message);
                    }

                    obj.toString();

                    startTime = SalesUtils.getLongOrZero(obj, "q_time");
                    endTime = SalesUtils.getLongOrZero(obj, "r_time");

                    // A reply with q_time alone marks the row pending on the web (TP). It does not
                    // complete the job, and no error is recorded.
                    if (startTime > 0) {
                        ContentValues vs = new ContentValues();
                        vs.put("transmitido_web", "TP");
                        sql.update("usuarios", vs, "idusuario=?", new String[]{keyValue});
                    }

                    // Both server times must be above zero to complete the job. getLongOrZero
                    // gives 0 for a missing key, so a reply without r_time leaves the job open.
                    if (startTime > 0 && endTime > 0) {
                        // The job completion and the user change commit together. If any update
                        // throws, endTransaction rolls both back, because setTransactionSuccessful
                        // was never reached.
                        sql.beginTransaction();

                        try {
                            ContentValues vs = new ContentValues();
                            vs.put("q_time", startTime);
                            vs.put("r_time", endTime);
                            vs.put("chequed", 0);
                            final String msgSuccess = Constants.MSG_OK;
                            vs.put("msg_status", msgSuccess);
                            sql.update("jobs", vs, "_id= ?", new String[]{String.valueOf(jobId)});

                            if (idField.equals("INA") || idField.equals("ATI")) {
                                ContentValues vs2 = new ContentValues();
                                vs2.put("transmitido_web", "TC");
                                vs2.put("flag_sinc", "");
                                vs2.put("msg_transmitido_web", msgSuccess);
                                // ATI stores "S" and INA stores "N" in the local active flag.
                                vs2.put("ativo", idField.equals("ATI") ? "S" : "N");
                                sql.update("usuarios", vs2, "idusuario=?", new String[]{keyValue});
                            }

                            if (idField.equals("EXC")) {
                                sql.delete("usuarios", "idusuario= ?", new String[]{keyValue});
                            }

                            sql.setTransactionSuccessful();

                        } catch (Exception e) {
                            // Rethrowing sends the error to the outer catch, which records it on
                            // the job after the rollback in finally.
                            throw new Exception(e);

                        } finally {
                            sql.endTransaction();
                        }
                    }

                } catch (Exception e) {
                    // records the failure on the job
                    resetProgress(sql, describeError(e));

                } finally {
                    // This runs on success, on failure and on the early return, so progress is
                    // never left switched on.
                    updateProgress(sql, false);
                }
            }
            return;
        }

        SQLiteDatabase sql = db.getWritableDatabase();
        updateProgress(sql, true);

        // preparing the url
        Uri.Builder builder = ((AppContainer) JobSyncHelper.createHelper().services).apiUriBuilder()
                .appendPath(typ.toLowerCase())
                .appendQueryParameter("sidjob", String.valueOf(sessionId))
                .appendQueryParameter("l_time", String.valueOf(createdTime))
                .appendQueryParameter("action", idField);
        String url = builder.appendQueryParameter("idat", String.valueOf(CompanyProfile.current().attachmentCount)).build().toString();

        // pulling some data
        final long idUsuario = PdfShareUtils.parseLong(keyValue);
        // The extra value is parsed as the remote id. A value of 0 means the user was never
        // integrated.
        final long remoteId = PdfShareUtils.parseLong(extra);
        final boolean syncing = idField.equals("CAD");
        final boolean updating = idField.equals("UPD");

        // The user details are required for insert and update
        final CompanyProfile userProfile = db.getUsuario(idUsuario);

        try {
            // sending the request
            HttpRequest r = new HttpRequest(url);

            if (idField.equals("EXC")) {
                // deleting requires the remote id
                if (remoteId == 0) return;
                r.addParameter("idat", String.valueOf(remoteId));

            } else if (syncing || updating) {
                // CAD and UPD need the local user row. If it is missing, the method returns
                // quietly, with the same finally cleanup.
                if (userProfile == null) return;
                r.addParameter("json", userProfile.toJsonForSync().toString());
                File logoFile = CompanyProfile.logoFile(idUsuario);
                // The logo is attached only when its file exists on disk. Otherwise only the JSON
                // is sent.
                if (logoFile.exists()) r.addFile(logoFile);
            }

            // process response
            String text = r.send();
            JSONObject obj = new JSONObject(text);

            if (!SalesUtils.optBooleanField(obj)) {
                String message = SalesUtils.optStringOrEmpty(obj);
                throw new Exception(message);
            }

            obj.toString();

            startTime = SalesUtils.getLongOrZero(obj, "q_time");
            endTime = SalesUtils.getLongOrZero(obj, "r_time");

            // holds the remote id and code of this user
            JSONObject data = SalesUtils.optJsonObject(obj);

            // A missing data object or key gives 0 for idat and an empty user code. These values
            // are still written on completion.
            final int idat = SalesUtils.getIntOrZero(data, "idat");
            userCode = SalesUtils.getStringOrEmpty(data, "cod_usuario");

            // marking the user as pending on the web
            if (startTime > 0) {
                ContentValues vs = new ContentValues();
                vs.put("transmitido_web", "TP");
                sql.update("usuarios", vs, "idusuario=?", new String[]{String.valueOf(idUsuario)});
            }

            // verifying full success
            if (startTime > 0 && endTime > 0) {
                sql.beginTransaction();

                try {
                    // completing the job
                    ContentValues vs = new ContentValues();
                    vs.put("q_time", startTime);
                    vs.put("r_time", endTime);
                    vs.put("chequed", 0);
                    final String msgSuccess = Constants.MSG_OK;
                    vs.put("msg_status", msgSuccess);
                    // The job keeps the extra value it was queued with, which is the remote id at
                    // queue time.
                    vs.put("EXTRA_WEB", extra);
                    sql.update("jobs", vs, "_id= ?", new String[]{String.valueOf(jobId)});

                    // Within this branch, only EXC gets past the CAD and UPD checks, because ATI
                    // and INA returned earlier.
                    if (!syncing && !updating) {
                        // deleting the user and its logo files
                        sql.delete("usuarios", "idusuario=?", new String[]{String.valueOf(idUsuario)});

                        // Files are deleted inside the database transaction. A later rollback
                        // restores the row but not the deleted files.
                        for (File file : (ArrayList<File>) userProfile.listLogoFiles()) {
                            if (file.delete()) System.out.println();
                        }

                    } else {
                        // updating our local user to remove this job pending state and registering its remote id
                        ContentValues vs2 = new ContentValues();
                        vs2.put("_rev_web", SalesUtils.getStringOrEmpty(data, "_rev"));
                        vs2.put("idat", idat);
                        vs2.put("cod_usuario", userCode);
                        vs2.put("transmitido_web", "TC");
                        vs2.put("msg_transmitido_web", msgSuccess);
                        vs2.put("flag_sinc", "");
                        sql.update("usuarios", vs2, "idusuario=?", new String[]{String.valueOf(idUsuario)});
                    }

                    sql.setTransactionSuccessful();

                } catch (Exception e) {
                    throw new Exception(e);

                } finally {
                    sql.endTransaction();
                }
            }

        } catch (Exception e) {
            // records the failure on the job
            resetProgress(sql, describeError(e));

        } finally {
            updateProgress(sql, false);
        }
    }

    // endregion

    // region sync price table

    private void syncPriceTable() {
        // === default action ============================================================= //
        if (TextUtils.isEmpty(idField)) idField = "CAD";

        switch (idField) {
            case "CAD":
            case "UPD":
                break;
            case "EXC":
            case "ATI":
            case "INA":
                break;
            default:
                return;
        }

        // === action ===================================================================== //

        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        SQLiteDatabase sql = db.getWritableDatabase();

        // Status changes and removals send only the table's web id. CAD and UPD send the whole
        // table further down.
        if (!idField.equals("CAD") && !idField.equals("UPD")) {
            // status changes and removals only send the remote id
            try {
                PriceTable t = db.getPriceTable(PdfShareUtils.parseLong(keyValue));

                // Throwing here skips the request. The catch records the message on the job, and
                // finally still clears progress.
                if (t == null) {
                    throw new Exception("A tabela de preços não existe.");
                }

                updateProgress(sql, true);

                JSONObject body = new JSONObject();
                // The web id is taken from the local table row, not from the job's extra value.
                body.put("idtabpreco_web", t.webId);

                String url = ((AppContainer) JobSyncHelper.createHelper().services).apiUriBuilder()
                        .appendPath(typ.toLowerCase())
                        .appendQueryParameter("sidjob", String.valueOf(sessionId))
                        .appendQueryParameter("l_time", String.valueOf(createdTime))
                        .appendQueryParameter("action", String.valueOf(idField))
                        .build()
                        .toString();

                JSONObject response = ApiClient.sendJsonRequest(url, ApiClient.METHOD_POST, body.toString());

                if (! SalesUtils.optBooleanField(response)) {
                    String message = SalesUtils.optStringOrEmpty(response);
                    throw new Exception(message);
                }

                response.toString();

                startTime = SalesUtils.getLongOrZero(response, "q_time");
                endTime = SalesUtils.getLongOrZero(response, "r_time");

                if (startTime > 0) {
                    ContentValues cv = new ContentValues();
                    cv.put("transmitido_web", "TP");
                    sql.update("tabprecos", cv, "idtabpreco=?", new String[]{keyValue});
                }

                if (startTime > 0 && endTime > 0) {

                    sql.beginTransaction();
                    try {
                        ContentValues cv = new ContentValues();
                        cv.put("q_time", startTime);
                        cv.put("r_time", endTime);
                        cv.put("chequed", 0);
                        cv.put("msg_status", Constants.MSG_OK);
                        sql.update("jobs", cv, "_id= ?", new String[]{String.valueOf(jobId)});

                        if (idField.equals("INA") || idField.equals("ATI")) {
                            ContentValues vs = new ContentValues();
                            vs.put("transmitido_web", "TC");
                            vs.put("flag_sinc", "");
                            vs.put("msg_transmitido_web", Constants.MSG_OK);
                            vs.put("ativo", idField.equals("ATI") ? "S" : "N");
                            sql.update("tabprecos", vs, "idtabpreco=?", new String[]{keyValue});
                        }

                        if (idField.equals("EXC")) {
                            sql.delete("tabprecos", "idtabpreco= ?", new String[]{keyValue});
                        }

                        sql.setTransactionSuccessful();
                    } catch (Exception e) {
                        throw new Exception(e);
                    }
                    finally {
                        sql.endTransaction();
                    }
                }

            } catch (Exception e) {
                resetProgress(sql, describeError(e));
            }
            finally {
                updateProgress(sql, false);
            }
            return;
        }

        try {
            // === validation ============================================================= //

            PriceTable t = db.getPriceTable(PdfShareUtils.parseLong(keyValue));

            if (t == null) {
                throw new Exception("A tabela de preços não existe.");
            }

            // === geral ================================================================== //

            updateProgress(sql, true);

            // The table is serialized before the URL is built, so a serialization error fails the
            // job before any request is made.
            final String content = t.toJson().toString();

            // === URL ==================================================================== //

            Uri.Builder ssabu = ((AppContainer) JobSyncHelper.createHelper().services)
                    .apiUriBuilder()
                    .appendPath(typ.toLowerCase())
                    .appendQueryParameter("sidjob", String.valueOf(sessionId))
                    .appendQueryParameter("l_time", String.valueOf(createdTime))
                    .appendQueryParameter("action", String.valueOf(idField));

            String url = ssabu.appendQueryParameter("idat", String.valueOf(CompanyProfile.current().attachmentCount))
                    .build()
                    .toString();

            // === envia request ========================================================== //

            JSONObject response = ApiClient.sendJsonRequest(url, ApiClient.METHOD_POST, content);

            if (! SalesUtils.optBooleanField(response)) {
                String message = SalesUtils.optStringOrEmpty(response);
                throw new Exception(message);
            }

            response.toString();

            // === result ================================================================= //

            startTime = SalesUtils.getLongOrZero(response, "q_time");
            endTime = SalesUtils.getLongOrZero(response, "r_time");

            JSONObject item = SalesUtils.optJsonObject(response);

            // The extra value is replaced by the server's id for this table. It is later stored
            // both on the job and as idtabpreco_web.
            extra = SalesUtils.getStringOrEmpty(item, "idtabpreco");

            // When the server returns no id, the job gets the remote-processing error message and
            // job listeners are notified. The table row keeps its current state, and finally still
            // clears progress.
            if (TextUtils.isEmpty(extra)) {
                ContentValues cv = new ContentValues();
                cv.put("msg_status", VMApp.context.getString(R.string.erro_processamento_remoto));
                sql.update("jobs", cv, "_id= ?", new String[]{String.valueOf(jobId)});
                SalesUris.syncJobs(jobId);
                return;
            }

            // === update ================================================================= //

            if (startTime > 0) {
                ContentValues cv = new ContentValues();
                cv.put("transmitido_web", "TP");
                sql.update("tabprecos", cv, "idtabpreco=?", new String[]{String.valueOf(t.tableId)});
            }

            // === complete =============================================================== //

            if (startTime > 0 && endTime > 0) {

                sql.beginTransaction();
                try {
                    ContentValues cv = new ContentValues();
                    cv.put("q_time", startTime);
                    cv.put("r_time", endTime);
                    cv.put("chequed", 0);
                    cv.put("msg_status", Constants.MSG_OK);
                    cv.put("EXTRA_WEB", extra);
                    sql.update("jobs", cv, "_id= ?", new String[]{String.valueOf(jobId)});

                    if (idField.equals("EXC")) {

                        sql.delete("tabprecos", "idtabpreco= ?", new String[]{keyValue});

                    } else {
                        // updates local copy of the item
                        ContentValues vs = new ContentValues();
                        // The server's "sidtabpreco" value becomes the local reference.
                        vs.put("referencia", SalesUtils.getStringOrEmpty(item, "sidtabpreco"));
                        vs.put("ds_tab", SalesUtils.getStringOrEmpty(item, "ds_tab"));
                        vs.put("_rev_web", SalesUtils.getStringOrEmpty(item, "_rev"));
                        vs.put("idtabpreco_web", extra);
                        vs.put("transmitido_web", "TC");
                        vs.put("msg_transmitido_web", Constants.MSG_OK);
                        vs.put("flag_sinc", "");
                        sql.update("tabprecos", vs, "idtabpreco= ?", new String[]{keyValue});
                    }

                    sql.setTransactionSuccessful();
                } catch (Exception e) {
                    throw new Exception(e);
                }
                finally {
                    sql.endTransaction();
                }
            }

        } catch (Exception e) {
            resetProgress(sql, describeError(e));
        }
        finally {
            updateProgress(sql, false);
        }
    }

    // endregion

    // region user-triggered creation

    public static long sendCategory(SQLiteDatabase s, Category2 category, String action) {
        // A return of 0 means no job was queued. Callers must treat only values above zero as job
        // ids.
        if (!SyncSupport.isSyncEnabled((ApiSettings) ((AppContainer) JobSyncHelper.createHelper().services).settings)) return 0;

        // An invalid local id is reported to the user and nothing is written.
        if (category.categoryId <= 0L) {
            f_2.r(R.string.job_idcobranca_invalido);
            return 0;
        }

        // Status changes need an existing web id, because the sync sends only the remote id for
        // them.
        if (("ATI".equals(action) || "INA".equals(action)) && category.webId <= 0) {
            f_2.r(R.string.categoria_nao_esta_integrada);
            return 0;
        }

        // Pending jobs are matched by entity id, job type and action, so different actions on the
        // same category are tracked separately.
        long existingJobId = JobSyncHelper.findJobId(s, String.valueOf(category.categoryId), "CAD_CATEGORIA", action);

        // A missing sync code is generated once and saved to both the object and its row. Later
        // calls then keep the same code.
        if (category.syncCode.isEmpty()) {
            category.syncCode = PdfShareUtils.randomUuid();
            DatabaseHelper.getDefaultInstance().updateCodSinc(category.categoryId, "categorias", "idcategoria", category.syncCode);
        }

        if (existingJobId > 0L) {
            // CAD can already be available so we return this jobId and let it handle it
            if ("CAD".equals(action)) {
                return existingJobId;
            }

            // for other actions the pending job is dropped and a new one is queued at the end
            s.delete("jobs", "_id=?", new String[]{String.valueOf(existingJobId)});
        }

        // The row is flagged with the pending action before the job is saved, in the same database
        // handle the caller passed in.
        ContentValues cv = new ContentValues();
        cv.put("flag_sinc", action);
        cv.put("transmitido_web", "TP");
        s.update("categorias", cv, "idcategoria=?", new String[]{String.valueOf(category.categoryId)});

        category.syncFlag = action;

        Job j = Job.newJob("CAD_CATEGORIA");
        j.fillContext((ApiSettings) ((AppContainer) JobSyncHelper.createHelper().services).settings);
        j.idField = action;
        j.keyValue = String.valueOf(category.categoryId);
        // The web id at queue time travels with the job as its extra value.
        j.extra = String.valueOf(category.webId);
        JobSyncHelper.saveJob(j, s);

        // Listeners watching the job list are told that a new job exists.
        AppSettings.getInstance().notifyChanged(AppSettings.JOBS_KEY);

        return j.jobId;
    }

    public static long sendPaymentTerms(SQLiteDatabase s, PaymentTerms paymentTerms, String action) {
        if (! SyncSupport.isSyncEnabled((ApiSettings) ((AppContainer) JobSyncHelper.createHelper().services).settings)) return 0L;

        if (paymentTerms.id <= 0) {
            f_2.t("Job idcondpagto invalido.");
            return 0;
        }

        // Unlike categories, integration is checked through isIntegrated() rather than a web id
        // comparison.
        if (("ATI".equals(action) || "INA".equals(action)) && ! paymentTerms.isIntegrated()) {
            f_2.t("Condição de pagamento não está integrada.");
            return 0;
        }

        long jobId = JobSyncHelper.findJobId(s, String.valueOf(paymentTerms.id), "CAD_COND_PAGTO", action);

        if (paymentTerms.syncCode.equals("")) {
            paymentTerms.syncCode = PdfShareUtils.randomUuid();
            DatabaseHelper.getDefaultInstance().updateCodSinc(paymentTerms.id, "cond_pagtos", "idcondpagto", paymentTerms.syncCode);
        }

        if (jobId > 0L) {
            // CAD can already be available so we return this jobId and let it handle it
            if ("CAD".equals(action)) {
                return jobId;
            }

            // for other actions the pending job is dropped and a new one is queued at the end
            s.delete("jobs", "_id=?", new String[]{String.valueOf(jobId)});
        }

        ContentValues cv = new ContentValues();
        cv.put("flag_sinc", action);
        cv.put("transmitido_web", "TP");
        s.update("cond_pagtos", cv, "idcondpagto=?", new String[]{String.valueOf(paymentTerms.id)});

        paymentTerms.extra = action;

        Job j = Job.newJob("CAD_COND_PAGTO");
        j.fillContext((ApiSettings) ((AppContainer) JobSyncHelper.createHelper().services).settings);
        j.idField = action;
        j.keyValue = String.valueOf(paymentTerms.id);
        // The remote id at queue time travels with the job as its extra value.
        j.extra = String.valueOf(paymentTerms.remoteId);
        JobSyncHelper.saveJob(j, s);

        AppSettings.getInstance().notifyChanged(AppSettings.JOBS_KEY);

        return j.jobId;
    }

    public static long sendCompany(SQLiteDatabase s, Company company, String action) {
        if (!SyncSupport.isSyncEnabled((ApiSettings) ((AppContainer) JobSyncHelper.createHelper().services).settings)) {
            return 0;
        }

        if (company.idEmpresa <= 0) {
            f_2.t("Job idempresa invalido");
            return 0;
        } else if (("ATI".equals(action) || "INA".equals(action)) && !company.isIntegrated()) {
            f_2.r(R.string.o_cliente_n_o_est_integrado);
            return 0;
        }

        long jobId = JobSyncHelper.findCompanyJobId(String.valueOf(company.idEmpresa), action, s);

        // For companies, any pending job with the same id and action is reused, including non-CAD
        // actions. No job is deleted or re-queued.
        if (jobId > 0) {
            return jobId;
        }

        ContentValues cv = new ContentValues();
        cv.put("flag_sinc", action);
        cv.put("transmitido_web", "TP");
        s.update("empresas", cv, "idempresa=?", new String[]{String.valueOf(company.idEmpresa)});

        company.pendingKey = action;

        Job j = Job.newJob("CAD_EMPRESA");
        j.fillContext((ApiSettings) ((AppContainer) JobSyncHelper.createHelper().services).settings);
        j.totalCount = company.idEmpresa;
        j.idField = action;
        j.keyValue = String.valueOf(company.idEmpresa);
        // The company's web id travels with the job as its extra value.
        j.extra = String.valueOf(company.idWeb);
        JobSyncHelper.saveJob(j, s);

        return j.jobId;
    }

    public static long sendBillingMethod(SQLiteDatabase s, PaymentMethod paymentMethod, String action) {
        if (! SyncSupport.isSyncEnabled((ApiSettings) ((AppContainer) JobSyncHelper.createHelper().services).settings)) return 0L;

        if (paymentMethod.paymentId <= 0L) {
            f_2.r(R.string.job_idcobranca_invalido);
            return 0L;
        }

        if (("ATI".equals(action) || "INA".equals(action)) && ! paymentMethod.isIntegrated()) {
            f_2.r(R.string.forma_de_cobran_a_n_o_est_integrada);
            return 0L;
        }
        // Pending jobs are matched by billing id, job type and action.
        long jobId = JobSyncHelper.findJobId(s, String.valueOf(paymentMethod.paymentId), "CAD_COBRANCA", action);

        if (paymentMethod.syncCode.isEmpty()) {
            paymentMethod.syncCode = PdfShareUtils.randomUuid();
            DatabaseHelper.getDefaultInstance().updateCodSinc(paymentMethod.paymentId, "formas_cobrancas", "idcobranca", paymentMethod.syncCode);
        }

        if (jobId > 0L) {
            // CAD can already be available so we return this jobId and let it handle it
            if ("CAD".equals(action)) {
                return jobId;
            }

            // for other actions the pending job is dropped and a new one is queued at the end
            s.delete("jobs", "_id=?", new String[]{String.valueOf(jobId)});
        }

        ContentValues cv = new ContentValues();
        cv.put("flag_sinc", action);
        cv.put("transmitido_web", "TP");
        s.update("formas_cobrancas", cv, "idcobranca=?", new String[]{String.valueOf(paymentMethod.paymentId)});

        // The pending action is also kept on the in-memory object, so it matches the row flag
        // written above.
        paymentMethod.extraRemark = action;

        Job j = Job.newJob("CAD_COBRANCA");
        j.fillContext((ApiSettings) ((AppContainer) JobSyncHelper.createHelper().services).settings);
        j.idField = action;
        j.keyValue = String.valueOf(paymentMethod.paymentId);
        j.extra = String.valueOf(paymentMethod.installments);
        JobSyncHelper.saveJob(j, s);

        AppSettings.getInstance().notifyChanged(AppSettings.JOBS_KEY);

        return j.jobId;
    }

    // endregion
}
