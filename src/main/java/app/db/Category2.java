/*
 * Category records in the local SQLite table "categorias": save inserts or updates a row, the find
 * methods query it and build objects through fromCursor, and toJson serializes a category for
 * sync. Lookups by field and by reference are limited to the current profile's user id, while
 * findById is not. Both save and toJson write back into the object they are given: save fills in a
 * new id and, when empty, a reference; toJson fills in a missing sync code and stores it in the
 * row.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.util.SqlBuilder;
import app.ui2.PdfShareUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class Category2 {
    // Read and written by the data layer and the screens under these names.


    public Category2() {
        categoryId = 0;
        reference = "";
        description = "";
        flags = 0;
        active = "S";
        order = 0;
        webId = 0;
        revision = "";
        syncCode = "";
        transmitMessage = "";
        syncFlag = "";
    }

    /**
     * The user id comes from the current company profile, not from the category, so a saved row
     * belongs to whoever is logged in.
     */
    public static void save(Category2 category) {
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();

        SQLiteDatabase w = db.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("referencia", category.reference);
        values.put("ds_cat", category.description);
        values.put("idusuario", CompanyProfile.current().userId);
        values.put("ativo", category.active);

        values.put("ordem", category.order);

        values.put("idcategoria_web", category.webId);

        values.put("cod_sinc", category.syncCode);

        values.put("_rev_web", category.revision);

        // A zero id marks a category that has never been inserted; any other id updates the
        // existing row matched by idcategoria.
        if (category.categoryId == 0) {
            // Two nextSequence calls on "categorias" with different flags supply the row id here
            // and, below, the number inside a generated reference.
            category.categoryId = db.nextSequence("categorias", true);
            // A typed, imported or synced reference is kept; only an empty one is generated.
            if (category.reference == null || category.reference.isEmpty()) {
                category.reference = DatabaseHelper.tempPrefix(CompanyProfile.current().hasAttachments()) + String.valueOf(db.nextSequence("categorias", false));
                // Replaces the empty reference put above, so the inserted row and the object end
                // up with the same reference.
                values.put("referencia", category.reference);
            }

            values.put("idcategoria", category.categoryId);

            w.insert("categorias", null, values);

        } else {
            // An id that matches no row changes nothing, and no insert follows.
            w.update("categorias", values, "idcategoria=?", new String[]{String.valueOf(category.categoryId)});
        }
    }

    /**
     * Returns the first row whose named column equals the value for the company's user, or null
     * when nothing matches or the cursor is null.
     */
    public static Category2 findByField(CompanyProfile empresa, String nome, String valor) {
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        SQLiteDatabase r = db.getReadableDatabase();

        String where = "idusuario=? and ";
        where = SqlBuilder.buildWhere(where, nome, "=?");

        Cursor c = r.query("categorias", new String[]{"*"}, where, new String[]{String.valueOf(empresa.userId),valor}, null, null, null, null);
        Category2 categoria = null;

        if (c != null) {
            if (c.moveToFirst())
                categoria = fromCursor(c);
            c.close();
        }

        return categoria;
    }

    public static Category2 findByReference(String reference) {
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        SQLiteDatabase r = db.getReadableDatabase();

        // COLLATE NOCASE makes the match ignore case, so "abc" finds a row stored as "ABC".
        String sql = "SELECT * FROM categorias where referencia = ?" + " COLLATE NOCASE" + " and idusuario = " + String.valueOf(CompanyProfile.current().userId);

        Cursor c = r.rawQuery(sql, new String[]{String.valueOf(reference)});
        Category2 cat = null;

        if (c != null) {
            if (c.moveToFirst())
                cat = fromCursor(c);
            c.close();
        }

        return cat;
    }

    public static Category2 findById(long id) {
        SQLiteDatabase r = DatabaseHelper.getDefaultInstance().getReadableDatabase();

        Cursor c = r.query("categorias", new String[]{"*"}, "idcategoria=?", new String[]{String.valueOf(id)}, null, null, null, null);
        Category2 categoria = null;

        if (c != null) {
            if (c.moveToFirst())
                categoria = fromCursor(c);
            c.close();
        }

        return categoria;
    }

    /**
     * Reads the row at the cursor's current position without moving it; null text columns become
     * "" (active becomes "S"), so callers can use equals and isEmpty without null checks.
     */
    public static Category2 fromCursor(Cursor c) {
        Category2 categoria = new Category2();

        categoria.categoryId = c.getLong(c.getColumnIndex("idcategoria"));

        categoria.reference = c.getString(c.getColumnIndex("referencia"));
        if (categoria.reference == null)
            categoria.reference = "";

        categoria.description = c.getString(c.getColumnIndex("ds_cat"));
        if (categoria.description == null)
            categoria.description = "";

        categoria.active = c.getString(c.getColumnIndex("ativo"));
        if (categoria.active == null)
            categoria.active = "S";

        categoria.flags = c.getInt(c.getColumnIndex("ativo"));
        categoria.active = c.getString(c.getColumnIndex("ativo"));
        if (categoria.active == null)
            categoria.active = "S";

        categoria.order = c.getInt(c.getColumnIndex("ordem"));

        categoria.webId = c.getInt(c.getColumnIndex("idcategoria_web"));
        categoria.revision = c.getString(c.getColumnIndex("_rev_web"));
        if (categoria.revision == null)
            categoria.revision = "";
        categoria.syncCode = c.getString(c.getColumnIndex("cod_sinc"));
        if (categoria.syncCode == null)
            categoria.syncCode = "";

        c.getString(c.getColumnIndex("transmitido_web"));

        categoria.transmitMessage = c.getString(c.getColumnIndex("msg_transmitido_web"));
        if (categoria.transmitMessage == null)
            categoria.transmitMessage = "";

        categoria.progress = c.getInt(c.getColumnIndex("progresso"));

        categoria.syncFlag = c.getString(c.getColumnIndex("flag_sinc"));
        if (categoria.syncFlag == null)
            categoria.syncFlag = "";

        return categoria;
    }

    /**
     * An empty flag counts as active along with "S"; any other value, such as "N", is inactive,
     * and a null flag throws.
     */
    public final boolean isActive() {
        return this.active.equals("S") || this.active.isEmpty();
    }

    public final JSONObject toJson() {

        JSONObject data = new JSONObject();

        // The sync code is created once and written to the row straight away, so later calls send
        // the same code.
        if (this.syncCode.isEmpty()) {
            this.syncCode = PdfShareUtils.randomUuid();

            DatabaseHelper.getDefaultInstance().updateCodSinc(this.categoryId, "categorias", "idcategoria", this.syncCode);
        }

        try {
            data.put("referencia", this.reference);

            data.put("ds_cat", this.description);

            data.put("ativo", this.active);
            data.put("idcategoria_web", this.webId);

            data.put("_rev", this.revision);
            data.put("cod_sinc", this.syncCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Leaves every field at its Java default, so strings are null here, unlike with the
     * no-argument constructor.
     */
    public Category2(int ignored) {}

    public long categoryId;
    public String reference;
    public String description;
    public long flags;
    public String active;
    public int order;
    public int webId;
    public String revision;
    public String syncCode;
    public String transmitMessage;
    public int progress;
    public String syncFlag;
}
