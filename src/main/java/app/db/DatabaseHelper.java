package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Opens the "CatalogoQuard" database at schema version 1824; raising this number makes
 * SQLiteOpenHelper run its upgrade path on existing installs.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
	public static DatabaseHelper instance;

	public long userId = 0L;
	public long profileId = 0L;

	public final ArrayList addedColumns = new ArrayList();

	public DatabaseHelper(Context context) {
		super(context, "CatalogoQuard", null, 1824);
	}

	/**
	 * Seeds my_registros from registros only while my_registros has no rows, so rerunning it never
	 * duplicates data; only rows with IDPERFIL = 1 and a null IDUSUARIO are copied.
	 */
	public static void migrateMyRegistros(SQLiteDatabase database) {
		Cursor cursor = database.query("my_registros", null, null, null, null, null, null);
		// moveToFirst is true only when at least one row exists.
		boolean hasRows = cursor.moveToFirst();
		cursor.close();
		if (hasRows) {
			return;
		}

		String[] fromColumns = getColumnNames(database, "registros");
		String[] toColumns = getColumnNames(database, "my_registros");
		List targetList = Arrays.asList(fromColumns);
		// Copy only the columns both tables have
		ArrayList sharedColumns = new ArrayList();
		// Columns only in the target get their table defaults; columns only in the source are left
		// behind.
		for (String columnName : toColumns) {
			if (targetList.contains(columnName)) {
				sharedColumns.add(columnName);
			}
		}

		// With no shared columns this is empty and the INSERT is invalid SQL, so execSQL throws.
		String joined = TextUtils.join(",", sharedColumns.toArray());
		database.execSQL(
				"INSERT INTO my_registros("
						+ joined
						+ ") SELECT "
						+ joined
						+ " FROM registros WHERE IDPERFIL = 1 AND IDUSUARIO IS NULL");
	}

	/**
	 * A flag_nova_estr column marks the table as already rebuilt, so this returns early on later
	 * runs.
	 */
	public static void migrateEmpresas(SQLiteDatabase database) {
		if (columnExists("empresas", "flag_nova_estr", database)) {
			return;
		}

		createCompanyTable(database, "empresas_NOVO2");
		String[] fromColumns = getColumnNames(database, "empresas");
		String[] toColumns = getColumnNames(database, "empresas_NOVO2");
		List targetList = Arrays.asList(fromColumns);
		// Copy only the columns both tables have
		ArrayList sharedColumns = new ArrayList();
		for (String columnName : toColumns) {
			if (targetList.contains(columnName)) {
				sharedColumns.add(columnName);
			}
		}

		String joined = TextUtils.join(",", sharedColumns.toArray());
		database.execSQL(
				"INSERT INTO empresas_NOVO2("
						+ joined
						+ ") SELECT "
						+ joined
						+ " FROM empresas");
		// Dropping must come after the copy or the rows are lost, and before the rename, which
		// needs the name free.
		database.execSQL("DROP TABLE empresas");
		database.execSQL("ALTER TABLE empresas_NOVO2 RENAME TO empresas");
	}

	public static void migrateParamsSite(SQLiteDatabase database) {
		HashMap defaults = Param2.defaults;
		if (columnExists("params_site", "flag_nova_estr", database)) {
			return;
		}

		createParamTable(database, "params_site_NOVO");
		String[] fromColumns = getColumnNames(database, "params_site");
		String[] toColumns = getColumnNames(database, "params_site_NOVO");
		List targetList = Arrays.asList(fromColumns);
		// Copy only the columns both tables have
		ArrayList sharedColumns = new ArrayList();
		for (String columnName : toColumns) {
			if (targetList.contains(columnName)) {
				sharedColumns.add(columnName);
			}
		}

		String joined = TextUtils.join(",", sharedColumns.toArray());
		database.execSQL(
				"INSERT INTO params_site_NOVO("
						+ joined
						+ ") SELECT "
						+ joined
						+ " FROM params_site");
		database.execSQL("DROP TABLE params_site");
		database.execSQL("ALTER TABLE params_site_NOVO RENAME TO params_site");
	}

	public static void updateVendedorAccess(
			SQLiteDatabase database,
			Salesperson salesperson,
			SyncCounters syncCounters) {
		ContentValues values = new ContentValues();
		Salesperson current = Salesperson.currentSalesperson;
		values.put("idacesso", syncCounters.endTime);
		values.put("idacesso_web", salesperson.webAccessId);
		database.update(
				"vendedores",
				values,
				"idvendedor=?",
				new String[]{String.valueOf(syncCounters.elapsed)});
	}

	public static void migrateVendedores(SQLiteDatabase database) {
		Salesperson salesperson = Salesperson.currentSalesperson;
		if (columnExists("vendedores", "flag_nova_estr", database)) {
			return;
		}

		createSellerTable(database, "vendedores_NOVO2");
		String[] fromColumns = getColumnNames(database, "vendedores");
		String[] toColumns = getColumnNames(database, "vendedores_NOVO2");
		List targetList = Arrays.asList(fromColumns);
		// Copy only the columns both tables have
		ArrayList sharedColumns = new ArrayList();
		for (String columnName : toColumns) {
			if (targetList.contains(columnName)) {
				sharedColumns.add(columnName);
			}
		}

		String joined = TextUtils.join(",", sharedColumns.toArray());
		database.execSQL(
				"INSERT INTO vendedores_NOVO2("
						+ joined
						+ ") SELECT "
						+ joined
						+ " FROM vendedores");
		database.execSQL("DROP TABLE vendedores");
		database.execSQL("ALTER TABLE vendedores_NOVO2 RENAME TO vendedores");
	}

}
