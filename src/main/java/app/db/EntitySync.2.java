package app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.core.ServiceLocator;
import app.sync.JobSyncHelper;
import app.sync2.ApiClient;
import app.ui2.AppLog;
import app.ui2.Constants;
import app.ui2.SalesUtils;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;
import org.json.JSONObject;

/**
 * Job that sends local accounts, orders and companies to the server. Each path reports progress,
 * posts the record and, on success, stores the server's q_time/r_time on this job's row. No
 * exception leaves a path: all are passed to resetProgress, and updateProgress(false) always runs
 * in finally.
 */
public final class EntitySync extends Job {

//===============================================cadastro de conta ==========================================================

    private final void syncConta() {

        boolean ok;
        String errorMsg;

        // A null idField throws NullPointerException from the switch itself, outside any try.
        // Values other than CAD, UPD and EXC do nothing here.
        switch (idField) {
            case "CAD":
            case "UPD":
                DatabaseHelper db = DatabaseHelper.getDefaultInstance();
                SQLiteDatabase dbLite = db.getWritableDatabase();

                try {
                    updateProgress(dbLite, true);

                    // A null or non-numeric keyValue throws NumberFormatException here, which the
                    // outer catch records as the job's error.
                    long contaID = Long.parseLong(keyValue);
                    Conta conta = db.findConta(contaID);

                    if (conta != null) {
                        // The path is the lower-cased typ. The query carries the job ids, the
                        // local time and the action, so the server can tell CAD from UPD.
                        String url = ((JobSyncHelper) ServiceLocator.getInstance().syncHelper).baseBuilder()
                                  .appendPath(typ.toLowerCase())
                                  .appendQueryParameter("sidjob", String.valueOf(sidJob))
                                  .appendQueryParameter("l_time", String.valueOf(localTimeUTC))
                                  .appendQueryParameter("action", String.valueOf(idField))
                                  .build().toString();

                        String data = conta.toJson().toString();
                        final ApiClient client = (ApiClient) ((JobSyncHelper) ServiceLocator.getInstance().syncHelper).apiClient;
                        final String method = ApiClient.METHOD_POST;
                        final JSONObject obj = client.sendJsonRequest(url, method, data);
                        ok = SalesUtils.optBooleanField(obj);
                        if(ok){
                            obj.toString();
                            int logLevel = AppLog.level;

                            // These instance fields take the reply's values before the server id
                            // is checked, so they keep them even when the job aborts below.
                            qTimeUTC = SalesUtils.getLongOrZero(obj, "q_time");
                            rTimeUTC = SalesUtils.getLongOrZero(obj, "r_time");

                            final JSONObject objConta = SalesUtils.optJsonObject(obj);
                            final long idServer = SalesUtils.getLongOrZero(objConta, Conta.ID_CONTA);

                            // A zero server id counts as a failed reply even though ok was true.
                            // It aborts before any local row is marked, and the return still runs
                            // the finally with updateProgress(false).
                            if(idServer==0) {
                                errorMsg = VMApp.currentApp.getString(R.string.erro_processamento_remoto);
                                resetProgress(dbLite, errorMsg);
                                return;
                            }

                            // TP is written outside the transaction as soon as q_time is positive.
                            // If r_time is zero, or the transaction below rolls back, the row
                            // stays at TP and the jobs row is left unchanged.
                            if (qTimeUTC > 0) {
                                ContentValues v = new ContentValues();
                                v.put(Conta.TRANSMITIDO_WEB, "TP");
                                dbLite.update("contas", v, Conta.ID_CONTA + "= ?",
                                        new String[]{keyValue});
                            }
                            // Only with both times positive are the jobs row and the account row
                            // finalized together. Either both commit or neither does.
                            if (qTimeUTC > 0 && rTimeUTC > 0) {
                                dbLite.beginTransaction();
                                try {
                                    ContentValues v = new ContentValues();
                                    v.put("q_time", qTimeUTC);
                                    v.put("r_time", rTimeUTC);
                                    v.put("chequed", 0);
                                    String msgStatus = Constants.defaultMessage;
                                    v.put("msg_status", msgStatus);
                                    v.put("EXTRA_WEB", idServer);

                                    //Salva EXTRA web
                                    dbLite.update("jobs", v, "_id= ?", new String[]{String.valueOf(jobId)});

                                    ContentValues values = new ContentValues();
                                    // REFERENCIA takes the server's SID_CONTA string. FLAG_SINC is
                                    // cleared so the account no longer counts as pending.
                                    values.put(Conta.REFERENCIA, SalesUtils.getStringOrEmpty(objConta, Conta.SID_CONTA));
                                    values.put(Conta.ID_CONTA_WEB, idServer);
                                    values.put(Conta.TRANSMITIDO_WEB, "TC");
                                    values.put(Conta.MSG_TRANSMITIDO_WEB, msgStatus);

                                    values.put(Conta.FLAG_SINC, "");

                                    //Salva EXTRAS web
                                    dbLite.update("contas", values, Conta.ID_CONTA + "= ?",
                                            new String[] {keyValue});

                                    // This must stay the last call in the try. endTransaction
                                    // commits only if it was reached, otherwise it rolls back.
                                    dbLite.setTransactionSuccessful();

                                } catch (Exception e) {
                                    // Rethrown so the outer catch records the error. The finally
                                    // ends the transaction without the success mark, which rolls
                                    // back both updates.
                                    throw new Exception(e);
                                } finally {
                                    dbLite.endTransaction();
                                }
                            }
                        }else
                            throw new Exception(SalesUtils.optStringOrEmpty(obj));
                    }else
                        throw new Exception("Cadastro n\u00e3o existe");
                } catch (Exception e) {
                    // Every failure ends here: a missing record, a refusal reported by the server,
                    // a parse or database error. describeError turns it into the stored message.
                    errorMsg = describeError(e);
                    resetProgress(dbLite, errorMsg);
                }finally {
                    updateProgress(dbLite, false);
                }
                break;

            case "EXC":
                SQLiteDatabase dbLite2 = DatabaseHelper.getDefaultInstance().getWritableDatabase();
                // Here progress is switched on before the try, unlike the CAD/UPD path.
                updateProgress(dbLite2, true);

                try {
                    final String url = ((JobSyncHelper) ServiceLocator.getInstance().syncHelper).baseBuilder()
                              .appendPath(typ.toLowerCase())
                              .appendQueryParameter("sidjob", String.valueOf(sidJob))
                              .appendQueryParameter("l_time", String.valueOf(localTimeUTC))
                              .appendQueryParameter("action", String.valueOf(idField))
                              .build().toString();


                    final JSONObject params = new JSONObject();
                    // Deletion sends only the server-side id held in extraID, not the local
                    // record.
                    params.put(Conta.ID_CONTA_WEB, extraID);
                    final ApiClient client = (ApiClient) ((JobSyncHelper) ServiceLocator.getInstance().syncHelper).apiClient;
                    final String method = ApiClient.METHOD_POST;
                    final String data = params.toString();

                    final JSONObject obj = client.sendJsonRequest(url, method, data);
                    ok = SalesUtils.optBooleanField(obj);

                    if(ok) {
                        obj.toString();
                        int logLevel = AppLog.level;

                        qTimeUTC = SalesUtils.getLongOrZero(obj, "q_time");
                        rTimeUTC = SalesUtils.getLongOrZero(obj, "r_time");

                        // As with registration, TP is written outside the transaction once q_time
                        // is positive.
                        if (qTimeUTC > 0) {
                            ContentValues v = new ContentValues();
                            v.put(Conta.TRANSMITIDO_WEB, "TP");
                            dbLite2.update("contas", v, Conta.ID_CONTA + "=?",
                                    new String[]{keyValue});
                        }
                        if (qTimeUTC > 0 && rTimeUTC > 0) {
                            dbLite2.beginTransaction();
                            try {
                                ContentValues v = new ContentValues();
                                v.put("q_time", qTimeUTC);
                                v.put("r_time", rTimeUTC);
                                v.put("chequed", 0);
                                dbLite2.update("jobs", v, "_id= ?", new String[]{String.valueOf(jobId)});

                                // The local account is deleted in the same transaction as the job
                                // update, so a failure keeps both the row and the job state.
                                dbLite2.delete(
                                        "contas", Conta.ID_CONTA + "= ?", new String[]{keyValue}
                                );
                                updateMessage(dbLite2, "");
                                dbLite2.setTransactionSuccessful();
                            } catch (Exception e) {
                                // Rethrown so the outer catch records it. The delete and the job
                                // update roll back together.
                                throw new Exception(e);
                            } finally {
                                dbLite2.endTransaction();
                            }
                        }

                    }else
                        throw new Exception(SalesUtils.optStringOrEmpty(obj));

                } catch (Exception e) {
                    String msg = describeError(e);
                    resetProgress(dbLite2, msg);
                }finally {
                    updateProgress(dbLite2, false);
                }
                break;
        }
    }


//===============================================transmite pedido==========================================================

    private final void syncPedido() {

        boolean ok;
        String errorMsg;

        final DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        final SQLiteDatabase dbLite = db.getWritableDatabase();

        try {
            updateProgress(dbLite, true);

            // A null order skips the request and is recorded as a missing record.
            SalesOrder order = db.loadOrder(orderId, null);

            if (order != null) {

                // idpedido in the query is the server's webOrderId, while local rows are keyed by
                // orderId. Agent and attendant ids come from the current session.
                final String urlJson = ((JobSyncHelper) ServiceLocator.getInstance().syncHelper).baseBuilder()
                          .appendPath(typ.toLowerCase())
                          .appendQueryParameter("sidjob", String.valueOf(sidJob))
                          .appendQueryParameter("l_time", String.valueOf(localTimeUTC))
                          .appendQueryParameter("idpedido", String.valueOf(order.webOrderId))
                          .appendQueryParameter("idag", String.valueOf(SessionStore.current().agentId))
                          .appendQueryParameter("idat", String.valueOf(SessionStore.current().attendantId))
                          .build().toString();

                final ApiClient client = (ApiClient) ((JobSyncHelper) ServiceLocator.getInstance().syncHelper).apiClient;
                // Orders are sent with DELETE, and the body is Constants.defaultMessage.
                final String method = ApiClient.METHOD_DELETE;
                final String data = Constants.defaultMessage;

                final JSONObject obj = client.sendJsonRequest(urlJson, method, data);
                ok = SalesUtils.optBooleanField(obj);
                if(ok){
                    obj.toString();
                    int logLevel = AppLog.level;

                    qTimeUTC = SalesUtils.getLongOrZero(obj, "q_time");
                    rTimeUTC = SalesUtils.getLongOrZero(obj, "r_time");

                    // DP is written outside the transaction once q_time is positive, and stays if
                    // r_time is zero or the transaction fails.
                    if (qTimeUTC > 0) {
                        ContentValues values = new ContentValues();
                        values.put("transmitido_web", "DP");
                        dbLite.update("pedidos", values,
                                "idpedido= ?",
                                new String[]{String.valueOf(orderId)});
                    }

                    if (qTimeUTC > 0 && rTimeUTC > 0) {
                        dbLite.beginTransaction();
                        try {
                            ContentValues v = new ContentValues();
                            v.put("q_time", qTimeUTC);
                            v.put("r_time", rTimeUTC);
                            v.put("chequed", 0);
                            v.put("msg_status", Constants.defaultMessage);
                            dbLite.update("jobs", v, "_id= ?", new String[]{String.valueOf(jobId)});

                            ContentValues values = new ContentValues();
                            values.put("transmitido_web", "DC");
                            values.put("msg_transmitido_web",Constants.defaultMessage);

                            //Atualiza status do pedido como transmitido
                            dbLite.update("pedidos", values,
                                    "idpedido= ?",
                                    new String[]{String.valueOf(orderId)});

                            // The full order delete gets the same database handle that holds the
                            // open transaction. It runs after the DC update and before the commit.
                            db.deleteOrderFull(dbLite, orderId);

                            dbLite.setTransactionSuccessful();
                        } catch (Exception e) {
                            // Rethrown so the outer catch records it. The finally rolls back the
                            // status update and the delete together.
                            throw new Exception(e);
                        } finally {
                            dbLite.endTransaction();
                        }
                    }

                }else
                    throw new Exception(SalesUtils.optStringOrEmpty(obj));

            } else {
                throw new Exception("Cadastro n\u00e3o existe");
            }
        } catch (Exception e) {
            errorMsg = describeError(e);
            resetProgress(dbLite, errorMsg);
        } finally {
            updateProgress(dbLite, false);
        }

        // Runs on every path, success or failure, because all exceptions are caught above.
        publishStatus();

    }



//========================================== cadastro de empresa===========================================================

       private final void dispatchAction() {

        boolean ok;
        String errorMsg;

        // An empty or null action falls back to CAD. This has to come before the switch, since
        // switching on a null String throws NullPointerException.
        if (TextUtils.isEmpty(idField)) {
            idField = "CAD"; //por defaut cadastro
        }

        switch (idField) {
            case "CAD":
            case "UPD":

                DatabaseHelper db = DatabaseHelper.getDefaultInstance();
                SQLiteDatabase dbLite = db.getWritableDatabase();

                try {

                    updateProgress(dbLite, true);
                    Company emp = db.getEmpresa(companyId);

                    if (emp != null) {

                        final String urlJson = ((JobSyncHelper) ServiceLocator.getInstance().syncHelper).baseBuilder()
                                  .appendPath(typ.toLowerCase())
                                  .appendQueryParameter("sidjob", String.valueOf(sidJob))
                                  .appendQueryParameter("l_time", String.valueOf(localTimeUTC))
                                  .appendQueryParameter("action", String.valueOf(idField))
                                  .build().toString();


                        // The body is the company's request map, serialized as a string.
                        final String data = emp.toRequestMap().toString();
                        final ApiClient client = (ApiClient) ((JobSyncHelper) ServiceLocator.getInstance().syncHelper).apiClient;
                        final String method = ApiClient.METHOD_POST;

                            final JSONObject obj = client.sendJsonRequest(urlJson, method, data);
                            ok = SalesUtils.optBooleanField(obj);

                            if (ok) {

                                obj.toString();
                                int logLevel = AppLog.level;

                                qTimeUTC = SalesUtils.getLongOrZero(obj, "q_time");
                                rTimeUTC = SalesUtils.getLongOrZero(obj, "r_time");

                                final JSONObject objConta = SalesUtils.optJsonObject(obj);
                                // webCompanyId is an instance field. It is set even when zero,
                                // before the abort below.
                                webCompanyId = SalesUtils.getLongOrZero(objConta, "idempresa");

                                // A zero company id aborts before any local write, even though ok
                                // was true. The finally still turns progress off.
                                if (webCompanyId == 0) {
                                    errorMsg = VMApp.currentApp.getString(R.string.erro_processamento_remoto);
                                    resetProgress(dbLite, errorMsg);
                                    return;
                                }

                                // The local company row is matched by companyId here, while the
                                // GPS and RATING paths match by keyValue.
                                if (qTimeUTC > 0) {
                                    ContentValues v = new ContentValues();
                                    v.put("transmitido_web", "TP");
                                    dbLite.update("empresas", v, "idempresa= ?",
                                            new String[]{String.valueOf(companyId)});
                                }
                                // Only with both times positive do the job row and the company row
                                // commit together, ending at TC with the server id and reference.
                                if (qTimeUTC > 0 && rTimeUTC > 0) {
                                    dbLite.beginTransaction();
                                    try {
                                        ContentValues v = new ContentValues();
                                        v.put("q_time", qTimeUTC);
                                        v.put("r_time", rTimeUTC);
                                        v.put("chequed", 0);
                                        String msgStatus = Constants.defaultMessage;
                                        v.put("msg_status", msgStatus);
                                        v.put("idempresa_web", webCompanyId);
                                        dbLite.update("jobs", v, "_id= ?", new String[]{String.valueOf(jobId)});

                                        ContentValues values = new ContentValues();
                                        // referencia takes the server's sidempresa string, and
                                        // flag_sinc is cleared.
                                        values.put("referencia", SalesUtils.getStringOrEmpty(objConta, "sidempresa"));
                                        values.put("idempresa_web", webCompanyId);
                                        values.put("transmitido_web", "TC");
                                        values.put("msg_transmitido_web", msgStatus);
                                        values.put("flag_sinc", "");

                                        dbLite.update("empresas", values, "idempresa= ?", new String[]{String.valueOf(companyId)});

                                        dbLite.setTransactionSuccessful();
                                    } catch (Exception e) {
                                        // Rethrown so the outer catch records it. Without the
                                        // success mark, both updates roll back.
                                        throw new Exception(e);
                                    } finally {
                                        dbLite.endTransaction();
                                    }
                                }
                            } else {
                                throw new Exception(SalesUtils.optStringOrEmpty(obj));
                            }
                    } else
                            throw new Exception("Cadastro n\u00e3o existe");


                } catch (Exception e) {
                    errorMsg = describeError(e);
                    resetProgress(dbLite, errorMsg);
                }finally {
                    updateProgress(dbLite, false);
                }
                break;

            case "GPS_LAT_LNG":
                SQLiteDatabase dbLite3 = DatabaseHelper.getDefaultInstance().getWritableDatabase();
                try {
                    updateProgress(dbLite3, true);

                    // GPS_LAT_LNG sends the message field unchanged as the body.
                    String urlJson = ((JobSyncHelper) ServiceLocator.getInstance().syncHelper).baseBuilder()
                              .appendPath(typ.toLowerCase())
                              .appendQueryParameter("sidjob", String.valueOf(sidJob))
                              .appendQueryParameter("l_time", String.valueOf(localTimeUTC))
                              .appendQueryParameter("action", String.valueOf(idField))
                              .build().toString();

                    final ApiClient client = (ApiClient) ((JobSyncHelper) ServiceLocator.getInstance().syncHelper).apiClient;
                    final String method = ApiClient.METHOD_POST;
                    final String data = message;

                    final JSONObject obj = client.sendJsonRequest(urlJson, method, data);
                    ok = SalesUtils.optBooleanField(obj);
                    if(ok){

                        obj.toString();
                        int logLevel = AppLog.level;

                        qTimeUTC = SalesUtils.getLongOrZero(obj, "q_time");
                        rTimeUTC = SalesUtils.getLongOrZero(obj, "r_time");

                        // Only TP is ever written to the company here. The transaction below
                        // touches the jobs row alone, so this action never sets TC.
                        if (qTimeUTC > 0) {
                            ContentValues v = new ContentValues();
                            v.put("transmitido_web", "TP");
                            dbLite3.update("empresas", v, "idempresa=?",
                                    new String[]{keyValue});
                        }
                        if (qTimeUTC > 0 && rTimeUTC > 0) {
                            dbLite3.beginTransaction();
                            try {
                                ContentValues v = new ContentValues();
                                v.put("q_time", qTimeUTC);
                                v.put("r_time", rTimeUTC);
                                v.put("chequed", 0);
                                v.put("msg_status", Constants.defaultMessage);
                                dbLite3.update("jobs", v, "_id= ?", new String[]{String.valueOf(jobId)});
                                dbLite3.setTransactionSuccessful();
                            } catch (Exception e) {
                                throw new Exception(e);
                            } finally {
                                dbLite3.endTransaction();
                            }
                        }
                    }else
                        throw new Exception(SalesUtils.optStringOrEmpty(obj));


                } catch (Exception e) {
                    String msg = describeError(e);
                    resetProgress(dbLite3, msg);
                }finally {
                    updateProgress(dbLite3, false);
                }
                break;



            // Activation, inactivation and deletion are handled entirely by sendCompany.
            case "INA":
            case "ATI":
                sendCompany();
                break;


            case "EXC":
                sendCompany();
                break;

            case "RATING":
                SQLiteDatabase dbLite4 = DatabaseHelper.getDefaultInstance().getWritableDatabase();
                try {
                    updateProgress(dbLite4, true);

                    // RATING follows the same flow as GPS_LAT_LNG: message as the body, TP on the
                    // company by keyValue, and the times stored only on the job row.
                    final String urlJson = ((JobSyncHelper) ServiceLocator.getInstance().syncHelper).baseBuilder()
                              .appendPath(typ.toLowerCase())
                              .appendQueryParameter("sidjob", String.valueOf(sidJob))
                              .appendQueryParameter("l_time", String.valueOf(localTimeUTC))
                              .appendQueryParameter("action", String.valueOf(idField))
                              .build().toString();


                    final ApiClient client = (ApiClient) ((JobSyncHelper) ServiceLocator.getInstance().syncHelper).apiClient;
                    final String method = ApiClient.METHOD_POST;
                    final String data = message;

                    final JSONObject obj = client.sendJsonRequest(urlJson, method, data);

                        ok = SalesUtils.optBooleanField(obj);
                        if(ok) {

                            obj.toString();
                            int logLevel = AppLog.level;

                            qTimeUTC = SalesUtils.getLongOrZero(obj, "q_time");
                            rTimeUTC = SalesUtils.getLongOrZero(obj, "r_time");

                            if (qTimeUTC > 0) {
                                ContentValues v = new ContentValues();
                                v.put("transmitido_web", "TP");
                                dbLite4.update("empresas", v, "idempresa=?",
                                        new String[]{keyValue});
                            }
                            if (qTimeUTC > 0 && rTimeUTC > 0) {
                                dbLite4.beginTransaction();
                                try {
                                    ContentValues v = new ContentValues();
                                    v.put("q_time", qTimeUTC);
                                    v.put("r_time", rTimeUTC);
                                    v.put("chequed", 0);
                                    v.put("msg_status", Constants.defaultMessage);
                                    dbLite4.update("jobs", v, "_id= ?", new String[]{String.valueOf(jobId)});
                                    dbLite4.setTransactionSuccessful();
                                } catch (Exception e) {
                                    throw new Exception(e);
                                } finally {
                                    dbLite4.endTransaction();
                                }
                            }
                        }else
                            throw new Exception(SalesUtils.optStringOrEmpty(obj));

                } catch (Exception e) {
                    String msg = describeError(e);
                    resetProgress(dbLite4, msg);
                }finally {
                    updateProgress(dbLite4, false);
                }
                break;

            // Unknown actions end without progress updates or any request.
            default:
                break;
        }
    }

}
