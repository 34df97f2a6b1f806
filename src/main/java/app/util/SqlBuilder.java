package app.util;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import app.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Small static helpers shared by the screens and the data layer: text joins that build SQL from
 * fixed pieces, WHERE clauses collected in lists, id columns, calendars, dialog views, number
 * fields and the names of stored settings.
 */
public final class SqlBuilder {

    private SqlBuilder() {
    }

    // region Text joins

    /** Joins the pieces in order; a null piece adds "null", as string concatenation does. */
    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    public static String concatAll(Object... parts) { return concat(parts); }
    public static String concat4(Object... parts) { return concat(parts); }
    public static String concat5(Object... parts) { return concat(parts); }
    public static String concatQuery(Object... parts) { return concat(parts); }
    public static String concatParts(Object... parts) { return concat(parts); }
    public static String concatSql(Object... parts) { return concat(parts); }
    public static String append(Object... parts) { return concat(parts); }
    public static String append3(Object... parts) { return concat(parts); }
    public static String append4(Object... parts) { return concat(parts); }
    public static String appendSql(Object... parts) { return concat(parts); }
    public static String appendToString(Object... parts) { return concat(parts); }
    public static String builderOf(Object... parts) { return concat(parts); }
    public static String build(Object... parts) { return concat(parts); }
    public static String buildSql(Object... parts) { return concat(parts); }
    public static String buildQuery(Object... parts) { return concat(parts); }

    /**
     * Completes one statement, runs it on db, and starts the next: sb + a + b is executed and a new
     * builder holding next is returned, e.g. for a CREATE TABLE followed by its CREATE INDEX.
     */
    public static StringBuilder buildSql(StringBuilder sb, String a, String b, SQLiteDatabase db, String next) {
        db.execSQL(sb.append(a).append(b).toString());
        return new StringBuilder(next);
    }
    public static String buildCondition(Object... parts) { return concat(parts); }
    public static String buildWhere(Object... parts) { return concat(parts); }
    public static String joinSql(Object... parts) { return concat(parts); }
    public static String joinParts(Object... parts) { return concat(parts); }
    public static String joinOrdered(Object... parts) { return concat(parts); }
    public static String inClause(Object... parts) { return concat(parts); }
    public static String wrap(Object... parts) { return concat(parts); }
    public static String wrapLike(Object... parts) { return concat(parts); }
    public static String join(Object... parts) { return concat(parts); }
    public static String joinLines(Object... parts) { return concat(parts); }

    /** The items separated by ", ", e.g. the references that a message lists. */
    public static String join(Collection items) {
        return joinTo(", ", items, new StringBuilder(), "");
    }

    /** The ids separated by commas, as an IN list takes them. */
    public static String toInClause(Collection ids) {
        return joinTo(",", ids, new StringBuilder(), "");
    }

    /**
     * Appends the items to sb with the separator between them and the suffix after the last one,
     * and returns the whole text of sb. An empty list adds nothing, not even the suffix.
     */
    public static String joinTo(String separator, Collection items, StringBuilder sb, String suffix) {
        boolean first = true;
        for (Object item : items) {
            if (!first) {
                sb.append(separator);
            }
            sb.append(item);
            first = false;
        }
        if (!first) {
            sb.append(suffix);
        }
        return sb.toString();
    }

    public static String join(String separator, Collection items, StringBuilder sb, String suffix) {
        return joinTo(separator, items, sb, suffix);
    }

    public static String joinLines(String separator, Collection items, StringBuilder sb, String suffix) {
        return joinTo(separator, items, sb, suffix);
    }

    public static String joinList(String separator, Collection items, StringBuilder sb, String suffix) {
        return joinTo(separator, items, sb, suffix);
    }

    public static String joinConditions(String separator, Collection items, StringBuilder sb, String suffix) {
        return joinTo(separator, items, sb, suffix);
    }

    // endregion

    // region Clauses collected in a list: prefix + value + suffix

    public static void addClause(String prefix, Object value, String suffix, List clauses) {
        clauses.add(prefix + value + suffix);
    }

    public static void addConcat(String prefix, Object value, String suffix, List clauses) { addClause(prefix, value, suffix, clauses); }
    public static void addCondition(String prefix, Object value, String suffix, List clauses) { addClause(prefix, value, suffix, clauses); }
    public static void addToList(String prefix, Object value, String suffix, List clauses) { addClause(prefix, value, suffix, clauses); }
    public static void append(String prefix, Object value, String suffix, List clauses) { addClause(prefix, value, suffix, clauses); }
    public static void addIn(String prefix, Object value, String suffix, List clauses) { addClause(prefix, value, suffix, clauses); }
    public static void addInClause(String prefix, Object value, String suffix, List clauses) { addClause(prefix, value, suffix, clauses); }
    public static void appendClause(String prefix, Object value, String suffix, List clauses) { addClause(prefix, value, suffix, clauses); }
    public static void appendCondition(String prefix, Object value, String suffix, List clauses) { addClause(prefix, value, suffix, clauses); }
    public static void addWrapped(String prefix, Object value, String suffix, List clauses) { addClause(prefix, value, suffix, clauses); }
    public static void addJoined(String prefix, Object value, String suffix, List clauses) { addClause(prefix, value, suffix, clauses); }

    /** Adds the names to the collection, e.g. the columns that a report hides. */
    public static void addAll(Collection target, String... names) {
        Collections.addAll(target, names);
    }

    public static void addAllTo(Collection target, String... names) {
        Collections.addAll(target, names);
    }

    // endregion

    // region Id columns

    /**
     * Puts id under column. An id of 0 or less means "not set": the helper's current profile id
     * then stands for an idperfil column and its current user id for any other.
     */
    public static void putId(DatabaseHelper helper, long id, ContentValues values, String column) {
        if (id <= 0) {
            id = "idperfil".equalsIgnoreCase(column) ? helper.profileId : helper.userId;
        }
        values.put(column, Long.valueOf(id));
    }

    public static void putUserId(DatabaseHelper helper, long id, ContentValues values, String column) { putId(helper, id, values, column); }
    public static void putUser(DatabaseHelper helper, long id, ContentValues values, String column) { putId(helper, id, values, column); }
    public static void putUserColumn(DatabaseHelper helper, long id, ContentValues values, String column) { putId(helper, id, values, column); }
    public static void putIdColumn(DatabaseHelper helper, long id, ContentValues values, String column) { putId(helper, id, values, column); }
    public static void putOwner(DatabaseHelper helper, long id, ContentValues values, String column) { putId(helper, id, values, column); }

    /** Puts id under column, or NULL when the id is 0 or less. */
    public static void putIdOrNull(DatabaseHelper helper, long id, ContentValues values, String column) {
        if (id <= 0) {
            values.putNull(column);
        } else {
            values.put(column, Long.valueOf(id));
        }
    }

    // endregion

    // region Calendars: fields are Calendar constants, e.g. 11 HOUR_OF_DAY, 12 MINUTE, 14 MILLISECOND

    /** Now, with the two fields set, e.g. (11, 0, 12, 0) gives today at 00:00 and the current seconds. */
    public static Calendar calendarWith(int field1, int value1, int field2, int value2) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(field1, value1);
        calendar.set(field2, value2);
        return calendar;
    }

    public static Calendar newCalendar(int field1, int value1, int field2, int value2) { return calendarWith(field1, value1, field2, value2); }
    public static Calendar nowWithFields(int field1, int value1, int field2, int value2) { return calendarWith(field1, value1, field2, value2); }
    public static Calendar buildCalendar(int field1, int value1, int field2, int value2) { return calendarWith(field1, value1, field2, value2); }
    public static Calendar getCalendar(int field1, int value1, int field2, int value2) { return calendarWith(field1, value1, field2, value2); }

    /** Sets calendar to date, then sets the one field; returns the same calendar. */
    public static Calendar setTimeAndField(Date date, Calendar calendar, int field, int value) {
        calendar.setTime(date);
        calendar.set(field, value);
        return calendar;
    }

    public static Calendar setDateAndField(Date date, Calendar calendar, int field, int value) { return setTimeAndField(date, calendar, field, value); }
    public static Calendar applyTime(Date date, Calendar calendar, int field, int value) { return setTimeAndField(date, calendar, field, value); }
    public static Calendar setTimeWith(Date date, Calendar calendar, int field, int value) { return setTimeAndField(date, calendar, field, value); }
    public static Calendar setCalendarField(Date date, Calendar calendar, int field, int value) { return setTimeAndField(date, calendar, field, value); }

    // endregion

    // region Dialog views

    /**
     * Inflates layout and sets it as the view of dialog, an AlertDialog or its Builder (framework
     * or AppCompat); returns the view so the caller can look up its fields.
     */
    public static View inflateDialogView(Context context, int layout, ViewGroup root, Object dialog) {
        View view = LayoutInflater.from(context).inflate(layout, root);
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).setView(view);
        } else if (dialog instanceof AlertDialog.Builder) {
            ((AlertDialog.Builder) dialog).setView(view);
        } else if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).setView(view);
        } else if (dialog instanceof androidx.appcompat.app.AlertDialog.Builder) {
            ((androidx.appcompat.app.AlertDialog.Builder) dialog).setView(view);
        }
        return view;
    }

    public static View inflateInto(Context context, int layout, ViewGroup root, Object dialog) { return inflateDialogView(context, layout, root, dialog); }
    public static View inflateView(Context context, int layout, ViewGroup root, Object dialog) { return inflateDialogView(context, layout, root, dialog); }
    public static View inflateDialog(Context context, int layout, ViewGroup root, Object dialog) { return inflateDialogView(context, layout, root, dialog); }
    public static View inflate(Context context, int layout, ViewGroup root, Object dialog) { return inflateDialogView(context, layout, root, dialog); }
    public static View inflateBuilderView(Context context, int layout, ViewGroup root, Object dialog) { return inflateDialogView(context, layout, root, dialog); }
    public static View inflateIntoDialog(Context context, int layout, ViewGroup root, Object dialog) { return inflateDialogView(context, layout, root, dialog); }
    public static View inflateInputBox(Context context, int layout, ViewGroup root, Object dialog) { return inflateDialogView(context, layout, root, dialog); }
    public static View inflateContaDialog(Context context, int layout, ViewGroup root, Object dialog) { return inflateDialogView(context, layout, root, dialog); }
    public static View inflateWithBuilder(Context context, int layout, ViewGroup root, Object dialog) { return inflateDialogView(context, layout, root, dialog); }

    // endregion

    // region Messages

    public static void showToast(int message, Context context, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    /** The text comes from app's resources, the toast shows on context. */
    public static void showToast(Context app, int message, Context context, int duration) {
        Toast.makeText(context, app.getString(message), duration).show();
    }

    public static void showMessage(Context app, int message, Context context, int duration) {
        showToast(app, message, context, duration);
    }

    // endregion

    // region Number fields

    /**
     * The field's number, read with a comma or a point as decimal separator; 0 when the field is
     * empty or holds no number.
     */
    public static double readDouble(EditText field) {
        String text = field.getText().toString().trim().replace(",", ".");
        try {
            return text.isEmpty() ? 0.0 : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    public static double toDouble(EditText field) { return readDouble(field); }
    public static double parseValue(EditText field) { return readDouble(field); }
    public static double getDouble(EditText field) { return readDouble(field); }
    public static double parseDouble(EditText field) { return readDouble(field); }
    public static double parseNumber(EditText field) { return readDouble(field); }

    // endregion

    // region Sync settings

    /** Web sync runs only once its settings have been loaded. */
    public static boolean isConfigured(Object settings) {
        return settings != null;
    }

    public static boolean isSyncEnabled(Object settings) { return isConfigured(settings); }
    public static boolean isEnabled(Object settings) { return isConfigured(settings); }
    public static boolean isWebEnabled(Object settings) { return isConfigured(settings); }
    public static boolean isWebSyncEnabled(Object settings) { return isConfigured(settings); }
    public static boolean isReady(Object settings) { return isConfigured(settings); }

    // endregion

    // region Names of stored settings and counters

    /** Names given to keys that are not numbered settings, such as a printer's name. */
    private static final ArrayList<String> NAMED_KEYS = new ArrayList<>();
    private static final int FIRST_NAMED_KEY = 1000;

    /** The name under which setting number key is stored in my_registros. */
    public static String keyName(int key) {
        synchronized (NAMED_KEYS) {
            if (key >= FIRST_NAMED_KEY && key - FIRST_NAMED_KEY < NAMED_KEYS.size()) {
                return NAMED_KEYS.get(key - FIRST_NAMED_KEY);
            }
        }
        return "PREF_" + key;
    }

    public static String settingKey(int key) {
        return keyName(key);
    }

    /** The setting number of a name: the inverse of keyName, so that the name is stored as given. */
    public static int normalizeKey(String name) {
        if (name.matches("PREF_[0-9]+")) {
            return Integer.parseInt(name.substring(5));
        }
        synchronized (NAMED_KEYS) {
            int index = NAMED_KEYS.indexOf(name);
            if (index < 0) {
                NAMED_KEYS.add(name);
                index = NAMED_KEYS.size() - 1;
            }
            return FIRST_NAMED_KEY + index;
        }
    }

    public static int toKey(String name) {
        return normalizeKey(name);
    }

    /** The name of a counter, also the id of the document that holds it. */
    public static String nameOf(int countType) {
        return "count_" + countType;
    }

    public static String docKey(int countType) {
        return nameOf(countType);
    }

    /** Preference holding the count that the badge of countType is measured from. */
    public static String baselineKey(int countType) {
        return "base_".concat(nameOf(countType));
    }

    /** Preference holding the unread count shown on the badge of countType. */
    public static String badgeKey(int countType) {
        return "badge_".concat(nameOf(countType));
    }

    public static String buildKey(int countType) {
        return badgeKey(countType);
    }

    // endregion
}
