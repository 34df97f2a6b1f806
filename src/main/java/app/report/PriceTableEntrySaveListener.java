/*
 * Builds a new price table from the code, name and percent fields when the dialog is confirmed,
 * and rejects it if the current user already has a table with that code. The percent is made
 * positive and the type 'A' for operationType 0. For 1 it is negated and the type is 'D'; any
 * other value is also negated but keeps type 'P'. The table is queued as a sync job when the
 * company profile has attachments, and saved directly otherwise. Both paths then call
 * SalesUris.syncTabPrecos with the table id.
 */
package app.report;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.lannotro.vendas.R;
import com.lannotro.vendas.drawer.HomeLstTabPrecosActivity;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.EntitySync;
import app.db.PriceTable;
import app.sync2.SalesUris;
import app.ui2.PdfShareUtils;
import app.util.SqlBuilder;

public final class PriceTableEntrySaveListener implements DialogInterface.OnClickListener {
    public final int operationType;

    public final EditText priceField;
    public final EditText codeField;
    public final EditText nameField;
    public final HomeLstTabPrecosActivity activity;

    public PriceTableEntrySaveListener(HomeLstTabPrecosActivity activity, EditText priceField, int operationType, EditText codeField, EditText nameField) {
        this.activity = activity;
        this.priceField = priceField;
        this.operationType = operationType;
        this.codeField = codeField;
        this.nameField = nameField;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PriceTable table;
        int sign;
        long current = CompanyProfile.current().userId;

        double percent = SqlBuilder.getDouble(priceField);
        // For example, a field value of 10 gives 10.0 for operationType 0 and -10.0 for any other
        // value.
        sign = this.operationType == 0 ? 1 : -1;
        table = new PriceTable();
        table.reference = codeField.getText().toString();
        table.tableName = nameField.getText().toString();
        char typeCode = 'P';
        table.percentAdjust = sign * percent;
        table.serverId = current;

        // Case 1 is the last case, so it needs no break; values other than 0 and 1 keep the 'P'
        // set above.
        switch (this.operationType) {
            case 0: {
                typeCode = 'A';
                break;
            }
            case 1: {
                typeCode = 'D';
            }
        }

        char typeChar = typeCode;
        table.tableType = String.valueOf(typeChar);
        DatabaseHelper sqCache = DatabaseHelper.getDefaultInstance();
        int i = 1;
        String reference = table.reference;
        String[] sqlArgs = {reference};
        int count = 0;
        SQLiteDatabase db = sqCache.getReadableDatabase();
        // Counts this user's tables with the same reference; the reference is bound as a
        // parameter, while the user id is appended to the SQL text.
        Cursor cursor = db.rawQuery("SELECT  count(idtabpreco) FROM tabprecos where referencia=? and idusuario = " +current, sqlArgs);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
            // A duplicate shows a message with the code and closes the dialog without saving. If
            // the cursor is null, the check is skipped and saving goes ahead.
            if (count > 0) {
                Context context = activity;
                String str = context.getString(R.string.o_codigo_ja_existe);
                Object[] args = new Object[1];
                reference = table.reference;
                args[0] = reference;
                String code = String.format(str, args);
                PdfShareUtils.showMessage(activity, code);
                dialog.dismiss();
                return;
            }
        }

        long idTab = table.tableId;
        // i is 1 when tableId is 0 and 0 otherwise; it chooses "CAD" or "UPD" for the sync record.
        if (idTab != 0) i = 0;

        if (CompanyProfile.current().hasAttachments()) {
            SyncJobList syncJobList = SyncJobList.createJobList();
            String type = (i != 0) ? "CAD" : "UPD";
            syncJobList.addId(EntitySync.savePriceTable(table, type));
            syncJobList.enqueueIfPending();
        } else {
            sqCache.savePriceTable(table);
        }

        // The id is read again after saving, so syncTabPrecos receives any id assigned while
        // saving.
        idTab = table.tableId;
        SalesUris.syncTabPrecos(idTab);
        dialog.dismiss();
    }
}
