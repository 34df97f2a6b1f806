/*
 * Handles a dialog about a company profile's user, by mode. Mode 0 clears that user's stored
 * signature and dismisses the dialog. Any other mode flips the user's active flag. It does this
 * through a queued sync job when the profile has attachments; otherwise it writes usuarios.ativo
 * directly, then clears the profile cache and notifies listeners with code 6.
 */
package app.report;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.EntitySync;
import app.db.ReportConfig;

public final class UserActivationDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final CompanyProfile company;

    public UserActivationDialogListener(CompanyProfile company, int mode) {
        this.mode = mode;
        this.company = company;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            default: {
                CompanyProfile company = this.company;
                if (company.hasAttachments()) {
                    SyncJobList jobList = SyncJobList.createJobList();
                    // The status sent is the opposite of the current one: INA for an active
                    // profile, ATI for an inactive one.
                    jobList.addId(EntitySync.saveRepresentative(company, company.isActive() ? "INA" : "ATI"));
                    jobList.enqueueIfPending();
                } else {
                    boolean active = !company.isActive();
                    SQLiteDatabase database = DatabaseHelper.getDefaultInstance().getWritableDatabase();
                    // endTransaction in finally rolls the update back unless
                    // setTransactionSuccessful was reached. The profile cache is cleared only
                    // after the write ends.
                    try {
                        database.beginTransaction();
                        ContentValues values = new ContentValues();
                        values.put("ativo", active ? "S" : "N");
                        database.update("usuarios", values, "idusuario=?", new String[]{String.valueOf(company.userId)});
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                    CompanyProfile.clearCache();
                    ReportConfig.getInstance().notifyListeners(6);
                }
            }
            break;
            case 0: {
                DatabaseHelper.getDefaultInstance().clearUserSignature(this.company.userId);
                dialog.dismiss();
            }
            break;
        }
    }
}
