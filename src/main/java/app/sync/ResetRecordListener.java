/*
 * On confirmation, deletes the job with the given id and returns the local record it points to to
 * an untransmitted state. That record gets a web id of 0 and the BLANK constant in its revision,
 * transmission status, message, sync code and flag columns, with progress set back to 0. The table
 * is chosen by job.typ, and each type string matches at most one branch, so one row at most is
 * reset. When no job is found, nothing happens and no listeners are notified. An unknown type
 * deletes the job but resets no row.
 */
package app.sync;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseHelper;
import app.db.Job;
import app.db.ReportConfig;
import app.db.Salesperson;
import app.report.SyncJobList;
import app.ui2.Constants;

public final class ResetRecordListener implements android.content.DialogInterface.OnClickListener {

	public final long recordId;

	  public ResetRecordListener(long j) {
		this.recordId = j;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int which) {
	    SQLiteDatabase db;
	    ContentValues contentvalues;
	    Salesperson currentsalesperson;
	    long id = recordId;
	    Job job = SyncJobList.findJob(id);
	    if (job != null) {
		      // The job is deleted and listeners are notified before the local row is reset.
		      SyncJobList.deleteJob(id);
		      ReportConfig.getInstance().notifyListeners(ReportConfig.EVENT_ID_H);
		      db = DatabaseHelper.getDefaultInstance().getReadableDatabase();
		      // All three order types reset the same "pedidos" row, keyed by job.pageSize rather
		      // than keyValue. Only orders also clear nro_pedido_web. For example, an order with
		      // idpedido_web 57 reads 0 afterwards.
		      if (job.typ.equals("CAD_PEDIDO") || job.typ.equals("DEL_PEDIDO") || job.typ.equals("CANC_PEDIDO")) {
		        contentvalues = new ContentValues();
		        contentvalues.put("idpedido_web", Integer.valueOf(0));
		        contentvalues.put("_rev_web", Constants.BLANK);
		        contentvalues.put("nro_pedido_web", Constants.BLANK);
		        contentvalues.put("transmitido_web", Constants.BLANK);
		        contentvalues.put("msg_transmitido_web", Constants.BLANK);
		        contentvalues.put("cod_sinc", Constants.BLANK);
		        contentvalues.put("flag_sinc", Constants.BLANK);
		        currentsalesperson = Salesperson.currentSalesperson;
		        contentvalues.put("progresso", Integer.valueOf(0));
		        db.update("pedidos", contentvalues, "idpedido=?", new String[] {
		            String.valueOf(job.pageSize)
		        });
		      }
		      // Companies are reset in "empresas" by idempresa = job.keyValue, and their
		      // idempresa_web goes back to 0.
		      if (job.typ.equals("CAD_EMPRESA")) {
		        contentvalues = new ContentValues();
		        contentvalues.put("idempresa_web", Integer.valueOf(0));
		        contentvalues.put("_rev_web", Constants.BLANK);
		        contentvalues.put("transmitido_web", Constants.BLANK);
		        contentvalues.put("msg_transmitido_web", Constants.BLANK);
		        contentvalues.put("cod_sinc", Constants.BLANK);
		        contentvalues.put("flag_sinc", Constants.BLANK);
		        currentsalesperson = Salesperson.currentSalesperson;
		        contentvalues.put("progresso", Integer.valueOf(0));
		        db.update("empresas", contentvalues, "idempresa=?", new String[] {
		            String.valueOf(job.keyValue)
		        });
		      }
		      // Products live in "produtos", where the key column is idmaterial and the web id
		      // column is idmaterial_web.
		      if (job.typ.equals("CAD_PRODUTO")) {
		        contentvalues = new ContentValues();
		        contentvalues.put("idmaterial_web", Integer.valueOf(0));
		        contentvalues.put("_rev_web", Constants.BLANK);
		        contentvalues.put("transmitido_web", Constants.BLANK);
		        contentvalues.put("msg_transmitido_web", Constants.BLANK);
		        contentvalues.put("cod_sinc", Constants.BLANK);
		        contentvalues.put("flag_sinc", Constants.BLANK);
		        currentsalesperson = Salesperson.currentSalesperson;
		        contentvalues.put("progresso", Integer.valueOf(0));
		        db.update("produtos", contentvalues, "idmaterial=?", new String[] {
		            String.valueOf(job.keyValue)
		        });
		      }
		      // Billing methods are reset in "formas_cobrancas" by idcobranca = job.keyValue.
		      if (job.typ.equals("CAD_COBRANCA")) {
		        contentvalues = new ContentValues();
		        contentvalues.put("idcobranca_web", Integer.valueOf(0));
		        contentvalues.put("_rev_web", Constants.BLANK);
		        contentvalues.put("transmitido_web", Constants.BLANK);
		        contentvalues.put("msg_transmitido_web", Constants.BLANK);
		        contentvalues.put("cod_sinc", Constants.BLANK);
		        contentvalues.put("flag_sinc", Constants.BLANK);
		        currentsalesperson = Salesperson.currentSalesperson;
		        contentvalues.put("progresso", Integer.valueOf(0));
		        db.update("formas_cobrancas", contentvalues, "idcobranca=?", new String[] {
		            String.valueOf(job.keyValue)
		        });
		      }
		      // Payment terms are reset in "cond_pagtos" by idcondpagto = job.keyValue.
		      if (job.typ.equals("CAD_COND_PAGTO")) {
		        contentvalues = new ContentValues();
		        contentvalues.put("idcondpagto_web", Integer.valueOf(0));
		        contentvalues.put("_rev_web", Constants.BLANK);
		        contentvalues.put("transmitido_web", Constants.BLANK);
		        contentvalues.put("msg_transmitido_web", Constants.BLANK);
		        contentvalues.put("cod_sinc", Constants.BLANK);
		        contentvalues.put("flag_sinc", Constants.BLANK);
		        currentsalesperson = Salesperson.currentSalesperson;
		        contentvalues.put("progresso", Integer.valueOf(0));
		        db.update("cond_pagtos", contentvalues, "idcondpagto=?", new String[] {
		            String.valueOf(job.keyValue)
		        });
		      }
		      // Price tables are reset in "tabprecos" by idtabpreco = job.keyValue.
		      if (job.typ.equals("CAD_TAB_PRECO")) {
		        contentvalues = new ContentValues();
		        contentvalues.put("idtabpreco_web", Integer.valueOf(0));
		        contentvalues.put("_rev_web", Constants.BLANK);
		        contentvalues.put("transmitido_web", Constants.BLANK);
		        contentvalues.put("msg_transmitido_web", Constants.BLANK);
		        contentvalues.put("cod_sinc", Constants.BLANK);
		        contentvalues.put("flag_sinc", Constants.BLANK);
		        currentsalesperson = Salesperson.currentSalesperson;
		        contentvalues.put("progresso", Integer.valueOf(0));
		        db.update("tabprecos", contentvalues, "idtabpreco=?", new String[] {
		            String.valueOf(job.keyValue)
		        });
		      }
		      // Brands are reset in "marcas" by idmarca = job.keyValue.
		      if (job.typ.equals("CAD_MARCA")) {
		        contentvalues = new ContentValues();
		        contentvalues.put("idmarca_web", Integer.valueOf(0));
		        contentvalues.put("_rev_web", Constants.BLANK);
		        contentvalues.put("transmitido_web", Constants.BLANK);
		        contentvalues.put("msg_transmitido_web", Constants.BLANK);
		        contentvalues.put("cod_sinc", Constants.BLANK);
		        contentvalues.put("flag_sinc", Constants.BLANK);
		        currentsalesperson = Salesperson.currentSalesperson;
		        contentvalues.put("progresso", Integer.valueOf(0));
		        db.update("marcas", contentvalues, "idmarca=?", new String[] {
		            String.valueOf(job.keyValue)
		        });
		      }
		      // Sellers are matched by idvendedor, but the column set to 0 is "id" rather than a
		      // *_web column as in the other tables.
		      if (job.typ.equals("CAD_VENDEDOR")) {
		        contentvalues = new ContentValues();
		        currentsalesperson = Salesperson.currentSalesperson;
		        contentvalues.put("id", Integer.valueOf(0));
		        contentvalues.put("_rev_web", Constants.BLANK);
		        contentvalues.put("transmitido_web", Constants.BLANK);
		        contentvalues.put("msg_transmitido_web", Constants.BLANK);
		        contentvalues.put("cod_sinc", Constants.BLANK);
		        contentvalues.put("flag_sinc", Constants.BLANK);
		        contentvalues.put("progresso", Integer.valueOf(0));
		        db.update("vendedores", contentvalues, "idvendedor=?", new String[] {
		            String.valueOf(job.keyValue)
		        });
		      }
		      // Images are reset in "imagens" by idimg = job.keyValue, clearing idimg_web.
		      if (job.typ.equals("CAD_IMAGENS")) {
		        contentvalues = new ContentValues();
		        contentvalues.put("idimg_web", Integer.valueOf(0));
		        contentvalues.put("_rev_web", Constants.BLANK);
		        contentvalues.put("transmitido_web", Constants.BLANK);
		        contentvalues.put("msg_transmitido_web", Constants.BLANK);
		        contentvalues.put("cod_sinc", Constants.BLANK);
		        contentvalues.put("flag_sinc", Constants.BLANK);
		        currentsalesperson = Salesperson.currentSalesperson;
		        contentvalues.put("progresso", Integer.valueOf(0));
		        db.update("imagens", contentvalues, "idimg=?", new String[] {
		            String.valueOf(job.keyValue)
		        });
		      }
		      // Portfolios are reset in "carteiras" by idcarteira = job.keyValue.
		      if (job.typ.equals("CAD_CARTEIRA")) {
		        contentvalues = new ContentValues();
		        contentvalues.put("idcarteira_web", Integer.valueOf(0));
		        contentvalues.put("_rev_web", Constants.BLANK);
		        contentvalues.put("transmitido_web", Constants.BLANK);
		        contentvalues.put("msg_transmitido_web", Constants.BLANK);
		        contentvalues.put("cod_sinc", Constants.BLANK);
		        contentvalues.put("flag_sinc", Constants.BLANK);
		        currentsalesperson = Salesperson.currentSalesperson;
		        contentvalues.put("progresso", Integer.valueOf(0));
		        db.update("carteiras", contentvalues, "idcarteira=?", new String[] {
		            String.valueOf(job.keyValue)
		        });
		      }
		      // Site accesses are reset in "acessos_site" by idacesso = job.keyValue. Setting
		      // idacesso_web to 0 unlinks the row from its server access.
		      if (job.typ.equals("CAD_ACESSO_SITE")) {
		        contentvalues = new ContentValues();
		        contentvalues.put("idacesso_web", Integer.valueOf(0));
		        contentvalues.put("_rev_web", Constants.BLANK);
		        contentvalues.put("transmitido_web", Constants.BLANK);
		        contentvalues.put("msg_transmitido_web", Constants.BLANK);
		        contentvalues.put("cod_sinc", Constants.BLANK);
		        contentvalues.put("flag_sinc", Constants.BLANK);
		        currentsalesperson = Salesperson.currentSalesperson;
		        contentvalues.put("progresso", Integer.valueOf(0));
		        db.update("acessos_site", contentvalues, "idacesso=?", new String[] {
		            String.valueOf(job.keyValue)
		          });
		      }
	    }
	  }
}
