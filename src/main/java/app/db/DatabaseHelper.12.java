package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.DateFormat;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import app.report.OrderListener;
import app.report.OrderUtils;
import app.sql.SqlBuilder;
import app.ui2.DateValue;

/**
 * Reads and writes the app's local SQLite tables, including send status, order items, account
 * entries, payment conditions, orders and quotes.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

    public long profileId = 0L;

    /**
     * Writes the send status, message and a send timestamp to every listas_envio_dest row whose
     * idledest equals dispatchId. If no row matches, nothing is written.
     */
    public final void updateSendStatus(String status, String message, long dispatchId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("status_envio", status);
        cv.put("msg_envio", message);
        Date now = new Date();
        // A clock reading of exactly 0 ms is treated as having no time. In that case dh_envio is
        // stored as an empty string rather than a stamp.
        boolean missingClock = now.getTime() == 0;
        String stamp = "";
        if (!missingClock) {
            // In this Android pattern, "kk" is the 1 to 24 hour and "z" is the time zone. If
            // formatting throws, stamp stays empty, so the status and message are still saved.
            try { stamp = DateFormat.format("yyyy-MM-dd'T'kk:mm:ssz", now).toString(); }
            catch (Exception ignored) {}
        }
        cv.put("dh_envio", stamp);
        db.update("listas_envio_dest", cv, "idledest=?", new String[]{String.valueOf(dispatchId)});
    }

    /**
     * Saves one order item. An itemId of 0 means the item has never been stored, so it is
     * inserted. Any other value updates the row whose idpeditem equals that id.
     */
    public final void saveOrderItem(OrderItem2 item) {
        String clientId = "";
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("idpedido", item.orderId);
        cv.put("idmaterial", item.materialId);
        // The user id goes into idusuario through SqlBuilder rather than a plain put.
        SqlBuilder.putUserId(this, item.userId, cv, "idusuario");
        cv.put("idtabpreco", item.priceTableId);
        cv.put("qtde", item.quantity);
        cv.put("vlr_unit", item.unitPrice);
        cv.put("vlr_bruto", item.grossValue);
        cv.put("tipo_desconto", item.discountType);
        cv.put("perc_desc", item.discountPct);
        cv.put("vlr_desc", item.discountValue);
        cv.put("perc_desc_geral", item.overallDiscountPct);
        cv.put("vlr_desc_geral", item.overallDiscountValue);
        cv.put("vlr_total", item.totalValue);
        cv.put("vlr_final", item.finalValue);
        cv.put("obs", item.note);
        cv.put("obs_interna", item.internalNote);
        cv.put("ordem", item.order2);
        cv.put("tipo_comissao", item.commissionType);
        cv.put("vlr_bc_comissao", item.commissionBase);
        cv.put("perc_comissao", item.commissionPct);
        cv.put("vlr_comissao", item.commissionValue);
        cv.put("tipo_custo", item.costType);
        cv.put("vlr_custo_unit", item.unitCost);
        cv.put("vlr_custo", item.totalCost);
        cv.put("perc_lucro", item.profitPct);
        cv.put("vlr_lucro", item.profitValue);
        cv.put("vlr_frete", item.freightValue);
        cv.put("vlr_seguro", item.insuranceValue);
        cv.put("vlr_acresc", item.surchargeValue);
        cv.put("vlr_acresc_geral", item.overallSurcharge);
        cv.put("preco_venda", item.salePrice);
        cv.put("vlr_flex_unit", item.flexUnitValue);
        cv.put("vlr_flex", item.flexValue);
        cv.put("idpeditem_web", item.webId);
        // clientId is never reassigned, so every save writes an empty cod_sinc, on update as well
        // as on insert.
        cv.put("cod_sinc", clientId);
        cv.put("_rev_web", item.extraNote);
        long itemId = item.itemId;
        if (itemId == 0L) {
            // The new row id is written back into the item, so a second save of the same object
            // becomes an update. SQLiteDatabase.insert returns -1 when the insert fails, and that
            // value is stored here too.
            item.itemId = db.insert("pedidos_itens", null, cv);
        } else {
            db.update("pedidos_itens", cv, "idpeditem=?", new String[]{String.valueOf(itemId)});
        }
    }

    /**
     * Deletes an account entry by its syncId. For "SNO" and "TRANSF" entries, it first deletes the
     * linked entry as well.
     */
    public final void deleteAccountEntry(Transaction2 transaction) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Both deletes run in one database transaction, so they commit together.
        db.beginTransaction();
        boolean isSystemEntry = "SNO".equals(transaction.type);
        boolean isTransfer = "TRANSF".equals(transaction.type);
        if (isSystemEntry || isTransfer) {
            // The linked entry id is taken from updatedAt. It falls back to createdAt when
            // updatedAt is 0 or negative. If both are at most 0, only the entry itself is deleted.
            long relatedId = transaction.updatedAt;
            if (relatedId <= 0) relatedId = transaction.createdAt;
            if (relatedId > 0L) {
                HashMap map = Transaction2.cache;
                db.delete("contas_lanc", "idlanc = ?", new String[]{String.valueOf(relatedId)});
            }
        }
        HashMap map = Transaction2.cache;
        // The entry itself is deleted by syncId for every type, including the two linked types
        // above.
        db.delete("contas_lanc", "idlanc = ?", new String[]{String.valueOf(transaction.syncId)});
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Returns the idcondpagto whose referencia matches alias, ignoring case, for the given user.
     * Returns 0 when no row matches. If several rows match, the first row the query returns is
     * used.
     */
    public final long findPaymentConditionId(long userId, String alias) {
        long conditionId = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        // The alias is bound as a parameter. userId is a long, so only digits and an optional
        // minus sign are concatenated into the SQL.
        Cursor cursor = db.rawQuery("SELECT  idcondpagto FROM cond_pagtos where referencia = ? COLLATE NOCASE and idusuario = " + String.valueOf(userId), new String[]{String.valueOf(alias)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                conditionId = cursor.getLong(0);
            }
            cursor.close();
        }
        return conditionId;
    }

    /**
     * Loads one order by idpedido. A null db falls back to the readable database, so callers
     * inside a transaction can pass their own handle. Returns null when no row has that id.
     */
    public final SalesOrder loadOrder(long orderId, SQLiteDatabase db) {
        if (db == null) {
            db = this.getReadableDatabase();
        }
        // Every column read below is listed in this projection, so getColumnIndex never returns -1
        // for them. Removing a column here without removing its read would break the load.
        Cursor cursor = db.query("pedidos",
                new String[]{"idpedido", "idusuario", "nro_pedido", "dt_pedido", "hora_pedido", "idempresa",
                "idtabpreco", "idfilial", "idvendedor", "idcondpagto", "idcobranca", "vlr_bruto", "perc_desc",
                "vlr_desc", "vlr_desc_unit", "vlr_acresc", "vlr_total", "dt_cadastro", "obs_pedido", "rascunho",
                "tipo_desconto", "transmitido", "msg_transmitido", "tipo_ped", "status_ped", "status_frete",
                "tipo_frete", "assinatura", "arquivado", "status_email_env", "status_email_lido", "dh_email_env",
                "status_email_env_rep", "dh_email_env_rep", "id_email", "idempresa_trans", "vlr_frete",
                "nro_ordem_compra", "dt_entrega", "hora_entrega", "peso_bruto", "peso_liq", "volumes", "qtde_unid",
                "vlr_custo", "vlr_lucro", "vlr_comissao", "sidag", "sidat", "sidgt", "sidpedido", "_rev", "sidempresa",
                "version_code", "tipo_ui", "idrotaitem", "idcargaitem", "idcarga", "vlr_acresc_unit", "vlr_seguro",
                "vlr_flex", "tipo_acresc", "perc_acresc", "idpedido_web", "_rev_web", "transmitido_web",
                "msg_transmitido_web", "progresso", "cod_sinc", "nro_pedido_web", "chequed", "flag_sinc", "lido",
                "dh_baixado_web", "dh_atualizado_web", "tags", "captura", "idcart_web", "hora_pedido", "hora_entrega",
                "status_ped_web"}, "idpedido=?",
                new String[]{String.valueOf(orderId)}, null, null, null, null);
        SalesOrder order = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Start from the defaults of an empty order, then fill in the stored columns.
                order = new SalesOrder(0);
                order.listener = new OrderListener(7);
                order.id = 0L;
                order.userId = 0L;
                order.orderNumber = "";
                order.orderDate = new DateValue(2);
                order.orderTime = "";
                order.companyId = 0L;
                order.priceTableId = 0L;
                order.branchId = 0;
                order.sellerId = 0L;
                order.paymentTermId = 0L;
                order.chargeId = 0L;
                order.grossValue = 0.0;
                order.discountPercent = 0.0;
                order.discountValue = 0.0;
                order.unitDiscountValue = 0.0;
                order.surchargeValue = 0.0;
                order.totalValue = 0.0;
                order.registrationDate = new DateValue(2);
                order.notes = "";
                order.draft = "N";
                order.priceMode = "P";
                order.transmitted = "N";
                order.transportCompanyId = 0L;
                order.freightValue = 0.0;
                order.purchaseOrderNumber = "";
                order.deliveryDate = DateValue.createDefault();
                order.deliveryTime = "";
                order.grossWeight = 0.0;
                order.netWeight = 0.0;
                order.volumes = 0.0;
                order.unitQuantity = 0.0;
                order.costValue = 0.0;
                order.profitPercent = 0.0;
                order.profitValue = 0.0;
                order.commissionValue = 0.0;
                order.unitSurchargeValue = 0.0;
                order.insuranceValue = 0.0;
                order.flexValue = 0.0;
                order.surchargeType = "P";
                order.surchargePercent = 0.0;
                order.orderType = "P";
                order.orderStatus = "";
                order.freightStatus = "SF";
                order.freightType = "C";
                order.archived = "N";
                order.emailSentStatus = "N";
                order.emailReadStatus = "N";
                order.emailSentDate = new DateValue(2);
                order.emailId = "";
                order.emailResentStatus = "N";
                order.emailResentDate = new DateValue(2);
                order.signature = "";
                order.agentSid = "";
                order.agentTeamSid = "";
                order.groupSid = "";
                order.orderSid = "";
                order.companySid = "";
                order.uiType = 0;
                order.routeItemId = 0L;
                order.loadItemId = 0L;
                order.loadId = 0L;
                order.webOrderId = 0;
                order.remark = "";
                order.webRevision = "";
                order.syncCode = "";
                order.webTransmitStatus = "";
                order.webTransmitMessage = "";
                order.syncFlag = "";
                order.webOrderStatus = "";
                order.readFlag = "";
                order.webDownloadedAt = "";
                order.webUpdatedAt = "";
                order.tags = "";
                order.statusFlag = "";
                order.items = new ArrayList<>();
                order.payments = new ArrayList<>();
                order.attachments = new ArrayList<>();
                order.company = null;
                order.priceTable = null;
                order.branch = null;
                order.seller = null;
                order.paymentTerm = null;
                order.charge = null;

                // Numeric columns that are NULL in SQLite are read by the cursor getters as 0 or
                // 0.0.
                order.id = cursor.getLong(cursor.getColumnIndex("idpedido"));
                // The stored idusuario is passed through resolveUserId before it is kept on the
                // order.
                order.userId = this.resolveUserId(cursor.getLong(cursor.getColumnIndex("idusuario")));
                order.orderNumber = cursor.getString(cursor.getColumnIndex("nro_pedido"));
                order.orderDate.setDay(cursor.getString(cursor.getColumnIndex("dt_pedido")));

                order.companyId = cursor.getInt(cursor.getColumnIndex("idempresa"));
                order.priceTableId = cursor.getLong(cursor.getColumnIndex("idtabpreco"));
                order.branchId = cursor.getInt(cursor.getColumnIndex("idfilial"));
                order.sellerId = cursor.getInt(cursor.getColumnIndex("idvendedor"));
                order.paymentTermId = cursor.getInt(cursor.getColumnIndex("idcondpagto"));
                order.chargeId = cursor.getInt(cursor.getColumnIndex("idcobranca"));
                order.grossValue = cursor.getDouble(cursor.getColumnIndex("vlr_bruto"));

                order.discountPercent = cursor.getDouble(cursor.getColumnIndex("perc_desc"));
                order.discountValue = cursor.getDouble(cursor.getColumnIndex("vlr_desc"));
                order.unitDiscountValue = cursor.getDouble(cursor.getColumnIndex("vlr_desc_unit"));

                order.surchargeValue = cursor.getDouble(cursor.getColumnIndex("vlr_acresc"));
                order.totalValue = cursor.getDouble(cursor.getColumnIndex("vlr_total"));

                order.registrationDate.setDateTime(cursor.getString(cursor.getColumnIndex("dt_cadastro")));

                // For text columns read this way, NULL becomes the default set above, so those
                // fields are never null after a load. Some of these defaults differ from the ones
                // set above; for example, the email statuses become "" here rather than "N".
                String text = cursor.getString(cursor.getColumnIndex("obs_pedido"));
                order.notes = text == null ? "" : text;

                text = cursor.getString(cursor.getColumnIndex("rascunho"));
                order.draft = text == null ? "N" : text;

                text = cursor.getString(cursor.getColumnIndex("tipo_desconto"));
                order.priceMode = text == null ? "P" : text;

                text = cursor.getString(cursor.getColumnIndex("transmitido"));
                order.transmitted = text == null ? "N" : text;

                cursor.getString(cursor.getColumnIndex("msg_transmitido"));

                text = cursor.getString(cursor.getColumnIndex("tipo_ped"));
                order.orderType = text == null ? "P" : text;

                text = cursor.getString(cursor.getColumnIndex("status_ped"));
                order.orderStatus = text == null ? "" : text;

                text = cursor.getString(cursor.getColumnIndex("status_frete"));
                order.freightStatus = text == null ? "SF" : text;

                text = cursor.getString(cursor.getColumnIndex("tipo_frete"));
                order.freightType = text == null ? "C" : text;

                text = cursor.getString(cursor.getColumnIndex("assinatura"));
                order.signature = text == null ? "" : text;

                text = cursor.getString(cursor.getColumnIndex("status_email_env"));
                order.emailSentStatus = text == null ? "" : text;

                text = cursor.getString(cursor.getColumnIndex("status_email_lido"));
                order.emailReadStatus = text == null ? "" : text;

                text = cursor.getString(cursor.getColumnIndex("dh_email_env"));
                order.emailSentDate.setDateTime(text == null ? "" : text);

                text = cursor.getString(cursor.getColumnIndex("id_email"));
                order.emailId = text == null ? "" : text;

                order.transportCompanyId = cursor.getLong(cursor.getColumnIndex("idempresa_trans"));
                order.freightValue = cursor.getDouble(cursor.getColumnIndex("vlr_frete"));

                text = cursor.getString(cursor.getColumnIndex("nro_ordem_compra"));
                order.purchaseOrderNumber = text == null ? "" : text;

                text = cursor.getString(cursor.getColumnIndex("dt_entrega"));
                order.deliveryDate.setDay(text == null ? "" : text);

                order.grossWeight = cursor.getDouble(cursor.getColumnIndex("peso_bruto"));
                order.netWeight = cursor.getDouble(cursor.getColumnIndex("peso_liq"));
                order.volumes = cursor.getDouble(cursor.getColumnIndex("volumes"));
                order.unitQuantity = cursor.getDouble(cursor.getColumnIndex("qtde_unid"));

                text = cursor.getString(cursor.getColumnIndex("arquivado"));
                order.archived = text == null ? "N" : text;

                order.costValue = cursor.getDouble(cursor.getColumnIndex("vlr_custo"));
                order.profitValue = cursor.getDouble(cursor.getColumnIndex("vlr_lucro"));
                order.commissionValue = cursor.getDouble(cursor.getColumnIndex("vlr_comissao"));

                text = cursor.getString(cursor.getColumnIndex("sidag"));
                order.agentSid = text == null ? "" : text;

                text = cursor.getString(cursor.getColumnIndex("sidat"));
                order.agentTeamSid = text == null ? "" : text;

                text = cursor.getString(cursor.getColumnIndex("sidgt"));
                order.groupSid = text == null ? "" : text;

                text = cursor.getString(cursor.getColumnIndex("sidpedido"));
                order.orderSid = text == null ? "" : text;

                cursor.getString(cursor.getColumnIndex("_rev"));

                text = cursor.getString(cursor.getColumnIndex("sidempresa"));
                order.companySid = text == null ? "" : text;

                cursor.getInt(cursor.getColumnIndex("version_code"));
                order.uiType = cursor.getInt(cursor.getColumnIndex("tipo_ui"));
                order.routeItemId = cursor.getInt(cursor.getColumnIndex("idrotaitem"));
                order.loadItemId = cursor.getInt(cursor.getColumnIndex("idcargaitem"));

                order.unitSurchargeValue = cursor.getDouble(cursor.getColumnIndex("vlr_acresc_unit"));
                order.insuranceValue = cursor.getDouble(cursor.getColumnIndex("vlr_seguro"));
                order.flexValue = cursor.getDouble(cursor.getColumnIndex("vlr_flex"));

                text = cursor.getString(cursor.getColumnIndex("tipo_acresc"));
                order.surchargeType = text == null ? "P" : text;

                order.surchargePercent = cursor.getDouble(cursor.getColumnIndex("perc_acresc"));
                order.loadId = cursor.getInt(cursor.getColumnIndex("idcarga"));

                text = cursor.getString(cursor.getColumnIndex("status_email_env_rep"));
                order.emailResentStatus = text == null ? "" : text;

                text = cursor.getString(cursor.getColumnIndex("dh_email_env_rep"));
                order.emailResentDate.setDateTime(text == null ? "" : text);

                order.webOrderId = cursor.getInt(cursor.getColumnIndex("idpedido_web"));

                text = cursor.getString(cursor.getColumnIndex("_rev_web"));
                order.webRevision = text == null ? "" : text;

                text = cursor.getString(cursor.getColumnIndex("cod_sinc"));
                order.syncCode = text == null ? "" : text;

                text = cursor.getString(cursor.getColumnIndex("nro_pedido_web"));
                order.remark = text == null ? "" : text;

                text = cursor.getString(cursor.getColumnIndex("transmitido_web"));
                order.webTransmitStatus = text == null ? "" : text;

                text = cursor.getString(cursor.getColumnIndex("msg_transmitido_web"));
                order.webTransmitMessage = text == null ? "" : text;

                order.progress = cursor.getInt(cursor.getColumnIndex("progresso"));
                cursor.getInt(cursor.getColumnIndex("chequed"));

                text = cursor.getString(cursor.getColumnIndex("flag_sinc"));
                order.syncFlag = text == null ? "" : text;

                // These three text fields are assigned as read, so they are null whenever the
                // column is NULL.
                order.readFlag = cursor.getString(cursor.getColumnIndex("lido"));
                order.webDownloadedAt = cursor.getString(cursor.getColumnIndex("dh_baixado_web"));
                order.webUpdatedAt = cursor.getString(cursor.getColumnIndex("dh_atualizado_web"));

                text = cursor.getString(cursor.getColumnIndex("tags"));
                order.tags = text == null ? "" : text;

                text = cursor.getString(cursor.getColumnIndex("captura"));
                order.statusFlag = text == null ? "" : text;

                order.webCartId = cursor.getInt(cursor.getColumnIndex("idcart_web"));

                // The time fields are read last, from columns that also appear twice in the
                // projection. Either copy gives the same value.
                text = cursor.getString(cursor.getColumnIndex("hora_pedido"));
                order.orderTime = text == null ? "" : text;

                text = cursor.getString(cursor.getColumnIndex("hora_entrega"));
                order.deliveryTime = text == null ? "" : text;

                text = cursor.getString(cursor.getColumnIndex("status_ped_web"));
                order.webOrderStatus = text == null ? "" : text;
            }
            cursor.close();
        }
        return order;
    }

    /**
     * Builds one PaymentEntry per row of cotacoes, in ascending ordem. The result is an empty
     * list, never null, when the table is empty.
     */
    public final ArrayList loadQuotes() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("cotacoes", new String[]{"sigla"}, null, null, null, null, "ordem", null);
        ArrayList list = new ArrayList();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String sigla = cursor.getString(cursor.getColumnIndex("sigla"));
                    db = this.getReadableDatabase();
                    // Each symbol is looked up again by sigla. If several rows share a sigla, the
                    // entry comes from the last row read. The outer loop then adds that same entry
                    // once for each of those rows.
                    Cursor inner = db.query("cotacoes", new String[]{"idtaxamoeda", "sigla", "nome", "valor", "ordem", "cripto"}, "sigla=?", new String[]{String.valueOf(sigla)}, null, null, null, null);
                    PaymentEntry entry = null;
                    if (inner != null) {
                        if (inner.moveToFirst()) {
                            do {
                                // Fields are reset to their defaults before the read, so NULL
                                // sigla or nome become empty strings.
                                entry = new PaymentEntry();
                                entry.id = inner.getLong(inner.getColumnIndex("idtaxamoeda"));
                                entry.symbol = "";
                                entry.name = "";
                                entry.value = 0.0;
                                entry.sortOrder = 0;
                                entry.crypto = 0;

                                String symbol = inner.getString(inner.getColumnIndex("sigla"));
                                if (symbol == null) symbol = "";
                                entry.symbol = symbol;

                                String name = inner.getString(inner.getColumnIndex("nome"));
                                if (name == null) name = "";
                                entry.name = name;

                                entry.value = inner.getDouble(inner.getColumnIndex("valor"));
                                entry.sortOrder = inner.getInt(inner.getColumnIndex("ordem"));
                                entry.crypto = inner.getInt(inner.getColumnIndex("cripto"));
                            } while (inner.moveToNext());
                        }
                        inner.close();
                    }
                    // entry stays null only when the inner lookup returns no row, and then nothing
                    // is added for that symbol.
                    if (entry != null) list.add(entry);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Sets ativo to "N" on every row of the given table whose cod_sinc equals syncCode. The table
     * name goes straight into the statement, while the code is bound as a parameter. If no row
     * matches, nothing changes.
     */
    public final void deactivateBySyncCode(String table, String syncCode) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = OrderUtils.makeContentValues("ativo", "N");
        db.update(table, cv, "cod_sinc=?", new String[]{syncCode});
    }
}
