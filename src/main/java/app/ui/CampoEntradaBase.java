/*
 * Base of a settings row that edits one text value stored under key. loadValue reads the value
 * from the global registry when isGlobal is set, and otherwise from the local database's registros
 * table. saveValue writes it back to the same store and reports value and key to the hosting
 * context, which must implement ResultCallback. showEditor opens an EditTextCell preset with the
 * current value. buildSummary refreshes value from storage for display.
 */
package app.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.InputType;
import android.text.TextUtils;

import app.db.DatabaseHelper;
import app.db.SettingsRegistry;
import app.util.SqlBuilder;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

public abstract class CampoEntradaBase {
	public int selection = 0, profileId = 0, type = InputType.TYPE_CLASS_TEXT;
	public String key = "", title = "";
    public CharSequence value = "";
    public boolean isGlobal = false;
    /**
     * Always the constructor's context cast to ResultCallback, so a context that does not
     * implement it throws ClassCastException there.
     */
    public final ResultCallback listener;
    public final Context context;
    /**
     * The value given at construction, kept apart from value so isUnchanged can compare against
     * it.
     */
    public final CharSequence defaultText;
	public final CharSequence hint;
    // The row's icon (0 shows none) and its editor: 1 is a S/N flag shown as a check box.
    public int iconRes = 0;
    public int editorType = 0;
    // The text a settings row shows under its title, from buildSummary().
    public CharSequence summary = "";

    public CampoEntradaBase(Context context, int profileId, String key, String title,
                            String defValue, CharSequence hint, int type) {
    	this.context = context;
		listener = (ResultCallback) context;

        this.profileId = profileId;
        this.key =key;
        this.title = title;
		this.defaultText = defValue;
        this.value = defValue;
        this.type = type;
		this.hint = hint;
    }
    
    public CharSequence getHint(){
    	return hint;
    }

    /** Whether the row shows its hint in place of its value: it has one, and no value. */
    public boolean showsHint() {
        return hint != null && hint.length() > 0 && (value == null || value.length() == 0);
    }

    /** Loads the stored value into value, which the row shows, and returns it. */
    public String buildSummary() {
        value = loadValue();
        return value.toString();
    }

    /**
     * Unlike buildSummary, it reads the stored value without updating the value field.
     */
    public CharSequence getDisplayText() {
        return loadValue();
    }

    public boolean isUnchanged() {
        // True when value and defaultText are both null, or both are non-null with equal text. For
        // example, value "5" with default "5" gives true, and value null with default "5" gives
        // false.
        return !(value != null || defaultText != null) ||
                ((value != null) && defaultText != null && defaultText.toString().equals(value.toString()));
    }

    public void showEditor() {
        EditTextCell cell = new EditTextCell(this, context, type);
        cell.dialogMessage = VMApp.currentApp.getString(R.string.informe_o_texto);
        String text = value.toString();
        // Either way, the cell ends up holding the current text and marked modified before the
        // dialog opens.
        if (!TextUtils.equals(cell.text, text) || !cell.modified) {
            cell.text = text;
            cell.modified = true;
        }
        cell.showDialog();
    }

    public String loadValue() {
        String valor = value.toString();
        if (isGlobal) {
            // Global keys are upper-cased and normalized before lookup, with the current value as
            // fallback.
            valor = SettingsRegistry.readValue(SqlBuilder.normalizeKey(key.toUpperCase()), valor);
        } else {
            DatabaseHelper dbhelper = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
            SQLiteDatabase db = dbhelper.getReadableDatabase();
            // Rows are matched by the helper's profileId, not this object's profileId field.
            // Counting first means readRegistro runs only when a row exists; with no row, the
            // current value, initially defValue, is returned unchanged.
            Cursor c = db.rawQuery("SELECT count(valor) FROM registros where nome = ? and idperfil = ?",
                    new String[]{key, String.valueOf(dbhelper.profileId)});
            int count = 0;
            if (c.moveToFirst()) {
                count = c.getInt(0);
            }
            c.close();

            if (count > 0) {
                valor = dbhelper.readRegistro(key, valor);
            }
        }

        return valor;
    }

    /**
     * Uses the same key form and store that loadValue reads, then notifies the listener with the
     * new value and the key.
     */
    public void saveValue() {
        if (isGlobal) {
            SettingsRegistry.saveValue(SqlBuilder.normalizeKey(key.toUpperCase()), value.toString());
        } else {
            DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext())
                    .saveRegistry(key, value.toString());
        }

        if (listener != null) {
            listener.onResult(value, key);
        }

    }
}
