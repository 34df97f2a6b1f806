package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.DateFormat;

import app.log.ErrorLog;
import app.sync.SyncItem;
import app.util.SqlBuilder;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

/**
 * Data access over the app's SQLite database. It saves orders and related rows, clears per-user or
 * per-profile data, and reads sync records keyed by cod_sinc.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

    // Current user and profile ids that scope the per-user and per-profile deletes and lookups.
    public long currentUserId = 0L;

    public long currentProfileId = 0L;

    public final void saveOrder(SalesOrder order, boolean setRevisionChanged) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        SqlBuilder.putUser(this, order.userId, contentValues, "idusuario");
        contentValues.put("idempresa", order.companyId);
        contentValues.put("idfilial", order.branchId);
        contentValues.put("nro_pedido", order.orderNumber);
        contentValues.put("dt_pedido", order.orderDate.format("yyyy-MM-dd"));
        contentValues.put("hora_pedido", order.orderTime);
        contentValues.put("idtabpreco", order.priceTableId);
        contentValues.put("idvendedor", order.sellerId);
        contentValues.put("idcondpagto", order.paymentTermId);
        contentValues.put("idcobranca", order.chargeId);
        contentValues.put("vlr_bruto", order.grossValue);
        contentValues.put("perc_desc", order.discountPercent);
        contentValues.put("vlr_desc", order.discountValue);
        contentValues.put("vlr_desc_unit", order.unitDiscountValue);
        contentValues.put("vlr_acresc", order.surchargeValue);
        contentValues.put("vlr_total", order.totalValue);
        contentValues.put("dt_cadastro", order.registrationDate.format("yyyy-MM-dd'T'kk:mm:ssz"));
        contentValues.put("obs_pedido", order.notes);
        contentValues.put("rascunho", order.draft);
        contentValues.put("tipo_desconto", order.priceMode);
        contentValues.put("transmitido", order.transmitted);
        contentValues.put("tipo_ped", order.orderType);
        contentValues.put("status_ped", order.orderStatus);
        contentValues.put("arquivado", order.archived);
        contentValues.put("status_email_env", order.emailSentStatus);
        contentValues.put("dh_email_env", order.emailSentDate.format("yyyy-MM-dd'T'kk:mm:ssz"));
        contentValues.put("status_email_env_rep", order.emailResentStatus);
        contentValues.put("dh_email_env_rep", order.emailResentDate.format("yyyy-MM-dd'T'kk:mm:ssz"));
        contentValues.put("status_email_lido", order.emailReadStatus);
        contentValues.put("id_email", order.emailId);
        contentValues.put("idempresa_trans", order.transportCompanyId);
        contentValues.put("vlr_frete", order.freightValue);
        contentValues.put("status_frete", order.freightStatus);
        contentValues.put("tipo_frete", order.freightType);
        contentValues.put("assinatura", order.signature);
        contentValues.put("nro_ordem_compra", order.purchaseOrderNumber);
        // An empty delivery date is stored as "" instead of being formatted.
        contentValues.put("dt_entrega", order.deliveryDate.isEmpty() ? "" : order.deliveryDate.format("yyyy-MM-dd"));
        contentValues.put("hora_entrega", order.deliveryTime);
        contentValues.put("peso_bruto", order.grossWeight);
        contentValues.put("peso_liq", order.netWeight);
        contentValues.put("volumes", order.volumes);
        contentValues.put("qtde_unid", order.unitQuantity);
        contentValues.put("vlr_custo", order.costValue);
        contentValues.put("vlr_lucro", order.profitValue);
        contentValues.put("vlr_comissao", order.commissionValue);
        contentValues.put("vlr_acresc_unit", order.unitSurchargeValue);
        contentValues.put("vlr_seguro", order.insuranceValue);
        contentValues.put("vlr_flex", order.flexValue);
        contentValues.put("tipo_acresc", order.surchargeType);
        contentValues.put("perc_acresc", order.surchargePercent);
        contentValues.put("tipo_ui", order.syncCount);
        contentValues.put("idrotaitem", order.extraIdA);
        contentValues.put("idpedido_web", order.webOrderId);
        contentValues.put("nro_pedido_web", order.remark);
        contentValues.put("transmitido_web", order.webTransmitStatus);
        contentValues.put("msg_transmitido_web", order.webTransmitMessage);
        contentValues.put("flag_sinc", order.extraTextB);
        contentValues.put("cod_sinc", order.extraTextA);
        contentValues.put("_rev_web", order.webRevision);
        contentValues.put("lido", order.extraTextD);
        contentValues.put("dh_baixado_web", order.extraTextE);
        contentValues.put("dh_atualizado_web", order.extraTextF);
        contentValues.put("hora_pedido", order.orderTime);
        contentValues.put("hora_entrega", order.deliveryTime);
        contentValues.put("status_ped_web", order.extraTextC);
        contentValues.put("captura", order.statusFlag);
        contentValues.put("idcart_web", order.syncFlagsB);
        // An orderId of 0 means the order has not been stored yet.
        if (order.orderId != 0) {
            // The web revision is set to "changed" only for orders that already carry a web id and
            // only when the caller asks. The object is updated too, so it matches the stored row.
            if (order.webOrderId > 0 && setRevisionChanged) {
                order.webRevision = "changed";
                contentValues.put("_rev_web", order.webRevision);
            }
        } else {
            Context context = VMApp.appContext;
            // If the package info lookup fails, the row is stored with version code 0.
            int versionCode = 0;
            try {
                versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            }
            catch (Exception ignored) { }
            contentValues.put("version_code", versionCode);
            // insertOrThrow raises SQLException instead of returning -1. The new row id is written
            // back onto the order before the update below.
            order.orderId = db.insertOrThrow("pedidos", null, contentValues);
        }
        // This update runs on both paths. After an insert it writes the same values again onto the
        // row just created, keyed by the new id.
        db.update("pedidos", contentValues, "idpedido=?", new String[]{String.valueOf(order.orderId)});
    }

    /**
     * Makes sure at least one profile exists and that every user has one. When there are none, an
     * empty profile is saved and becomes the current profile. Users with profile id 0 get the
     * first profile in the list.
     */
    public final void assignDefaultProfile() {
        ArrayList<CompanyProfile> companyProfileArrayList = listPerfis();
        if (companyProfileArrayList.size() == 0) {
            CompanyProfile companyProfile = new CompanyProfile();
            saveProfile(companyProfile);
            currentProfileId = companyProfile.id;
            companyProfileArrayList.add(companyProfile);
        }
        for (AppUser user : (ArrayList<AppUser>) listUsuarios()) {
            if (user.profileId != 0L) {
                continue;
            }
            user.profileId = companyProfileArrayList.get(0).id;
            SQLiteDatabase db = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("idperfil", Long.valueOf(user.profileId));
            db.update("usuarios", contentValues, "idusuario=?", new String[]{String.valueOf(user.userId)});
        }
    }

    /**
     * Returns null when no row has this _id; if more than one row matched, the last one read wins.
     * Null text columns come back as "".
     */
    public final Param2 findSiteParamById(int id) {
        SQLiteDatabase db = getReadableDatabase();
        HashMap cache = Param2.defaults;
        Param2 result = null;
        Cursor paramCursor = db.query("params_site", new String[]{"_id", "idpar_web", "_rev_web", "nome", "valor", "transmitido_web", "msg_transmitido_web", "progresso", "flag_sinc", "idperfil"}, "_id=?", new String[]{String.valueOf(id)}, null, null, null, null);
        if (paramCursor != null) {
            try {
                if (paramCursor.moveToFirst()) {
                    do {
                        result = new Param2();
                        result.id = paramCursor.getInt(paramCursor.getColumnIndex("_id"));
                        result.flags = paramCursor.getInt(paramCursor.getColumnIndex("idpar_web"));
                        // The _rev_web value is kept in description, and idpar_web in flags.
                        String rev = paramCursor.getString(paramCursor.getColumnIndex("_rev_web"));
                        result.description = rev == null ? "" : rev;
                        String nome = paramCursor.getString(paramCursor.getColumnIndex("nome"));
                        result.name = nome == null ? "" : nome;
                        String valor = paramCursor.getString(paramCursor.getColumnIndex("valor"));
                        result.value = valor == null ? "" : valor;
                        result.empresaId = paramCursor.getLong(paramCursor.getColumnIndex("idperfil"));
                        paramCursor.getString(paramCursor.getColumnIndex("transmitido_web"));
                        paramCursor.getString(paramCursor.getColumnIndex("msg_transmitido_web"));
                        paramCursor.getInt(paramCursor.getColumnIndex("progresso"));
                        paramCursor.getString(paramCursor.getColumnIndex("flag_sinc"));
                    } while (paramCursor.moveToNext());
                }
            } finally {
                // Closed in finally so the cursor is released even if a column read throws.
                paramCursor.close();
            }
        }
        return result;
    }

    public final HashMap getSyncRecordsByUser(AppUser user, String tableName, String columnName) {
        SQLiteDatabase db = getReadableDatabase();
        HashMap<String, SyncItem> result = new HashMap<>();
        // tableName and columnName are spliced into the SQL as text rather than bound, so they
        // must be plain table and column names. Only the user id is a bound argument.
        Cursor cursor = db.query(tableName, new String[]{"cod_sinc", columnName, "_rev_web"}, "idusuario=? and ifnull(cod_sinc, '') <> ''", new String[]{String.valueOf(user.userId)}, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String syncCode = cursor.getString(0);
                    if (syncCode == null) {
                        syncCode = "";
                    }
                    int idValue = cursor.getInt(1);
                    String revisionWeb = cursor.getString(2);
                    if (revisionWeb == null) {
                        revisionWeb = "";
                    }
                    // The query already skips null and empty cod_sinc. Rows sharing a code keep
                    // only the last one read.
                    result.put(syncCode, new SyncItem(syncCode, idValue, revisionWeb));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return result;
    }

    public final void updateRouteItemOrder(int newOrder, long itemId) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ordem", newOrder);
        db.update("rotas_itens", values, "idrotaitem=?", new String[]{String.valueOf(itemId)});
    }

    /**
     * A zero idPedCampo means a new field row; otherwise the row with that id is updated.
     */
    public final void saveOrderField(OrderFieldValue orderFieldValue) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("idpedcampo", orderFieldValue.idPedCampo);
        SqlBuilder.putUser(this, orderFieldValue.fieldId, values, "idusuario");
        values.put("idpedido", orderFieldValue.idPedido);
        values.put("nome_campo", orderFieldValue.fieldName);
        values.put("valor", orderFieldValue.value);
        if (orderFieldValue.idPedCampo == 0L) {
            // The new id comes from the sequence and is written into the row. It is then replaced
            // by what insert returns: the row id, or -1 if the insert failed.
            orderFieldValue.idPedCampo = nextSequence("pedidos_campos", true);
            values.put("idpedcampo", orderFieldValue.idPedCampo);
            orderFieldValue.idPedCampo = db.insert("pedidos_campos", null, values);
            return;
        }
        db.update("pedidos_campos", values, "idpedcampo=?", new String[]{String.valueOf(orderFieldValue.idPedCampo)});
    }

    /**
     * Deletes the current user's or current profile's rows of one table. Tables named in this list
     * are cleared by profile; any other name is cleared by user.
     */
    public final void deleteTableData(String tableName) {
        SQLiteDatabase db = getWritableDatabase();
        ArrayList<String> i = new ArrayList<>(Arrays.asList("empresas", "vendedores", "params_site", "metas_vendas", "contas", "contas_lanc", "marcas", "notif", "cat_financeiras", "registros", "areas_gerais", "eventos", "tipos_eventos", "tipos_doctos_emp", "motivo_eventos", "status_eventos", "grades", "acessos_itens"));
        try {
            // These child tables are cleared through the parent rows that belong to the current
            // user or profile, not by an owner column of their own.
            if (tableName.equals("cargas_itens")) {
                deleteByUser(currentUserId, db, "cargas", "idcarga", new String[]{"cargas_itens"});
            } else if (tableName.equals("listas_envio_itens")) {
                deleteByUser(currentUserId, db, "listas_envio", "idle", new String[]{"listas_envio_itens"});
            } else if (tableName.equals("listas_envio_dest")) {
                deleteByUser(currentUserId, db, "listas_envio", "idle", new String[]{"listas_envio_dest"});
            } else if (tableName.equals("doctos_itens")) {
                deleteByUser(currentUserId, db, "doctos", "iddocto", new String[]{"doctos_itens"});
            } else if (tableName.equals("produtos_grades")) {
                deleteByUser(currentUserId, db, "produtos", "idmaterial", new String[]{"produtos_grades"});
            } else if (tableName.equals("pedidos_grades")) {
                deleteByUser(currentUserId, db, "pedidos", "idpedido", new String[]{"pedidos_grades"});
            } else if (tableName.equals("pedidos_itens")) {
                deleteByUser(currentUserId, db, "pedidos", "idpedido", new String[]{"pedidos_itens"});
            } else if (tableName.equals("grades_itens")) {
                deleteByProfile(currentProfileId, db, "grades", "idgrade", new String[]{"grades_itens"});
            } else if (tableName.equals("contas_lanc")) {
                deleteByProfile(currentProfileId, db, "contas", Conta.ID_COLUMN, new String[]{"contas_lanc"});
            } else if (i.contains(tableName)) {
                db.delete(tableName, "idperfil=?", new String[]{String.valueOf(currentProfileId)});
            } else {
                db.delete(tableName, "idusuario=?", new String[]{String.valueOf(currentUserId)});
            }
        } catch (Exception ignored) {
            int level = ErrorLog.level;
        }
    }

    /**
     * Returns null when no row matches; if several match, the last one read wins. Null text
     * columns get defaults: days "0", active "S", type "V", the rest "".
     */
    public final PaymentTerms getPaymentConditionById(long id) {
        SQLiteDatabase db = getReadableDatabase();
        PaymentTerms result = null;
        Cursor cursor = db.query("cond_pagtos", new String[]{"idcondpagto", "ds_cond", "dias", "idusuario", "referencia", "ativo", "perc_acresc", "perc_desc", "ordem", "tipo", "sidag", "sidat", "sidcondpagto", "_rev", "idag", "idat", "idcondpagto_web", "_rev_web", "cod_sinc", "flag_sinc", "progresso", "msg_transmitido_web"}, "idcondpagto=?", new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    int idCond = cursor.getInt(cursor.getColumnIndex("idcondpagto"));
                    String ds = cursor.getString(cursor.getColumnIndex("ds_cond"));
                    if (ds == null) {
                        ds = "";
                    }
                    String dias = cursor.getString(cursor.getColumnIndex("dias"));
                    if (dias == null) {
                        dias = "0";
                    }
                    // The stored user id passes through resolveUserId before it reaches the
                    // object.
                    long idUser = resolveUserId(cursor.getLong(cursor.getColumnIndex("idusuario")));
                    String ref = cursor.getString(cursor.getColumnIndex("referencia"));
                    if (ref == null) {
                        ref = "";
                    }
                    String ativo = cursor.getString(cursor.getColumnIndex("ativo"));
                    if (ativo == null) {
                        ativo = "S";
                    }
                    String tipo = cursor.getString(cursor.getColumnIndex("tipo"));
                    if (tipo == null) {
                        tipo = "V";
                    }
                    double percAcresc = cursor.getDouble(cursor.getColumnIndex("perc_acresc"));
                    double percDesc = cursor.getDouble(cursor.getColumnIndex("perc_desc"));
                    String sidag = cursor.getString(cursor.getColumnIndex("sidag"));
                    if (sidag == null) {
                        sidag = "";
                    }
                    String sidat = cursor.getString(cursor.getColumnIndex("sidat"));
                    if (sidat == null) {
                        sidat = "";
                    }
                    String sidcond = cursor.getString(cursor.getColumnIndex("sidcondpagto"));
                    if (sidcond == null) {
                        sidcond = "";
                    }
                    String rev = cursor.getString(cursor.getColumnIndex("_rev"));
                    if (rev == null) {
                        rev = "";
                    }
                    result = new PaymentTerms(idCond, ds, dias, idUser, ref, ativo, tipo, percAcresc, percDesc, sidag, sidat, sidcond, rev);
                    result.installments = cursor.getInt(cursor.getColumnIndex("ordem"));
                    result.sortOrder = cursor.getInt(cursor.getColumnIndex("idag"));
                    result.level = cursor.getInt(cursor.getColumnIndex("idat"));
                    result.remoteId = cursor.getInt(cursor.getColumnIndex("idcondpagto_web"));
                    String rv = cursor.getString(cursor.getColumnIndex("_rev_web"));
                    result.revision = rv == null ? "" : rv;
                    String scode = cursor.getString(cursor.getColumnIndex("cod_sinc"));
                    result.syncCode = scode == null ? "" : scode;
                    String flag = cursor.getString(cursor.getColumnIndex("flag_sinc"));
                    result.extra = flag == null ? "" : flag;
                    result.pos = cursor.getInt(cursor.getColumnIndex("progresso"));
                    String msg = cursor.getString(cursor.getColumnIndex("msg_transmitido_web"));
                    result.tag = msg == null ? "" : msg;
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Finds local ids by remote id and loads each full row. The last one read wins; null if none.
     */
    public final Param2 findSiteParamByRemoteId(int remoteId) {
        SQLiteDatabase db = getReadableDatabase();
        HashMap defaults = Param2.defaults;
        Param2 result = null;
        Cursor cur = db.query("params_site", new String[]{"_id"}, "idpar_web=?", new String[]{String.valueOf(remoteId)}, null, null, null, null);
        if (cur != null) {
            if (cur.moveToFirst()) {
                do {
                    HashMap cache = Param2.defaults;
                    int id = cur.getInt(cur.getColumnIndex("_id"));
                    result = findSiteParamById(id);
                } while (cur.moveToNext());
            }
            cur.close();
        }
        return result;
    }

    public final HashMap getPositiveSyncRecords(AppUser user, String tableName, String columnName) {
        SQLiteDatabase db = getReadableDatabase();
        HashMap<String, SyncItem> result = new HashMap<>();
        // Only rows whose id column is above 0 are read, scoped to the user. columnName is spliced
        // into the SQL as text.
        Cursor cursor = db.query(tableName, new String[]{"cod_sinc", columnName, "_rev_web"}, SqlBuilder.buildCondition("idusuario=? and ", columnName, " > 0"), new String[]{String.valueOf(user.userId)}, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String syncCode = cursor.getString(0);
                    if (syncCode == null) {
                        syncCode = "";
                    }
                    int idValue = cursor.getInt(1);
                    String revisionWeb = cursor.getString(2);
                    if (revisionWeb == null) {
                        revisionWeb = "";
                    }
                    // Rows with a null or empty cod_sinc all map to the "" key, so only the last
                    // of them survives in the map.
                    result.put(syncCode, new SyncItem(syncCode, idValue, revisionWeb));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return result;
    }

    public final void markOrderEmailSent(long orderId, boolean isResend, String emailId) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        // A resend only touches the _rep status and timestamp and leaves id_email as it was. A
        // first send also records the email id.
        if (isResend) {
            values.put("status_email_env_rep", "E");
            Date d = new Date();
            String dateStr = "";
            // If formatting fails, the timestamp column is stored as "".
            if (d.getTime() != 0L) {
                try {
                    // kk gives the hour from 1 to 24, so 00:15 is written as 24:15; z appends the
                    // time zone name.
                    CharSequence formatted = DateFormat.format("yyyy-MM-dd'T'kk:mm:ssz", d);
                    dateStr = formatted.toString();
                }
                catch (Exception e) {
                    dateStr = "";
                }
            }
            values.put("dh_email_env_rep", dateStr);
        } else {
            values.put("status_email_env", "E");
            values.put("id_email", emailId);
            Date d2 = new Date();
            String dateStr2 = "";
            if (d2.getTime() != 0L) {
                try {
                    CharSequence formatted2 = DateFormat.format("yyyy-MM-dd'T'kk:mm:ssz", d2);
                    dateStr2 = formatted2.toString();
                }
                catch (Exception e) {
                    dateStr2 = "";
                }
            }
            values.put("dh_email_env", dateStr2);
        }
        db.update("pedidos", values, "idpedido=?", new String[]{String.valueOf(orderId)});
    }

    public final void saveOrderGridItem(OrderGrade orderGrade) {
        SQLiteDatabase db = getWritableDatabase();
        // All four links must be positive; otherwise an AssertionError is thrown before anything
        // is written.
        if (orderGrade.matGradeId <= 0L) {
            throw new AssertionError("Sem grade definida.");
        }
        if (orderGrade.materialId <= 0L) {
            throw new AssertionError("Sem material na grade.");
        }
        if (orderGrade.orderId <= 0L) {
            throw new AssertionError("Sem pedido na grade.");
        }
        if (orderGrade.itemId <= 0L) {
            throw new AssertionError("Sem pedido item na grade.");
        }
        ContentValues values = new ContentValues();
        values.put("idpeditem", orderGrade.itemId);
        values.put("idmatgrade", orderGrade.matGradeId);
        values.put("idpedido", orderGrade.orderId);
        values.put("idmaterial", orderGrade.materialId);
        values.put("ds_item", orderGrade.itemDescription);
        values.put("qtde", orderGrade.quantity);
        values.put("obs", orderGrade.notes);
        values.put("ordem", orderGrade.order);
        // A gradeId of 0 marks a new row; its id is drawn from the sequence before the insert.
        if (orderGrade.gradeId == 0L) {
            orderGrade.gradeId = nextSequence("pedidos_grades", true);
            values.put("idpedgrade", orderGrade.gradeId);
            db.insert("pedidos_grades", null, values);
        } else {
            db.update("pedidos_grades", values, "idpedgrade=?", new String[]{String.valueOf(orderGrade.gradeId)});
        }
    }

    public final void deleteAccount(long accountId) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            String colName = Conta.ID_COLUMN;
            // Entries are removed before their account, both in one transaction, so either both
            // deletes persist or neither does.
            db.delete("contas_lanc", colName + " = ?", new String[]{String.valueOf(accountId)});
            db.delete("contas", colName + " = ?", new String[]{String.valueOf(accountId)});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Titles and settlements that pointed at the deleted account are moved to the default
        // account's id.
        Conta target = Conta.getDefault();
        // These reassignments run after the transaction has committed and are not part of it, so
        // the account rows are already gone when they execute.
        db.execSQL("update titulos set idconta = ? where idconta = ?", new Object[]{target.id, accountId});
        db.execSQL("update titulos_baixas set idconta = ? where idconta = ?", new Object[]{target.id, accountId});
    }

    /**
     * columnName is spliced into the condition text while value is bound. Only the first matching
     * row is loaded; null if none.
     */
    public final PaymentTerms findPaymentConditionByUser(AppUser user, String columnName, String value) {
        SQLiteDatabase db = getReadableDatabase();
        PaymentTerms result = null;
        Cursor cursor = db.query("cond_pagtos", new String[]{"idcondpagto"}, SqlBuilder.buildCondition("idusuario=? AND ", columnName, "=?"), new String[]{String.valueOf(user.userId), value}, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex("idcondpagto"));
                result = getPaymentConditionById(id);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Resolves a parameter by name for the current profile in three steps: name to remote id,
     * remote id to local _id, then the full row. Returns null when nothing matches.
     */
    public final Param2 getSiteParamByName(String name) {
        // Both checks throw AssertionError directly, whether or not Java assertions are enabled.
        if (currentProfileId <= 0L) {
            throw new AssertionError("Nenhum idperfil definido para o parametro.");
        }
        if (name == null) {
            throw new AssertionError("Nome parametro nao pode ser null.");
        }
        SQLiteDatabase db = getReadableDatabase();
        HashMap cache = Param2.defaults;
        Param2 result = null;
        Cursor cur = db.query("params_site", new String[]{"idpar_web"}, "nome=? and idperfil=?", new String[]{name, String.valueOf(currentProfileId)}, null, null, null, null);
        if (cur != null) {
            if (cur.moveToFirst()) {
                int remoteId = cur.getInt(cur.getColumnIndex("idpar_web"));
                // The second lookup by idpar_web is not limited to the current profile. If several
                // rows share that remote id, the last one read wins.
                result = findSiteParamByRemoteId(remoteId);
            }
            cur.close();
        }
        return result;
    }

    public final HashMap getSyncRecordsByProfile(CompanyProfile company, String table, String col) {
        SQLiteDatabase db = getReadableDatabase();
        HashMap<String, SyncItem> map = new HashMap<>();
        // Same as the per-user variant, but scoped by profile id. table and col are spliced into
        // the SQL as text.
        Cursor cursor = db.query(table, new String[]{"cod_sinc", col, "_rev_web"}, SqlBuilder.buildCondition("idperfil=? and ", col, " > 0"), new String[]{String.valueOf(company.id)}, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String scode = cursor.getString(0);
                    if (scode == null) {
                        scode = "";
                    }
                    int id = cursor.getInt(1);
                    String rev = cursor.getString(2);
                    if (rev == null) {
                        rev = "";
                    }
                    // Null or empty cod_sinc values collapse onto the "" key; rows sharing a code
                    // keep only the last one read.
                    map.put(scode, new SyncItem(scode, id, rev));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return map;
    }
}
