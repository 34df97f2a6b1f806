/*
 * Handles a confirmation dialog's button press for one brand: action 0 flips the brand's active
 * state and any other action deletes it. The toggle goes through a sync job when the company
 * profile reports attachments, and otherwise writes the ativo column directly. Deletion is always
 * local. Both paths then notify the brand's content URI and call the report listeners with code 6,
 * and the dialog and pressed button index are ignored.
 */
package app.report;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import com.lannotro.vendas.VMApp;

import app.db.Brand;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.EntitySync;
import app.db.ReportConfig;
import app.sync2.SalesUris;

public final class BrandActionListener implements DialogInterface.OnClickListener {
    /**
     * Fixed at construction: 0 toggles activity, and every other value deletes the brand.
     */
    public final int action;
    public final Brand brand;

    public BrandActionListener(Brand brand, int action) {
        this.action = action;
        this.brand = brand;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Brand brand = this.brand;

        switch (this.action) {
            case 0:
                // With attachments the row is not written here; EntitySync.saveBrand returns a job
                // id that is added to a fresh list, and enqueueIfPending is called on it.
                if (CompanyProfile.current().hasAttachments()) {
                    SyncJobList jobList = SyncJobList.createJobList();
                    // INA is passed when the brand is currently active and ATI when it is
                    // inactive, mirroring the flip done in the local branch.
                    jobList.addId(EntitySync.saveBrand(DatabaseHelper.getDefaultInstance()
                            .getWritableDatabase(), brand, brand.isActive() ? "INA" : "ATI"));
                    jobList.enqueueIfPending();

                } else {
                    // The stored flag is the inverse of the current one, so an active brand is
                    // written as N and an inactive one as S; the in-memory Brand object itself is
                    // not changed.
                    boolean active = !brand.isActive();
                    SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getWritableDatabase();

                    try {
                        // endTransaction in the finally block commits only if
                        // setTransactionSuccessful was reached, so an exception during the update
                        // leaves the row as it was.
                        db.beginTransaction();
                        ContentValues values = new ContentValues();
                        values.put("ativo", active ? "S" : "N");
                        db.update("marcas", values, "idmarca=?", new String[]{String.valueOf(brand.idBrand)});
                        db.setTransactionSuccessful();

                    } finally {
                        db.endTransaction();
                    }
                }

                // Observers of marcas/<idBrand> are notified in both branches, whichever way the
                // change was made.
                VMApp.currentApp.getApplicationContext().getContentResolver()
                        .notifyChange(SalesUris.marcasUri.buildUpon().appendPath(String.valueOf(brand.idBrand)).build(), null);
                ReportConfig.getInstance().notifyListeners(6);
                break;

            default:
                SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getWritableDatabase();

                try {
                    db.beginTransaction();
                    // The brand row and any queued CAD_MARCA job whose EXTRA holds the same id are
                    // removed in one transaction, so either both deletes commit or neither does.
                    db.delete("marcas", "idmarca = ?", new String[]{String.valueOf(brand.idBrand)});
                    db.delete("jobs", "typ=? and EXTRA=?",
                            new String[]{"CAD_MARCA", String.valueOf(brand.idBrand)});
                    db.setTransactionSuccessful();

                } finally {
                    db.endTransaction();
                }

                VMApp.currentApp.getApplicationContext().getContentResolver()
                        .notifyChange(SalesUris.marcasUri.buildUpon().appendPath(String.valueOf(brand.idBrand)).build(), null);
                ReportConfig.getInstance().notifyListeners(6);
        }
    }
}
