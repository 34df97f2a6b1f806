/*
 * Pushes local sales changes (deleted orders, company GPS position and rating, carts, wallets) to
 * a web service through a job queue. The static methods enqueue work: they return 0 when
 * SyncPolicy disables sync, reuse the id of a matching pending job if one exists, and otherwise
 * flag the local row and insert a new job row. The instance methods run one job against the
 * server. Each one builds a URL from the service base URI, the lowercased job name, sidjob and
 * l_time, posts or puts a body, and reads q_time and r_time from the reply. A positive q_time
 * marks the local row as in progress; when r_time is also positive, the job row and the local row
 * are finished in one transaction. The inherited Job fields action, keyValue, extra, queueTime and
 * responseTime carry state between these steps.
 */
package app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import app.core.ServiceContext;
import app.report.OrderUtils;
import app.sync.ApiSettings;
import app.sync.JobSyncHelper;
import app.sync2.ApiClient;
import app.sync2.SalesUris;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.util.SyncPolicy;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Job whose type code is fixed at construction; the sync routines below read and write only
 * fields inherited from Job.
 */
public final class Controller extends Job {
    public final int jobType;

    public Controller(int jobType) {
        super();
        this.jobType = jobType;
    }

    /**
     * Returns the id of the DEL_PEDIDO job for the order, or 0 when sync is disabled; all writes
     * go through the caller's database handle.
     */
    public static long sendDeletedOrder(SQLiteDatabase db, SalesOrder order) {
        if (!SyncPolicy.isEnabled((ApiSettings) ((ServiceContext) JobSyncHelper.getInstance().context).settings)) {
            return 0L;
        }
        long existing = JobSyncHelper.findOrderJobId(db, order.id, "DEL_PEDIDO");
        // A pending DEL_PEDIDO job for the same order is reused as is, so repeated calls neither
        // re-flag the order nor queue a duplicate job.
        if (existing > 0L) {
            return existing;
        }
        // Sets transmitido_web to "DP" on the order row before the job row is inserted.
        db.update("pedidos", OrderUtils.makeContentValues("transmitido_web", "DP"), "idpedido=?",
                new String[]{String.valueOf(order.id)});
        Job job = Job.newJob("DEL_PEDIDO");
        job.applySettings((ApiSettings) ((ServiceContext) JobSyncHelper.getInstance().context).settings);
        job.action = "EXC";
        // The chained assignment sets orderId to the order id and keyValue to its decimal text,
        // e.g. order 42 gives orderId 42 and keyValue "42".
        job.keyValue = String.valueOf(job.orderId = order.id);
        JobSyncHelper.insertJob(job, db);
        // Only this enqueue method signals ChangeNotifier.JOBS; the GPS and rating methods below
        // insert jobs without it.
        ChangeNotifier.getInstance().notifyChange(ChangeNotifier.JOBS);
        // The returned id is whatever insertJob left in job.id.
        return job.id;
    }

    /**
     * Queues a CAD_EMPRESA job with action GPS_LAT_LNG carrying the company's coordinates. It
     * returns 0 when sync is off, when the local id is not positive, or when the company has no
     * web id, and it returns the existing job's id when one is already pending for this company
     * and action.
     */
    public static long sendGpsLocation(Company company) throws JSONException {
        if (!SyncPolicy.isEnabled((ApiSettings) ((ServiceContext) JobSyncHelper.getInstance().context).settings)) {
            return 0L;
        }
        // Ids of zero or below are rejected before any database access; the message is handed to
        // SharedHelpers.t and nothing is queued.
        if (company.id <= 0L) {
            android.support.v4.media.session.SharedHelpers.t("Job idempresa invalido");
            return 0L;
        }
        // The payload identifies the company by its web id, so a company without one cannot be
        // sent and the method returns 0.
        if (!company.hasIdWeb()) {
            return 0L;
        }
        SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getReadableDatabase();
        // Pending jobs are matched by the local company id as text plus the action, so a GPS job
        // and a rating job for one company can coexist.
        long existing = JobSyncHelper.findCompanyJobId(String.valueOf(company.id), "GPS_LAT_LNG", db);
        if (existing > 0L) {
            return existing;
        }
        // The request names the company by idWeb, while the job itself is keyed by the local id.
        JSONObject gpsRequest = new JSONObject();
        gpsRequest.put("idempresa", company.idWeb);
        gpsRequest.put("gps_lat", company.gpsLat);
        gpsRequest.put("gps_lng", company.gpsLng);
        // flag_sinc records which kind of change is pending and transmitido_web becomes "TP"; the
        // rating method writes the same two columns with "RATING".
        ContentValues updateValues = new ContentValues();
        updateValues.put("flag_sinc", "GPS_LAT_LNG");
        updateValues.put("transmitido_web", "TP");
        db.update("empresas", updateValues, "idempresa=?", new String[]{String.valueOf(company.id)});
        // Mirrors the row's flag on the caller's in-memory object so it matches the database
        // without a reload.
        company.pendingKey = "GPS_LAT_LNG";
        Job job = Job.newJob("CAD_EMPRESA");
        job.applySettings((ApiSettings) ((ServiceContext) JobSyncHelper.getInstance().context).settings);
        // Both companyId and keyValue take the local id, e.g. company 7 gives companyId 7 and
        // keyValue "7".
        long companyId = job.companyId = company.id;
        job.action = "GPS_LAT_LNG";
        job.keyValue = String.valueOf(companyId);
        job.payload = gpsRequest.toString();
        // extra keeps the web id as text alongside the JSON payload.
        job.extra = String.valueOf(company.idWeb);
        JobSyncHelper.insertJob(job, db);
        return job.id;
    }

    /**
     * Same flow as sendGpsLocation; only the action and flag value "RATING" and the payload field
     * rating differ.
     */
    public static long sendRating(Company company) throws JSONException {
        if (!SyncPolicy.isEnabled((ApiSettings) ((ServiceContext) JobSyncHelper.getInstance().context).settings)) {
            return 0L;
        }
        if (company.id <= 0L) {
            android.support.v4.media.session.SharedHelpers.t("Job idempresa invalido");
            return 0L;
        }
        if (!company.hasIdWeb()) {
            return 0L;
        }
        SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getReadableDatabase();
        long existing = JobSyncHelper.findCompanyJobId(String.valueOf(company.id), "RATING", db);
        if (existing > 0L) {
            return existing;
        }
        JSONObject ratingRequest = new JSONObject();
        ratingRequest.put("idempresa", company.idWeb);
        ratingRequest.put("rating", company.rating);
        ContentValues updateValues = new ContentValues();
        updateValues.put("flag_sinc", "RATING");
        updateValues.put("transmitido_web", "TP");
        db.update("empresas", updateValues, "idempresa=?", new String[]{String.valueOf(company.id)});
        company.pendingKey = "RATING";
        Job job = Job.newJob("CAD_EMPRESA");
        job.applySettings((ApiSettings) ((ServiceContext) JobSyncHelper.getInstance().context).settings);
        long companyId = job.companyId = company.id;
        job.action = "RATING";
        job.keyValue = String.valueOf(companyId);
        job.payload = ratingRequest.toString();
        job.extra = String.valueOf(company.idWeb);
        JobSyncHelper.insertJob(job, db);
        return job.id;
    }

    // Sends the job's order to the server and marks it as cancelled locally once confirmed.
    private void sendJob() {
        // If the order cannot be loaded, the method returns before any progress update and without
        // publishStatus.
        DatabaseHelper db = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
        SalesOrder order = db.loadOrder(orderId, null);
        if (order == null) {
            return;
        }
        // The URL path is the lowercased job name, e.g. "DEL_PEDIDO" becomes "del_pedido", and the
        // order is sent by its web id, not the local orderId.
        String urlString = ((ServiceContext) JobSyncHelper.getInstance().context).baseUri().appendPath(jobName.toLowerCase())
                .appendQueryParameter("sidjob", String.valueOf(sessionId))
                .appendQueryParameter("l_time", String.valueOf(generationTimestamp))
                .appendQueryParameter("idpedido", String.valueOf(order.webOrderId)).build().toString();
        SQLiteDatabase database = db.getWritableDatabase();
        try {
            // Progress is switched on before the request; the finally block switches it off on
            // both success and failure.
            updateProgress(database, true);
            JSONObject response = ApiClient.request(urlString, ApiClient.METHOD_PUT, Constants.MSG_SENT);
            // An unsuccessful reply becomes an exception carrying the server's message, which the
            // outer catch turns into resetProgress.
            if (!SalesUtils.optBooleanField(response)) {
                String errMsg = SalesUtils.optStringOrEmpty(response);
                throw new Exception(errMsg);
            }
            response.toString();
            queueTime = SalesUtils.getLongOrZero(response, "q_time");
            responseTime = SalesUtils.getLongOrZero(response, "r_time");
            // A positive q_time means the server queued the request; the order is marked "CP"
            // outside any transaction, so this survives a later failure.
            if (queueTime > 0L) {
                ContentValues orderValues = new ContentValues();
                orderValues.put("transmitido_web", "CP");
                database.update("pedidos", orderValues, "idpedido= ?", new String[]{String.valueOf(orderId)});
            }
            // The job row and the order row are finished only when r_time is also positive. For
            // example, q_time 5 and r_time 0 leaves the order at "CP" and the job unfinished.
            if (queueTime > 0L && responseTime > 0L) {
                // The job update, the order update and cancelPedido commit together; any failure
                // is rethrown, endTransaction then runs without setTransactionSuccessful and rolls
                // all three back.
                database.beginTransaction();
                try {
                    ContentValues jobValues = new ContentValues();
                    jobValues.put("q_time", Long.valueOf(queueTime));
                    jobValues.put("r_time", Long.valueOf(responseTime));
                    jobValues.put("chequed", Integer.valueOf(0));
                    jobValues.put("msg_status", Constants.MSG_SENT);
                    database.update("jobs", jobValues, "_id= ?", new String[]{String.valueOf(id)});
                    ContentValues orderValues = new ContentValues();
                    orderValues.put("transmitido_web", "TC");
                    orderValues.put("status_ped_web", "CA");
                    orderValues.put("msg_transmitido_web", Constants.MSG_SENT);
                    database.update("pedidos", orderValues, "idpedido= ?", new String[]{String.valueOf(orderId)});
                    db.cancelPedido(orderId, database);
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    throw new Exception(e);
                } finally {
                    database.endTransaction();
                }
            }
        } catch (Exception e) {
            resetProgress(database, Job.describeError(e));
        } finally {
            updateProgress(database, false);
        }
        // Status is published after progress is cleared, whether the request succeeded or failed.
        publishStatus();
    }

    private void syncCart() {
        // An empty action defaults to "CAD" and is stored back in the field, so the switch, the
        // URL and any later reads all see "CAD".
        if (TextUtils.isEmpty(this.action)) {
            this.action = "CAD";
        }
        String action = this.action;
        switch (action) {
            case "CAD":
            case "UPD": {
                SQLiteDatabase database = DatabaseHelper.getDefaultInstance().getWritableDatabase();
                try {
                    updateProgress(database, true);
                    Uri.Builder builder = ((ServiceContext) JobSyncHelper.getInstance().context).baseUri()
                            .appendPath(jobName.toLowerCase())
                            .appendQueryParameter("sidjob", String.valueOf(sessionId))
                            .appendQueryParameter("l_time", String.valueOf(generationTimestamp))
                            .appendQueryParameter("action", String.valueOf(this.action));
                    // Create and update requests also carry idat, the current session's user id;
                    // the status-change branch below omits it.
                    String urlString = builder.appendQueryParameter("idat", String.valueOf(Session.current().userId))
                            .build().toString();
                    // keyValue holds the local cart id; a missing cart raises an error that ends
                    // up in resetProgress.
                    Cart cart = Cart.findById(PdfShareUtils.parseLong(keyValue));
                    if (cart == null) {
                        throw new Exception("O cart n\u00e3o existe.");
                    }
                    String jsonBody = cart.toRequest().toString();
                    JSONObject response = ApiClient.request(urlString, ApiClient.METHOD_POST, jsonBody);
                    if (!SalesUtils.optBooleanField(response)) {
                        String errorLabel = SalesUtils.optStringOrEmpty(response);
                        throw new Exception(errorLabel);
                    }
                    response.toString();
                    queueTime = SalesUtils.getLongOrZero(response, "q_time");
                    this.responseTime = SalesUtils.getLongOrZero(response, "r_time");
                    JSONObject object = SalesUtils.optJsonObject(response);
                    // extra takes the server's idcart. When it is empty, the job gets the
                    // remote-processing error message and SalesUris.syncJobs is called for it, and
                    // none of the cart updates below run.
                    if (TextUtils.isEmpty(this.extra = SalesUtils.getStringOrEmpty(object, "idcart"))) {
                        ContentValues jobValues = new ContentValues();
                        jobValues.put("msg_status", VMApp.currentApp.getString(R.string.erro_processamento_remoto));
                        database.update("jobs", jobValues, "_id= ?", new String[]{String.valueOf(id)});
                        SalesUris.syncJobs(id);
                    } else {
                        // A queued request marks the cart "TP", matched here by cart.id.
                        if (queueTime > 0L) {
                            ContentValues cartValues = new ContentValues();
                            cartValues.put("transmitido_web", "TP");
                            database.update("cart", cartValues, "idcart=?", new String[]{String.valueOf(cart.id)});
                        }
                        // When both times are positive, the job stores the web cart id in
                        // EXTRA_WEB and the cart receives shopid, ds_cart, _rev and idcart_web,
                        // becomes "TC" and has flag_sinc cleared, all in one transaction.
                        if (queueTime > 0L && this.responseTime > 0L) {
                            database.beginTransaction();
                            try {
                                ContentValues jobValues = new ContentValues();
                                jobValues.put("q_time", Long.valueOf(queueTime));
                                jobValues.put("r_time", Long.valueOf(this.responseTime));
                                jobValues.put("chequed", Integer.valueOf(0));
                                jobValues.put("msg_status", Constants.MSG_SENT);
                                jobValues.put("EXTRA_WEB", this.extra);
                                database.update("jobs", jobValues, "_id= ?", new String[]{String.valueOf(id)});
                                ContentValues cartValues = new ContentValues();
                                cartValues.put("shopid", SalesUtils.getStringOrEmpty(object, "shopid"));
                                cartValues.put("ds_cart", SalesUtils.getStringOrEmpty(object, "ds_cart"));
                                cartValues.put("_rev_web", SalesUtils.getStringOrEmpty(object, "_rev"));
                                cartValues.put("idcart_web", this.extra);
                                cartValues.put("transmitido_web", "TC");
                                cartValues.put("msg_transmitido_web", Constants.MSG_SENT);
                                cartValues.put("flag_sinc", "");
                                database.update("cart", cartValues, "idcart= ?", new String[]{keyValue});
                                database.setTransactionSuccessful();
                            } catch (Exception e) {
                                // Wrapping and rethrowing lets endTransaction roll back and the
                                // outer catch record the error on the job.
                                throw new Exception(e);
                            } finally {
                                database.endTransaction();
                            }
                        }
                    }
                } catch (Exception e) {
                    resetProgress(database, Job.describeError(e));
                } finally {
                    updateProgress(database, false);
                }
                break;
            }
            // Status changes run only when the cart still exists locally; otherwise the job is
            // left untouched, with no progress change.
            case "ATI":
            case "EXC":
            case "INA": {
                DatabaseHelper db = DatabaseHelper.getDefaultInstance();
                if (Cart.findById(PdfShareUtils.parseLong(keyValue)) != null) {
                    SQLiteDatabase database = db.getWritableDatabase();
                    // Progress is set before the try, so the finally block clears it even if
                    // building the URL fails.
                    updateProgress(database, true);
                    try {
                        String urlString = ((ServiceContext) JobSyncHelper.getInstance().context).baseUri()
                                .appendPath(jobName.toLowerCase())
                                .appendQueryParameter("sidjob", String.valueOf(sessionId))
                                .appendQueryParameter("l_time", String.valueOf(generationTimestamp))
                                .appendQueryParameter("action", String.valueOf(this.action)).build().toString();
                        JSONObject obj = new JSONObject();
                        // Only the web cart id held in extra is sent; no other cart data goes to
                        // the server for these actions.
                        obj.put("idcart_web", this.extra);
                        JSONObject response = ApiClient.request(urlString, ApiClient.METHOD_POST, obj.toString());
                        if (!SalesUtils.optBooleanField(response)) {
                            String errorLabel = SalesUtils.optStringOrEmpty(response);
                            throw new Exception(errorLabel);
                        }
                        response.toString();
                        queueTime = SalesUtils.getLongOrZero(response, "q_time");
                        this.responseTime = SalesUtils.getLongOrZero(response, "r_time");
                        if (queueTime > 0L) {
                            ContentValues cartValues = new ContentValues();
                            cartValues.put("transmitido_web", "TP");
                            database.update("cart", cartValues, "idcart=?", new String[]{keyValue});
                        }
                        if (queueTime > 0L && this.responseTime > 0L) {
                            database.beginTransaction();
                            try {
                                ContentValues jobValues = new ContentValues();
                                jobValues.put("q_time", Long.valueOf(queueTime));
                                jobValues.put("r_time", Long.valueOf(this.responseTime));
                                jobValues.put("chequed", Integer.valueOf(0));
                                jobValues.put("msg_status", Constants.MSG_SENT);
                                database.update("jobs", jobValues, "_id= ?", new String[]{String.valueOf(id)});
                                // "ATI" sets ativo to "S" and "INA" sets it to "N", with the cart
                                // marked "TC" and flag_sinc cleared. "EXC" instead deletes the
                                // cart row inside the same transaction.
                                if (this.action.equals("INA") || this.action.equals("ATI")) {
                                    ContentValues cartValues = new ContentValues();
                                    cartValues.put("transmitido_web", "TC");
                                    cartValues.put("flag_sinc", "");
                                    cartValues.put("msg_transmitido_web", Constants.MSG_SENT);
                                    cartValues.put("ativo", this.action.equals("ATI") ? "S" : "N");
                                    database.update("cart", cartValues, "idcart=?", new String[]{keyValue});
                                }
                                if (this.action.equals("EXC")) {
                                    database.delete("cart", "idcart= ?", new String[]{keyValue});
                                }
                                database.setTransactionSuccessful();
                            } catch (Exception e) {
                                throw new Exception(e);
                            } finally {
                                database.endTransaction();
                            }
                        }
                    } catch (Exception e) {
                        resetProgress(database, Job.describeError(e));
                    } finally {
                        updateProgress(database, false);
                    }
                }
                break;
            }
            // Any other action is ignored: no request is made and progress is not touched.
            default:
                break;
        }
    }

    private void syncWallet() {
        try {
            String action = this.action;
            // "EXC" is handled entirely inside its case and returns, "CAD" and "UPD" break out to
            // the shared code after the switch, and every other action returns at once.
            switch (action) {
                case "EXC": {
                    DatabaseHelper db = DatabaseHelper.getDefaultInstance();
                    // keyValue holds the local wallet id; if no wallet is found, the job is left
                    // as it is.
                    Wallet wallet = db.findWallet(PdfShareUtils.parseLong(keyValue));
                    if (wallet == null) {
                        return;
                    }
                    SQLiteDatabase database = db.getWritableDatabase();
                    updateProgress(database, true);
                    try {
                        JSONObject delJob = new JSONObject();
                        // Deletion sends only the wallet's web id.
                        delJob.put("idcarteira_web", wallet.webId);
                        String urlString = ((ServiceContext) JobSyncHelper.getInstance().context).baseUri()
                                .appendPath(jobName.toLowerCase())
                                .appendQueryParameter("sidjob", String.valueOf(sessionId))
                                .appendQueryParameter("l_time", String.valueOf(generationTimestamp))
                                .appendQueryParameter("action", String.valueOf(this.action)).build().toString();
                        JSONObject response = ApiClient.request(urlString, ApiClient.METHOD_POST, delJob.toString());
                        if (!SalesUtils.optBooleanField(response)) {
                            String errorLabel = SalesUtils.optStringOrEmpty(response);
                            throw new Exception(errorLabel);
                        }
                        response.toString();
                        queueTime = SalesUtils.getLongOrZero(response, "q_time");
                        this.responseTime = SalesUtils.getLongOrZero(response, "r_time");
                        // A queued delete marks the wallet "TP" before the final confirmation.
                        if (queueTime > 0L) {
                            ContentValues walletValues = new ContentValues();
                            walletValues.put("transmitido_web", "TP");
                            database.update("carteiras", walletValues, "idcarteira=?", new String[]{keyValue});
                        }
                        // Once the delete is confirmed, the wallet row is removed and every seller
                        // row pointing at it has idcarteira set to NULL. This runs in the same
                        // transaction, so no seller is left referencing a deleted wallet.
                        if (queueTime > 0L && this.responseTime > 0L) {
                            database.beginTransaction();
                            try {
                                ContentValues jobValues = new ContentValues();
                                jobValues.put("q_time", Long.valueOf(queueTime));
                                jobValues.put("r_time", Long.valueOf(this.responseTime));
                                jobValues.put("chequed", Integer.valueOf(0));
                                jobValues.put("msg_status", Constants.MSG_SENT);
                                database.update("jobs", jobValues, "_id=?", new String[]{String.valueOf(id)});
                                database.delete("carteiras", "idcarteira=?", new String[]{keyValue});
                                ContentValues sellerValues = new ContentValues();
                                sellerValues.putNull("idcarteira");
                                database.update("vendedores", sellerValues, "idcarteira=?", new String[]{keyValue});
                                database.setTransactionSuccessful();
                            } catch (Exception e) {
                                throw new Exception(e);
                            } finally {
                                database.endTransaction();
                            }
                        }
                    } catch (Exception e) {
                        resetProgress(database, Job.describeError(e));
                    } finally {
                        updateProgress(database, false);
                    }
                    // Returning here keeps the delete from falling into the create/update code
                    // after the switch.
                    return;
                }
                case "CAD":
                case "UPD":
                    break;
                default:
                    return;
            }
            // Shared path for "CAD" and "UPD": the wallet is serialised, sent with idat, and
            // reconciled with the server's reply.
            DatabaseHelper db = DatabaseHelper.getDefaultInstance();
            Wallet wallet = db.findWallet(PdfShareUtils.parseLong(keyValue));
            if (wallet != null) {
                SQLiteDatabase database = db.getWritableDatabase();
                try {
                    updateProgress(database, true);
                    // The request body is built before the URL, so a failure in toRequest is still
                    // caught and recorded through resetProgress.
                    String jsonBody = wallet.toRequest().toString();
                    Uri.Builder builder = ((ServiceContext) JobSyncHelper.getInstance().context).baseUri()
                            .appendPath(jobName.toLowerCase())
                            .appendQueryParameter("sidjob", String.valueOf(sessionId))
                            .appendQueryParameter("l_time", String.valueOf(generationTimestamp))
                            .appendQueryParameter("action", String.valueOf(this.action));
                    String urlString = builder.appendQueryParameter("idat", String.valueOf(Session.current().userId))
                            .build().toString();
                    JSONObject response = ApiClient.request(urlString, ApiClient.METHOD_POST, jsonBody);
                    if (!SalesUtils.optBooleanField(response)) {
                        String errorLabel = SalesUtils.optStringOrEmpty(response);
                        throw new Exception(errorLabel);
                    }
                    response.toString();
                    queueTime = SalesUtils.getLongOrZero(response, "q_time");
                    this.responseTime = SalesUtils.getLongOrZero(response, "r_time");
                    JSONObject object = SalesUtils.optJsonObject(response);
                    // extra takes the server's idcarteira; unlike the cart flow, an empty value is
                    // not checked and is written as is below.
                    extra = SalesUtils.getStringOrEmpty(object, "idcarteira");
                    if (queueTime > 0L) {
                        ContentValues walletValues = new ContentValues();
                        walletValues.put("transmitido_web", "TP");
                        database.update("carteiras", walletValues, "idcarteira=?", new String[]{String.valueOf(wallet.id)});
                    }
                    if (queueTime > 0L && this.responseTime > 0L) {
                        database.beginTransaction();
                        try {
                            ContentValues jobValues = new ContentValues();
                            jobValues.put("q_time", Long.valueOf(queueTime));
                            jobValues.put("r_time", Long.valueOf(this.responseTime));
                            jobValues.put("chequed", Integer.valueOf(0));
                            // This branch does not set msg_status on the job; updateStatusMessage
                            // clears the message inside the same transaction instead.
                            jobValues.put("EXTRA_WEB", extra);
                            database.update("jobs", jobValues, "_id= ?", new String[]{String.valueOf(id)});
                            if (this.action.equals("EXC")) {
                                database.delete("carteiras", "idcarteira= ?", new String[]{keyValue});
                            } else {
                                ContentValues walletValues = new ContentValues();
                                // The server's sidcarteira is stored in the local referencia
                                // column, and the web id, revision and description are copied
                                // alongside it.
                                walletValues.put("referencia", SalesUtils.getStringOrEmpty(object, "sidcarteira"));
                                walletValues.put("ds_carteira", SalesUtils.getStringOrEmpty(object, "ds_carteira"));
                                walletValues.put("_rev_web", SalesUtils.getStringOrEmpty(object, "_rev"));
                                walletValues.put("idcarteira_web", extra);
                                walletValues.put("transmitido_web", "TC");
                                walletValues.put("flag_sinc", "");
                                database.update("carteiras", walletValues, "idcarteira= ?", new String[]{keyValue});
                            }
                            updateStatusMessage(database, "");
                            database.setTransactionSuccessful();
                        } catch (Exception e) {
                            throw new Exception(e);
                        } finally {
                            database.endTransaction();
                        }
                    }
                } catch (Exception e) {
                    resetProgress(database, Job.describeError(e));
                } finally {
                    updateProgress(database, false);
                }
            }
        } catch (Throwable undeclared) {
            // Any checked exception escaping the switch, such as a JSONException from building the
            // delete body, is passed to rethrow and thrown from there, because the method declares
            // no exceptions.
            throw rethrow(undeclared);
        }
    }
}
