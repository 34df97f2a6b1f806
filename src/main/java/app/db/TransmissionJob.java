/*
 * Queues and runs the transmission of sales orders (kind 0, table pedidos keyed by idpedido) and
 * sales documents (any other kind, table doctos keyed by iddocto) to the web service. The static
 * creators validate the record and save a job row; later onComplete dispatches on idField to
 * sendPedido, the inline order update, sendDocto or the document delete. Each sender validates the
 * record, posts JSON, and on success writes the server times, web ids and status into the jobs row
 * and the record in one transaction. The titulos and baixas maps, keyed by cod_sinc, are filled
 * before each response is read so returned titles and settlements can be matched.
 */
package app.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import app.dialog.ConfirmDialogBuilder;

import app.util.SqlBuilder;

import app.util.ConditionList;

import app.report.BackgroundTask;

import app.sync.ApiSettings;
import app.sync.JobSyncHelper;

import app.sync2.ApiClient;
import app.sync2.SalesUris;

import app.ui2.Constants;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import app.util.AppUtils;

import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TransmissionJob extends Job {
	/**
	 * Payment titles of the current order or document keyed by cod_sinc; filled by loadTitulos,
	 * findUntransmittedAccounts or sendDocto and read when matching the titulos array of a server
	 * response.
	 */
	public HashMap titulos;
	/**
	 * Settlements (baixas) keyed by their sync code, filled alongside titulos and used to write
	 * back each returned idbaixa.
	 */
	public HashMap baixas;

	/**
	 * Selects the record family: 0 means orders, every other value means documents, in the table
	 * name, key column, status notification and onComplete dispatch.
	 */
	public final int kind;

	public TransmissionJob(int kind) {
		this.kind = kind;
	}

	/**** CRIACAO DOS JOBS ****/
	// retorna os ids dos jobs do pedido (inclui o job da empresa quando ainda nao transmitida)
	public static ArrayList createOrderJobs(SQLiteDatabase database, SalesOrder order) throws Exception {
		// Returns null without creating anything when web transmission is off in the helper
		// settings, and also when the order's company cannot be loaded; invalid ids throw instead.
		boolean webEnabled = SqlBuilder.isWebEnabled(
				((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings);
		CompanyProfile profile = null;
		if (!webEnabled) {
			return null;
		}
		if (order.orderId <= 0L) {
			throw new Exception("Job idpedido invalido.");
		}
		if (order.sellerId <= 0L) {
			throw new Exception("Job idvendedor invalido.");
		}
		if (order.companyId <= 0L) {
			throw new Exception("Job idempresa invalido.");
		}
		ArrayList list = new ArrayList<>();
		Company company = DatabaseHelper.getDefaultInstance().getEmpresa(order.companyId);
		if (company == null) {
			return null;
		}
		// A company with no web id gets its own CAD job first, so the returned list can hold a
		// company job id followed by the order job id.
		if (!company.hasIdWeb()) {
			list.add(Long.valueOf(EntitySync.sendCompany(database, company, "CAD")));
		}
		// An order that already has a CAD_PEDIDO job is not queued twice: the existing id is
		// returned, after any company job added above.
		long existingJobId = JobSyncHelper.findOrderJobId(database, order.orderId, "CAD_PEDIDO");
		if (existingJobId > 0L) {
			list.add(Long.valueOf(existingJobId));
			return list;
		}
		// Before a new job is built the order is marked in the sync helper and its in-memory flag
		// set to CAD, matching the idField given to the job.
		JobSyncHelper.markOrderSynced(String.valueOf(order.orderId));
		order.syncFlag = "CAD";
		Job job = Job.newJob("CAD_PEDIDO");
		job.fillContext(((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings);
		// pageSize carries the order id for order jobs; loadOrder, loadTitulosByPedido and the
		// pedidos updates in this class all read it back from here.
		job.pageSize = order.orderId;
		job.vendedorId = order.sellerId;
		long userId = job.userId = order.userId;
		// Picks the first company profile whose userId equals the order's user; its agentId
		// becomes the job's empresaId.
		for (CompanyProfile candidate : (ArrayList<CompanyProfile>) CompanyProfile.listAll()) {
			if (candidate.userId == userId) {
				profile = candidate;
				break;
			}
		}
		job.empresaId = profile.agentId;
		job.keyValue = String.valueOf(order.orderId);
		job.idField = "CAD";
		JobSyncHelper.saveJob(job, database);
		list.add(Long.valueOf(job.jobId));
		return list;
	}

	/**
	 * Queues a CAD_DOCTO job for a document with the given sync flag and stamps the document row
	 * to match; returns silently when web transmission is disabled.
	 */
	public static void createDocumentJob(SQLiteDatabase database, SalesDocument doc, String flag) throws Exception {
		if (!SqlBuilder.isWebEnabled(
				((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings)) {
			return;
		}
		// AVE and AVS documents need no supplier. Every other type with companyId 0 is refused.
		if (!"AVE".equals(doc.type) && !"AVS".equals(doc.type) && doc.companyId == 0L) {
			throw new Exception("Documento sem fornecedor definido. Processo cancelado.");
		}
		// Only a CAD (new record) job may be created for a document whose docId is not yet
		// positive; any other flag needs a saved document.
		if (!"CAD".equals(flag) && doc.docId <= 0L) {
			throw new Exception("Job IDDOCTO invalido.");
		}
		// With an existing job for this document and flag, a CAD request keeps the old job and
		// stops, while other flags delete the old job and queue a fresh one.
		long existingJobId = JobSyncHelper.findJobId(database, String.valueOf(doc.docId), "CAD_DOCTO", flag);
		if (existingJobId > 0L) {
			if ("CAD".equals(flag)) {
				return;
			}
			database.delete("jobs", "_id=?", new String[] { String.valueOf(existingJobId) });
		}
		Job job = Job.newJob("CAD_DOCTO");
		job.fillContext(((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings);
		// The document's transmitido_web, flag_sinc and possibly a new cod_sinc are written in the
		// same transaction as the job row, so neither is saved without the other.
		database.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("transmitido_web", doc.transmittedWeb);
			values.put("flag_sinc", flag);
			// A cod_sinc is generated only when the document has none; an existing code is left as
			// it is.
			if (doc.syncCode.equals("")) {
				values.put("cod_sinc", PdfShareUtils.randomUuid());
			}
			database.update("doctos", values, "iddocto=?", new String[] { String.valueOf(doc.docId) });
			job.idField = flag;
			job.keyValue = String.valueOf(doc.docId);
			job.extra = String.valueOf(doc.webDocId);
			JobSyncHelper.saveJob(job, database);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		// Runs after the transaction has ended, so the background task is posted once the job row
		// is written.
		PdfShareUtils.postRunnable(new BackgroundTask(19));
	}
	
	/**** FLOW ****/
	@Override
	public final String getTableName() {
		// Kind 0 maps to the orders table; any other kind, not only 1, maps to documents.
		switch (kind) {
		case 0:
			return "pedidos";
		default:
			return "doctos";
		}
	}

	@Override
	public final String getKeyColumn() {
		switch (kind) {
		case 0:
			return "idpedido";
		default:
			return "iddocto";
		}
	}

	@Override
	public final void publishStatus() {
		// Order jobs notify through syncVendedores with the order id in pageSize; document jobs
		// notify the doctos URI for the id parsed from keyValue.
		switch (kind) {
		case 0:
			SalesUris.syncVendedores(pageSize);
			break;
		default:
			long l = PdfShareUtils.parseLong(keyValue);
			Uri vendasUri = SalesUris.smsUri;
			ContentResolver cr = VMApp.instance.getApplicationContext().getContentResolver();
			Uri.Builder localBuilder = SalesUris.doctosUri.buildUpon();
			ConditionList.notifyChange(l, localBuilder, cr, null);
			break;
		}
		// The job's own status change is published for both kinds after the record notification.
		SalesUris.syncJobs(jobId);
	}

	@Override
	public final void onComplete() {
		switch (kind) {
		case 0:
			// An idField of CAD or empty sends the order as new; UPD, handled below, re-sends it
			// with the update action.
			if (this.idField.equals("CAD") || TextUtils.isEmpty(idField))
				sendPedido();
			if (this.idField.equals("UPD")) {
				Uri.Builder builder = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).baseUriBuilder()
						.appendPath(typ.toLowerCase()).appendQueryParameter("sidjob",
						String.valueOf(this.sessionId));
				Uri.Builder builder1 = builder.appendQueryParameter("idag",
						String.valueOf(CompanyProfile.current().agentId));
				// The update URL carries the session id, agent id, attachment count, the job's
				// creation time and the action, all as query parameters.
				String url = builder1.appendQueryParameter("idat",
						String.valueOf(CompanyProfile.current().attachmentCount))
						.appendQueryParameter("l_time", String.valueOf(this.createdTime))
						.appendQueryParameter("action", String.valueOf(this.idField)).build().toString();
				DatabaseHelper dbh = DatabaseHelper.getDefaultInstance();
				SQLiteDatabase db = dbh.getWritableDatabase();
				try {
					// Progress is switched on before any check, and the outer finally always
					// switches it off, including after a failure recorded by resetProgress.
					updateProgress(db, true);
					SalesOrder obj = dbh.loadOrder(this.pageSize, null);
					if (obj == null)
						throw new Exception("O pedido n\u00e3o existe. Verifique o pedido.");
					if (obj.orderStatus.equals("CA"))
						throw new Exception("O pedido n\u00e3o pode estar cancelado. Verifique o pedido.");
					JSONObject jObject = obj.toSyncData();
					loadTitulos();
					String str = jObject.toString();
					JSONObject response = ApiClient.sendJsonRequest(url, ApiClient.METHOD_POST, str);
					if (!SalesUtils.optBooleanField(response))
						throw new Exception(SalesUtils.optStringOrEmpty(response));
					String respText = response.toString();
					this.startTime = SalesUtils.getLongOrZero(response, "q_time");
					this.endTime = SalesUtils.getLongOrZero(response, "r_time");
					// The jobs and pedidos rows are changed only when the server returns positive
					// q_time and r_time; a success response lacking either leaves both untouched.
					if (!(this.startTime <= 0) && !(this.endTime <= 0)) {
						db.beginTransaction();
						try {
							Integer pedid;
							updateMessage(db, "");
							ContentValues values = new ContentValues();
							values.put("q_time", Long.valueOf(this.startTime));
							values.put("r_time", Long.valueOf(this.endTime));
							db.update("jobs", values, "_id= ?", new String[] { String.valueOf(this.jobId) });
							JSONObject orderJson = SalesUtils.optJsonObject(response);
							pedid = SalesUtils.getIntOrZero(orderJson, "idpedido");
							// A zero idpedido in the returned data object aborts the transaction,
							// so the q_time and r_time written just above are rolled back as well.
							if (pedid == 0) {
								throw new Exception("Erro de retorno do pedido. n\u00e3o foi identificado idpedido_web");
							} else {
								ContentValues serverValues = new ContentValues();
								serverValues.put("_rev_web", SalesUtils.getIntOrZero(orderJson, "_rev"));
								serverValues.put("transmitido_web", "TC");
								serverValues.put("msg_transmitido_web", Constants.MSG_SUCCESS);
								db.update("pedidos", serverValues, "idpedido= ?",
										new String[] { String.valueOf(this.pageSize) });
								values.clear();
								values.put("idpedido_web", SalesUtils.getIntOrZero(orderJson, "idpedido"));
								values.put("r_time", System.currentTimeMillis());
								values.put("chequed", Integer.valueOf(0));
								values.put("msg_status", Constants.MSG_SUCCESS);
								db.update("jobs", values, "_id= ?", new String[] { String.valueOf(this.jobId) });
								// Returned titles are matched by cod_sinc against the titulos map;
								// unknown codes and non-positive idtitulo values are skipped, and
								// baixas are read only for matched titles with a positive
								// idtitulo.
								if (orderJson.has("titulos")) {
									JSONArray titulosArr = orderJson.getJSONArray("titulos");
									
									for (int i = 0; titulosArr.length() > i; i++) {
										JSONObject titulo = titulosArr.getJSONObject(i);
										String codSinc = titulo.getString("cod_sinc");
										if (titulos.containsKey(codSinc)) {
											long idTitulo = titulo.getLong("idtitulo");
											if (idTitulo <= 0)
												continue;
											AppUtils.updateTituloWebId(db, ((PaymentTitle) titulos.get(codSinc)),
													idTitulo);
											if (titulo.has("baixas")) {
												JSONArray array2 = titulo.getJSONArray("baixas");
												for (int k = 0; k < array2.length(); k++) {
													JSONObject baixa = array2.getJSONObject(k);
													String s2 = baixa.getString("cod_sinc");
													if (baixas.containsKey(s2)) {
														long idBaixa = baixa.getLong("idbaixa");
														if (idBaixa > 0)
															AppUtils.updateBaixaWebId(db,
																	((Settlement) baixas.get(s2)), idBaixa);
													}
												}
											}
										}
									}
								}
							}
							db.setTransactionSuccessful();
						} catch (Exception e) {
							throw new Exception(e);
						} finally {
							// These notifications sit in finally, so listeners are told even when
							// the transaction was rolled back; sendPedido instead sends them only
							// inside the successful path.
							db.endTransaction();
							SalesUris.syncJobs(this.jobId);
							SalesUris.syncPedidos(this.pageSize);
						}
					}
				} catch (Exception localException) {
					// Any failure, including the wrapped exceptions from the transaction, ends
					// here and is stored as the job's message through describeError.
					resetProgress(db, describeError(localException));
				} finally {
					updateProgress(db, false);
				}
			}
			break;
		default:
			// CAD and UPD both go to sendDocto, which passes idField as the action; EXC deletes
			// the document on the server; other values do nothing.
			switch (idField) {
			case "CAD":
				sendDocto();
				break;
			case "UPD":
				sendDocto();
				break;
			case "EXC":
				DatabaseHelper dbh = DatabaseHelper.getDefaultInstance();
				SalesDocument doc = dbh.loadDocto(PdfShareUtils.parseLong(keyValue));
				// A document that no longer exists locally ends the EXC job without touching
				// progress or the server.
				if (doc == null)
					break;
				SQLiteDatabase db = dbh.getWritableDatabase();
				updateProgress(db, true);
				
				try {
					JSONObject objet = new JSONObject();
					objet.put("iddocto_web", doc.webDocId);
					String str = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).baseUriBuilder()
							.appendPath(typ.toLowerCase())
							.appendQueryParameter("sidjob", String.valueOf(this.sessionId)).appendQueryParameter("l_time", 
									String.valueOf(this.createdTime)).appendQueryParameter("action", String.valueOf(this.idField))
							.build().toString();
					JSONObject jobj = ApiClient.sendJsonRequest(str, ApiClient.METHOD_POST, objet.toString());
					if (!SalesUtils.optBooleanField(jobj))
						throw new Exception(SalesUtils.optStringOrEmpty(jobj));
					String respJson = jobj.toString();
					this.startTime = SalesUtils.getLongOrZero(jobj, "q_time");
					this.endTime = SalesUtils.getLongOrZero(jobj, "r_time");
					ContentValues values;
					// A positive q_time alone marks the document TP, outside the later
					// transaction, so this mark stays even when r_time is missing.
					if (this.startTime > 0) {
						values = new ContentValues();
						values.put("transmitido_web", "TP");
						db.update("doctos", values, "iddocto=?", new String[] { keyValue });
					}
					// The local document is deleted only when both server times are positive; the
					// job update and the delete commit or roll back together.
					if (this.startTime > 0 && this.endTime > 0) {
						db.beginTransaction();
						try {
							ContentValues values1 = new ContentValues();
							values1.put("q_time", Long.valueOf(this.startTime));
							values1.put("r_time", Long.valueOf(this.endTime));
							values1.put("chequed", Integer.valueOf(0));
							values1.put("msg_status", Constants.MSG_SUCCESS);
							db.update("jobs", values1, "_id=?",
									new String[] { String.valueOf(this.jobId) });
							long docId = PdfShareUtils.parseLong(keyValue);
							dbh.deleteDocument(docId, db);
							db.setTransactionSuccessful();
						} catch (Exception e) {
							throw new Exception(e);
						} finally {
							db.endTransaction();
						}
					}
				} catch (Exception e) {
					resetProgress(db, describeError(e));
				} finally {
					updateProgress(db, false);
				}
				break;
			}
		}
	}

	/**** PEDIDO ****/
	public void sendPedido() {
		// Validates the order and every record it references, posts it, and on success stores the
		// web ids returned; failures are recorded with resetProgress rather than thrown to the
		// caller.
		DatabaseHelper dbh = DatabaseHelper.getDefaultInstance();
		SQLiteDatabase db = dbh.getWritableDatabase();
		try {
			updateProgress(db, true);
			SalesOrder obj = dbh.loadOrder(pageSize, null);
			if (obj == null)
				throw new Exception("O pedido n\u00e3o existe. Verifique o pedido.");
			if (obj.orderStatus.equals("CA"))
				throw new Exception("O pedido n\u00e3o pode estar cancelado. Verifique o pedido.");
			// Items whose product is missing abort at once, while products lacking a web id are
			// collected so one message can list all of them.
			ArrayList orderItems = dbh.loadOrderItems(obj.orderId);
			ArrayList missingRefs = new ArrayList();
			Product prod;
			Iterator materIt = orderItems.iterator();
			while (materIt.hasNext()) {
				OrderItem2 item = ((OrderItem2) materIt.next());
				prod = dbh.loadProduto(item.materialId);
				if (prod == null)
					throw new Exception("O pedido possui produtos n\u00e3o cadastrados. Verifique o pedido.");
				if (prod.webId == 0) {
					String itemRef = prod.reference + " " + PdfShareUtils.truncate(30, prod.description);
					missingRefs.add(itemRef);
				}
			}
			// Each missing product appears as its reference plus the description cut to 30
			// characters, joined into one message.
			if (!missingRefs.isEmpty())
				throw new Exception("O pedido " + obj.orderNumber + " possui produtos n\u00e3o integrados ("
						+ SqlBuilder.join(missingRefs)
						+ "). Fa\u00e7a primeiro a transmiss\u00e3o dos produtos e depois e depois transmita o pedido novamente.");
			Salesperson seller = dbh.findVendedor(obj.sellerId);
			if (seller == null)
				throw new Exception("N\u00e3o existe o c\u00f3digo do vendedor " + obj.sellerId
						+ " informado na venda. Fa\u00e7a altera\u00e7\u00e3o do vendedor informado na venda.");
			if (!seller.hasTeam())
				throw new Exception(
						"O vendedor " + seller.getFullName() + " do pedido deve ser transmitido antes do pedido.");
			PaymentTerms pc = dbh.getPaymentConditionById(obj.paymentTermId);
			if (pc == null)
				throw new Exception(
						"N\u00e3o existe condi\u00e7\u00e3o de pagamento informada na venda; selecione outra condi\u00e7\u00e3o de pagamento na venda.");
			if (!pc.hasInstallments())
				throw new Exception("Condi\u00e7\u00e3o de pagamento " + pc.alias + " " + pc.name
						+ " do pedido deve ser transmitida antes do pedido.");
			PaymentMethod pm = dbh.loadPaymentMethod(obj.chargeId);
			if (pm == null)
				throw new Exception(
						"N\u00e3o existe forma de cobran\u00e7a informada na venda; selecione outra forma de cobran\u00e7a na venda.");
			if (!pm.isPersisted())
				throw new Exception(
						"Forma de cobran\u00e7a " + pm.reference + " " + pm.label + " do pedido deve ser transmitida antes do pedido.");
			// A price table is optional, but one that is present must already be synced.
			PriceTable priceTable = dbh.getPriceTable(obj.priceTableId);
			if (priceTable != null && !priceTable.isSynced())
				throw new Exception("Tabela de pre\u00e7o " + priceTable.reference + " " + priceTable.tableName
						+ " do pedido deve ser transmitida antes do pedido.");
			// Unlike the document URL, the order URL also carries the agent id (idag) taken from
			// the settings' company profile.
			String uri = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).baseUriBuilder()
					.appendPath(typ.toLowerCase())
					.appendQueryParameter("sidjob", String.valueOf(this.sessionId)).appendQueryParameter("idag", 
							String.valueOf((((ConfirmDialogBuilder) JobSyncHelper.createHelper().target)
									.settings).getCompanyProfile().agentId))
					.appendQueryParameter("idat", String.valueOf((((ConfirmDialogBuilder) JobSyncHelper
							.createHelper().target).settings).getCompanyProfile().attachmentCount))
					.appendQueryParameter("l_time", String.valueOf(this.createdTime))
					.appendQueryParameter("action", String.valueOf(this.idField)).build().toString();
			JSONObject json = obj.toSyncData();
			loadTitulos();
			String str = json.toString();
			// The raw text is read so a null reply and a reply that is not JSON can each be
			// reported; a non-JSON body becomes the error message itself.
			String respJson = ApiClient.sendJsonText(uri, ApiClient.METHOD_POST, str);
			if (respJson != null) {
				JSONObject response;
				try {
					response = new JSONObject(respJson);
				} catch (Exception e) {
					throw new Exception(respJson);
				}
				if (!SalesUtils.optBooleanField(response)) {
					// Code 100 switches to syncPedido to read the order's status from the server
					// instead of failing.
					if (response.optInt(ApiClient.CODE_KEY) == 100)
						syncPedido();
					else if (response.optInt(ApiClient.CODE_KEY) == 101) {
						// o site informa o ultimo nro_pedido usado; a sequencia local avanca a partir dele
						int nro_pedido = response.optInt("nro_pedido");
						if (nro_pedido == 0)
							throw new Exception("avanzar sequencia nao pode ser zero");
						// The local NRO_PEDIDO sequence is set one past the number returned, e.g.
						// 250 gives 251, and the job still fails so the user duplicates the order
						// under a new number.
						DatabaseHelper helper = DatabaseHelper.getDefaultInstance();
						helper.setSequence(nro_pedido + 1, "NRO_PEDIDO");
						throw new Exception(
								"Atualiza\u00e7\u00e3o do numero de pedido; fa\u00e7a duplica\u00e7\u00e3o deste pedido e transmita o novo pedido duplicado");
					} else
						throw new Exception(SalesUtils.optStringOrEmpty(response));
				} else {
					String res = response.toString();
					this.startTime = SalesUtils.getLongOrZero(response, "q_time");
					this.endTime = SalesUtils.getLongOrZero(response, "r_time");
					// As in the update path, nothing is written unless both server times are
					// positive.
					if (!(this.startTime <= 0) && !(this.endTime <= 0)) {
						db.beginTransaction();
						try {
							Integer idpedido_web;
							// Unlike the update path, the message written here is whereClause
							// rather than an empty string.
							updateMessage(db, whereClause);
							ContentValues values = new ContentValues();
							values.put("q_time", Long.valueOf(this.startTime));
							values.put("r_time", Long.valueOf(this.endTime));
							db.update("jobs", values, "_id" + "= ?", new String[] { String.valueOf(this.jobId) });
							JSONObject orderJson = SalesUtils.optJsonObject(response);
							idpedido_web = SalesUtils.getIntOrZero(orderJson, "idpedido");
							if (idpedido_web == 0) {
								throw new Exception("Erro de retorno do pedido. n\u00e3o foi identificado idpedido_web");
							} else {
								ContentValues serverValues = new ContentValues();
								serverValues.put("idpedido_web", SalesUtils.getIntOrZero(orderJson, "idpedido"));
								serverValues.put("_rev_web", SalesUtils.getIntOrZero(orderJson, "_rev"));
								serverValues.put("nro_pedido_web", SalesUtils.getIntOrZero(orderJson, "nro_pedido"));
								// The site's sync code, by which the sales download (OrderSync) knows the order.
								serverValues.put("cod_sinc", SalesUtils.getStringOrEmpty(orderJson, "cod_sinc"));
								serverValues.put("transmitido_web", "TC");
								serverValues.put("msg_transmitido_web", Constants.MSG_SUCCESS);
								db.update("pedidos", serverValues, "idpedido" + "= ?",
										new String[] { String.valueOf(this.pageSize) });
								values = new ContentValues();
								values.put("idpedido_web", SalesUtils.getIntOrZero(orderJson, "idpedido"));
								values.put("r_time", System.currentTimeMillis());
								values.put("chequed", Integer.valueOf(0));
								values.put("msg_status", Constants.MSG_SUCCESS);
								db.update("jobs", values, "_id" + "= ?",
										new String[] { String.valueOf(this.jobId) });
								// Uses the titulos and baixas maps filled by loadTitulos, called
								// before the request, to attach web ids to the local titles and
								// settlements.
								if (orderJson.has("titulos")) {
									JSONArray titulosArr = orderJson.getJSONArray("titulos");
									for (int i = 0; titulosArr.length() > i; i++) {
										JSONObject titulo = titulosArr.getJSONObject(i);
										String codSinc = titulo.getString("cod_sinc");
										if (titulos.containsKey(codSinc)) {
											long idTitulo = titulo.getLong("idtitulo");
											if (idTitulo <= 0)
												continue;
											AppUtils.updateTituloWebId(db, ((PaymentTitle) titulos.get(codSinc)),
													idTitulo);
											if (titulo.has("baixas")) {
												JSONArray array2 = titulo.getJSONArray("baixas");
												for (int k = 0; k < array2.length(); k++) {
													JSONObject baixa = array2.getJSONObject(k);
													String cod_sinc = baixa.getString("cod_sinc");
													if (baixas.containsKey(cod_sinc)) {
														long idBaixa_web = baixa.getLong("idbaixa");
														if (idBaixa_web > 0)
															AppUtils.updateBaixaWebId(db,
																	((Settlement) baixas.get(cod_sinc)), idBaixa_web);
													}
												}
											}
										}
									}
								}
							}
							// Here the jobs and orders notifications are fired inside the
							// transaction, before it is marked successful.
							SalesUris.syncJobs(this.jobId);
							SalesUris.syncPedidos(this.pageSize);
							db.setTransactionSuccessful();
						} catch (Exception e) {
							throw new Exception(e);
						} finally {
							db.endTransaction();
						}
					}
				}
			} else
				throw new Exception("Retorno do site n\u00e3o pode ser null.");
		} catch (Exception e) {
			resetProgress(db, describeError(e));
		} finally {
			updateProgress(db, false);
		}
	}

	/**** SYNC PEDIDO ****/
	public void syncPedido() {
		// Asks the server for the order's status and, on success, hands the returned data object
		// and this job to markOrderTransmitted.
		DatabaseHelper dbh = DatabaseHelper.getDefaultInstance();
		SQLiteDatabase db = dbh.getWritableDatabase();
		try {
			updateProgress(db, true);
			// The status URL appends status after the type path and carries only the session id
			// and creation time, without idag, idat or action.
			String uri = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).baseUriBuilder()
					.appendPath(typ.toLowerCase())
					.appendPath("status").appendQueryParameter("sidjob", String.valueOf(this.sessionId))
					.appendQueryParameter("l_time", String.valueOf(this.createdTime)).build().toString();
			JSONObject response = ApiClient.fetchJsonObject(uri);
			if (!SalesUtils.optBooleanField(response))
				throw new Exception(SalesUtils.optStringOrEmpty(response));
			else {
				String localString = response.toString();
				dbh.markOrderTransmitted(this, SalesUtils.optJsonObject(response));
			}
		} catch (Exception e) {
			resetProgress(db, describeError(e));
		} finally {
			updateProgress(db, false);
		}
	}

	/**** TITULOS ****/
	public void loadTitulos() {
		// Reads every title of the order in pageSize and each title's settlements into the maps,
		// giving any record without a sync code a new UUID that is also saved to its table.
		DatabaseHelper dbh = DatabaseHelper.getDefaultInstance();
		ArrayList<PaymentTitle> listaTitulos = dbh.loadTitulosByPedido(pageSize);
		for (PaymentTitle titulo : listaTitulos) {
			// An empty code is replaced before the put, so a title is never stored in the map
			// under an empty key.
			if (titulo.codSinc.equals("")) {
				titulo.codSinc = PdfShareUtils.randomUuid();
				dbh.updateCodSinc(titulo.titleId, "titulos", "idtitulo", titulo.codSinc);
			}
			titulos.put(titulo.codSinc, titulo);
			// Settlements are keyed by syncCode; duplicated codes keep only the last settlement
			// read.
			for (Settlement baixa : (ArrayList<Settlement>) dbh.listTituloBaixas(titulo.titleId)) {
				if (baixa.syncCode.equals("")) {
					baixa.syncCode = PdfShareUtils.randomUuid();
					dbh.updateCodSinc(baixa.titleId, "titulos_baixas", "idbaixa", baixa.syncCode);
				}
				baixas.put(baixa.syncCode, baixa);
			}
		}
	}

	/**** TITULOS 2 ****/
	public ArrayList findUntransmittedAccounts() {
		DatabaseHelper dbh = DatabaseHelper.getDefaultInstance();
		dbh.getWritableDatabase();
		// Titles of the document in keyValue are added to titulos, with a UUID code created and
		// persisted where none exists.
		ArrayList titulosList = dbh.loadTitulosByDocto(PdfShareUtils.parseLong(keyValue));
		PaymentTitle titulo;
		// The put runs in the for-update clause, after the body, so the title is stored under its
		// newly generated code rather than the empty one.
		for (Iterator localIterator = titulosList.iterator(); localIterator.hasNext(); titulos
				.put(titulo.codSinc, titulo)) {
			titulo = (PaymentTitle) localIterator.next();
			if (titulo.codSinc.equals("")) {
				titulo.codSinc = PdfShareUtils.randomUuid();
				dbh.updateCodSinc(titulo.titleId, "titulos", "idtitulo", titulo.codSinc);
			}
		}
		HashMap accountsMap = new HashMap();
		Iterator it = titulos.values().iterator();
		while (it.hasNext()) {
			titulo = (PaymentTitle) it.next();
			
			// Walks every title in the map, including any already present, and keeps one entry per
			// account id.
			if (accountsMap.containsKey(titulo.accountId))
				continue;
			Conta conta = dbh.findConta(titulo.accountId);
			// Accounts with a positive webId are already on the server and are skipped; only the
			// ones still needing transmission are collected.
			if (conta.webId > 0)
				continue;
			accountsMap.put(titulo.accountId, conta);
		}
		return new ArrayList(accountsMap.values());
	}

	/**** DOCTO ****/
	public void sendDocto() {
		// Sends a document whose operation exists, after checking that its titles, settlements and
		// accounts are ready, and stores the web id and status returned.
		DatabaseHelper dbh = DatabaseHelper.getDefaultInstance();
		SQLiteDatabase db = dbh.getWritableDatabase();
		try {
			long docId = PdfShareUtils.parseLong(keyValue);
			SalesDocument doc = dbh.loadDocto(docId);
			if (doc == null)
				throw new Exception("Docto n\u00e3o existe");
			doc.operation = dbh.loadOperation(doc.operationId);
			if (doc.operation == null)
				throw new Exception("Opera\u00e7\u00e3o do documento n\u00e3o existe");
			// Progress starts only after the document and operation are found, yet the finally
			// below switches it off in every case, including those early failures.
			updateProgress(db, true);
			JSONObject respObj = doc.toJson();
			// Only operations that generate titles require the title, settlement and account
			// checks and the titulos part of the response.
			boolean baixasFlag = doc.operation.generatesTitulos();
			if (baixasFlag) {
				for (PaymentTitle titulo : dbh.loadTitulosByDocto(doc.docId)) {
					if (titulo.codSinc.equals("")) {
						// Here a title or settlement without a code stops the send with a message,
						// instead of generating a code as loadTitulos does; the return still runs
						// the finally.
						resetProgress(db, "Parcelas " + titulo.number + " sem cod_sinc.");
						return;
					}
					titulos.put(titulo.codSinc, titulo);
					for (Settlement baixa : (ArrayList<Settlement>) dbh.listTituloBaixas(titulo.titleId)) {
						if (baixa.syncCode.equals("")) {
							resetProgress(db, "Parcelas " + titulo.number + " sem cod_sinc.");
							return;
						}
						baixas.put(baixa.syncCode, baixa);
					}
				}
				// Only the first untransmitted account is named, for example one of three, and the
				// document is not sent.
				ArrayList untransmitted = findUntransmittedAccounts();
				if (untransmitted.size() > 0) {
					resetProgress(db, "A conta " + ((Conta) untransmitted.get(0)).nome + " deve ser transmitida. Processo cancelado.");
					return;
				}
			}
			String respJson = respObj.toString();
			// The document URL carries the attachment count but no agent id, with idField as the
			// action.
			String uri = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).baseUriBuilder()
					.appendPath(typ.toLowerCase())
					.appendQueryParameter("sidjob", String.valueOf(this.sessionId))
					.appendQueryParameter("l_time", String.valueOf(this.createdTime))
					.appendQueryParameter("action", String.valueOf(idField))
					.appendQueryParameter("idat", String.valueOf(CompanyProfile.current()
							.attachmentCount))
					.build().toString();
			JSONObject responseRequest = ApiClient.sendJsonRequest(uri, ApiClient.METHOD_POST, respJson);
			if (!SalesUtils.optBooleanField(responseRequest))
				throw new Exception(SalesUtils.optStringOrEmpty(responseRequest));

			String responseData = responseRequest.toString();
			this.startTime = SalesUtils.getLongOrZero(responseRequest, "q_time");
			this.endTime = SalesUtils.getLongOrZero(responseRequest, "r_time");
			JSONObject jResponse = SalesUtils.optJsonObject(responseRequest);
			// The server's iddocto is kept in extra and written both to the job's EXTRA_WEB column
			// and to the document's iddocto_web.
			extra = SalesUtils.getStringOrEmpty(jResponse, "iddocto");
			ContentValues values;
			// A positive q_time marks the document TP even when r_time is missing and the full
			// update below is skipped.
			if (this.startTime > 0) {
				values = new ContentValues();
				values.put("transmitido_web", "TP");
				db.update("doctos", values, "iddocto" + "=?",
						new String[] { String.valueOf(doc.docId) });
			}
			if (this.startTime > 0 && this.endTime > 0) {
				db.beginTransaction();
				try {
					values = new ContentValues();
					values.put("q_time", Long.valueOf(this.startTime));
					values.put("r_time", Long.valueOf(this.endTime));
					values.put("chequed", Integer.valueOf(0));
					values.put("msg_status", Constants.MSG_SUCCESS);
					values.put("EXTRA_WEB", extra);
					db.update("jobs", values, "_id" + "= ?", new String[] { String.valueOf(this.jobId) });
					ContentValues serverValues = new ContentValues();
					serverValues.put("_rev_web", SalesUtils.getStringOrEmpty(jResponse, "_rev_web"));
					serverValues.put("iddocto_web", extra);
					serverValues.put("transmitido_web", "TC");
					serverValues.put("msg_transmitido_web", Constants.MSG_SUCCESS);
					// Clearing flag_sinc shows the document no longer waits for transmission,
					// alongside the TC status.
					serverValues.put("flag_sinc", "");
					db.update("doctos", serverValues, "iddocto" + "= ?", new String[] { keyValue });
					// Title ids are written back only for operations that generate titles, using
					// the codes gathered before the request.
					if (doc.operation.generatesTitulos() && jResponse.has("titulos")) {
						JSONArray titulosArr = jResponse.getJSONArray("titulos");
						for (int i = 0; i < titulosArr.length(); i++) {
							JSONObject titulo = titulosArr.getJSONObject(i);
							String codSinc = titulo.getString("cod_sinc");
							if (titulos.containsKey(codSinc)) {
								long idtitulo = titulo.getLong("idtitulo");
								if (idtitulo <= 0)
									continue;
								AppUtils.updateTituloWebId(db, (PaymentTitle)titulos.get(codSinc), idtitulo);
								if (titulo.has("baixas")) {
									JSONArray baixasArr = titulo.getJSONArray("baixas");
									for (int j = 0; j < baixasArr.length(); j++) {
										JSONObject baixaObj = baixasArr.getJSONObject(j);
										String baixaSinc = baixaObj.getString("cod_sinc");
										if (baixas.containsKey(baixaSinc)) {
											long idbaixa = baixaObj.getLong("idbaixa");
											if (idbaixa > 0)
												AppUtils.updateBaixaWebId(db, ((Settlement) baixas.get(baixaSinc)), idbaixa);
										}
									}
								}
							}
						}
					}
					// The message is cleared inside the same transaction, so it stays unchanged if
					// any earlier update fails.
					updateMessage(db, "");
					db.setTransactionSuccessful();
				} catch (Exception e) {
					throw new Exception(e);
				} finally {
					db.endTransaction();
				}
			}

		} catch (Exception e) {
			// Validation and server errors, and the rethrown transaction errors, are all recorded
			// on the job through resetProgress.
			resetProgress(db, describeError(e));
		} finally {
			updateProgress(db, false);
		}

	}

}
