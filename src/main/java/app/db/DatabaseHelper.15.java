package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import app.sync2.SalesUris;
import app.ui2.DateValue;
import util.SqlBuilder;

/**
 * SQLite helper that reads and writes several tables (product grades, images, financial entries,
 * order items, receipts, routes, site accesses). The save methods use an id of 0 to mean "new
 * row": they insert when the id is 0 and update by id otherwise.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Must be set above 0 before saveAcessoSiteVend is called. The default of 0 counts as "no
     * profile" and makes that method throw.
     */
    public long profileId = 0L;

    /**
     * Inserts when grade.entityId is 0 and updates otherwise. On insert the new id is written back
     * into grade, so saving the same object again updates that row instead of adding another one.
     */
    public final void saveProdutoGrade(Stamp grade) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("idmaterial", grade.parentId);
        cv.put("ds_item", grade.name);
        cv.put("ordem", Integer.valueOf(grade.level));
        long id = grade.entityId;
        if (id == 0L) {
            // The key comes from nextSequence and is put into the values explicitly, rather than
            // left to SQLite. It is stored on the object before the insert and kept whatever
            // insert returns, because insert reports failure as -1 and does not throw.
            grade.entityId = nextSequence("produtos_grades", true);
            cv.put("idmatgrade", grade.entityId);
            db.insert("produtos_grades", null, cv);
        } else {
            db.update("produtos_grades", cv, "idmatgrade=?", new String[]{String.valueOf(id)});
        }
    }

    /**
     * Removes the image row and its queued CAD_IMAGENS job together. Both deletes are keyed on
     * img.productId, matched against idimg and against the job's EXTRA column.
     */
    public final void deleteImagem(ImageRecord img) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            db.delete("imagens", "idimg = ?", new String[]{String.valueOf(img.productId)});
            db.delete("jobs", "typ=? and EXTRA=?", new String[]{"CAD_IMAGENS", String.valueOf(img.productId)});
            // Without this call, endTransaction rolls back both deletes. That keeps an image row
            // and its job from surviving apart.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Loads one entry from contas_lanc, or returns null when no row matches. If several rows
     * match, the last one read wins. NULL numeric columns read as 0, and NULL text columns become
     * "". The exceptions are estornado, which becomes "N", and somar_lanc, which becomes "S".
     */
    public final Transaction2 loadLancamento(long id) {
        SQLiteDatabase db = getReadableDatabase();
        HashMap map = Transaction2.cache;
        Cursor c = db.query("contas_lanc",
                new String[]{"idlanc","idconta","idperfil","idcatfinan","idsubcatfinan","idlanc_origem",
                    "idlanc_dest","idhist","idtitulo","idbaixa","dh_cadastro","dt_lanc","dt_bom_para","tipo","origem",
                    "numero_doc","vlr_lanc","conciliado","transferido","obs","estornado","somar_lanc","fitid",
                    "ds_lanc","idlanc_web","_rev_web","cod_sinc","transmitido_web","msg_transmitido_web","progresso","chequed","idpedido","flag_sinc"},
                "idlanc=?", new String[]{String.valueOf(id)}, null, null, null, null);
        Transaction2 result = null;
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    long idlanc = c.getLong(c.getColumnIndex("idlanc"));
                    long idconta = c.getLong(c.getColumnIndex("idconta"));
                    long idcatfinan = c.getLong(c.getColumnIndex("idcatfinan"));
                    // read but not stored
                    c.getLong(c.getColumnIndex("idhist"));
                    long idtitulo = c.getLong(c.getColumnIndex("idtitulo"));
                    long idbaixa = c.getLong(c.getColumnIndex("idbaixa"));
                    String dh_cadastro  = c.getString(c.getColumnIndex("dh_cadastro")); if (dh_cadastro == null) dh_cadastro = "";
                    String dt_lanc      = c.getString(c.getColumnIndex("dt_lanc")); if (dt_lanc == null) dt_lanc = "";
                    String dt_bom_para  = c.getString(c.getColumnIndex("dt_bom_para")); if (dt_bom_para == null) dt_bom_para = "";
                    String tipo         = c.getString(c.getColumnIndex("tipo")); if (tipo == null) tipo = "";
                    String origem       = c.getString(c.getColumnIndex("origem")); if (origem == null) origem = "";
                    String numero_doc   = c.getString(c.getColumnIndex("numero_doc")); if (numero_doc == null) numero_doc = "";
                    double vlr_lanc     = c.getDouble(c.getColumnIndex("vlr_lanc"));
                    // A NULL conciliado or transferido becomes "", not the "N" default set on the
                    // object below. That default is always overwritten here.
                    String conciliado   = c.getString(c.getColumnIndex("conciliado")); if (conciliado == null) conciliado = "";
                    String transferido  = c.getString(c.getColumnIndex("transferido")); if (transferido == null) transferido = "";
                    String obs          = c.getString(c.getColumnIndex("obs")); if (obs == null) obs = "";
                    String ds_lanc      = c.getString(c.getColumnIndex("ds_lanc")); if (ds_lanc == null) ds_lanc = "";
                    Transaction2 t = new Transaction2(0);
                    t.createdAt = 0L;
                    t.updatedAt = 0L;
                    t.syncId = 0L;
                    t.accountId = 0L;
                    t.companyId = 0L;
                    t.categoryId = 0L;
                    t.titleId = 0L;
                    t.clientId = 0L;
                    t.dueDate = 0L;
                    t.issueDate = new DateValue(0x2);
                    t.clearDate = new DateValue(0x2);
                    t.goodUntil = new DateValue(0x2);
                    t.kind = "";
                    t.document = "";
                    t.value = 0.0;
                    t.conciliated = "N";
                    t.transferred = "N";
                    t.type = "";
                    t.memo = "";
                    t.notes = "";
                    t.reversed = "N";
                    t.sumEntries = "S";
                    t.webCode = "";
                    t.webRevision = "";
                    t.syncCode = "";
                    t.tag = "";
                    t.extra = "";
                    t.externalRef = "";
                    t.iconKind = 0;

                    // Field names do not follow the columns. idconta goes to companyId, idperfil
                    // to accountId, idbaixa to clientId, idlanc_origem and idlanc_dest to
                    // createdAt and updatedAt, and idpedido to dueDate. Check the column, not the
                    // field name, before changing either side.
                    t.syncId = idlanc;
                    t.companyId = idconta;
                    t.categoryId = idcatfinan;
                    t.titleId = idtitulo;
                    t.clientId = idbaixa;
                    // Two of the dates are parsed with setDateTime and one with setDay. Keep each
                    // parser paired with its own column.
                    t.issueDate.setDateTime(dh_cadastro);
                    t.clearDate.setDay(dt_lanc);
                    t.goodUntil.setDateTime(dt_bom_para);
                    t.kind = tipo;
                    t.type = origem;
                    t.memo = ds_lanc;
                    t.document = numero_doc;
                    t.value = vlr_lanc;
                    t.conciliated = conciliado;
                    t.transferred = transferido;
                    t.notes = obs;
                    t.accountId = c.getLong(c.getColumnIndex("idperfil"));
                    t.createdAt = c.getLong(c.getColumnIndex("idlanc_origem"));
                    t.updatedAt = c.getLong(c.getColumnIndex("idlanc_dest"));
                    String fitid = c.getString(c.getColumnIndex("fitid"));
                    if (fitid == null) fitid = "";
                    t.webCode = fitid;
                    String estornado = c.getString(c.getColumnIndex("estornado"));
                    if (estornado == null) estornado = "N";
                    t.reversed = estornado;
                    String somar = c.getString(c.getColumnIndex("somar_lanc"));
                    if (somar == null) somar = "S";
                    t.sumEntries = somar;
                    t.localId = c.getInt(c.getColumnIndex("idlanc_web"));
                    String rev = c.getString(c.getColumnIndex("_rev_web"));
                    if (rev == null) rev = "";
                    t.webRevision = rev;
                    String codSinc = c.getString(c.getColumnIndex("cod_sinc"));
                    if (codSinc == null) codSinc = "";
                    t.syncCode = codSinc;
                    String transm = c.getString(c.getColumnIndex("transmitido_web"));
                    if (transm == null) transm = "";
                    t.tag = transm;
                    String msg = c.getString(c.getColumnIndex("msg_transmitido_web"));
                    if (msg == null) msg = "";
                    t.extra = msg;
                    // read but not stored
                    c.getInt(c.getColumnIndex("progresso"));
                    c.getInt(c.getColumnIndex("chequed"));
                    String flagSinc = c.getString(c.getColumnIndex("flag_sinc"));
                    if (flagSinc == null) flagSinc = "";
                    t.externalRef = flagSinc;
                    t.dueDate = c.getInt(c.getColumnIndex("idpedido"));
                    result = t;
                } while (c.moveToNext());
            }
            c.close();
        }
        return result;
    }

    /**
     * Pass the caller's database so the read runs on that handle, for example inside an open
     * transaction. Passing null falls back to the readable database. Returns null when no row
     * matches, and reads only the first row.
     */
    public final OrderItem2 loadPedidoItem(long id, SQLiteDatabase db) {
        if (db == null) db = getReadableDatabase();
        Cursor c = db.query("pedidos_itens",
                new String[]{"idpeditem","idpedido","idmaterial","idusuario","idtabpreco","qtde","vlr_unit",
                    "vlr_bruto","tipo_desconto","perc_desc","vlr_desc","perc_desc_geral","vlr_desc_geral",
                    "vlr_total","vlr_final","obs","obs_interna","ordem","tipo_comissao","vlr_bc_comissao",
                    "perc_comissao","vlr_comissao","tipo_custo","vlr_custo_unit","vlr_custo","perc_lucro",
                    "vlr_lucro","sidpeditem","sidag","sidat","sidpedido","sidmaterial","_rev","vlr_frete",
                    "vlr_seguro","vlr_acresc","vlr_acresc_geral","preco_venda","vlr_flex_unit","vlr_flex"},
                "idpeditem=?", new String[]{String.valueOf(id)}, null, null, null, null);
        OrderItem2 item = null;
        if (c != null) {
            if (c.moveToFirst()) {
                long idpeditem = c.getLong(c.getColumnIndex("idpeditem"));
                long idpedido = c.getLong(c.getColumnIndex("idpedido"));
                long idmaterial = c.getLong(c.getColumnIndex("idmaterial"));
                long idusuario = c.getLong(c.getColumnIndex("idusuario"));
                long idtabpreco = c.getLong(c.getColumnIndex("idtabpreco"));
                double qtde = c.getDouble(c.getColumnIndex("qtde"));
                double vlr_unit = c.getDouble(c.getColumnIndex("vlr_unit"));
                double vlr_bruto = c.getDouble(c.getColumnIndex("vlr_bruto"));
                String tipo_desconto = c.getString(c.getColumnIndex("tipo_desconto"));
                // A NULL discount type defaults to "P", the same as the field default. Every other
                // text column defaults to "".
                if (tipo_desconto == null) tipo_desconto = "P";
                double perc_desc = c.getDouble(c.getColumnIndex("perc_desc"));
                double vlr_desc = c.getDouble(c.getColumnIndex("vlr_desc"));
                double perc_desc_geral = c.getDouble(c.getColumnIndex("perc_desc_geral"));
                double vlr_desc_geral = c.getDouble(c.getColumnIndex("vlr_desc_geral"));
                double vlr_total = c.getDouble(c.getColumnIndex("vlr_total"));
                double vlr_final = c.getDouble(c.getColumnIndex("vlr_final"));
                String obs = c.getString(c.getColumnIndex("obs"));
                if (obs == null) obs = "";
                String obs_interna = c.getString(c.getColumnIndex("obs_interna"));
                if (obs_interna == null) obs_interna = "";
                int ordem = c.getInt(c.getColumnIndex("ordem"));
                String tipo_comissao = c.getString(c.getColumnIndex("tipo_comissao"));
                String tipo_comissao_s = tipo_comissao != null ? tipo_comissao : "";
                double vlr_bc_comissao = c.getDouble(c.getColumnIndex("vlr_bc_comissao"));
                double perc_comissao = c.getDouble(c.getColumnIndex("perc_comissao"));
                double vlr_comissao = c.getDouble(c.getColumnIndex("vlr_comissao"));
                String tipo_custo = c.getString(c.getColumnIndex("tipo_custo"));
                String tipo_custo_s = tipo_custo != null ? tipo_custo : "";
                double vlr_custo_unit = c.getDouble(c.getColumnIndex("vlr_custo_unit"));
                double vlr_custo = c.getDouble(c.getColumnIndex("vlr_custo"));
                double perc_lucro = c.getDouble(c.getColumnIndex("perc_lucro"));
                double vlr_lucro = c.getDouble(c.getColumnIndex("vlr_lucro"));
                String sidpeditem = c.getString(c.getColumnIndex("sidpeditem"));
                if (sidpeditem == null) sidpeditem = "";
                String sidag = c.getString(c.getColumnIndex("sidag"));
                if (sidag == null) sidag = "";
                String sidat = c.getString(c.getColumnIndex("sidat"));
                if (sidat == null) sidat = "";
                String sidpedido = c.getString(c.getColumnIndex("sidpedido"));
                if (sidpedido == null) sidpedido = "";
                String sidmaterial = c.getString(c.getColumnIndex("sidmaterial"));
                if (sidmaterial == null) sidmaterial = "";
                String rev = c.getString(c.getColumnIndex("_rev"));
                if (rev == null) rev = "";
                double vlr_frete = c.getDouble(c.getColumnIndex("vlr_frete"));
                double vlr_seguro = c.getDouble(c.getColumnIndex("vlr_seguro"));
                double vlr_acresc = c.getDouble(c.getColumnIndex("vlr_acresc"));
                double vlr_acresc_geral = c.getDouble(c.getColumnIndex("vlr_acresc_geral"));
                double preco_venda = c.getDouble(c.getColumnIndex("preco_venda"));
                double vlr_flex_unit = c.getDouble(c.getColumnIndex("vlr_flex_unit"));
                double vlr_flex = c.getDouble(c.getColumnIndex("vlr_flex"));
                OrderItem2 napt = new OrderItem2(0);
                napt.itemId = 0L;
                napt.orderId = 0L;
                napt.materialId = 0L;
                napt.userId = 0L;
                napt.priceTableId = 0L;
                napt.quantity = 0.0;
                napt.unitPrice = 0.0;
                napt.grossValue = 0.0;
                // scale is not stored in pedidos_itens, so a loaded item always has 1.0.
                napt.scale = 1.0;
                napt.discountType = "P";
                napt.discountPct = 0.0;
                napt.discountValue = 0.0;
                napt.overallDiscountPct = 0.0;
                napt.overallDiscountValue = 0.0;
                napt.totalValue = 0.0;
                napt.finalValue = 0.0;
                napt.note = "";
                napt.internalNote = "";
                napt.order2 = 0;
                napt.freightValue = 0.0;
                napt.insuranceValue = 0.0;
                napt.surchargeValue = 0.0;
                napt.overallSurcharge = 0.0;
                napt.salePrice = 0.0;
                napt.flexUnitValue = 0.0;
                napt.flexValue = 0.0;
                napt.commissionType = "";
                napt.commissionBase = 0.0;
                napt.commissionPct = 0.0;
                napt.commissionValue = 0.0;
                napt.costType = "";
                napt.unitCost = 0.0;
                napt.totalCost = 0.0;
                napt.profitPct = 0.0;
                napt.profitValue = 0.0;
                napt.syncItemId = "";
                napt.syncSellerId = "";
                napt.syncAtId = "";
                napt.syncOrderId = "";
                napt.syncMaterialId = "";
                napt.revision = "";
                napt.extraNote = "";
                // Grades, lots and pending items are not loaded here. They start as empty lists,
                // and orderRef starts as null.
                napt.pendingGrades = new ArrayList();
                napt.lots = new ArrayList();
                napt.pendingItems = new ArrayList();
                napt.orderRef = null;

                napt.itemId = idpeditem;
                napt.orderId = idpedido;
                napt.materialId = idmaterial;
                napt.userId = idusuario;
                napt.priceTableId = idtabpreco;
                napt.quantity = qtde;
                napt.unitPrice = vlr_unit;
                napt.grossValue = vlr_bruto;
                napt.discountType = tipo_desconto;
                napt.discountPct = perc_desc;
                napt.discountValue = vlr_desc;
                napt.overallDiscountPct = perc_desc_geral;
                napt.overallDiscountValue = vlr_desc_geral;
                napt.totalValue = vlr_total;
                napt.finalValue = vlr_final;
                napt.note = obs;
                napt.internalNote = obs_interna;
                napt.order2 = ordem;
                napt.commissionType = tipo_comissao_s;
                napt.commissionBase = vlr_bc_comissao;
                napt.commissionPct = perc_comissao;
                napt.commissionValue = vlr_comissao;
                napt.costType = tipo_custo_s;
                napt.unitCost = vlr_custo_unit;
                napt.totalCost = vlr_custo;
                napt.profitPct = perc_lucro;
                napt.profitValue = vlr_lucro;
                napt.syncItemId = sidpeditem;
                napt.syncSellerId = sidag;
                napt.syncAtId = sidat;
                napt.syncOrderId = sidpedido;
                napt.syncMaterialId = sidmaterial;
                napt.revision = rev;
                napt.freightValue = vlr_frete;
                napt.insuranceValue = vlr_seguro;
                napt.surchargeValue = vlr_acresc;
                napt.overallSurcharge = vlr_acresc_geral;
                napt.salePrice = preco_venda;
                napt.flexUnitValue = vlr_flex_unit;
                napt.flexValue = vlr_flex;
                item = napt;
            }
            c.close();
        }
        return item;
    }

    /**
     * An orderId of 0 returns an empty list without querying. Rows come back in idbaixa order. Ids
     * that findTituloBaixa cannot resolve are left out rather than added as null.
     */
    public final ArrayList loadBaixasByPedido(long orderId) {
        ArrayList list = new ArrayList();
        if (orderId == 0L) return list;
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query("titulos_baixas", new String[]{"idbaixa"}, "idpedido=?",
                new String[]{String.valueOf(orderId)}, null, null, "idbaixa");
        if (c.moveToFirst()) {
            do {
                long idbaixa = c.getLong(c.getColumnIndex("idbaixa"));
                Baixa b = findTituloBaixa(idbaixa);
                if (b != null) list.add(b);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    public final void setVendedorOrigemLogin(long idVend) throws Exception {
        // An id of 0 is rejected before any write. An id with no matching row updates nothing and
        // raises no error.
        if (idVend == 0L) throw new Exception("setVendedorOrigemLogin idvendedor nao pode ser zero.");
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        Salesperson s = Salesperson.currentSalesperson;
        cv.put("origem", "L");
        db.update("vendedores", cv, "idvendedor= ?", new String[]{String.valueOf(idVend)});
    }

    /**
     * Writes the row through the caller's database handle. The checks throw AssertionError
     * explicitly, so they apply whether or not JVM assertions are enabled. On every save the sync
     * columns are reset: flag_sinc, transmitido_web and cod_sinc are set to "", and _rev_web is
     * set to NULL.
     */
    public final void saveAcessoSiteVend(SQLiteDatabase db, KeyRecord acesso) {
        if (profileId <= 0L) throw new AssertionError("Nenhum perfil definido para acesso.");
        if (acesso.profileId == 0L) throw new AssertionError("Nenhum idusuario definido para o acesso.");
        if (acesso.accessId == 0L) throw new AssertionError("Nenhum IDACESSO definido para o acesso Vend.");
        if (acesso.sellerId == 0L) throw new AssertionError("Nenhum IDVENDEDOR definido para o acesso Vend.");
        ContentValues cv = new ContentValues();
        cv.put("idacesso", acesso.accessId);
        cv.put("idvendedor", acesso.sellerId);
        cv.put("idvendedor_web", acesso.webSellerId);
        cv.put("idperfil", acesso.profileId);
        cv.put("flag_sinc", "");
        cv.put("transmitido_web", "");
        cv.put("cod_sinc", "");
        // The cast selects the put(String, String) overload. A bare null would match several
        // overloads and not compile.
        cv.put("_rev_web", (String) null);
        if (acesso.accessVendId == 0L) {
            // New rows take the SQLite rowid as their id. insertOrThrow throws SQLException on
            // failure instead of returning -1.
            acesso.accessVendId = db.insertOrThrow("acessos_site_vend", null, cv);
        } else {
            db.update("acessos_site_vend", cv, "idacessovend=?", new String[]{String.valueOf(acesso.accessVendId)});
        }
        // This check runs after either branch. A record that arrives carrying -1 still goes
        // through the update and then fails here.
        if (acesso.accessVendId == -1L) throw new AssertionError("Erro ao salvar o AcessoSiteVend");
    }

    public final void saveRota(RotaItem rota) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("ds_rota", rota.description);
        cv.put("ativo", rota.active);
        cv.put("solic_ini_fim", rota.requestWindow);
        cv.put("geofence_radio", Integer.valueOf(rota.geofenceRadius));
        cv.put("acesso_rapido", rota.quickAccess);
        cv.put("ordem", Integer.valueOf(rota.order));
        SqlBuilder.putIdColumn(this, rota.userId, cv, "idusuario");
        cv.put("sidrota", rota.syncRouteId);
        cv.put("sidag", rota.syncAgentId);
        cv.put("sidat", rota.syncAtId);
        cv.put("_rev", rota.revision);
        // Same pattern as saveProdutoGrade: the id comes from the rotas sequence and is stored on
        // rota before the insert.
        if (rota.routeId == 0L) {
            rota.routeId = nextSequence("rotas", true);
            cv.put("idrota", rota.routeId);
            db.insert("rotas", null, cv);
        } else {
            db.update("rotas", cv, "idrota=?", new String[]{String.valueOf(rota.routeId)});
        }
    }

    /**
     * Everything runs in one transaction. Returns the job id from sendDeletedOrder when that path
     * is taken, and 0 when the order and its jobs were deleted locally.
     */
    public final long removePedido(long orderId) {
        SQLiteDatabase db = getWritableDatabase();
        long remoteDeleteJobId = 0L;
        db.beginTransaction();
        try {
            SalesOrder order = loadOrder(orderId, null);
            // The remote-delete path is taken only when the order loads, has a discount and is
            // web-transmitted. A missing order (null) falls through to the local delete.
            if (order != null && order.hasDiscount() && order.isWebTransmitted()) {
                remoteDeleteJobId = EntitySync.sendDeletedOrder(db, order);
            } else {
                db.delete("jobs", "idpedido = ?", new String[]{String.valueOf(orderId)});
                deleteOrderFull(db, orderId);
            }
            // This runs on both paths before the commit. If it throws, the deletes above are
            // rolled back.
            SalesUris.syncPedidosEmpresas(orderId);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return remoteDeleteJobId;
    }

    /**
     * The statement is run exactly as given, with no bound arguments. Its result must include an
     * idlanc column. Each row costs one more query through loadLancamento, and ids that no longer
     * load are skipped.
     */
    public final ArrayList queryLancamentos(String sql) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);
        ArrayList list = new ArrayList();
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    HashMap map = Transaction2.cache;
                    long idlanc = c.getLong(c.getColumnIndex("idlanc"));
                    Transaction2 t = loadLancamento(idlanc);
                    if (t != null) list.add(t);
                } while (c.moveToNext());
            }
            c.close();
        }
        return list;
    }

    /**
     * Returns the newest item, meaning the highest idpeditem, for this company and material. Only
     * orders with tipo_ped 'P' and status_ped other than 'CA' count. For example, if items 10 and
     * 14 match, item 14 is loaded. Returns null when nothing matches.
     */
    public final OrderItem2 findLastPedidoItem(long idempresa, long idmaterial) {
        SQLiteDatabase db = getReadableDatabase();
        String sql = SqlBuilder.append3(SqlBuilder.append4(SqlBuilder.append4("", "select\n", "\tite.idpeditem\n", "from\n", "\tpedidos_itens ite\n"),
                "\tjoin pedidos p on ite.idpedido = p.idpedido\n", "where\n", " p.idempresa = ?\n",
                " and ite.idmaterial = ?\n"), " and p.tipo_ped = 'P'\n", " and p.status_ped != 'CA'\n",
                " order by ite.idpeditem desc limit 1");
        String[] args = {String.valueOf(idempresa), String.valueOf(idmaterial)};
        OrderItem2 result = null;
        // The third argument is the CancellationSignal. Passing null makes the query
        // non-cancellable.
        Cursor c = db.rawQuery(sql, args, null);
        if (c != null) {
            if (c.moveToFirst()) {
                long idpeditem = c.getLong(c.getColumnIndex("idpeditem"));
                result = loadPedidoItem(idpeditem, null);
            }
            c.close();
        }
        return result;
    }

    /**
     * Loads every row of titulos, one loadTitle call per id. Unlike the other loaders, this one
     * adds the result without filtering, so the list holds whatever loadTitle returns, null
     * included.
     */
    public final ArrayList loadAllTitulos() {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList list = new ArrayList();
        HashMap cache = PaymentTitle.classCache;
        Cursor c = db.query("titulos", new String[]{"idtitulo"}, null, null, null, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    HashMap current = PaymentTitle.classCache;
                    long idtitulo = c.getLong(c.getColumnIndex("idtitulo"));
                    PaymentTitle t = loadTitle(idtitulo);
                    list.add(t);
                } while (c.moveToNext());
            }
            c.close();
        }
        return list;
    }

    /**
     * The code is the prefix from tempPrefix(tmp) followed by the next cond_pagtos sequence value.
     * For example, a sequence value of 42 gives the prefix followed by "42". Each call takes a new
     * value.
     */
    public final String getCondicoesPagto(boolean tmp) {
        return tempPrefix(tmp) + String.valueOf(nextSequence("cond_pagtos", false));
    }

    /**
     * Unlike saveRota, a new row's id is the rowid returned by insertOrThrow, which throws on
     * failure. The fields map as follows: timestamp goes to idperfil, value to _rev_web, extra to
     * transmitido_web, and level to flag_sinc.
     */
    public final void saveAcessoSite(SiteAccess acesso) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("ds_acesso", acesso.description);
        cv.put("tipo", acesso.type);
        SqlBuilder.putIdColumn(this, acesso.timestamp, cv, "idperfil");
        cv.put("idacesso_web", acesso.webId);
        cv.put("cod_sinc", acesso.syncCode);
        cv.put("_rev_web", acesso.value);
        cv.put("transmitido_web", acesso.extra);
        cv.put("flag_sinc", acesso.level);
        if (acesso.idAccess == 0L) {
            acesso.idAccess = db.insertOrThrow("acessos_site", null, cv);
        } else {
            db.update("acessos_site", cv, "idacesso=?", new String[]{String.valueOf(acesso.idAccess)});
        }
    }

}
