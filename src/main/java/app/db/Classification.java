/*
 * Turns rows of the classificacoes table into objects, finds one by reference for the current
 * company's user, and builds its JSON for sync. findByReference runs the query, hands the first
 * row to fromCursor and closes the cursor in a finally block, so it is closed even when mapping
 * throws. fromCursor replaces a null reference or description with "" and a null "ativo" with "S".
 */
package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public final class Classification {
    // Read and written by the data layer and the screens under these names.
    public String active = "";

    /**
     * Reads the row the cursor is on now, so callers must first move it to a valid row, and the
     * result must contain every column named here.
     */
    public static Classification fromCursor(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndex("idclassif"));
        String ref = cursor.getString(cursor.getColumnIndex("referencia"));
        if (ref == null) ref = "";
        String name = cursor.getString(cursor.getColumnIndex("ds_classif"));
        if (name == null) name = "";
        // The second constructor argument is stored in reference and the third in description,
        // which matches the ref, name order passed here.
        Classification c = new Classification(
                id, ref, name,
                cursor.getLong(cursor.getColumnIndex("idusuario")));
        c.some = cursor.getString(cursor.getColumnIndex("ativo"));
        if (c.some == null) c.some = "S";
        c.code = cursor.getInt(cursor.getColumnIndex("ordem"));
        return c;
    }

    public static Classification findByReference(String ref) {
        Classification result = null;
        SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getReadableDatabase();
        // Only the reference is bound as an argument. COLLATE NOCASE makes the match ignore ASCII
        // letter case, so "abc" finds a row stored as "ABC".
        String sql = "SELECT * FROM classificacoes where referencia = ? COLLATE NOCASE and idusuario = "
                + CompanyProfile.current().userId;
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(ref)});
        try {
            // Only the first matching row is used. With no match the method returns null.
            if (c.moveToFirst()) result = fromCursor(c);
        } finally {
            c.close();
        }
        return result;
    }

    public long classId;
    public String reference;
    public String description;
    public long userId;
    public String some;
    public int code;

    public Classification() {
        this.classId = 0L;
        this.reference = "";
        this.description = "";
        this.userId = 0L;
        this.some = "S";
        this.code = 0;
    }

    /**
     * Despite the parameter names, description is stored in reference and tag is stored in
     * description.
     */
    public Classification(long classId, String description, String tag, long userId) {
        this.some = "S";
        this.code = 0;
        this.classId = classId;
        this.reference = description;
        this.description = tag;
        this.userId = userId;
    }

    /**
     * Sends only the reference, the description and the user id. A JSONException is printed and
     * the object built so far is returned.
     */
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("referencia", this.reference);
            json.put("ds_classif", this.description);
            json.put("idusuario", this.userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
