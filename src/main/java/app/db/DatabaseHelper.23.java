package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import app.report.OrderUtils;
import app.ui2.LedgerUtils;
import app.util.SqlBuilder;
import java.util.ArrayList;
import java.util.HashMap;

// Database helper with save, load and cleanup routines for portfolio companies,
// orders, site access records, payment forms, records and financial categories.
public final class DatabaseHelper extends SQLiteOpenHelper {

    public long userId = 0L;
    public long profileId = 0L;

    public final void saveCarteiraEmpr(CargoSummaryHolder cargoSummaryHolder, SQLiteDatabase sQLiteDatabase) {
        // The caller supplies the database and owns any transaction around it. A null handle fails
        // fast rather than opening a separate connection.
        if (sQLiteDatabase == null) {
            throw new AssertionError("CarteiraEmpr db nao pode ser null");
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("idcarteira", Long.valueOf(cargoSummaryHolder.walletId));
        SqlBuilder.putUserColumn(this, cargoSummaryHolder.userId, contentValues, "idusuario");
        contentValues.put("idempresa", Long.valueOf(cargoSummaryHolder.companyId));
        contentValues.put("idcarteiraitem_web", Integer.valueOf(cargoSummaryHolder.webItemId));
        contentValues.put("idcarteira_web", Integer.valueOf(cargoSummaryHolder.webWalletId));
        contentValues.put("idempresa_web", Integer.valueOf(cargoSummaryHolder.webCompanyId));
        contentValues.put("_rev_web", cargoSummaryHolder.webRevision);
        contentValues.put("cod_sinc", cargoSummaryHolder.syncCode);
        contentValues.put("flag_sinc", cargoSummaryHolder.syncFlag);
        contentValues.put("transmitido_web", cargoSummaryHolder.transmittedWeb);
        long j = cargoSummaryHolder.itemId;
        // An itemId of 0 marks a new row. Insert stores the generated rowid back on the holder, or
        // -1 if the insert fails. Any other value updates the row whose idcarteiraitem matches.
        if (j == 0) {
            cargoSummaryHolder.itemId = sQLiteDatabase.insert("carteiras_empr", null, contentValues);
        } else {
            sQLiteDatabase.update("carteiras_empr", contentValues, "idcarteiraitem=?", new String[]{String.valueOf(j)});
        }
    }

    // Cancels an order; pending orders also get their stock and ledger entries reversed.
    public final void cancelPedido(long id, SQLiteDatabase db) {
        StockMovement mov;
        ArrayList<Transaction2> lancamentos = LedgerUtils.getLancamentosByEmpresa(id, this);

        // Returns before any write when the order does not exist, so nothing is partly cancelled.
        SalesOrder salesOrder = loadOrder(id, null);

        if (salesOrder == null) {
            return;
        }

        // Only pending orders get stock, ledger and title reversal. Every other order goes
        // straight to route cleanup and the status change below.
        if (salesOrder.isPendingOrder()) {

            for (OrderItem2 orderItem2 : (ArrayList<OrderItem2>) loadOrderItems(id)) {

                mov = new StockMovement();
                mov.direction = 1;
                mov.origin = "PVA";
                // The order number is embedded in the description, e.g. order 1234 gives "ESTORNO
                // - EXCLUSÃO DE PEDIDO DE VENDA 1234.".
                mov.description = SqlBuilder.concat("ESTORNO - EXCLUSÃO DE PEDIDO DE VENDA ", salesOrder.orderNumber, ".");
                mov.materialId = orderItem2.materialId;
                mov.orderId = salesOrder.orderId;
                mov.companyId = salesOrder.companyId;
                mov.quantity = orderItem2.quantity;
                // The balance is read before this movement is inserted, so it records the stock
                // level as it was before the reversal.
                mov.stockBalance = getStockQuantity(orderItem2.materialId);
                insertStockMovement(mov);
            }

            // Each ledger entry found for this id gets its own reversing entry. The originals are
            // kept.
            for (Transaction2 transaction2 : lancamentos) {

                createEstorno(transaction2);
            }

            HashMap titleColumns = PaymentTitle.columns;
            // Settlements are deleted outright. The titles themselves are kept and only marked
            // "CN".
            db.delete("titulos_baixas", "idpedido = ?", new String[]{String.valueOf(id)});

            db.update("titulos", OrderUtils.makeContentValues("status", "CN"),
                    "idpedido= ?", new String[]{String.valueOf(id)});
        }

        // This runs for every existing order, pending or not. Route items are removed, and the
        // order row is kept with status "CA".
        db.delete("rotas_itens", "idpedido = ?", new String[]{String.valueOf(id)});
        db.update("pedidos", OrderUtils.makeContentValues("status_ped", "CA"),
                "idpedido= ?", new String[]{String.valueOf(id)});

    }

    public final PendingRecord loadAcessoItem(long id) {
        PendingRecord acessoItem = null;
        // Rows are scoped to the current profileId, so an item belonging to another profile loads
        // as null.
        Cursor query = getReadableDatabase().query("acessos_site_itens", new String[]{"_id", "idacesso", "cod_sinc", "_rev_web", "ds_acesso_item", "idacessoitem_web", "chave", "valor", "idperfil", "ordem", "transmitido_web", "msg_transmitido_web", "flag_sinc", "progresso"}, "_id=? AND idperfil=?", new String[]{String.valueOf(id), String.valueOf(profileId)}, null, null, null, null);
        if (query != null) {
            if (query.moveToFirst()) {
                // A new object is built for each row and the last row read is returned. With no
                // matching row the result is null.
                do {
                    acessoItem = new PendingRecord();
                    acessoItem.id = query.getInt(query.getColumnIndex("_id"));
                    acessoItem.accessId = query.getInt(query.getColumnIndex("idacesso"));
                    String string = query.getString(query.getColumnIndex("ds_acesso_item"));
                    // Null text columns become "", so callers never see null in these fields.
                    if (string == null) {
                        string = "";
                    }
                    acessoItem.description = string;
                    acessoItem.webItemId = query.getInt(query.getColumnIndex("idacessoitem_web"));
                    acessoItem.profileId = query.getInt(query.getColumnIndex("idperfil"));
                    string = query.getString(query.getColumnIndex("chave"));
                    if (string == null) {
                        string = "";
                    }
                    acessoItem.key = string;
                    String string2 = query.getString(query.getColumnIndex("valor"));
                    if (string2 == null) {
                        string2 = "";
                    }
                    acessoItem.value = string2;
                    acessoItem.order = query.getInt(query.getColumnIndex("ordem"));
                    string2 = query.getString(query.getColumnIndex("transmitido_web"));
                    if (string2 == null) {
                        string2 = "";
                    }
                    acessoItem.transmittedWeb = string2;
                    String string3 = query.getString(query.getColumnIndex("msg_transmitido_web"));
                    if (string3 == null) {
                        string3 = "";
                    }
                    acessoItem.transmittedWebMessage = string3;
                    string3 = query.getString(query.getColumnIndex("flag_sinc"));
                    if (string3 == null) {
                        string3 = "";
                    }
                    acessoItem.syncFlag = string3;
                    acessoItem.progress = query.getInt(query.getColumnIndex("progresso"));
                    string3 = query.getString(query.getColumnIndex("cod_sinc"));
                    if (string3 == null) {
                        string3 = "";
                    }
                    acessoItem.syncCode = string3;
                    string3 = query.getString(query.getColumnIndex("_rev_web"));
                    if (string3 == null) {
                        string3 = "";
                    }
                    acessoItem.webRevision = string3;
                } while (query.moveToNext());
            }
            query.close();
        }

        return acessoItem;
    }

    public final ArrayList loadFormasCobranca(long j, String str) {
        SQLiteDatabase readableDatabase = getReadableDatabase();
        ArrayList arrayList = new ArrayList();
        String[] selectionArgs;
        // An empty filter matches every payment form of the user. A non-empty value must also
        // equal ativo, and a null ativo counts as 'S'. The filter must not be null.
        if (str.length() == 0) {
            str = "";
            selectionArgs = new String[]{String.valueOf(j)};
        } else {
            selectionArgs = new String[]{String.valueOf(j), str};
            str = " and (ifnull(ativo, 'S') = ?)";
        }
        // Results come back in "ordem" order. Each id is then loaded through its own
        // loadPaymentMethod call.
        Cursor query = readableDatabase.query("formas_cobrancas", new String[]{"idcobranca"}, "idusuario=?".concat(str), selectionArgs, null, null, "ordem", null);
        if (query != null) {
            if (query.moveToFirst()) {
                do {
                    arrayList.add(loadPaymentMethod((long) query.getInt(query.getColumnIndex("idcobranca"))));
                } while (query.moveToNext());
            }
            query.close();
        }
        return arrayList;
    }

    public final String readRegistro(String str, String str2) {
        // Matches on name and profile only, across all users. See readRegistroForUser for a
        // per-user value.
        Cursor rawQuery = getReadableDatabase().rawQuery("SELECT valor FROM registros where nome = ? and idperfil = ?", new String[]{str, String.valueOf(profileId)});
        // With no row the caller's default is returned. A row holding NULL yields "", not the
        // default.
        if (rawQuery.moveToFirst()) {
            str2 = rawQuery.getString(0);
            if (str2 == null) {
                str2 = "";
            }
        }
        rawQuery.close();
        return str2;
    }

    public final boolean isCatFinanUnused(long catId) {
        SQLiteDatabase readableDatabase = getReadableDatabase();
        HashMap transactionColumns = Transaction2.columns;
        Cursor rawQuery = readableDatabase.rawQuery("SELECT count(idcatfinan) FROM contas_lanc where idcatfinan = " + catId, null);
        // A count query always returns exactly one row, so moveToFirst needs no check.
        rawQuery.moveToFirst();
        int count = rawQuery.getInt(0);
        rawQuery.close();
        if (count == 0) {
            return true;
        }
        return false;
    }

    public final void saveCatFinanceira(Category category) {
        SQLiteDatabase readableDatabase = getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        String categoryLabel = Category.label;

        contentValues.put("ds_cat", category.description);
        // The profile is taken from orDefaultPerfil(0), not from the category object.
        contentValues.put("idperfil", Long.valueOf(orDefaultPerfil(0)));
        contentValues.put("icone", Integer.valueOf(category.icon));
        contentValues.put("tipo", category.type);
        contentValues.put("ordem", Integer.valueOf(category.order));
        contentValues.put("nivel", Integer.valueOf(category.level));
        contentValues.put("sinal", category.sign);
        contentValues.put("perc_meta", Double.valueOf(category.goalPercent));
        contentValues.put("vlr_orcamento", Double.valueOf(category.budget));
        contentValues.put("cor", Integer.valueOf(category.color));

        long j = category.id;
        // An id of 0 inserts a new row and stores the new rowid on the category. Otherwise the row
        // with that idcatfinan is updated.
        if (j == 0) {
            category.id = readableDatabase.insert("cat_financeiras", null, contentValues);
        } else {
            readableDatabase.update("cat_financeiras", contentValues, "idcatfinan=?", new String[]{String.valueOf(j)});
        }
    }

    public final SiteAccess loadAcesso(long id) {
        SiteAccess siteAccess = null;
        // Unlike loadAcessoItem, this lookup is not limited to the current profile.
        Cursor query = getReadableDatabase().query("acessos_site", new String[]{"idacesso", "idperfil", "ds_acesso", "tipo", "idacesso_web", "_rev_web", "cod_sinc", "transmitido_web", "msg_transmitido_web", "progresso", "chequed", "flag_sinc"}, "idacesso=?", new String[]{String.valueOf(id)}, null, null, null, null);
        if (query != null) {
            if (query.moveToFirst()) {
                do {
                    siteAccess = new SiteAccess();
                    siteAccess.accessId = query.getInt(query.getColumnIndex("idacesso"));
                    siteAccess.profileId = query.getLong(query.getColumnIndex("idperfil"));
                    // Description and type are kept as read and may be null. The sync-related
                    // strings below are defaulted to "".
                    siteAccess.description = query.getString(query.getColumnIndex("ds_acesso"));
                    siteAccess.type = query.getString(query.getColumnIndex("tipo"));
                    siteAccess.webAccessId = query.getInt(query.getColumnIndex("idacesso_web"));
                    String string = query.getString(query.getColumnIndex("_rev_web"));
                    if (string == null) {
                        string = "";
                    }
                    siteAccess.webRevision = string;
                    String string2 = query.getString(query.getColumnIndex("cod_sinc"));
                    if (string2 == null) {
                        string2 = "";
                    }
                    siteAccess.syncCode = string2;
                    string2 = query.getString(query.getColumnIndex("transmitido_web"));
                    if (string2 == null) {
                        string2 = "";
                    }
                    siteAccess.transmittedWeb = string2;
                    string = query.getString(query.getColumnIndex("msg_transmitido_web"));
                    if (string == null) {
                        string = "";
                    }
                    siteAccess.transmittedWebMessage = string;
                    siteAccess.progress = query.getInt(query.getColumnIndex("progresso"));
                    query.getInt(query.getColumnIndex("chequed"));
                    String string3 = query.getString(query.getColumnIndex("flag_sinc"));
                    if (string3 == null) {
                        string3 = "";
                    }
                    siteAccess.syncFlag = string3;
                } while (query.moveToNext());
            }
            query.close();
        }
        return siteAccess;
    }

    public final ArrayList loadActiveFormasCobranca() {
        // Passing "S" keeps forms marked active plus those with no ativo value.
        return loadFormasCobranca(userId, "S");
    }

    /**
     * The userId parameter shadows the field of the same name, so the value passed here is the one
     * used.
     */
    public final String readRegistroForUser(String varname, String defaultValue, long userId) {
        Cursor readRegistros = getReadableDatabase().rawQuery("SELECT valor FROM registros where nome = ? and idusuario = ? and idperfil = ?", new String[]{varname, String.valueOf(userId), String.valueOf(profileId)});
        if (readRegistros.moveToFirst()) {
            defaultValue = readRegistros.getString(0);
            if (defaultValue == null) {
                defaultValue = "";
            }
        }
        readRegistros.close();
        return defaultValue;
    }

    // A company can be deleted only when no order, birthday date or title refers to it.
    public final boolean canDeleteEmpresa(long companyId) {
        SQLiteDatabase readableDatabase = getReadableDatabase();
        // The checks stop at the first reference found and close the cursor on every return path.
        Cursor rawQuery = readableDatabase.rawQuery("SELECT  count(idempresa) FROM pedidos where idempresa = " + companyId, null);
        rawQuery.moveToFirst();
        if (rawQuery.getInt(0) > 0) {
            rawQuery.close();
            return false;
        }
        rawQuery.close();

        // A company that has a non-empty birthday date is treated as referenced and cannot be
        // deleted.
        rawQuery = readableDatabase.query("empresas", new String[]{"idempresa"},
                "idempresa =? and ifnull(dt_aniv, '') <> ''",
                new String[]{String.valueOf(companyId)},
                null, null, null, null);

        // This step counts matching rows from the cursor itself, not with count(), so no
        // moveToFirst is needed.
        if (rawQuery.getCount() > 0) {
            rawQuery.close();
            return false;
        }
        rawQuery.close();

        // Also blocks deletion when the company appears as the transport company on an order.
        rawQuery = readableDatabase.rawQuery("SELECT  count(idempresa) FROM pedidos where idempresa_trans = " + companyId, null);
        rawQuery.moveToFirst();
        if (rawQuery.getInt(0) > 0) {
            rawQuery.close();
            return false;
        }
        rawQuery.close();

        HashMap titleColumns = PaymentTitle.columns;
        // Payment titles are the last reference checked. Reaching the end means no order, title or
        // birthday date refers to the company.
        rawQuery = readableDatabase.rawQuery("SELECT  count(idempresa) FROM titulos where idempresa = " + companyId, null);
        rawQuery.moveToFirst();
        if (rawQuery.getInt(0) > 0) {
            rawQuery.close();
            return false;
        }
        rawQuery.close();

        return true;
    }

}
