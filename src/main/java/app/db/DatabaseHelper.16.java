package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.appcompat.widget.u2_2;
import app.ui2.DbAccess;
import app.ui2.LedgerUtils;
import app.util.SqlBuilder;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * SQLite access for orders, route items, titles, price tables, profiles and products. New keys
 * come from nextSequence rather than from SQLite rowids, except route items, which take the rowid.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Scopes the titulos queries in findTitulosByField; it starts at 0 until set.
     */
    public long userId = 0L;

    /**
     * Scopes the accounts returned by loadContas.
     */
    public long profileId = 0L;

    /**
     * Synchronized so concurrent callers do not open the underlying database at the same time.
     */
    @Override
    public final synchronized SQLiteDatabase getReadableDatabase() {
        int flags = DbAccess.flags;
        return super.getReadableDatabase();
    }

    @Override
    public final synchronized SQLiteDatabase getWritableDatabase() {
        int flags = DbAccess.flags;
        return super.getWritableDatabase();
    }


    public final void saveRouteItem(RotaItem item) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("idrota", item.routeId);
        SqlBuilder.putUserId(this, item.userId, values, "idusuario");
        values.put("tit_item", item.title);
        values.put("ds_item", item.description);
        values.put("gps_lat", item.gpsLat);
        values.put("gps_lng", item.gpsLng);
        values.put("origem", item.origin);
        values.put("dh_cadastro", item.registeredAt.formatPattern("yyyy-MM-dd'T'kk:mm:ssz"));
        values.put("dh_previsto", item.plannedAt.formatPattern("yyyy-MM-dd'T'kk:mm:ssz"));
        values.put("dh_realizado", item.doneAt.formatPattern("yyyy-MM-dd'T'kk:mm:ssz"));
        values.put("instrucoes", item.instructions);
        values.put("ordem", item.order);
        values.put("idpedido", item.orderId);
        values.put("idempresa", item.companyId);
        values.put("visitado", item.visited);
        values.put("sidag", item.sellerSid);
        values.put("sidat", item.carrierSid);
        values.put("sidrotaitem", item.routeItemSid);
        values.put("_rev", item.revision);
        values.put("sidrota", item.routeSid);
        // A zero id marks a new row, and the rowid from insert becomes the item's id. Otherwise
        // the existing row with that idrotaitem is overwritten with every column above.
        if (item.id == 0L)
            item.id = db.insert("rotas_itens", null, values);
        else
            db.update(
                    "rotas_itens"
                    , values
                    , "idrotaitem=?"
                    , new String[]{String.valueOf(item.id)});
    }

    public final void removeOrder(long idpedido) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            // The whole cascade runs in one transaction. If any step throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back every delete and
            // reversal.
            db.beginTransaction();
            deleteOrderCascade(idpedido, db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Loads every ledger entry linked to this payment by id, one query per entry. Entries that
     * fail to load are skipped.
     */
    public final ArrayList<Transaction2> getLancamentosByBaixa(long idbaixa) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = null;
        ArrayList<Transaction2> lancamentos = new ArrayList<Transaction2>();
        final HashMap schemaDescriptor = Transaction2.cache;
        c = db.query("contas_lanc", new String[]{"idlanc"}
                , "idbaixa=?"
                , new String[]{String.valueOf(idbaixa)}, null, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    Transaction2 l = loadLancamento(c.getLong(c.getColumnIndex("idlanc")));
                    if (l != null)
                        lancamentos.add(l);
                } while (c.moveToNext());
            }
            c.close();
        }
        return lancamentos;
    }

    /**
     * Items come back in their ordem sequence. Unlike the other loaders, a null from
     * loadPedidoItem is still added to the list.
     */
    public final ArrayList<OrderItem2> loadOrderItems(long idpedido) {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<OrderItem2> itens = new ArrayList<OrderItem2>();
        Cursor c = db.query("pedidos_itens", new String[]{"idpeditem"}
                , "idpedido=?", new String[]{String.valueOf(idpedido)}
                , null, null, "ordem", null);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    long iditem = c.getLong(c.getColumnIndex("idpeditem"));
                    OrderItem2 i = loadPedidoItem(iditem, db);
                    itens.add(i);
                } while (c.moveToNext());
            }
            c.close();
        }
        return itens;
    }

    /**
     * Returns open titles (vlr_saldo > 0) of the current userId whose given column equals value. A
     * zero value returns an empty list without touching the database.
     */
    public final ArrayList<PaymentTitle> findTitulosByField(String field, String tipo, long value) {
        ArrayList<PaymentTitle> titulos = new ArrayList<PaymentTitle>();
        if (value == 0L) return titulos;
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = null;
        final HashMap cache = PaymentTitle.cache;
        // The field is concatenated into the SQL, so it must be a column name chosen in code; only
        // value, tipo and userId are bound. A NULL tipo counts as 'R'. Ordering uses due dates as
        // epoch seconds, and dates strftime cannot parse give NULL, which sorts first in ascending
        // order.
        c = db.query("titulos", new String[]{"idtitulo"}
                , "idusuario=? and " + field + "=? and (ifnull(tipo, 'R') = ?) and vlr_saldo > 0"
                , new String[]{String.valueOf(this.userId), String.valueOf(value), tipo}
                , null, null, "strftime('%s', dt_vencim)", null);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    PaymentTitle titulo = loadTitle(c.getLong(c.getColumnIndex("idtitulo")));
                    titulos.add(titulo);
                } while (c.moveToNext());
            }
            c.close();
        }
        return titulos;
    }

    public final String buildEmpresasKey(boolean tmp) {
        // The key is tempPrefix(tmp) followed by the next empresas sequence value.
        return tempPrefix(tmp) + String.valueOf(nextSequence("empresas", false));
    }

    public final void savePriceTable(PriceTable item) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ds_tab", item.tableName);
        values.put("referencia", item.reference);
        values.put("ativo", item.enabled);
        SqlBuilder.putUserId(this, item.serverId, values, "idusuario");
        values.put("tipo_tab", item.tableType);
        values.put("perc_acres_desc_prod", item.percentAdjust);
        values.put("sidcatalogo", item.startDate);
        values.put("_revcat", item.endDate);
        values.put("dh_cad", item.items.formatPattern("yyyy-MM-dd'T'kk:mm:ssz"));
        values.put("ordem", item.itemCount);
        values.put("idtabpreco_web", item.webId);
        values.put("dt_val_desde", item.minValues.formatPattern("yyyy-MM-dd'T'kk:mm:ssz"));
        values.put("dt_val_ate", item.maxValues.formatPattern("yyyy-MM-dd'T'kk:mm:ssz"));
        values.put("dh_modif", item.lineValues.formatPattern("yyyy-MM-dd'T'kk:mm:ssz"));
        values.put("pais", item.notes.toLowerCase());
        values.put("regiao", item.comment.toLowerCase());
        values.put("agrupamento", item.syncCode);
        values.put("sidmarcacat", item.extraCode);
        values.put("cod_sinc", item.remoteCode);
        values.put("uid_catalogo", item.ownerCode);
        values.put("status_cat", item.revision);
        values.put("_rev_web", item.revisionTag);
        values.put("flag_sinc", item.label);
        // A new table gets its id from nextSequence rather than from the insert's rowid. An empty
        // reference defaults to that id, written to both the row and the item. Example: with tid
        // 42 and an empty reference, referencia becomes "42".
        if (item.tableId == 0L) {
            long tid = nextSequence("tabprecos", true);
            values.put("idtabpreco", tid);
            // reference must be non-null here, and notes and comment above must be non-null too,
            // or these calls throw.
            if (item.reference.length() == 0)
                values.put("referencia", item.reference = String.valueOf(tid));

            long id = db.insert("tabprecos", null, values);
            // insert returns -1 on failure, so tableId stays 0 and a later save tries the insert
            // again.
            if (id != -1) item.tableId = tid;
        } else {
            db.update(
                    "tabprecos"
                    , values
                    , "idtabpreco=?"
                    , new String[]{String.valueOf(item.tableId)});
        }
    }

    /**
     * Deletes an order and its dependants in child-before-parent order, with pedidos removed last.
     * If loadOrder finds nothing, it returns before deleting anything. Only a pending order gets
     * stock reversals, ledger reversals and title removal. Any other order loses just its route
     * items, fields, items and header. It opens no transaction itself, so callers that need
     * all-or-nothing wrap it, as removeOrder does.
     */
    public final void deleteOrderCascade(long idpedido, SQLiteDatabase db) {
        // The ledger entries are collected before any row is deleted, so the reversals below still
        // find them.
        ArrayList<Transaction2> lancamentos = LedgerUtils.getLancamentosByEmpresa(idpedido, this);
        SalesOrder order = loadOrder(idpedido, null);
        if (order == null) return;
        if (order.isPendingOrder()) {
            // The items must be read here, before pedidos_itens is deleted below, or no reversal
            // movements would be written.
            ArrayList<OrderItem2> itens = loadOrderItems(idpedido);
            for (OrderItem2 item :
                    itens) {
                StockMovement m = new StockMovement();
                m.movementType = 1;
                m.origin = "PVA";
                m.description = String.format(VMApp.currentApp.getString(R.string.estorno_exclusao_de_pedido_de_venda_s), order.orderNumber);
                m.documentId = item.materialId;
                m.orderId = order.orderId;
                m.companyId = order.companyId;
                m.quantity = item.quantity;
                // The balance is the stock quantity read just before this movement is inserted,
                // one read per item.
                m.balance = getStockQuantity(item.materialId);
                insertStockMovement(m);
            }
            db.delete("pedidos_grades", "idpedido = ?", new String[]{String.valueOf(idpedido)});
            for (final Transaction2 item :
                    lancamentos) {
                createEstorno(item);
            }

            final HashMap cache = PaymentTitle.cache;
            // Payments on titles are removed before the titles they belong to.
            db.delete("titulos_baixas", "idpedido = ?", new String[]{String.valueOf(idpedido)});
            db.delete("titulos", "idpedido = ?", new String[]{String.valueOf(idpedido)});
        }
        db.delete("rotas_itens", "idpedido = ?", new String[]{String.valueOf(idpedido)});
        db.delete("pedidos_campos", "idpedido = ?", new String[]{String.valueOf(idpedido)});
        db.delete("pedidos_itens", "idpedido = ?", new String[]{String.valueOf(idpedido)});
        db.delete("pedidos", "idpedido = ?", new String[]{String.valueOf(idpedido)});
    }

    /**
     * Accounts are scoped to profileId and ordered by Conta.COL_ORDER. Ids whose findConta yields
     * null are skipped.
     */
    public final ArrayList<Conta> loadContas() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query(
                /* table:    */ "contas"
                , /* columns:  */ new String[]{Conta.COL_ID}
                , /* selection: */ Conta.COL_PROFILE + "=?"
                , /* selargs:   */ new String[]{String.valueOf(profileId)}
                , /* groupby:   */  null
                , /* having:    */ null
                , /* orderby:   */ Conta.COL_ORDER
                , /* limit:     */ null);
        final ArrayList<Conta> entries = new ArrayList<Conta>();
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    Conta conta = findConta(c.getLong(c.getColumnIndex(Conta.COL_ID)));
                    if (conta != null)
                        entries.add(conta);
                } while (c.moveToNext());
            }
            c.close();
        }

        // Never returns an empty list. With no accounts for this profile, a single default account
        // from Conta.createDefault is returned instead.
        if (entries.size() == 0) {
            final ArrayList<Conta> only_conta_dinheiro = new ArrayList<Conta>();
            only_conta_dinheiro.add(Conta.createDefault(this));
            entries.addAll(only_conta_dinheiro);
        }

        return entries;
    }

    /**
     * Loads every order in the table with no user or profile filter, one loadOrder call per row.
     */
    public final ArrayList<SalesOrder> loadAllPedidos() {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<SalesOrder> pedidos = new ArrayList<SalesOrder>();
        Cursor c = db.query("pedidos"
                , new String[]{"idpedido"}
                , null, null, null, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    long idpedido = c.getLong(c.getColumnIndex("idpedido"));
                    SalesOrder item = loadOrder(idpedido, db);
                    if (item != null)
                        pedidos.add(item);
                } while (c.moveToNext());
            }
            c.close();
        }
        return pedidos;
    }

    public final ArrayList<PaymentTitle> loadTitulosByDocto(long idDocto) {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<PaymentTitle> titulos = new ArrayList<PaymentTitle>();
        // A zero document id returns an empty list before any query runs.
        if (idDocto == 0L) return titulos;
        final HashMap cache = PaymentTitle.cache;
        Cursor c = db.query("titulos", new String[]{"idtitulo"}
                , "iddocto=?", new String[]{String.valueOf(idDocto)}
                , null, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    PaymentTitle titulo = loadTitle(c.getLong(c.getColumnIndex("idtitulo")));
                    titulos.add(titulo);
                } while (c.moveToNext());
            }
            c.close();
        }
        return titulos;
    }

    /**
     * The key is tempPrefix(tmp) followed by the next formas_cobrancas sequence value.
     */
    public final String buildFormasCobrancasKey(boolean tmp) {
        return tempPrefix(tmp)
                + String.valueOf(nextSequence("formas_cobrancas", false));
    }

    /**
     * Opens the writable database so savePriceTableItem's non-null requirement is met.
     */
    public final void mergePriceTableItem(PriceTableItem item) {
        savePriceTableItem(item, getWritableDatabase());
    }

    /**
     * Same cascade as deleteOrderCascade, but with a literal reversal description. It also reloads
     * each item's grades after the pedidos_grades delete and passes them on only when the list is
     * non-empty. It opens no transaction; the caller's db decides that.
     */
    public final void deleteOrderFull(SQLiteDatabase db, long idpedido) {
        ArrayList<Transaction2> lancamentos = LedgerUtils.getLancamentosByEmpresa(idpedido, this);
        SalesOrder order = loadOrder(idpedido, null);
        if (order == null) return;
        if (order.isPendingOrder()) {
            ArrayList<OrderItem2> itens = loadOrderItems(idpedido);
            for (final OrderItem2 item : itens) {
                StockMovement m = new StockMovement();
                m.movementType = 1;
                m.origin = "PVA";
                m.description = "ESTORNO - EXCLUSÃO DE PEDIDO DE VENDA " + order.orderNumber + ".";
                m.documentId = item.materialId;
                m.orderId = order.orderId;
                m.companyId = order.companyId;
                m.quantity = item.quantity;
                m.balance = getStockQuantity(item.materialId);
                insertStockMovement(m);
            }
            db.delete("pedidos_grades", "idpedido = ?", new String[]{String.valueOf(idpedido)});
            for (final OrderItem2 item :
                    itens) {
                if ((item.grades = u2_2.l(db, item)).size() > 0) u2_2.f(item.grades);
            }

            for (final Transaction2 item :
                    lancamentos) {
                createEstorno(item);
            }

            final HashMap cache = PaymentTitle.cache;
            db.delete("titulos_baixas", "idpedido = ?", new String[]{String.valueOf(idpedido)});
            db.delete("titulos", "idpedido = ?", new String[]{String.valueOf(idpedido)});
        }
        db.delete("rotas_itens", "idpedido = ?", new String[]{String.valueOf(idpedido)});
        db.delete("pedidos_campos", "idpedido = ?", new String[]{String.valueOf(idpedido)});
        db.delete("pedidos_itens", "idpedido = ?", new String[]{String.valueOf(idpedido)});
        db.delete("pedidos", "idpedido = ?", new String[]{String.valueOf(idpedido)});
    }

    /**
     * Returns null when no perfil row has this id. NULL text columns become "", except tipo, which
     * defaults to "A".
     */
    public final Company2 loadPerfil(long idperfil) {
        SQLiteDatabase db = getReadableDatabase();
        Company2 item = null;
        Cursor c = db.query(
                "perfis"
                , new String[]{
                        "idperfil"
                        , "nome"
                        , "email"
                        , "nome_fantasia"
                        , "cnpj_cpf"
                        , "inscricao_est"
                        , "fone"
                        , "fone2"
                        , "fax"
                        , "cep"
                        , "endereco"
                        , "bairro"
                        , "nro_endereco"
                        , "complemento"
                        , "ds_cidade"
                        , "iduf"
                        , "obs"
                        , "caminho_logo"
                        , "caminho_logo_mini"
                        , "id"
                        , "uid"
                        , "token"
                        , "canal"
                        , "sidacesso"
                        , "tipo"
                        , "cod_vend"
                        , "funcao"
                        , "sidcarteira"
                        , "idsessao"
                        , "idag"
                        , "_rev_web"
                        , "cod_sinc"
                        , "status_sinc"
                        , "dh_ult_pub"}
                , "idperfil=?"
                , new String[]{String.valueOf(idperfil)}
                , null, null, null, null);

        if (c != null) {
            if (c.moveToFirst()) {
                item = new Company2();
                item.profileId = c.getLong(c.getColumnIndex("idperfil"));
                item.id = c.getLong(c.getColumnIndex("id"));

                String caminho = c.getString(c.getColumnIndex("caminho_logo"));
                item.logoPath = caminho == null ? "" : caminho;
                String caminhoMini = c.getString(c.getColumnIndex("caminho_logo_mini"));
                item.logoMiniPath = caminhoMini == null ? "" : caminhoMini;
                String nome = c.getString(c.getColumnIndex("nome"));
                item.name = nome == null ? "" : nome;
                String email = c.getString(c.getColumnIndex("email"));
                item.email = email == null ? "" : email;
                String nomeFantasia = c.getString(c.getColumnIndex("nome_fantasia"));
                item.fantasyName = nomeFantasia == null ? "" : nomeFantasia;
                String cnpjCpf = c.getString(c.getColumnIndex("cnpj_cpf"));
                item.cnpjCpf = cnpjCpf == null ? "" : cnpjCpf;
                String inscEst = c.getString(c.getColumnIndex("inscricao_est"));
                item.stateRegistration = inscEst == null ? "" : inscEst;
                String fone = c.getString(c.getColumnIndex("fone"));
                item.phone = fone == null ? "" : fone;
                String fone2 = c.getString(c.getColumnIndex("fone2"));
                item.phone2 = fone2 == null ? "" : fone2;
                String fax = c.getString(c.getColumnIndex("fax"));
                item.fax = fax == null ? "" : fax;

                String cep = c.getString(c.getColumnIndex("cep"));
                item.zipCode = cep == null ? "" : cep;
                String endereco = c.getString(c.getColumnIndex("endereco"));
                item.address = endereco == null ? "" : endereco;
                String bairro = c.getString(c.getColumnIndex("bairro"));
                item.district = bairro == null ? "" : bairro;
                String nroEndereco = c.getString(c.getColumnIndex("nro_endereco"));
                item.addressNumber = nroEndereco == null ? "" : nroEndereco;
                String complemento = c.getString(c.getColumnIndex("complemento"));
                item.complement = complemento == null ? "" : complemento;
                String cidade = c.getString(c.getColumnIndex("ds_cidade"));
                item.city = cidade == null ? "" : cidade;
                String iduf = c.getString(c.getColumnIndex("iduf"));
                item.stateCode = iduf == null ? "" : iduf;

                String obs = c.getString(c.getColumnIndex("obs"));
                item.notes = obs == null ? "" : obs;
                String uid = c.getString(c.getColumnIndex("uid"));
                item.uid = uid == null ? "" : uid;
                String token = c.getString(c.getColumnIndex("token"));
                item.token = token == null ? "" : token;
                c.getString(c.getColumnIndex("canal"));
                c.getString(c.getColumnIndex("sidacesso"));
                String tipo = c.getString(c.getColumnIndex("tipo"));
                item.type = tipo == null ? "A" : tipo;
                String codVend = c.getString(c.getColumnIndex("cod_vend"));
                item.sellerCode = codVend == null ? "" : codVend;
                String sidcart = c.getString(c.getColumnIndex("sidcarteira"));
                item.carrierSid = sidcart == null ? "" : sidcart;
                c.getLong(c.getColumnIndex("idsessao"));
                int idag = c.getInt(c.getColumnIndex("idag"));
                item.agentId = idag;
                String revWeb = c.getString(c.getColumnIndex("_rev_web"));
                item.webRevision = revWeb == null ? "" : revWeb;
                c.getString(c.getColumnIndex("cod_sinc"));

                String statsinc = c.getString(c.getColumnIndex("status_sinc"));
                item.syncStatus = statsinc == null ? "" : statsinc;

                String dhultpub = c.getString(c.getColumnIndex("dh_ult_pub"));
                item.lastPublished.setDateTime(dhultpub == null ? "" : dhultpub);
            }
            c.close();
        }
        return item;
    }

    public final ArrayList<PaymentTitle> loadTitulosByPedido(long idPedido) {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<PaymentTitle> titulos = new ArrayList<PaymentTitle>();
        // A zero order id returns an empty list before any query runs.
        if (idPedido == 0L) return titulos;
        final HashMap cache = PaymentTitle.cache;
        Cursor c = db.query("titulos", new String[]{"idtitulo"}
                , "idpedido=?", new String[]{String.valueOf(idPedido)}
                , null, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    PaymentTitle titulo = loadTitle(c.getLong(c.getColumnIndex("idtitulo")));
                    titulos.add(titulo);
                } while (c.moveToNext());
            }
            c.close();
        }
        return titulos;
    }

    /**
     * The key is tempPrefix(tmp) followed by the next produtos sequence value.
     */
    public final String buildProdutosKey(boolean tmp) {
        return tempPrefix(tmp)
                + String.valueOf(nextSequence("produtos", false));
    }

    public final void savePriceTableItem(PriceTableItem item, SQLiteDatabase db) {
        // Callers must pass an open database; this method never opens one itself.
        if (db == null) throw new AssertionError("MergeTabPrecoItem db nao pode ser null");

        ContentValues values = new ContentValues();
        values.put("idtabpreco", item.priceTableId);
        SqlBuilder.putUserId(this, item.userId, values, "idusuario");
        values.put("idmaterial", item.changedAt);
        values.put("vlr_unit", item.price);
        values.put("sidcatalogo", item.revisionFour);
        values.put("sidcatprod", item.revisionTwo);
        values.put("sidproduto", item.revisionFive);
        values.put("_revcatprod", item.revisionThree);
        values.put("cod_sinc", item.syncToken);
        values.put("flag_sinc", item.lastToken);
        values.put("idtabprecoitem_web", item.itemId);
        values.put("idmaterial_web", item.pricesCount);
        values.put("idtabpreco_web", item.lineNo);
        values.put("_rev_web", item.syncCode);

        // A zero tableId means a new row. The sequence id is written back to the item before
        // insert runs, so the item keeps it whatever insert returns.
        if (item.tableId == 0L) {
            long iditem = nextSequence("tabprecos_itens", true);
            values.put("idtabprecoitem", item.tableId = iditem);
            db.insert("tabprecos_itens", null, values);
        } else
            db.update(
                    "tabprecos_itens"
                    , values
                    , "idtabprecoitem=?"
                    , new String[]{String.valueOf(item.tableId)});

    }

    public final void deleteProduto(Product item) {
        SQLiteDatabase db = getWritableDatabase();
        // A product with a web id is not deleted locally but handed to ProductSync with "EXC". A
        // local-only product is deleted together with its CAD_PRODUTO job in one transaction, so
        // neither outlives the other.
        if (item.hasWebId()) {
            ProductSync.saveProduct(db, item, "EXC");
        } else {
            try {
                db.beginTransaction();
                db.delete("produtos"
                        , "idmaterial = ?"
                        , new String[]{String.valueOf(item.productId)});
                db.delete("jobs"
                        , "typ=? and EXTRA=?"
                        , new String[]{"CAD_PRODUTO", String.valueOf(item.productId)});
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

}
