package androidx.appcompat.widget;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.db.CompanyProfile;
import app.db.Counters;
import app.db.DatabaseHelper;
import app.db.PaymentTitle;
import app.ui2.DateValue;

/*
 * Builds the titles of a fixed due series (vencim_fixos) from its template in c, for the year in b;
 * a is set when the year lies ahead, so the series starts in January. DateValue kind 3 holds one.
 */
public final class FixedDueSeries {
    public boolean a;
    public int b;
    public Object c;

    /** A title carrying the template's company, account, payment form, category and type. */
    public static PaymentTitle d(Counters template) {
        PaymentTitle title = new PaymentTitle();
        title.userId = CompanyProfile.current().userId;
        title.companyId = template.countA;
        title.accountId = template.countB;
        title.chargeId = template.countC;
        title.categoryId = template.countE;
        title.type = template.text;
        title.description = template.title;
        title.fixedId = (int) template.id;
        return title;
    }

    /**
     * Titles every given number of months through the year, on the template's due day (clamped to
     * short months). A year ahead starts at its first month in step with the template's month. A
     * series not saved yet runs on through the year that it is saved as generated to (its level).
     */
    public final ArrayList e(Counters template, int months, int year) {
        Calendar reference = template.listB.toCalendar();
        int referenceDay = reference.get(Calendar.DAY_OF_MONTH);
        int month = this.a ? reference.get(Calendar.MONTH) % months : reference.get(Calendar.MONTH);
        ArrayList result = new ArrayList();
        int number = 0;
        int years = template.id == 0 ? Math.max(year, template.level) - year + 1 : 1;
        for (; month < 12 * years; month += months) {
            Calendar due = Calendar.getInstance();
            due.clear();
            due.set(year, month, 1);
            due.set(Calendar.DAY_OF_MONTH, Math.min(referenceDay, due.getActualMaximum(Calendar.DAY_OF_MONTH)));
            number++;
            PaymentTitle title = d(template);
            title.number = PaymentTitle.buildKey(number, 0, template.title);
            title.titleValue = template.ratio;
            title.parcelIndex = number;
            title.parcelCount = 0;
            title.balance = title.titleValue;
            title.dueDate.setMillis(due.getTimeInMillis());
            result.add(title);
        }
        return result;
    }

    /** Saves the template, then each of its titles tied to it. */
    public static void f(Counters template, List titles) {
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        db.saveVencimentoFixo(template);
        for (Object item : titles) {
            PaymentTitle title = (PaymentTitle) item;
            title.fixedId = (int) template.id;
            db.saveTitulo(title);
        }
    }

    /**
     * Run at start-up: every recurring series gets its titles generated up to two years past the
     * current one, a year at a time, and remembers the last year generated.
     */
    public static void c() {
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        int limit = Calendar.getInstance().get(Calendar.YEAR) + 2;
        ArrayList<Counters> templates = new ArrayList<>();
        Cursor cursor = db.getReadableDatabase().rawQuery(
                "select * from vencim_fixos where recorrencia = 'F' and ano_gerado < ?", new String[]{String.valueOf(limit)});
        try {
            while (cursor.moveToNext()) {
                Counters template = new Counters();
                template.id = cursor.getLong(cursor.getColumnIndex("idfixo"));
                template.title = cursor.getString(cursor.getColumnIndex("ds_fixo"));
                template.timestamp = cursor.getLong(cursor.getColumnIndex("idusuario"));
                template.countA = cursor.getLong(cursor.getColumnIndex("idempresa"));
                template.countB = cursor.getLong(cursor.getColumnIndex("idconta"));
                template.countC = cursor.getLong(cursor.getColumnIndex("idcobranca"));
                template.countD = cursor.getLong(cursor.getColumnIndex("idcondpagto"));
                template.text = cursor.getString(cursor.getColumnIndex("tipo"));
                template.sexFemale = cursor.getString(cursor.getColumnIndex("recorrencia"));
                template.sexMale = cursor.getString(cursor.getColumnIndex("freq"));
                template.listB.setDateTime(cursor.getString(cursor.getColumnIndex("dt_1ro_venc")));
                template.index = cursor.getInt(cursor.getColumnIndex("intervalo_dias"));
                template.ratio = cursor.getDouble(cursor.getColumnIndex("vlr_total"));
                template.level = cursor.getInt(cursor.getColumnIndex("ano_gerado"));
                templates.add(template);
            }
        } finally {
            cursor.close();
        }
        for (Counters template : templates) {
            try {
                // A series never generated starts with the current year.
                template.level = Math.max(template.level, limit - 3);
                while (template.level < limit) {
                    int year = template.level + 1;
                    DateValue builder = new DateValue(3);
                    FixedDueSeries generator = (FixedDueSeries) builder.value;
                    generator.a = year > template.listB.toCalendar().get(Calendar.YEAR);
                    generator.b = year;
                    generator.c = template;
                    ArrayList titles = builder.buildInstallments();
                    template.level = year;
                    f(template, titles);
                }
            } catch (Exception e) {
                // A series that cannot be built is left for the next start.
                e.printStackTrace();
            }
        }
    }
}
