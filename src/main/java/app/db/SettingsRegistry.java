/*
 * Reads and writes key-value preferences in the my_registros table through a static in-memory
 * cache keyed by the lower-cased keyName of an integer key. loadCache fills defaults and then
 * overlays every stored row. readValue answers from the cache and queries the table only on a
 * miss. saveValue writes the table first and then the cache. Flags are kept as "S" or "N" strings.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lannotro.vendas.VMApp;

import java.util.HashMap;

import app.util.SqlBuilder;

import static app.util.SqlBuilder.keyName;

/**
 * Registro de preferencias (chave->valor) gravado em my_registros, com cache em memoria
 */
public abstract class SettingsRegistry {
    /**
     * Keys are lower-cased by every method here before lookup or storage, so mixed-case names
     * share one entry.
     */
    public static final HashMap cache = new HashMap();



    /**
     * Le uma preferencia do usuario (chave->valor)
     * @param key una preferencia do usuario (Pref)
     * @param def se nao existir, usa este
     */
    public static boolean readFlag(int key, boolean def){
        // True only when the stored or default value is exactly "S".
        return readValue(key, def?"S":"N").equals("S");
    }

    /**
     * Le uma preferencia do usuario (chave->valor)
     * @param key una preferencia do usuario (Pref)
     * @param def se nao existir, usa este
     * @return O valor atual, "" se o valor gravado for nulo, ou def se nao encontrou.
     */
    public static String readValue(int key, String def){
        String val = def;

        // A miss is filled with whatever was found, including def itself. So the first default
        // used for an absent key is cached, and later reads with another def still get the first
        // one.
        if (cache.containsKey(keyName(key).toLowerCase())) {
            val = (String) cache.get(keyName(key).toLowerCase());
        } else {
            Log.i("myregistro", "sem cache->" + keyName(key));
            SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getReadableDatabase();
            Cursor crs = db.rawQuery("SELECT valor FROM my_registros where nome =?",
                    new String[]{keyName(key).toLowerCase()});
            if (crs.moveToFirst()) {
                val = crs.getString(0);
                // A row whose value is null yields "", not def.
                if (val == null) val = "";
            }
            crs.close();
            cache.put(keyName(key).toLowerCase(), val);
        }

        return val;
    }


    public static void loadCache() {
        // Defaults go in first so the stored rows read below replace them; keys with no stored row
        // keep these values.
        cache.put(keyName(2).toLowerCase(), "");
        cache.put(keyName(3).toLowerCase(), "");
        cache.put(keyName(4).toLowerCase(), "");
        cache.put(keyName(5).toLowerCase(), "");
        cache.put(keyName(6).toLowerCase(), "");
        cache.put(keyName(7).toLowerCase(), "");
        cache.put(keyName(8).toLowerCase(), "");
        cache.put(keyName(9).toLowerCase(), "");
        cache.put(keyName(10).toLowerCase(), "");
        cache.put(keyName(11).toLowerCase(), "");
        cache.put(keyName(12).toLowerCase(), "");
        cache.put(keyName(13).toLowerCase(), "17:00");
        cache.put(keyName(14).toLowerCase(), "N");
        cache.put(keyName(16).toLowerCase(), "N");
        cache.put(keyName(21).toLowerCase(), "");
        cache.put(keyName(22).toLowerCase(), "9");
        cache.put(keyName(23).toLowerCase(), "3600000");
        cache.put(keyName(24).toLowerCase(), "");
        cache.put(keyName(29).toLowerCase(), "S");
        cache.put(keyName(30).toLowerCase(), "N");
        cache.put(keyName(31).toLowerCase(), "N");
        cache.put(keyName(32).toLowerCase(), "1");
        cache.put(keyName(33).toLowerCase(), "S");
        cache.put(keyName(35).toLowerCase(), "N");
        cache.put(keyName(36).toLowerCase(), "");
        cache.put(keyName(37).toLowerCase(), "sy");


        SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getReadableDatabase();
        // Le os registros e salva no cache
        Cursor c = db.rawQuery("SELECT nome, valor FROM my_registros", null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    do {
                        String nome = c.getString(0);
                        String valor = c.getString(1);
                        // Rows with a null name or value are skipped, leaving any default set
                        // above in place.
                        if (nome != null && valor != null) {
                            cache.put(nome.toLowerCase(), valor);
                        }
                    } while (c.moveToNext());
                }
            } finally {
                c.close();
            }
        }
    }

    /** Grava o valor como S/N */
    public static void saveFlag(int key, boolean val )
    {
        // N ou S
        saveValue(key, val?"S":"N");
    }
    public static void putDefault(int key, String val)
    {
        // Only the cache changes and nothing is written to the table, so a later loadCache or
        // saveValue can replace this value.
        cache.put(keyName(key).toLowerCase(), val);
    }

    public static void saveValue(int key, String val )
    {
        DatabaseHelper save = DatabaseHelper.getInstance(VMApp.currentApp);
        SQLiteDatabase db = save.getWritableDatabase();
        Cursor parametro =  db.rawQuery("SELECT valor FROM my_registros where nome = ?", new String[]{keyName(key).toLowerCase()});
        ContentValues values1 = new ContentValues();
        // Inserts when no row holds the key and updates otherwise, so this method never adds a
        // second row for a key that already has one.
        if  (  parametro.getCount() == 0){
            values1.put("nome", keyName(key).toLowerCase());
            values1.put("valor", val);
            db.insert("my_registros", null, values1);
        }
        else {
            values1.put("valor", val);
            db.update("my_registros", values1, "nome=?", new String[]{ keyName(key).toLowerCase()});
        }
        parametro.close();

        /// salva no cache geral
        cache.put(SqlBuilder.keyName(key).toLowerCase(), val);
    }
}
