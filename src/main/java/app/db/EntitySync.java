package app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import app.dialog.ConfirmDialogBuilder;
import app.sync.JobSyncHelper;
import app.sync2.ApiClient;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import org.json.JSONObject;

// Actions: CAD and UPD send the whole record; EXC, INA and ATI send only the web id
public final class EntitySync extends Job {

	// ================= CATEGORY =================
	private void syncCategory() {
		// Utilizando o EXTRA_WEB como armazenador temporario do Id Retornado pelo web
		if (TextUtils.isEmpty(action)) { action = "CAD"; }
		// An empty action defaults to CAD. Any value outside CAD, UPD, EXC, INA and ATI matches
		// neither branch, so the method does nothing, not even the progress calls.
		if ("CAD".equals(action) || "UPD".equals(action)) {
			SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getWritableDatabase();
			try {
				// This call is inside the try, so the finally below always ends progress, even
				// when the record is missing or the request fails.
				updateProgress(db, true);
				Category2 fp = Category2.findById(PdfShareUtils.parseLong(localId));
				// A missing local record stops the sync before any request is sent, and the
				// message reaches the job through resetProgress.
				if (fp==null) throw new Exception("Forma de cobran\u00e7a n\u00e3o existe");
				Uri baseUrl = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().apiConfig).baseUriBuilder()
					.appendPath(resourceName.toLowerCase())
					.appendQueryParameter("sidjob", String.valueOf(jobSid))
					.appendQueryParameter("l_time", String.valueOf(lastTime))
					.appendQueryParameter("action", String.valueOf(action))
					.appendQueryParameter("idat", String.valueOf(CompanyProfile.current().idAt))
					.build();
				String url = baseUrl.toString();
                String jsonBody = fp.toJson().toString();
                JSONObject response = ApiClient.sendJsonRequest(url, ApiClient.METHOD_POST, jsonBody);
                // A response without the success flag becomes an exception carrying the server's
                // message, so a rejected request writes nothing locally.
                if(!SalesUtils.optBooleanField(response)) {
					throw new Exception(SalesUtils.optStringOrEmpty(response));
				}
				response.toString();
				qTime = SalesUtils.getLongOrZero(response, "q_time");
				rTime = SalesUtils.getLongOrZero(response, "r_time");
				JSONObject dataNode = SalesUtils.optJsonObject(response);
				webId = SalesUtils.getStringOrEmpty(dataNode, "idcategoria"); // Armazena\u00e7\u00e3o tempor\u00e1ria do Id para ser salvo no registro
				// The TP mark is written outside the transaction below, so it stays when r_time is
				// zero or when that transaction rolls back. Only the TC write inside the
				// transaction replaces it.
				if (qTime>0) {
					ContentValues cv = new ContentValues();
					cv.put("transmitido_web", "TP");
					// This mark is keyed on the loaded record's id, while the transaction below is
					// keyed on localId.
					db.update("categorias", cv, "idcategoria=?", new String[]{String.valueOf(fp.id)});
				}
				// Local results are committed only when the server returned both a positive q_time
				// and a positive r_time. A missing or zero value leaves the job row unchanged and
				// the record at most marked TP.
				if (qTime>0 && rTime>0){
					db.beginTransaction();
					try {
						ContentValues up_job = new ContentValues();
						up_job.put("q_time", qTime);
						up_job.put("r_time", rTime);
						up_job.put("chequed", 0);
						// EXTRA_WEB keeps the web id on the job row. It is written in the same
						// transaction as the record, so both change together or not at all.
						up_job.put("EXTRA_WEB", webId);
						db.update("jobs", up_job, "_id= ?", new String[]{String.valueOf(jobId)});
						ContentValues up_fp = new ContentValues();
						up_fp.put("referencia", SalesUtils.getStringOrEmpty(dataNode, "sidcategoria"));
						up_fp.put("ds_cat", SalesUtils.getStringOrEmpty(dataNode, "ds_cat"));
						up_fp.put("_rev_web", SalesUtils.getStringOrEmpty(dataNode, "_rev"));
						up_fp.put("idcategoria_web", webId);
						up_fp.put("transmitido_web", "TC");
						up_fp.put("flag_sinc", "");
						db.update("categorias", up_fp, "idcategoria= ?", new String[]{localId});
						// The job message is cleared in the same commit that marks the record TC.
						updateMessage(db, "");
						db.setTransactionSuccessful();
					} catch (Exception ex){
						// Rethrowing here skips setTransactionSuccessful, so endTransaction rolls
						// back every write in this block and the outer catch records the error on
						// the job.
						throw new Exception(ex);
					} finally {
						db.endTransaction();
					}
				}
			} catch (Exception e){
				// Every failure ends here, including a rolled-back transaction. Any TP mark
				// already written is kept.
				resetProgress(db, Job.describeError(e));
			} finally {
				updateProgress(db, false);
			}
		} else if ("EXC".equals(action) || "INA".equals(action) || "ATI".equals(action)){
			SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getWritableDatabase();
			// Progress is started before the try here, so an exception from this call skips the
			// final updateProgress(db, false).
			updateProgress(db, true);
			try {
				Uri baseUrl = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().apiConfig).baseUriBuilder()
					.appendPath(resourceName.toLowerCase())
					.appendQueryParameter("sidjob", String.valueOf(jobSid))
					.appendQueryParameter("l_time", String.valueOf(lastTime))
					.appendQueryParameter("action", String.valueOf(action))
					.build();
				String url = baseUrl.toString();
				JSONObject data = new JSONObject();
				// For EXC, INA and ATI the body holds only the web id already stored in webId, and
				// the URL carries no idat parameter.
				data.put("idcategoria_web", webId);
				JSONObject response = ApiClient.sendJsonRequest(url, ApiClient.METHOD_POST, data.toString());
				if(!SalesUtils.optBooleanField(response)) {
					throw new Exception(SalesUtils.optStringOrEmpty(response));
				}
				response.toString();
				qTime = SalesUtils.getLongOrZero(response, "q_time");
				rTime = SalesUtils.getLongOrZero(response, "r_time");
				if (qTime>0) {
					ContentValues cv = new ContentValues();
					cv.put("transmitido_web", "TP");
					db.update("categorias", cv, "idcategoria=?", new String[]{localId});
				}
				if (qTime>0 && rTime>0){
					db.beginTransaction();
					try {
						ContentValues up_job = new ContentValues();
						up_job.put("q_time", qTime);
						up_job.put("r_time", rTime);
						up_job.put("chequed", 0);
						up_job.put("msg_status", Constants.STATUS_MESSAGE);
						db.update("jobs", up_job, "_id= ?", new String[]{String.valueOf(jobId)});
						if ("INA".equals(action) || "ATI".equals(action)) {
							ContentValues up_cat = new ContentValues();
							up_cat.put("transmitido_web", "TC");
							up_cat.put("flag_sinc", "");
							up_cat.put("msg_transmitido_web", Constants.STATUS_MESSAGE);
							// ATI sets ativo to S and INA sets it to N.
							up_cat.put("ativo", "ATI".equals(action) ? "S" : "N");
							db.update("categorias", up_cat, "idcategoria=?", new String[]{localId});
						}
						if ("EXC".equals(action)) {
							// EXC deletes the local row only after the server returned both times.
							// INA and ATI keep the row and only change ativo.
							db.delete("categorias", "idcategoria= ?", new String[]{localId});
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

	// ================= PAYMENT FORM=================
	private void syncPaymentForm() {
		// Utilizando o EXTRA_WEB como armazenador temporario do Id Retornado pelo web
		if (TextUtils.isEmpty(action)) { action = "CAD"; }
		if ("CAD".equals(action) || "UPD".equals(action)) {
			DatabaseHelper dhlp = DatabaseHelper.getDefaultInstance();
			SQLiteDatabase db = dhlp.getWritableDatabase();
			try {
				updateProgress(db, true);
				PaymentMethod fp = dhlp.loadPaymentMethod(PdfShareUtils.parseLong(localId));
				if (fp==null) throw new Exception("Forma de cobran\u00e7a n\u00e3o existe");
				Uri baseUrl = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().apiConfig).baseUriBuilder()
					.appendPath(resourceName.toLowerCase())
					.appendQueryParameter("sidjob", String.valueOf(jobSid))
					.appendQueryParameter("l_time", String.valueOf(lastTime))
					.appendQueryParameter("action", String.valueOf(action))
					.appendQueryParameter("idat", String.valueOf(CompanyProfile.current().idAt))
					.build();
				String url = baseUrl.toString();
				String jsonBody = fp.toJson().toString();
                JSONObject response = ApiClient.sendJsonRequest(url, ApiClient.METHOD_POST, jsonBody);
                if(!SalesUtils.optBooleanField(response)) {
                    throw new Exception(SalesUtils.optStringOrEmpty(response));
                }
				response.toString();
				qTime = SalesUtils.getLongOrZero(response, "q_time");
				rTime = SalesUtils.getLongOrZero(response, "r_time");
				JSONObject dataNode = SalesUtils.optJsonObject(response);
				// This follows the same flow as categories: the web id reaches the job and the
				// record only when both times are positive.
				webId = SalesUtils.getStringOrEmpty(dataNode, "idcobranca"); // Armazena\u00e7\u00e3o tempor\u00e1ria do Id para ser salvo no registro
				if (qTime>0) {
					ContentValues cv = new ContentValues();
					cv.put("transmitido_web", "TP");
					db.update("formas_cobrancas", cv, "idcobranca=?", new String[]{String.valueOf(fp.id)});
				}
				if (qTime>0 && rTime>0){
					db.beginTransaction();
					try {
						ContentValues up_job = new ContentValues();
						up_job.put("q_time", qTime);
						up_job.put("r_time", rTime);
						up_job.put("chequed", 0);
						up_job.put("EXTRA_WEB", webId);
						db.update("jobs", up_job, "_id= ?", new String[]{String.valueOf(jobId)});
						ContentValues up_fp = new ContentValues();
						up_fp.put("referencia", SalesUtils.getStringOrEmpty(dataNode, "sidcobranca"));
						up_fp.put("ds_cob", SalesUtils.getStringOrEmpty(dataNode, "ds_cob"));
						up_fp.put("_rev_web", SalesUtils.getStringOrEmpty(dataNode, "_rev"));
						up_fp.put("idcobranca_web", webId);
						up_fp.put("transmitido_web", "TC");
						up_fp.put("flag_sinc", "");
						db.update("formas_cobrancas", up_fp, "idcobranca= ?", new String[]{localId});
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
		} else if ("EXC".equals(action) || "INA".equals(action) || "ATI".equals(action)){
			SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getWritableDatabase();
			updateProgress(db, true);
			try {
				Uri baseUrl = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().apiConfig).baseUriBuilder()
					.appendPath(resourceName.toLowerCase())
					.appendQueryParameter("sidjob", String.valueOf(jobSid))
					.appendQueryParameter("l_time", String.valueOf(lastTime))
					.appendQueryParameter("action", String.valueOf(action))
					.build();
				String url = baseUrl.toString();
				JSONObject data = new JSONObject();
				data.put("idcobranca_web", webId);
				JSONObject response = ApiClient.sendJsonRequest(url, ApiClient.METHOD_POST, data.toString());
				if(!SalesUtils.optBooleanField(response)) {
					throw new Exception(SalesUtils.optStringOrEmpty(response));
				}
				response.toString();
				qTime = SalesUtils.getLongOrZero(response, "q_time");
				rTime = SalesUtils.getLongOrZero(response, "r_time");
				if (qTime>0) {
					ContentValues cv = new ContentValues();
					cv.put("transmitido_web", "TP");
					db.update("formas_cobrancas", cv, "idcobranca=?", new String[]{localId});
				}
				if (qTime>0 && rTime>0){
					db.beginTransaction();
					try {
						ContentValues up_job = new ContentValues();
						up_job.put("q_time", qTime);
						up_job.put("r_time", rTime);
						up_job.put("chequed", 0);
						up_job.put("msg_status", Constants.STATUS_MESSAGE);
						db.update("jobs", up_job, "_id= ?", new String[]{String.valueOf(jobId)});
						if ("INA".equals(action) || "ATI".equals(action)) {
							ContentValues up_paym = new ContentValues();
							up_paym.put("transmitido_web", "TC");
							up_paym.put("flag_sinc", "");
							up_paym.put("msg_transmitido_web", Constants.STATUS_MESSAGE);
							up_paym.put("ativo", "ATI".equals(action) ? "S" : "N");
							db.update("formas_cobrancas", up_paym, "idcobranca=?", new String[]{localId});
						}
						if ("EXC".equals(action)) {
							// EXC removes the local row only inside the committed transaction,
							// after both times came back positive.
							db.delete("formas_cobrancas", "idcobranca= ?", new String[]{localId});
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
		if (TextUtils.isEmpty(action)) { action = "CAD"; }
		if ("CAD".equals(action) || "UPD".equals(action)) {
			DatabaseHelper dbh = DatabaseHelper.getDefaultInstance();
			SQLiteDatabase db = dbh.getWritableDatabase();
			try {
				updateProgress(db, true);
				Uri baseUrl = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().apiConfig).baseUriBuilder()
					.appendPath(resourceName.toLowerCase())
					.appendQueryParameter("sidjob", String.valueOf(jobSid))
					.appendQueryParameter("l_time", String.valueOf(lastTime))
					.appendQueryParameter("action", String.valueOf(action))
					.appendQueryParameter("idat", String.valueOf(CompanyProfile.current().idAt))
					.build();
				String url = baseUrl.toString();
				// Here the record is loaded after the URL is built. A missing record still ends in
				// resetProgress before any request is sent.
				PaymentTerms fp = dbh.getPaymentConditionById(PdfShareUtils.parseLong(localId));
				if (fp==null) throw new Exception("Cadastro n\u00e3o existe");
				String jsonBody = fp.toSyncRecord().toString();
                JSONObject response = ApiClient.sendJsonRequest(url, ApiClient.METHOD_POST, jsonBody);
                if(!SalesUtils.optBooleanField(response)) {
                    throw new Exception(SalesUtils.optStringOrEmpty(response));
                }
				response.toString();
				qTime = SalesUtils.getLongOrZero(response, "q_time");
				rTime = SalesUtils.getLongOrZero(response, "r_time");
				JSONObject dataNode = SalesUtils.optJsonObject(response);
				webId = SalesUtils.getStringOrEmpty(dataNode, "idcondpagto"); // Armazena\u00e7\u00e3o tempor\u00e1ria do Id para ser salvo no registro
				if (qTime>0) {
					ContentValues cv = new ContentValues();
					cv.put("transmitido_web", "TP");
					// This TP mark is keyed on localId, the same key the transaction below uses.
					db.update("cond_pagtos", cv, "idcondpagto=?", new String[]{localId});
				}
				if (qTime>0 && rTime>0){
					db.beginTransaction();
					try {
						ContentValues up_job = new ContentValues();
						up_job.put("q_time", qTime);
						up_job.put("r_time", rTime);
						up_job.put("chequed", 0);
						up_job.put("EXTRA_WEB", webId);
						db.update("jobs", up_job, "_id= ?", new String[]{String.valueOf(jobId)});
						ContentValues up_cp = new ContentValues();
						up_cp.put("referencia", SalesUtils.getStringOrEmpty(dataNode, "sidcondpagto"));
						up_cp.put("ds_cond", SalesUtils.getStringOrEmpty(dataNode, "ds_cond"));
						up_cp.put("_rev_web", SalesUtils.getStringOrEmpty(dataNode, "_rev"));
						up_cp.put("idcondpagto_web", webId);
						up_cp.put("transmitido_web", "TC");
						up_cp.put("flag_sinc", "");
						db.update("cond_pagtos", up_cp, "idcondpagto= ?", new String[]{localId});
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
		} else if ("EXC".equals(action) || "INA".equals(action) || "ATI".equals(action)){
			SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getWritableDatabase();
			updateProgress(db, true);
			try {
				Uri baseUrl = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().apiConfig).baseUriBuilder()
					.appendPath(resourceName.toLowerCase())
					.appendQueryParameter("sidjob", String.valueOf(jobSid))
					.appendQueryParameter("l_time", String.valueOf(lastTime))
					.appendQueryParameter("action", String.valueOf(action))
					.build();
				String url = baseUrl.toString();
				JSONObject data = new JSONObject();
				data.put("idcondpagto_web", webId);
				JSONObject response = ApiClient.sendJsonRequest(url, ApiClient.METHOD_POST, data.toString());
				if(!SalesUtils.optBooleanField(response)) {
					throw new Exception(SalesUtils.optStringOrEmpty(response));
				}
				response.toString();
				qTime = SalesUtils.getLongOrZero(response, "q_time");
				rTime = SalesUtils.getLongOrZero(response, "r_time");
				if (qTime>0) {
					ContentValues cv = new ContentValues();
					cv.put("transmitido_web", "TP");
					db.update("cond_pagtos", cv, "idcondpagto=?", new String[]{localId});
				}
				if (qTime>0 && rTime>0){
					db.beginTransaction();
					try {
						ContentValues up_job = new ContentValues();
						up_job.put("q_time", qTime);
						up_job.put("r_time", rTime);
						up_job.put("chequed", 0);
						up_job.put("msg_status", Constants.STATUS_MESSAGE);
						db.update("jobs", up_job, "_id= ?", new String[]{String.valueOf(jobId)});
						if ("INA".equals(action) || "ATI".equals(action)) {
							ContentValues up_cond = new ContentValues();
							up_cond.put("transmitido_web", "TC");
							up_cond.put("flag_sinc", "");
							up_cond.put("msg_transmitido_web", Constants.STATUS_MESSAGE);
							up_cond.put("ativo", "ATI".equals(action) ? "S" : "N");
							db.update("cond_pagtos", up_cond, "idcondpagto=?", new String[]{localId});
						}
						if ("EXC".equals(action)) {
							// EXC removes the local row only inside the committed transaction,
							// after both times came back positive.
							db.delete("cond_pagtos", "idcondpagto= ?", new String[]{localId});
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
}
