/*
 * Sends queued local record changes to the server and writes each reply back into SQLite. Static
 * save and send methods mark a row with flag_sinc and transmitido_web "TP", then store a Job whose
 * idField is the action, keyValue the local id and extra usually a remote id, reusing or replacing
 * a pending job. Later onComplete picks a routine by jobType. Most routines build a URL with
 * sidjob, l_time and action, post JSON, mark the row "TP" when q_time is positive, and finish the
 * job and the row together when r_time is positive too. Errors go to resetProgress, and jobType 16
 * tracks imports in tx_importa.
 */
package app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v4.media.session.SharedHelpers;
import android.text.TextUtils;
import app.dialog.ConfirmDialogBuilder;
import app.engine.HttpRequest2;
import app.report.BackgroundTask;
import app.report.Dispatcher;
import app.report.OrderUtils;
import app.sync.ApiSettings;
import app.sync.JobSyncHelper;
import app.sync2.ApiClient;
import app.sync2.SalesUris;
import app.ui2.Constants;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.util.SqlBuilder;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;
import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Actions: CAD and UPD send the whole record; EXC, INA and ATI send only the web id
public final class EntitySync extends Job {

	// ================= CATEGORY =================
	private void syncCategory() {
		// Utilizando o EXTRA_WEB como armazenador temporario do Id Retornado pelo web
		if (TextUtils.isEmpty(idField)) { idField = "CAD"; }
		// An empty action was turned into CAD just above, so this branch covers new and edited
		// categories. An action outside the five listed matches neither branch, and the method
		// returns without touching the job.
		if ("CAD".equals(idField) || "UPD".equals(idField)) {
			// The handle is taken before the try so that the catch and finally blocks report on
			// the same database the updates use.
			SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getWritableDatabase();
			try {
				// The processing flag is set to true here and cleared by the finally block,
				// whether the request succeeds, fails or rolls back.
				updateProgress(db, true);
				// keyValue holds the local idcategoria as text. A category that can no longer be
				// found becomes an exception, so the job records an error instead of sending a
				// request.
				Category2 fp = Category2.findById(PdfShareUtils.parseLong(keyValue));
				if (fp==null) throw new Exception("Forma de cobran\u00e7a n\u00e3o existe");
				// The path segment is typ in lower case, so a typ of "CAD_X" gives "cad_x". The
				// query carries the job's session id, creation time and action, plus the current
				// profile's attachmentCount as idat.
				Uri baseUrl = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).baseUriBuilder()
					.appendPath(typ.toLowerCase())
					.appendQueryParameter("sidjob", String.valueOf(sessionId))
					.appendQueryParameter("l_time", String.valueOf(createdTime))
					.appendQueryParameter("action", String.valueOf(idField))
					.appendQueryParameter("idat", String.valueOf(CompanyProfile.current().attachmentCount))
					.build();
				String url = baseUrl.toString();
                // For CAD and UPD the whole category, as produced by toJson, is the request body.
                String jsonBody = fp.toJson().toString();
                JSONObject response = ApiClient.sendJsonRequest(url, ApiClient.METHOD_POST, jsonBody);
                // A reply whose boolean flag is false becomes an exception carrying the reply's
                // message text. The catch below then stores that text on the job through
                // resetProgress.
                if(!SalesUtils.optBooleanField(response)) {
					throw new Exception(SalesUtils.optStringOrEmpty(response));
				}
				response.toString();
				// q_time and r_time drive the two later stages. A positive q_time alone marks the
				// row, and both positive complete the job and the row.
				startTime = SalesUtils.getLongOrZero(response, "q_time");
				endTime = SalesUtils.getLongOrZero(response, "r_time");
				// dataNode is the data object of the reply. Its idcategoria is kept in extra and
				// later written both to the job's EXTRA_WEB and to the category's idcategoria_web.
				JSONObject dataNode = SalesUtils.optJsonObject(response);
				extra = SalesUtils.getStringOrEmpty(dataNode, "idcategoria"); // Armazena\u00e7\u00e3o tempor\u00e1ria do Id para ser salvo no registro
				// This mark is written outside any transaction. If r_time is not positive, the
				// category keeps "TP" and the job is not completed.
				if (startTime>0) {
					ContentValues cv = new ContentValues();
					cv.put("transmitido_web", "TP");
					db.update("categorias", cv, "idcategoria=?", new String[]{String.valueOf(fp.categoryId)});
				}
				// The job update and the category update share one transaction, so both commit
				// together or neither does.
				if (startTime>0 && endTime>0){
					db.beginTransaction();
					try {
						ContentValues up_job = new ContentValues();
						up_job.put("q_time", startTime);
						up_job.put("r_time", endTime);
						up_job.put("chequed", 0);
						up_job.put("EXTRA_WEB", extra);
						db.update("jobs", up_job, "_id= ?", new String[]{String.valueOf(jobId)});
						ContentValues up_fp = new ContentValues();
						// referencia, ds_cat and _rev are copied from the server's copy, so the
						// local description follows what the server stored.
						up_fp.put("referencia", SalesUtils.getStringOrEmpty(dataNode, "sidcategoria"));
						up_fp.put("ds_cat", SalesUtils.getStringOrEmpty(dataNode, "ds_cat"));
						up_fp.put("_rev_web", SalesUtils.getStringOrEmpty(dataNode, "_rev"));
						up_fp.put("idcategoria_web", extra);
						// "TC" replaces the "TP" written earlier. The empty flag_sinc clears the
						// pending action that sendCategory put on the row when it queued the job.
						up_fp.put("transmitido_web", "TC");
						up_fp.put("flag_sinc", "");
						db.update("categorias", up_fp, "idcategoria= ?", new String[]{keyValue});
						// updateMessage runs inside the transaction, so its write commits or rolls
						// back with the job and category updates.
						updateMessage(db, "");
						db.setTransactionSuccessful();
					} catch (Exception ex){
						// Rethrowing skips setTransactionSuccessful. endTransaction in the finally
						// then rolls back both updates before the outer catch records the error.
						throw new Exception(ex);
					} finally {
						db.endTransaction();
					}
				}
			} catch (Exception e){
				// describeError converts the exception into the text that resetProgress stores on
				// the job.
				resetProgress(db, Job.describeError(e));
			} finally {
				// This runs on success, on failure and after a rollback, and it clears the
				// processing flag set at the start.
				updateProgress(db, false);
			}
		} else if ("EXC".equals(idField) || "INA".equals(idField) || "ATI".equals(idField)){
			// EXC, INA and ATI do not load the category. They send only extra, which sendCategory
			// filled from the category's webId when it queued the job.
			SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getWritableDatabase();
			updateProgress(db, true);
			try {
				// This URL has the same parts as the CAD/UPD one, except that no idat parameter is
				// appended.
				Uri baseUrl = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).baseUriBuilder()
					.appendPath(typ.toLowerCase())
					.appendQueryParameter("sidjob", String.valueOf(sessionId))
					.appendQueryParameter("l_time", String.valueOf(createdTime))
					.appendQueryParameter("action", String.valueOf(idField))
					.build();
				String url = baseUrl.toString();
				// The body has a single field, idcategoria_web, holding the job's extra.
				JSONObject data = new JSONObject();
				data.put("idcategoria_web", extra);
				JSONObject response = ApiClient.sendJsonRequest(url, ApiClient.METHOD_POST, data.toString());
				if(!SalesUtils.optBooleanField(response)) {
					throw new Exception(SalesUtils.optStringOrEmpty(response));
				}
				response.toString();
				startTime = SalesUtils.getLongOrZero(response, "q_time");
				endTime = SalesUtils.getLongOrZero(response, "r_time");
				// No category object was loaded on this path, so keyValue is used directly as the
				// where argument.
				if (startTime>0) {
					ContentValues cv = new ContentValues();
					cv.put("transmitido_web", "TP");
					db.update("categorias", cv, "idcategoria=?", new String[]{keyValue});
				}
				if (startTime>0 && endTime>0){
					db.beginTransaction();
					try {
						ContentValues up_job = new ContentValues();
						up_job.put("q_time", startTime);
						up_job.put("r_time", endTime);
						up_job.put("chequed", 0);
						// These actions write Constants.STATUS_MESSAGE into the job's msg_status
						// instead of calling updateMessage, and they leave EXTRA_WEB as it was.
						up_job.put("msg_status", Constants.STATUS_MESSAGE);
						db.update("jobs", up_job, "_id= ?", new String[]{String.valueOf(jobId)});
						// INA and ATI keep the row and set its ativo flag: ATI gives "S" and INA
						// gives "N". The row also gets "TC" and a cleared flag_sinc.
						if ("INA".equals(idField) || "ATI".equals(idField)) {
							ContentValues up_cat = new ContentValues();
							up_cat.put("transmitido_web", "TC");
							up_cat.put("flag_sinc", "");
							up_cat.put("msg_transmitido_web", Constants.STATUS_MESSAGE);
							up_cat.put("ativo", "ATI".equals(idField) ? "S" : "N");
							db.update("categorias", up_cat, "idcategoria=?", new String[]{keyValue});
						}
						// EXC deletes the local category only after the server has returned both
						// times, and the delete sits in the same transaction as the job update.
						if ("EXC".equals(idField)) {
							db.delete("categorias", "idcategoria= ?", new String[]{keyValue});
						}
						db.setTransactionSuccessful();
					} catch (Exception ex){
						throw new Exception(ex);
					} finally {
						db.endTransaction();
					}
				}
			} catch (Exception e){
				// A failure from the request or a rolled-back transaction ends here, and the
				// category keeps whatever mark it had before.
				resetProgress(db, Job.describeError(e));
			} finally {
				updateProgress(db, false);
			}
		}
	}

	// ================= PAYMENT FORM=================
	private void syncPaymentForm() {
		// Utilizando o EXTRA_WEB como armazenador temporario do Id Retornado pelo web
		if (TextUtils.isEmpty(idField)) { idField = "CAD"; }
		// This routine has the same two-branch layout as syncCategory, applied to formas_cobrancas
		// rows keyed by idcobranca.
		if ("CAD".equals(idField) || "UPD".equals(idField)) {
			DatabaseHelper dhlp = DatabaseHelper.getDefaultInstance();
			SQLiteDatabase db = dhlp.getWritableDatabase();
			try {
				updateProgress(db, true);
				// The record comes from DatabaseHelper.loadPaymentMethod with the parsed keyValue.
				// A null result throws before any network call is made.
				PaymentMethod fp = dhlp.loadPaymentMethod(PdfShareUtils.parseLong(keyValue));
				if (fp==null) throw new Exception("Forma de cobran\u00e7a n\u00e3o existe");
				// The URL is built the same way as for categories: typ in lower case as the path,
				// then sidjob, l_time, action and idat.
				Uri baseUrl = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).baseUriBuilder()
					.appendPath(typ.toLowerCase())
					.appendQueryParameter("sidjob", String.valueOf(sessionId))
					.appendQueryParameter("l_time", String.valueOf(createdTime))
					.appendQueryParameter("action", String.valueOf(idField))
					.appendQueryParameter("idat", String.valueOf(CompanyProfile.current().attachmentCount))
					.build();
				String url = baseUrl.toString();
				// The serialized payment form from toJson is posted as the body.
				String jsonBody = fp.toJson().toString();
                JSONObject response = ApiClient.sendJsonRequest(url, ApiClient.METHOD_POST, jsonBody);
                if(!SalesUtils.optBooleanField(response)) {
                    throw new Exception(SalesUtils.optStringOrEmpty(response));
                }
				response.toString();
				startTime = SalesUtils.getLongOrZero(response, "q_time");
				endTime = SalesUtils.getLongOrZero(response, "r_time");
				JSONObject dataNode = SalesUtils.optJsonObject(response);
				// The server's idcobranca becomes extra. The completion step stores it in the
				// job's EXTRA_WEB and in idcobranca_web.
				extra = SalesUtils.getStringOrEmpty(dataNode, "idcobranca"); // Armazena\u00e7\u00e3o tempor\u00e1ria do Id para ser salvo no registro
				if (startTime>0) {
					ContentValues cv = new ContentValues();
					cv.put("transmitido_web", "TP");
					// The pending mark keys on fp.paymentId, the id of the record that was just
					// loaded.
					db.update("formas_cobrancas", cv, "idcobranca=?", new String[]{String.valueOf(fp.paymentId)});
				}
				if (startTime>0 && endTime>0){
					db.beginTransaction();
					try {
						ContentValues up_job = new ContentValues();
						up_job.put("q_time", startTime);
						up_job.put("r_time", endTime);
						up_job.put("chequed", 0);
						// EXTRA_WEB keeps the server id on the job row, next to the two times.
						up_job.put("EXTRA_WEB", extra);
						db.update("jobs", up_job, "_id= ?", new String[]{String.valueOf(jobId)});
						ContentValues up_fp = new ContentValues();
						// referencia takes the server's sidcobranca, and ds_cob takes the server's
						// description.
						up_fp.put("referencia", SalesUtils.getStringOrEmpty(dataNode, "sidcobranca"));
						up_fp.put("ds_cob", SalesUtils.getStringOrEmpty(dataNode, "ds_cob"));
						up_fp.put("_rev_web", SalesUtils.getStringOrEmpty(dataNode, "_rev"));
						up_fp.put("idcobranca_web", extra);
						up_fp.put("transmitido_web", "TC");
						up_fp.put("flag_sinc", "");
						// The row is completed with "TC" and an empty flag_sinc in the same
						// transaction as the job.
						db.update("formas_cobrancas", up_fp, "idcobranca= ?", new String[]{keyValue});
						updateMessage(db, "");
						db.setTransactionSuccessful();
					} catch (Exception ex){
						throw new Exception(ex);
					} finally {
						db.endTransaction();
					}
				}
			} catch (Exception e){
				resetProgress(db, Job.describeError(e));
			} finally {
				updateProgress(db, false);
			}
		} else if ("EXC".equals(idField) || "INA".equals(idField) || "ATI".equals(idField)){
			// sendBillingMethod stored paymentMethod.installments in the job's extra. This branch
			// posts that extra as idcobranca_web without loading the record.
			SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getWritableDatabase();
			updateProgress(db, true);
			try {
				Uri baseUrl = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).baseUriBuilder()
					.appendPath(typ.toLowerCase())
					.appendQueryParameter("sidjob", String.valueOf(sessionId))
					.appendQueryParameter("l_time", String.valueOf(createdTime))
					.appendQueryParameter("action", String.valueOf(idField))
					.build();
				String url = baseUrl.toString();
				// The body has a single field holding the job's extra.
				JSONObject data = new JSONObject();
				data.put("idcobranca_web", extra);
				JSONObject response = ApiClient.sendJsonRequest(url, ApiClient.METHOD_POST, data.toString());
				if(!SalesUtils.optBooleanField(response)) {
					throw new Exception(SalesUtils.optStringOrEmpty(response));
				}
				response.toString();
				startTime = SalesUtils.getLongOrZero(response, "q_time");
				endTime = SalesUtils.getLongOrZero(response, "r_time");
				if (startTime>0) {
					ContentValues cv = new ContentValues();
					cv.put("transmitido_web", "TP");
					// When q_time is positive the row is marked "TP" by keyValue before the
					// completion step.
					db.update("formas_cobrancas", cv, "idcobranca=?", new String[]{keyValue});
				}
				if (startTime>0 && endTime>0){
					db.beginTransaction();
					try {
						ContentValues up_job = new ContentValues();
						up_job.put("q_time", startTime);
						up_job.put("r_time", endTime);
						up_job.put("chequed", 0);
						// The job's msg_status gets Constants.STATUS_MESSAGE on this path.
						up_job.put("msg_status", Constants.STATUS_MESSAGE);
						db.update("jobs", up_job, "_id= ?", new String[]{String.valueOf(jobId)});
						if ("INA".equals(idField) || "ATI".equals(idField)) {
							ContentValues up_paym = new ContentValues();
							up_paym.put("transmitido_web", "TC");
							up_paym.put("flag_sinc", "");
							up_paym.put("msg_transmitido_web", Constants.STATUS_MESSAGE);
							// Only INA and ATI reach this update. For ATI the ativo column becomes
							// "S", and for INA it becomes "N".
							up_paym.put("ativo", "ATI".equals(idField) ? "S" : "N");
							db.update("formas_cobrancas", up_paym, "idcobranca=?", new String[]{keyValue});
						}
						// EXC removes the formas_cobrancas row inside the transaction, while INA
						// and ATI above keep the row.
						if ("EXC".equals(idField)) {
							db.delete("formas_cobrancas", "idcobranca= ?", new String[]{keyValue});
						}
						db.setTransactionSuccessful();
					} catch (Exception ex){
						throw new Exception(ex);
					} finally {
						db.endTransaction();
					}
				}
			} catch (Exception e){
				resetProgress(db, Job.describeError(e));
			} finally {
				updateProgress(db, false);
			}
		}
	}

	// ================= PAYMENT CONDITION =================
	private void syncPaymentCondition() {
		// Utilizando o EXTRA_WEB como armazenador temporario do Id Retornado pelo web
		if (TextUtils.isEmpty(idField)) { idField = "CAD"; }
		// This routine applies the same flow to cond_pagtos rows keyed by idcondpagto.
		if ("CAD".equals(idField) || "UPD".equals(idField)) {
			DatabaseHelper dbh = DatabaseHelper.getDefaultInstance();
			SQLiteDatabase db = dbh.getWritableDatabase();
			try {
				updateProgress(db, true);
				// Here the URL is built before the record is loaded. A missing record still fails
				// before anything is sent, because the lookup comes before the request.
				Uri baseUrl = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).baseUriBuilder()
					.appendPath(typ.toLowerCase())
					.appendQueryParameter("sidjob", String.valueOf(sessionId))
					.appendQueryParameter("l_time", String.valueOf(createdTime))
					.appendQueryParameter("action", String.valueOf(idField))
					.appendQueryParameter("idat", String.valueOf(CompanyProfile.current().attachmentCount))
					.build();
				String url = baseUrl.toString();
				// The payment terms come from getPaymentConditionById with the parsed keyValue.
				PaymentTerms fp = dbh.getPaymentConditionById(PdfShareUtils.parseLong(keyValue));
				if (fp==null) throw new Exception("Cadastro n\u00e3o existe");
				// For payment terms the body comes from toSyncRecord rather than toJson.
				String jsonBody = fp.toSyncRecord().toString();
                JSONObject response = ApiClient.sendJsonRequest(url, ApiClient.METHOD_POST, jsonBody);
                if(!SalesUtils.optBooleanField(response)) {
                    throw new Exception(SalesUtils.optStringOrEmpty(response));
                }
				response.toString();
				startTime = SalesUtils.getLongOrZero(response, "q_time");
				endTime = SalesUtils.getLongOrZero(response, "r_time");
				JSONObject dataNode = SalesUtils.optJsonObject(response);
				// The server's idcondpagto becomes extra, which is later written to the job and to
				// idcondpagto_web.
				extra = SalesUtils.getStringOrEmpty(dataNode, "idcondpagto"); // Armazena\u00e7\u00e3o tempor\u00e1ria do Id para ser salvo no registro
				if (startTime>0) {
					ContentValues cv = new ContentValues();
					cv.put("transmitido_web", "TP");
					// The pending mark keys on keyValue itself, not on a field of the loaded
					// record.
					db.update("cond_pagtos", cv, "idcondpagto=?", new String[]{keyValue});
				}
				if (startTime>0 && endTime>0){
					db.beginTransaction();
					try {
						ContentValues up_job = new ContentValues();
						up_job.put("q_time", startTime);
						up_job.put("r_time", endTime);
						up_job.put("chequed", 0);
						up_job.put("EXTRA_WEB", extra);
						db.update("jobs", up_job, "_id= ?", new String[]{String.valueOf(jobId)});
						ContentValues up_cp = new ContentValues();
						// referencia comes from sidcondpagto and ds_cond from the server's
						// description.
						up_cp.put("referencia", SalesUtils.getStringOrEmpty(dataNode, "sidcondpagto"));
						up_cp.put("ds_cond", SalesUtils.getStringOrEmpty(dataNode, "ds_cond"));
						up_cp.put("_rev_web", SalesUtils.getStringOrEmpty(dataNode, "_rev"));
						up_cp.put("idcondpagto_web", extra);
						up_cp.put("transmitido_web", "TC");
						up_cp.put("flag_sinc", "");
						// The completed row gets "TC", the server id and an empty flag_sinc in one
						// transaction with the job update.
						db.update("cond_pagtos", up_cp, "idcondpagto= ?", new String[]{keyValue});
						updateMessage(db, "");
						db.setTransactionSuccessful();
					} catch (Exception ex){
						throw new Exception(ex);
					} finally {
						db.endTransaction();
					}
				}
			} catch (Exception e){
				resetProgress(db, Job.describeError(e));
			} finally {
				updateProgress(db, false);
			}
		} else if ("EXC".equals(idField) || "INA".equals(idField) || "ATI".equals(idField)){
			// sendPaymentTerms stored paymentTerms.remoteId in the job's extra. This branch posts
			// that value as idcondpagto_web.
			SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getWritableDatabase();
			updateProgress(db, true);
			try {
				Uri baseUrl = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).baseUriBuilder()
					.appendPath(typ.toLowerCase())
					.appendQueryParameter("sidjob", String.valueOf(sessionId))
					.appendQueryParameter("l_time", String.valueOf(createdTime))
					.appendQueryParameter("action", String.valueOf(idField))
					.build();
				String url = baseUrl.toString();
				JSONObject data = new JSONObject();
				// The body has a single field, idcondpagto_web.
				data.put("idcondpagto_web", extra);
				JSONObject response = ApiClient.sendJsonRequest(url, ApiClient.METHOD_POST, data.toString());
				if(!SalesUtils.optBooleanField(response)) {
					throw new Exception(SalesUtils.optStringOrEmpty(response));
				}
				response.toString();
				startTime = SalesUtils.getLongOrZero(response, "q_time");
				endTime = SalesUtils.getLongOrZero(response, "r_time");
				if (startTime>0) {
					ContentValues cv = new ContentValues();
					cv.put("transmitido_web", "TP");
					db.update("cond_pagtos", cv, "idcondpagto=?", new String[]{keyValue});
				}
				if (startTime>0 && endTime>0){
					db.beginTransaction();
					try {
						ContentValues up_job = new ContentValues();
						up_job.put("q_time", startTime);
						up_job.put("r_time", endTime);
						up_job.put("chequed", 0);
						// The job receives Constants.STATUS_MESSAGE as its msg_status once the
						// server has returned both times.
						up_job.put("msg_status", Constants.STATUS_MESSAGE);
						db.update("jobs", up_job, "_id= ?", new String[]{String.valueOf(jobId)});
						if ("INA".equals(idField) || "ATI".equals(idField)) {
							ContentValues up_cond = new ContentValues();
							up_cond.put("transmitido_web", "TC");
							up_cond.put("flag_sinc", "");
							up_cond.put("msg_transmitido_web", Constants.STATUS_MESSAGE);
							// ATI stores "S" and INA stores "N" in ativo. The row is kept and
							// marked "TC".
							up_cond.put("ativo", "ATI".equals(idField) ? "S" : "N");
							db.update("cond_pagtos", up_cond, "idcondpagto=?", new String[]{keyValue});
						}
						if ("EXC".equals(idField)) {
							// EXC deletes the payment-condition row in the same transaction as the
							// job update.
							db.delete("cond_pagtos", "idcondpagto= ?", new String[]{keyValue});
						}
						db.setTransactionSuccessful();
					} catch (Exception ex){
						throw new Exception(ex);
					} finally {
						db.endTransaction();
					}
				}
			} catch (Exception e){
				resetProgress(db, Job.describeError(e));
			} finally {
				updateProgress(db, false);
			}
		}
	}


//===============================================cadastro de conta ==========================================================

    private final void syncConta() {

        // ok holds the reply's boolean flag, and errorMsg holds text that is passed to
        // resetProgress.
        boolean ok;
        String errorMsg;

        // Only CAD, UPD and EXC match a case, so any other action leaves the job unchanged. There
        // is no step that turns an empty action into CAD in this routine.
        switch (idField) {
            case "CAD":
            case "UPD":
                DatabaseHelper db = DatabaseHelper.getDefaultInstance();
                SQLiteDatabase dbLite = db.getWritableDatabase();

                try {
                    updateProgress(dbLite, true);

                    // Long.parseLong throws NumberFormatException for a non-numeric keyValue, and
                    // the catch below turns it into the job's error message.
                    long contaID = Long.parseLong(keyValue);
                    Conta conta = db.findConta(contaID);

                    // A missing account skips the request and throws from the final else.
                    if (conta != null) {
                        // This URL starts from ApiClient.apiBaseBuilder instead of the helper
                        // target's baseUriBuilder, and it carries no idat parameter.
                        String url = ApiClient.apiBaseBuilder()
                                  .appendPath(typ.toLowerCase())
                                  .appendQueryParameter("sidjob", String.valueOf(sessionId))
                                  .appendQueryParameter("l_time", String.valueOf(createdTime))
                                  .appendQueryParameter("action", String.valueOf(idField))
                                  .build().toString();

                        String data = conta.toSyncRecord().toString();
                        // The request goes through the apiClient field of the helper target, cast
                        // to ApiClient.
                        final ApiClient client = (ApiClient) ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).apiClient;
                        final String method = ApiClient.METHOD_POST;
                        final JSONObject obj = client.sendJsonRequest(url, method, data);
                        // A false flag leads to the else near the end, which throws with the
                        // reply's message text.
                        ok = SalesUtils.optBooleanField(obj);
                        if(ok){
                            obj.toString();
                            int logLevel = AppSettings.logLevel;

                            startTime = SalesUtils.getLongOrZero(obj, "q_time");
                            endTime = SalesUtils.getLongOrZero(obj, "r_time");

                            final JSONObject objConta = SalesUtils.optJsonObject(obj);
                            // idServer is the account id that the server returned in the data
                            // object, under the Conta.ID_CONTA key.
                            final long idServer = SalesUtils.getLongOrZero(objConta, Conta.ID_CONTA);

                            // An accepted reply whose id is 0 counts as a remote processing
                            // failure. resetProgress stores the string resource, and the return
                            // still runs the finally that clears the processing flag.
                            if(idServer==0) {
                                errorMsg = VMApp.currentApp.getString(R.string.erro_processamento_remoto);
                                resetProgress(dbLite, errorMsg);
                                return;
                            }

                            // The account is marked "TP" by keyValue once the server reports a
                            // positive q_time.
                            if (startTime > 0) {
                                ContentValues v = new ContentValues();
                                v.put(Conta.TRANSMITIDO_WEB, "TP");
                                dbLite.update("contas", v, Conta.ID_CONTA + "= ?",
                                        new String[]{keyValue});
                            }
                            // When both times are positive, the job and the account are completed
                            // together inside the transaction.
                            if (startTime > 0 && endTime > 0) {
                                dbLite.beginTransaction();
                                try {
                                    ContentValues v = new ContentValues();
                                    v.put("q_time", startTime);
                                    v.put("r_time", endTime);
                                    v.put("chequed", 0);
                                    String msgStatus = Constants.defaultMessage;
                                    v.put("msg_status", msgStatus);
                                    // The job's EXTRA_WEB gets the numeric server id, and the same
                                    // value goes to the account's ID_CONTA_WEB column.
                                    v.put("EXTRA_WEB", idServer);

                                    //Salva EXTRA web
                                    dbLite.update("jobs", v, "_id= ?", new String[]{String.valueOf(jobId)});

                                    ContentValues values = new ContentValues();
                                    // REFERENCIA takes the SID_CONTA field from the reply's data
                                    // object.
                                    values.put(Conta.REFERENCIA, SalesUtils.getStringOrEmpty(objConta, Conta.SID_CONTA));
                                    values.put(Conta.ID_CONTA_WEB, idServer);
                                    values.put(Conta.TRANSMITIDO_WEB, "TC");
                                    // The account's MSG_TRANSMITIDO_WEB gets the same
                                    // Constants.defaultMessage that was written to the job.
                                    values.put(Conta.MSG_TRANSMITIDO_WEB, msgStatus);

                                    values.put(Conta.FLAG_SINC, "");

                                    //Salva EXTRAS web
                                    dbLite.update("contas", values, Conta.ID_CONTA + "= ?",
                                            new String[] {keyValue});

                                    dbLite.setTransactionSuccessful();

                                } catch (Exception e) {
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
                    // Failures on the CAD/UPD path, including the missing-account case, end here
                    // with describeError's text.
                    errorMsg = describeError(e);
                    resetProgress(dbLite, errorMsg);
                }finally {
                    updateProgress(dbLite, false);
                }
                break;

            case "EXC":
                // No account lookup is made on this path, so the request is sent even if the local
                // row is already gone.
                SQLiteDatabase dbLite2 = DatabaseHelper.getDefaultInstance().getWritableDatabase();
                updateProgress(dbLite2, true);

                try {
                    // This URL is built the same way as the CAD/UPD one, from apiBaseBuilder with
                    // no idat.
                    final String url = ApiClient.apiBaseBuilder()
                              .appendPath(typ.toLowerCase())
                              .appendQueryParameter("sidjob", String.valueOf(sessionId))
                              .appendQueryParameter("l_time", String.valueOf(createdTime))
                              .appendQueryParameter("action", String.valueOf(idField))
                              .build().toString();


                    final JSONObject params = new JSONObject();
                    // Deletion sends only the server-side id held in extra, not the local
                    // record.
                    params.put(Conta.ID_CONTA_WEB, extra);
                    final ApiClient client = (ApiClient) ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).apiClient;
                    final String method = ApiClient.METHOD_POST;
                    final String data = params.toString();

                    // The request is a POST through the helper target's apiClient, with only the
                    // remote id in the body.
                    final JSONObject obj = client.sendJsonRequest(url, method, data);
                    ok = SalesUtils.optBooleanField(obj);

                    if(ok) {
                        obj.toString();
                        int logLevel = AppSettings.logLevel;

                        startTime = SalesUtils.getLongOrZero(obj, "q_time");
                        endTime = SalesUtils.getLongOrZero(obj, "r_time");

                        // A positive q_time marks the account "TP" before the delete is attempted.
                        if (startTime > 0) {
                            ContentValues v = new ContentValues();
                            v.put(Conta.TRANSMITIDO_WEB, "TP");
                            dbLite2.update("contas", v, Conta.ID_CONTA + "=?",
                                    new String[]{keyValue});
                        }
                        if (startTime > 0 && endTime > 0) {
                            dbLite2.beginTransaction();
                            try {
                                ContentValues v = new ContentValues();
                                v.put("q_time", startTime);
                                v.put("r_time", endTime);
                                v.put("chequed", 0);
                                dbLite2.update("jobs", v, "_id= ?", new String[]{String.valueOf(jobId)});

                                // The account row is deleted inside the same transaction that
                                // writes the job's times, so both commit together or neither does.
                                dbLite2.delete(
                                        "contas", Conta.ID_CONTA + "= ?", new String[]{keyValue}
                                );
                                // updateMessage clears the job message as part of the same
                                // transaction.
                                updateMessage(dbLite2, "");
                                dbLite2.setTransactionSuccessful();
                            } catch (Exception e) {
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

        // Order deletion has no action switch. The job's pageSize is the local order id, which
        // sendDeletedOrder set when it queued the job.
        final DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        final SQLiteDatabase dbLite = db.getWritableDatabase();

        try {
            updateProgress(dbLite, true);

            // loadOrder is called with pageSize and a null second argument. A null order ends in
            // the exception at the bottom of the try.
            SalesOrder order = db.loadOrder(pageSize, null);

            if (order != null) {

                // The query sends the order's webOrderId as idpedido, and the current profile's
                // agentId and attachmentCount as idag and idat.
                final String urlJson = ApiClient.apiBaseBuilder()
                          .appendPath(typ.toLowerCase())
                          .appendQueryParameter("sidjob", String.valueOf(sessionId))
                          .appendQueryParameter("l_time", String.valueOf(createdTime))
                          .appendQueryParameter("idpedido", String.valueOf(order.webOrderId))
                          .appendQueryParameter("idag", String.valueOf(CompanyProfile.current().agentId))
                          .appendQueryParameter("idat", String.valueOf(CompanyProfile.current().attachmentCount))
                          .build().toString();

                final ApiClient client = (ApiClient) ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).apiClient;
                // Order removal is an HTTP DELETE whose body is Constants.defaultMessage.
                final String method = ApiClient.METHOD_DELETE;
                final String data = Constants.defaultMessage;

                final JSONObject obj = client.sendJsonRequest(urlJson, method, data);
                ok = SalesUtils.optBooleanField(obj);
                if(ok){
                    obj.toString();
                    int logLevel = AppSettings.logLevel;

                    startTime = SalesUtils.getLongOrZero(obj, "q_time");
                    endTime = SalesUtils.getLongOrZero(obj, "r_time");

                    // A positive q_time writes "DP", the same value sendDeletedOrder put on the
                    // order when it queued the job.
                    if (startTime > 0) {
                        ContentValues values = new ContentValues();
                        values.put("transmitido_web", "DP");
                        dbLite.update("pedidos", values,
                                "idpedido= ?",
                                new String[]{String.valueOf(pageSize)});
                    }

                    // With both times positive, the order goes from "DP" to "DC" and is then
                    // removed, all in one transaction.
                    if (startTime > 0 && endTime > 0) {
                        dbLite.beginTransaction();
                        try {
                            ContentValues v = new ContentValues();
                            v.put("q_time", startTime);
                            v.put("r_time", endTime);
                            v.put("chequed", 0);
                            v.put("msg_status", Constants.defaultMessage);
                            dbLite.update("jobs", v, "_id= ?", new String[]{String.valueOf(jobId)});

                            ContentValues values = new ContentValues();
                            values.put("transmitido_web", "DC");
                            values.put("msg_transmitido_web",Constants.defaultMessage);

                            //Atualiza status do pedido como transmitido
                            dbLite.update("pedidos", values,
                                    "idpedido= ?",
                                    new String[]{String.valueOf(pageSize)});

                            // deleteOrderFull receives the open database, so its deletes belong to
                            // the transaction and roll back with it on failure.
                            db.deleteOrderFull(dbLite, pageSize);

                            dbLite.setTransactionSuccessful();
                        } catch (Exception e) {
                            throw new Exception(e);
                        } finally {
                            dbLite.endTransaction();
                        }
                    }

                }else
                    throw new Exception(SalesUtils.optStringOrEmpty(obj));

            } else {
                // A missing order is recorded as a job error, not sent.
                throw new Exception("Cadastro n\u00e3o existe");
            }
        } catch (Exception e) {
            // describeError's text goes to resetProgress for request errors, rejected replies and
            // rollbacks alike.
            errorMsg = describeError(e);
            resetProgress(dbLite, errorMsg);
        } finally {
            updateProgress(dbLite, false);
        }

        // publishStatus runs after the finally, so the job and the order lists keyed by pageSize
        // are refreshed whether the request succeeded or failed.
        publishStatus();

    }



//========================================== cadastro de empresa===========================================================

       private final void dispatchAction() {

        boolean ok;
        String errorMsg;

        if (TextUtils.isEmpty(idField)) {
            idField = "CAD"; //por defaut cadastro
        }

        // Company jobs split by action. CAD and UPD send the full record, GPS_LAT_LNG and RATING
        // send the JSON kept in message, and INA, ATI and EXC go through sendCompany().
        switch (idField) {
            case "CAD":
            case "UPD":

                DatabaseHelper db = DatabaseHelper.getDefaultInstance();
                SQLiteDatabase dbLite = db.getWritableDatabase();

                try {

                    updateProgress(dbLite, true);
                    // totalCount holds the local idempresa, which the static sendCompany set when
                    // it created the job.
                    Company emp = db.getEmpresa(totalCount);

                    if (emp != null) {

                        // This URL comes from apiBaseBuilder with sidjob, l_time and action, and
                        // no idat.
                        final String urlJson = ApiClient.apiBaseBuilder()
                                  .appendPath(typ.toLowerCase())
                                  .appendQueryParameter("sidjob", String.valueOf(sessionId))
                                  .appendQueryParameter("l_time", String.valueOf(createdTime))
                                  .appendQueryParameter("action", String.valueOf(idField))
                                  .build().toString();


                        // The company's toRequestMap output is the request body.
                        final String data = emp.toRequestMap().toString();
                        final ApiClient client = (ApiClient) ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).apiClient;
                        final String method = ApiClient.METHOD_POST;

                            final JSONObject obj = client.sendJsonRequest(urlJson, method, data);
                            ok = SalesUtils.optBooleanField(obj);

                            if (ok) {

                                obj.toString();
                                int logLevel = AppSettings.logLevel;

                                startTime = SalesUtils.getLongOrZero(obj, "q_time");
                                endTime = SalesUtils.getLongOrZero(obj, "r_time");

                                final JSONObject objConta = SalesUtils.optJsonObject(obj);
                                // errorCount is reused to hold the idempresa returned by the
                                // server. A value of 0 stops the job with the remote processing
                                // message, and the finally still clears the processing flag.
                                errorCount = SalesUtils.getLongOrZero(objConta, "idempresa");

                                if (errorCount == 0) {
                                    errorMsg = VMApp.currentApp.getString(R.string.erro_processamento_remoto);
                                    resetProgress(dbLite, errorMsg);
                                    return;
                                }

                                // The pending mark and the later row update key on totalCount. The
                                // static sendCompany set totalCount and keyValue from the same
                                // idempresa.
                                if (startTime > 0) {
                                    ContentValues v = new ContentValues();
                                    v.put("transmitido_web", "TP");
                                    dbLite.update("empresas", v, "idempresa= ?",
                                            new String[]{String.valueOf(totalCount)});
                                }
                                if (startTime > 0 && endTime > 0) {
                                    dbLite.beginTransaction();
                                    try {
                                        ContentValues v = new ContentValues();
                                        v.put("q_time", startTime);
                                        v.put("r_time", endTime);
                                        v.put("chequed", 0);
                                        String msgStatus = Constants.defaultMessage;
                                        v.put("msg_status", msgStatus);
                                        // The server's company id goes to the job row as
                                        // idempresa_web and to the company row in the same
                                        // transaction.
                                        v.put("idempresa_web", errorCount);
                                        dbLite.update("jobs", v, "_id= ?", new String[]{String.valueOf(jobId)});

                                        ContentValues values = new ContentValues();
                                        // referencia takes sidempresa from the reply's data
                                        // object.
                                        values.put("referencia", SalesUtils.getStringOrEmpty(objConta, "sidempresa"));
                                        values.put("idempresa_web", errorCount);
                                        values.put("transmitido_web", "TC");
                                        values.put("msg_transmitido_web", msgStatus);
                                        values.put("flag_sinc", "");

                                        // The company gets "TC", the job message and a cleared
                                        // flag_sinc, committed together with the job.
                                        dbLite.update("empresas", values, "idempresa= ?", new String[]{String.valueOf(totalCount)});

                                        dbLite.setTransactionSuccessful();
                                    } catch (Exception e) {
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
                // GPS_LAT_LNG jobs come from sendGpsLocation, which stored the finished
                // coordinates request in message.
                SQLiteDatabase dbLite3 = DatabaseHelper.getDefaultInstance().getWritableDatabase();
                try {
                    updateProgress(dbLite3, true);

                    String urlJson = ApiClient.apiBaseBuilder()
                              .appendPath(typ.toLowerCase())
                              .appendQueryParameter("sidjob", String.valueOf(sessionId))
                              .appendQueryParameter("l_time", String.valueOf(createdTime))
                              .appendQueryParameter("action", String.valueOf(idField))
                              .build().toString();

                    final ApiClient client = (ApiClient) ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).apiClient;
                    final String method = ApiClient.METHOD_POST;
                    // The body is the stored message, sent as it is, so the coordinates are those
                    // captured when the job was queued.
                    final String data = message;

                    final JSONObject obj = client.sendJsonRequest(urlJson, method, data);
                    ok = SalesUtils.optBooleanField(obj);
                    if(ok){

                        obj.toString();
                        int logLevel = AppSettings.logLevel;

                        startTime = SalesUtils.getLongOrZero(obj, "q_time");
                        endTime = SalesUtils.getLongOrZero(obj, "r_time");

                        // The company row is marked "TP" by keyValue. The completion step below
                        // writes only the job row.
                        if (startTime > 0) {
                            ContentValues v = new ContentValues();
                            v.put("transmitido_web", "TP");
                            dbLite3.update("empresas", v, "idempresa=?",
                                    new String[]{keyValue});
                        }
                        // Only the job's times, chequed and message change in this transaction.
                        if (startTime > 0 && endTime > 0) {
                            dbLite3.beginTransaction();
                            try {
                                ContentValues v = new ContentValues();
                                v.put("q_time", startTime);
                                v.put("r_time", endTime);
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



            // INA and ATI post the remote id kept in extra through sendCompany().
            case "INA":
            case "ATI":
                sendCompany();
                break;


            // EXC uses the same sendCompany() routine, which deletes the company row once the
            // server confirms.
            case "EXC":
                sendCompany();
                break;

            // RATING jobs come from sendRating, which put the request holding the company's
            // creditRatio into message.
            case "RATING":
                SQLiteDatabase dbLite4 = DatabaseHelper.getDefaultInstance().getWritableDatabase();
                try {
                    updateProgress(dbLite4, true);

                    final String urlJson = ApiClient.apiBaseBuilder()
                              .appendPath(typ.toLowerCase())
                              .appendQueryParameter("sidjob", String.valueOf(sessionId))
                              .appendQueryParameter("l_time", String.valueOf(createdTime))
                              .appendQueryParameter("action", String.valueOf(idField))
                              .build().toString();


                    final ApiClient client = (ApiClient) ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).apiClient;
                    final String method = ApiClient.METHOD_POST;
                    // The body is the stored rating JSON, unchanged since the job was queued.
                    final String data = message;

                    final JSONObject obj = client.sendJsonRequest(urlJson, method, data);

                        ok = SalesUtils.optBooleanField(obj);
                        if(ok) {

                            obj.toString();
                            int logLevel = AppSettings.logLevel;

                            startTime = SalesUtils.getLongOrZero(obj, "q_time");
                            endTime = SalesUtils.getLongOrZero(obj, "r_time");

                            if (startTime > 0) {
                                ContentValues v = new ContentValues();
                                v.put("transmitido_web", "TP");
                                dbLite4.update("empresas", v, "idempresa=?",
                                        new String[]{keyValue});
                            }
                            // As with GPS_LAT_LNG, a confirmed rating writes only the job row. The
                            // company keeps the "TP" mark set just above.
                            if (startTime > 0 && endTime > 0) {
                                dbLite4.beginTransaction();
                                try {
                                    ContentValues v = new ContentValues();
                                    v.put("q_time", startTime);
                                    v.put("r_time", endTime);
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

            // Any other action matches no case, and the job is left as it was.
            default:
                break;
        }
    }

    // Remote synchronisation steps for brands, site parameters and products: each one pushes
    // a local job record to the server and stores the reply.

    /* ---------------------------------------------------------------------- */
    /*  Marca (brand) sync — actions: CAD, UPD, INA, ATI, EXC.                */
    /* ---------------------------------------------------------------------- */

    private final void syncMarca() {
        if (TextUtils.isEmpty(this.idField)) {
            this.idField = "CAD";
        }

        // ATI, EXC and INA break out of the switch into the code after it, while CAD and UPD run
        // and return inside their own case.
        String keyIn = this.idField;
        switch (keyIn) {
            case "ATI":
            case "EXC":
            case "INA":
                break;
            case "CAD":
            case "UPD": {
                DatabaseHelper db = DatabaseHelper.getDefaultInstance();
                SQLiteDatabase dbh = db.getWritableDatabase();

                try {
                    Brand brand;
                    String action;

                    this.updateProgress(dbh, true);
                    String actionOf = String.valueOf(this.idField);

                    // h10 is the helper target. Its baseUri here takes the place of the
                    // baseUriBuilder used by the category and payment routines.
                    ConfirmDialogBuilder h10 = (ConfirmDialogBuilder) JobSyncHelper.createHelper().target;
                    String urlRequest = h10
                            .baseUri().appendPath(this.typ.toLowerCase()).appendQueryParameter("sidjob",
                                    String.valueOf(this.sessionId)).appendQueryParameter("l_time", String.valueOf(
                                    this.createdTime)).appendQueryParameter("action", actionOf).appendQueryParameter(
                                    "idat", String.valueOf(CompanyProfile.current().attachmentCount)).build().toString();

                    // The brand is loaded by the parsed keyValue. A null result throws before the
                    // request is sent.
                    brand = db.getMarca(PdfShareUtils.parseLong(this.keyValue));

                    if (brand == null) {
                        throw new Exception("A marca não existe.");
                    }

                    // The brand's toRequestMap JSON is posted as the body.
                    action = brand.toRequestMap().toString();
                    JSONObject jsonObject = ApiClient.sendJsonRequest(urlRequest, ApiClient.METHOD_POST, action);

                    // This routine checks the reply with isSuccess and reads it with getLong and
                    // getString, not with the optBooleanField and OrZero helpers used in the
                    // earlier routines.
                    if (SalesUtils.isSuccess(jsonObject)) {
                        jsonObject.toString();

                        this.startTime = SalesUtils.getLong(jsonObject, "q_time");
                        this.endTime = SalesUtils.getLong(jsonObject, "r_time");
                        JSONObject obj = SalesUtils.optJsonObject(jsonObject);
                        // The server's idmarca is kept in extra. An empty value sends the flow to
                        // the else branch below, which throws nothing.
                        this.extra = SalesUtils.getString(obj, "idmarca");

                        if (!TextUtils.isEmpty(this.extra)) {
                            ContentValues cv;

                            // The "TP" mark uses the loaded brand's idBrand.
                            if (this.startTime > 0L) {
                                cv = new ContentValues();
                                cv.put("transmitido_web", "TP");

                                dbh.update("marcas", cv, "idmarca=?",
                                        new String[]{String.valueOf(brand.idBrand)});
                            }

                            // Both times positive: the job and the brand are completed in one
                            // transaction.
                            if (this.startTime > 0L && this.endTime > 0L) {
                                dbh.beginTransaction();

                                try {
                                    cv = new ContentValues();
                                    cv.put("q_time", this.startTime);
                                    cv.put("r_time", this.endTime);
                                    cv.put("chequed", 0);
                                    // Constants.SUCCESS_MESSAGE is written to the job's msg_status
                                    // here and to the brand's msg_transmitido_web below.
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
                                    // The brand's idmarca_web receives the server id that was kept
                                    // in extra.
                                    cv.put("idmarca_web", this.extra);
                                    cv.put("transmitido_web", "TC");
                                    cv.put("msg_transmitido_web", Constants.SUCCESS_MESSAGE);
                                    cv.put("flag_sinc", "");

                                    // The completed brand row is keyed by keyValue, with "TC" and
                                    // an empty flag_sinc.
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
                            // remote-processing message and syncJobs, resetProgress is not
                            // called, and the brand row stays as it was.
                            String msgErr = VMApp.currentApp.getString(
                                    R.string.erro_processamento_remoto);
                            ContentValues cv = new ContentValues();
                            cv.put("msg_status", msgErr);
                            dbh.update("jobs", cv, "_id= ?",
                                    new String[]{String.valueOf(this.jobId)});

                            SalesUris.syncJobs(this.jobId);
                        }
                    } else {
                        // errorMessage pulls the reply's error text into the thrown exception,
                        // which the catch stores on the job.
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

        // ATI, EXC and INA only change the state of a brand that still exists locally
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        // When the brand is gone locally nothing runs at all, not even updateProgress, so the
        // job's stored status stays as it was.
        if (db.getMarca(PdfShareUtils.parseLong(this.keyValue)) != null) {
            SQLiteDatabase dbh = db.getWritableDatabase();
            // The processing flag is set only after the existence check has passed.
            this.updateProgress(dbh, true);

            try {
                // The URL has no idat parameter on this path.
                String urlRequest = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target)
                        .baseUri().appendPath(this.typ.toLowerCase()).appendQueryParameter("sidjob",
                                String.valueOf(this.sessionId)).appendQueryParameter("l_time",
                                String.valueOf(this.createdTime)).appendQueryParameter("action",
                                String.valueOf(this.idField)).build().toString();

                JSONObject obj2 = new JSONObject();
                // extra here is the brand's brandOrder, which saveBrand stored in the job, and it
                // is sent as idmarca_web.
                obj2.put("idmarca_web", this.extra);
                String param = obj2.toString();
                JSONObject jsonObject = ApiClient.sendJsonRequest(urlRequest, ApiClient.METHOD_POST, param);

                if (SalesUtils.isSuccess(jsonObject)) {
                    jsonObject.toString();

                    this.startTime = SalesUtils.getLong(jsonObject, "q_time");
                    this.endTime = SalesUtils.getLong(jsonObject, "r_time");
                    ContentValues cv;

                    // The brand is marked "TP" by keyValue when q_time is positive.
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

                            // ATI sets ativo to "S" and INA sets it to "N". The brand row stays.
                            if (this.idField.equals("INA") || this.idField.equals("ATI")) {
                                cv = new ContentValues();
                                cv.put("transmitido_web", "TC");
                                cv.put("flag_sinc", "");
                                cv.put("msg_transmitido_web", Constants.SUCCESS_MESSAGE);
                                cv.put("ativo", this.idField.equals("ATI") ? "S" : "N");
                                dbh.update("marcas", cv, "idmarca=?", new String[]{this.keyValue});
                            }

                            // EXC deletes the brand inside the transaction, after the job has been
                            // marked with its times.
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
     * Handles CAD and UPD jobs for a site parameter. The whole body sits in a try whose catch
     * passes any Throwable to rethrow, and idField is used as it is, with no step that defaults it
     * to CAD.
     */
    private final void syncParams() {
        try {
            // strVaal is the action. Values other than CAD and UPD skip the whole block.
            String strVaal = this.idField;

            if (strVaal.equals("CAD") || strVaal.equals("UPD")) {
                DatabaseHelper db = DatabaseHelper.getDefaultInstance();
                SQLiteDatabase dbh = db.getWritableDatabase();
                String docKey;

                try {
                    // keyValue is read with parseKey and used to look the parameter up by name
                    // through getSiteParamByName.
                    Param2 param = db.getSiteParamByName(PdfShareUtils.parseKey(this.keyValue));

                    if (param == null) {
                        throw new Exception("O Parametro do site não existe.");
                    } else {
                        // The processing flag is set only once the parameter exists. For a missing
                        // parameter the catch and the finally still run resetProgress and
                        // updateProgress(false).
                        this.updateProgress(dbh, true);

                        // docKey first holds the JSON body, and later it is reused for the
                        // parameter's id.
                        docKey = param.toJson().toString();

                        String urlRequest = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target)
                                .baseUri().appendPath(this.typ.toLowerCase()).appendQueryParameter("sidjob",
                                        String.valueOf(this.sessionId)).appendQueryParameter("l_time", String.valueOf(
                                        this.createdTime)).appendQueryParameter("action", String.valueOf(this.idField))
                                .appendQueryParameter("idat", String.valueOf(CompanyProfile.current().attachmentCount))
                                .build().toString();

                        JSONObject jsonObject = ApiClient.sendJsonRequest(urlRequest, ApiClient.METHOD_POST, docKey);

                        // A rejected reply throws errorMessage's text, which ends in
                        // resetProgress.
                        if (SalesUtils.isSuccess(jsonObject)) {
                            jsonObject.toString();

                            this.startTime = SalesUtils.getLong(jsonObject, "q_time");
                            this.endTime = SalesUtils.getLong(jsonObject, "r_time");

                            JSONObject obj = SalesUtils.optJsonObject(jsonObject);
                            HashMap fieldMap = Param2.cache;
                            // The server's idpar is kept in extra and tested just below.
                            this.extra = SalesUtils.getString(obj, "idpar");

                            if (TextUtils.isEmpty(this.extra)) {
                                String msgErr = VMApp.currentApp.getString(
                                        R.string.erro_processamento_remoto);
                                // An accepted reply without idpar goes through resetProgress with
                                // the remote-processing message, not through syncJobs as for
                                // brands and products.
                                this.resetProgress(dbh, msgErr);
                            } else {
                                ContentValues cv;
                                if (this.startTime > 0L) {
                                    // The "TP" mark keys on param.id, while the final row update
                                    // keys on keyValue.
                                    docKey = String.valueOf(param.id);

                                    cv = new ContentValues();
                                    cv.put("transmitido_web", "TP");

                                    dbh.update("params_site", cv, "_id=?", new String[]{docKey});
                                }

                                // With both times positive, the job gets its times and EXTRA_WEB,
                                // and the parameter row gets its server values, in one
                                // transaction.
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

                                        // b is true only when idField is EXC. This routine handles
                                        // only CAD and UPD, so the update branch below is the one
                                        // that runs.
                                        if (b) {
                                            dbh.delete("params_site", "_id= ?", new String[]{this.keyValue});
                                        } else {
                                            cv = new ContentValues();
                                            // nome and valor are replaced by the server's values,
                                            // together with _rev and idpar_web.
                                            cv.put("nome", SalesUtils.getString(obj, "nome"));
                                            cv.put("valor", SalesUtils.getString(obj, "valor"));
                                            cv.put("_rev_web", SalesUtils.getString(obj, "_rev"));
                                            cv.put("idpar_web", this.extra);
                                            cv.put("transmitido_web", "TC");
                                            cv.put("flag_sinc", "");

                                            dbh.update("params_site", cv, "_id= ?", new String[]{this.keyValue});
                                        }

                                        // updateMessage clears the job message as part of the
                                        // transaction.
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
            // rethrow receives any Throwable that escapes the block, including checked exceptions,
            // and its result is thrown.
            throw rethrow(undeclared);
        }
    }

    /* ---------------------------------------------------------------------- */
    /*  Produto sync — actions: CAD, UPD, INA, ATI, EXC.                      */
    /* ---------------------------------------------------------------------- */

    private final void syncProdutos() {
        String urlRequest;

        if (TextUtils.isEmpty(this.idField)) {
            this.idField = "CAD";
        }

        // urlRequest first holds the action for the switch. The CAD/UPD case and the code after
        // the switch overwrite it with the URL.
        urlRequest = this.idField;
        switch (urlRequest) {
            case "ATI":
            case "EXC":
            case "INA":
                break;
            case "CAD":
            case "UPD": {
                DatabaseHelper db = DatabaseHelper.getDefaultInstance();
                SQLiteDatabase dbh = db.getWritableDatabase();

                try {
                    this.updateProgress(dbh, true);
                    // The product is loaded by the parsed keyValue after the processing flag is
                    // set. A null product throws into the catch.
                    Product obj = db.loadProduto(PdfShareUtils.parseLong(this.keyValue));

                    if (obj == null) {
                        throw new Exception("Cadastro não existe");
                    }

                    String keyIn = String.valueOf(this.idField);
                    ConfirmDialogBuilder h10 = (ConfirmDialogBuilder) JobSyncHelper.createHelper().target;
                    // The query includes idat from the current profile's attachmentCount.
                    urlRequest = h10
                            .baseUri().appendPath(this.typ.toLowerCase()).appendQueryParameter("sidjob",
                                    String.valueOf(this.sessionId)).appendQueryParameter("l_time", String.valueOf(
                                    this.createdTime)).appendQueryParameter("action", keyIn).appendQueryParameter(
                                    "idat", String.valueOf(CompanyProfile.current().attachmentCount)).build().toString();

                    // The product's toPayload JSON is posted as the body.
                    String docKey = obj.toPayload().toString();
                    JSONObject jsonObject = ApiClient.sendJsonRequest(urlRequest, ApiClient.METHOD_POST, docKey);

                    if (SalesUtils.isSuccess(jsonObject)) {
                        jsonObject.toString();

                        this.startTime = SalesUtils.getLong(jsonObject, "q_time");
                        this.endTime = SalesUtils.getLong(jsonObject, "r_time");
                        JSONObject obj4 = SalesUtils.optJsonObject(jsonObject);
                        // The server's idmaterial is kept in extra. An empty value takes the
                        // branch below, which throws nothing.
                        this.extra = SalesUtils.getString(obj4, "idmaterial");

                        // An accepted reply without idmaterial sets the job message to the remote
                        // processing string and refreshes the job view. The product row is left as
                        // it was.
                        if (TextUtils.isEmpty(this.extra)) {
                            String msgErr = VMApp.currentApp.getString(
                                    R.string.erro_processamento_remoto);
                            ContentValues cv = new ContentValues();
                            cv.put("msg_status", msgErr);
                            dbh.update("jobs", cv, "_id= ?",
                                    new String[]{String.valueOf(this.jobId)});

                            SalesUris.syncJobs(this.jobId);
                        } else {
                            ContentValues cv;

                            // The "TP" mark keys on the loaded product's productId.
                            if (this.startTime > 0L) {
                                cv = new ContentValues();
                                cv.put("transmitido_web", "TP");
                                String str = String.valueOf(obj.productId);

                                dbh.update("produtos", cv, "idmaterial=?", new String[]{str});
                            }

                            // With both times positive, the job and the product row are completed
                            // together.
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
                                    // referencia takes sidmaterial, and ds_mat takes the server's
                                    // description.
                                    String vv = SalesUtils.getString(obj4, "sidmaterial");
                                    cv.put("referencia", vv);
                                    vv = SalesUtils.getString(obj4, "ds_mat");
                                    cv.put("ds_mat", vv);
                                    // preco_venda is read as a double, so the local sale price
                                    // follows the server's value.
                                    double vk = SalesUtils.getDoubleOrZero(obj4, "preco_venda");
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

        // Unlike the brand path, ATI, EXC and INA here do not check that the product still exists
        // before posting.
        SQLiteDatabase dbh = DatabaseHelper.getDefaultInstance().getWritableDatabase();

        try {
            this.updateProgress(dbh, true);
            String keyIn = String.valueOf(this.idField);
            ConfirmDialogBuilder h10 = (ConfirmDialogBuilder) JobSyncHelper.createHelper().target;
            // The URL for status changes carries no idat.
            urlRequest = h10
                    .baseUri().appendPath(this.typ.toLowerCase()).appendQueryParameter("sidjob",
                            String.valueOf(this.sessionId)).appendQueryParameter("l_time",
                            String.valueOf(this.createdTime)).appendQueryParameter("action", keyIn)
                    .build().toString();

            JSONObject obj2 = new JSONObject();
            // extra is the product's webId, which saveProduct stored in the job, and it is sent as
            // idmaterial_web.
            obj2.put("idmaterial_web", this.extra);
            String param = obj2.toString();
            JSONObject jsonObject = ApiClient.sendJsonRequest(urlRequest, ApiClient.METHOD_POST, param);

            if (SalesUtils.isSuccess(jsonObject)) {
                jsonObject.toString();
                int blueColor = PdfShareUtils.blueColor;

                this.startTime = SalesUtils.getLong(jsonObject, "q_time");
                this.endTime = SalesUtils.getLong(jsonObject, "r_time");
                ContentValues cv;

                // The product is marked "TP" by keyValue once q_time is positive.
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

                        // b becomes true for INA or ATI. ATI then stores "S" in ativo and INA
                        // stores "N".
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

                            // The ativo value follows the action, for example "N" for INA.
                            ativo = this.idField.equals("ATI") ? "S" : "N";
                            cv.put("ativo", ativo);

                            dbh.update("produtos", cv, "idmaterial=?", new String[]{this.keyValue});
                        }

                        // EXC deletes the product row inside the transaction.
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

    // Sync jobs that post an entity's action to the server and record the reply locally.

    // region sync user

    private void syncUser() {
        // Only the five listed actions get past this switch. Any other value returns before a
        // database handle is opened.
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

        // ATI and INA are handled in this block and return at its end, while CAD, UPD and EXC
        // continue below it.
        if (idField.equals("ATI") || idField.equals("INA")) {
            // activating or deactivating only sends the remote id of an existing user
            if (db.getUsuario(PdfShareUtils.parseLong(keyValue)) != null) {
                // The processing flag is set only when the user exists. If the user is missing the
                // block returns without touching the job.
                SQLiteDatabase sql = db.getWritableDatabase();
                updateProgress(sql, true);

                try {
                    // The status URL carries no idat query parameter.
                    String url = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).baseUriBuilder()
                            .appendPath(typ.toLowerCase())
                            .appendQueryParameter("sidjob", String.valueOf(sessionId))
                            .appendQueryParameter("l_time", String.valueOf(createdTime))
                            .appendQueryParameter("action", String.valueOf(idField))
                            .build()
                            .toString();

                    JSONObject body = new JSONObject();
                    // The body sends extra under the key idat. saveRepresentative stored
                    // represented.attachmentCount there when it queued the job.
                    body.put("idat", extra);

                    // This path posts JSON through ApiClient, while CAD, UPD and EXC below use
                    // HttpRequest2.
                    JSONObject obj = ApiClient.sendJsonRequest(url, ApiClient.METHOD_POST, body.toString());

                    if (!SalesUtils.optBooleanField(obj)) {
                        String message = SalesUtils.optStringOrEmpty(obj);
                        throw new Exception(message);
                    }

                    obj.toString();

                    startTime = SalesUtils.getLongOrZero(obj, "q_time");
                    endTime = SalesUtils.getLongOrZero(obj, "r_time");

                    // A positive q_time marks the user "TP" by keyValue.
                    if (startTime > 0) {
                        ContentValues vs = new ContentValues();
                        vs.put("transmitido_web", "TP");
                        sql.update("usuarios", vs, "idusuario=?", new String[]{keyValue});
                    }

                    if (startTime > 0 && endTime > 0) {
                        sql.beginTransaction();

                        try {
                            ContentValues vs = new ContentValues();
                            vs.put("q_time", startTime);
                            vs.put("r_time", endTime);
                            vs.put("chequed", 0);
                            // Constants.MSG_OK is written to the job and to the user's
                            // msg_transmitido_web.
                            final String msgSuccess = Constants.MSG_OK;
                            vs.put("msg_status", msgSuccess);
                            sql.update("jobs", vs, "_id= ?", new String[]{String.valueOf(jobId)});

                            // ATI stores "S" and INA stores "N" in the user's ativo column.
                            if (idField.equals("INA") || idField.equals("ATI")) {
                                ContentValues vs2 = new ContentValues();
                                vs2.put("transmitido_web", "TC");
                                vs2.put("flag_sinc", "");
                                vs2.put("msg_transmitido_web", msgSuccess);
                                vs2.put("ativo", idField.equals("ATI") ? "S" : "N");
                                sql.update("usuarios", vs2, "idusuario=?", new String[]{keyValue});
                            }

                            if (idField.equals("EXC")) {
                                sql.delete("usuarios", "idusuario= ?", new String[]{keyValue});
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
            return;
        }

        // For CAD, UPD and EXC the processing flag is set before the try, and the finally below
        // clears it.
        SQLiteDatabase sql = db.getWritableDatabase();
        updateProgress(sql, true);

        // preparing the url
        Uri.Builder builder = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).baseUriBuilder()
                .appendPath(typ.toLowerCase())
                .appendQueryParameter("sidjob", String.valueOf(sessionId))
                .appendQueryParameter("l_time", String.valueOf(createdTime))
                .appendQueryParameter("action", idField);
        // idat is appended here from the current profile's attachmentCount.
        String url = builder.appendQueryParameter("idat", String.valueOf(CompanyProfile.current().attachmentCount)).build().toString();

        // pulling some data
        final long idUsuario = PdfShareUtils.parseLong(keyValue);
        // remoteId is the parsed extra, the user's remote id used by EXC.
        final long remoteId = PdfShareUtils.parseLong(extra);
        // syncing and updating record whether the action is CAD or UPD. When both are false, the
        // action is EXC.
        final boolean syncing = idField.equals("CAD");
        final boolean updating = idField.equals("UPD");

        // The user details are required for insert and update
        final CompanyProfile userProfile = db.getUsuario(idUsuario);

        // Each early return inside this try still passes through the finally, which clears the
        // processing flag.
        try {
            // sending the request
            HttpRequest2 r = new HttpRequest2(url);

            // EXC sends only the remote id. A remoteId of 0 returns before anything is sent.
            if (idField.equals("EXC")) {
                // deleting requires the remote id
                if (remoteId == 0) return;
                // The remote id goes as an idat form parameter rather than in a JSON body.
                r.addParam("idat", String.valueOf(remoteId));

            } else if (syncing || updating) {
                // CAD or UPD with no local user returns without sending anything.
                if (userProfile == null) return;
                r.addParam("json", userProfile.toJsonForSync().toString());
                // The user's logo file is attached beside the json param when it exists on disk.
                File logoFile = CompanyProfile.logoFile(idUsuario);
                if (logoFile.exists()) r.addFile(logoFile);
            }

            // process response
            String text = r.execute();
            // execute returns the reply as text, so it is parsed into a JSONObject here. A parse
            // failure reaches the catch.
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

            // The data object supplies the user's remote idat as an int and the cod_usuario code,
            // which is also kept in the userCode field.
            final int idat = SalesUtils.getIntOrZero(data, "idat");
            // The userCode field keeps the server's cod_usuario after the job runs.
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
                    // The job's EXTRA_WEB gets extra unchanged, not the idat that was just
                    // returned.
                    vs.put("EXTRA_WEB", extra);
                    sql.update("jobs", vs, "_id= ?", new String[]{String.valueOf(jobId)});

                    // For EXC the user row is deleted. For CAD and UPD the row receives the
                    // server's values.
                    if (!syncing && !updating) {
                        // deleting the user and its logo files
                        sql.delete("usuarios", "idusuario=?", new String[]{String.valueOf(idUsuario)});

                        // The loop deletes the files listed by listLogoFiles one by one. The
                        // println runs when a delete succeeds. File deletes are not undone by a
                        // rollback.
                        for (File file : (ArrayList<File>) userProfile.listLogoFiles()) {
                            if (file.delete()) System.out.println();
                        }

                    } else {
                        // updating our local user to remove this job pending state and registering its remote id
                        ContentValues vs2 = new ContentValues();
                        // _rev, idat and cod_usuario come from the reply, followed by "TC" and an
                        // empty flag_sinc.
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

        // Only CAD, UPD, EXC, ATI and INA continue. An empty action became CAD just above.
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

        // EXC, ATI and INA take this branch and return at its end, so the code after it handles
        // only CAD and UPD.
        if (!idField.equals("CAD") && !idField.equals("UPD")) {
            // status changes and removals only send the remote id
            try {
                // The table must exist locally even for EXC. Its webId, not the job's extra,
                // becomes idtabpreco_web.
                PriceTable t = db.getPriceTable(PdfShareUtils.parseLong(keyValue));

                if (t == null) {
                    throw new Exception("A tabela de preços não existe.");
                }

                updateProgress(sql, true);

                JSONObject body = new JSONObject();
                // The body carries only the table's remote id.
                body.put("idtabpreco_web", t.webId);

                // The status URL starts from baseUriBuilder and has no idat.
                String url = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).baseUriBuilder()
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

                // A positive q_time marks the table "TP" by keyValue.
                if (startTime > 0) {
                    ContentValues cv = new ContentValues();
                    cv.put("transmitido_web", "TP");
                    sql.update("tabprecos", cv, "idtabpreco=?", new String[]{keyValue});
                }

                // With both times positive, the job and the table are completed in one
                // transaction.
                if (startTime > 0 && endTime > 0) {

                    sql.beginTransaction();
                    try {
                        ContentValues cv = new ContentValues();
                        cv.put("q_time", startTime);
                        cv.put("r_time", endTime);
                        cv.put("chequed", 0);
                        cv.put("msg_status", Constants.MSG_OK);
                        sql.update("jobs", cv, "_id= ?", new String[]{String.valueOf(jobId)});

                        // ATI stores "S" and INA stores "N" in ativo, and the row is kept with
                        // "TC".
                        if (idField.equals("INA") || idField.equals("ATI")) {
                            ContentValues vs = new ContentValues();
                            vs.put("transmitido_web", "TC");
                            vs.put("flag_sinc", "");
                            vs.put("msg_transmitido_web", Constants.MSG_OK);
                            vs.put("ativo", idField.equals("ATI") ? "S" : "N");
                            sql.update("tabprecos", vs, "idtabpreco=?", new String[]{keyValue});
                        }

                        // EXC deletes the tabprecos row inside the transaction.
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

        // The CAD/UPD path loads the table first, so a missing table fails before the processing
        // flag is set. The finally still clears the flag.
        try {
            // === validation ============================================================= //

            PriceTable t = db.getPriceTable(PdfShareUtils.parseLong(keyValue));

            if (t == null) {
                throw new Exception("A tabela de preços não existe.");
            }

            // === geral ================================================================== //

            updateProgress(sql, true);

            // The table's toJson output is the body.
            final String content = t.toJson().toString();

            // === URL ==================================================================== //

            Uri.Builder ssabu = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target)
                    .apiUriBuilder()
                    .appendPath(typ.toLowerCase())
                    .appendQueryParameter("sidjob", String.valueOf(sessionId))
                    .appendQueryParameter("l_time", String.valueOf(createdTime))
                    .appendQueryParameter("action", String.valueOf(idField));

            // The CAD/UPD URL starts from apiUriBuilder, while the status branch above uses
            // baseUriBuilder. The current profile's attachmentCount goes in idat.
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

            // The server's idtabpreco is kept in extra.
            extra = SalesUtils.getStringOrEmpty(item, "idtabpreco");

            // An accepted reply without idtabpreco writes the remote processing string as the job
            // message, refreshes the job view and returns. The table row is not marked.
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
                // The "TP" mark keys on the loaded table's tableId.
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
                    // The job's EXTRA_WEB receives the server id, beside MSG_OK and the two times.
                    cv.put("EXTRA_WEB", extra);
                    sql.update("jobs", cv, "_id= ?", new String[]{String.valueOf(jobId)});

                    if (idField.equals("EXC")) {

                        sql.delete("tabprecos", "idtabpreco= ?", new String[]{keyValue});

                    } else {
                        // updates local copy of the item
                        ContentValues vs = new ContentValues();
                        // referencia, ds_tab and _rev come from the reply's data object, and
                        // idtabpreco_web takes extra.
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
        // Nothing is queued, and 0 is returned, when isSyncEnabled rejects the helper target's
        // settings.
        if (!SqlBuilder.isSyncEnabled(((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings)) return 0;

        // A category without a positive id returns 0 and no job is created.
        if (category.categoryId <= 0L) {
            SharedHelpers.r(R.string.job_idcobranca_invalido);
            return 0;
        }

        // ATI and INA need a positive webId, because syncCategory sends only that id for those
        // actions.
        if (("ATI".equals(action) || "INA".equals(action)) && category.webId <= 0) {
            SharedHelpers.r(R.string.categoria_nao_esta_integrada);
            return 0;
        }

        // findJobId looks for a pending CAD_CATEGORIA job with this category id and action.
        long existingJobId = JobSyncHelper.findJobId(s, String.valueOf(category.categoryId), "CAD_CATEGORIA", action);

        // A category without a syncCode gets a random UUID, saved through updateCodSinc, before
        // the job is queued.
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

        // The row is marked with the pending action and "TP". syncCategory clears flag_sinc and
        // sets "TC" once the server confirms.
        ContentValues cv = new ContentValues();
        cv.put("flag_sinc", action);
        cv.put("transmitido_web", "TP");
        s.update("categorias", cv, "idcategoria=?", new String[]{String.valueOf(category.categoryId)});

        // The in-memory category gets the same action, so the caller's object matches the row.
        category.syncFlag = action;

        // The new job carries the action, the local id and the webId. syncCategory reads them back
        // as idField, keyValue and extra.
        Job j = Job.newJob("CAD_CATEGORIA");
        j.fillContext(((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings);
        j.idField = action;
        j.keyValue = String.valueOf(category.categoryId);
        // extra holds the webId as text, so a category without one stores its numeric value, such
        // as "0".
        j.extra = String.valueOf(category.webId);
        JobSyncHelper.saveJob(j, s);

        // Listeners hear EVENT_JOB_CREATED after the job has been saved.
        ReportConfig.getInstance().notifyListeners(ReportConfig.EVENT_JOB_CREATED);

        return j.jobId;
    }

    public static long sendPaymentTerms(SQLiteDatabase s, PaymentTerms paymentTerms, String action) {
        if (! SqlBuilder.isSyncEnabled(((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings)) return 0L;

        // A non-positive id returns 0 and no job is created.
        if (paymentTerms.id <= 0) {
            SharedHelpers.t("Job idcondpagto invalido.");
            return 0;
        }

        // Unlike categories, integration is checked through hasInstallments() rather than a web id
        // comparison.
        if (("ATI".equals(action) || "INA".equals(action)) && ! paymentTerms.hasInstallments()) {
            // For ATI or INA without installments, 0 is returned before any job lookup.
            SharedHelpers.t("Condição de pagamento não está integrada.");
            return 0;
        }

        // findJobId looks for a pending CAD_COND_PAGTO job with the same id and action.
        long jobId = JobSyncHelper.findJobId(s, String.valueOf(paymentTerms.id), "CAD_COND_PAGTO", action);

        // An empty syncCode is replaced with a random UUID and saved through updateCodSinc.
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

        // paymentTerms.extra receives the action in memory, matching the flag_sinc written just
        // above.
        paymentTerms.extra = action;

        Job j = Job.newJob("CAD_COND_PAGTO");
        j.fillContext(((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings);
        j.idField = action;
        j.keyValue = String.valueOf(paymentTerms.id);
        // The job's extra is paymentTerms.remoteId, which syncPaymentCondition posts as
        // idcondpagto_web.
        j.extra = String.valueOf(paymentTerms.remoteId);
        JobSyncHelper.saveJob(j, s);

        ReportConfig.getInstance().notifyListeners(ReportConfig.EVENT_JOB_CREATED);

        return j.jobId;
    }

    /**
     * Queues a CAD_EMPRESA job for a company. Unlike the other queuing methods, it returns any
     * pending job with the same company and action, whatever the action is, and it does not notify
     * listeners.
     */
    public static long sendCompany(SQLiteDatabase s, Company company, String action) {
        if (!SqlBuilder.isSyncEnabled(((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings)) {
            return 0;
        }

        if (company.idEmpresa <= 0) {
            SharedHelpers.t("Job idempresa invalido");
            return 0;
        } else if (("ATI".equals(action) || "INA".equals(action)) && !company.hasIdWeb()) {
            SharedHelpers.r(R.string.o_cliente_n_o_est_integrado);
            return 0;
        }

        // findCompanyJobId takes the company id, the action and the database in that order.
        long jobId = JobSyncHelper.findCompanyJobId(String.valueOf(company.idEmpresa), action, s);

        // A pending job with the same company and action is reused, so repeated calls do not stack
        // jobs.
        if (jobId > 0) {
            return jobId;
        }

        ContentValues cv = new ContentValues();
        cv.put("flag_sinc", action);
        cv.put("transmitido_web", "TP");
        s.update("empresas", cv, "idempresa=?", new String[]{String.valueOf(company.idEmpresa)});

        // pendingKey on the object mirrors the flag_sinc that was just written.
        company.pendingKey = action;

        Job j = Job.newJob("CAD_EMPRESA");
        j.fillContext(((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings);
        // totalCount gets the local idempresa, which dispatchAction uses to load the company for
        // CAD and UPD.
        j.totalCount = company.idEmpresa;
        j.idField = action;
        j.keyValue = String.valueOf(company.idEmpresa);
        // extra holds idWeb, which sendCompany() posts as idempresa_web for INA, ATI and EXC.
        j.extra = String.valueOf(company.idWeb);
        JobSyncHelper.saveJob(j, s);

        // The returned job id tells the caller which queued job will carry this change.
        return j.jobId;
    }

    /**
     * Nothing is queued, and 0 is returned, when isSyncEnabled rejects the settings.
     */
    public static long sendBillingMethod(SQLiteDatabase s, PaymentMethod paymentMethod, String action) {
        if (! SqlBuilder.isSyncEnabled(((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings)) return 0L;

        if (paymentMethod.paymentId <= 0L) {
            SharedHelpers.r(R.string.job_idcobranca_invalido);
            return 0L;
        }

        // ATI and INA require isPersisted to be true.
        if (("ATI".equals(action) || "INA".equals(action)) && ! paymentMethod.isPersisted()) {
            SharedHelpers.r(R.string.forma_de_cobran_a_n_o_est_integrada);
            return 0L;
        }
        // findJobId looks for a pending CAD_COBRANCA job with this payment id and action.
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

        // extraRemark receives the action in memory, mirroring flag_sinc.
        paymentMethod.extraRemark = action;

        Job j = Job.newJob("CAD_COBRANCA");
        j.fillContext(((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings);
        j.idField = action;
        j.keyValue = String.valueOf(paymentMethod.paymentId);
        // The job's extra is paymentMethod.installments, which syncPaymentForm posts as
        // idcobranca_web.
        j.extra = String.valueOf(paymentMethod.installments);
        JobSyncHelper.saveJob(j, s);

        ReportConfig.getInstance().notifyListeners(ReportConfig.EVENT_JOB_CREATED);

        return j.jobId;
    }

    // endregion

    // Save routines that queue records as sync jobs, and routines that send jobs to the server.

    public final int jobType;

    // The user code that the server returned for the user being synced.
    public String userCode = "";

    /**
     * Cria um JOB de cadastro de marca para sincronizar com a web.
     */
    public static long saveBrand(SQLiteDatabase writableDatabase, Brand brand, String syncFlag) {
        int color_azul = PdfShareUtils.blueColor;
        // The helper target's settings are read once and reused for the check and for fillContext.
        ApiSettings settings = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings;
        // This check uses isConfigured, where the category and payment methods use isSyncEnabled.
        if (!SqlBuilder.isConfigured(settings)) {
            return 0; // sem parametro de web.
        }

        if (brand.idBrand <= 0) {
            String erro = "Job idmarca invalido.";
            android.support.v4.media.session.SharedHelpers.t(erro);
            return 0;
        }

        // Ativar ou inativar exige marca integrada.
        if ("ATI".equals(syncFlag) || "INA".equals(syncFlag)) {
            // ATI and INA need a positive brandOrder, which is also the value stored as the job's
            // extra.
            if (brand.brandOrder <= 0) {
                android.support.v4.media.session.SharedHelpers.r(R.string.marca_n_o_est_integrada);
                return 0;
            }
        }

        // findJobId looks for a pending CAD_MARCA job with the same brand id and action.
        long idJob = JobSyncHelper.findJobId(writableDatabase, String.valueOf(brand.idBrand), "CAD_MARCA", syncFlag);

        // A brand without a sync code gets a random UUID, saved through updateCodSinc.
        if (brand.brandSyncCode.equals("")) {
            brand.brandSyncCode = PdfShareUtils.randomUuid();
            DatabaseHelper.getDefaultInstance().updateCodSinc(brand.idBrand, "marcas", "idmarca", brand.brandSyncCode);
        }

        // A pending CAD job is returned as it is. For other actions the old job is deleted and a
        // new one is queued.
        if (idJob > 0) {
            if ("CAD".equals(syncFlag)) {
                return idJob;
            }

            writableDatabase.delete(
                    "jobs",
                    "_id=?",
                    new String[]{String.valueOf(idJob)});
        }

        // Marcar a marca é transmissão pendente
        ContentValues cv = new ContentValues();
        cv.put("flag_sinc", syncFlag);
        cv.put("transmitido_web", "TP");
        writableDatabase.update(
                "marcas",
                cv,
                "idmarca=?",
                new String[]{String.valueOf(brand.idBrand)});

        // brandExtra receives the action in memory.
        brand.brandExtra = syncFlag;

        Job job = Job.newJob("CAD_MARCA");
        job.fillContext(settings);
        job.idField = syncFlag;
        job.keyValue = String.valueOf(brand.idBrand);
        // extra is brandOrder, which syncMarca posts as idmarca_web for ATI, EXC and INA.
        job.extra = String.valueOf(brand.brandOrder);

        // The job is saved on the same database handle that marked the brand row.
        JobSyncHelper.saveJob(job, writableDatabase);

        // notifica quem quer saber do cadastro.
        ReportConfig.getInstance().notifyListeners(ReportConfig.EVENT_JOB_CREATED);

        return job.jobId;
    }

    /**
     * Cria job para cadastrar o produto na plataforma web.
     */
    public static long saveProduct(SQLiteDatabase writableDatabase, Product product, String syncFlag) {
        int color_azul = PdfShareUtils.blueColor;
        ApiSettings settings = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings;
        // Nothing is queued, and 0 is returned, when isConfigured rejects the settings.
        if (!SqlBuilder.isConfigured(settings)) {
            return 0; // sem parametro de web.
        }

        if (product.productId <= 0) {
            String erro = "Job idmaterial invalido.";
            android.support.v4.media.session.SharedHelpers.t(erro);
            return 0;
        }

        if ("ATI".equals(syncFlag) || "INA".equals(syncFlag)) {
            // ATI and INA require hasWebId to be true.
            if (!product.hasWebId()) {
                android.support.v4.media.session.SharedHelpers.r(R.string.o_produto_n_o_est_integrado);
                return 0;
            }
        }

        // findJobId looks for a pending CAD_PRODUTO job with the same product id and action.
        long jobId = JobSyncHelper.findJobId(writableDatabase, String.valueOf(product.productId), "CAD_PRODUTO", syncFlag);

        if (product.syncCode.isEmpty()) {
            product.syncCode = PdfShareUtils.randomUuid();
            DatabaseHelper.getDefaultInstance().updateCodSinc(product.productId, "produtos", "idmaterial", product.syncCode);
        }

        if (jobId > 0) {
            if ("CAD".equals(syncFlag)) {
                return jobId;
            }

            writableDatabase.delete(
                    "jobs",
                    "_id=?",
                    new String[]{String.valueOf(jobId)});
        }

        // Marcar o produto como sendo transmissao pendente.
        ContentValues cv = new ContentValues();
        cv.put("flag_sinc", syncFlag);
        cv.put("transmitido_web", "TP");
        writableDatabase.update(
                "produtos",
                cv,
                "idmaterial=?",
                new String[]{String.valueOf(product.productId)});

        // product.label receives the action in memory.
        product.label = syncFlag;

        Job job = Job.newJob("CAD_PRODUTO");
        job.fillContext(settings);
        job.idField = syncFlag;
        job.keyValue = String.valueOf(product.productId);
        // extra is the product's webId, which syncProdutos posts as idmaterial_web.
        job.extra = String.valueOf(product.webId);

        JobSyncHelper.saveJob(job, writableDatabase);

        // Instead of notifying listeners, this method posts a BackgroundTask built with 20.
        PdfShareUtils.postRunnable(new BackgroundTask(20));

        return job.jobId;
    }

    /**
     * Cria o JOB para gravar no banco.
     */
    public static long saveSiteAccess(SiteAccess siteAccess, String syncFlag) throws Exception {
        int color_azul = PdfShareUtils.blueColor;
        // Returns 0 when the current profile is not active.
        if (!CompanyProfile.current().isActive()) {
            return 0; // sem parametro de web.
        }

        // formatStrikethrough runs before the check that follows.
        SiteAccess.formatStrikethrough();
        // When toJsonFull returns false the method throws, so no job is queued.
        if (!SiteAccess.toJsonFull()) {
            throw new Exception("Não existe o acesso padrão, faça uma sincornização para cadastrar o acesso padrão.");
        }

        // Only CAD may go ahead without a positive idAccess. Other actions throw AssertionError.
        if (!"CAD".equals(syncFlag) && siteAccess.idAccess <= 0) {
            throw new AssertionError("Job idacesso invalido.");
        }

        DatabaseHelper dbHelper = DatabaseHelper.getDefaultInstance();
        // The handle is writable because the method both deletes jobs and saves inside a
        // transaction.
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();

        // findJobId looks for a pending CAD_ACESSO_SITE job with the same access id and action.
        long jobId = JobSyncHelper.findJobId(writableDatabase, String.valueOf(siteAccess.idAccess), "CAD_ACESSO_SITE", syncFlag);
        if (siteAccess.syncCode.isEmpty()) {
            siteAccess.syncCode = PdfShareUtils.randomUuid();
            DatabaseHelper.getDefaultInstance().updateCodSinc(siteAccess.idAccess, "acessos_site", "idacesso", siteAccess.syncCode);
        }

        if (jobId > 0) {
            if ("CAD".equals(syncFlag)) {
                return jobId;
            }

            writableDatabase.delete(
                    "jobs",
                    "_id=?",
                    new String[]{String.valueOf(jobId)});
        }

        // The job is created before the transaction starts, and it is filled in and saved inside
        // it.
        Job job = Job.newJob("CAD_ACESSO_SITE");
        job.fillContext(((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings);

        // Saving the access row and saving the job share one transaction, so both commit or
        // neither does.
        try {
            writableDatabase.beginTransaction();

            // The access takes the action in note and "TP" in value before saveAcessoSite writes
            // it.
            siteAccess.note = syncFlag;
            siteAccess.value = "TP";

            // saveAcessoSite writes the access through the helper while the transaction on
            // writableDatabase is open.
            dbHelper.saveAcessoSite(siteAccess);

            job.idField = syncFlag;
            job.keyValue = String.valueOf(siteAccess.idAccess);
            // extra is the access's webId, passed to onComplete's site-access handling.
            job.extra = String.valueOf(siteAccess.webId);

            JobSyncHelper.saveJob(job, writableDatabase);

            writableDatabase.setTransactionSuccessful();
        } finally {
            writableDatabase.endTransaction();
        }

        // opcional. notifica quem quer saber do cadastro da conta de acesso.
        ReportConfig.getInstance().notifyListeners(ReportConfig.EVENT_JOB_CREATED);

        return job.jobId;
    }


    /**
     * Cria JOB para sincronizar carrinho na web.
     */
    public static long saveCart(Cart cart, String syncFlag) {
        int color_azul = PdfShareUtils.blueColor;
        // Nothing is queued, and 0 is returned, when isConfigured rejects the settings.
        ApiSettings settings = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings;
        if (!SqlBuilder.isConfigured(settings)) {
            return 0; // sem parametro de web.
        }

        if (cart.cartId <= 0) {
            String erro = "Job idcart invalido.";
            android.support.v4.media.session.SharedHelpers.t(erro);
            return 0;
        }

        if ("ATI".equals(syncFlag) || "INA".equals(syncFlag)) {
            // ATI and INA need a positive webCartId, which is also stored as the job's extra.
            if (cart.webCartId <= 0) {
                android.support.v4.media.session.SharedHelpers.r(R.string.o_carrinho_nao_esta_integrado);
                return 0;
            }
        }

        // The handle used here for the lookup, delete and update comes from getReadableDatabase.
        SQLiteDatabase writableDatabase = DatabaseHelper.getDefaultInstance().getReadableDatabase();
        long jobId = JobSyncHelper.findJobId(writableDatabase, String.valueOf(cart.cartId), "CAD_CART", syncFlag);

        if (cart.syncCode.isEmpty()) {
            cart.syncCode = PdfShareUtils.randomUuid();
            DatabaseHelper.getDefaultInstance().updateCodSinc(cart.cartId, "cart", "idcart", cart.syncCode);
        }

        if (jobId > 0) {
            if ("CAD".equals(syncFlag)) {
                return jobId;
            }

            writableDatabase.delete(
                    "jobs",
                    "_id=?",
                    new String[]{String.valueOf(jobId)});
        }

        // Marcar o CART como sendo transmissao pendente.
        ContentValues cv = new ContentValues();
        cv.put("flag_sinc", syncFlag);
        cv.put("transmitido_web", "TP");
        writableDatabase.update(
                "cart",
                cv,
                "idcart=?",
                new String[]{String.valueOf(cart.cartId)});

        // The in-memory cart gets the action as its syncFlag.
        cart.syncFlag = syncFlag;

        Job job = Job.newJob("CAD_CART");
        job.fillContext(settings);
        job.idField = syncFlag;
        job.keyValue = String.valueOf(cart.cartId);
        // extra is webCartId, which syncCart posts as idcart_web for ATI, EXC and INA.
        job.extra = String.valueOf(cart.webCartId);

        JobSyncHelper.saveJob(job, writableDatabase);

        // notifica quem quer saber do cadastro.
        ReportConfig.getInstance().notifyListeners(ReportConfig.EVENT_JOB_CREATED);

        return job.jobId;
    }

    /**
     * Cria JOB para sincronizar carteira na web.
     */
    public static long saveWallet(Wallet wallet, String syncFlag) {
        int color_azul = PdfShareUtils.blueColor;
        ApiSettings settings = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings;
        if (!SqlBuilder.isConfigured(settings)) {
            return 0; // sem parametro de web.
        }

        // Only CAD may go ahead without a positive id. Other actions throw AssertionError.
        if (!"CAD".equals(syncFlag) && wallet.id <= 0) {
            throw new AssertionError("Job idcarteira invalido.");
        }

        DatabaseHelper dbHelper = DatabaseHelper.getDefaultInstance();
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();

        // findJobId looks for a pending CAD_CARTEIRA job with the same wallet id and action.
        long jobId = JobSyncHelper.findJobId(writableDatabase, String.valueOf(wallet.id), "CAD_CARTEIRA", syncFlag);

        if (wallet.syncCode.isEmpty()) {
            wallet.syncCode = PdfShareUtils.randomUuid();
            DatabaseHelper.getDefaultInstance().updateCodSinc(wallet.id, "carteiras", "idcarteira", wallet.syncCode);
        }

        if (jobId > 0) {
            if ("CAD".equals(syncFlag)) {
                return jobId;
            }

            writableDatabase.delete(
                    "jobs",
                    "_id=?",
                    new String[]{String.valueOf(jobId)});
        }

        // The job object is created first, and it is filled in and saved inside the transaction
        // below.
        Job job = Job.newJob("CAD_CARTEIRA");
        job.fillContext(((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings);

        try {
            writableDatabase.beginTransaction();

            // syncRef is set to "TP" and extraRef to the action before saveWallet writes the
            // wallet.
            wallet.syncRef = "TP";
            wallet.extraRef = syncFlag;

            // saveWallet and saveJob run inside the same transaction, so the wallet change and the
            // job commit together.
            dbHelper.saveWallet(wallet);

            job.idField = syncFlag;
            job.keyValue = String.valueOf(wallet.id);
            // extra is the wallet's webId.
            job.extra = String.valueOf(wallet.webId);

            JobSyncHelper.saveJob(job, writableDatabase);

            writableDatabase.setTransactionSuccessful();
        } finally {
            writableDatabase.endTransaction();
        }

        // notifica quem quer saber do cadastro.
        ReportConfig.getInstance().notifyListeners(ReportConfig.EVENT_JOB_CREATED);

        return job.jobId;
    }

    /**
     * Cria um JOB de cadastro dos parametros do site.
     */
    public static long saveSiteParams(Param2 param) {
        int color_azul = PdfShareUtils.blueColor;
        // Returns 0 when the current profile is not active.
        if (!CompanyProfile.current().isActive()) {
            return 0;
        }

        DatabaseHelper dbHelper = DatabaseHelper.getDefaultInstance();
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();

        // Site parameters are queued only as CAD, so the lookup always uses that action.
        long jobId = JobSyncHelper.findJobId(writableDatabase, String.valueOf(param.id), "CAD_PARAM_SITE", "CAD");

        // A pending CAD job for the same parameter is returned, and the parameter is not saved
        // again.
        if (jobId > 0) {
            return jobId;
        }

        Job job = Job.newJob("CAD_PARAM_SITE");
        job.fillContext(((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings);

        try {
            writableDatabase.beginTransaction();

            // The parameter is saved and the job is stored in one transaction.
            dbHelper.saveSiteParam(param);

            job.idField = "CAD";
            job.keyValue = String.valueOf(param.id);
            // extra is param.flags.
            job.extra = String.valueOf(param.flags);

            JobSyncHelper.saveJob(job, writableDatabase);
            writableDatabase.setTransactionSuccessful();
        } finally {
            writableDatabase.endTransaction();
        }

        // notifica quem quer saber do cadastro.
        ReportConfig.getInstance().notifyListeners(ReportConfig.EVENT_JOB_CREATED);

        return job.jobId;
    }

    public static long savePriceTable(PriceTable priceTable, String syncFlag) {
        int color_azul = PdfShareUtils.blueColor;
        ApiSettings settings = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings;
        if (!SqlBuilder.isConfigured(settings)) {
            return 0; // sem parametro de web.
        }

        // For CAD the id is not checked. Other actions with a non-positive id return 0.
        if (!"CAD".equals(syncFlag) && priceTable.tableId <= 0) {
            String erro = "Job idtabpreco invalido.";
            android.support.v4.media.session.SharedHelpers.t(erro);
            return 0;
        }

        if ("ATI".equals(syncFlag) || "INA".equals(syncFlag)) {
            // ATI and INA require isSynced to be true.
            if (!priceTable.isSynced()) {
                android.support.v4.media.session.SharedHelpers.r(R.string.tabela_de_pre_os_n_o_est_integrada);
                return 0;
            }
        }

        DatabaseHelper dbHelper = DatabaseHelper.getDefaultInstance();
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();

        long jobId = JobSyncHelper.findJobId(writableDatabase, String.valueOf(priceTable.tableId), "CAD_TAB_PRECO", syncFlag);

        // An empty remoteCode is replaced with a random UUID and saved through updateCodSinc.
        if (priceTable.remoteCode.equals("")) {
            priceTable.remoteCode = PdfShareUtils.randomUuid();
            dbHelper.updateCodSinc(priceTable.tableId, "tabprecos", "idtabpreco", priceTable.remoteCode);
        }

        if (jobId > 0) {
            if ("CAD".equals(syncFlag)) {
                return jobId;
            }

            writableDatabase.delete(
                    "jobs",
                    "_id=?",
                    new String[]{String.valueOf(jobId)});
        }

        // The job is created before the transaction in which the table and the job are saved
        // together.
        Job job = Job.newJob("CAD_TAB_PRECO");
        job.fillContext(((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings);

        try {
            writableDatabase.beginTransaction();

            // The table's label takes the action before savePriceTable writes it.
            priceTable.label = syncFlag;

            dbHelper.savePriceTable(priceTable);

            job.idField = syncFlag;
            job.keyValue = String.valueOf(priceTable.tableId);
            // extra is the table's webId. syncPriceTable reads the table's webId again for status
            // changes.
            job.extra = String.valueOf(priceTable.webId);

            JobSyncHelper.saveJob(job, writableDatabase);

            writableDatabase.setTransactionSuccessful();
        } finally {
            writableDatabase.endTransaction();
        }

        // notifica quem quer saber do cadastro.
        ReportConfig.getInstance().notifyListeners(ReportConfig.EVENT_JOB_CREATED);

        return job.jobId;
    }

    //=======================================================================================================
    public static long saveRepresentative(CompanyProfile represented, String syncFlag) {
        int color_azul = PdfShareUtils.blueColor;
        ApiSettings settings = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings;
        // Nothing is queued, and 0 is returned, when isConfigured rejects the settings.
        if (!SqlBuilder.isConfigured(settings)) {
            return 0; // sem parametro de web.
        }

        // A non-positive userId returns 0.
        if (represented.userId <= 0) {
            String erro = "Job idusuario invalido.";
            android.support.v4.media.session.SharedHelpers.t(erro);
            return 0;
        }

        if ("ATI".equals(syncFlag) || "INA".equals(syncFlag)) {
            // ATI and INA require isActive to be true on the profile.
            if (!represented.isActive()) {
                android.support.v4.media.session.SharedHelpers.r(R.string.representada_n_o_est_integrada);
                return 0;
            }
        }

        // The lookup, delete and update below use the handle returned by getReadableDatabase.
        SQLiteDatabase writableDatabase = DatabaseHelper.getDefaultInstance().getReadableDatabase();
        long jobId = JobSyncHelper.findJobId(writableDatabase, String.valueOf(represented.userId), "CAD_REPRESENTADA", syncFlag);

        if (represented.syncCode.isEmpty()) {
            represented.syncCode = PdfShareUtils.randomUuid();
            DatabaseHelper.getDefaultInstance().updateCodSinc(represented.userId, "usuarios", "idusuario", represented.syncCode);
        }

        if (jobId > 0) {
            if ("CAD".equals(syncFlag)) {
                return jobId;
            }

            writableDatabase.delete(
                    "jobs",
                    "_id=?",
                    new String[]{String.valueOf(jobId)});
        }

        // Marcar a representada como transmissao pendente.
        ContentValues cv = new ContentValues();
        cv.put("flag_sinc", syncFlag);
        cv.put("transmitido_web", "TP");
        // The user row gets the action in flag_sinc and "TP" in transmitido_web.
        writableDatabase.update("usuarios", cv, "idusuario=?", new String[]{String.valueOf(represented.userId)});

        Job job = Job.newJob("CAD_REPRESENTADA");
        job.fillContext(settings);
        job.idField = syncFlag;
        job.keyValue = String.valueOf(represented.userId);
        // extra is the profile's attachmentCount, which syncUser posts under idat for ATI and INA.
        job.extra = String.valueOf(represented.attachmentCount);

        JobSyncHelper.saveJob(job, writableDatabase);

        // No listener notification follows, so the saved job's id is the only result.
        return job.jobId;
    }

    //=======================================================================================================
    public void sendCompany() {
        // Serves the INA, ATI and EXC actions of company jobs for dispatchAction. The company row
        // is not loaded before posting.
        SQLiteDatabase database = DatabaseHelper.getDefaultInstance().getWritableDatabase();
        try {
            // The processing flag is set inside the try, and the finally clears it.
            updateProgress(database, true);
            Uri url = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).baseUriBuilder().appendPath(typ.toLowerCase())
                    .appendQueryParameter("sidjob", String.valueOf(sessionId))
                    .appendQueryParameter("l_time", String.valueOf(createdTime))
                    .appendQueryParameter("action", String.valueOf(idField)).build();

            JSONObject comando = new JSONObject();
            // extra is the idWeb that the static sendCompany stored, posted as idempresa_web.
            comando.put("idempresa_web", extra);
            JSONObject resposta = ApiClient.sendJsonRequest(url.toString(), ApiClient.METHOD_POST, comando.toString());

            if (!SalesUtils.optBooleanField(resposta)) {
                String json1 = SalesUtils.optStringOrEmpty(resposta);
                throw new Exception(json1);
            }
            String json = resposta.toString();

            int color_azul = PdfShareUtils.blueColor;
            startTime = SalesUtils.getLongOrZero(resposta, "q_time");
            endTime = SalesUtils.getLongOrZero(resposta, "r_time");

            // A positive q_time marks the company "TP" by keyValue.
            if (startTime > 0) {
                ContentValues cv = new ContentValues();
                cv.put("transmitido_web", "TP");
                database.update("empresas", cv, "idempresa=?", new String[]{keyValue});
            }

            if (startTime > 0 && endTime > 0) {
                database.beginTransaction();
                try {
                    ContentValues values = new ContentValues();
                    values.put("q_time", startTime);
                    values.put("r_time", endTime);
                    values.put("chequed", 0);
                    // Constants.defaultMsgStatus is written to the job, and for INA and ATI also
                    // to the company.
                    values.put("msg_status", Constants.defaultMsgStatus);

                    database.update("jobs", values, "_id= ?", new String[]{String.valueOf(jobId)});

                    // ATI stores "S" and INA stores "N" in the company's ativo column.
                    if (idField.equals("INA") || idField.equals("ATI")) {
                        ContentValues cv = new ContentValues();
                        cv.put("transmitido_web", "TC");
                        cv.put("flag_sinc", "");
                        cv.put("msg_transmitido_web", Constants.defaultMsgStatus);
                        cv.put("ativo", idField.equals("ATI") ? "S" : "N");
                        database.update("empresas", cv, "idempresa=?", new String[]{keyValue});
                    }

                    // EXC deletes the company row inside the transaction.
                    if (idField.equals("EXC")) {
                        database.delete("empresas", "idempresa= ?", new String[]{keyValue});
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


    /**
     * Sends a product-image job. A typ of 1 means CAD and 3 means UPD, and any other value means
     * EXC; onComplete passes 2 for EXC. keyValue is the local image id, extra the image's web id
     * and message the local product id. The parameter typ hides the typ field, so the path uses
     * this.typ.
     */
    public void enqueueAction(int typ) {
        DatabaseHelper dbHelper = DatabaseHelper.getDefaultInstance();
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        updateProgress(database, true);

        // The action is chosen from the parameter. For example, typ 3 gives "UPD" and typ 2 gives
        // "EXC".
        String action = typ == 1 ? "CAD" : typ == 3 ? "UPD" : "EXC";
        // The path segment comes from the job's typ field, not from the int parameter.
        Uri.Builder builder = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).baseUriBuilder().appendPath(this.typ.toLowerCase())
                .appendQueryParameter("sidjob", String.valueOf(sessionId))
                .appendQueryParameter("l_time", String.valueOf(createdTime))
                .appendQueryParameter("action", action);

        CompanyProfile companyProfile = CompanyProfile.current();
        builder.appendQueryParameter("idat", String.valueOf(companyProfile.attachmentCount));

        String urlApi = builder.build().toString();
        // The local image id, the remote image id and the local product id are parsed from
        // keyValue, extra and message.
        long idimg = PdfShareUtils.parseLong(keyValue);
        long idimg__web = PdfShareUtils.parseLong(extra);
        // message carries the local product id for image jobs.
        long idmaterial = PdfShareUtils.parseLong(message);
        try {
            HttpRequest2 request = new HttpRequest2(urlApi);
            // EXC sends only the image's web id.
            if (typ == 2) {
                if (idimg__web == 0) {
                    return;
                }
                request.addParam("idimg_web", String.valueOf(idimg__web));
                // vai chamar action=EXC
            } else if (typ == 1 || typ == 3) {
                // CAD and UPD need both the image and its product to exist locally.
                Product3 image = dbHelper.loadImagem(idimg);
                if (image == null) {
                    throw new Exception("A imagem do produto não existe.");
                }

                Product product = dbHelper.loadProduto(idmaterial);
                if (product == null) {
                    throw new Exception("O produto não existe.");
                }

                // A product without a webId throws, so images are sent only after their product
                // has a remote id.
                if (product.webId == 0) {
                    throw new Exception("O produto não estpa integrado; faça transmição do produto e depois as imágens.");
                }

                // image.rowIndex is sent as idimg_web and the product's webId as idmaterial, along
                // with the image's sync JSON.
                request.addParam("idimg_web", String.valueOf(image.rowIndex));
                request.addParam("idmaterial", String.valueOf(product.webId));
                request.addParam("json", image.toSyncRecord().toString());

                if (typ == 1 || typ == 3) {
                    File file = Product3.productFile(idimg);
                    if (file.exists()) {
                        request.addFile(file);
                    }
                }
            }
            // execute returns text, which is parsed into a JSONObject. A parse failure reaches the
            // catch.
            String json = request.execute();
            JSONObject root = new JSONObject(json);

            if (!SalesUtils.optBooleanField(root)) {
                String erro = SalesUtils.optStringOrEmpty(root);
                throw new Exception(erro);
            }

            startTime = SalesUtils.getLongOrZero(root, "q_time");
            endTime = SalesUtils.getLongOrZero(root, "r_time");

            JSONObject payload = SalesUtils.optJsonObject(root);
            // The reply supplies the image's remote idimg and the idmaterial that the server
            // linked it to.
            int idimg__web_insert = SalesUtils.getIntOrZero(payload, "idimg");
            String idmaterial__web = SalesUtils.getStringOrEmpty(payload, "idmaterial");

            // A positive q_time marks the image "TP" by its local id.
            if (startTime > 0) {
                ContentValues cv = new ContentValues();
                cv.put("transmitido_web", "TP");
                database.update("imagens", cv, "idimg=?", new String[]{String.valueOf(idimg)});
            }

            if (startTime > 0 && endTime > 0) {
                database.beginTransaction();
                try {
                    ContentValues cv = new ContentValues();
                    cv.put("q_time", startTime);
                    cv.put("r_time", endTime);
                    cv.put("chequed", 0);
                    cv.put("msg_status", Constants.defaultMsgStatus);
                    // The job's EXTRA_WEB keeps extra unchanged.
                    cv.put("EXTRA_WEB", extra);
                    database.update("jobs", cv, "_id= ?", new String[]{String.valueOf(jobId)});

                    if (typ == 1 || typ == 3) {
                        ContentValues values = new ContentValues();
                        values.put("_rev_web", SalesUtils.getStringOrEmpty(payload, "_rev"));
                        // CAD and UPD store the new remote image id, the product's remote id and
                        // _rev, then mark the image "TC".
                        values.put("idimg_web", idimg__web_insert);
                        values.put("idmaterial_web", idmaterial__web);
                        values.put("transmitido_web", "TC");
                        values.put("msg_transmitido_web", Constants.defaultMsgStatus);
                        values.put("flag_sinc", "");
                        database.update("imagens", values, "idimg=?", new String[]{String.valueOf(idimg)});
                    } else {
                        // EXC deletes the image row and then both stored files. The file deletes
                        // are not undone if the transaction rolls back.
                        database.delete("imagens", "idimg=?", new String[]{String.valueOf(idimg)});

                        // productFile and productMediaFile give the two files kept for the image
                        // id, and each is deleted if it exists.
                        File file = Product3.productFile(idimg);
                        if (file.exists()) {
                            file.delete();
                        }

                        file = Product3.productMediaFile(idimg);
                        if (file.exists()) {
                            file.delete();
                        }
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


    /**
     * Maps jobType 0–15 to the key column of the table that getTableName returns for the same
     * number. Types 1 and 8 both use idpedido on pedidos, and any other number, such as 16, defers
     * to Job.
     */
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
            // Type 8 matches type 1's column, because both order routines work on pedidos.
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
                HashMap cache = Param2.cache;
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

    /**
     * Paired with getKeyColumn: the same jobType picks the table. Numbers outside 0–15 defer to
     * Job.
     */
    @Override
    public String getTableName() {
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
        // Order jobs, types 1 and 8, refresh the job and the order lists keyed by pageSize. Cart
        // jobs, type 2, refresh by the cart id in keyValue. Other types use Job's behaviour.
        switch (this.jobType) {
            case 1: {
                SalesUris.syncJobs(this.jobId);
                SalesUris.syncPedidos(this.pageSize);
                SalesUris.syncPedidosEmpresas(this.pageSize);
                break;
            }
            case 2: {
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

    /**
     * For import jobs, type 16, only the tx_importa view is refreshed and the processing flag is
     * not written. Other types defer to Job.
     */
    @Override
    public void updateProgress(SQLiteDatabase db, boolean processing) {
        switch (this.jobType) {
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

    /**
     * Import jobs record a failure on their tx_importa row keyed by keyValue instead of on the job
     * row. Other types defer to Job.
     */
    @Override
    public void resetProgress(SQLiteDatabase db, String message) {
        switch (this.jobType) {
            case 16: {
                ContentValues cv = new ContentValues();
                // proc_status 2 and progress 0 mark the import as failed, and the message is cut
                // to 255 characters.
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


    /**
     * Runs the sync routine that matches jobType. Site-access jobs, type 0, are handled inline,
     * and numbers outside 0–15, such as 16, match no case and do nothing.
     */
    @Override
    public void onComplete() {
        switch (this.jobType) {
            case 0: {

                String idAction = this.idField;
                // For site access, actions other than CAD, UPD and EXC match no case and do
                // nothing.
                switch (idAction) {
                    case "CAD":
                    case "UPD": {
                        // fluxo padrao de CAD e UPD
                        final DatabaseHelper helper = DatabaseHelper.getDefaultInstance();
                        SQLiteDatabase db4 = helper.getWritableDatabase();
                        try {
                            // The access is loaded first, so a missing access throws before the
                            // processing flag is set. The finally still clears the flag.
                            SiteAccess cad = helper.loadAcesso(PdfShareUtils.parseLong(this.keyValue));
                            if (cad == null) throw new Exception("O Acesso não existe.");

                            updateProgress(db4, true);
                            // The body is the JSON returned by the access's hasBaixas.
                            final String body = cad.hasBaixas().toString();

                            final Uri.Builder builder = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target)
                                    .baseUri().appendPath(typ.toLowerCase())
                                    .appendQueryParameter("sidjob", String.valueOf(this.sessionId))
                                    .appendQueryParameter("l_time", String.valueOf(this.createdTime))
                                    .appendQueryParameter("action", String.valueOf(this.idField));
                            final String url = builder
                                    .appendQueryParameter("idat", String.valueOf(CompanyProfile.current().attachmentCount))
                                    .build().toString();

                            final ApiClient client = (ApiClient) ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).apiClient;
                            // The request is a POST through the helper target's apiClient.
                            final JSONObject response = client.sendJsonRequest(url, ApiClient.METHOD_POST, body);
                            if (!SalesUtils.optBooleanField(response)) {
                                throw new Exception(SalesUtils.optStringOrEmpty(response));
                            }
                            startTime = SalesUtils.getLongOrZero(response, "q_time");
                            endTime = SalesUtils.getLongOrZero(response, "r_time");

                            final JSONObject data = SalesUtils.optJsonObject(response);
                            // The assignment stores the server's idacesso in extra and tests it in
                            // the same expression. An empty value stops the job with the remote
                            // processing message before any row is touched.
                            if (TextUtils.isEmpty(extra = SalesUtils.getStringOrEmpty(data, "idacesso"))) {
                                resetProgress(db4, VMApp.c.getString(R.string.erro_processamento_remoto));
                                return;
                            }

                            if (startTime > 0) {
                                final ContentValues cv6 = new ContentValues();
                                cv6.put("transmitido_web", "TP");
                                // The "TP" mark keys on the loaded access's idAccess.
                                db4.update("acessos_site", cv6, "idacesso=?", new String[]{String.valueOf(cad.idAccess)});
                            }

                            if (startTime > 0 && endTime > 0) {
                                db4.beginTransaction();
                                try {
                                    ContentValues cv = new ContentValues();
                                    cv.put("q_time", startTime);
                                    cv.put("r_time", endTime);
                                    cv.put("chequed", 0);
                                    // The job row keeps the server id in EXTRA_WEB along with its
                                    // times.
                                    cv.put("EXTRA_WEB", extra);
                                    db4.update("jobs", cv, "_id= ?", new String[]{String.valueOf(jobId)});

                                    // EXC deletes the access, and CAD or UPD update it. The EXC
                                    // case below has its own handling.
                                    if (this.idField.equals("EXC")) {
                                        db4.delete("acessos_site", "idacesso= ?", new String[]{this.keyValue});
                                    } else {
                                        cv = new ContentValues();
                                        cv.put("ds_acesso", SalesUtils.getStringOrEmpty(data, "ds_acesso"));
                                        cv.put("_rev_web", SalesUtils.getStringOrEmpty(data, "_rev"));
                                        // The access takes ds_acesso, _rev and the server id from
                                        // the reply, and is marked "TC".
                                        cv.put("idacesso_web", extra);
                                        cv.put("transmitido_web", "TC");
                                        cv.put("msg_transmitido_web", PdfShareUtils.truncate(255, ""));
                                        cv.put("flag_sinc", "");
                                        db4.update("acessos_site", cv, "idacesso= ?", new String[]{this.keyValue});

                                        // Permissions returned beside the data are merged into
                                        // local access items. An item found by access id and chave
                                        // is saved as found, and a missing item is built from the
                                        // reply.
                                        if (response.has("permissoes")) {
                                            JSONArray permissions = response.getJSONArray("permissoes");
                                            for (int index = 0; index < permissions.length(); index++) {
                                                JSONObject item = permissions.getJSONObject(index);
                                                String key = item.optString("chave");
                                                // findSiteAccessItem looks the item up by the local
                                                // access id and the item's chave.
                                                PendingRecord permission =
                                                        helper.findSiteAccessItem(Long.parseLong(this.keyValue), key);
                                                if (permission == null) {
                                                    permission = new PendingRecord();
                                                    permission.createdAt = Long.parseLong(this.keyValue);
                                                    permission.attempts = item.optInt("idacessoitem");
                                                    // sentAt takes the current user's id, and the other
                                                    // fields are copied from the reply item.
                                                    permission.sentAt = PdfShareUtils.getCurrentUsuario().id;
                                                    permission.title = item.optString("ds_acesso_item");
                                                    permission.recipient = item.optString("chave");
                                                    permission.flag = item.optString("valor");
                                                    permission.subject = item.optString("cod_sinc");
                                                    permission.body = item.optString("_rev_web");
                                                    // New items are created with kind "TC".
                                                    permission.kind = "TC";
                                                }
                                                // saveAccessItem runs for found and new items alike,
                                                // inside the transaction.
                                                helper.saveAccessItem(permission);
                                            }
                                        }
                                        // updateMessage runs only on the update path, after the
                                        // permissions are merged.
                                        updateMessage(db4, "");
                                    }

                                    db4.setTransactionSuccessful();
                                } catch (Exception e) {
                                    throw new Exception(e);
                                } finally {
                                    db4.endTransaction();
                                }
                            }
                        } catch (Exception e) {
                            resetProgress(db4, describeError(e));
                        } finally {
                            updateProgress(db4, false);
                        }
                        break;
                    }
                    // EXC posts the access's stored webId rather than the job's extra.
                    case "EXC": {
                        final DatabaseHelper helper = DatabaseHelper.getDefaultInstance();
                        SQLiteDatabase db5 = helper.getWritableDatabase();
                        try {
                            // A missing access throws before any request, and the catch records it
                            // on the job.
                            SiteAccess cad = helper.loadAcesso(PdfShareUtils.parseLong(this.keyValue));
                            if (cad == null) throw new Exception("O Acesso não existe.");

                            updateProgress(db5, true);
                            JSONObject object = new JSONObject();
                            // The body is a single idacesso_web field.
                            object.put("idacesso_web", cad.webId);

                            final String url = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target)
                                    .baseUri().appendPath(typ.toLowerCase())
                                    .appendQueryParameter("sidjob", String.valueOf(this.sessionId))
                                    .appendQueryParameter("l_time", String.valueOf(this.createdTime))
                                    .appendQueryParameter("action", String.valueOf(this.idField))
                                    .build().toString();

                            final ApiClient client = (ApiClient) ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).apiClient;
                            final JSONObject response = client.sendJsonRequest(url, ApiClient.METHOD_POST, object.toString());
                            if (!SalesUtils.optBooleanField(response)) {
                                throw new Exception(SalesUtils.optStringOrEmpty(response));
                            }
                            startTime = SalesUtils.getLongOrZero(response, "q_time");
                            endTime = SalesUtils.getLongOrZero(response, "r_time");

                            if (startTime > 0) {
                                final ContentValues cv6 = new ContentValues();
                                cv6.put("transmitido_web", "TP");
                                // A positive q_time marks the access "TP" by keyValue.
                                db5.update("acessos_site", cv6, "idacesso=?", new String[]{keyValue});
                            }

                            if (startTime > 0 && endTime > 0) {
                                db5.beginTransaction();
                                try {
                                    ContentValues cv = new ContentValues();
                                    cv.put("q_time", startTime);
                                    cv.put("r_time", endTime);
                                    cv.put("chequed", 0);
                                    // The job's msg_status becomes Constants.JOB_STATUS_FINISHED.
                                    cv.put("msg_status", Constants.JOB_STATUS_FINISHED);
                                    db5.update("jobs", cv, "_id= ?", new String[]{String.valueOf(jobId)});

                                    // The access row is deleted in the same transaction as the job
                                    // update.
                                    db5.delete("acessos_site", "idacesso= ?", new String[]{keyValue});

                                    cv = new ContentValues();
                                    final Salesperson salesperson = Salesperson.currentSalesperson;
                                    // Salespeople that pointed at the deleted access are moved to
                                    // the idAccess of SiteAccess.findDefault, in the same
                                    // transaction.
                                    cv.put("idacesso", SiteAccess.findDefault().idAccess);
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
            // Types 1 to 15 each go to one routine. Types 1 and 8 both work on orders: 1 cancels
            // through sendJob and 8 deletes through syncPedido.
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
            // Type 8 is the order-deletion routine, which refreshes order views through
            // publishStatus when it finishes.
            case 8:
                syncPedido();
                break;
            case 9:
                dispatchAction();
                break;
            case 10:
                // Image jobs turn an empty action into CAD, then map CAD to 1, EXC to 2 and UPD to
                // 3 for enqueueAction.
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
                // syncJobs runs after any of the three calls, and also when idField matches none
                // of them.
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
                syncUser();
                break;
            case 15:
                syncPriceTable();
                break;
        }
    }

    /**
     * Runs one import for the TransferState obtained for id, using Dispatcher. The state's
     * startTime becomes keyValue, which the failure paths and resetProgress then use as the
     * tx_importa row id.
     */
    public void importJob(long id) {
        final DatabaseHelper helper = DatabaseHelper.getDefaultInstance();
        final SQLiteDatabase db = helper.getWritableDatabase();
        try {
            // A null TransferState throws before keyValue changes, so the catch works with the
            // keyValue the job already had.
            final TransferState job = new com.bumptech.glide.ScreenHolder(8).n(id);
            if (job == null) throw new Exception("JobImporta não existe");
            // Setting keyValue before updateProgress makes later writes to tx_importa target this
            // import's row.
            this.keyValue = String.valueOf(job.startTime);
            updateProgress(db, true);
            // Dispatcher is given the state and the value 6.
            final Dispatcher i = new Dispatcher(job, 6);
            // A state of -2 uploads the spreadsheet, and any other state refreshes the import.
            if (job.state == -2)
                i.uploadSpreadsheet();
            else
                i.refreshImport();
        } catch (Exception e) {
            // Connection and timeout failures get proc_status 4 instead of the 2 that
            // resetProgress writes, so network errors can be told apart from other failures.
            if (e instanceof ConnectException || e instanceof SocketTimeoutException) {
                ContentValues cv = new ContentValues();
                cv.put("proc_status", 4);
                cv.put("msg_status", PdfShareUtils.truncate(255, describeError(e)));
                // The status write here uses a handle from getReadableDatabase, keyed by keyValue.
                DatabaseHelper.getDefaultInstance().getReadableDatabase().update("tx_importa", cv, "_id=?", new String[]{this.keyValue});
                SalesUris.syncTxImporta(PdfShareUtils.parseInt(this.keyValue));
            } else
                resetProgress(db, describeError(e));
        } finally {
            updateProgress(db, false);
        }
    }

    /**
     * Creates the tx_importa record for an uploaded file so the interface can read it. It returns
     * without effect when the file is missing or the helper target's settings are not configured.
     */
    public void importFile(final int uploadId,
                           final int uploadSize,
                           final File uploadFile) throws Exception {
        int mode = PdfShareUtils.mode;
        // A missing file returns before any job state changes.
        if (!uploadFile.exists()) return;
        if (!SqlBuilder.isConfigured(((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings)) return;
        // fillContext copies the helper target's settings into this job before the job fields are
        // set.
        fillContext(((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings);

        // Each import gets a fresh random session id, while the action is fixed to CAD and
        // keyValue to uploadId.
        this.sessionId = PdfShareUtils.randomUuid();
        this.idField = "CAD";
        this.keyValue = String.valueOf(uploadId);
        if (TextUtils.isEmpty(this.idField)) {
            throw new RuntimeException("Job pai sem action");
        }

        final TransferState importaResult
                = new TransferState();

        // An uploadId of 7 formats the detail with the images resource, and other ids use the
        // lines resource. Each gets the file name and uploadSize.
        if (uploadId == 7) {
            importaResult.detail = String.format(Locale.getDefault(),
                    VMApp.c.getString(R.string.s_d_imagens), uploadFile.getName(), uploadSize);
        } else {
            importaResult.detail = String.format(Locale.getDefault(),
                    VMApp.c.getString(R.string.s_d_linhas), uploadFile.getName(), uploadSize);
        }
        // progress stores uploadId, hint the file's absolute path and endTime the current
        // profile's userId.
        importaResult.progress = uploadId;
        importaResult.hint = uploadFile.getAbsolutePath();
        importaResult.endTime = CompanyProfile.current().userId;
        // message receives a random UUID, and payload a DateValue built with 2.
        importaResult.message = PdfShareUtils.randomUuid();
        importaResult.payload = new DateValue(2);

        // cria tx localpara poder fazer a interface ler dados
        final SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getWritableDatabase();
        // The record is written inside a transaction on the writable handle, so it commits with
        // setTransactionSuccessful.
        try {
            db.beginTransaction();
            com.bumptech.glide.ScreenHolder.s(importaResult, db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // syncTxImporta refreshes the import view once the record has been written.
        SalesUris.syncTxImporta(this.jobId);
    }

    /**
     * The no-argument form builds an import job: jobType 16, typ "CAD_IMPORTA" and limit 20.
     */
    public EntitySync() {
        super();
        jobType = 16;
        typ = "CAD_IMPORTA";
        limit = 20L;
    }

    /**
     * Sets only jobType. Other fields keep what Job's constructor gives them.
     */
    public EntitySync(int jobType) {
        this.jobType = jobType;
    }

    // ---- order deletes, company location and rating, cancelled orders, carts and wallets ----

    public static long sendDeletedOrder(SQLiteDatabase db, SalesOrder order) {
        // Returns 0 when isEnabled rejects the helper target's settings.
        if (!SqlBuilder.isEnabled(((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings)) {
            return 0L;
        }
        // An existing DEL_PEDIDO job for the order is returned as it is.
        long existing = JobSyncHelper.findOrderJobId(db, order.id, "DEL_PEDIDO");
        if (existing > 0L) {
            return existing;
        }
        // The order is marked "DP" before the job is saved. syncPedido writes the same value again
        // once q_time is positive.
        db.update("pedidos", OrderUtils.makeContentValues("transmitido_web", "DP"), "idpedido=?",
                new String[]{String.valueOf(order.id)});
        Job job = Job.newJob("DEL_PEDIDO");
        job.fillContext(((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings);
        job.idField = "EXC";
        // pageSize and keyValue both get order.id. syncPedido and publishStatus read pageSize.
        job.keyValue = String.valueOf(job.pageSize = order.id);
        JobSyncHelper.saveJob(job, db);
        ReportConfig.getInstance().notifyListeners(ReportConfig.EVENT_JOB_CREATED);
        return job.jobId;
    }

    /**
     * Queues a GPS_LAT_LNG action on a CAD_EMPRESA job. The request JSON is built now and kept in
     * message, so dispatchAction later posts the coordinates as they were when the job was queued.
     */
    public static long sendGpsLocation(Company company) throws JSONException {
        if (!SqlBuilder.isEnabled(((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings)) {
            return 0L;
        }
        if (company.idEmpresa <= 0L) {
            android.support.v4.media.session.SharedHelpers.t("Job idempresa invalido");
            return 0L;
        }
        // A company without a web id returns 0 with no further effect.
        if (!company.hasIdWeb()) {
            return 0L;
        }
        SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getReadableDatabase();
        // A pending GPS_LAT_LNG job for the company is returned, so the coordinates in that older
        // job's message are the ones that will be sent.
        long existing = JobSyncHelper.findCompanyJobId(String.valueOf(company.idEmpresa), "GPS_LAT_LNG", db);
        if (existing > 0L) {
            return existing;
        }
        // The request carries the company's remote id and its gps_lat and gps_lng values.
        JSONObject gpsRequest = new JSONObject();
        gpsRequest.put("idempresa", company.idWeb);
        gpsRequest.put("gps_lat", company.gpsLat);
        gpsRequest.put("gps_lng", company.gpsLng);
        ContentValues updateValues = new ContentValues();
        updateValues.put("flag_sinc", "GPS_LAT_LNG");
        updateValues.put("transmitido_web", "TP");
        db.update("empresas", updateValues, "idempresa=?", new String[]{String.valueOf(company.idEmpresa)});
        company.pendingKey = "GPS_LAT_LNG";
        // The job type is CAD_EMPRESA with GPS_LAT_LNG as its action, so onComplete routes it
        // through dispatchAction.
        Job job = Job.newJob("CAD_EMPRESA");
        job.fillContext(((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings);
        long companyId = job.totalCount = company.idEmpresa;
        job.idField = "GPS_LAT_LNG";
        job.keyValue = String.valueOf(companyId);
        // message holds the request that dispatchAction posts as the body.
        job.message = gpsRequest.toString();
        job.extra = String.valueOf(company.idWeb);
        JobSyncHelper.saveJob(job, db);
        return job.jobId;
    }

    /**
     * Queues a RATING action on a CAD_EMPRESA job, with the request holding the company's
     * creditRatio built now and kept in message. Missing sync settings, a bad id or a missing web
     * id return 0.
     */
    public static long sendRating(Company company) throws JSONException {
        if (!SqlBuilder.isEnabled(((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings)) {
            return 0L;
        }
        if (company.idEmpresa <= 0L) {
            android.support.v4.media.session.SharedHelpers.t("Job idempresa invalido");
            return 0L;
        }
        if (!company.hasIdWeb()) {
            return 0L;
        }
        SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getReadableDatabase();
        long existing = JobSyncHelper.findCompanyJobId(String.valueOf(company.idEmpresa), "RATING", db);
        if (existing > 0L) {
            return existing;
        }
        // The rating request sends the remote company id with creditRatio as rating.
        JSONObject ratingRequest = new JSONObject();
        ratingRequest.put("idempresa", company.idWeb);
        ratingRequest.put("rating", company.creditRatio);
        ContentValues updateValues = new ContentValues();
        updateValues.put("flag_sinc", "RATING");
        updateValues.put("transmitido_web", "TP");
        db.update("empresas", updateValues, "idempresa=?", new String[]{String.valueOf(company.idEmpresa)});
        company.pendingKey = "RATING";
        Job job = Job.newJob("CAD_EMPRESA");
        job.fillContext(((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings);
        long companyId = job.totalCount = company.idEmpresa;
        job.idField = "RATING";
        job.keyValue = String.valueOf(companyId);
        // dispatchAction's RATING case posts this stored JSON as it is.
        job.message = ratingRequest.toString();
        job.extra = String.valueOf(company.idWeb);
        JobSyncHelper.saveJob(job, db);
        return job.jobId;
    }

    // Sends the job's order to the server and marks it as cancelled locally once confirmed.
    private void sendJob() {
        // The helper here comes from getInstance with the application context rather than
        // getDefaultInstance.
        DatabaseHelper db = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
        SalesOrder order = db.loadOrder(pageSize, null);
        // A missing order returns before updateProgress and publishStatus, so the job's status is
        // left as it was.
        if (order == null) {
            return;
        }
        // The URL has no action parameter. The order's webOrderId goes as idpedido.
        String urlString = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).baseUriBuilder().appendPath(typ.toLowerCase())
                .appendQueryParameter("sidjob", String.valueOf(sessionId))
                .appendQueryParameter("l_time", String.valueOf(createdTime))
                .appendQueryParameter("idpedido", String.valueOf(order.webOrderId)).build().toString();
        SQLiteDatabase database = db.getWritableDatabase();
        try {
            updateProgress(database, true);
            // The cancellation is an HTTP PUT whose body is Constants.MSG_SENT.
            JSONObject response = ApiClient.sendJsonRequest(urlString, ApiClient.METHOD_PUT, Constants.MSG_SENT);
            if (!SalesUtils.optBooleanField(response)) {
                String errMsg = SalesUtils.optStringOrEmpty(response);
                throw new Exception(errMsg);
            }
            response.toString();
            startTime = SalesUtils.getLongOrZero(response, "q_time");
            endTime = SalesUtils.getLongOrZero(response, "r_time");
            // A positive q_time marks the order "CP".
            if (startTime > 0L) {
                ContentValues orderValues = new ContentValues();
                orderValues.put("transmitido_web", "CP");
                database.update("pedidos", orderValues, "idpedido= ?", new String[]{String.valueOf(pageSize)});
            }
            // With both times positive, the order gets "TC" and status_ped_web "CA", and
            // cancelPedido runs, all in one transaction.
            if (startTime > 0L && endTime > 0L) {
                database.beginTransaction();
                try {
                    ContentValues jobValues = new ContentValues();
                    jobValues.put("q_time", Long.valueOf(startTime));
                    jobValues.put("r_time", Long.valueOf(endTime));
                    jobValues.put("chequed", Integer.valueOf(0));
                    jobValues.put("msg_status", Constants.MSG_SENT);
                    database.update("jobs", jobValues, "_id= ?", new String[]{String.valueOf(jobId)});
                    ContentValues orderValues = new ContentValues();
                    orderValues.put("transmitido_web", "TC");
                    orderValues.put("status_ped_web", "CA");
                    orderValues.put("msg_transmitido_web", Constants.MSG_SENT);
                    database.update("pedidos", orderValues, "idpedido= ?", new String[]{String.valueOf(pageSize)});
                    // cancelPedido receives the open database, so its writes commit or roll back
                    // with the order update.
                    db.cancelPedido(pageSize, database);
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
        // publishStatus runs after the finally, whatever the outcome, so the order views are
        // refreshed.
        publishStatus();
    }

    /**
     * Syncs a cart. CAD and UPD post the cart and store the server's copy, while ATI, EXC and INA
     * post idcart_web for a cart that still exists locally. An empty action becomes CAD.
     */
    private void syncCart() {
        if (TextUtils.isEmpty(this.idField)) {
            this.idField = "CAD";
        }
        String action = this.idField;
        // Actions outside the six cases match the default and leave the job untouched.
        switch (action) {
            case "CAD":
            case "UPD": {
                SQLiteDatabase database = DatabaseHelper.getDefaultInstance().getWritableDatabase();
                try {
                    updateProgress(database, true);
                    Uri.Builder builder = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).baseUriBuilder()
                            .appendPath(typ.toLowerCase())
                            .appendQueryParameter("sidjob", String.valueOf(sessionId))
                            .appendQueryParameter("l_time", String.valueOf(createdTime))
                            .appendQueryParameter("action", String.valueOf(this.idField));
                    // Here idat carries the current profile's userId, where most other routines
                    // send attachmentCount.
                    String urlString = builder.appendQueryParameter("idat", String.valueOf(CompanyProfile.current().userId))
                            .build().toString();
                    // The cart is loaded after the URL is built. A missing cart throws before the
                    // request.
                    Cart cart = Cart.findById(PdfShareUtils.parseLong(keyValue));
                    if (cart == null) {
                        throw new Exception("O cart n\u00e3o existe.");
                    }
                    // The cart's toRequest JSON is the body.
                    String jsonBody = cart.toRequest().toString();
                    JSONObject response = ApiClient.sendJsonRequest(urlString, ApiClient.METHOD_POST, jsonBody);
                    if (!SalesUtils.optBooleanField(response)) {
                        String errorLabel = SalesUtils.optStringOrEmpty(response);
                        throw new Exception(errorLabel);
                    }
                    response.toString();
                    startTime = SalesUtils.getLongOrZero(response, "q_time");
                    this.endTime = SalesUtils.getLongOrZero(response, "r_time");
                    JSONObject object = SalesUtils.optJsonObject(response);
                    // The server's idcart is stored in extra and tested at once. An empty value
                    // writes the remote processing message to the job and refreshes it, without
                    // throwing.
                    if (TextUtils.isEmpty(this.extra = SalesUtils.getStringOrEmpty(object, "idcart"))) {
                        ContentValues jobValues = new ContentValues();
                        jobValues.put("msg_status", VMApp.currentApp.getString(R.string.erro_processamento_remoto));
                        database.update("jobs", jobValues, "_id= ?", new String[]{String.valueOf(jobId)});
                        SalesUris.syncJobs(jobId);
                    } else {
                        // The "TP" mark keys on the loaded cart's cartId.
                        if (startTime > 0L) {
                            ContentValues cartValues = new ContentValues();
                            cartValues.put("transmitido_web", "TP");
                            database.update("cart", cartValues, "idcart=?", new String[]{String.valueOf(cart.cartId)});
                        }
                        if (startTime > 0L && this.endTime > 0L) {
                            database.beginTransaction();
                            try {
                                ContentValues jobValues = new ContentValues();
                                jobValues.put("q_time", Long.valueOf(startTime));
                                jobValues.put("r_time", Long.valueOf(this.endTime));
                                jobValues.put("chequed", Integer.valueOf(0));
                                jobValues.put("msg_status", Constants.MSG_SENT);
                                jobValues.put("EXTRA_WEB", this.extra);
                                database.update("jobs", jobValues, "_id= ?", new String[]{String.valueOf(jobId)});
                                ContentValues cartValues = new ContentValues();
                                // The cart takes shopid, ds_cart and _rev from the reply, with
                                // idcart_web set to extra.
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
            // Status changes and removal run only when the cart still exists locally. Otherwise
            // nothing is written, not even the processing flag.
            case "ATI":
            case "EXC":
            case "INA": {
                DatabaseHelper db = DatabaseHelper.getDefaultInstance();
                // Cart.findById is looked up by the parsed keyValue.
                if (Cart.findById(PdfShareUtils.parseLong(keyValue)) != null) {
                    SQLiteDatabase database = db.getWritableDatabase();
                    updateProgress(database, true);
                    try {
                        String urlString = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).baseUriBuilder()
                                .appendPath(typ.toLowerCase())
                                .appendQueryParameter("sidjob", String.valueOf(sessionId))
                                .appendQueryParameter("l_time", String.valueOf(createdTime))
                                .appendQueryParameter("action", String.valueOf(this.idField)).build().toString();
                        JSONObject obj = new JSONObject();
                        // extra is the webCartId that saveCart stored in the job.
                        obj.put("idcart_web", this.extra);
                        JSONObject response = ApiClient.sendJsonRequest(urlString, ApiClient.METHOD_POST, obj.toString());
                        if (!SalesUtils.optBooleanField(response)) {
                            String errorLabel = SalesUtils.optStringOrEmpty(response);
                            throw new Exception(errorLabel);
                        }
                        response.toString();
                        startTime = SalesUtils.getLongOrZero(response, "q_time");
                        this.endTime = SalesUtils.getLongOrZero(response, "r_time");
                        if (startTime > 0L) {
                            ContentValues cartValues = new ContentValues();
                            cartValues.put("transmitido_web", "TP");
                            database.update("cart", cartValues, "idcart=?", new String[]{keyValue});
                        }
                        if (startTime > 0L && this.endTime > 0L) {
                            database.beginTransaction();
                            try {
                                ContentValues jobValues = new ContentValues();
                                jobValues.put("q_time", Long.valueOf(startTime));
                                jobValues.put("r_time", Long.valueOf(this.endTime));
                                jobValues.put("chequed", Integer.valueOf(0));
                                jobValues.put("msg_status", Constants.MSG_SENT);
                                database.update("jobs", jobValues, "_id= ?", new String[]{String.valueOf(jobId)});
                                // ATI stores "S" and INA stores "N" in ativo, and EXC below
                                // deletes the cart.
                                if (this.idField.equals("INA") || this.idField.equals("ATI")) {
                                    ContentValues cartValues = new ContentValues();
                                    cartValues.put("transmitido_web", "TC");
                                    cartValues.put("flag_sinc", "");
                                    cartValues.put("msg_transmitido_web", Constants.MSG_SENT);
                                    cartValues.put("ativo", this.idField.equals("ATI") ? "S" : "N");
                                    database.update("cart", cartValues, "idcart=?", new String[]{keyValue});
                                }
                                if (this.idField.equals("EXC")) {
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
            default:
                break;
        }
    }

    /**
     * EXC is handled first and returns. CAD and UPD fall through to the code after the switch, and
     * any other action returns. The body sits in a try whose catch passes any Throwable to
     * rethrow.
     */
    private void syncWallet() {
        try {
            String action = this.idField;
            switch (action) {
                // Wallet removal posts the wallet's stored webId and then clears references to the
                // wallet locally.
                case "EXC": {
                    DatabaseHelper db = DatabaseHelper.getDefaultInstance();
                    // A missing wallet returns before the processing flag is set, so the job is
                    // left as it was.
                    Wallet wallet = db.findWallet(PdfShareUtils.parseLong(keyValue));
                    if (wallet == null) {
                        return;
                    }
                    SQLiteDatabase database = db.getWritableDatabase();
                    updateProgress(database, true);
                    try {
                        JSONObject delJob = new JSONObject();
                        // The body uses wallet.webId rather than the job's extra.
                        delJob.put("idcarteira_web", wallet.webId);
                        String urlString = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).baseUriBuilder()
                                .appendPath(typ.toLowerCase())
                                .appendQueryParameter("sidjob", String.valueOf(sessionId))
                                .appendQueryParameter("l_time", String.valueOf(createdTime))
                                .appendQueryParameter("action", String.valueOf(this.idField)).build().toString();
                        JSONObject response = ApiClient.sendJsonRequest(urlString, ApiClient.METHOD_POST, delJob.toString());
                        if (!SalesUtils.optBooleanField(response)) {
                            String errorLabel = SalesUtils.optStringOrEmpty(response);
                            throw new Exception(errorLabel);
                        }
                        response.toString();
                        startTime = SalesUtils.getLongOrZero(response, "q_time");
                        this.endTime = SalesUtils.getLongOrZero(response, "r_time");
                        if (startTime > 0L) {
                            ContentValues walletValues = new ContentValues();
                            walletValues.put("transmitido_web", "TP");
                            database.update("carteiras", walletValues, "idcarteira=?", new String[]{keyValue});
                        }
                        if (startTime > 0L && this.endTime > 0L) {
                            database.beginTransaction();
                            try {
                                ContentValues jobValues = new ContentValues();
                                jobValues.put("q_time", Long.valueOf(startTime));
                                jobValues.put("r_time", Long.valueOf(this.endTime));
                                jobValues.put("chequed", Integer.valueOf(0));
                                jobValues.put("msg_status", Constants.MSG_SENT);
                                database.update("jobs", jobValues, "_id=?", new String[]{String.valueOf(jobId)});
                                // The wallet is deleted in the same transaction as the job update.
                                database.delete("carteiras", "idcarteira=?", new String[]{keyValue});
                                ContentValues sellerValues = new ContentValues();
                                // Salespeople that referenced this wallet get idcarteira set to
                                // NULL, so no row is left pointing at the deleted wallet.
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
                    return;
                }
                // CAD and UPD break out of the switch to the send code below.
                case "CAD":
                case "UPD":
                    break;
                default:
                    return;
            }
            DatabaseHelper db = DatabaseHelper.getDefaultInstance();
            // If the wallet is missing on this path, nothing is written and the method ends.
            Wallet wallet = db.findWallet(PdfShareUtils.parseLong(keyValue));
            if (wallet != null) {
                SQLiteDatabase database = db.getWritableDatabase();
                try {
                    updateProgress(database, true);
                    // The wallet's toRequest JSON is built before the URL.
                    String jsonBody = wallet.toRequest().toString();
                    Uri.Builder builder = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).baseUriBuilder()
                            .appendPath(typ.toLowerCase())
                            .appendQueryParameter("sidjob", String.valueOf(sessionId))
                            .appendQueryParameter("l_time", String.valueOf(createdTime))
                            .appendQueryParameter("action", String.valueOf(this.idField));
                    // As for carts, idat carries the current profile's userId.
                    String urlString = builder.appendQueryParameter("idat", String.valueOf(CompanyProfile.current().userId))
                            .build().toString();
                    JSONObject response = ApiClient.sendJsonRequest(urlString, ApiClient.METHOD_POST, jsonBody);
                    if (!SalesUtils.optBooleanField(response)) {
                        String errorLabel = SalesUtils.optStringOrEmpty(response);
                        throw new Exception(errorLabel);
                    }
                    response.toString();
                    startTime = SalesUtils.getLongOrZero(response, "q_time");
                    this.endTime = SalesUtils.getLongOrZero(response, "r_time");
                    JSONObject object = SalesUtils.optJsonObject(response);
                    // The server's idcarteira goes into extra. The flow continues even when it is
                    // empty, and that value is then written to EXTRA_WEB and idcarteira_web.
                    extra = SalesUtils.getStringOrEmpty(object, "idcarteira");
                    if (startTime > 0L) {
                        ContentValues walletValues = new ContentValues();
                        walletValues.put("transmitido_web", "TP");
                        database.update("carteiras", walletValues, "idcarteira=?", new String[]{String.valueOf(wallet.id)});
                    }
                    if (startTime > 0L && this.endTime > 0L) {
                        database.beginTransaction();
                        try {
                            ContentValues jobValues = new ContentValues();
                            jobValues.put("q_time", Long.valueOf(startTime));
                            jobValues.put("r_time", Long.valueOf(this.endTime));
                            jobValues.put("chequed", Integer.valueOf(0));
                            // The job keeps the server id in EXTRA_WEB along with its times.
                            jobValues.put("EXTRA_WEB", extra);
                            database.update("jobs", jobValues, "_id= ?", new String[]{String.valueOf(jobId)});
                            if (this.idField.equals("EXC")) {
                                database.delete("carteiras", "idcarteira= ?", new String[]{keyValue});
                            } else {
                                ContentValues walletValues = new ContentValues();
                                // referencia, ds_carteira and _rev come from the reply, and the
                                // wallet is marked "TC" with an empty flag_sinc.
                                walletValues.put("referencia", SalesUtils.getStringOrEmpty(object, "sidcarteira"));
                                walletValues.put("ds_carteira", SalesUtils.getStringOrEmpty(object, "ds_carteira"));
                                walletValues.put("_rev_web", SalesUtils.getStringOrEmpty(object, "_rev"));
                                walletValues.put("idcarteira_web", extra);
                                walletValues.put("transmitido_web", "TC");
                                walletValues.put("flag_sinc", "");
                                database.update("carteiras", walletValues, "idcarteira= ?", new String[]{keyValue});
                            }
                            updateMessage(database, "");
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
            // Any Throwable escaping the method goes through rethrow, whose result is thrown.
            throw rethrow(undeclared);
        }
    }
}
