/*
 * Handles a dialog button for one payment method: kind 0 toggles its active state, and any other
 * kind deletes it. Both paths end by notifying the method's content URI and ReportConfig listeners
 * with 6, so views bound to either can refresh. The which-button argument is ignored.
 */
package app.report;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.EntitySync;
import app.db.PaymentMethod;
import app.db.ReportConfig;
import app.sync2.SalesUris;

import com.lannotro.vendas.VMApp;

public final class FormaCobrancaDialogClickListener implements DialogInterface.OnClickListener {

    public final int kind;

    public final PaymentMethod forma;

    public FormaCobrancaDialogClickListener(PaymentMethod forma, int kind) {
        this.kind = kind;
        this.forma = forma;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        PaymentMethod forma = this.forma;
        switch (this.kind) {
            case 0:
                String status;
                CompanyProfile company = CompanyProfile.current();
                // When hasAttachments() is true, the change goes out as a sync job instead of a
                // local update, with the opposite of the current state: "INA" for an enabled
                // method and "ATI" for a disabled one.
                if (company.hasAttachments()) {
                    SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getWritableDatabase();
                    if (forma.isEnabled())
                        status = "INA";
                    else
                        status = "ATI";
                    SyncJobList jobs = SyncJobList.createJobList();
                    long jobId = EntitySync.sendBillingMethod(db, forma, status);
                    jobs.addId(jobId);
                    // The job id is collected in a fresh SyncJobList, which is then handed to
                    // enqueueIfPending.
                    jobs.enqueueIfPending();

                } else {
                    long formaId = forma.paymentId;
                    // Otherwise the flag flips locally: an enabled method is written with ativo
                    // "N" and a disabled one with "S".
                    boolean escolhido = !forma.isEnabled();

                    ContentValues values;
                    SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getWritableDatabase();
                    try {
                        db.beginTransaction();
                        values = new ContentValues();
                        values.put("ativo", escolhido ? "S" : "N");
                        db.update("formas_cobrancas", values, "idcobranca=?", new String[]{String.valueOf(formaId)});
                        db.setTransactionSuccessful();

                    } finally {
                        // endTransaction in finally commits only if setTransactionSuccessful was
                        // reached, and rolls back otherwise.
                        db.endTransaction();
                    }
                }

                Context ctx = VMApp.currentApp.getApplicationContext();
                ContentResolver resolver = ctx.getContentResolver();
                long formaId = forma.paymentId;
                // The URI is formasCobrancasUri with the id as its last path segment, so id 42
                // gives a URI ending in /42.
                resolver.notifyChange(SalesUris.formasCobrancasUri.buildUpon().appendPath(String.valueOf(formaId)).build(), null);
                ReportConfig.getInstance().notifyListeners(6);
                break;
            default:
                long formaId2 = forma.paymentId;
                SQLiteDatabase database = DatabaseHelper.getDefaultInstance().getWritableDatabase();
                try {
                    database.beginTransaction();
                    database.delete("formas_cobrancas", "idcobranca = ?", new String[]{String.valueOf(formaId2)});
                    // Pending CAD_COBRANCA jobs whose EXTRA is this id are removed in the same
                    // transaction as the row, so no queued sync for the deleted method is left.
                    database.delete("jobs", "typ=? and EXTRA=?", new String[]{"CAD_COBRANCA", String.valueOf(formaId2)});
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                long formaId3 = forma.paymentId;
                ContentResolver resolver2 = VMApp.currentApp.getApplicationContext().getContentResolver();
                resolver2.notifyChange(SalesUris.formasCobrancasUri.buildUpon().appendPath(String.valueOf(formaId3)).build(), null);
                ReportConfig.getInstance().notifyListeners(6);
                break;
        }

    }
}
