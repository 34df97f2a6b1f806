/*
 * Copies the contents of the SQLite database this helper opens into targetDb, and copies the logo,
 * contatos and produtos file folders under rootDir into the app's matching files folders. syncAll
 * drives the run: it empties vendedores in the target, calls copyTable for each table in a fixed
 * order with copyDirectory between some of them, then passes the source's first vendedores row to
 * SalesUtils.updateLicense. copyTable moves values column by column through copyCursorValue,
 * rewrites per-table id, owner and reference columns, and calls updateSequence for the tables it
 * lists. Callers must assign targetDb and rootDir before syncAll.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.ui2.Constants;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import com.lannotro.vendas.dao.Conta;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class SyncDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Destination database. copyTable deletes, inserts and runs its transaction here while reading
     * from the helper's own database, so this must be set before any copy.
     */
    public SQLiteDatabase targetDb;
    /**
     * Folder holding the source copies of the file folders; syncAll joins it with each app
     * subfolder's name to find what copyDirectory reads.
     */
    public File rootDir;

    /**
     * The second argument is passed to SQLiteOpenHelper as the database name, so it selects the
     * source file that every copy reads from.
     */
    public SyncDatabaseHelper(Context context, String androidIdHash, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, androidIdHash, cursorFactory, version);
    }

    /**
     * Closes only the helper's own database; targetDb is neither opened nor closed here.
     */
    @Override
    public final synchronized void close() {
        super.close();
    }

    /**
     * Copies one column of the cursor's current row into values under the same name and keeps
     * SQLite's storage type. An INTEGER 5 goes in as long 5, a REAL as double, TEXT as String,
     * BLOB as bytes, and NULL as an explicit null. If the cursor has no such column, values is
     * left untouched and the insert omits that column.
     */
    public static void copyCursorValue(Cursor cursor, ContentValues values, String columnName) {
        int columnIndex = cursor.getColumnIndex(columnName);

        if (columnIndex == -1) return;

        switch (cursor.getType(columnIndex)) {
            case Cursor.FIELD_TYPE_NULL: {
                values.putNull(columnName);
                break;
            }
            case Cursor.FIELD_TYPE_INTEGER: {
                values.put(columnName, cursor.getLong(columnIndex));
                break;
            }
            case Cursor.FIELD_TYPE_FLOAT: {
                values.put(columnName, cursor.getDouble(columnIndex));
                break;
            }
            case Cursor.FIELD_TYPE_STRING: {
                values.put(columnName, cursor.getString(columnIndex));
                break;
            }
            case Cursor.FIELD_TYPE_BLOB: {
                values.put(columnName, cursor.getBlob(columnIndex));
                break;
            }
        }
    }

    public static void copyDirectory(File sourceDir, File targetDir) throws IOException {

        File[] files = sourceDir.listFiles();

        // listFiles gives null when sourceDir is missing or not a folder, so a missing source
        // folder copies nothing instead of failing.
        if (files == null) return;

        // Only the folder's direct entries are walked, and each is handed to
        // PdfShareUtils.copyFile under the same name in targetDir.
        for (File file : files)
        {
            PdfShareUtils.copyFile(file, new File(targetDir, file.getName()));
        }
    }

    /**
     * Reads max(row id)+1 of tableName from the helper's own database, not from targetDb, and
     * stores it through DatabaseHelper.setSequence. If the highest row id is 41, the sequence for
     * that table becomes 42. For most tables this is called on, copyTable puts the source row id
     * into the target id column, so the stored value is one past the highest copied id.
     */
    public final void updateSequence(String tableName) {
        String sql = "SELECT " +
                "max(" + Constants.ROW_ID_COLUMN + ") + 1 " +
                "FROM " + tableName;

        try (Cursor cursor = getReadableDatabase().rawQuery(sql, null)) {
            // An aggregate query returns a single row, so setSequence runs once per call.
            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                DatabaseHelper.getDefaultInstance().setSequence(id, tableName);
            }
        }
        catch (Exception e) {
            // Failures are printed and rethrown, which inside copyTable rolls back that table's
            // copy.
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Left empty: the helper reads an existing database file and never creates or migrates its
     * schema.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Replaces every row of targetTable with the rows of sourceTable. Columns come from the
     * target. For each source row the matching values are copied first. Table-specific columns are
     * then overwritten with the current profile's user or profile id, the source row id or a
     * source reference column. Last, each _web or _rev column is nulled. All of it runs in one
     * targetDb transaction, so any failure rethrows and leaves the target's previous rows in
     * place.
     */
    public final void copyTable(String sourceTable, String targetTable) {

        Cursor source = getReadableDatabase().rawQuery("SELECT * FROM " + sourceTable, null);
        Cursor target = targetDb.rawQuery("SELECT * FROM " + targetTable, null);

        List<String> columnNames = new ArrayList<>();

        // Taking names from the target means source columns the target lacks are dropped, and
        // target columns the source lacks are left out of each insert.
        Collections.addAll(columnNames, target.getColumnNames());
        target.close();

        try {
            // The delete below sits inside this transaction, so a failed copy rolls it back as
            // well.
            targetDb.beginTransaction();

            //delete all rows
            targetDb.delete(targetTable, "", null);

            ContentValues values = new ContentValues();

            // Placing the cursor before the first row lets the loop start at row one.
            source.moveToPosition(-1);

            while (source.moveToNext()) {
                // Emptied for each row so values holds only this row's data.
                values.clear();

                for (String column : columnNames) {
                    // The per-table overrides below run after this copy and replace the value just
                    // stored for the same column.
                    copyCursorValue(source, values, column);

                    // Example for produtos: a source row with row id 7 and sidmaterial A becomes
                    // idmaterial 7 and referencia A, and gets the current profile's userId.
                    if (targetTable.equals("produtos")) {
                        if (column.equals("idusuario")) {
                            values.put(column, CompanyProfile.current().userId);
                        }
                        if (column.equals("referencia")) {
                            values.put(column, source.getString(source.getColumnIndex("sidmaterial")));
                        }
                        if (column.equals("idmaterial")) {
                            values.put(column, source.getLong(source.getColumnIndex(Constants.ROW_ID_COLUMN)));
                        }
                    }
                    if (targetTable.equals("imagens")) {
                        if (column.equals("idusuario")) {
                            values.put(column, CompanyProfile.current().userId);
                        }
                        if (column.equals("idimg")) {
                            values.put(column, source.getLong(source.getColumnIndex(Constants.ROW_ID_COLUMN)));
                        }
                    }
                    if (targetTable.equals("empresas")) {
                        if (column.equals("idperfil")) {
                            values.put(column, CompanyProfile.current().profileId);
                        }
                        if (column.equals("referencia")) {
                            values.put(column, source.getString(source.getColumnIndex("sidempresa")));
                        }

                        // When the source nome is null or empty, the value of nome_fantasia is
                        // used instead, so the company row still gets a name.
                        if (column.equals("nome") && TextUtils.isEmpty(source.getString(source.getColumnIndex("nome"))) )
                        {
                                values.put(column, source.getString(source.getColumnIndex("nome_fantasia")));
                        }

                        if (column.equals("idempresa")) {
                            values.put(column, source.getLong(source.getColumnIndex(Constants.ROW_ID_COLUMN)));
                        }
                    }
                    if (targetTable.equals("formas_cobrancas")) {
                        if (column.equals("idusuario")) {
                            values.put(column, CompanyProfile.current().userId);
                        }
                        if (column.equals("referencia")) {
                            values.put(column, source.getString(source.getColumnIndex("sidcobranca")));
                        }
                        if (column.equals("idcobranca")) {
                            values.put(column, source.getLong(source.getColumnIndex(Constants.ROW_ID_COLUMN)));
                        }
                    }
                    if (targetTable.equals("cond_pagtos")) {
                        if (column.equals("idusuario")) {
                            values.put(column, CompanyProfile.current().userId);
                        }
                        if (column.equals("referencia")) {
                            values.put(column, source.getString(source.getColumnIndex("sidcondpagto")));
                        }
                        if (column.equals("idcondpagto")) {
                            values.put(column, source.getLong(source.getColumnIndex(Constants.ROW_ID_COLUMN)));
                        }
                    }
                    if (targetTable.equals("marcas")) {
                        if (column.equals("idusuario")) {
                            values.put(column, CompanyProfile.current().userId);
                        }
                        if (column.equals("idperfil")) {
                            values.put(column, CompanyProfile.current().profileId);
                        }
                        if (column.equals("referencia")) {
                            values.put(column, source.getString(source.getColumnIndex("sidmarca")));
                        }
                        if (column.equals("idmarca")) {
                            values.put(column, source.getLong(source.getColumnIndex(Constants.ROW_ID_COLUMN)));
                        }
                    }
                    if (targetTable.equals("tabprecos")) {
                        if (column.equals("idusuario")) {
                            values.put(column, CompanyProfile.current().userId);
                        }
                        if (column.equals("referencia")) {
                            values.put(column, source.getString(source.getColumnIndex("sidtabpreco")));
                        }
                        if (column.equals("idtabpreco")) {
                            values.put(column, source.getLong(source.getColumnIndex(Constants.ROW_ID_COLUMN)));
                        }
                    }
                    if (targetTable.equals("tabprecos_itens")) {
                        if (column.equals("idusuario")) {
                            values.put(column, CompanyProfile.current().userId);
                        }
                        // Price-table items keep the source's own idtabpreco, reread as a long,
                        // instead of taking a row id.
                        if (column.equals("idtabpreco")) {
                            values.put(column, source.getLong(source.getColumnIndex(column)));
                        }
                    }
                    if (targetTable.equals("pedidos")) {
                        if (column.equals("idusuario")) {
                            values.put(column, CompanyProfile.current().userId);
                        }
                        if (column.equals("idpedido")) {
                            values.put(column, source.getLong(source.getColumnIndex(Constants.ROW_ID_COLUMN)));
                        }
                    }
                    if (targetTable.equals("pedidos_itens")) {
                        if (column.equals("idusuario")) {
                            values.put(column, CompanyProfile.current().userId);
                        }
                        if (column.equals("idpeditem")) {
                            values.put(column, source.getLong(source.getColumnIndex(Constants.ROW_ID_COLUMN)));
                        }
                    }
                    if (targetTable.equals("titulos")) {
                        if (column.equals("idusuario")) {
                            values.put(column, CompanyProfile.current().userId);
                        }
                        if (column.equals("idtitulo")) {
                            values.put(column, source.getLong(source.getColumnIndex(Constants.ROW_ID_COLUMN)));
                        }
                    }
                    if (targetTable.equals("titulos_baixas")) {
                        if (column.equals("idusuario")) {
                            values.put(column, CompanyProfile.current().userId);
                        }
                        if (column.equals("idbaixa")) {
                            values.put(column, source.getLong(source.getColumnIndex(Constants.ROW_ID_COLUMN)));
                        }
                    }
                    if (targetTable.equals("contas")) {
                        // contas names its profile and id columns through Conta's constants
                        // instead of literals.
                        if (column.equals(Conta.PROFILE_ID_COLUMN)) {
                            values.put(column, CompanyProfile.current().profileId);
                        }
                        if (column.equals(Conta.ID_COLUMN)) {
                            values.put(column, source.getLong(source.getColumnIndex(Constants.ROW_ID_COLUMN)));
                        }
                    }
                    if (targetTable.equals("contas_lanc")) {
                        if (column.equals("idperfil")) {
                            values.put(column, CompanyProfile.current().profileId);
                        }
                        if (column.equals("idlanc")) {
                            values.put(column, source.getLong(source.getColumnIndex(Constants.ROW_ID_COLUMN)));
                        }
                    }
                    // usuarios is filled from areas_trab in syncAll. referencia takes the source
                    // idat as a long, and idag, idat, proc_status and proc_msg are then nulled in
                    // the target. The null only touches values, so referencia has already read
                    // idat from the source cursor.
                    if (targetTable.equals("usuarios")) {
                        if(column.equals("idperfil")){
                            values.put(column, CompanyProfile.current().profileId);
                        }
                        if (column.equals("idusuario")) {
                            values.put(column, source.getLong(source.getColumnIndex(Constants.ROW_ID_COLUMN)));
                        }
                        if (column.equals("referencia")) {
                            values.put(column, source.getLong(source.getColumnIndex("idat")));
                        }
                        if(
                                column.equals("idag") ||
                                        column.equals("idat")||
                                        column.equals("proc_status")||
                                        column.equals("proc_msg")
                        ) {
                            values.putNull(column);
                        }
                    }
                    if (targetTable.equals("log_backup")) {
                        if (column.equals("idlogbk")) {
                            values.put(column, source.getLong(source.getColumnIndex(Constants.ROW_ID_COLUMN)));
                        }
                    }
                    // Applied to every table after the per-table rules, so any column whose name
                    // contains _web or _rev ends up null even if a rule above set it.
                    if(column.contains("_web") || column.contains("_rev")){
                        values.putNull(column);
                    }

                }

                // insertOrThrow turns a constraint failure into an exception, which ends the loop
                // and rolls back the whole table.
                targetDb.insertOrThrow(targetTable, null, values);
            }

            // Only these tables have updateSequence run after their rows are inserted. pedidos,
            // pedidos_itens, contas, usuarios, sequencias and log_backup are copied without it.
            if (
                (targetTable.equals("produtos")) ||
                (targetTable.equals("empresas")) ||
                (targetTable.equals("formas_cobrancas")) ||
                (targetTable.equals("cond_pagtos")) ||
                (targetTable.equals("marcas")) ||
                (targetTable.equals("tabprecos")) ||
                (targetTable.equals("tabprecos_itens")) ||
                (targetTable.equals("imagens")) ||
                (targetTable.equals("movestoque")) ||
                (targetTable.equals("contas_lanc")) ||
                (targetTable.equals("titulos")) ||
                (targetTable.equals("titulos_baixas"))
            ) {

                updateSequence(targetTable);
            }

            // Reached only when every insert and the sequence update have succeeded; without it,
            // endTransaction discards the whole copy.
            targetDb.setTransactionSuccessful();
        }
        catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            // Runs on success and on failure, committing or rolling back, and then releases the
            // source cursor.
            targetDb.endTransaction();
            source.close();
        }

    }

    /**
     * Runs the full copy in a fixed order. Each copyTable commits on its own, so if one table
     * throws, the tables before it stay copied, later ones keep their old rows, and the exception
     * leaves syncAll.
     */
    public final void syncAll() throws IOException, JSONException {

       try {
           // This delete runs outside any transaction, so vendedores stays empty in the target
           // even if a later step fails.
           targetDb.delete("vendedores", "", null);
       }
       catch (Exception e){
           e.printStackTrace();
           throw e;
       }

        copyTable("sequencias", "sequencias");
        // The target's usuarios table is rebuilt from the source's areas_trab table.
        copyTable("areas_trab", "usuarios");
        // The source folder is rootDir joined with the last name part of the app subfolder; for a
        // subfolder ending in logo, rootDir/logo is copied into it.
        copyDirectory(new File(rootDir, PdfShareUtils.getFilesSubDir("/logo").getName()), PdfShareUtils.getFilesSubDir("/logo"));
        copyTable("empresas", "empresas");
        copyDirectory(new File(rootDir, PdfShareUtils.getFilesSubDir("/contatos").getName()), PdfShareUtils.getFilesSubDir("/contatos"));
        copyTable("produtos", "produtos");
        copyTable("imagens", "imagens");
        copyDirectory(new File(rootDir, PdfShareUtils.getFilesSubDir("/produtos").getName()), PdfShareUtils.getFilesSubDir("/produtos"));
        copyTable("formas_cobrancas", "formas_cobrancas");
        copyTable("cond_pagtos", "cond_pagtos");
        copyTable("marcas", "marcas");
        copyTable("tabprecos", "tabprecos");
        copyTable("tabprecos_itens", "tabprecos_itens");
        copyTable("pedidos", "pedidos");
        copyTable("pedidos_itens", "pedidos_itens");
        copyTable("titulos", "titulos");
        copyTable("titulos_baixas", "titulos_baixas");
        copyTable("contas", "contas");
        copyTable("contas_lanc", "contas_lanc");
        copyTable("log_backup", "log_backup");

        try {
            // Only the first vendedores row is read; when there is none, updateLicense is not
            // called.
            Cursor cursor = getReadableDatabase().rawQuery("select * from vendedores", null);

            if (cursor.moveToNext()) {

                JSONObject node = new JSONObject();

                node.put("nome", cursor.getString(cursor.getColumnIndex("nome")));
                node.put("email", cursor.getString(cursor.getColumnIndex("email")));
                // The license date key takes the source's dh_cadastro column, and both
                // online-version flags are fixed to N.
                node.put("dt_cadastro_lic", cursor.getString(cursor.getColumnIndex("dh_cadastro")));
                node.put("nro_licenca", cursor.getString(cursor.getColumnIndex("nro_licenca")));
                node.put("dt_valido_ate", cursor.getString(cursor.getColumnIndex("dt_valido_ate")));
                node.put("tipo_lic", cursor.getString(cursor.getColumnIndex("tipo_lic")));
                node.put("versao_online_ant", "N");
                node.put("versao_online", "N");

                SalesUtils.updateLicense(node);
            }
        }
        catch (Exception e){
            e.printStackTrace();
            throw e;
        }
    }
}
