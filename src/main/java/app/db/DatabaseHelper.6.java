package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import common.ConditionList;
import util.SqlBuilder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * SQLite access for the app's local tables. Each method opens its own readable or writable handle
 * and closes every cursor it opens before returning.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    public long profileId = 0;

    /**
     * Sets the financial category of the entry whose idlanc matches. If no row matches, nothing
     * changes.
     */
    public final void setCategoryFinan(long idlanc, long idCat) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        HashMap map = Transaction2.cache;
        values.put("idcatfinan", Long.valueOf(idCat));
        db.update("contas_lanc", values, "idlanc=?", new String[]{String.valueOf(idlanc)});
    }

    /**
     * Links two entries one way. The source row points forward through idlanc_dest and the target
     * row points back through idlanc_origem.
     */
    public final void linkEntries(Transaction2 from, Transaction2 to) {
        SQLiteDatabase db = getWritableDatabase();
        // Both entries are saved before the id checks, so the checks see each entry's syncId as it
        // stands after saving.
        saveInTransaction(from);
        saveInTransaction(to);
        // A syncId of zero or below cannot be written as a link, so either side failing stops the
        // method before any row is touched.
        if (from.syncId <= 0) {
            throw new AssertionError("idlanc origem invalido.");
        }
        if (to.syncId <= 0) {
            throw new AssertionError("idlanc destino invalido.");
        }
        ContentValues vals = new ContentValues();
        HashMap map = Transaction2.cache;
        // The opposite link column on each row is cleared, so a source that was itself a target
        // loses its old back link and each row keeps exactly one direction.
        vals.putNull("idlanc_origem");
        vals.put("idlanc_dest", Long.valueOf(to.syncId));
        db.update("contas_lanc", vals, "idlanc=?", new String[]{String.valueOf(from.syncId)});
        ContentValues vals2 = new ContentValues();
        vals2.putNull("idlanc_dest");
        vals2.put("idlanc_origem", Long.valueOf(from.syncId));
        db.update("contas_lanc", vals2, "idlanc=?", new String[]{String.valueOf(to.syncId)});
        // The in-memory objects get the same ids as the rows: from.updatedAt holds the target's id
        // and to.createdAt holds the source's id.
        from.updatedAt = to.syncId;
        to.createdAt = from.syncId;
        new ContentValues().put("idlanc_origem", Long.valueOf(from.syncId));
    }

    public final void checkIntegraId(long idmaterial) {
        Cursor c = getReadableDatabase()
                .rawQuery("SELECT  integra_id FROM produtos where idmaterial = " + String.valueOf(idmaterial), null);
        if (c != null) {
            if (c.moveToFirst()) {
                c.getString(0);
            }
            c.close();
        }
    }

    /**
     * Returns DocType rows in the order of the "ordem" column. The outer query only supplies that
     * order. Each id is then read again, and only the first row found for it is used.
     */
    public final ArrayList getDocTypes(boolean fillAll) {
        Cursor c2 = getReadableDatabase()
                .query("tipos_doctos_emp", new String[]{"idtipodoc"}, null, null, null, null, "ordem");
        ArrayList types = new ArrayList();
        if (c2 != null) {
            if (c2.moveToFirst()) {
                do {
                    String[] args = {c2.getString(c2.getColumnIndex("idtipodoc"))};
                    Cursor c22 = getReadableDatabase()
                            .query("tipos_doctos_emp", new String[]{"idtipodoc", "idperfil", "ordem"}, "idtipodoc = ? ",
                            args, null, null, null, null);
                    DocType dt = null;
                    if (c22 != null) {
                        if (c22.moveToFirst()) {
                            dt = new DocType();
                            dt.name = "";
                            dt.id = 0L;
                            // sortOrder stays 0, and the "ordem" value goes into flag below.
                            dt.sortOrder = 0;
                            dt.flag = 0;
                            dt.name = c22.getString(c22.getColumnIndex("idtipodoc"));
                            dt.id = c22.getLong(c22.getColumnIndex("idperfil"));
                            dt.flag = c22.getInt(c22.getColumnIndex("ordem"));
                        }
                        c22.close();
                    }
                    // An id whose second query finds no row is skipped rather than added empty.
                    if (dt != null) {
                        types.add(dt);
                    }
                } while (c2.moveToNext());
            }
            c2.close();
        }
        // With fillAll set, the entry with code 1 goes first and the entry with code 2 goes last,
        // around the stored types.
        if (fillAll) {
            types.add(0, new DocType(VMApp.currentApp.getString(R.string.nenhum), 1));
            types.add(new DocType(VMApp.currentApp.getString(R.string.incluir2), 2));
        }
        return types;
    }

    /**
     * brands and categories are written into the in (...) lists exactly as given, not bound as
     * parameters. They must already be comma-separated id lists. An empty string skips that
     * filter, and null fails on length().
     */
    public final ArrayList getProducts(String brands, String categories, long userid) {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<Product> lista = new ArrayList<>();
        CompanyProfile usuario = getUsuario(userid);
        int roundTo = usuario.roundValue;
        ArrayList filtroProdutos = ConditionList.listOf("p.idusuario = ?");
        if (brands.length() > 0) {
            SqlBuilder.addConcat("p.idmarca in (", brands, ")", filtroProdutos);
        }
        if (categories.length() > 0) {
            SqlBuilder.addConcat("p.idcategoria in (", categories, ")", filtroProdutos);
        }
        // A product with a null ativo counts as active. Only an explicit 'N' excludes it.
        filtroProdutos.add("ifnull(p.ativo, 'S') <> 'N'");
        String whereClause = TextUtils.join(" and ", filtroProdutos);
        String sqlTotal = SqlBuilder.appendToString(SqlBuilder.builderOf("", "select\n",
                "\tp.referencia, p.ds_mat, p.idmaterial, p.sidmaterial, p.idusuario, P.estoque_real, P.idimg_padrao, round(p.preco_venda, ?) as preco_venda \n",
                "from\n", "\tprodutos p \n"), "where\n", whereClause, "order by p.ds_mat");
        // Bind order follows where each "?" appears in the SQL. The round(..., ?) in the select
        // list comes before "p.idusuario = ?" in the where clause, so roundTo must come first.
        // With roundTo 2, a price of 10.456 is read as 10.46.
        String[] paramTotal = {String.valueOf(roundTo), String.valueOf(userid)};
        Cursor c = db.rawQuery(sqlTotal, paramTotal);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    Product item = new Product();
                    item.localId = c.getLong(c.getColumnIndex("idusuario"));
                    item.productId = c.getLong(c.getColumnIndex("idmaterial"));
                    String description = c.getString(c.getColumnIndex("ds_mat"));
                    // Null text columns become "", so callers never get a null description,
                    // reference or note.
                    item.description = description == null ? "" : description;
                    String reference = c.getString(c.getColumnIndex("referencia"));
                    item.reference = reference == null ? "" : reference;
                    String note = c.getString(c.getColumnIndex("sidmaterial"));
                    item.note = note == null ? "" : note;
                    item.salePrice = c.getDouble(c.getColumnIndex("preco_venda"));
                    item.realStock = c.getDouble(c.getColumnIndex("estoque_real"));
                    // idimg_padrao is stored in updatedAt.
                    item.updatedAt = c.getInt(c.getColumnIndex("idimg_padrao"));
                    lista.add(item);
                } while (c.moveToNext());
            }
            c.close();
        }
        return lista;
    }

    /**
     * Lists come newest id first, because of "idle desc". Each is loaded in full by getSendList,
     * and an id that yields null is left out.
     */
    public final ArrayList getSendLists(long userId) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query("listas_envio", new String[]{"idle"}, "idusuario=?", new String[]{String.valueOf(userId)}, null, null, "idle desc", null);
        ArrayList<MailingList> result = new ArrayList<>();
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    long listId = c.getLong(c.getColumnIndex("idle"));
                    MailingList item = getSendList(listId);
                    if (item != null) {
                        result.add(item);
                    }
                } while (c.moveToNext());
            }
            c.close();
        }
        return result;
    }

    /**
     * Returns null when no row has this id. If several rows did match, the fields of the last one
     * would remain.
     */
    public final MailingList getSendList(long listId) {
        SQLiteDatabase db = getReadableDatabase();
        MailingList item = null;
        String[] strArr = {"idle", "idusuario", "idtabpreco", "ds_le", "modelo_relatorio", "ordem", "tipo_lista",
                "tipo_envio", "ordenacao", "assunto", "corpo", "assinatura", "com_preco", "com_imagens", "com_estoque",
                "exibir_estoque", "caminho_anexo"};
        String[] strArr2 = {String.valueOf(listId)};
        Cursor c = db.query("listas_envio", strArr, "idle=?", strArr2, null, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    item = new MailingList();
                    item.id = c.getLong(c.getColumnIndex("idle"));
                    item.userId = c.getLong(c.getColumnIndex("idusuario"));
                    item.priceTableId = c.getLong(c.getColumnIndex("idtabpreco"));
                    String description = c.getString(c.getColumnIndex("ds_le"));
                    item.description = description == null ? "" : description;
                    String template = c.getString(c.getColumnIndex("modelo_relatorio"));
                    // Defaults used when a column is null: the report template falls back to "L",
                    // the four yes/no flags fall back to "S", and every other text column becomes
                    // "".
                    item.reportTemplate = template == null ? "L" : template;
                    item.sortOrder = c.getInt(c.getColumnIndex("ordem"));
                    String listType = c.getString(c.getColumnIndex("tipo_lista"));
                    item.listType = listType == null ? "" : listType;
                    String sendType = c.getString(c.getColumnIndex("tipo_envio"));
                    item.sendType = sendType == null ? "" : sendType;
                    String ordering = c.getString(c.getColumnIndex("ordenacao"));
                    item.ordering = ordering == null ? "" : ordering;
                    String subject = c.getString(c.getColumnIndex("assunto"));
                    item.subject = subject == null ? "" : subject;
                    String body = c.getString(c.getColumnIndex("corpo"));
                    item.body = body == null ? "" : body;
                    String signature = c.getString(c.getColumnIndex("assinatura"));
                    item.signature = signature == null ? "" : signature;
                    String withPrice = c.getString(c.getColumnIndex("com_preco"));
                    item.withPrice = withPrice == null ? "S" : withPrice;
                    String withImages = c.getString(c.getColumnIndex("com_imagens"));
                    item.withImages = withImages == null ? "S" : withImages;
                    String withStock = c.getString(c.getColumnIndex("com_estoque"));
                    item.withStock = withStock == null ? "S" : withStock;
                    String showStock = c.getString(c.getColumnIndex("exibir_estoque"));
                    item.showStock = showStock == null ? "S" : showStock;
                    String attachmentPath = c.getString(c.getColumnIndex("caminho_anexo"));
                    item.attachmentPath = attachmentPath == null ? "" : attachmentPath;
                } while (c.moveToNext());
                c.close();
            } else {
                c.close();
            }
        }
        return item;
    }

    /**
     * Returns null when no price table has this id. Null text columns become "", except tipo_tab,
     * which falls back to "P".
     */
    public final PriceTable getPriceTable(long id) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query("tabprecos",
                new String[]{"idtabpreco", "idusuario", "referencia", "ds_tab", "dt_val_desde", "dt_val_ate", "ativo",
                "tipo_tab", "perc_acres_desc_prod", "sidcatalogo", "_revcat", "pais", "regiao", "dh_cad", "agrupamento",
                "uid_catalogo", "ordem", "dh_modif", "status_cat", "sidmarcacat", "sidag", "sidat", "sidtabpreco",
                "_rev", "idtabpreco_web", "_rev_web", "cod_sinc", "transmitido_web", "msg_transmitido_web", "progresso",
                "chequed", "flag_sinc"}, "idtabpreco=?", new String[]{String.valueOf(id)}, null, null, null, null);
        PriceTable item = null;
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    long tableId = c.getLong(c.getColumnIndex("idtabpreco"));
                    long userId = c.getLong(c.getColumnIndex("idusuario"));
                    String reference = c.getString(c.getColumnIndex("referencia"));
                    String description = c.getString(c.getColumnIndex("ds_tab"));
                    String validFrom = c.getString(c.getColumnIndex("dt_val_desde"));
                    if (validFrom == null) {
                        validFrom = "";
                    }
                    String validUntil = c.getString(c.getColumnIndex("dt_val_ate"));
                    if (validUntil == null) {
                        validUntil = "";
                    }
                    String active = c.getString(c.getColumnIndex("ativo"));
                    if (active == null) {
                        active = "";
                    }
                    String catalogId = c.getString(c.getColumnIndex("sidcatalogo"));
                    if (catalogId == null) {
                        catalogId = "";
                    }
                    String catalogRevision = c.getString(c.getColumnIndex("_revcat"));
                    if (catalogRevision == null) {
                        catalogRevision = "";
                    }
                    String country = c.getString(c.getColumnIndex("pais"));
                    if (country == null) {
                        country = "";
                    }
                    String region = c.getString(c.getColumnIndex("regiao"));
                    if (region == null) {
                        region = "";
                    }
                    String createdAt = c.getString(c.getColumnIndex("dh_cad"));
                    if (createdAt == null) {
                        createdAt = "";
                    }
                    String grouping = c.getString(c.getColumnIndex("agrupamento"));
                    if (grouping == null) {
                        grouping = "";
                    }
                    String catalogUid = c.getString(c.getColumnIndex("uid_catalogo"));
                    if (catalogUid == null) {
                        catalogUid = "";
                    }
                    int order = c.getInt(c.getColumnIndex("ordem"));
                    String modifiedAt = c.getString(c.getColumnIndex("dh_modif"));
                    if (modifiedAt == null) {
                        modifiedAt = "";
                    }
                    String catalogStatus = c.getString(c.getColumnIndex("status_cat"));
                    if (catalogStatus == null) {
                        catalogStatus = "";
                    }
                    String catalogBrandId = c.getString(c.getColumnIndex("sidmarcacat"));
                    if (catalogBrandId == null) {
                        catalogBrandId = "";
                    }
                    c.getString(c.getColumnIndex("sidag"));
                    c.getString(c.getColumnIndex("sidat"));
                    c.getString(c.getColumnIndex("sidtabpreco"));
                    c.getString(c.getColumnIndex("_rev"));
                    String tableType = c.getString(c.getColumnIndex("tipo_tab"));
                    if (tableType == null) {
                        tableType = "P";
                    }
                    double adjustPercent = c.getDouble(c.getColumnIndex("perc_acres_desc_prod"));
                    // The constructor takes the values in this exact positional order. Swapping
                    // two String arguments compiles but stores them in the wrong fields.
                    item = new PriceTable(tableId, userId, reference, description, validFrom, validUntil, active,
                            catalogId, catalogRevision, country, region, createdAt, grouping, catalogUid, order,
                            modifiedAt, catalogStatus, catalogBrandId, tableType, adjustPercent);
                    item.webId = c.getInt(c.getColumnIndex("idtabpreco_web"));
                    String revision = c.getString(c.getColumnIndex("_rev_web"));
                    item.revisionTag = revision == null ? "" : revision;
                    String syncCode = c.getString(c.getColumnIndex("cod_sinc"));
                    item.remoteCode = syncCode == null ? "" : syncCode;
                    c.getString(c.getColumnIndex("transmitido_web"));
                    String message = c.getString(c.getColumnIndex("msg_transmitido_web"));
                    // msg_transmitido_web goes into externalCode, progresso into sortOrder, and
                    // flag_sinc into label.
                    item.externalCode = message == null ? "" : message;
                    item.sortOrder = c.getInt(c.getColumnIndex("progresso"));
                    c.getInt(c.getColumnIndex("chequed"));
                    String syncFlag = c.getString(c.getColumnIndex("flag_sinc"));
                    item.label = syncFlag == null ? "" : syncFlag;
                } while (c.moveToNext());
                c.close();
            } else {
                c.close();
            }
        }
        return item;
    }

    /**
     * Looks in the database first. If nothing is found, it falls back to Category.findByCode. A
     * category found that way is saved before it is returned. The result is null only when neither
     * source knows the code.
     */
    public final Category getOrLoadLookup(String typeCode) {
        getReadableDatabase();
        Category catFinanceira = loadFinancialCategoryByType(typeCode);
        if (catFinanceira != null) {
            return catFinanceira;
        }
        Category catFinanceira2 = Category.findByCode(typeCode);
        if (catFinanceira2 == null) {
            return null;
        }
        saveCatFinanceira(catFinanceira2);
        return catFinanceira2;
    }

    /**
     * A docId of 0 means the document is new. It then gets the next "doctos" sequence value, which
     * is also written back to doc.docId before the insert. insertOrThrow raises on a constraint
     * failure instead of returning -1.
     */
    public final void saveDocument(SalesDocument doc) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues vals = new ContentValues();
        vals.put("idoperacao", Long.valueOf(doc.operationId));
        SqlBuilder.putIdOrNull(this, doc.userId, vals, "idusuario");
        vals.put("idcondpagto", Long.valueOf(doc.paymentTermId));
        vals.put("idcobranca", Long.valueOf(doc.chargeId));
        // The status column receives doc.syncKey and cod_sinc receives doc.rawJson.
        vals.put("status", doc.syncKey);
        vals.put("serie", doc.series);
        vals.put("numero", doc.number);
        vals.put("chave_nfe", doc.nfeKey);
        vals.put("nro_pedido_forn", doc.supplierOrderNumber);
        vals.put("tipo", doc.type);
        vals.put("dt_emissao", doc.date.format("yyyy-MM-dd'T'kk:mm:ssz"));
        vals.put("idempresa", Long.valueOf(doc.companyId));
        vals.put("vlr_bruto", Double.valueOf(doc.grossValue));
        vals.put("vlr_outras", Double.valueOf(doc.otherValue));
        vals.put("vlr_desc", Double.valueOf(doc.discountValue));
        vals.put("vlr_total", Double.valueOf(doc.totalValue));
        vals.put("dt_cadastro", doc.createdAt.format("yyyy-MM-dd'T'kk:mm:ssz"));
        vals.put("obs", doc.comments);
        vals.put("iddocto_web", Integer.valueOf(doc.webDocId));
        vals.put("_rev_web", doc.webRevision);
        vals.put("cod_sinc", doc.rawJson);
        vals.put("transmitido_web", doc.transmittedWeb);
        vals.put("msg_transmitido_web", doc.webMessage);
        vals.put("chequed", Long.valueOf(doc.checked));
        vals.put("progresso", Integer.valueOf(doc.progress));
        vals.put("flag_sinc", doc.flagSync);
        long docId = doc.docId;
        if (docId == 0L) {
            vals.put("iddocto", Long.valueOf(doc.docId = nextSequence("doctos", true)));
            db.insertOrThrow("doctos", null, vals);
        } else {
            // On update, a docId with no matching row changes nothing, and no row is inserted.
            db.update("doctos", vals, "iddocto=?", new String[]{String.valueOf(docId)});
        }
    }

    /**
     * Same pattern as saveDocument. The iddocitem put above holds 0 for a new item and is replaced
     * by the new sequence value before the insert.
     */
    public final void saveDocItem(DocumentItem item) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues vals = new ContentValues();
        vals.put("iddocitem", Long.valueOf(item.itemId));
        vals.put("iddocitem_web", Long.valueOf(item.webItemId));
        vals.put("iddocto", Long.valueOf(item.documentId));
        vals.put("idmaterial", Long.valueOf(item.materialId));
        vals.put("vlr_unit", Double.valueOf(item.unitPrice));
        vals.put("qtde", Double.valueOf(item.quantity));
        vals.put("qtde_entrada", Double.valueOf(item.entryQuantity));
        vals.put("vlr_bruto", Double.valueOf(item.grossValue));
        vals.put("tipo_desconto", item.discountType);
        vals.put("perc_desc", Double.valueOf(item.discountPercent));
        vals.put("vlr_desc", Double.valueOf(item.discountValue));
        vals.put("tipo_calc", item.observation);
        vals.put("perc_lucro", Double.valueOf(item.profitPercent));
        vals.put("vlr_custo_unit", Double.valueOf(item.unitCost));
        // taxValue is stored as the unit sale price. updateProductPrices copies the same value
        // into produtos.preco_venda.
        vals.put("vlr_unit_venda", Double.valueOf(item.taxValue));
        vals.put("vlr_total", Double.valueOf(item.totalValue));
        long itemId = item.itemId;
        if (itemId == 0L) {
            vals.put("iddocitem", Long.valueOf(item.itemId = nextSequence("doctos_itens", true)));
            db.insertOrThrow("doctos_itens", null, vals);
        } else {
            db.update("doctos_itens", vals, "iddocitem=?", new String[]{String.valueOf(itemId)});
        }
    }

    /**
     * ag and at are longs, so only digits and a sign reach the where clause. Only the first
     * matching user is returned, or null when none matches.
     */
    public final CompanyProfile getUserByAgAt(long ag, long at) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query("usuarios", new String[]{"idusuario"}, "idag = " + ag + " and idat = " + at, null, null, null, null, null);
        CompanyProfile result = null;
        if (c != null) {
            if (c.moveToFirst()) {
                long itemId = c.getInt(c.getColumnIndex("idusuario"));
                result = getUsuario(itemId);
            }
            c.close();
        }
        return result;
    }

    /**
     * Looks up the operation stored for this type code. When none exists, one of the built-in
     * codes is created and saved, so later calls find it in the table. Any other code throws
     * Error.
     */
    public final Operation getOperation(String op) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query("operacoes", new String[]{"idoperacao"}, "tipo=?", new String[]{op}, null, null, null, null);
        Operation result = null;
        if (c != null) {
            if (c.moveToFirst()) {
                result = findOperation(c.getLong(c.getColumnIndex("idoperacao")));
            }
            c.close();
        }
        if (result == null) {
            switch (op) {
                case "6":
                    result = new Operation();
                    result.description = "ENTRADA MANUAL COM ESTOQUE SEM FINAN";
                    result.type = "6";
                    result.movesFinancial = "N";
                    result.movesStock = "S";
                    break;
                case "7":
                    result = new Operation();
                    result.description = "SAIDA MANUAL COM ESTOQUE SEM FINAN";
                    result.type = "7";
                    result.movesFinancial = "N";
                    result.movesStock = "S";
                    break;
                case "A":
                    result = new Operation();
                    result.description = "ENTRADA AVULSA SEM ESTOQUE SEM FINAN";
                    result.type = "A";
                    result.movesFinancial = "N";
                    result.movesStock = "N";
                    break;
                case "C":
                    result = new Operation();
                    result.description = "COMPRA";
                    result.type = "C";
                    result.movesFinancial = "S";
                    result.movesStock = "S";
                    break;
                case "E":
                    result = new Operation();
                    result.description = "ENTRADA";
                    result.type = "E";
                    result.movesFinancial = "S";
                    result.movesStock = "S";
                    break;
                case "S":
                    result = new Operation();
                    result.description = "SAÍDA";
                    result.type = "S";
                    result.movesFinancial = "S";
                    result.movesStock = "S";
                    break;
                case "V":
                    // "V" leaves movesFinancial and movesStock unset here, unlike the other
                    // built-in codes.
                    result = new Operation();
                    result.description = "VENDA";
                    result.type = "V";
                    break;
                default:
                    throw new Error("Tipo de operacao não definida");
            }
            saveOperation(result);
        }
        return result;
    }

    /**
     * The update has no where clause, so it rewrites every row of my_config. Nothing is inserted,
     * so an empty table stays empty.
     */
    public final void saveConfig(License cfg) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues vals = new ContentValues();
        vals.put("id", Long.valueOf(cfg.createdAt));
        vals.put("nome", cfg.extraTwo);
        vals.put("email", cfg.extra);
        vals.put("nro_licenca", cfg.lockState);
        vals.put("dt_cadastro_lic", cfg.quota.format("yyyy-MM-dd"));
        vals.put("dt_vencim_lic", cfg.quotaTwo.format("yyyy-MM-dd"));
        vals.put("tipo_lic", cfg.licenseType);
        vals.put("uid", cfg.lockLabel);
        vals.put("token", cfg.ownerLabel);
        vals.put("bloqueio", cfg.mailLabel);
        vals.put("versao_online", cfg.extended);
        vals.put("origem_compra", Long.valueOf(cfg.userLevel));
        vals.put("num_usuarios", Integer.valueOf(cfg.counter));
        db.update("my_config", vals, null, null);
        // The cached License.instance is dropped after the row is rewritten.
        License.instance = null;
    }

    /**
     * Copies cost, profit percent, sale price and calculation type from a document item onto every
     * produtos row with the same idmaterial. If there is no such row, nothing changes.
     */
    public final void updateProductPrices(DocumentItem item) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues vals = new ContentValues();
        vals.put("vlr_custo", Double.valueOf(item.unitCost));
        vals.put("perc_lucro", Double.valueOf(item.profitPercent));
        vals.put("preco_venda", Double.valueOf(item.taxValue));
        vals.put("tipo_calc", item.observation);
        db.update("produtos", vals, "idmaterial=?", new String[]{String.valueOf(item.materialId)});
    }

    /**
     * Adds column c to table t as an INTEGER with the given default. A value of 0 gives "INTEGER
     * DEFAULT 0".
     */
    public final void addIntegerColumn(int value, SQLiteDatabase db, String t, String c) {
        addColumnIfNotExists(db, t, c, "INTEGER DEFAULT " + String.valueOf(value));
    }
}
