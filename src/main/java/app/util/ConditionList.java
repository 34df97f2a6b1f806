package app.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.widget.EditText;

import java.util.ArrayList;

/**
 * Static helpers for the conditions of a WHERE clause (a list that starts with one condition, an
 * id condition), for content URIs and their change notices, and for the text of input fields.
 */
public final class ConditionList {

    private ConditionList() {
    }

    // region Lists of conditions

    /** A new list holding the one condition, for callers to add more and join with " and ". */
    public static ArrayList<String> of(String condition) {
        ArrayList<String> conditions = new ArrayList<>();
        conditions.add(condition);
        return conditions;
    }

    public static ArrayList<String> listOf(String condition) { return of(condition); }
    public static ArrayList<String> arrayListOf(String condition) { return of(condition); }
    public static ArrayList<String> create(String condition) { return of(condition); }
    public static ArrayList<String> createList(String condition) { return of(condition); }
    public static ArrayList<String> newConditions(String condition) { return of(condition); }
    public static ArrayList<String> newList(String condition) { return of(condition); }

    // endregion

    // region Conditions on an id: prefix + id

    /** The prefix followed by the value, e.g. ("idev = ", 7) gives "idev = 7". */
    public static String withValue(Object value, String prefix) {
        return prefix + value;
    }

    public static String concat(Object value, String prefix) { return withValue(value, prefix); }
    public static String build(Object value, String prefix) { return withValue(value, prefix); }
    public static String buildCondition(Object value, String prefix) { return withValue(value, prefix); }
    public static String buildIdCondition(Object value, String prefix) { return withValue(value, prefix); }
    public static String withId(Object value, String prefix) { return withValue(value, prefix); }

    /**
     * The prefix followed by the id when an id is set; "" when it is 0 or less, so that an
     * optional filter such as " and t.idempresa = " drops out.
     */
    public static String conditionFor(long id, String prefix) {
        return id > 0 ? prefix + id : "";
    }

    public static String idFilter(long id, String prefix) { return conditionFor(id, prefix); }
    public static String appendId(long id, String prefix) { return conditionFor(id, prefix); }

    // endregion

    /** Joins the pieces in order. */
    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    public static String join(Object... parts) { return concat(parts); }
    public static String joinParts(Object... parts) { return concat(parts); }
    public static String describe(Object... parts) { return concat(parts); }
    public static String buildOrderBy(Object... parts) { return concat(parts); }

    // region Content URIs

    /** content://authority/path, the authority read from resource authorityRes. */
    public static Uri buildContentUri(Context context, int authorityRes, StringBuilder scheme, String path) {
        return Uri.parse(scheme.append(context.getString(authorityRes)).append('/').append(path).toString());
    }

    /** Tells the observers of the row id under builder's URI that it changed. */
    public static void notifyChange(long id, Uri.Builder builder, ContentResolver resolver, ContentObserver observer) {
        resolver.notifyChange(ContentUris.appendId(builder, id).build(), observer);
    }

    public static void notifyChanged(long id, Uri.Builder builder, ContentResolver resolver, ContentObserver observer) {
        notifyChange(id, builder, resolver, observer);
    }

    // endregion

    /** The field's text without surrounding blanks. */
    public static String textOf(EditText field) {
        return field.getText().toString().trim();
    }

    public static String readText(EditText field) { return textOf(field); }
    public static String getText(EditText field) { return textOf(field); }

    /** The key under which report field number code is kept in the stored JSON of fields. */
    public static String keyOf(int code) {
        return "campo_" + code;
    }
}
