/*
 * Carries out the action chosen when the listener was built; the button index passed to onClick is
 * ignored. Action 0 removes every job of the current salesperson and notifies listeners with event
 * 6. Action 1 recreates and clears the stock jobs. Action 3 deletes the user's "tx_importa" rows
 * and calls syncTxImporta with 0. Action 5 queues the user's "r_time" and "q_time" jobs for site
 * sync. Action 2 does nothing, and every other value dismisses the dialog.
 */
package app.sync;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.Job;
import app.db.ReportConfig;
import app.db.Salesperson;
import app.dialog.DialogHolder;
import app.report.SyncJobList;
import app.sync2.SalesUris;

import java.util.ArrayList;
import java.util.Iterator;

public final class DialogActionListener implements DialogInterface.OnClickListener {


	  public final int action;

	  public DialogActionListener(int action) {
		  this.action = action;
	}


	@Override
	public final void onClick(android.content.DialogInterface dialog, int withid) {

		switch (action) {
		case 0:
			  long idVendedor = Salesperson.getCurrentOrDefault().salespersonId;
			  SQLiteDatabase sqlitedatabase = DatabaseHelper.getDefaultInstance().getReadableDatabase();
			  String selectionArgs[] = new String[1];
			  selectionArgs[0] = String.valueOf(idVendedor);
			  // Only the "_id" column is read, ordered by "p1", and the jobs are loaded one by one
			  // from SyncJobList.
			  Cursor cursor = sqlitedatabase.query("jobs", new String[] {
			      "_id"
			    }, "idvendedor=?", selectionArgs, null, null, "p1", null);
			  ArrayList<Job> lista_jobs = new ArrayList<Job>();
			  if (cursor != null) {
			    if (cursor.moveToFirst())
			      do {
			        long jobId = cursor.getLong(cursor.getColumnIndex("_id"));
			        Job job = SyncJobList.findJob(jobId);
			        // Ids with no job behind them are skipped.
			        if (job != null)
			          lista_jobs.add(job);
			      } while (cursor.moveToNext());
			    cursor.close();
			  }
			  // Deletion waits until the cursor is closed, so removing jobs never changes rows the
			  // cursor is still walking.
			  Iterator iterator = lista_jobs.iterator();
			  do {
			    if (!iterator.hasNext())
			      break;
			    Job pendingJob = (Job)iterator.next();
			    SyncJobList.deleteJob(pendingJob.jobId);
			  } while (true);
			  // The notification is sent once, after all deletions, even when the list was empty.
			  ReportConfig.getInstance().notifyListeners(6);
			break;
		case 1:
			DialogHolder.createStockHolder();
			DialogHolder.clearStockJobs();
			break;
		case 2:
			break;
		case 3:
		    // Only this user's import rows are removed.
		    sqlitedatabase = DatabaseHelper.getDefaultInstance().getWritableDatabase();
		    sqlitedatabase.delete("tx_importa", "idusuario=?", new String[] {
		      String.valueOf(CompanyProfile.current().userId)
		    });
		    // The import sync is called with 0L right after the rows are cleared.
		    SalesUris.syncTxImporta(0L);
			break;
		case 4:
			dialog.dismiss();
			break;
		case 5:
		    long idUsuario = CompanyProfile.current().userId;
		    ArrayList lista_fila = new ArrayList();
		    // Ids from both "r_time" and "q_time" go into one list and are queued in a single
		    // call; an id returned by both queries appears twice.
		    lista_fila.addAll(SyncJobList.findJobIds(idUsuario, "r_time"));
		    lista_fila.addAll(SyncJobList.findJobIds(idUsuario, "q_time"));
		    SyncJobList.enqueueSiteSync(lista_fila);
			
			break;
		case 6:
			dialog.dismiss();
			break;
		case 7:
			dialog.dismiss();
			break;
		case 8:
			dialog.dismiss();
			break;
		case 9:
			dialog.dismiss();
			break;
		case 10:
			dialog.dismiss();
			break;
		case 11:
			dialog.dismiss();
			break;
		case 12:
			dialog.dismiss();
			break;
		case 13:
			dialog.dismiss();
			break;
		case 14:
			dialog.dismiss();
			break;
		case 15:
			dialog.dismiss();
			break;
		case 16:
			dialog.dismiss();
			break;
		case 17:
			dialog.dismiss();
			break;
		case 18:
			dialog.dismiss();
			break;
		case 19:
			dialog.dismiss();
			break;
		case 20:
			dialog.dismiss();
			break;
		case 21:
			dialog.dismiss();
			break;
		case 22:
			dialog.dismiss();
			break;
		case 23:
			dialog.dismiss();
			break;
		case 24:
			dialog.dismiss();
			break;
		case 25:
			dialog.dismiss();
			break;
		case 26:
			dialog.dismiss();
			break;
		case 27:
			dialog.dismiss();
			break;
		case 28:
			dialog.dismiss();
			break;
		default:
			dialog.dismiss();
			break;
		}

	}

}
