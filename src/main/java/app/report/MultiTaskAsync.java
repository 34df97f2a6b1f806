/*
 * Background task with four jobs chosen by T, each with its own doInBackground and onPostExecute
 * pair. Mode 0 matches an incoming invoice's supplier and lines against local products, 1 inserts
 * one SMS row per company, 2 raises stored table sequences, and 3 or above drains a
 * JobIntentService's pending work. The stored context is cast to a different type in each mode
 * (HomeEntradaNFeFragment, HomeLstEnvioSMSActivity, Activity, JobIntentService), so the
 * constructor argument must have the type its mode uses. Execute parameters are cast the same way:
 * a SalesDocument2 array, a list of company ids, or an array of table names.
 */
package app.report;

import android.app.Activity;
import android.app.job.JobParameters;
import android.app.job.JobWorkItem;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.View;

import androidx.core.app.JobIntentService;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeEntradaNFeFragment;
import com.lannotro.vendas.drawer.HomeLstEnvioSMSActivity;

import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.DocumentItem;
import app.db.SalesDocument2;
import app.util.ConditionList;
import app.sync2.SalesUris;
import app.util.SqlBuilder;
import app.ui2.PdfShareUtils;
import app.work.JobEngine;
import app.work.QueuedWorkItem;
import app.work.WorkItem;

import java.util.ArrayList;
import java.util.List;

// One task class for several jobs, chosen by the mode passed to the constructor
public final class MultiTaskAsync extends AsyncTask
{
	public final int T;

	public final ContextWrapper context;

	public MultiTaskAsync(ContextWrapper f, int T)
	{
		super();

		this.T = T;
		this.context = f;
	}

	// Sets the next value of the table's sequence to one above its highest id
	public static void updateSequence (DatabaseHelper dbHelper, String tabela) throws Exception
	{
		String num;

		// Only these eight tables map to an id column; any other name throws before the database
		// is touched.
		switch(tabela)
		{
			case "cond_pagtos" :
				num = "idcondpagto";
				break;

			case "formas_cobrancas" :
				num = "idcobranca";
				break;

			case "movestoque" :
				num = "idmovest";
				break;

			case "empresas" :
				num = "idempresa";
				break;

			case "produtos" :
				num = "idmaterial";
				break;

			case "tabprecos" :
				num = "idtabpreco";
				break;

			case "tabprecos_itens" :
				num = "idtabprecoitem";
				break;

			case "imagens" :
				num = "idimg";
				break;

			default :
				throw new Exception("tabela não implementada");
		}

		Cursor cursor = null;

		// The id column is trimmed and cast to integer so that text ids compare as numbers: ids
		// '7' and ' 12 ' give 12, and prox_num becomes 13.
		String query = ConditionList.join("select max(cast(trim(", num, ") as integer)) from ", tabela);

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		cursor = db.rawQuery(query, null);

		if (cursor != null)
		{
			if (cursor.moveToFirst())
			{
				int proxNum = cursor.getInt(0);

				// When the maximum is not above zero, the sequences row is left unchanged.
				if (proxNum>0)
				{
					proxNum = proxNum + 1;

					ContentValues values = new ContentValues();
					values.put("prox_num", proxNum);

					db.update("sequencias", values, "nome_seq=?", new String[] { tabela });
				}
			}

			cursor.close();
		}
	}

	// Matches the invoice's supplier and products against the local database
	protected final Object doInBackground1 (Object[] voids)
	{
		SalesDocument2 nfeinfo = ((SalesDocument2[])voids)[0];

		final int preco_num = PdfShareUtils.blueColor;

		long idusuario = CompanyProfile.current().userId;

		try
		{
			DatabaseHelper mDb = DatabaseHelper.getInstance((HomeEntradaNFeFragment) context);

			// The supplier lookup uses nfeinfo.customer with the current profile; serverId stays 0
			// when no company matches.
			Company empresa = mDb.findEmpresaByCnpj(nfeinfo.customer, CompanyProfile.current().profileId, 0L);

			nfeinfo.serverId = empresa != null ? empresa.idEmpresa : 0L;
			// serverId and id are set before the loop because they become the first two query
			// arguments for every line.
			nfeinfo.id = idusuario;

			for (DocumentItem nfeproduto : (List<DocumentItem>) nfeinfo.lines)
			{
				long idproduto = 0;

				String codigo_forn = nfeproduto.description;

				SQLiteDatabase db = mDb.getWritableDatabase();

				String order = null;
				String limit = null;
				String query = "idusuario=? and idempresa=? and codigo_forn=?";

				String[] fields = new String[] { "idmaterial" };
				String[] args = new String[] { String.valueOf(nfeinfo.id), String.valueOf(nfeinfo.serverId), codigo_forn };

				// A product is linked when a produtos_forn row matches the user, the supplier and
				// the line's description as supplier code; only the first row's idmaterial is
				// read.
				Cursor cursor = db.query("produtos_forn", fields, query, args, null, null, order, limit);

				if (cursor.moveToFirst())
				{
					idproduto = cursor.getLong(0);
				}

				cursor.close();

				nfeproduto.materialId = idproduto;

				if (idproduto>0)
				{
					nfeproduto.material = mDb.loadProduto(idproduto);
				}
				else
				{
					// Without a link, the description is tried as the product reference.
					nfeproduto.material = mDb.getProdutoByReferencia(nfeproduto.description);
				}

				// When no product is found, materialId keeps the linked id (0 without a link) and
				// the price fields are not touched.
				if (nfeproduto.material != null)
				{
					nfeproduto.materialId = nfeproduto.material.productId;
					nfeproduto.taxValue = nfeproduto.material.salePrice;
					nfeproduto.unitCost = nfeproduto.material.costPrice;
					nfeproduto.profitPercent = nfeproduto.material.profitPercent;
					nfeproduto.observation = nfeproduto.material.saleType;
				}
			}
		}
		catch (Exception e)
		{
			// A failure is only printed; the document is still returned with whatever lines were
			// matched before it.
			e.printStackTrace();
		}

		return nfeinfo;
	}

	// HomeLstEnvioSMSActivity: queues an SMS for each selected company, or for all active ones
	protected final Object doInBackground2 (Object[] voids)
	{
		final List<Long> selectedItems = (List<Long>) voids[0];

		DatabaseHelper mDb = DatabaseHelper.getDefaultInstance();

		ArrayList<Company> filteredItems = new ArrayList<>();

		int preco_num = PdfShareUtils.blueColor;

		CompanyProfile f = CompanyProfile.current();

		HomeLstEnvioSMSActivity activity = (HomeLstEnvioSMSActivity) context;

		// An empty selection means every company whose ativo is not 'N'; ifnull makes a missing
		// value count as active.
		if (selectedItems.size()==0)
		{
			String s = SqlBuilder.concat("".concat(" select\n").concat("\te.idempresa\n").concat(" from\n"),
					"\tempresas e\n", " where\n", "  ifnull(e.ativo, '') <> 'N'\n", " order by e.nome");

			SQLiteDatabase db = mDb.getReadableDatabase();

			String[] selectionArgs = new String[0];

			Cursor c = db.rawQuery(s, selectionArgs);

			ArrayList<Company> items = new ArrayList<>();

			if (c != null)
			{
				if (c.moveToFirst())
				{
					do
					{
						items.add(mDb.getEmpresa(c.getLong(c.getColumnIndex("idempresa"))));
					}
					while (c.moveToNext());
				}

				c.close();
			}

			filteredItems.addAll(items);
		}
		else
		{
			for (Long item: selectedItems)
			{
				filteredItems.add(mDb.getEmpresa(item.longValue()));
			}
		}

		// The template falls back to the activity's default message when no registro is stored.
		String txt_msg_envio_sms = mDb.readRegistro("txt_msg_envio_sms", HomeLstEnvioSMSActivity.defaultSmsMessage);

		for (Company empresa : filteredItems)
		{
			long grupo_sms = activity.groupId;

			long idempresa = empresa.idEmpresa;

			String nome = empresa.name;

			String fone = empresa.phone;

			String msg = activity.replacePlaceholders(txt_msg_envio_sms, f, empresa);

			Context context = VMApp.currentApp.getApplicationContext();

			// Each row takes a fresh id from the sms sequence before it is inserted.
			int _id = DatabaseHelper.getInstance(context).nextSequence("sms", true);

			ContentValues values = new ContentValues();
			values.put("_id", _id);
			values.put("_idgruposms", grupo_sms);
			values.put("idusuario", 0L);
			values.put("nome", nome);
			values.put("fone", fone);
			values.put("mensagen", msg);
			// New rows start with status, dh_enviado and selecionado at 0, and are tied to the
			// company and to no title.
			values.put("status", 0);
			values.put("dh_enviado", 0L);
			values.put("selecionado", 0);
			values.put("idempresa", idempresa);
			values.put("idtitulo", 0L);

			context.getContentResolver().insert(SalesUris.smsUri, values);
		}

		return null;
	}

	// Updates the sequence of each given table; stops at the first failure and returns it
	protected final Object doInBackground3 (Object[] voids) {
		Exception e2 = null;

		try
		{
			// Tables are processed in order; a failure stops the loop and leaves the earlier
			// tables updated.
			for (String tabela : (String[])voids)
			{
				DatabaseHelper mDb = DatabaseHelper.getDefaultInstance();

				updateSequence(mDb, tabela);
			}
		}
		catch (Exception e)
		{
			e2 = e;
		}

		// Returns null when every table succeeds, otherwise the first exception, which
		// onPostExecute3 reads.
		return e2;
	}

	// Processes the service's queued work until none is left
	protected final Object doInBackground4 (Object[] voids)
	{
		while (true) {
			JobIntentService jobIntentService = (JobIntentService) context;

			JobEngine engine = jobIntentService.c;

			WorkItem workItem = null;

			// With a JobEngine, work is dequeued from its JobParameters under engine.lock; without
			// one, it is taken from the front of the service's own list under that list's lock.
			if (engine != null)
			{
				JobWorkItem jobWorkItem = null;

				synchronized (engine.lock)
				{
					JobParameters params = engine.params;

					if (params != null)
					{
						jobWorkItem = params.dequeueWork();
					}
				}

				if (jobWorkItem != null)
				{
					// The intent's extras get the service's class loader before the item is handed
					// on.
					jobWorkItem.getIntent().setExtrasClassLoader(engine.service.getClassLoader());

					workItem = new QueuedWorkItem(engine, jobWorkItem);
				}
			}
			else
			{
				ArrayList queue = jobIntentService.i;

				synchronized (queue)
				{
					if (jobIntentService.i.size() > 0)
					{
						workItem = (WorkItem) jobIntentService.i.remove(0);
					}
				}
			}

			// The loop ends at the first empty poll; an item queued after that is not picked up by
			// this run.
			if (workItem == null)
			{
				break;
			}

			((JobIntentService) context).b(workItem.getIntent());

			// Each item is completed only after b() has handled its intent.
			workItem.complete();
		}

		return null;
	}

	protected final void onPostExecute1(Object result)
	{
		HomeEntradaNFeFragment fragment = (HomeEntradaNFeFragment) context;

		fragment.infoLayout.setVisibility(View.GONE);

		SalesDocument2 info = (SalesDocument2) result;

		if (info != null)
		{
			// The info panel is shown only when the document has no lines.
			fragment.infoLayout.setVisibility(info.lines.size() == 0 ? View.VISIBLE : View.GONE);

			fragment.adapter.clear();
			fragment.adapter.addAll(info.lines);

			fragment.nfeInfo = info;

			// The form's invoice data is filled from the matched document: company id, NFE type,
			// key, series, number, values, date and payments.
			fragment.invoiceData.companyId = info.serverId;
			fragment.invoiceData.type = "NFE";
			fragment.invoiceData.nfeKey = info.code;
			fragment.invoiceData.series = info.notes;
			fragment.invoiceData.number = info.status;
			fragment.invoiceData.grossValue = info.discount;
			fragment.invoiceData.totalValue = info.grandTotal;
			fragment.invoiceData.date.setMillis(info.date.getTime());
			fragment.invoiceData.titles = fragment.nfeInfo.payments;
		}
	}

	// HomeLstEnvioSMSActivity
	protected final void onPostExecute2(Object result)
	{
	}

	protected final void onPostExecute3(Object result)
	{
		super.onPostExecute(result);
		Exception e = (Exception) result;

		Activity context = (Activity) this.context;

		// The success message appears only when no table failed and a context is set.
		if (context != null && e == null)
		{
			PdfShareUtils.showMessage(context, VMApp.currentApp.getString(R.string.processo_finalizado1));
		}
	}

	protected final void onPostExecute4(Object result)
	{
		((JobIntentService) context).c();
	}

	/**
	 * Finishing and cancelling both end by calling c() on the service.
	 */
	protected final void onCancelled1(Object result)
	{
		((JobIntentService) context).c();
	}

	protected final void onCancelled2(Object result)
	{
		super.onCancelled(result);
	}

	@Override
	public final Object doInBackground(Object[] voids)
	{
		switch(T)
		{
			case 0 :
				return doInBackground1(voids);
			case 1 :
				return doInBackground2(voids);
			case 2 :
				return doInBackground3(voids);
			default :
				return doInBackground4(voids);
		}
	}

	@Override
	public final void onPostExecute(Object result)
	{
		switch(T)
		{
			case 0 :
				onPostExecute1(result);
				break;
			case 1 :
				onPostExecute2(result);
				break;
			case 2 :
				onPostExecute3(result);
				break;
			default :
				onPostExecute4(result);
				break;
		}
	}

	@Override
	public void onCancelled(Object result)
	{
		// Only T 3 calls c() on cancel; every other value, including values above 3 that run the
		// work loop, goes to the base onCancelled.
		switch(T)
		{
			case 3 :
				onCancelled1(result);
				break;
			default :
				onCancelled2(result);
				break;
		}
	}
}
