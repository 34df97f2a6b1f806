/*
 * Builds the birthday list for the current profile in the background and shows it on the activity.
 * Each birth date and both range bounds are reduced to one month-day number, so a plain integer
 * comparison decides whether a company falls in the chosen period, including periods that cross
 * New Year. The matching companies are sorted and handed to onPostExecute, which replaces the
 * adapter contents.
 */
package app.report;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import app.concurrent.ResultTask;
import app.db.DatabaseHelper;
import app.ui2.BirthdayDate;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstAniversariosActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BirthdayListTask extends ResultTask {
    public final HomeLstAniversariosActivity activity;

    /**
     * Bounds of the period to list. Both must be set before the task runs, because doInBackground
     * formats them without a null check.
     */
    public DateValue startDate;
    public DateValue endDate;

    /** Turns a yyyy-MM-dd date into an MMdd number; returns 1 when the date can't be parsed. */
    public static int dateToMonthDay(String date) {
        try {
            int monthIndex = 1;
            // Only the part before any T is used, so a timestamp reduces to its date before the
            // month and day fields are taken from indexes 1 and 2.
            String[] parts = PdfShareUtils.padRight(10, date.split("T")[0]).split("-");
            return Integer.parseInt(PdfShareUtils.padWithChar('0', 2, PdfShareUtils.truncate(2, parts[monthIndex])) + PdfShareUtils.padWithChar('0', 2, PdfShareUtils.truncate(2, parts[2])));
        } catch (Exception e) {
            e.printStackTrace();
            // Returning 1 keeps an unparsable date below every real key, since the smallest valid
            // MMdd value is 101 for January 1.
            return 1;
        }
    }

    public BirthdayListTask(HomeLstAniversariosActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object doInBackground() {
        // Keys compare as plain numbers; when startKey exceeds endKey the range wraps past the end
        // of the year, so a range from 1220 to 110 covers late December and early January.
        int startKey = dateToMonthDay(this.startDate.formatPattern("yyyy-MM-dd"));
        int endKey = dateToMonthDay(this.endDate.formatPattern("yyyy-MM-dd"));

        DatabaseHelper dbHelper = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();

        List<SelectionHolder> result = new ArrayList<>();

        // Only companies of the current profile whose dt_aniv holds at least ten characters,
        // enough for a full yyyy-MM-dd date, are read.
        Cursor cursor = sqLiteDatabase.rawQuery("select * from empresas where idperfil = ? and  length(dt_aniv) >= 10", new String[]{String.valueOf(PdfShareUtils.getCurrentPerfilId())});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String birthDateText = cursor.getString(cursor.getColumnIndex("dt_aniv"));
                    int idColumn = cursor.getColumnIndex("idempresa");
                    SelectionHolder entry = new SelectionHolder();
                    entry.item = null;
                    entry.position = 0;
                    entry.label = "";
                    // position stores the month-day key, for example 307 for a March 7 birth date.
                    int pos = entry.position = dateToMonthDay(birthDateText);
                    // In the wrapping case pos <= endKey would also accept the failure value 1, so
                    // it is excluded explicitly. In the plain case a start key of 101 or more
                    // already rejects it.
                    boolean inRange = startKey <= endKey
                            ? (pos >= startKey && pos <= endKey)
                            : (pos != 1 && (pos >= startKey || pos <= endKey));
                    if (inRange) {
                        // For a match the full company record is loaded by id, and the label is
                        // formatted from that record's birthDate rather than from the dt_aniv
                        // column.
                        entry.item = dbHelper.getEmpresa(cursor.getLong(idColumn));
                        String label = BirthdayDate.parseDate(entry.item.birthDate).formatDayMonth();
                        entry.label = label;
                        result.add(entry);
                    }
                } while (cursor.moveToNext());
            }
            // Sorting happens after the loop, so the list order does not depend on the order in
            // which the query returns rows.
            Collections.sort(result, new androidx.coordinatorlayout.widget.ListComparator(4));
            cursor.close();
        }

        return result;
    }

    @Override
    public final void onPostExecute(Object data) {
        List<SelectionHolder> result = (List<SelectionHolder>) data;
        HomeLstAniversariosActivity activity = this.activity;
        activity.adapter.clear();
        activity.adapter.addAll(result);
        activity.adapter.notifyDataSetChanged();
        // The empty-state text is visible exactly when the adapter ends up with no rows.
        activity.findViewById(R.id.txt_sem_dados).setVisibility(activity.adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onResult(Object data) {
        Integer progress = (Integer) data;
    }
}
