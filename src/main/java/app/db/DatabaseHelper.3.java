package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import app.ui2.Constants;
import app.ui2.DateValue;
import app.ui2.Flags;
import com.lannotro.vendas.VMApp;
import java.util.Date;
import java.util.HashMap;

public final class DatabaseHelper extends SQLiteOpenHelper {

    public static DatabaseHelper instance;

    public long userId = 0L;

    public static void createIndex(int iteration, SQLiteDatabase db, String tableName, String fieldName) {
        // The index is named from the table and the iteration padded to three digits, so iteration
        // 7 on "empresas" gives "empresas_007_ix". There is no IF NOT EXISTS here, so reusing an
        // iteration on the same table makes execSQL throw.
        db.execSQL(String.format("CREATE INDEX %s_%03d_ix ON %s (%s);", tableName, iteration, tableName, fieldName));
    }

    /**
     * Both checks throw AssertionError, which is an Error, so callers catching only Exception will
     * not stop it. A null sidEmpresa throws NullPointerException at the length call instead.
     */
    public static void updateCompany(SQLiteDatabase db, Company company) {
        if (company.sidEmpresa.length() == 0) {
            throw new AssertionError("referencia na empresa nao pode ser vazio");
        }
        if (company.idPerfil == 0L) {
            throw new AssertionError("idperfil na empresa nao pode ser zero");
        }

        ContentValues values = new ContentValues();
        values.put("referencia", company.sidEmpresa);
        values.put("idempresa_web", company.idWeb);
        values.put("_rev_web", company.revision);
        values.put("cod_sinc", company.syncCode);
        values.put("idperfil", company.idPerfil);

        // Only these five columns are written, and the row is matched by idEmpresa. When no row
        // matches, nothing changes and nothing reports it.
        db.update("empresas", values, "idempresa=?", new String[]{String.valueOf(company.idEmpresa)});
    }

    public static void createIndexIfNotExists(SQLiteDatabase db, String tableName, String indexSuffix, String[] columns) {
        // The table name and suffix are joined with no separator between them. Columns are joined
        // with Constants.listSeparator, so that separator has to be valid between column names in
        // SQL. IF NOT EXISTS makes this safe to repeat, unlike createIndex.
        String sql = new StringBuilder("CREATE INDEX IF NOT EXISTS ").append(tableName).append(indexSuffix)
                .append(" ON ").append(tableName)
                .append(" (").append(TextUtils.join(Constants.listSeparator, columns)).append(");").toString();
        db.execSQL(sql);
    }

    public static void createAccessItemsTable(SQLiteDatabase db) {
        // When the table already exists, nothing runs, including the indexes. Indexes added here
        // later never reach databases that already have the table.
        if (!tableExists(db, "acessos_site_itens")) {
            db.execSQL("CREATE TABLE acessos_site_itens (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "idacessoitem_web INTEGER NOT NULL,"
                    + "idacesso INTEGER,"
                    + "chave VARCHAR(255),"
                    + "valor VARCHAR(2000),"
                    + "ds_acesso_item VARCHAR(255),"
                    + "idperfil INTEGER,"
                    + "ordem INTEGER,"
                    + "cod_sinc VARCHAR(100),"
                    + "idacesso_web INTEGER NOT NULL,"
                    + "_rev_web VARCHAR(100),"
                    + "transmitido_web VARCHAR(3),"
                    + "msg_transmitido_web VARCHAR(255),"
                    + "chequed INTEGER,"
                    + "progresso INTEGER,"
                    + "flag_sinc VARCHAR(3)"
                    + ")");

            int i = 0;
            createIndex(++i, db, "acessos_site_itens", "_rev_web");
            createIndex(++i, db, "acessos_site_itens", "idacessoitem_web");
            // index number 3 is not created for this table
            i++;
            // The bare increment above keeps this index at number 4, so its name stays
            // acessos_site_itens_004_ix.
            createIndex(++i, db, "acessos_site_itens", "chave");
        }
    }

    public static void createCompanyTable(SQLiteDatabase db, String tableName) {
        // An existing table is left untouched, with no column or index changes.
        if (tableExists(db, tableName)) {
            return;
        }

        db.execSQL("CREATE TABLE " + tableName + " (idempresa INTEGER PRIMARY KEY,"
                + "idperfil INTEGER,"
                + "nome TEXT,"
                + "referencia TEXT,"
                + "nome_fantasia TEXT,"
                + "tipo_doc VARCHAR(100),"
                + "cnpj_cpf TEXT,"
                + "inscricao_est TEXT,"
                + "idclassif INTEGER,"
                + "ddd_fone VARCHAR(10),"
                + "fone TEXT,"
                + "ddd_fone2 VARCHAR(10),"
                + "fone2 TEXT,"
                + "fax TEXT,"
                + "idendereco INTEGER,"
                + "cep TEXT,"
                + "endereco TEXT,"
                + "bairro TEXT,"
                + "nro_endereco TEXT,"
                + "complemento TEXT,"
                + "idcidade INTEGER,"
                + "ds_cidade TEXT,"
                + "iduf TEXT,"
                + "idcontato_comprador INTEGER,"
                + "email_comprador TEXT,"
                + "fone_comprador TEXT,"
                + "contato_comprador TEXT,"
                + "obs TEXT,"
                + "obs_financeiras TEXT,"
                + "dt_atualizacao TEXT,"
                + "email TEXT,"
                + "end_web TEXT,"
                + "skype TEXT,"
                + "facebook TEXT,"
                + "whatsappid TEXT,"
                + "contact_id TEXT,"
                + "bloqueado TEXT,"
                + "msg_alerta TEXT,"
                + "tipo_emp TEXT,"
                + "tipo_emp_for TEXT,"
                + "tipo_emp_func TEXT,"
                + "tipo_emp_tra TEXT,"
                + "tipo_emp_vend TEXT,"
                + "dt_aniv TEXT,"
                + "gps_lat REAL,"
                + "gps_lng REAL,"
                + "ativo VARCHAR(1),"
                + "arquivado VARCHAR(1),"
                + "sidag VARCHAR(36),"
                + "sidempresa VARCHAR(36),"
                + "_rev VARCHAR(100),"
                + "uid_vend VARCHAR(36),"
                + "idtabpreco INTEGER,"
                + "idcobranca INTEGER,"
                + "idcondpagto INTEGER,"
                + "dh_ativ_recente INTEGER,"
                + "limite_cred REAL,"
                + "vlr_aberto_limite_cred_web REAL,"
                + "nome_busca TEXT,"
                + "id_asaas VARCHAR(50),"
                + "idempresa_web INTEGER,"
                + "_rev_web VARCHAR(100),"
                + "cod_sinc VARCHAR(100),"
                + "transmitido_web VARCHAR(3),"
                + "msg_transmitido_web VARCHAR(255),"
                + "chequed INTEGER,"
                + "progresso INTEGER,"
                + "flag_sinc VARCHAR(3),"
                + "rating DOUBLE,"
                + "flag_nova_estr INTEGER)"
        );

        // Index names follow call order. Inserting a call in the middle renumbers every later
        // index, while databases that already have the table keep their old names.
        int iCounter = 0;
        createIndex(++iCounter,db,tableName,"nome");
        createIndex(++iCounter,db,tableName,"nome_fantasia");
        createIndex(++iCounter,db,tableName,"cnpj_cpf");
        createIndex(++iCounter,db,tableName,"cep");
        createIndex(++iCounter,db,tableName,"endereco");
        createIndex(++iCounter,db,tableName,"bairro");
        createIndex(++iCounter,db,tableName,"ds_cidade");
        createIndex(++iCounter,db,tableName,"iduf");
        createIndex(++iCounter,db,tableName,"contato_comprador");
        createIndex(++iCounter,db,tableName,"referencia");
        createIndex(++iCounter,db,tableName,"tipo_emp");
        createIndex(++iCounter,db,tableName,"tipo_emp_for");
        createIndex(++iCounter,db,tableName,"tipo_emp_func");
        createIndex(++iCounter,db,tableName,"tipo_emp_tra");
        createIndex(++iCounter,db,tableName,"tipo_emp_vend");
        createIndex(++iCounter,db,tableName,"contact_id");
        createIndex(++iCounter,db,tableName,"sidag");
        createIndex(++iCounter,db,tableName,"sidempresa");
        createIndex(++iCounter,db,tableName,"_rev");

        // The composite index is built inline because createIndex takes a single field. It still
        // uses the shared counter, so it becomes number 020 here.
        db.execSQL("CREATE INDEX "+tableName+"_"+String.format("%03d", ++iCounter)+"_ix ON "+tableName+" (sidempresa,idperfil);");

        // This comes after the composite index, so it is number 021.
        createIndex(++iCounter,db,tableName,"idclassif");
    }

    public static void createParamTable(SQLiteDatabase db, String tableName) {
        if (tableExists(db, tableName)) {
            return;
        }

        // nome and valor use COLLATE NOCASE, so comparisons on them ignore ASCII case. The index
        // on nome uses that collation too.
        StringBuilder query = new StringBuilder("CREATE TABLE ").append(tableName).append(" (")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT").append(",")
                .append("idpar_web").append(" INTEGER NOT NULL,")
                .append("_rev_web").append(" VARCHAR(100),")
                .append("cod_sinc").append(" VARCHAR(100),")
                .append("nome").append(" VARCHAR(255) NOT NULL COLLATE NOCASE,")
                .append("valor").append(" VARCHAR(2000) COLLATE NOCASE,")
                .append("idperfil").append(" INTEGER,")
                .append("transmitido_web").append(" VARCHAR(3),")
                .append("msg_transmitido_web").append(" VARCHAR(255),")
                .append("progresso").append(" INTEGER,")
                .append("flag_sinc").append(" VARCHAR(3),")
                .append("flag_nova_estr").append(" INTEGER)");

        HashMap paramCache = Param2.cache;
        db.execSQL(query.toString());

        int i = 0;
        createIndex(++i, db, tableName, "idpar_web");
        createIndex(++i, db, tableName, "nome");
    }

    public static void createOrderTable(SQLiteDatabase db, String tableName) {
        if (tableExists(db, tableName)) { return; }

        db.execSQL("CREATE TABLE " + tableName + " (" +
                "idpedido INTEGER PRIMARY KEY AUTOINCREMENT" + "," +
                "idusuario INTEGER,"+
                "nro_pedido VARCHAR(20),"+
                "dt_pedido TEXT,"+
                "hora_pedido VARCHAR(5),"+
                "idempresa INTEGER,"+
                "idtabpreco INTEGER,"+
                "idlista INTEGER,"+
                "idfilial INTEGER,"+
                "idvendedor INTEGER,"+
                "idcondpagto INTEGER,"+
                "idcobranca INTEGER,"+
                "vlr_bruto REAL,"+
                "perc_desc REAL,"+
                "vlr_desc REAL,"+
                "vlr_desc_unit REAL,"+
                "vlr_acresc REAL,"+
                "vlr_total REAL,"+
                "dt_cadastro TEXT,"+
                "obs_pedido TEXT,"+
                "rascunho VARCHAR(1),"+
                "tipo_desconto VARCHAR(1),"+
                "transmitido VARCHAR(1),"+
                "msg_transmitido VARCHAR(1000),"+
                "tipo_ped TEXT,"+
                "arquivado TEXT,"+
                "status_ped TEXT,"+
                "status_frete TEXT,"+
                "tipo_frete TEXT,"+
                "status_email_env TEXT,"+
                "status_email_lido TEXT,"+
                "dh_email_env TEXT,"+
                "status_email_env_rep VARCHAR(1),"+
                "dh_email_env_rep VARCHAR(50),"+
                "id_email TEXT,"+
                "assinatura TEXT,"+
                "idempresa_trans INTEGER,"+
                "vlr_frete REAL,"+
                "nro_ordem_compra TEXT,"+
                "dt_entrega TEXT,"+
                "hora_entrega VARCHAR(5),"+
                "peso_bruto REAL,"+
                "peso_liq REAL,"+
                "volumes REAL,"+
                "qtde_unid REAL,"+
                "vlr_custo REAL,"+
                "vlr_lucro REAL,"+
                "vlr_comissao REAL,"+
                "sidag VARCHAR(36),"+
                "sidat VARCHAR(36),"+
                "sidgt VARCHAR(36),"+
                "sidpedido VARCHAR(36),"+
                "_rev VARCHAR(100),"+
                "sidempresa VARCHAR(36),"+
                "version_code INTEGER,"+
                "tipo_ui INTEGER,"+
                "idrotaitem INTEGER,"+
                "idcargaitem INTEGER,"+
                "idcarga INTEGER,"+
                "vlr_acresc_unit REAL,"+
                "vlr_seguro REAL,"+
                "vlr_flex REAL,"+
                "tipo_acresc VARCHAR(1),"+
                "perc_acresc REAL,"+
                "idag INTEGER,"+
                "idat INTEGER,"+
                "idpedido_web INTEGER,"+
                "nro_pedido_web VARCHAR(20),"+
                "_rev_web VARCHAR(100),"+
                "cod_sinc VARCHAR(100),"+
                "transmitido_web VARCHAR(3),"+
                "msg_transmitido_web VARCHAR(255),"+
                "progresso INTEGER,"+
                "chequed INTEGER,"+
                "flag_sinc VARCHAR(3),"+
                "lido VARCHAR(1),"+
                "dh_baixado_web VARCHAR(50),"+
                "dh_atualizado_web VARCHAR(50),"+
                "tags VARCHAR(255),"+
                "captura VARCHAR(1),"+
                "idcart_web INTEGER,"+
                "status_ped_web VARCHAR(5),"+
                "flag_nova_estr INTEGER)");

        // As in createCompanyTable, call order fixes each index number, from nro_pedido at 001 to
        // sidempresa at 019.
        int iCounter = 0;
        createIndex(++iCounter,db,tableName,"nro_pedido");
        createIndex(++iCounter,db,tableName,"dt_pedido");
        createIndex(++iCounter,db,tableName,"idempresa");
        createIndex(++iCounter,db,tableName,"idvendedor");
        createIndex(++iCounter,db,tableName,"vlr_total");
        createIndex(++iCounter,db,tableName,"rascunho");
        createIndex(++iCounter,db,tableName,"transmitido");
        createIndex(++iCounter,db,tableName,"idusuario");
        createIndex(++iCounter,db,tableName,"idtabpreco");
        createIndex(++iCounter,db,tableName,"tipo_ped");
        createIndex(++iCounter,db,tableName,"status_ped");
        createIndex(++iCounter,db,tableName,"status_email_env");
        createIndex(++iCounter,db,tableName,"idempresa_trans");
        createIndex(++iCounter,db,tableName,"dt_entrega");
        createIndex(++iCounter,db,tableName,"sidag");
        createIndex(++iCounter,db,tableName,"sidat");
        createIndex(++iCounter,db,tableName,"sidgt");
        createIndex(++iCounter,db,tableName,"sidpedido");
        createIndex(++iCounter,db,tableName,"sidempresa");
    }

    /**
     * An empty reference throws AssertionError before any write.
     */
    public static void updateProduct(SQLiteDatabase db, Product product) {
        if (product.reference.length() == 0) {
            throw new AssertionError("referencia no produto nao pode ser vazio");
        }

        ContentValues values = new ContentValues();
        values.put("referencia", product.reference);
        values.put("idmaterial_web", product.webId);
        values.put("_rev_web", product.revision);
        values.put("cod_sinc", product.syncCode);
        int flagsMode = Flags.mode;

        // The row is matched by productId, and a missing row is not reported.
        db.update("produtos", values, "idmaterial=?", new String[]{String.valueOf(product.productId)});
    }

    public static void createSellerTable(SQLiteDatabase db, String tableName) {
        if (tableExists(db, tableName)) {
            return;
        }

        StringBuilder query = new StringBuilder("CREATE TABLE ").append(tableName).append(" (")
                .append("idvendedor").append(" INTEGER PRIMARY KEY,")
                .append("idperfil").append(" INTEGER,")
                .append("referencia").append(" VARCHAR(100) NOT NULL,")
                .append("nome").append(" VARCHAR(255) NOT NULL,")
                .append("nome_fantasia").append(" VARCHAR(255),")
                .append("email").append(" VARCHAR(255),")
                .append("ativo").append(" VARCHAR(1) NOT NULL,")
                .append("email_contato").append(" VARCHAR(255),")
                .append("fone").append(" VARCHAR(100),")
                .append("fone2").append(" VARCHAR(100),")
                .append("tipo").append(" VARCHAR(1),")
                .append("tipo_lic").append(" VARCHAR(1),")
                .append("bloqueio").append(" VARCHAR(1),")
                .append("_rev_web").append(" VARCHAR(100),")
                .append("cod_sinc").append(" VARCHAR(100),")
                .append("versao_online").append(" VARCHAR(1),")
                .append("ordem").append(" INTEGER,")
                .append("nro_licenca").append(" VARCHAR(255),")
                .append("caminho_logo").append(" VARCHAR(1000),")
                .append("caminho_logo_mini").append(" VARCHAR(1000),")
                .append("dh_cadastro").append(" VARCHAR(100),")
                .append("dt_valido_ate").append(" VARCHAR(100),")
                .append("id").append(" INTEGER,")
                .append("uid").append(" VARCHAR(100),")
                .append("token").append(" VARCHAR(100),")
                .append("idag").append(" INTEGER,")
                .append("idacesso").append(" INTEGER,")
                .append("idcarteira").append(" INTEGER,")
                .append("transmitido_web").append(" VARCHAR(3),")
                .append("msg_transmitido_web").append(" VARCHAR(255),")
                .append("progresso").append(" INTEGER,")
                .append("flag_sinc").append(" VARCHAR(3),")
                .append("obriga_sincr").append(" VARCHAR(1),")
                .append("padrao").append(" VARCHAR(1),")
                .append("idacesso_web").append(" INTEGER,")
                .append("idcarteira_web").append(" INTEGER,")
                .append("grupo_comp").append(" VARCHAR(20),")
                .append("origem").append(" VARCHAR(5),")
                .append("flag_nova_estr").append(" INTEGER)");

        Salesperson defaultSalesperson = Salesperson.DEFAULT;
        db.execSQL(query.toString());

        // The number 002 is written directly and no 001 index is created for this table.
        db.execSQL("CREATE INDEX " + tableName + "_002_ix ON " + tableName + " (nome);");
    }

    /**
     * The cursor must be positioned on a row and must hold every column read here. getColumnIndex
     * returns -1 for a missing column, and the getter then throws. This applies to the three
     * columns whose values are not kept as well.
     */
    public static Product2 readStockMovement(Cursor c) {
        long id = c.getLong(c.getColumnIndex("idmovest"));
        String operation = c.getString(c.getColumnIndex("operacao"));
        int sign = c.getInt(c.getColumnIndex("sinal"));
        long materialId = c.getLong(c.getColumnIndex("idmaterial"));
        long idUser = c.getLong(c.getColumnIndex("idusuario"));
        long orderId = c.getLong(c.getColumnIndex("idpedido"));
        long companyId = c.getLong(c.getColumnIndex("idempresa"));
        double quantity = c.getDouble(c.getColumnIndex("qtde"));
        double stock = c.getDouble(c.getColumnIndex("estoque"));
        String movementDate = c.getString(c.getColumnIndex("dt_mov"));
        String notes = c.getString(c.getColumnIndex("obs"));
        String agency = c.getString(c.getColumnIndex("sidag"));
        // Null text columns become "", but operacao and obs can still stay null.
        if (agency == null) {
            agency = "";
        }
        String account = c.getString(c.getColumnIndex("sidat"));
        if (account == null) {
            account = "";
        }
        String accountItem = c.getString(c.getColumnIndex("sidmaterial"));
        if (accountItem == null) {
            accountItem = "";
        }
        long createdAt = c.getLong(c.getColumnIndex("sdh_cadastro"));
        String uid = c.getString(c.getColumnIndex("uid"));
        if (uid == null) {
            uid = "";
        }
        String user = c.getString(c.getColumnIndex("nome_vendedor"));
        if (user == null) {
            user = "";
        }
        c.getString(c.getColumnIndex("integra_id"));
        c.getString(c.getColumnIndex("sidmovest"));
        c.getString(c.getColumnIndex("_rev"));
        String statusSinc = c.getString(c.getColumnIndex("status_sinc"));
        if (statusSinc == null) {
            statusSinc = "";
        }

        // Every field is first reset to a neutral value and then overwritten below. The DateValue
        // stored in prices is the same object that later receives dt_mov.
        Product2 movEstoque = new Product2(0);
        movEstoque.productId = 0L;
        movEstoque.name = "";
        movEstoque.unitType = 0;
        movEstoque.stockQuantity = 0L;
        movEstoque.minimumStock = 0L;
        movEstoque.maximumStock = 0L;
        movEstoque.lastUpdate = 0L;
        movEstoque.costValue = 0.0;
        movEstoque.salePrice = 0.0;
        DateValue movementDateValue = movEstoque.prices = new DateValue(2);
        movEstoque.barcode = "";
        movEstoque.category = "";
        movEstoque.brand = "";
        movEstoque.unit = "";
        movEstoque.image = "";
        movEstoque.groupId = 0L;
        movEstoque.sku = "";
        movEstoque.description = "";
        movEstoque.status = 0;
        movEstoque.secondaryId = 0L;

        // Movement columns are stored in Product2 fields with unrelated names. idmovest goes to
        // productId, sinal to unitType, idmaterial to stockQuantity, idusuario to minimumStock,
        // idpedido to maximumStock and idempresa to lastUpdate. qtde goes to costValue, estoque to
        // salePrice, and so on. Readers of the result must use this same mapping.
        movEstoque.productId = id;
        movEstoque.name = operation;
        movEstoque.unitType = sign;
        movEstoque.stockQuantity = materialId;
        movEstoque.minimumStock = idUser;
        movEstoque.maximumStock = orderId;
        movEstoque.lastUpdate = companyId;
        movEstoque.costValue = quantity;
        movEstoque.salePrice = stock;
        movementDateValue.setDateTime(movementDate);
        movEstoque.barcode = notes;
        movEstoque.category = agency;
        movEstoque.brand = account;
        movEstoque.unit = accountItem;
        movEstoque.groupId = createdAt;
        movEstoque.sku = uid;
        movEstoque.description = user;
        movEstoque.image = statusSinc;
        // idmovest_web is read as an int into status.
        movEstoque.status = c.getInt(c.getColumnIndex("idmovest_web"));

        return movEstoque;
    }

    /**
     * The column names are taken before the cursor is closed. The table name goes into the SQL as
     * is, so it must be a plain identifier.
     */
    public static String[] getColumnNames(SQLiteDatabase db, String tableName) {
        // the query returns no rows, only the table's column names
        Cursor cursor = db.rawQuery("SELECT * FROM " + tableName + " WHERE 0", null);
        try {
            return cursor.getColumnNames();
        } finally {
            cursor.close();
        }
    }

    /**
     * The instance is created only once, but selectDefaultProfile runs on every call.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        selectDefaultProfile();
        return instance;
    }

    /**
     * For each master row with this idusuario, rows sharing its id are deleted from each listed
     * table. The master rows stay unless the master table is itself in the list. When no row
     * matches, nothing is deleted.
     */
    public static void deleteByUser(long userId, SQLiteDatabase db, String masterTableName, String masterTableIdFieldName,
                                    String[] tablesName) {
        Cursor cursor = db.query(masterTableName, new String[]{masterTableIdFieldName}, "idusuario=?", new String[]{String.valueOf(userId)}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    for(String tableName : tablesName) {
                        db.delete(tableName, masterTableIdFieldName.concat("=?"), new String[]{String.valueOf(cursor.getLong(0))});
                    }
                }  while(cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * This works like deleteByUser but selects master rows by idperfil.
     */
    public static void deleteByProfile(long profileId, SQLiteDatabase db, String masterTableName, String masterTableIdFieldName,
                                       String[] tablesName) {
        Cursor cursor = db.query(masterTableName,
                new String[]{masterTableIdFieldName},
                "idperfil=?",
                new String[]{String.valueOf(profileId)},
                null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    for(String tableName : tablesName) {
                        db.delete(tableName, masterTableIdFieldName + "=?", new String[]{String.valueOf(cursor.getLong(0))});
                    }
                }  while(cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * A null db throws AssertionError. Only the row whose idtabprecovend equals settingId is
     * removed.
     */
    public static void deletePriceTable(Settings config, SQLiteDatabase db) {
        if (db == null) { throw new AssertionError("TabPrecoVend db nao pode ser null"); }

        db.delete("tabprecos_vend", "idtabprecovend = ?", new String[]{String.valueOf(config.settingId)});
    }

    public static void markRemoteBackup() {
        SQLiteDatabase writableDb = getInstance(VMApp.instance.getApplicationContext()).getWritableDatabase();
        ContentValues regUpdate = new ContentValues();
        Date date = new Date();
        boolean flagData = date.getTime() == 0;
        String strDate = "";
        // If formatting fails, the empty string is stored as the backup time.
        if (!flagData)
            try {
                String sDATEFormat = "yyyy-MM-dd'T'kk:mm:ssz";
                strDate = DateFormat.format(sDATEFormat, date).toString();
            } catch (Exception ignored) {
            }

        regUpdate.put("dh_ult_backup_remoto", strDate);
        // The null where clause updates every row in my_config.
        writableDb.update("my_config", regUpdate, null, null);
        // The cached value is cleared only after the row has been written.
        License.cached = null;
    }

    /**
     * true gives "TEMP-", and false gives "".
     */
    public static String tempPrefix(boolean modo) { return modo ? "TEMP-" : ""; }

    /**
     * LIMIT 0 returns no rows, only the column metadata. Any error, such as a missing table, is
     * logged and reported as false.
     */
    public static boolean columnExists(String tabela, String coluna, SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM " + tabela + " LIMIT 0", null);
            if (cursor.getColumnIndex(coluna) != -1) {
                return true;
            }
        } catch (Exception ex) {
            Log.d("existsColumnInTable", "When checking whether a column exists in the table, an error occurred: " + ex.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }
        return false;
    }

    /**
     * Existence is tested by running a query, so any failure counts as a missing table. The name
     * goes into the SQL as is.
     */
    public static boolean tableExists(SQLiteDatabase db, String table) {
        Cursor cursor;
        try {
            cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
        } catch (Exception ex) {
            return false;
        }
        if (cursor != null) {
            cursor.close();
        }
        return true;
    }

    /**
     * This uses the application context, so VMApp.instance must already be set.
     */
    public static DatabaseHelper getDefaultInstance() { return getInstance(VMApp.instance.getApplicationContext()); }
}
