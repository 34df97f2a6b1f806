package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.sync2.SalesUris;
import app.ui2.Constants;
import app.ui2.DateValue;
import app.ui2.SalesUtils;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Reads and writes the app's local SQLite tables. A missing id or a NULL column usually yields
 * null, an empty string or a default flag rather than an exception.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    public static DatabaseHelper instance;
    /**
     * Both ids start at 0. saveSalesGoal refuses to run until profileId is positive, while
     * saveNotification writes profileId as it stands.
     */
    public long userId = 0L;
    public long profileId = 0L;

    // Stores the server's answer for a transmitted order and resets the job that sent it.
    public final void markOrderTransmitted(Job job, JSONObject result) {
        SQLiteDatabase database = getWritableDatabase();
        database.beginTransaction();
        try {
            ContentValues values1 = new ContentValues();
            values1.put("idpedido_web", Integer.valueOf(SalesUtils.getIntOrZero(result, "idpedido")));
            values1.put("_rev_web", Integer.valueOf(SalesUtils.getIntOrZero(result, "_rev")));
            values1.put("nro_pedido_web", Integer.valueOf(SalesUtils.getIntOrZero(result, "nro_pedido")));
            values1.put("transmitido_web", "TC");
            values1.put("msg_transmitido_web", Constants.TC);
            // The update matches on the local idpedido. With no matching row, nothing is written
            // but the job is still reset.
            database.update("pedidos", values1, "idpedido= ?", new String[]{String.valueOf(job.idPedido)});
            ContentValues values2 = new ContentValues();
            values2.put("idpedido_web", Integer.valueOf(SalesUtils.getIntOrZero(result, "idpedido")));
            // q_time and r_time come from two separate clock reads, so they can differ by a
            // millisecond.
            values2.put("q_time", Long.valueOf(System.currentTimeMillis()));
            values2.put("r_time", Long.valueOf(System.currentTimeMillis()));
            // Setting chequed back to 0 and msg_status to Constants.TC resets the job after the
            // server's answer is stored.
            values2.put("chequed", Integer.valueOf(0));
            values2.put("msg_status", Constants.TC);
            database.update("jobs", values2, "_id= ?", new String[]{String.valueOf(job.jobId)});
            // These sync calls run before setTransactionSuccessful, so if any of them throws, both
            // the pedidos and jobs updates roll back together.
            SalesUris.syncJobs(job.jobId);
            SalesUris.syncPedidos(job.idPedido);
            SalesUris.syncPedidosEmpresas(job.idPedido);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public final void saveBrand(Brand brand) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("referencia", brand.reference);
        values.put("ds_marca", brand.brandName);
        values.put("idperfil", orDefaultPerfil(brand.idBrandLocal));
        // A non-positive lastSyncBrand stores SQL NULL in idusuario rather than 0.
        values.put("idusuario", brand.lastSyncBrand > 0 ? brand.lastSyncBrand : null);
        values.put("ativo", brand.brandActive);
        values.put("ordem", brand.idBrandWeb);
        values.put("sidag", brand.brandTag);
        values.put("sidmarca", brand.brandKey);
        values.put("_rev", brand.brandValue);
        values.put("sidmarcacat", brand.brandCode);
        values.put("_revcat", brand.brandLabel);
        values.put("idmarca_web", brand.brandOrder);
        values.put("_rev_web", brand.brandRevision);
        values.put("cod_sinc", brand.brandSyncCode);
        // An idBrand of 0 marks a brand that has not been saved yet. Any other value is treated as
        // an existing row.
        if (brand.idBrand == 0) {
            // A new brand takes the next local id; an empty reference defaults to that id.
            long id = nextSequence("marcas", true);
            values.put("idmarca", id);
            if (brand.reference.isEmpty()) brand.reference = String.valueOf(id);
            values.put("referencia", brand.reference);
            // On a failed insert, idBrand stays 0 and the next save draws a fresh sequence id. The
            // reference may already have been set from the discarded id.
            if (db.insert("marcas", null, values) != -1) {
                brand.idBrand = id;
            }
        } else {
            // If no row has this idmarca, the update changes nothing and reports no error.
            db.update("marcas", values, "idmarca=?", new String[]{String.valueOf(brand.idBrand)});
        }
    }

    public final Category loadFinancialCategory(long idCat) {
        SQLiteDatabase db = getReadableDatabase();
        String colunas = Category.columns;
        Cursor cursor = db.query("cat_financeiras",
                new String[]{"idcatfinan", "ds_cat", "icone", "tipo", "ordem", "nivel", "sinal", "perc_meta",
                "vlr_orcamento", "cor"}, "idcatfinan = ? ", new String[]{String.valueOf(idCat)}, null, null, null, null);
        Category resultado = null;
        // Returns null when no category has this id.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                resultado = new Category();
                resultado.idCategory = cursor.getLong(cursor.getColumnIndex("idcatfinan"));
                resultado.categoryName = cursor.getString(cursor.getColumnIndex("ds_cat"));
                resultado.iconId = cursor.getInt(cursor.getColumnIndex("icone"));
                resultado.categoryCode = cursor.getString(cursor.getColumnIndex("tipo"));
                resultado.minValue = cursor.getInt(cursor.getColumnIndex("ordem"));
                resultado.maxValue = cursor.getInt(cursor.getColumnIndex("nivel"));
                resultado.syncCode = cursor.getString(cursor.getColumnIndex("sinal"));
                resultado.percent = cursor.getDouble(cursor.getColumnIndex("perc_meta"));
                resultado.rate = cursor.getDouble(cursor.getColumnIndex("vlr_orcamento"));
                resultado.colorValue = cursor.getInt(cursor.getColumnIndex("cor"));
            }
            cursor.close();
        }
        return resultado;
    }

    public final SalesSummary loadSalesGoal(long goalId) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(
                "metas_vendas",
                new String[]{"idmetavenda", "idperfil", "idusuario", "nome", "vlr_meta", "dt_inicio", "dt_fim", "tipo", "commaText", "commaTextIDs", "ordem"},
                "idmetavenda=?",
                new String[]{String.valueOf(goalId)},
                null,
                null,
                null,
                null
        );
        SalesSummary result = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Each row replaces result, so if several rows match, the last one read is
                // returned.
                while (true) {
                    result = new SalesSummary();
                    result.lastId = cursor.getInt(cursor.getColumnIndex("idmetavenda"));
                    result.fromId = cursor.getInt(cursor.getColumnIndex("idperfil"));
                    result.toId = cursor.getInt(cursor.getColumnIndex("idusuario"));
                    String nome = cursor.getString(cursor.getColumnIndex("nome"));
                    // NULL text columns become empty strings, so callers never see null title or
                    // filter fields.
                    result.title = (nome == null ? "" : nome);
                    result.goal = cursor.getDouble(cursor.getColumnIndex("vlr_meta"));
                    String dataInicio = cursor.getString(cursor.getColumnIndex("dt_inicio"));
                    result.startDate.setDay(dataInicio == null ? "" : dataInicio);
                    String dataFim = cursor.getString(cursor.getColumnIndex("dt_fim"));
                    result.endDate.setDay(dataFim == null ? "" : dataFim);
                    result.groupType = cursor.getInt(cursor.getColumnIndex("tipo"));
                    String filterText = cursor.getString(cursor.getColumnIndex("commaText"));
                    result.filterValue = (filterText == null ? "" : filterText);
                    String filterIds = cursor.getString(cursor.getColumnIndex("commaTextIDs"));
                    result.filterIds = (filterIds == null ? "" : filterIds);
                    result.filter = cursor.getInt(cursor.getColumnIndex("ordem"));
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
            cursor.close();
        }
        return result;
    }

    public final boolean hasPriceTableItem(long tblId, long prodId) {
        String sql = "SELECT  count(idtabprecoitem) FROM tabprecos_itens where idtabpreco = '" + tblId
                + "' and idmaterial = " + String.valueOf(prodId);
        Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        // A count query always yields exactly one row, so getInt(0) is read without checking
        // moveToFirst. With no match it returns 0, which gives false.
        cursor.moveToFirst();
        boolean exists = cursor.getInt(0) > 0;
        cursor.close();
        return exists;
    }

    public final void assignRoute(long id, long rotaIDs) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("idrotaitem", rotaIDs);
        // If no order has this id, the update changes nothing and reports no error.
        db.update("pedidos", values, "idpedido=?", new String[]{String.valueOf(id)});
    }

    public final void saveSalesGoal(SalesSummary summary) {
        // An AssertionError is an Error, not an Exception, and it is thrown before any write. It
        // happens whenever the helper's profileId was never set above zero.
        if (profileId <= 0) {
            throw new AssertionError("Nenhum perfil definido.");
        }
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("nome", summary.title);
        // A zero fromId or toId falls back to the helper's current profileId or userId. A loaded
        // goal therefore keeps its stored owner, while a new one takes the current one.
        values.put("idperfil", summary.fromId == 0 ? profileId : summary.fromId);
        values.put("idusuario", summary.toId == 0 ? userId : summary.toId);
        values.put("vlr_meta", summary.goal);
        // Start and end dates are stored as yyyy-MM-dd text, so they sort correctly as strings.
        values.put("dt_inicio", summary.startDate.formatPattern("yyyy-MM-dd"));
        values.put("dt_fim", summary.endDate.formatPattern("yyyy-MM-dd"));
        values.put("tipo", summary.groupType);
        values.put("commaText", summary.filterValue);
        values.put("commaTextIDs", summary.filterIds);
        values.put("ordem", summary.filter);
        if (summary.lastId == 0) {
            // If the insert fails it returns -1, which is stored in lastId. Because -1 is not 0, a
            // later save of the same summary takes the update branch.
            summary.lastId = db.insert("metas_vendas", null, values);
        } else {
            db.update("metas_vendas", values, "idmetavenda=?", new String[]{String.valueOf(summary.lastId)});
        }
    }

    public final Category loadFinancialCategoryByType(String type) {
        SQLiteDatabase db = getReadableDatabase();
        String colunas = Category.columns;
        Cursor cursor = db.query("cat_financeiras", new String[]{"idcatfinan"}, "tipo=?", new String[]{type}, null, null, null, null);
        Category resultado = null;
        if (cursor != null) {
            // Only the first category with this tipo is used. It is then reloaded in full by id
            // through a second query.
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("idcatfinan");
                resultado = loadFinancialCategory(cursor.getLong(index));
            }
            cursor.close();
        }
        return resultado;
    }

    public final StockMovement loadStockMove(long id) {
        SQLiteDatabase db = getReadableDatabase();
        String[] column = "idmovest,sinal,operacao,idmaterial,idusuario,idpedido,idempresa,qtde,estoque,dt_mov,obs,sidag,sidat,sidmaterial,sdh_cadastro,uid,nome_vendedor,integra_id,sidmovest,_rev,status_sinc,idmovest_web".split(",");
        StockMovement result = null;
        Cursor cursor = db.query("movestoque", column, "idmovest=?", new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = readStockMovement(cursor);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * The userId parameter shadows the helper's userId field. The filter uses the value passed in.
     */
    public final ArrayList<PriceTableItem> listPriceTableItems(long userId, long priceTableId, ArrayList brands, ArrayList categories) {
        SQLiteDatabase db = getReadableDatabase();
        String[] column = "idtabprecoitem".split(",");
        Cursor cursor = db.query(
                "tabprecos_itens",
                column,
                "idusuario=? and idtabpreco=?",
                new String[]{String.valueOf(userId), String.valueOf(priceTableId)},
                null,
                null,
                null,
                null
        );
        ArrayList<PriceTableItem> result = new ArrayList();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    int index = cursor.getColumnIndex("idtabprecoitem");
                    PriceTableItem item = findPriceTableItem(cursor.getLong(index));
                    // tableRef is assigned inside the condition. The continue in this do-while
                    // jumps to the moveToNext test, so the cursor still advances past items that
                    // are missing or have no product.
                    if (item == null || (item.tableRef = loadProduto(item.changedAt)) == null) {
                        continue;
                    }
                    // A null or empty brand list means no brand filter, and the same holds for
                    // categories. An item is added only when it passes both checks.
                    if (!(brands == null || brands.size() <= 0 || brands.contains(item.tableRef.brandId))) {
                        // Intentionally left empty.
                    } else if (categories == null || categories.size() <= 0 || categories.contains(item.tableRef.categoryId)) {
                        result.add(item);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return result;
    }

    public final void assignSeller(long pedId, long vendId) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues vl = new ContentValues();
        vl.put("idvendedor", vendId);
        db.update("pedidos", vl, "idpedido= ?", new String[]{String.valueOf(pedId)});
    }

    public final void saveLicense(License license) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("email", license.extra);
        values.put("id", license.createdAt);
        values.put("nro_licenca", license.lockState);
        values.put("uid", license.lockLabel);
        values.put("token", license.ownerLabel);
        values.put("nome", license.extraTwo);
        values.put("caminho_logo", license.lockPassword);
        values.put("caminho_logo_mini", license.tag);
        values.put("logado", license.loggedIn);
        values.put("origem_compra", Long.valueOf(license.userLevel));
        // An ownerId of 0 means no config row exists yet, and the new row id is kept in ownerId.
        if (license.ownerId == 0) {
            license.ownerId = db.insert("my_config", null, values);
        } else {
            // The null where clause updates every row of my_config, so the table is written as if
            // it held a single configuration row.
            db.update("my_config", values, null, null);
        }
        // This reference is cleared after every save, whether the save was an insert or an update.
        License.instance = null;
    }

    public final ArrayList<Category2> listCategories(boolean option) {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<Category2> result = new ArrayList<>();
        // Only categories owned by the helper's userId are listed. The query runs whether or not
        // the placeholder is added.
        Cursor cursor = db.query(
                "categorias",
                new String[]{"*"},
                "idusuario=?",
                new String[]{String.valueOf(userId)},
                null,
                null,
                "ordem",
                null
        );
        // With option set, a placeholder entry with id 0 and the localized "nenhum" text is placed
        // first, ahead of the rows sorted by ordem.
        if (option) {
            String admDescricao = VMApp.currentApp.getString(R.string.nenhum);
            Category2 item = new Category2(0);
            item.active = "S";
            item.order = 0;
            item.webId = 0;
            item.revision = "";
            item.syncCode = "";
            item.transmitMessage = "";
            item.syncFlag = "";
            item.categoryId = 0;
            item.reference = "";
            item.description = admDescricao;
            item.flags = 0;
            result.add(item);
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Category2 item = Category2.fromCursor(cursor);
                    result.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return result;
    }

    public final License loadConfig() {
        String[] columns = "idmyconfig,nome,email,caminho_logo,caminho_logo_mini,dt_cadastro_lic,dt_vencim_lic,tipo_lic,id,nro_licenca,uid,token,senha_bloqueio,bloqueio,versao_online,logado,dh_ult_backup_remoto,instaid,origem_compra,idusuario_logado,num_usuarios".split(",");
        Cursor cursor = getReadableDatabase().query("my_config", columns, null, null, null, null, null, null);
        License result = null;
        if (cursor != null) {
            // Only the first row of my_config is read. With no rows, null is returned.
            if (cursor.moveToFirst()) {
                result = new License();
                result.ownerId = cursor.getLong(cursor.getColumnIndex("idmyconfig"));
                result.createdAt = cursor.getLong(cursor.getColumnIndex("id"));
                String logoPath = cursor.getString(cursor.getColumnIndex("caminho_logo"));
                result.lockPassword = (logoPath == null ? "" : logoPath);
                String miniLogoPath = cursor.getString(cursor.getColumnIndex("caminho_logo_mini"));
                result.tag = (miniLogoPath == null ? "" : miniLogoPath);
                String nome = cursor.getString(cursor.getColumnIndex("nome"));
                result.extraTwo = (nome == null ? "" : nome);
                String email = cursor.getString(cursor.getColumnIndex("email"));
                result.extra = (email == null ? "" : email);
                String startDate = cursor.getString(cursor.getColumnIndex("dt_cadastro_lic"));
                result.quota.setDay(startDate == null ? "" : startDate);
                String endDate = cursor.getString(cursor.getColumnIndex("dt_vencim_lic"));
                result.quotaTwo.setDay(endDate == null ? "" : endDate);
                String licenseType = cursor.getString(cursor.getColumnIndex("tipo_lic"));
                // A NULL tipo_lic defaults to "F" and a NULL versao_online defaults to "N". The
                // other text columns default to an empty string.
                result.licenseType = (licenseType == null ? "F" : licenseType);
                String lockState = cursor.getString(cursor.getColumnIndex("nro_licenca"));
                result.lockState = (lockState == null ? "" : lockState);
                String lockLabel = cursor.getString(cursor.getColumnIndex("uid"));
                result.lockLabel = (lockLabel == null ? "" : lockLabel);
                String ownerLabel = cursor.getString(cursor.getColumnIndex("token"));
                result.ownerLabel = (ownerLabel == null ? "" : ownerLabel);
                cursor.getString(cursor.getColumnIndex("senha_bloqueio"));
                String phone = cursor.getString(cursor.getColumnIndex("bloqueio"));
                result.phone = (phone == null ? "" : phone);
                String loggedIn = cursor.getString(cursor.getColumnIndex("logado"));
                result.loggedIn = (loggedIn == null ? "" : loggedIn);
                String notes = cursor.getString(cursor.getColumnIndex("instaid"));
                result.notes = (notes == null ? "" : notes);
                result.userLevel = cursor.getInt(cursor.getColumnIndex("origem_compra"));
                result.lastSeen = cursor.getInt(cursor.getColumnIndex("idusuario_logado"));
                String resendAt = cursor.getString(cursor.getColumnIndex("dh_ult_backup_remoto"));
                result.quotaFlag.setDateTime(resendAt == null ? "" : resendAt);
                String extended = cursor.getString(cursor.getColumnIndex("versao_online"));
                result.extended = (extended == null ? "N" : extended);
                result.counter = cursor.getInt(cursor.getColumnIndex("num_usuarios"));
            }
            cursor.close();
        }
        return result;
    }

    public final ArrayList<PriceTableItem> listPriceTableItemsByTable(long priceTableId) {
        String sql = "SELECT idtabprecoitem FROM tabprecos_itens where idtabpreco = " + priceTableId;
        Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        ArrayList<PriceTableItem> result = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (true) {
                    // Ids whose item cannot be loaded are dropped, so the list can be shorter than
                    // the number of matching rows.
                    PriceTableItem item = findPriceTableItem(cursor.getLong(0));
                    if (item != null) {
                        result.add(item);
                    }
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
            cursor.close();
        }
        return result;
    }

    public final PriceTableItem findPriceTableItemByMaterial(long itemId, long materialId) {
        SQLiteDatabase db = getReadableDatabase();
        String sql = "SELECT idtabprecoitem FROM tabprecos_itens where idtabpreco = '" + itemId
                + "' and idmaterial = " + String.valueOf(materialId);
        PriceTableItem result = null;
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            // Only the first matching row is used when several items share the table and material.
            if (cursor.moveToFirst()) {
                long foundId = cursor.getLong(0);
                result = findPriceTableItem(foundId);
            }
            cursor.close();
        }
        return result;
    }

    public final NotificationCenter loadNotification(String id) {
        SQLiteDatabase database = getReadableDatabase();
        String[] column = "sidnotif,idperfil,assunto,msg,de,para,uid_de,uid_para,dh_cadastro,notificado,dh_notificado,lido,dh_lido,origem,cod_acao".split(",");
        Cursor cursor = database.query("notif", column, "sidnotif=?", new String[]{id}, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        NotificationCenter item = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                item = new NotificationCenter();
                // The sidnotif key is carried in item.date. saveNotification uses that same field
                // as the key for its insert-or-update decision.
                item.date = cursor.getString(cursor.getColumnIndex("sidnotif"));
                cursor.getLong(cursor.getColumnIndex("idperfil"));
                String title = cursor.getString(cursor.getColumnIndex("assunto"));
                item.title = (title == null ? "" : title);
                String message = cursor.getString(cursor.getColumnIndex("msg"));
                item.message = (message == null ? "" : message);
                String deLink = cursor.getString(cursor.getColumnIndex("de"));
                item.link = (deLink == null ? "" : deLink);
                String para = cursor.getString(cursor.getColumnIndex("para"));
                item.reference = (para == null ? "" : para);
                String uidDe = cursor.getString(cursor.getColumnIndex("uid_de"));
                item.category = (uidDe == null ? "" : uidDe);
                String uidPara = cursor.getString(cursor.getColumnIndex("uid_para"));
                item.sourceId = (uidPara == null ? "" : uidPara);
                item.recipients = new DateValue(2);
                item.recipients.setDateTime(cursor.getString(cursor.getColumnIndex("dh_cadastro")));
                String notificado = cursor.getString(cursor.getColumnIndex("notificado"));
                item.sent = (notificado == null ? "" : notificado);
                item.receipts = new DateValue(2);
                String resendAt = cursor.getString(cursor.getColumnIndex("dh_notificado"));
                item.receipts.setDateTime(resendAt == null ? "" : resendAt);
                String lido = cursor.getString(cursor.getColumnIndex("lido"));
                item.readFlag = (lido == null ? "" : lido);
                item.audience = new DateValue(2);
                String audienteAt = cursor.getString(cursor.getColumnIndex("dh_lido"));
                item.audience.setDateTime(audienteAt == null ? "" : audienteAt);
                String origem = cursor.getString(cursor.getColumnIndex("origem"));
                item.extra = (origem == null ? "" : origem);
                item.priority = cursor.getInt(cursor.getColumnIndex("cod_acao"));
            }
            cursor.close();
        }
        return item;
    }

    public final Classification loadClassification(long classificationId) {
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.query(
                "classificacoes",
                new String[]{"idclassif", "referencia", "ds_classif", "idusuario", "ativo", "ordem"},
                "idclassif=?",
                new String[]{String.valueOf(classificationId)},
                null,
                null,
                null,
                null
        );
        Classification item = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Each matching row builds a new Classification, and only the last one is
                // returned.
                do {
                    long id = cursor.getLong(cursor.getColumnIndex("idclassif"));
                    String reference = cursor.getString(cursor.getColumnIndex("referencia"));
                    reference = (reference == null ? "" : reference);
                    String description = cursor.getString(cursor.getColumnIndex("ds_classif"));
                    description = (description == null ? "" : description);
                    long userId = cursor.getLong(cursor.getColumnIndex("idusuario"));
                    item = new Classification(id, reference, description, resolveUserId(userId));
                    String btAtivo = cursor.getString(cursor.getColumnIndex("ativo"));
                    // A NULL ativo is read as "S".
                    item.active = (btAtivo == null ? "S" : btAtivo);
                    item.order = cursor.getInt(cursor.getColumnIndex("ordem"));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return item;
    }

    public final void saveNotification(NotificationCenter notificationCenter) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("sidnotif", notificationCenter.date);
        // The stored profile always comes from the helper's profileId, not from the notification.
        // loadNotification does not copy idperfil back into the object.
        values.put("idperfil", profileId);
        values.put("assunto", notificationCenter.title);
        values.put("msg", notificationCenter.message);
        values.put("de", notificationCenter.link);
        values.put("para", notificationCenter.reference);
        values.put("uid_de", notificationCenter.category);
        values.put("uid_para", notificationCenter.sourceId);
        values.put("dh_cadastro", notificationCenter.recipients.formatPattern("yyyy-MM-dd'T'kk:mm:ssz"));
        values.put("notificado", notificationCenter.sent);
        values.put("dh_notificado", notificationCenter.receipts.formatPattern("yyyy-MM-dd'T'kk:mm:ssz"));
        values.put("lido", notificationCenter.readFlag);
        values.put("dh_lido", notificationCenter.audience.formatPattern("yyyy-MM-dd'T'kk:mm:ssz"));
        values.put("origem", notificationCenter.extra);
        values.put("cod_acao", notificationCenter.priority);
        // Whether to insert or update depends on reading the row back by sidnotif. The read and
        // the write are separate statements, not one transaction.
        NotificationCenter loadedNotice = loadNotification(notificationCenter.date);
        if (loadedNotice == null) {
            db.insert("notif", null, values);
        } else {
            db.update("notif", values, "sidnotif=?", new String[]{String.valueOf(notificationCenter.date)});
        }
    }
}
