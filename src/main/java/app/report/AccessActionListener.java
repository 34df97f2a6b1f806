/*
 * Handles a click on a dialog button for one site access record. Action 0 removes the record,
 * notifies observers of that record's content URI, and then signals report listeners with code 6.
 * If the record is web-linked, removal saves it with "EXC" and queues the returned id in a sync
 * job list; otherwise it is deleted locally. Any other action first sets webId to 0, then saves or
 * deletes in the same way and notifies the URI, with no report signal. Any exception is shown on
 * the activity as a message.
 */
package app.report;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstAcessosActivity;

import app.db.DatabaseHelper;
import app.db.EntitySync;
import app.db.ReportConfig;
import app.db.SiteAccess;
import app.sync2.SalesUris;
import app.ui2.PdfShareUtils;
import app.util.AppUtils;

public final class AccessActionListener implements DialogInterface.OnClickListener {
	public final Activity activity;
	public final SiteAccess acesso;
	/**
	 * Selects the branch in onClick: 0 runs the removal path, and any other value runs the default
	 * path.
	 */
	public final int action;

	/**
	 * Takes the access list screen but keeps it only as a plain Activity, which is used to show
	 * error messages.
	 */
	public AccessActionListener(SiteAccess acesso, HomeLstAcessosActivity activity, int action) {
		this.activity = activity;
		this.action = action;
		this.acesso = acesso;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		final Activity listActivity = this.activity;
		final SiteAccess accessRef = this.acesso;

		try {
			switch (action) {
				case 0: // access removal
					DatabaseHelper dbHelper = DatabaseHelper.getDefaultInstance();
					SQLiteDatabase db = dbHelper.getWritableDatabase();

					// A web-linked record is not deleted here: saveSiteAccess stores an "EXC"
					// entry, and its returned id goes into the job list before enqueueIfPending is
					// called.
					if (accessRef.isWebLinked()) {
						SyncJobList job = SyncJobList.createJobList();
						long jobId = EntitySync.saveSiteAccess(accessRef, "EXC");
						job.addId(jobId);
						job.enqueueIfPending();
					} else {
						db = DatabaseHelper.getDefaultInstance().getWritableDatabase();

						if (accessRef.isWebLinked()) {
							EntitySync.saveSiteAccess(accessRef, "EXC");
						} else {
							AppUtils.deleteAccess(accessRef, db);
						}
					}

					// The URI is acessosSiteUri with the record id appended as a path segment, so
					// observers registered on that record's URI see the change.
					ContentResolver contentResolver= VMApp.currentApp.getApplicationContext().getContentResolver();
					contentResolver.notifyChange(
							SalesUris.acessosSiteUri.buildUpon().appendPath(String.valueOf(accessRef.idAccess)).build(),
							null);

					// Only the removal path signals report listeners; the default path stops after
					// the URI notification.
					ReportConfig.getInstance().notifyListeners(6);
					break;

				default:
					dbHelper = DatabaseHelper.getDefaultInstance();
					db = dbHelper.getWritableDatabase();
					// webId is cleared before the web-link check below.
					accessRef.webId = 0;
					db = DatabaseHelper.getDefaultInstance().getWritableDatabase();

					if (accessRef.isWebLinked()) {
						EntitySync.saveSiteAccess(accessRef, "EXC");
					} else {
						AppUtils.deleteAccess(accessRef, db);
					}

					contentResolver = VMApp.currentApp.getApplicationContext().getContentResolver();
					contentResolver.notifyChange(
							SalesUris.acessosSiteUri.buildUpon().appendPath(String.valueOf(accessRef.idAccess)).build(),
							null);
					break;
			}
		} catch (Exception e) {
			// The exception message is shown as is, with no other recovery.
			PdfShareUtils.showMessage(listActivity, e.getMessage());
		}
	}
}
