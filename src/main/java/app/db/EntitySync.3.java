package app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import java.util.HashMap;
import org.json.JSONObject;
import app.sync.JobSyncHelper;
import app.sync2.ApiClient;
import app.sync2.SalesUris;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import web.ConfirmDialogBuilder;

// Remote synchronisation steps for brands, site parameters and products: each one pushes
// a local job record to the server and stores the reply.
public final class EntitySync extends Job {

    /* ---------------------------------------------------------------------- */
    /*  Marca (brand) sync — actions: CAD, UPD, INA, ATI, EXC.                */
    /* ---------------------------------------------------------------------- */

    private final void syncMarca() {
        // A job with no action is treated as a create.
        if (TextUtils.isEmpty(this.idField)) {
            this.idField = "CAD";
        }

        String keyIn = this.idField;
        // ATI, EXC and INA leave the switch for the state-change path after it. CAD and UPD are
        // handled inline and return. Any other action returns with no request and no write.
        switch (keyIn) {
            case "ATI":
            case "EXC":
            case "INA":
                break;
            case "CAD":
            case "UPD": {
                DatabaseHelper db = DatabaseHelper.getInstance();
                SQLiteDatabase dbh = db.getWritableDatabase();

                try {
                    Brand brand;
                    String action;

                    this.updateProgress(dbh, true);
                    String actionOf = String.valueOf(this.idField);

                    ConfirmDialogBuilder h10 = (ConfirmDialogBuilder) JobSyncHelper.getInstance().services;
                    // The URL path is the job type in lower case, with the session id, creation
                    // time, action and idat as query parameters; the state-change request below
                    // omits idat.
                    String urlRequest = h10
                            .baseUri().appendPath(this.typ.toLowerCase()).appendQueryParameter("sidjob",
                                    String.valueOf(this.sessionId)).appendQueryParameter("l_time", String.valueOf(
                                    this.createdTime)).appendQueryParameter("action", actionOf).appendQueryParameter(
                                    "idat", String.valueOf(Session.getInstance().idat)).build().toString();

                    // A missing brand throws before any request is sent, and the outer catch
                    // records the message on the job.
                    brand = db.findBrand(PdfShareUtils.parseId(this.keyValue));

                    if (brand == null) {
                        throw new Exception("A marca não existe.");
                    }

                    action = brand.toJson().toString();
                    JSONObject jsonObject = ApiClient.request(urlRequest, ApiClient.method, action);

                    if (SalesUtils.isSuccess(jsonObject)) {
                        jsonObject.toString();

                        this.startTime = SalesUtils.getLong(jsonObject, "q_time");
                        this.endTime = SalesUtils.getLong(jsonObject, "r_time");
                        JSONObject obj = SalesUtils.getData(jsonObject);
                        // The reply's data must carry idmarca. The same value goes to EXTRA_WEB on
                        // the job and to idmarca_web on the brand.
                        this.extra = SalesUtils.getString(obj, "idmarca");

                        if (!TextUtils.isEmpty(this.extra)) {
                            ContentValues cv;

                            // transmitido_web becomes TP as soon as the reply carries a positive
                            // q_time. This write is outside the transaction below, so it stays TP
                            // even when r_time is zero or that transaction later rolls back; only
                            // a committed transaction replaces it with TC.
                            if (this.startTime > 0L) {
                                cv = new ContentValues();
                                cv.put("transmitido_web", "TP");

                                dbh.update("marcas", cv, "idmarca=?",
                                        new String[]{String.valueOf(brand.id)});
                            }

                            // Both times must be positive. With q_time above zero but r_time zero,
                            // only the TP mark above is written, and the job row keeps its earlier
                            // q_time, r_time and message.
                            if (this.startTime > 0L && this.endTime > 0L) {
                                // The job row and the brand row change together. An exception
                                // before setTransactionSuccessful rolls both back, and the wrapped
                                // exception reaches the outer catch, which records it through
                                // resetProgress.
                                dbh.beginTransaction();

                                try {
                                    cv = new ContentValues();
                                    cv.put("q_time", this.startTime);
                                    cv.put("r_time", this.endTime);
                                    cv.put("chequed", 0);
                                    cv.put("msg_status", Constants.SUCCESS_MESSAGE);
                                    cv.put("EXTRA_WEB", this.extra);

                                    dbh.update("jobs", cv, "_id= ?",
                                            new String[]{String.valueOf(this.jobId)});

                                    cv = new ContentValues();
                                    cv.put("referencia", SalesUtils.getString(
                                            obj, "sidmarca"));
                                    cv.put("ds_marca", SalesUtils.getString(
                                            obj, "ds_marca"));
                                    cv.put("_rev_web", SalesUtils.getString(
                                            obj, "_rev"));
                                    cv.put("idmarca_web", this.extra);
                                    cv.put("transmitido_web", "TC");
                                    cv.put("msg_transmitido_web", Constants.SUCCESS_MESSAGE);
                                    cv.put("flag_sinc", "");

                                    dbh.update("marcas", cv, "idmarca= ?",
                                            new String[]{this.keyValue});
                                    dbh.setTransactionSuccessful();
                                } catch (Exception ee) {
                                    throw new Exception(ee);
                                } finally {
                                    dbh.endTransaction();
                                }
                            }
                        } else {
                            // An accepted reply without idmarca is not thrown. The job gets the
                            // remote-processing message and onJobError, resetProgress is not
                            // called, and the brand row stays as it was.
                            String msgErr = VMApp.currentApp.getString(
                                    R.string.erro_processamento_remoto);
                            ContentValues cv = new ContentValues();
                            cv.put("msg_status", msgErr);
                            dbh.update("jobs", cv, "_id= ?",
                                    new String[]{String.valueOf(this.jobId)});

                            SalesUris.onJobError(this.jobId);
                        }
                    } else {
                        String error = SalesUtils.errorMessage(jsonObject);
                        throw new Exception(error);
                    }
                } catch (Exception ex) {
                    String msg = Job.describeError(ex);
                    this.resetProgress(dbh, msg);
                } finally {
                    // This runs on every exit, including a failed lookup or a failed request, so
                    // the progress set at the start is always cleared.
                    this.updateProgress(dbh, false);
                }
                return;
            }
            default:
                return;
        }

        // ATI, EXC and INA only change the state of a brand that still exists locally
        DatabaseHelper db = DatabaseHelper.getInstance();
        // A brand that no longer exists locally makes the job do nothing: no progress change, no
        // request and no write.
        if (db.findBrand(PdfShareUtils.parseId(this.keyValue)) != null) {
            SQLiteDatabase dbh = db.getWritableDatabase();
            this.updateProgress(dbh, true);

            try {
                String urlRequest = ((ConfirmDialogBuilder) JobSyncHelper.getInstance().services)
                        .baseUri().appendPath(this.typ.toLowerCase()).appendQueryParameter("sidjob",
                                String.valueOf(this.sessionId)).appendQueryParameter("l_time",
                                String.valueOf(this.createdTime)).appendQueryParameter("action",
                                String.valueOf(this.idField)).build().toString();

                // Only this.extra is sent, as idmarca_web. No local brand data goes with a state
                // change, and nothing from the reply's data is stored.
                JSONObject obj2 = new JSONObject();
                obj2.put("idmarca_web", this.extra);
                String param = obj2.toString();
                JSONObject jsonObject = ApiClient.request(urlRequest, ApiClient.method, param);

                if (SalesUtils.isSuccess(jsonObject)) {
                    jsonObject.toString();

                    this.startTime = SalesUtils.getLong(jsonObject, "q_time");
                    this.endTime = SalesUtils.getLong(jsonObject, "r_time");
                    ContentValues cv;

                    if (this.startTime > 0L) {
                        cv = new ContentValues();
                        cv.put("transmitido_web", "TP");
                        dbh.update("marcas", cv, "idmarca=?", new String[]{this.keyValue});
                    }

                    if (this.startTime > 0L && this.endTime > 0L) {
                        dbh.beginTransaction();

                        try {
                            cv = new ContentValues();
                            cv.put("q_time", this.startTime);
                            cv.put("r_time", this.endTime);
                            cv.put("chequed", 0);
                            cv.put("msg_status", Constants.SUCCESS_MESSAGE);

                            dbh.update("jobs", cv, "_id= ?", new String[]{String.valueOf(this.jobId)});

                            // ATI sets ativo to S and INA sets it to N, both marking the row TC.
                            // EXC deletes the row instead, inside the same transaction as the job
                            // update.
                            if (this.idField.equals("INA") || this.idField.equals("ATI")) {
                                cv = new ContentValues();
                                cv.put("transmitido_web", "TC");
                                cv.put("flag_sinc", "");
                                cv.put("msg_transmitido_web", Constants.SUCCESS_MESSAGE);
                                cv.put("ativo", this.idField.equals("ATI") ? "S" : "N");
                                dbh.update("marcas", cv, "idmarca=?", new String[]{this.keyValue});
                            }

                            if (this.idField.equals("EXC")) {
                                dbh.delete("marcas", "idmarca= ?", new String[]{this.keyValue});
                            }

                            dbh.setTransactionSuccessful();
                        } catch (Exception ee) {
                            throw new Exception(ee);
                        } finally {
                            dbh.endTransaction();
                        }
                    }
                } else {
                    String error = SalesUtils.errorMessage(jsonObject);
                    throw new Exception(error);
                }
            } catch (Exception ex) {
                String msg = Job.describeError(ex);
                this.resetProgress(dbh, msg);
            } finally {
                this.updateProgress(dbh, false);
            }
        }
    }

    /**
     * Pushes a site parameter create or update and stores the server's copy of nome, valor and
     * revision.
     */
    private final void syncParams() {
        try {
            String strVaal = this.idField;

            // Unlike brands and products, an empty action is not defaulted to CAD here. Only CAD
            // and UPD do anything, and other actions return with no effect. A null action throws
            // NullPointerException, which the outer catch rethrows unchecked.
            if (strVaal.equals("CAD") || strVaal.equals("UPD")) {
                DatabaseHelper db = DatabaseHelper.getInstance();
                SQLiteDatabase dbh = db.getWritableDatabase();
                String docKey;

                try {
                    // Site parameters are looked up through parseKey, not parseId as for brands
                    // and products.
                    Param2 param = db.findSiteParam(PdfShareUtils.parseKey(this.keyValue));

                    if (param == null) {
                        throw new Exception("O Parametro do site não existe.");
                    } else {
                        // Progress is set only once the parameter exists, yet the finally below
                        // still clears it when the lookup fails.
                        this.updateProgress(dbh, true);

                        docKey = param.toJson().toString();

                        String urlRequest = ((ConfirmDialogBuilder) JobSyncHelper.getInstance().services)
                                .baseUri().appendPath(this.typ.toLowerCase()).appendQueryParameter("sidjob",
                                        String.valueOf(this.sessionId)).appendQueryParameter("l_time", String.valueOf(
                                        this.createdTime)).appendQueryParameter("action", String.valueOf(this.idField))
                                .appendQueryParameter("idat", String.valueOf(Session.getInstance().idat))
                                .build().toString();

                        JSONObject jsonObject = ApiClient.request(urlRequest, ApiClient.method, docKey);

                        if (SalesUtils.isSuccess(jsonObject)) {
                            jsonObject.toString();

                            this.startTime = SalesUtils.getLong(jsonObject, "q_time");
                            this.endTime = SalesUtils.getLong(jsonObject, "r_time");

                            JSONObject obj = SalesUtils.getData(jsonObject);
                            HashMap fieldMap = Param2.fieldMap;
                            this.extra = SalesUtils.getString(obj, "idpar");

                            if (TextUtils.isEmpty(this.extra)) {
                                String msgErr = VMApp.currentApp.getString(
                                        R.string.erro_processamento_remoto);
                                // An accepted reply without idpar goes through resetProgress with
                                // the remote-processing message, not through onJobError as for
                                // brands and products.
                                this.resetProgress(dbh, msgErr);
                            } else {
                                ContentValues cv;
                                if (this.startTime > 0L) {
                                    // docKey is reused here to hold the row id for the TP mark;
                                    // the request body was built from it earlier.
                                    docKey = String.valueOf(param.id);

                                    cv = new ContentValues();
                                    cv.put("transmitido_web", "TP");

                                    dbh.update("params_site", cv, "_id=?", new String[]{docKey});
                                }

                                if (this.startTime > 0L && this.endTime > 0L) {
                                    dbh.beginTransaction();

                                    try {
                                        cv = new ContentValues();
                                        cv.put("q_time", this.startTime);
                                        cv.put("r_time", this.endTime);
                                        cv.put("chequed", 0);
                                        cv.put("EXTRA_WEB", this.extra);

                                        dbh.update("jobs", cv, "_id= ?", new String[]{String.valueOf(this.jobId)});

                                        boolean b = this.idField.equals("EXC");

                                        if (b) {
                                            dbh.delete("params_site", "_id= ?", new String[]{this.keyValue});
                                        } else {
                                            cv = new ContentValues();
                                            cv.put("nome", SalesUtils.getString(obj, "nome"));
                                            cv.put("valor", SalesUtils.getString(obj, "valor"));
                                            cv.put("_rev_web", SalesUtils.getString(obj, "_rev"));
                                            cv.put("idpar_web", this.extra);
                                            cv.put("transmitido_web", "TC");
                                            cv.put("flag_sinc", "");

                                            dbh.update("params_site", cv, "_id= ?", new String[]{this.keyValue});
                                        }

                                        // The job message is cleared inside the transaction rather
                                        // than set to the success message; the job update above
                                        // writes no msg_status.
                                        this.updateMessage(dbh, "");
                                        dbh.setTransactionSuccessful();
                                    } catch (Exception e) {
                                        throw new Exception(e);
                                    } finally {
                                        dbh.endTransaction();
                                    }
                                }
                            }
                        } else {
                            String error = SalesUtils.errorMessage(jsonObject);
                            throw new Exception(error);
                        }
                    }
                } catch (Exception ex) {
                    String msg = Job.describeError(ex);
                    this.resetProgress(dbh, msg);
                } finally {
                    this.updateProgress(dbh, false);
                }
            }
        } catch (Throwable undeclared) {
            // Throwables from outside the inner try, such as the null-action case, leave the
            // method unchecked.
            throw rethrowUnchecked(undeclared);
        }
    }

    /* ---------------------------------------------------------------------- */
    /*  Produto sync — actions: CAD, UPD, INA, ATI, EXC.                      */
    /* ---------------------------------------------------------------------- */

    private final void syncProdutos() {
        String urlRequest;

        // A job with no action is treated as a create, as for brands.
        if (TextUtils.isEmpty(this.idField)) {
            this.idField = "CAD";
        }

        urlRequest = this.idField;
        switch (urlRequest) {
            case "ATI":
            case "EXC":
            case "INA":
                break;
            case "CAD":
            case "UPD": {
                DatabaseHelper db = DatabaseHelper.getInstance();
                SQLiteDatabase dbh = db.getWritableDatabase();

                try {
                    // Progress is set before the lookup, so a missing product also passes through
                    // the start and end progress updates.
                    this.updateProgress(dbh, true);
                    Product obj = db.findProduct(PdfShareUtils.parseId(this.keyValue));

                    if (obj == null) {
                        throw new Exception("Cadastro não existe");
                    }

                    String keyIn = String.valueOf(this.idField);
                    ConfirmDialogBuilder h10 = (ConfirmDialogBuilder) JobSyncHelper.getInstance().services;
                    urlRequest = h10
                            .baseUri().appendPath(this.typ.toLowerCase()).appendQueryParameter("sidjob",
                                    String.valueOf(this.sessionId)).appendQueryParameter("l_time", String.valueOf(
                                    this.createdTime)).appendQueryParameter("action", keyIn).appendQueryParameter(
                                    "idat", String.valueOf(Session.getInstance().idat)).build().toString();

                    String docKey = obj.toJson().toString();
                    JSONObject jsonObject = ApiClient.request(urlRequest, ApiClient.method, docKey);

                    if (SalesUtils.isSuccess(jsonObject)) {
                        jsonObject.toString();

                        this.startTime = SalesUtils.getLong(jsonObject, "q_time");
                        this.endTime = SalesUtils.getLong(jsonObject, "r_time");
                        JSONObject obj4 = SalesUtils.getData(jsonObject);
                        // idmaterial from the reply's data is the server id; it goes to EXTRA_WEB
                        // on the job and to idmaterial_web on the product.
                        this.extra = SalesUtils.getString(obj4, "idmaterial");

                        if (TextUtils.isEmpty(this.extra)) {
                            String msgErr = VMApp.currentApp.getString(
                                    R.string.erro_processamento_remoto);
                            ContentValues cv = new ContentValues();
                            cv.put("msg_status", msgErr);
                            dbh.update("jobs", cv, "_id= ?",
                                    new String[]{String.valueOf(this.jobId)});

                            SalesUris.onJobError(this.jobId);
                        } else {
                            ContentValues cv;

                            if (this.startTime > 0L) {
                                cv = new ContentValues();
                                cv.put("transmitido_web", "TP");
                                String str = String.valueOf(obj.id);

                                dbh.update("produtos", cv, "idmaterial=?", new String[]{str});
                            }

                            if (this.startTime > 0L && this.endTime > 0L) {
                                dbh.beginTransaction();

                                try {
                                    cv = new ContentValues();
                                    cv.put("q_time", this.startTime);
                                    cv.put("r_time", this.endTime);
                                    cv.put("chequed", 0);
                                    cv.put("msg_status", Constants.SUCCESS_MESSAGE);
                                    cv.put("EXTRA_WEB", this.extra);

                                    dbh.update("jobs", cv, "_id= ?",
                                            new String[]{String.valueOf(this.jobId)});

                                    cv = new ContentValues();
                                    String vv = SalesUtils.getString(obj4, "sidmaterial");
                                    cv.put("referencia", vv);
                                    vv = SalesUtils.getString(obj4, "ds_mat");
                                    cv.put("ds_mat", vv);
                                    // preco_venda is taken from the reply as a double and
                                    // overwrites the local price.
                                    double vk = SalesUtils.getDouble(obj4, "preco_venda");
                                    cv.put("preco_venda", vk);
                                    vv = SalesUtils.getString(obj4, "_rev");
                                    cv.put("_rev_web", vv);
                                    cv.put("idmaterial_web", this.extra);
                                    cv.put("transmitido_web", "TC");
                                    cv.put("msg_transmitido_web", Constants.SUCCESS_MESSAGE);
                                    cv.put("flag_sinc", "");

                                    dbh.update("produtos", cv, "idmaterial= ?",
                                            new String[]{this.keyValue});
                                    dbh.setTransactionSuccessful();
                                } catch (Exception ee) {
                                    throw new Exception(ee);
                                } finally {
                                    dbh.endTransaction();
                                }
                            }
                        }
                    } else {
                        String error = SalesUtils.errorMessage(jsonObject);
                        throw new Exception(error);
                    }
                } catch (Exception ex) {
                    String msg = Job.describeError(ex);
                    this.resetProgress(dbh, msg);
                } finally {
                    this.updateProgress(dbh, false);
                }
                return;
            }
            default:
                return;
        }

        // Unlike brands, this state-change path does not check that the product still exists
        // locally before sending the request.
        SQLiteDatabase dbh = DatabaseHelper.getInstance().getWritableDatabase();

        try {
            this.updateProgress(dbh, true);
            String keyIn = String.valueOf(this.idField);
            ConfirmDialogBuilder h10 = (ConfirmDialogBuilder) JobSyncHelper.getInstance().services;
            urlRequest = h10
                    .baseUri().appendPath(this.typ.toLowerCase()).appendQueryParameter("sidjob",
                            String.valueOf(this.sessionId)).appendQueryParameter("l_time",
                            String.valueOf(this.createdTime)).appendQueryParameter("action", keyIn)
                    .build().toString();

            JSONObject obj2 = new JSONObject();
            // Only this.extra is sent, as idmaterial_web; no local product data goes with a state
            // change.
            obj2.put("idmaterial_web", this.extra);
            String param = obj2.toString();
            JSONObject jsonObject = ApiClient.request(urlRequest, ApiClient.method, param);

            if (SalesUtils.isSuccess(jsonObject)) {
                jsonObject.toString();
                int blueColor = PdfShareUtils.blueColor;

                this.startTime = SalesUtils.getLong(jsonObject, "q_time");
                this.endTime = SalesUtils.getLong(jsonObject, "r_time");
                ContentValues cv;

                if (this.startTime > 0L) {
                    cv = new ContentValues();
                    cv.put("transmitido_web", "TP");
                    dbh.update("produtos", cv, "idmaterial=?", new String[]{this.keyValue});
                }

                if (this.startTime > 0L && this.endTime > 0L) {
                    dbh.beginTransaction();

                    try {
                        cv = new ContentValues();
                        cv.put("q_time", this.startTime);
                        cv.put("r_time", this.endTime);
                        cv.put("chequed", 0);
                        cv.put("msg_status", Constants.SUCCESS_MESSAGE);

                        dbh.update("jobs", cv, "_id= ?", new String[]{String.valueOf(this.jobId)});

                        // INA and ATI both update the row, ATI writing ativo S and INA writing N;
                        // EXC deletes it. Nothing from the reply's data is stored.
                        boolean b = this.idField.equals("INA");

                        if (!b) {
                            b = this.idField.equals("ATI");
                        }

                        if (b) {
                            String ativo;
                            cv = new ContentValues();
                            cv.put("transmitido_web", "TC");
                            cv.put("flag_sinc", "");
                            keyIn = "msg_transmitido_web";
                            cv.put(keyIn, Constants.SUCCESS_MESSAGE);

                            ativo = this.idField.equals("ATI") ? "S" : "N";
                            cv.put("ativo", ativo);

                            dbh.update("produtos", cv, "idmaterial=?", new String[]{this.keyValue});
                        }

                        b = this.idField.equals("EXC");
                        if (b) {
                            dbh.delete("produtos", "idmaterial= ?", new String[]{this.keyValue});
                        }

                        dbh.setTransactionSuccessful();
                    } catch (Exception ee) {
                        throw new Exception(ee);
                    } finally {
                        dbh.endTransaction();
                    }
                }
            } else {
                String error = SalesUtils.errorMessage(jsonObject);
                throw new Exception(error);
            }
        } catch (Exception ex2) {
            String msg2 = Job.describeError(ex2);
            this.resetProgress(dbh, msg2);
        } finally {
            this.updateProgress(dbh, false);
        }
    }

}
