package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import app.report.OrderUtils;
import java.util.ArrayList;
import java.util.HashMap;

public final class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Loads the rotas_itens row whose idrotaitem is j. Returns null when no row matches. NULL text
     * columns become empty strings, so callers do not get null for title, description,
     * instructions, origin, visited or the sid and revision fields.
     */
    public final OrderRecord getRouteItem(long j) {
        Cursor query = getReadableDatabase().query("rotas_itens", new String[]{"idrotaitem", "idusuario", "tit_item", "ds_item", "gps_lat", "gps_lng", "dh_cadastro", "dh_previsto", "dh_realizado", "instrucoes", "origem", "idpedido", "idempresa", "ordem", "visitado", "idrota", "sidag", "sidat", "sidrotaitem", "_rev", "sidrota"}, "idrotaitem=?", new String[]{String.valueOf(j)}, null, null, null, null);
        OrderRecord orderRecord = null;
        if (query.moveToFirst()) {
            // If more than one row matched, each pass replaces orderRecord, so the last row read
            // is the one returned.
            do {
                orderRecord = new OrderRecord();
                orderRecord.id = query.getLong(query.getColumnIndex("idrotaitem"));
                orderRecord.userId = query.getLong(query.getColumnIndex("idusuario"));
                String string = query.getString(query.getColumnIndex("tit_item"));
                if (string == null) {
                    string = "";
                }
                orderRecord.title = string;
                string = query.getString(query.getColumnIndex("ds_item"));
                if (string == null) {
                    string = "";
                }
                orderRecord.description = string;
                orderRecord.latitude = query.getDouble(query.getColumnIndex("gps_lat"));
                orderRecord.longitude = query.getDouble(query.getColumnIndex("gps_lng"));
                // The three date columns are handed to parse exactly as read, and may be null.
                orderRecord.registeredAt.parse(query.getString(query.getColumnIndex("dh_cadastro")));
                orderRecord.scheduledAt.parse(query.getString(query.getColumnIndex("dh_previsto")));
                orderRecord.completedAt.parse(query.getString(query.getColumnIndex("dh_realizado")));
                string = query.getString(query.getColumnIndex("instrucoes"));
                if (string == null) {
                    string = "";
                }
                orderRecord.instructions = string;
                string = query.getString(query.getColumnIndex("origem"));
                if (string == null) {
                    string = "";
                }
                orderRecord.origin = string;
                orderRecord.orderId = query.getLong(query.getColumnIndex("idpedido"));
                orderRecord.companyId = query.getLong(query.getColumnIndex("idempresa"));
                orderRecord.sequence = query.getInt(query.getColumnIndex("ordem"));
                string = query.getString(query.getColumnIndex("visitado"));
                if (string == null) {
                    string = "";
                }
                orderRecord.visited = string;
                orderRecord.routeId = query.getLong(query.getColumnIndex("idrota"));
                string = query.getString(query.getColumnIndex("sidrotaitem"));
                if (string == null) {
                    string = "";
                }
                orderRecord.sidRouteItem = string;
                string = query.getString(query.getColumnIndex("_rev"));
                if (string == null) {
                    string = "";
                }
                orderRecord.revision = string;
                string = query.getString(query.getColumnIndex("sidrota"));
                if (string == null) {
                    string = "";
                }
                orderRecord.sidRoute = string;
                string = query.getString(query.getColumnIndex("sidag"));
                if (string == null) {
                    string = "";
                }
                orderRecord.sidAg = string;
                string = query.getString(query.getColumnIndex("sidat"));
                if (string == null) {
                    string = "";
                }
                orderRecord.sidAt = string;
            } while (query.moveToNext());
        }
        // The cursor is closed only after every column has been copied, because the record holds
        // no reference to it.
        query.close();
        return orderRecord;
    }

    /**
     * Inserts or updates the produtos_forn row for the key (j, j2, str), which is idusuario,
     * idempresa and codigo_forn. The lookup reads only the first matching row.
     */
    public final void saveSupplierProduct(long j, long j2, long j3, String str, double d, boolean z) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        Cursor query = writableDatabase.query("produtos_forn", new String[]{"idmatforn"}, "idusuario=? and idempresa=? and codigo_forn=?", new String[]{String.valueOf(j), String.valueOf(j2), str}, null, null, null, null);
        // 0 means no row was found. idmatforn is AUTOINCREMENT, and those ids start at 1, so a
        // stored row never has id 0.
        long existingId = query.moveToFirst() ? query.getLong(0) : 0;
        ContentValues contentValues = new ContentValues();
        // idmaterial is always written, so an existing supplier code is relinked to material j3.
        contentValues.put("idmaterial", Long.valueOf(j3));
        // When z is false, an update leaves the stored price and quantity as they are, and an
        // insert leaves both columns NULL. When z is true, the quantity is reset to 0 together
        // with the new price.
        if (z) {
            contentValues.put("preco_unit_compra", Double.valueOf(d));
            contentValues.put("qtde_unit_entrada", Double.valueOf(0.0d));
        }
        // The key columns are set only on insert. On update they already equal the values used in
        // the lookup.
        if (existingId == 0) {
            contentValues.put("idusuario", Long.valueOf(j));
            contentValues.put("idempresa", Long.valueOf(j2));
            contentValues.put("codigo_forn", str);
            writableDatabase.insert("produtos_forn", null, contentValues);
        } else {
            writableDatabase.update("produtos_forn", contentValues, "idmatforn=?", new String[]{String.valueOf(existingId)});
        }
        query.close();
    }

    /**
     * Validates the entry and inserts or updates its contas_lanc row. It writes through the given
     * database rather than this helper's own, so it runs inside any transaction the caller has
     * open on that database. The checks run in order and the first failure throws a plain
     * Exception, so nothing is written. A value of 0 is accepted; only negative values are
     * rejected. companyId must be positive, but categoryId only has to be non-zero. kind, type and
     * memo must be non-null, or equals throws NullPointerException.
     */
    public final void saveFinancialEntry(Transaction2 transaction2, SQLiteDatabase sQLiteDatabase) throws Exception {
        if (transaction2.companyId <= 0) {
            throw new Exception("Conta invalida.");
        } else if (transaction2.categoryId == 0) {
            throw new Exception("Sem categoria financeira.");
        } else if (transaction2.value < 0.0d) {
            throw new Exception("Valor lancamento negativo.");
        } else if (transaction2.kind.equals("")) {
            throw new Exception("Lancamento deve possuir o tipo.");
        } else if (transaction2.type.equals("")) {
            throw new Exception("Lancamento deve possuir origem.");
        } else {
            // The default text is written back into the passed object as well as into the row, so
            // the caller sees the changed memo.
            if (transaction2.memo.equals("")) {
                transaction2.memo = "Lancamento sem descricao.";
            }
            ContentValues contentValues = new ContentValues();
            HashMap hashMap = Transaction2.cache;
            contentValues.put("idconta", Long.valueOf(transaction2.companyId));
            contentValues.put("idperfil", Long.valueOf(orDefaultPerfil(transaction2.accountId)));
            contentValues.put("idcatfinan", Long.valueOf(transaction2.categoryId));
            contentValues.put("idbaixa", Long.valueOf(transaction2.clientId));
            contentValues.put("idtitulo", Long.valueOf(transaction2.titleId));
            contentValues.put("ds_lanc", transaction2.memo);
            contentValues.put("dh_cadastro", transaction2.issueDate.format("yyyy-MM-dd'T'kk:mm:ssz"));
            contentValues.put("dt_lanc", transaction2.clearDate.format("yyyy-MM-dd"));
            contentValues.put("tipo", transaction2.kind);
            contentValues.put("origem", transaction2.type);
            contentValues.put("numero_doc", transaction2.document);
            contentValues.put("vlr_lanc", Double.valueOf(transaction2.value));
            contentValues.put("conciliado", transaction2.conciliated);
            contentValues.put("transferido", transaction2.transferred);
            contentValues.put("obs", transaction2.notes);
            contentValues.put("estornado", transaction2.reversed);
            contentValues.put("fitid", transaction2.webCode);
            contentValues.put("idlanc_web", Long.valueOf(transaction2.localId));
            contentValues.put("_rev_web", transaction2.webRevision);
            contentValues.put("cod_sinc", transaction2.syncCode);
            contentValues.put("transmitido_web", transaction2.tag);
            contentValues.put("flag_sinc", transaction2.externalRef);
            contentValues.put("msg_transmitido_web", transaction2.extra);
            contentValues.put("idpedido", Long.valueOf(transaction2.dueDate));
            long j = transaction2.syncId;
            // syncId 0 marks a new entry. The key from nextSequence is stored back into the
            // caller's object before the insert, so the caller holds the new idlanc afterwards. If
            // insertOrThrow then fails, syncId stays set even though no row exists.
            if (j == 0) {
                transaction2.syncId = nextSequence("contas_lanc", true);
                contentValues.put("idlanc", Long.valueOf(transaction2.syncId));
                sQLiteDatabase.insertOrThrow("contas_lanc", null, contentValues);
                return;
            }
            // This updates by idlanc and ignores the returned row count. If no row has that id,
            // nothing is written and no error is raised.
            sQLiteDatabase.update("contas_lanc", contentValues, "idlanc=?", new String[]{String.valueOf(j)});
        }
    }

    /**
     * Each table is created only when tableExists reports it missing, so repeated calls leave
     * existing tables and their rows untouched. Indexes are created only together with a new
     * table. An index added to one of these blocks will not reach databases where that table
     * already exists.
     */
    public final void createTables(SQLiteDatabase sQLiteDatabase) {
        if (!tableExists(sQLiteDatabase, "jobs_itens")) {
            sQLiteDatabase.execSQL("CREATE TABLE jobs_itens (_id INTEGER PRIMARY KEY AUTOINCREMENT,job_id INTEGER NOT NULL,idusuario INTEGER NOT NULL,action VARCHAR(10) NOT NULL,msg_status VARCHAR(255),extra VARCHAR(255),extra_1 VARCHAR(255),extra_2 VARCHAR(255),extra_3 VARCHAR(255),extra_web VARCHAR(255),desc VARCHAR(255),q_time INTEGER)");
            createIndex(2, sQLiteDatabase, "jobs_itens", "action");
        }
        if (!tableExists(sQLiteDatabase, "tabprecos_vend")) {
            OrderUtils.execSqlAll(sQLiteDatabase, "CREATE TABLE tabprecos_vend (idtabprecovend INTEGER PRIMARY KEY,idtabpreco INTEGER,idusuario INTEGER,idvendedor INTEGER,idtabprecovend_web INTEGER,idtabpreco_web INTEGER,idvendedor_web INTEGER,_rev_web VARCHAR(100),cod_sinc VARCHAR(100),transmitido_web VARCHAR(3),msg_transmitido_web VARCHAR(255),chequed INTEGER,progresso INTEGER,flag_sinc VARCHAR(3))", "CREATE INDEX tabprecos_vend_001_ix ON tabprecos_vend (idtabpreco);", "CREATE INDEX tabprecos_vend_002_ix ON tabprecos_vend (idusuario);", "CREATE INDEX tabprecos_vend_003_ix ON tabprecos_vend (idtabpreco);");
            OrderUtils.execSqlAll(sQLiteDatabase, "CREATE INDEX tabprecos_vend_004_ix ON tabprecos_vend (idvendedor);", "CREATE INDEX tabprecos_vend_005_ix ON tabprecos_vend (idtabprecovend_web);","CREATE INDEX tabprecos_vend_006_ix ON tabprecos_vend (idtabpreco_web);","CREATE INDEX tabprecos_vend_007_ix ON tabprecos_vend (idvendedor_web);");
        }
        if (!tableExists(sQLiteDatabase, "carteiras")) {
            sQLiteDatabase.execSQL("CREATE TABLE carteiras (idcarteira INTEGER PRIMARY KEY,idusuario INTEGER,referencia  VARCHAR(50),ds_carteira  VARCHAR(255),ativo  VARCHAR(2),ordem INTEGER,idcarteira_web INTEGER,_rev_web VARCHAR(100),cod_sinc VARCHAR(100),transmitido_web VARCHAR(3),msg_transmitido_web VARCHAR(255),chequed INTEGER,progresso INTEGER,flag_sinc VARCHAR(3))");
            createIndex(1, sQLiteDatabase, "carteiras", "idusuario");
            createIndex(2, sQLiteDatabase, "carteiras", "referencia");
            createIndex(3, sQLiteDatabase, "carteiras", "ds_carteira");
            createIndex(4, sQLiteDatabase, "carteiras", "ativo");
        }
        if (!tableExists(sQLiteDatabase, "carteiras_vend")) {
            sQLiteDatabase.execSQL("CREATE TABLE carteiras_vend (idcarteiravend INTEGER PRIMARY KEY,idcarteira INTEGER,idusuario INTEGER,idvendedor INTEGER,idcarteira_web INTEGER,idvendedor_web INTEGER,_rev_web VARCHAR(100),cod_sinc VARCHAR(100),transmitido_web VARCHAR(3),msg_transmitido_web VARCHAR(255),chequed INTEGER,progresso INTEGER,flag_sinc VARCHAR(3))");
            createIndex(1, sQLiteDatabase, "carteiras_vend", "idcarteira");
            createIndex(2, sQLiteDatabase, "carteiras_vend", "idusuario");
            createIndex(3, sQLiteDatabase, "carteiras_vend", "idvendedor");
        }
        if (!tableExists(sQLiteDatabase, "carteiras_empr")) {
            sQLiteDatabase.execSQL("CREATE TABLE carteiras_empr (idcarteiraitem INTEGER PRIMARY KEY,idcarteira INTEGER,idusuario INTEGER,idempresa INTEGER,idcarteiraitem_web INTEGER,idcarteira_web INTEGER,idempresa_web INTEGER,_rev_web VARCHAR(100),cod_sinc VARCHAR(100),transmitido_web VARCHAR(3),msg_transmitido_web VARCHAR(255),chequed INTEGER,progresso INTEGER,flag_sinc VARCHAR(3))");
            createIndex(1, sQLiteDatabase, "carteiras_empr", "idcarteira");
            createIndex(2, sQLiteDatabase, "carteiras_empr", "idusuario");
            createIndex(3, sQLiteDatabase, "carteiras_empr", "idempresa");
        }
        if (!tableExists(sQLiteDatabase, "carteiras_vend")) {
            sQLiteDatabase.execSQL("CREATE TABLE carteiras_vend (idcarteiravend INTEGER PRIMARY KEY,idcarteira INTEGER,idusuario INTEGER,idvendedor INTEGER,idcarteira_web INTEGER,idvendedor_web INTEGER,_rev_web VARCHAR(100),cod_sinc VARCHAR(100),transmitido_web VARCHAR(3),msg_transmitido_web VARCHAR(255),chequed INTEGER,progresso INTEGER,flag_sinc VARCHAR(3))");
            createIndex(1, sQLiteDatabase, "carteiras_vend", "idcarteira");
            createIndex(2, sQLiteDatabase, "carteiras_vend", "idusuario");
            createIndex(3, sQLiteDatabase, "carteiras_vend", "idvendedor");
        }
        if (!tableExists(sQLiteDatabase, "acessos_site")) {
            sQLiteDatabase.execSQL("CREATE TABLE acessos_site (idacesso INTEGER PRIMARY KEY AUTOINCREMENT,idperfil INTEGER,ds_acesso VARCHAR(255),tipo VARCHAR(1),idacesso_web INTEGER,_rev_web VARCHAR(100),cod_sinc VARCHAR(100),transmitido_web VARCHAR(3),msg_transmitido_web VARCHAR(255),chequed INTEGER,progresso INTEGER,flag_sinc VARCHAR(3))");
            createIndex(1, sQLiteDatabase, "acessos_site", "_rev_web");
            createIndex(3, sQLiteDatabase, "acessos_site", "idacesso_web");
        }
        createAccessItemsTable(sQLiteDatabase);
        if (!tableExists(sQLiteDatabase, "acessos_site_vend")) {
            sQLiteDatabase.execSQL("CREATE TABLE acessos_site_vend (idacessovend INTEGER PRIMARY KEY AUTOINCREMENT,idperfil INTEGER NOT NULL,idacesso INTEGER NOT NULL,idvendedor INTEGER NOT NULL,idvendedor_web INTEGER,_rev_web VARCHAR(100),cod_sinc VARCHAR(100),transmitido_web VARCHAR(3),msg_transmitido_web VARCHAR(255),chequed INTEGER,progresso INTEGER,flag_sinc VARCHAR(3))");
            createIndex(1, sQLiteDatabase, "acessos_site_vend", "idacesso");
            createIndex(2, sQLiteDatabase, "acessos_site_vend", "idvendedor_web");
            createIndex(4, sQLiteDatabase, "acessos_site_vend", "idvendedor");
        }
        if (!tableExists(sQLiteDatabase, "tags_pedidos")) {
            sQLiteDatabase.execSQL("CREATE TABLE tags_pedidos (idtag INTEGER PRIMARY KEY AUTOINCREMENT,idperfil INTEGER,ds_tag VARCHAR(100),cor INTEGER,ordem INTEGER)");
            createIndex(1, sQLiteDatabase, "tags_pedidos", "idperfil");
            createIndex(2, sQLiteDatabase, "tags_pedidos", "ds_tag");
        }
        if (!tableExists(sQLiteDatabase, "produtos_forn")) {
            sQLiteDatabase.execSQL("CREATE TABLE produtos_forn (idmatforn INTEGER PRIMARY KEY AUTOINCREMENT,idusuario INTEGER,idempresa INTEGER,idmaterial INTEGER,preco_unit_compra real,qtde_unit_entrada real,codigo_forn VARCHAR(100))");
            createIndex(1, sQLiteDatabase, "produtos_forn", "idusuario");
            createIndex(2, sQLiteDatabase, "produtos_forn", "idempresa");
            createIndex(3, sQLiteDatabase, "produtos_forn", "idmaterial");
            createIndex(4, sQLiteDatabase, "produtos_forn", "codigo_forn");
        }
        if (!tableExists(sQLiteDatabase, "doctos_lotes")) {
            sQLiteDatabase.execSQL("CREATE TABLE doctos_lotes (iddoclote INTEGER PRIMARY KEY AUTOINCREMENT,iddocto INTEGER,iddocitem INTEGER,idmaterial INTEGER,idusuario INTEGER,lote VARCHAR(100),dt_validade VARCHAR(50),qtde REAL,saldo REAL)");
            createIndex(1, sQLiteDatabase, "doctos_lotes", "iddocto");
            createIndex(2, sQLiteDatabase, "doctos_lotes", "iddocitem");
            createIndex(3, sQLiteDatabase, "doctos_lotes", "idmaterial");
            createIndex(4, sQLiteDatabase, "doctos_lotes", "idusuario");
        }
        if (!tableExists(sQLiteDatabase, "doctos_lotes_movto")) {
            sQLiteDatabase.execSQL("CREATE TABLE doctos_lotes_movto (iddoclotemov INTEGER PRIMARY KEY AUTOINCREMENT,iddoclote INTEGER,iddocto INTEGER,iddocitem INTEGER,idmaterial INTEGER,idusuario INTEGER,idpedido INTEGER,idpeditem INTEGER,qtde REAL,lote VARCHAR(100))");
            createIndex(1, sQLiteDatabase, "doctos_lotes_movto", "iddocto");
            createIndex(2, sQLiteDatabase, "doctos_lotes_movto", "iddocitem");
            createIndex(3, sQLiteDatabase, "doctos_lotes_movto", "idmaterial");
            createIndex(4, sQLiteDatabase, "doctos_lotes_movto", "idusuario");
            createIndex(5, sQLiteDatabase, "doctos_lotes_movto", "idpedido");
            createIndex(6, sQLiteDatabase, "doctos_lotes_movto", "idpeditem");
        }
        if (!tableExists(sQLiteDatabase, "recentes")) {
            sQLiteDatabase.execSQL("CREATE TABLE recentes (_id INTEGER PRIMARY KEY AUTOINCREMENT,processo INTEGER NOT NULL,texto VARCHAR(255) NOT NULL)");
            createIndex(1, sQLiteDatabase, "recentes", "processo");
            createIndex(2, sQLiteDatabase, "recentes", "texto");
        }
        if (!tableExists(sQLiteDatabase, "tx_estoque")) {
            sQLiteDatabase.execSQL("CREATE TABLE tx_estoque (_id INTEGER PRIMARY KEY AUTOINCREMENT,job_id INTEGER NULL,idusuario INTEGER NOT NULL,action VARCHAR(10) NOT NULL,msg_status VARCHAR(255),desc VARCHAR(255),chequed INTEGER,progresso INTEGER,q_time INTEGER,qtde DOUBLE,idmaterial INTEGER,idmaterial_web INTEGER,modo INTEGER)");
            createIndex(1, sQLiteDatabase, "tx_estoque", "action");
            createIndex(2, sQLiteDatabase, "tx_estoque", "job_id");
            createIndex(3, sQLiteDatabase, "tx_estoque", "chequed");
            createIndex(4, sQLiteDatabase, "tx_estoque", "idusuario");
        }
        if (!tableExists(sQLiteDatabase, "tx_importa")) {
            sQLiteDatabase.execSQL("CREATE TABLE tx_importa (_id INTEGER PRIMARY KEY AUTOINCREMENT,idusuario INTEGER NOT NULL,msg_status VARCHAR(255),desc VARCHAR(255),sidjob VARCHAR(50),dh_cadastro VARCHAR(100),modelo INTEGER,proc_status INTEGER,proc_progresso INTEGER,file_path VARCHAR(1000))");
            createIndex(1, sQLiteDatabase, "tx_importa", "sidjob");
            createIndex(2, sQLiteDatabase, "tx_importa", "idusuario");
        }
        if (!tableExists(sQLiteDatabase, "cart")) {
            sQLiteDatabase.execSQL("CREATE TABLE cart (idcart INTEGER PRIMARY KEY AUTOINCREMENT,idusuario INTEGER,ds_cart VARCHAR(100),shopid VARCHAR(100),tipo_login VARCHAR(2),idempresa INTEGER,idtabpreco INTEGER,idcobranca INTEGER,idvendedor INTEGER,lista_condpagto VARCHAR(500),lista_condpagto_web VARCHAR(500),obs VARCHAR(100),login_nome VARCHAR(1),login_fone VARCHAR(1),login_email VARCHAR(1),login_ender VARCHAR(1),login_cnpj_cpf VARCHAR(1),login_captcha VARCHAR(1),ativo VARCHAR(1),vlr_total REAL,dh_cadastro VARCHAR(50),dt_validade VARCHAR(50),idcart_web INTEGER,ordem INTEGER,opc_com_estoque VARCHAR(1),opc_exibe_estoque VARCHAR(1),opc_controla_estoque VARCHAR(1),opc_ordem VARCHAR(1),_rev_web VARCHAR(100),cod_sinc VARCHAR(100),transmitido_web VARCHAR(3),msg_transmitido_web VARCHAR(255),chequed INTEGER,progresso INTEGER,flag_sinc VARCHAR(3))");
            createIndex(1, sQLiteDatabase, "cart", "_rev_web");
            createIndex(2, sQLiteDatabase, "cart", "idcart_web");
            createIndex(3, sQLiteDatabase, "cart", "ds_cart");
        }
        CartItem.createTable(this, sQLiteDatabase);
    }

    /**
     * Returns the tags of a profile in ordem order. Each id from the first query is reloaded by a
     * second query. A tag whose row is gone by then is skipped rather than added as null. The list
     * is empty, never null, when nothing matches.
     */
    public final ArrayList getTagsByProfile(long perfilId) {
        Cursor query = getReadableDatabase().query("tags_pedidos", new String[]{"idtag"}, "idperfil=?", new String[]{String.valueOf(perfilId)}, null, null, "ordem");
        ArrayList arrayList = new ArrayList<TagCatalog>();
        if (query != null) {
            if (query.moveToFirst()) {
                do {
                    long j = query.getLong(query.getColumnIndex("idtag"));
                    TagCatalog tagCatalog = null;
                    Cursor query2 = getReadableDatabase().query("tags_pedidos", new String[]{"idtag", "idperfil", "ds_tag", "cor", "ordem"}, "idtag = ? ", new String[]{String.valueOf(j)}, null, null, null, null);
                    if (query2 != null) {
                        if (query2.moveToFirst()) {
                            tagCatalog = new TagCatalog();
                            tagCatalog.id = query2.getLong(query2.getColumnIndex("idtag"));
                            tagCatalog.name = query2.getString(query2.getColumnIndex("ds_tag"));
                            tagCatalog.profileId = query2.getInt(query2.getColumnIndex("idperfil"));
                            tagCatalog.color = query2.getInt(query2.getColumnIndex("cor"));
                            tagCatalog.sequence = query2.getInt(query2.getColumnIndex("ordem"));
                        }
                        query2.close();
                    }
                    if (tagCatalog != null) {
                        arrayList.add(tagCatalog);
                    }
                } while (query.moveToNext());
            }
            query.close();
        }
        return arrayList;
    }

    /**
     * Returns the images of a material in ordem order, each built by loadImagem. Null results are
     * left out, so the list can be shorter than the number of matching rows. It is empty, never
     * null, when none match.
     */
    public final ArrayList getImagesByMaterial(long materialId) {
        ArrayList images = new ArrayList<Product3>();
        Cursor cursor = getReadableDatabase().query("imagens", new String[]{"idimg"}, "idmaterial=?", new String[]{String.valueOf(materialId)}, null, null, "ordem", null);
        if (cursor.moveToFirst()) {
            do {
                Product3 image = loadImagem(cursor.getLong(cursor.getColumnIndex("idimg")));
                if (image != null) images.add(image);
            } while (cursor.moveToNext());
        }
        // The cursor is closed after the loop, once loadImagem has run for every id.
        cursor.close();
        return images;
    }

    /**
     * Returns the items of route j ordered by ordem. Each item is reloaded through getRouteItem,
     * so this costs one extra query per item. Ids that no longer resolve are skipped, and the
     * result is empty, never null, when the route has no items.
     */
    public final ArrayList getRouteItemsByRoute(long j) {
        Cursor query = getReadableDatabase().query("rotas_itens", new String[]{"idrotaitem"}, "idrota=?", new String[]{String.valueOf(j)}, null, null, "ordem", null);
        ArrayList arrayList = new ArrayList<OrderRecord>();
        if (query != null) {
            if (query.moveToFirst()) {
                do {
                    OrderRecord routeItem = getRouteItem(query.getLong(0));
                    if (routeItem != null) arrayList.add(routeItem);
                } while (query.moveToNext());
            }
            query.close();
        }
        return arrayList;
    }

    /**
     * Sets bloqueio on the vendedores row with this salespersonId: "S" when isAutoRelease is true,
     * otherwise "N". Only that column is written. If no row has the id, nothing changes.
     */
    public final void saveVendorBlock(Salesperson salesperson) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        Salesperson salesperson2 = Salesperson.currentSalesperson;
        contentValues.put("bloqueio", salesperson.isAutoRelease() ? "S" : "N");
        writableDatabase.update("vendedores", contentValues, "idvendedor=?", new String[]{String.valueOf(salesperson.salespersonId)});
    }
}
