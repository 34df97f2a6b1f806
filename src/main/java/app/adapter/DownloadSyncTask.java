/*
 * Downloads customers, products, product images, payment methods and payment terms and rewrites
 * the matching local SQLite tables on a background thread. doInBackground goes through the
 * SyncType keys present in state.map in a fixed order. It hands each SaleRecord, whose label holds
 * the source URL, to its update method and marks it "A" on success. On the first exception it
 * marks that record "E" and returns, so the remaining steps are skipped. The update methods report
 * "percent, message" pairs through publishProgress to the ProgressDialog created in onPreExecute.
 * onPostExecute copies each record's status into its UpdateStatus detail, refreshes the activity's
 * menu adapter and shows the outcome.
 */
package app.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lannotro.vendas.R;
import com.lannotro.vendas.download.AtualizacaoWSActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.Product3;
import app.engine.StringUtils;
import app.sql.SqlUtils;
import app.ui2.PdfShareUtils;
import app.util.AppUtils;

public final class DownloadSyncTask extends AsyncTask<Void, String, Exception> {
	/**
	 * Maps each requested SyncType to its SaleRecord; only keys present here are synced, but
	 * onPostExecute rewrites the detail of every entry.
	 */
	public final CacheHolder state;
	/**
	 * Same activity as the activity field; it is the ProgressDialog's context and is cast to
	 * Activity in onPostExecute to show the result message.
	 */
	public final Context ctx;
	public final AtualizacaoWSActivity activity;
	/**
	 * User id of the current CompanyProfile, captured once at construction and written into every
	 * idusuario column.
	 */
	public final long scope_id;
	/**
	 * Profile id captured at construction; bound as a double into the idperfil columns of empresas
	 * and imagens.
	 */
	public final long perfilId;
	/**
	 * Created in onPreExecute, so onProgressUpdate and onPostExecute rely on onPreExecute having
	 * run first.
	 */
	public ProgressDialog progressDialog;

	/**
	 * Both ids are read here on the calling thread, so a profile switch after construction is not
	 * seen by this task.
	 */
	public DownloadSyncTask(AtualizacaoWSActivity view, AtualizacaoWSActivity applicationContext, CacheHolder state) {
		super();
		this.activity = view;
		this.ctx = applicationContext;
		this.state = state;
		scope_id = CompanyProfile.current().userId;
		this.perfilId = PdfShareUtils.getCurrentPerfilId();
	}

	/**
	 * Builds the request from the activity's URL builder with the image id as idimgmat, then reads
	 * the whole response into memory in 16 KB chunks. The stream is closed even when a read fails,
	 * and the IOException propagates to updateImages, which logs it and skips that image.
	 */
	public final byte[] fetchImageBytes(long j) throws IOException {
		Uri.Builder appendQueryParameter = activity.getUrlBuilder().appendPath("getimg.php").appendQueryParameter("idimgmat", String.valueOf(j));
		URL url = new URL(appendQueryParameter.build().toString());
		InputStream in = url.openConnection().getInputStream();
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[16384];
			int bytesRead;
			while ((bytesRead = in.read(buf, 0, 16384)) != -1) {
				baos.write(buf, 0, bytesRead);
			}
			baos.flush();
			return baos.toByteArray();
		} finally {
			in.close();
		}

	}

	/**
	 * Marks the record failed and keeps the user message in note. It returns an exception carrying
	 * the same text, which doInBackground returns and onPostExecute displays.
	 */
	private static  Exception setFailure(SaleRecord holder, String msg) {
		holder.status = "E";
		holder.note = msg;
		return new Exception(holder.note);
	}

	/**
	 * Only the status changes; note keeps whatever it held before.
	 */
	private void setSuccess(SaleRecord holder) {
		holder.status = "A";
	}

	private String nullToEmpty(String value) {
		return AtualizacaoWSActivity.nullToEmpty(value);
	}

	/**
	 * Reads a JSON array straight from the URL in holder.label and calls deleteTableData on
	 * cond_pagtos. It then inserts one row per element outside any transaction opened here, so a
	 * failure part way leaves the rows inserted so far.
	 */
	public final void updatePaymentTerms(SaleRecord holder) throws IOException {
		publishProgress("1", "Baixando cond. de pagamentos...");
		ObjectMapper xxx = new ObjectMapper();
		JsonNode nodes = xxx.readTree(new URL(holder.label));
		publishProgress("1", "Atualizando cond. de pagamentos...");
		final String[] fields = {
		  "idcondpagto",
		  "ds_cond",
		  "idusuario",
		  "referencia"};
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(ctx);
		databaseHelper.deleteTableData("cond_pagtos");
		// The column list and the placeholder list are both derived from fields, so a new column
		// must be added to fields and bound at its position plus one.
		SQLiteStatement stm = databaseHelper.getWritableDatabase().compileStatement(SqlUtils.concat("insert into cond_pagtos( ", TextUtils.join(",", fields), ") values ( ", TextUtils.join(",", PdfShareUtils.makeQuestionMarks(fields.length)), ")"));
		for (Iterator<JsonNode> it = nodes.iterator(); it.hasNext(); ) {
			final JsonNode node = it.next();
			stm.clearBindings();
			// asInt(0) gives 0 for a non-numeric id; a missing field makes get return null, the
			// call throws, and the whole step is marked failed.
			stm.bindLong(1, node.get(fields[0]).asInt(0));
			StringBuilder str2 = new StringBuilder();

			String str_param = node.get(fields[1]).asText();

			// the server sends the text "null" for an empty description
			if (!str_param.equals("null")) {
				str2.append(str_param);
			}
			stm.bindString(2, str2.toString());
			stm.bindLong(3, scope_id);
			// referencia repeats the id as text: {"idcondpagto": 7, "ds_cond": "30 dias"} becomes
			// (7, "30 dias", scope_id, "7").
			stm.bindString(4, node.get(fields[0]).asText());
			stm.execute();
		}
		publishProgress("100", "Cond. de pagamentos atualizadas com sucesso.");
	}


	/**
	 * Downloads empresas.zip from holder.label into the cache directory and parses empresas.json
	 * from that same directory. When downloadFile returns false, an IOException is thrown after
	 * the 30% message but before the database is touched.
	 */
	public final void updateCompanies(SaleRecord holder) throws IOException {
		publishProgress("1", "Baixando clientes...");
		JsonNode nodes = null;
		String name = "empresas";
		boolean isDownloaded = PdfShareUtils.downloadFile(new File(PdfShareUtils.getCacheDirectory(),
		  name.concat(".zip")), holder.label);
		if (isDownloaded) {
			ObjectMapper mapper = new ObjectMapper();
			nodes = mapper.readTree(new File(PdfShareUtils.getCacheDirectory(),
			  name.concat(".json")));
		}
		publishProgress("30", "Atualizando clientes...");
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(this.ctx);
		if (nodes == null) {
			throw new IOException("Arquivo de clientes não baixado.");
		}
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		// This is the only update method that opens a transaction here. If any row throws,
		// endTransaction runs without setTransactionSuccessful, and the work done on db inside the
		// transaction is rolled back.
		db.beginTransaction();
		try {
		databaseHelper.deleteTableData(name);

		final String[] fields = {
		  "idempresa",
		  "nome",
		  "nome_fantasia",
		  "cnpj_cpf",
		  "inscricao_est",
		  "fone",
		  "fone2",
		  "fax",
		  "idendereco",
		  "cep",
		  "endereco",
		  "bairro",
		  "nro_endereco",
		  "complemento",
		  "idcidade",
		  "ds_cidade",
		  "iduf",
		  "idcontato_comprador",
		  "email_comprador",
		  "fone_comprador",
		  "contato_comprador",
		  "obs",
		  "obs_financeiras",
		  "dt_atualizacao",
		  "referencia",
		  "idperfil",
		  "nome_busca"};

		// Placeholders come from fields.length, 27 here, so each bind index below must equal the
		// column's position in fields plus one.
		SQLiteStatement stm = databaseHelper.getWritableDatabase().compileStatement(StringUtils.concat("insert into " + name + "( ", TextUtils.join(",", fields), ") values ( ") + TextUtils.join(",", PdfShareUtils.makeQuestionMarks(fields.length)) + ")");
		Log.i("ini", "inicial empresa");

		for (JsonNode item : nodes) {
			stm.clearBindings();
			stm.bindLong(1, item.get("idempresa").asInt(0));
			stm.bindString(2, nullToEmpty(item.get("nome").asText()));
			stm.bindString(3, nullToEmpty(item.get("nome_fantasia").asText()));
			// cnpj_cpf is bound with asText alone, so a JSON null arrives as the text "null".
			stm.bindString(4, item.get("cnpj_cpf").asText());
			stm.bindString(5, nullToEmpty(item.get("inscricao_est").asText()));
			stm.bindString(6, nullToEmpty(item.get("fone").asText()));
			stm.bindString(7, nullToEmpty(item.get("fone2").asText()));
			stm.bindString(8, nullToEmpty(item.get("fax").asText()));
			stm.bindLong(9, item.get("idendereco").asInt(0));
			stm.bindString(10, nullToEmpty(item.get("cep").asText()));
			stm.bindString(11, nullToEmpty(item.get("endereco").asText()));
			stm.bindString(12, nullToEmpty(item.get("bairro").asText()));
			stm.bindString(13, nullToEmpty(item.get("nro_endereco").asText()));
			stm.bindString(14, nullToEmpty(item.get("complemento").asText()));
			stm.bindLong(15, item.get("idcidade").asInt(0));
			stm.bindString(16, nullToEmpty(item.get("ds_cidade").asText()));
			stm.bindString(17, nullToEmpty(item.get("iduf").asText()));
			stm.bindLong(18, item.get("idcontato_comprador").asInt(0));
			stm.bindString(19, nullToEmpty(item.get("email_comprador").asText()));
			stm.bindString(20, nullToEmpty(item.get("fone_comprador").asText()));
			stm.bindString(21, nullToEmpty(item.get("contato_comprador").asText()));
			stm.bindString(22, nullToEmpty(item.get("obs").asText()));
			stm.bindString(23, nullToEmpty(item.get("obs_financeiras").asText()));
			// Stored as a double, defaulting to 0.0 when the value is not numeric.
			stm.bindDouble(24, item.get("dt_atualizacao").asDouble(0.0d));
			// referencia repeats idempresa as text.
			stm.bindString(25, nullToEmpty(item.get("idempresa").asText()));
			stm.bindDouble(26, (double) perfilId);
			// nome_busca holds nome passed through AppUtils.transliterate.
			stm.bindString(27, AppUtils.transliterate(nullToEmpty(item.get("nome").asText())));

			stm.execute();
		}
		db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

	}

	/**
	 * Same flow as updatePaymentTerms, against formas_cobrancas. The description goes through
	 * nullToEmpty rather than the explicit "null" test.
	 */
	public final void updatePaymentMethods(SaleRecord holder) throws IOException {
		publishProgress("1", "Baixando formas de cobrança...");

		ObjectMapper mapper = new ObjectMapper();
		JsonNode nodes =  mapper.readTree(new URL(holder.label));
		publishProgress("1", "Atualizando formas de cobrança...");

		final String[] fields = new String[]{
			"idcobranca",
			"ds_cob",
			"idusuario",
			"referencia"
		};


		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(this.ctx);
		databaseHelper.deleteTableData("formas_cobrancas");
		SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
		SQLiteStatement stm = sqLiteDatabase.compileStatement(SqlUtils.concat("insert into formas_cobrancas( ", TextUtils.join(",", fields), ") values ( ", TextUtils.join(",", PdfShareUtils.makeQuestionMarks(fields.length)), ")"));

		for (JsonNode node : nodes) {
				stm.clearBindings();
				stm.bindLong(1, node.get(fields[0]).asInt(0));
				stm.bindString(2, nullToEmpty(node.get(fields[1]).asText()));
				stm.bindLong(3, scope_id);
				stm.bindString(4, node.get(fields[0]).asText());
				stm.execute();
			}

		publishProgress("100", "Formas de cobrança atualizadas com sucesso.");
	}

	/**
	 * Same zip-then-JSON flow as updateCompanies, using produtos. A failed download throws before
	 * deleteTableData runs, which leaves the existing products in place. The inserts here run
	 * outside any transaction opened in this method.
	 */
	public final void updateProducts(SaleRecord holder) throws IOException {
		publishProgress(new String[]{"1", "Baixando produtos..."});
		JsonNode nodes = null;
		String name = "produtos";

		boolean isDownloaded = PdfShareUtils.downloadFile(new File(PdfShareUtils.getCacheDirectory(),
		name.concat(".zip")), holder.label);
		if (isDownloaded) {
			ObjectMapper mapper = new ObjectMapper();
			nodes = mapper.readTree(new File(PdfShareUtils.getCacheDirectory(),
				name.concat(".json")));
		}

		publishProgress(new String[]{"30", "Atualizando produtos..."});
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(this.ctx);
		if (nodes == null) {
			throw new IOException("Arquivo de produtos não baixado.");
		}
		databaseHelper.deleteTableData(name);
		databaseHelper.deleteTableData(name);

		final String[] fields = new String[]{
		  "idmaterial",
		  "idmaterialfilial",
		  "ds_mat",
		  "referencia",
		  "referencia_forn",
		  "codigo",
		  "preco_venda",
		  "idum",
		  "idmarca",
		  "ds_marca",
		  "dados_tec",
		  "estoque_real",
		  "dt_atualizacao",
		  "idusuario",
		  "ds_mat_busca"};

		SQLiteStatement stm = databaseHelper.getWritableDatabase().compileStatement(SqlUtils.concat(
		  "insert into " + name + "( ", TextUtils.join(",", fields), ") values ( ", TextUtils
			.join(",", PdfShareUtils.makeQuestionMarks(fields.length)), ")"));

		for (JsonNode node : nodes) {
				stm.clearBindings();
				stm.bindLong(1, node.get(fields[0]).asInt(0));
				stm.bindLong(2, node.get(fields[1]).asInt(0));
				// ds_mat and referencia are bound with asText alone, so a JSON null gives the text
				// "null".
				stm.bindString(3, node.get(fields[2]).asText());
				stm.bindString(4, node.get(fields[3]).asText());
				stm.bindString(5, nullToEmpty(node.get(fields[4]).asText()));
				// codigo is stored as an int; a non-numeric code becomes 0.
				stm.bindLong(6, node.get(fields[5]).asInt(0));
				stm.bindDouble(7, node.get(fields[6]).asDouble(0.0D));
				stm.bindString(8, nullToEmpty(node.get(fields[7]).asText()));
				stm.bindString(9, nullToEmpty(node.get(fields[8]).asText()));
				stm.bindString(10, nullToEmpty(node.get(fields[9]).asText()));
				stm.bindString(11, nullToEmpty(node.get(fields[10]).asText()));
				stm.bindDouble(12, node.get(fields[11]).asDouble(0.0D));
				stm.bindDouble(13, node.get(fields[12]).asDouble(0.0D));
				// Products carry only scope_id; no idperfil column is written here.
				stm.bindLong(14, scope_id);
				stm.bindString(15, AppUtils.transliterate(
				  nullToEmpty(node.get("ds_mat").asText())));
				stm.execute();
			}
		publishProgress(new String[]{"100", "Produtos atualizados com sucesso."});
	}

	/**
	 * Unlike the other steps, a failure on one image does not fail the step. Each element is
	 * handled in its own try, errors are appended to log.txt, and the loop moves on. An image is
	 * downloaded only when it has no local row or its server timestamp is newer than the local
	 * one.
	 */
	public final void updateImages(SaleRecord holder) throws IOException {
		publishProgress(new String[]{"1", "Baiando imagens..."});
		ObjectMapper mapper = new ObjectMapper();
		JsonNode nodes = mapper.readTree(new URL(holder.label));
		publishProgress(new String[]{"30", "Atualizando imagens..."});
		final String[] fields = new String[]{
		  "idimg",
		  "idimgmat",
		  "idmaterial",
		  "tipo",
		  "titulo",
		  "resumo",
		  "dt_atualizacao",
		  "referencia",
		  "idperfil",
		  "idusuario"};
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(this.ctx);
		SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
		// The insert, delete and update statements are compiled once and rebound for each image.
		SQLiteStatement stm = sqLiteDatabase.compileStatement(
		  SqlUtils.concat("insert into imagens ( ", TextUtils.join(",", fields),
			" ) values ( ", TextUtils.join(",",
		  PdfShareUtils.makeQuestionMarks(fields.length)), " )"));
		SQLiteStatement deleteStm =
		  sqLiteDatabase.compileStatement("delete from imagens where idimgmat = ?");
		SQLiteStatement updateStm =
		  sqLiteDatabase.compileStatement("update produtos set idimg_padrao = ? where idmaterial = ?");

		for (JsonNode node : nodes) {
				try {
					long imgId = node.get(fields[1]).asInt(0);
					double data_atualizacao = node.get(fields[6]).asDouble(0.0D);
					// Looks up the stored timestamp for this idimgmat; the cursor is closed before
					// the skip decision, so a continue never leaves it open.
					Cursor cur = sqLiteDatabase.query("imagens",
					  new String[]{"dt_atualizacao"}, "idimgmat=?", new String[]{
							  String.valueOf(imgId)}, null, null, null
					  , null);

					boolean imageUpToDate = false;

					if (cur.moveToFirst()) {
						double currentDtAtualizacao = cur.getDouble(cur.getColumnIndex("dt_atualizacao"));
						// Equal timestamps count as current: server 10.5 with local 10.5 is
						// skipped, while server 11.0 with local 10.5 is fetched again.
						imageUpToDate = data_atualizacao <= currentDtAtualizacao;
					}
					cur.close();

					// Se a imagem já está atualizada, continua para a próxima
					if (imageUpToDate) {
						continue;
					}

					long idmaterial = node.get(fields[2]).asInt(0);
					byte[] bmpData = fetchImageBytes(imgId);
					Bitmap bmp =
					  BitmapFactory.decodeByteArray(bmpData, 0, bmpData.length);
					// Decoding yields null for bytes that are not an image; turning that into an
					// IOException sends it down the same logging path.
					if (bmp == null) {
						throw new IOException("Imagem inválida: " + imgId);
					}
					// The old row is deleted after the download. If a later step throws, no row
					// is re-inserted, so the next run finds no local timestamp and fetches the
					// image again.
					deleteStm.clearBindings();
					deleteStm.bindLong(1, node.get("idimgmat").asInt(0));
					deleteStm.execute();
					stm.clearBindings();
					// The row gets a new local id from nextSequence; the server's idimgmat goes
					// into its own column and, as text, into referencia.
					long img_id = databaseHelper.nextSequence("imagens", true);
					stm.bindLong(1, img_id);
					stm.bindLong(2, imgId);
					stm.bindLong(3, idmaterial);
					stm.bindString(4, "P");
					stm.bindString(5, "");
					stm.bindString(6, "");
					stm.bindDouble(7, node.get(fields[6]).asDouble());
					stm.bindString(8, String.valueOf(imgId));
					stm.bindDouble(9, (double) perfilId);
					stm.bindDouble(10, (double) scope_id);
					// Points the product's default image at the new local id; the insert itself
					// only runs after the try block completes.
					updateStm.clearBindings();
					updateStm.bindLong(1, img_id);
					updateStm.bindLong(2, idmaterial);
					updateStm.execute();
					// The full image is written as JPEG at quality 90 under productPath, then a
					// 128x128 thumbnail under productMediaPath, both keyed by the new local id.
					File bmpFile1 = new File(Product3.productPath(img_id));
					FileOutputStream out = new FileOutputStream(bmpFile1);
					try {
						bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
						out.flush();
					} finally {
						out.close();
					}
					Bitmap qBmp = ThumbnailUtils.extractThumbnail(bmp, 128, 128);
					File qbmpFile = new File(Product3.productMediaPath(img_id));
					out = new FileOutputStream(qbmpFile);
					qBmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.flush();
					out.close();

				} catch (Exception e) {
					// Each failure is appended with a timestamp to log.txt in the shared
					// directory. If writing the log fails too, that error is only printed, and
					// continue skips the insert for this image.
					e.printStackTrace();
					String strError = Log.getStackTraceString(e);
					try {
						File arquivo = new File(PdfShareUtils.getSharedDir(), "log.txt");
						FileWriter fw = new FileWriter(arquivo, true);
						CharSequence dt = DateFormat.format("dd-MM-yyyy_HH-mm-ss", System.currentTimeMillis());
						fw.write(dt.toString() + " " + strError + "\n");
						fw.flush();
						fw.close();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					continue;
				}
				// a failing insert is not logged here; it aborts the whole image update
				stm.execute();
			}
		publishProgress(new String[]{"100", "Imagens atualizadas com sucesso."});
	}

	@Override
	@SuppressWarnings("unchecked")
	public final Exception doInBackground(Void... params) {
		SyncType current = SyncType.empresas;
		if (state.map.containsKey(current)) {
			SaleRecord holder = (SaleRecord) state.map.get(current);
			System.gc();
			try {
				updateCompanies(holder);
				setSuccess(holder);
			} catch (Exception e) {
				Log.d("error", e.toString());
				// The underlying exception is only logged; the returned message is fixed for each
				// step.
				return setFailure(holder, "Erro ao atualizar clientes.");
			}
		}
		current = SyncType.produtos;
		if (state.map.containsKey(current)) {
			SaleRecord holder = (SaleRecord) state.map.get(current);
			System.gc();
			try {
				updateProducts(holder);
				setSuccess(holder);
			} catch (Exception e) {
				Log.d("error", e.toString());
				return setFailure(holder, "Erro ao atualizar produtos.");
			}
		}
		current = SyncType.imgagens;
		if (state.map.containsKey(current)) {
			SaleRecord holder = (SaleRecord) state.map.get(current);
			System.gc();
			try {
				updateImages(holder);
				setSuccess(holder);
			} catch (Exception e) {
				Log.d("error", e.toString());
				return setFailure(holder, "Erro ao atualizar imgagens.");
			}
		}
		current = SyncType.fromasCobranca;
		if (state.map.containsKey(current)) {
			SaleRecord holder = (SaleRecord) state.map.get(current);
			System.gc();
			try {
				updatePaymentMethods(holder);
				setSuccess(holder);
			} catch (Exception e) {
				Log.d("error", e.toString());
				return setFailure(holder, "Erro ao atualizar formas de cobrança.");
			}
		}
		current = SyncType.condPagtos;
		if (state.map.containsKey(current)) {
			SaleRecord holder = (SaleRecord) state.map.get(current);
			System.gc();
			try {
				updatePaymentTerms(holder);
				setSuccess(holder);
			} catch (Exception e) {
				Log.d("error", e.toString());
				return setFailure(holder, "Erro ao atualizar formas de  cond. de pagamentos.");
			}
		}
		return null;
	}

	@Override
	public final void onPreExecute() {
		progressDialog = new ProgressDialog(ctx);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(activity.getString(R.string.favor_aguarde));
		progressDialog.show();
	}

	@Override
	public final void onProgressUpdate(String... result) {
		progressDialog.setProgress(Integer.parseInt(result[0]));
		progressDialog.setMessage(result[1]);
	}

	@Override
	@SuppressWarnings("unchecked")
	public final void onPostExecute(Exception ex) {
		if (null != ctx) {
			progressDialog.dismiss();
			Iterator<Map.Entry<SyncType, SaleRecord>> it = state.map.entrySet().iterator();

			while (it.hasNext()) {
				Map.Entry<SyncType, SaleRecord> entry = it.next();
				UpdateStatus detail = entry.getValue().detail;
				// Maps status to a display code: "A" gives 2, "E" gives 3, and anything else, such
				// as a step never reached, gives 1.
				byte i = entry.getValue().status.equals("A") ? (byte) 2 : entry.getValue().status.equals("E") ? (byte) 3 : (byte) 1;
				detail.progress = (int) i;
				// A successful record passes on whatever note it already had.
				detail.statusText = entry.getValue().note;
			}

			// Invalidating the adapter makes the list redraw with the new progress codes.
			activity.menuAdapter.notifyDataSetInvalidated();
			// A non-null ex carries the failing step's message from setFailure.
			if (ex != null) {

				PdfShareUtils.showMessage((Activity) ctx, ex.getMessage());
			} else {
				PdfShareUtils.showMessage((Activity) ctx, activity.getString(R.string.processo_finalizado));
			}

		}
	}
}
