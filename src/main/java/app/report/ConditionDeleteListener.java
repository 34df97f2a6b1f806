/*
 * Handles the confirm button of a payment-condition dialog, with the action chosen by mode. Mode 0
 * flips the condition between active and inactive, and any other mode deletes it. Both paths end
 * the same way: they notify observers of the condition's content URI and call ReportConfig
 * listeners with code 6, so open lists reload.
 */
package app.report;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.lannotro.vendas.VMApp;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.EntitySync;
import app.db.PaymentTerms;
import app.db.ReportConfig;
import app.sync2.SalesUris;

public final class ConditionDeleteListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final PaymentTerms condition;

    public ConditionDeleteListener(PaymentTerms src, int tabIndex) {
        mode = tabIndex;
        condition = src;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // The default branch comes first but returns at its end, so it never runs into case 0.
        switch (mode) {
            default:
                PaymentTerms template = condition;
                SQLiteDatabase database = DatabaseHelper.getDefaultInstance().getWritableDatabase();
                // Both deletes share one transaction. If either throws, endTransaction in the
                // finally block rolls back, because setTransactionSuccessful was never reached.
                try {
                    database.beginTransaction();
                    database.delete("cond_pagtos", "idcondpagto=?",
                        new String[]{String.valueOf(template.id)});
                    // Also drops queued CAD_COND_PAGTO jobs whose EXTRA holds this id, so no
                    // pending job points at the deleted row.
                    database.delete("jobs", "typ=? and EXTRA=?",
                        new String[]{"CAD_COND_PAGTO", String.valueOf(template.id)});
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }

                // The notified URI is condPagtosUri with the id added as a path segment; for id 5
                // it ends in /5.
                Uri.Builder builder = SalesUris.condPagtosUri.buildUpon();
                String uri = String.valueOf(template.id);
                builder.appendPath(uri);
                VMApp.currentApp.getApplicationContext().getContentResolver()
                    .notifyChange(builder.build(), null);

                // Passes the same code 6 as the toggle branch, so both actions wake the same
                // listeners.
                ReportConfig.getInstance().notifyListeners(6);
                return;
            case 0:
                template = condition;
                // When the company has attachments, the change goes through EntitySync and its job
                // is queued, and the local row is not written here. An active condition sends
                // "INA" and an inactive one sends "ATI".
                if (CompanyProfile.current().hasAttachments()) {
                    SyncJobList jobs = SyncJobList.createJobList();
                    jobs.addId(EntitySync.sendPaymentTerms(
                        DatabaseHelper.getDefaultInstance().getWritableDatabase(), template,
                        template.isActive() ? "INA" : "ATI"));
                    jobs.enqueueIfPending();
                } else {
                    long templateId = template.id;
                    // Holds the new state, the inverse of the current one. An active condition is
                    // stored as "N", an inactive one as "S".
                    boolean active = !template.isActive();
                    DatabaseHelper dbHelper = DatabaseHelper.getDefaultInstance();
                    database = dbHelper.getWritableDatabase();

                    try {
                        database.beginTransaction();
                        ContentValues values = new ContentValues();
                        String value = active ? "S" : "N";
                        values.put("ativo", value);
                        String[] args = new String[]{String.valueOf(templateId)};
                        database.update("cond_pagtos", values, "idcondpagto=?", args);
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                }

                // This runs after either sub-branch, so observers are told about the change even
                // when only a sync job was queued.
                builder = SalesUris.condPagtosUri.buildUpon();
                uri = String.valueOf(template.id);
                builder.appendPath(uri);
                VMApp.currentApp.getApplicationContext().getContentResolver()
                    .notifyChange(builder.build(), null);
                ReportConfig.getInstance().notifyListeners(6);
        }

    }
}
