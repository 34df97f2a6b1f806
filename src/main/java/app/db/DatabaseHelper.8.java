package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import app.content.ContentValuesFactory;
import app.query.ConditionList;
import app.sql.SqlBuilder;
import java.util.ArrayList;

// SQLite helper with the lookups and saves for price tables, wallets, brands, grades,
// images, mailing lists and product listings.
public final class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "createifNotExist";

    /**
     * Both ids start at 0. profileId must be set above 0 before saveGrade or findWalletByWebId,
     * which throw AssertionError otherwise. It is also the profile filter in
     * findBrandIdByReference and listBrands.
     */
    public long userId = 0L;
    public long profileId = 0L;

    /**
     * Holds table name and column name joined with no separator. For example, "produtos" and
     * "ativo" give "produtosativo". Entries are never removed, so each pair is tried at most once
     * per helper instance.
     */
    public final ArrayList<String> addedColumns = new ArrayList<>();

    /**
     * Inserts when grade.id is 0, otherwise updates the row with that id. The current profileId
     * must be above 0 even when the grade carries its own profile.
     */
    public final void saveGrade(Grade grade) {

        if (profileId <= 0) {
            throw new AssertionError("Nenhum perfil definido.");
        }

        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ds_grade", grade.description);
        // A grade without a profile falls back to the current one
        values.put("idperfil", grade.profileId == 0 ? profileId : grade.profileId);
        values.put("obs", grade.notes);
        values.put("info_itens", grade.itemsInfo);
        values.put("ordem", grade.order);

        // The new id is written back into the grade, so saving the same object again updates the
        // row instead of inserting a second one.
        if (grade.id == 0) {
            long id = nextSequence("grades", true);
            grade.id = id;
            values.put("idgrade", id);
            db.insert("grades", null, values);
        } else {
            db.update("grades", values, "idgrade=?", new String[]{String.valueOf(grade.id)});
        }
    }

    /**
     * Adds a column with ALTER TABLE unless it already exists. The table name, column name and
     * definition go into the statement text unquoted, so they must be valid SQL identifiers and a
     * column definition. flag_nova_estr is refused in any letter case.
     */
    public final void addColumnIfNotExists(SQLiteDatabase db, String tableName, String columnName, String columnDef) {

        if (columnName.toLowerCase().equals("flag_nova_estr".toLowerCase())) {
            throw new AssertionError(SqlBuilder.concat("Campo ", columnName, " nao pode ser criado por este metodo"));
        }

        if (addedColumns.contains(tableName.concat(columnName))) {
            Log.d(TAG, "Campo duplicado: " + tableName + "." + columnName);
            return;
        }

        // The pair is recorded before the existence check. A pair whose ALTER fails is therefore
        // not tried again by this instance.
        addedColumns.add(tableName.concat(columnName));
        if (!columnExists(tableName, columnName, db)) {
            try {
                String column = "alter table " + tableName + " add column " + columnName + " " + columnDef;
                db.execSQL(column);
            } catch (Exception exception) {
                Log.d(TAG, "Campo nao criado: " + tableName + "." + columnName);
            }
        }
    }

    /**
     * Returns null when no row has this id. Null text columns come back as "", so the item's
     * string fields are never null.
     */
    public final PriceTableItem findPriceTableItem(long rowId) {
        PriceTableItem priceTableItem = null;

        Cursor cursor = getReadableDatabase().query(
                "tabprecos_itens",
                new String[]{"idtabprecoitem",
                        "idusuario",
                        "idtabpreco",
                        "idmaterial",
                        "vlr_unit",
                        "sidag",
                        "sidat",
                        "sidtabprecoitem",
                        "_rev",
                        "sidmaterial",
                        "sidtabpreco",
                        "sidcatalogo",
                        "sidproduto",
                        "sidcatprod",
                        "_revcatprod",
                        "idtabprecoitem_web",
                        "idtabpreco_web",
                        "idmaterial_web",
                        "_rev_web",
                        "cod_sinc",
                        "transmitido_web",
                        "msg_transmitido_web",
                        "chequed",
                        "progresso",
                        "flag_sinc"},
                "idtabprecoitem=?",
                new String[]{String.valueOf(rowId)},
                null,
                null,
                null,
                null);

        // If several rows matched, each one replaces the previous item and only the last is
        // returned.
        if (cursor.moveToFirst()) {
            do {
                rowId = cursor.getLong(cursor.getColumnIndex("idtabprecoitem"));
                long tabId = cursor.getLong(cursor.getColumnIndex("idtabpreco"));
                long userId = cursor.getLong(cursor.getColumnIndex("idusuario"));
                long productId = cursor.getLong(cursor.getColumnIndex("idmaterial"));
                double value = cursor.getDouble(cursor.getColumnIndex("vlr_unit"));

                cursor.getString(cursor.getColumnIndex("sidag"));
                cursor.getString(cursor.getColumnIndex("sidat"));
                cursor.getString(cursor.getColumnIndex("sidtabprecoitem"));
                cursor.getString(cursor.getColumnIndex("_rev"));
                cursor.getString(cursor.getColumnIndex("sidmaterial"));
                String sidtabpreco = cursor.getString(cursor.getColumnIndex("sidtabpreco"));
                String sidcatalogo = cursor.getString(cursor.getColumnIndex("sidcatalogo"));
                String sidproduto = cursor.getString(cursor.getColumnIndex("sidproduto"));
                String sidcatprod = cursor.getString(cursor.getColumnIndex("sidcatprod"));
                String _revcatprod = cursor.getString(cursor.getColumnIndex("_revcatprod"));

                if (sidtabpreco == null) {
                    sidtabpreco = "";
                }
                if (sidcatalogo == null) {
                    sidcatalogo = "";
                }
                if (sidproduto == null) {
                    sidproduto = "";
                }
                if (sidcatprod == null) {
                    sidcatprod = "";
                }
                if (_revcatprod == null) {
                    _revcatprod = "";
                }
                priceTableItem = new PriceTableItem(rowId, tabId, userId, productId, value, sidtabpreco, sidcatalogo, sidproduto, sidcatprod, _revcatprod);

                priceTableItem.itemId = cursor.getInt(cursor.getColumnIndex("idtabprecoitem_web"));
                priceTableItem.lineNo = cursor.getInt(cursor.getColumnIndex("idtabpreco_web"));
                priceTableItem.pricesCount = cursor.getInt(cursor.getColumnIndex("idmaterial_web"));
                String _rev_web = cursor.getString(cursor.getColumnIndex("_rev_web"));
                if (_rev_web == null) {
                    _rev_web = "";
                }
                priceTableItem.webId = _rev_web;

                String cod_sinc = cursor.getString(cursor.getColumnIndex("cod_sinc"));
                if (cod_sinc == null) {
                    cod_sinc = "";
                }
                priceTableItem.syncCode = cod_sinc;
                cursor.getString(cursor.getColumnIndex("transmitido_web"));
                String msg_transmitido_web = cursor.getString(cursor.getColumnIndex("msg_transmitido_web"));
                if (msg_transmitido_web == null) {
                    msg_transmitido_web = "";
                }
                priceTableItem.extraToken = msg_transmitido_web;
                cursor.getLong(cursor.getColumnIndex("chequed"));
                priceTableItem.syncToken = cursor.getInt(cursor.getColumnIndex("progresso"));
                String flag_sinc = cursor.getString(cursor.getColumnIndex("flag_sinc"));
                if (flag_sinc == null) {
                    flag_sinc = "";
                }
                priceTableItem.lastToken = flag_sinc;
            }
            while (cursor.moveToNext());
        }

        cursor.close();

        return priceTableItem;
    }

    /**
     * Finds the local table by user and web id, then loads it through getPriceTable. Returns null
     * when no row matches, and the first match when several do.
     */
    public final PriceTable findPriceTable(CompanyProfile usuario, int i) {
        PriceTable priceTable = null;

        Cursor cursor = getReadableDatabase().query(
                "tabprecos",
                new String[]{"idtabpreco"},
                "idusuario=? and idtabpreco_web=?",
                new String[]{String.valueOf(usuario.userId), String.valueOf(i)},
                null,
                null,
                null,
                null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                long idTabPreco = cursor.getInt(cursor.getColumnIndex("idtabpreco"));
                priceTable = getPriceTable(idTabPreco);
            }
            cursor.close();
        }
        return priceTable;
    }

    /**
     * Returns null when no row has this id. Null sync text columns become "", while referencia,
     * ds_carteira and ativo may stay null.
     */
    public final Wallet findWallet(long rowId) {
        Wallet wallet = null;

        Cursor cursor = getReadableDatabase().query(
                "carteiras",
                new String[]{"idcarteira",
                        "idusuario",
                        "referencia",
                        "ds_carteira",
                        "ordem",
                        "ativo",
                        "idcarteira_web",
                        "_rev_web",
                        "cod_sinc",
                        "transmitido_web",
                        "msg_transmitido_web",
                        "progresso",
                        "chequed",
                        "flag_sinc"},
                "idcarteira=?",
                new String[]{String.valueOf(rowId)},
                null,
                null,
                null,
                null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    wallet = new Wallet();

                    wallet.id = cursor.getLong(cursor.getColumnIndex("idcarteira"));
                    wallet.serverId = cursor.getLong(cursor.getColumnIndex("idusuario"));
                    wallet.reference = cursor.getString(cursor.getColumnIndex("referencia"));
                    wallet.walletName = cursor.getString(cursor.getColumnIndex("ds_carteira"));
                    wallet.pendingSync = cursor.getInt(cursor.getColumnIndex("ordem"));
                    wallet.active = cursor.getString(cursor.getColumnIndex("ativo"));
                    wallet.webId = cursor.getInt(cursor.getColumnIndex("idcarteira_web"));
                    String _rev_web = cursor.getString(cursor.getColumnIndex("_rev_web"));
                    if (_rev_web == null) {
                        _rev_web = "";
                    }
                    wallet.rawRef = _rev_web;
                    String cod_sinc = cursor.getString(cursor.getColumnIndex("cod_sinc"));
                    if (cod_sinc == null) {
                        cod_sinc = "";
                    }
                    wallet.syncCode = cod_sinc;
                    String transmitido_web = cursor.getString(cursor.getColumnIndex("transmitido_web"));
                    if (transmitido_web == null) {
                        transmitido_web = "";
                    }
                    wallet.syncRef = transmitido_web;
                    String msg_transmitido_web = cursor.getString(cursor.getColumnIndex("msg_transmitido_web"));
                    if (msg_transmitido_web == null) {
                        msg_transmitido_web = "";
                    }
                    wallet.alias = msg_transmitido_web;
                    wallet.rowState = cursor.getInt(cursor.getColumnIndex("progresso"));
                    cursor.getInt(cursor.getColumnIndex("chequed"));
                    String flag_sinc = cursor.getString(cursor.getColumnIndex("flag_sinc"));
                    if (flag_sinc == null) {
                        flag_sinc = "";
                    }
                    wallet.extraRef = flag_sinc;
                }
                while (cursor.moveToNext());
            }

            cursor.close();
        }
        return wallet;
    }

    /**
     * column is placed into the where clause as a column name, while value is bound as an
     * argument. Returns the first matching brand, fully loaded through getMarca, or null.
     */
    public final Brand findBrand(CompanyProfile company, String column, String value) {
        Brand brand = null;

        Cursor cursor = getReadableDatabase().query(
                "marcas",
                new String[]{"idmarca"},
                SqlBuilder.concat("idusuario=? and ", column, "=?"),
                new String[]{String.valueOf(company.userId), value},
                null,
                null,
                null,
                null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                long idBrand = cursor.getInt(cursor.getColumnIndex("idmarca"));
                brand = getMarca(idBrand);
            }

            cursor.close();
        }
        return brand;
    }

    /**
     * Clears tipo on every image in the list, then marks the chosen image "P", then makes it the
     * product's default image. Clearing comes first, so if the chosen image is also in the list it
     * still ends up as "P". The in-memory type fields are changed along with the rows.
     */
    public final void setPrimaryImage(ArrayList<Product3> list, Product3 product) {

        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = ContentValuesFactory.makeContentValues("tipo", "");
        for (Product3 item : list) {
            item.type = "";
            db.update("imagens", values, "idimg=?", new String[]{String.valueOf(item.productId)});
        }

        product.type = "P";
        values = ContentValuesFactory.makeContentValues("tipo", "P");
        db.update("imagens", values, "idimg=?", new String[]{String.valueOf(product.productId)});

        values = new ContentValues();
        values.put("idimg_padrao", product.productId);
        // The product is matched by timestamp, which is written to idmaterial for images in
        // saveImage.
        db.update("produtos", values, "idmaterial=?", new String[]{String.valueOf(product.timestamp)});
    }

    /**
     * Sets the shipment ids on the order. If no order has orderId, nothing changes.
     */
    public final void updateOrderShipment(long orderId, long quotaId, long quotaItemId) {

        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("idcarga", quotaId);
        values.put("idcargaitem", quotaItemId);
        db.update("pedidos", values, "idpedido=?", new String[]{String.valueOf(orderId)});
    }

    /**
     * listType "" returns every table, "S" returns active ones (a null ativo counts as active),
     * and any other value returns only those marked 'N'. listType must not be null. Ids for which
     * getPriceTable returns null are left out.
     */
    public final ArrayList<PriceTable> listPriceTables(long userId, boolean newEntry, String listType) {

        SQLiteDatabase db = getReadableDatabase();

        String active = "";

        if (listType.length() == 0) {
            active = "";
        } else if (listType.equals("S")) {
            // A null ativo counts as active here.
            active = " and ifnull(ativo, 'S') <> 'N'";
        } else {
            active = " and ativo = 'N'";
        }

        Cursor cursor = db.query(
                "tabprecos",
                new String[]{"idtabpreco"},
                "idusuario=?" + active,
                new String[]{String.valueOf(userId)},
                null,
                null,
                null,
                null);

        ArrayList<PriceTable> list = new ArrayList<PriceTable>();
        if (newEntry) {
            // Optional leading entry with id 0. It uses the helper's userId field, not the userId
            // argument.
            list.add(new PriceTable(0L, this.userId, "", VMApp.context.getString(R.string.cadastro_de_produtos), "", "", "", "", "", "", "", "", "", "", 0, "", "", "", "A", 0.0));
        }

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    long idtabpreco = cursor.getLong(cursor.getColumnIndex("idtabpreco"));

                    PriceTable priceTable = getPriceTable(idtabpreco);

                    if (priceTable != null) {
                        list.add(priceTable);
                    }
                }
                while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Sets the product's default image without touching the tipo flags of its images.
     */
    public final void updateProductDefaultImage(Product3 product) {

        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("idimg_padrao", product.productId);
        db.update("produtos", values, "idmaterial=?", new String[]{String.valueOf(product.timestamp)});
    }

    /**
     * Inserts when productId is 0, otherwise updates the image row with that id. productId is the
     * image key (idimg) and timestamp is the product key (idmaterial).
     */
    public final void saveImage(Product3 product) {

        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("idmaterial", product.timestamp);
        values.put("idimgmat", product.sequenceNumber);
        values.put("titulo", product.title);
        values.put("resumo", product.summary);
        values.put("detalhe", product.details);
        values.put("tipo", product.type);
        values.put("ordem", product.order);
        values.put("sidmaterial", product.notes);
        values.put("sidag", product.category);
        values.put("sidimg", product.label);
        values.put("_rev", product.description);
        values.put("referencia", product.reference);
        values.put("nome_arq", product.fileName);
        values.put("transferido", product.active);
        values.put("sidimgcat", product.code);
        values.put("_revimgcat", product.extra);
        values.put("idperfil", orDefaultPerfil(product.createdAt));

        SqlBuilder.putUserColumn(this, product.updatedAt, values, "idusuario");

        values.put("cod_sinc", product.syncCode);
        values.put("idimg_web", product.rowIndex);
        values.put("_rev_web", product.revision);

        if (product.productId == 0) {
            long id = nextSequence("imagens", true);

            // The generated id is stored back on the object so a later save becomes an update.
            product.productId = id;
            values.put("idimg", id);
            db.insert("imagens", null, values);
        } else {
            db.update("imagens", values, "idimg=?", new String[]{String.valueOf(product.productId)});
        }
    }

    /**
     * Requires a profile to be set, although the lookup itself is not filtered by profile. The
     * cursor is closed in the finally block even if loading the wallet throws. Returns null when
     * no row has this web id.
     */
    public final Wallet findWalletByWebId(int i) {

        if (profileId <= 0) {
            throw new AssertionError("Nenhum perfil definido para acesso.");
        }

        Wallet wallet = null;

        SQLiteDatabase db = getReadableDatabase();

        String where = "idcarteira_web=?";
        String[] args = new String[]{String.valueOf(i)};

        String table = "carteiras";

        Cursor cursor = db.query(table, new String[]{"idcarteira"}, where, args, null, null, null, null);
        if (cursor != null) {
            try {

                if (cursor.moveToFirst()) {
                    long id = cursor.getInt(cursor.getColumnIndex("idcarteira"));
                    wallet = this.findWallet(id);
                }
            } finally {
                cursor.close();
            }
        }

        return wallet;
    }

    /**
     * Matches the reference without regard to letter case, within the current profile only.
     * Returns 0 when nothing matches, and the first row when several do.
     */
    public final long findBrandIdByReference(String reference) {
        SQLiteDatabase readableDatabase = getReadableDatabase();
        Cursor cursor = readableDatabase.rawQuery(
                "SELECT  idmarca FROM marcas where referencia = ? COLLATE NOCASE and idperfil = "
                        + String.valueOf(profileId),
                new String[]{String.valueOf(reference)});

        long idMarca = 0;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                idMarca = cursor.getLong(0);
            }
            cursor.close();
        }
        return idMarca;
    }

    /**
     * Lists active products of the price table's user at that table's adjusted price, sorted by
     * description. An empty brandIds or categoryIds string adds no filter for that field. tableId
     * must refer to an existing price table, because its serverId and adjustment are read
     * directly.
     */
    public final ArrayList<PriceTableItem> listProductsForPriceTable(String brandIds, String categoryIds, long tableId) {
        SQLiteDatabase db = getReadableDatabase();

        ArrayList<PriceTableItem> items = new ArrayList<>();

        PriceTable priceTable = getPriceTable(tableId);

        CompanyProfile profile = getUsuario(priceTable.serverId);

        double adjustment = priceTable.percentAdjust;

        int casas = profile.mode;

        ArrayList<String> conditions = ConditionList.newList("p.idusuario = ?");


        if (brandIds.length() > 0) {
            SqlBuilder.addInClause("p.idmarca in (", brandIds, ")", conditions);
        }

        if (categoryIds.length() > 0) {
            SqlBuilder.addInClause("p.idcategoria in (", categoryIds, ")", conditions);
        }

        // A null ativo counts as active, so only rows explicitly marked 'N' are excluded.
        conditions.add("ifnull(p.ativo, 'S') <> 'N'");

        String whereClause = TextUtils.join(" and ", conditions);

        // The price is adjusted by a percentage, then rounded to the profile's number of places.
        // For example, preco_venda 50 with adjustment 10 and 2 places gives round(50 + 5, 2) =
        // 55.0; with adjustment -10 it gives 45.0.
        String query = SqlBuilder.buildQuery(
                SqlBuilder.joinLines("",
                "select\n",
                "\tp.referencia, p.ds_mat, p.idmaterial, p.sidmaterial, p.idusuario, P.estoque_real, P.idimg_padrao, round(p.preco_venda + (p.preco_venda * ? / 100), ?) as preco_venda \n",
                "from\n",
                "\tprodutos p \n"),
                "where\n",
                whereClause,
                "order by p.ds_mat");

        // The arguments must follow the order of the placeholders in the final text. The two in
        // the select list (the adjustment, then the number of decimal places) come before the
        // idusuario condition.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(adjustment), String.valueOf(casas), String.valueOf(priceTable.serverId)});

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Product p = new Product();
                    p.localId = cursor.getLong(cursor.getColumnIndex("idusuario"));
                    p.productId = cursor.getLong(cursor.getColumnIndex("idmaterial"));
                    p.description = cursor.getString(cursor.getColumnIndex("ds_mat"));
                    if (p.description == null) {
                        p.description = "";
                    }
                    p.reference = cursor.getString(cursor.getColumnIndex("referencia"));
                    if (p.reference == null) {
                        p.reference = "";
                    }
                    p.note = cursor.getString(cursor.getColumnIndex("sidmaterial"));
                    if (p.note == null) {
                        p.note = "";
                    }
                    p.salePrice = cursor.getDouble(cursor.getColumnIndex("preco_venda"));
                    p.realStock = cursor.getDouble(cursor.getColumnIndex("estoque_real"));
                    p.updatedAt = cursor.getInt(cursor.getColumnIndex("idimg_padrao"));

                    PriceTableItem item = new PriceTableItem();
                    item.tableRef = p;
                    item.price = p.salePrice;
                    items.add(item);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return items;
    }

    public final void saveMailingList(DocumentSettings list) {

        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        SqlBuilder.putUserColumn(this, list.userId, values, "idusuario");
        values.put("idtabpreco", list.tableId);
        values.put("ds_le", list.listName);
        values.put("modelo_relatorio", list.reportModel);
        values.put("ordem", list.order);
        values.put("tipo_lista", list.listType);
        values.put("tipo_envio", list.sendType);
        values.put("ordenacao", list.sortOrder);
        values.put("assunto", list.subject);
        values.put("corpo", list.body);
        values.put("assinatura", list.signature);
        values.put("com_preco", list.withPrice);
        values.put("com_imagens", list.withImages);
        values.put("com_estoque", list.withStock);
        values.put("exibir_estoque", list.showStock);
        values.put("caminho_anexo", list.attachmentPath);

        // An id of 0 means the list is not stored yet. The generated id is written back so the
        // next save updates the row.
        if (list.id == 0) {
            long id = nextSequence("listas_envio", true);
            list.id = id;
            values.put("idle", list.id);
            db.insert("listas_envio", null, values);
        } else {
            db.update("listas_envio", values, "idle=?", new String[]{String.valueOf(list.id)});
        }
    }

    /**
     * Returns null when no row has this id. Null text columns become "". If several rows matched,
     * only the last is returned.
     */
    public final SaleSummary findWalletCompany(long rowId) {

        SaleSummary saleSummary = null;

        SQLiteDatabase db = getReadableDatabase();


        String where = "idcarteiraitem=?";
        String[] args = new String[]{String.valueOf(rowId)};
        String table = "carteiras_empr";

        Cursor cursor = db.query(
                table,
                new String[]{"idcarteiraitem",
                "idusuario",
                "idcarteira",
                "idempresa",
                "idcarteiraitem_web",
                "idcarteira_web",
                "idempresa_web",
                "_rev_web",
                "cod_sinc",
                "transmitido_web",
                "msg_transmitido_web",
                "chequed",
                "progresso",
                "flag_sinc"},
                where, args, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                saleSummary = new SaleSummary();
                saleSummary.totalIncome = cursor.getLong(cursor.getColumnIndex("idcarteiraitem"));
                saleSummary.totalExpense = cursor.getLong(cursor.getColumnIndex("idcarteira"));
                saleSummary.totalBalance = cursor.getLong(cursor.getColumnIndex("idusuario"));
                saleSummary.totalSaved = cursor.getLong(cursor.getColumnIndex("idempresa"));
                saleSummary.monthStart = cursor.getInt(cursor.getColumnIndex("idcarteiraitem_web"));
                saleSummary.monthEnd = cursor.getInt(cursor.getColumnIndex("idcarteira_web"));
                saleSummary.weekCount = cursor.getInt(cursor.getColumnIndex("idempresa_web"));
                String _rev_web = cursor.getString(cursor.getColumnIndex("_rev_web"));
                if (_rev_web == null) {
                    _rev_web = "";
                }
                saleSummary.periodName = _rev_web;
                String cod_sinc = cursor.getString(cursor.getColumnIndex("cod_sinc"));
                if (cod_sinc == null) {
                    cod_sinc = "";
                }
                saleSummary.label = cod_sinc;
                String transmitido_web = cursor.getString(cursor.getColumnIndex("transmitido_web"));
                if (transmitido_web == null) {
                    transmitido_web = "";
                }
                saleSummary.colorHex = transmitido_web;
                String msg_transmitido_web = cursor.getString(cursor.getColumnIndex("msg_transmitido_web"));
                if (msg_transmitido_web == null) {
                    msg_transmitido_web = "";
                }
                saleSummary.iconName = msg_transmitido_web;
                cursor.getLong(cursor.getColumnIndex("chequed"));
                saleSummary.itemCount = cursor.getInt(cursor.getColumnIndex("progresso"));
                String flag_sinc = cursor.getString(cursor.getColumnIndex("flag_sinc"));
                if (flag_sinc == null) {
                    flag_sinc = "";
                }
                saleSummary.notes = flag_sinc;
            }
            while (cursor.moveToNext());
        }

        cursor.close();

        return saleSummary;
    }

    /**
     * Only active brands of the current profile are listed (a null ativo counts as active),
     * ordered by ordem. A userId above 0 further limits the list to that user. With newEntry, a
     * placeholder with id 0 comes first.
     */
    public final ArrayList<Brand> listBrands(long userId, boolean newEntry) {

        SQLiteDatabase db = getReadableDatabase();

        ArrayList<Brand> list = new ArrayList<>();
        String sortOrder = "ordem";

        ArrayList<String> conditions = new ArrayList<>();
        conditions.add("idperfil=" + profileId);
        conditions.add("(ifnull(ativo, 'S') = 'S')");

        if (userId > 0) {
            conditions.add("(idusuario = " + userId + ")");
        }

        String selection = TextUtils.join(" and ", conditions);
        Cursor cursor = db.query(
                "marcas",
                new String[]{"idmarca"},
                selection,
                null,
                null,
                null,
                sortOrder,
                null
        );

        if (newEntry) {
            list.add(new Brand(0, 0, "", VMApp.context.getString(R.string.sem_marca2), "", "", "", "", "", ""));
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    long idMarcaRow = cursor.getInt(cursor.getColumnIndex("idmarca"));

                    Brand brand = getMarca(idMarcaRow);
                    list.add(brand);
                }
                while (cursor.moveToNext());
            }

            cursor.close();
        }
        return list;
    }
}
