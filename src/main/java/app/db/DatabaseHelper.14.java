package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lannotro.vendas.dao.Conta;
import app.engine.StringUtils;
import app.report.OrderUtils;
import app.ui2.DateValue;
import app.util.AppUtils;
import java.util.ArrayList;

/**
 * An SQLiteOpenHelper holding the app's table reads and writes. Each method gets its database from
 * getReadableDatabase or getWritableDatabase when called, and every cursor it opens is closed
 * before it returns.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * saveLoggedUser sets both fields; they start at 0.
     */
    public long userId = 0;
    public long profileId = 0;

    /**
     * Only the assinatura column of the matching usuarios row changes. An unknown userId updates
     * nothing and raises no error.
     */
    public final void updateUserSignature(long userId, String signature) {
        SQLiteDatabase db = getWritableDatabase();
        
        ContentValues values = OrderUtils.makeContentValues("assinatura", signature);
        String where = "idusuario=?";
        String[] whereArgs = { String.valueOf(userId) };

        db.update("usuarios", values, where, whereArgs);
    }

    /**
     * Writes every mapped column of produto to produtos, inserting when productId is 0 and
     * updating otherwise. produto.userId is replaced by resolveUserId before it is stored.
     */
    public final void saveProduto(Product produto, Boolean salvarEstoqueReal) {
        SQLiteDatabase db = getWritableDatabase();
        produto.userId = resolveUserId(produto.userId);

        android.content.ContentValues values = new android.content.ContentValues();

        values.put("idmaterial", produto.productId);
        values.put("referencia", produto.reference);
        values.put("ds_mat", produto.description);
        values.put("ds_mat_busca", app.util.AppUtils.transliterate(produto.description));
        values.put("codigo", produto.code);
        values.put("idmaterialfilial", produto.branchMaterialId);
        values.put("ds_mat", produto.description);
        values.put("referencia_forn", produto.supplierReference);
        values.put("preco_venda", produto.salePrice);
        values.put("ds_marca", produto.brandDescription);
        values.put("dados_tec", produto.technicalData);
        values.put("idum", produto.unitId);
        
        // Unboxing a null flag throws. With false, estoque_real is not written, so an update keeps
        // the stored stock and an insert gets the column's default.
        if (salvarEstoqueReal) {
            values.put("estoque_real", produto.realStock);
        }

        values.put("vlr_custo", produto.costPrice);
        values.put("perc_lucro", produto.profitPercent);
        values.put("tipo_calc", produto.calcType);
        values.put("dt_atualizacao", produto.updatedAt);
        values.put("idusuario", produto.userId);
        values.put("cod_barras", produto.barcode);
        values.put("cod_sim1", produto.simCode1);
        values.put("cod_sim2", produto.simCode2);
        values.put("cod_sim3", produto.simCode3);
        values.put("cod_sim4", produto.simCode4);
        values.put("cod_sim5", produto.simCode5);
        values.put("perc_comissao", produto.commissionPercent);
        values.put("ativo", produto.active);
        values.put("idcategoria", produto.categoryId);
        values.put("tipo", produto.productType);
        values.put("grade", produto.grade);
        values.put("tamanho", produto.size);
        values.put("cor", produto.color);
        values.put("calc_estoque", produto.stockCalc);
        values.put("_revprod", produto.revision);
        values.put("sidcatalogo", produto.catalogSid);
        // createdAt must be non-null; it is formatted with this pattern before storage.
        values.put("dh_cadastro", produto.createdAt.formatPattern("yyyy-MM-dd'T'kk:mm:ssz"));
        values.put("idmarca", produto.brandId);
        values.put("estoque_min", produto.minStock);
        values.put("estoque_max", produto.maxStock);
        values.put("grade_config", produto.gradeConfig);
        values.put("com_grade", produto.hasGrade);
        values.put("qtde_unid", produto.quantity);
        values.put("preco_unid", produto.unitPrice);
        values.put("peso_bruto", produto.grossWeight);
        values.put("peso_liq", produto.netWeight);
        values.put("promo_preco_venda", produto.promoPrice);
        values.put("promo_qtde", produto.promoQuantity);
        long produtoId = produto.productId;

        String[] whereArgs;
        // A productId of 0 marks a new product; any other value updates the existing row. If no
        // row has that id, the update writes nothing and raises no error.
        if (produtoId == 0) {
            long productId = nextSequence("produtos", true);

            // This replaces the idmaterial put near the top, which was still 0 for a new product.
            values.put("idmaterial", productId);

            // An empty reference becomes the new id as text, so id 42 gives reference "42". A null
            // reference throws here, before anything is written.
            if (produto.reference.isEmpty()) {
                produto.reference = String.valueOf(productId);
            }

            values.put("referencia", produto.reference);
            db.insertOrThrow("produtos", null, values);
            // The object gets its id only after insertOrThrow succeeds. If the insert throws,
            // productId stays 0, but an empty reference has already been replaced on the object.
            produto.productId = productId;
        } else {
            String where = "idmaterial=?";
            whereArgs = new String[]{ String.valueOf(produtoId) };
            db.update("produtos", values, where, whereArgs);
        }
    }

    /**
     * Returns the sync result for companies that have a web id, and 0 after a local delete.
     */
    public final long deleteEmpresa(Company empresa) {
        SQLiteDatabase db = getWritableDatabase();
        // Companies that have a web id are handed to EntitySync with "EXC", and its result is
        // returned. No local rows are deleted on this path.
        if (empresa.hasIdWeb()) {
            return EntitySync.sendCompany(db, empresa, "EXC");
        } else {
            try {
                db.beginTransaction();
                String[] whereArgs = new String[]{ String.valueOf(empresa.idEmpresa) };

                db.delete("empresas", "idempresa=?", whereArgs);
                whereArgs = new String[]{ "CAD_EMPRESA", String.valueOf(empresa.idEmpresa) };

                // Jobs of type CAD_EMPRESA that point at this company through EXTRA are removed
                // along with the company row. Both deletes share one transaction, so they happen
                // together or not at all.
                db.delete("jobs", "typ=? and EXTRA=?", whereArgs);
                db.setTransactionSuccessful();
            } finally {
                // Without setTransactionSuccessful, for example when a delete throws,
                // endTransaction rolls back both deletes.
                db.endTransaction();
            }
            // The local path always returns 0.
            return 0;
        }
    }

    /**
     * Null text columns become "" except scope and uf ("S") and cost sharing ("N").
     */
    public final Conta findConta(long accountId) {
        SQLiteDatabase db = getReadableDatabase();
        String[] columns = new String[]{
            Conta.COLUMN_ID, Conta.COLUMN_CODE, Conta.COLUMN_NAME, Conta.COLUMN_DOCUMENT, Conta.COLUMN_PHONE, Conta.COLUMN_EMAIL, Conta.COLUMN_ADDRESS, Conta.COLUMN_NEIGHBORHOOD, Conta.COLUMN_CITY, Conta.COLUMN_PAYMENT_TERM_DAYS, Conta.COLUMN_DUE_DATE_TYPE, Conta.COLUMN_SELLER_ID, Conta.COLUMN_NOTES, Conta.COLUMN_EXTRA, Conta.COLUMN_NATURE, Conta.COLUMN_CREATED_AT, Conta.COLUMN_STATUS, Conta.COLUMN_TYPE, Conta.COLUMN_CREDIT_LIMIT, Conta.COLUMN_BALANCE, Conta.COLUMN_DISCOUNT_PERCENT, Conta.COLUMN_LEVEL, Conta.COLUMN_GROUP_ID, Conta.COLUMN_CNPJ, Conta.COLUMN_STATE_REGISTRATION, Conta.COLUMN_SCOPE, Conta.COLUMN_COST_SHARING, Conta.COLUMN_REMARKS, Conta.COLUMN_MUNICIPALITY, Conta.COLUMN_UF, Conta.COLUMN_MODE, Conta.COLUMN_ADDRESS_NUMBER, Conta.COLUMN_COMPLEMENT, Conta.COLUMN_ZIP_CODE, Conta.COLUMN_COUNTRY, Conta.COLUMN_TAX_REGIME, Conta.COLUMN_VERSION, Conta.COLUMN_WEB_REVISION, Conta.COLUMN_SID};
        Cursor cursor = db.query("contas", columns, StringUtils.concat(Conta.COLUMN_ID, "=?"), new String[]{String.valueOf(accountId)}, null, null, null, null);
        Conta conta = null;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Every matching row is read, but each pass replaces conta. If several rows match,
                // the last one wins, and no match returns null.
                do {
                    long id = cursor.getInt(cursor.getColumnIndex(Conta.COLUMN_ID));
                    cursor.getString(cursor.getColumnIndex(Conta.COLUMN_CODE));
                    String name = cursor.getString(cursor.getColumnIndex(Conta.COLUMN_NAME));

                    if (name == null) {
                        name = "";
                    }

                    String document = cursor.getString(cursor.getColumnIndex(Conta.COLUMN_DOCUMENT));
                    if (document == null) {
                        document = "";
                    }

                    String phone = cursor.getString(cursor.getColumnIndex(Conta.COLUMN_PHONE));
                    if (phone == null) {
                        phone = "";
                    }

                    String email = cursor.getString(cursor.getColumnIndex(Conta.COLUMN_EMAIL));
                    if (email == null) {
                        email = "";
                    }

                    String address = cursor.getString(cursor.getColumnIndex(Conta.COLUMN_ADDRESS));
                    if (address == null) {
                        address = "";
                    }

                    String neighborhood = cursor.getString(cursor.getColumnIndex(Conta.COLUMN_NEIGHBORHOOD));
                    if (neighborhood == null) {
                        neighborhood = "";
                    }

                    String city = cursor.getString(cursor.getColumnIndex(Conta.COLUMN_CITY));
                    if (city == null) {
                        city = "";
                    }

                    int paymentTermDays = cursor.getInt(cursor.getColumnIndex(Conta.COLUMN_PAYMENT_TERM_DAYS));
                    int dueDateType = cursor.getInt(cursor.getColumnIndex(Conta.COLUMN_DUE_DATE_TYPE));
                    int sellerId = cursor.getInt(cursor.getColumnIndex(Conta.COLUMN_SELLER_ID));
                    String notes = cursor.getString(cursor.getColumnIndex(Conta.COLUMN_NOTES));
                    if (notes == null) {
                        notes = "";
                    }

                    String extra = cursor.getString(cursor.getColumnIndex(Conta.COLUMN_EXTRA));
                    if (extra == null) {
                        extra = "";
                    }

                    int nature = cursor.getInt(cursor.getColumnIndex(Conta.COLUMN_NATURE));
                    String createdAt = cursor.getString(cursor.getColumnIndex(Conta.COLUMN_CREATED_AT));
                    int status = cursor.getInt(cursor.getColumnIndex(Conta.COLUMN_STATUS));
                    double creditLimit = cursor.getDouble(cursor.getColumnIndex(Conta.COLUMN_CREDIT_LIMIT));
                    double balance = cursor.getDouble(cursor.getColumnIndex(Conta.COLUMN_BALANCE));
                    double discountPercent = cursor.getDouble(cursor.getColumnIndex(Conta.COLUMN_DISCOUNT_PERCENT));
                    // These defaults are set first and most are overwritten below. additionalInfo,
                    // commissionPercent and minimumOrderValue are never read from the cursor, so
                    // they keep these values.
                    conta = new Conta(0);
                    conta.status = 10;
                    conta.type = 17;
                    conta.creditLimit = 0.0D;
                    conta.balance = 0.0D;
                    conta.discountPercent = 0.0D;
                    conta.uf = "S";
                    conta.addressNumber = "";
                    conta.complement = "";
                    conta.zipCode = "";
                    conta.country = "";
                    conta.webRevision = "";
                    conta.sid = "";
                    conta.additionalInfo = "";
                    conta.commissionPercent = 0.0D;
                    conta.minimumOrderValue = 0.0D;
                    conta.scope = "S";
                    conta.costSharing = "N";
                    conta.stateRegistration = "";
                    conta.remarks = "";
                    conta.municipality = "";
                    conta.id = id;
                    conta.name = name;
                    conta.document = document;
                    conta.phone = phone;
                    conta.email = email;
                    conta.address = address;
                    conta.neighborhood = neighborhood;
                    conta.city = city;
                    conta.paymentTermDays = paymentTermDays;
                    conta.dueDateType = dueDateType;
                    conta.sellerId = sellerId;
                    conta.notes = notes;
                    conta.extra = extra;
                    conta.nature = nature;
                    // A NULL created-at column leaves createdAt as Conta sets it.
                    if (createdAt != null) {
                        conta.createdAt = new DateValue(createdAt);
                    }

                    conta.status = status;
                    conta.creditLimit = creditLimit;
                    conta.balance = balance;
                    conta.discountPercent = discountPercent;
                    conta.level = cursor.getInt(cursor.getColumnIndex(Conta.COLUMN_LEVEL));
                    conta.groupId = cursor.getInt(cursor.getColumnIndex(Conta.COLUMN_GROUP_ID));
                    String cnpj = cursor.getString(cursor.getColumnIndex(Conta.COLUMN_CNPJ));
                    String inscricaoEstadual;
                    if (cnpj == null) {
                        cnpj = "";
                    }

                    conta.cnpj = cnpj;
                    inscricaoEstadual = cursor.getString(cursor.getColumnIndex(Conta.COLUMN_STATE_REGISTRATION));
                    if (inscricaoEstadual == null) {
                        inscricaoEstadual = "";
                    }

                    conta.stateRegistration = inscricaoEstadual;
                    String abrangencia = cursor.getString(cursor.getColumnIndex(Conta.COLUMN_SCOPE));
                    if (abrangencia == null) {
                        // A NULL scope defaults to "S", not "". uf below does the same, and cost
                        // sharing defaults to "N".
                        abrangencia = "S";
                    }

                    conta.scope = abrangencia;
                    String participacaoCusto = cursor.getString(cursor.getColumnIndex(Conta.COLUMN_COST_SHARING));
                    if (participacaoCusto == null) {
                        participacaoCusto = "N";
                    }

                    conta.costSharing = participacaoCusto;
                    conta.type = cursor.getInt(cursor.getColumnIndex(Conta.COLUMN_TYPE));
                    String observacao = cursor.getString(cursor.getColumnIndex(Conta.COLUMN_REMARKS));
                    String cidade;
                    if (observacao == null) {
                        observacao = "";
                    }

                    conta.remarks = observacao;
                    // This column fills municipality; city was filled earlier from its own column.
                    cidade = cursor.getString(cursor.getColumnIndex(Conta.COLUMN_MUNICIPALITY));
                    String uf;
                    if (cidade == null) {
                        cidade = "";
                    }

                    conta.municipality = cidade;
                    uf = cursor.getString(cursor.getColumnIndex(Conta.COLUMN_UF));
                    String sidConta;
                    if (uf == null) {
                        uf = "S";
                    }

                    conta.uf = uf;
                    conta.mode = cursor.getInt(cursor.getColumnIndex(Conta.COLUMN_MODE));
                    observacao = cursor.getString(cursor.getColumnIndex(Conta.COLUMN_ADDRESS_NUMBER));
                    if (observacao == null) {
                        observacao = "";
                    }

                    conta.addressNumber = observacao;
                    observacao = cursor.getString(cursor.getColumnIndex(Conta.COLUMN_COMPLEMENT));
                    if (observacao == null) {
                        observacao = "";
                    }

                    conta.complement = observacao;
                    observacao = cursor.getString(cursor.getColumnIndex(Conta.COLUMN_ZIP_CODE));
                    if (observacao == null) {
                        observacao = "";
                    }

                    conta.zipCode = observacao;
                    observacao = cursor.getString(cursor.getColumnIndex(Conta.COLUMN_COUNTRY));
                    if (observacao == null) {
                        observacao = "";
                    }

                    conta.country = observacao;
                    conta.taxRegime = cursor.getInt(cursor.getColumnIndex(Conta.COLUMN_TAX_REGIME));
                    cursor.getInt(cursor.getColumnIndex(Conta.COLUMN_VERSION));
                    observacao = cursor.getString(cursor.getColumnIndex(Conta.COLUMN_WEB_REVISION));
                    if (observacao == null) {
                        observacao = "";
                    }

                    conta.webRevision = observacao;
                    sidConta = cursor.getString(cursor.getColumnIndex(Conta.COLUMN_SID));
                    if (sidConta == null) {
                        sidConta = "";
                    }

                    conta.sid = sidConta;
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return conta;
    }

    /**
     * Null text columns become "". Numeric columns are copied as read.
     */
    public final Settlement findTituloBaixa(long settlementId) {
        SQLiteDatabase db = getReadableDatabase();
        String[] columns = new String[]{
            "idbaixa", "idtitulo", "idusuario", "idpedido", "iddocto", "idempresa", "idvendedor", "idconta", "dt_cadastro", "dt_baixa", "vlr_baixa", "vlr_multa", "vlr_juros", "vlr_desconto", "perc_multa", "perc_juros", "perc_desconto", "perc_outras_desp", "vlr_outras_desp", "vlr_saldo_tit", "forma_recebimento", "idcobranca", "obs", "assinatura", "nro_recibo", "dt_recibo", "obs_recibo", "sidbaixa", "_rev", "sidag", "sidat", "sidtitulo", "sidpedido", "sidempresa", "idbaixa_web", "_rev_web", "cod_sinc", "transmitido_web", "msg_transmitido_web", "chequed", "progresso", "flag_sinc"};
        Cursor cursor = db.query("titulos_baixas", columns, "idbaixa=?", new String[]{String.valueOf(settlementId)}, null, null, null, null);
        Settlement settlement;

        // Only the first row is used, and a missing row returns null. Unlike findConta, the cursor
        // is not checked for null.
        if (cursor.moveToFirst()) {
            long id = cursor.getLong(cursor.getColumnIndex("idbaixa"));
            long titleId = cursor.getLong(cursor.getColumnIndex("idtitulo"));
            long orderId = cursor.getLong(cursor.getColumnIndex("idpedido"));
            long documentId = cursor.getLong(cursor.getColumnIndex("iddocto"));
            long companyId = cursor.getLong(cursor.getColumnIndex("idempresa"));
            long accountId = cursor.getLong(cursor.getColumnIndex("idconta"));
            // dt_cadastro goes through parseFlexible, while dt_baixa goes to the DateValue
            // constructor. Each column is parsed its own way.
            DateValue createdDate = DateValue.parseFlexible(cursor.getString(cursor.getColumnIndex("dt_cadastro")));
            DateValue settleDate = new DateValue(cursor.getString(cursor.getColumnIndex("dt_baixa")));
            double amountPaid = cursor.getDouble(cursor.getColumnIndex("vlr_baixa"));
            double fineValue = cursor.getDouble(cursor.getColumnIndex("vlr_multa"));
            double interestValue = cursor.getDouble(cursor.getColumnIndex("vlr_juros"));
            double discountValue = cursor.getDouble(cursor.getColumnIndex("vlr_desconto"));
            double finePercent = cursor.getDouble(cursor.getColumnIndex("perc_multa"));
            double interestPercent = cursor.getDouble(cursor.getColumnIndex("perc_juros"));
            double discountPercent = cursor.getDouble(cursor.getColumnIndex("perc_desconto"));
            double otherChargesPercent = cursor.getDouble(cursor.getColumnIndex("perc_outras_desp"));
            double otherChargesValue = cursor.getDouble(cursor.getColumnIndex("vlr_outras_desp"));
            double openValue = cursor.getDouble(cursor.getColumnIndex("vlr_saldo_tit"));
            String paymentType = cursor.getString(cursor.getColumnIndex("forma_recebimento"));
            if (paymentType == null) {
                paymentType = "";
            }

            long chargeId = cursor.getLong(cursor.getColumnIndex("idcobranca"));
            String signature = cursor.getString(cursor.getColumnIndex("assinatura"));
            if (signature == null) {
                signature = "";
            }

            String notes = cursor.getString(cursor.getColumnIndex("obs"));
            if (notes == null) {
                notes = "";
            }

            long receiptNumber = cursor.getLong(cursor.getColumnIndex("nro_recibo"));
            String receiptDate = cursor.getString(cursor.getColumnIndex("dt_recibo"));
            if (receiptDate == null) {
                receiptDate = "";
            }

            String receiptNotes = cursor.getString(cursor.getColumnIndex("obs_recibo"));
            String internalCode;
            if (receiptNotes == null) {
                receiptNotes = "";
            }

            cursor.getString(cursor.getColumnIndex("sidbaixa"));
            cursor.getString(cursor.getColumnIndex("_rev"));
            cursor.getString(cursor.getColumnIndex("sidag"));
            cursor.getString(cursor.getColumnIndex("sidat"));
            cursor.getString(cursor.getColumnIndex("sidtitulo"));
            cursor.getString(cursor.getColumnIndex("sidpedido"));
            cursor.getString(cursor.getColumnIndex("sidempresa"));
            settlement = new Settlement(0);
            settlement.createdDate = new DateValue(2);
            settlement.settleDate = new DateValue(2);
            settlement.amountPaid = 0.0D;
            settlement.finePercent = 0.0D;
            settlement.fineValue = 0.0D;
            settlement.interestPercent = 0.0D;
            settlement.interestValue = 0.0D;
            settlement.otherChargesPercent = 0.0D;
            settlement.otherChargesValue = 0.0D;
            settlement.discountPercent = 0.0D;
            settlement.discountValue = 0.0D;
            settlement.sellerId = 0;
            settlement.balance = 0.0D;
            settlement.paymentForm = "";
            settlement.notes = "";
            settlement.receiptNotes = "";
            settlement.signature = "";
            settlement.receiptNumber = 0L;
            // receiptDateValue is the same object as settlement.receiptDate, so setValue further
            // down fills the settlement's receipt date. A NULL dt_recibo is passed as "".
            DateValue receiptDateValue = settlement.receiptDate = new DateValue(2);
            settlement.webId = 0L;
            settlement.webRevision = "";
            settlement.syncCode = "";
            settlement.webTransmitted = "";
            settlement.webTransmitMessage = "";
            settlement.checked = 0L;
            settlement.syncFlag = "";
            // From here the values read above replace the defaults just set.
            settlement.settlementId = id;
            settlement.titleId = titleId;
            settlement.orderId = orderId;
            settlement.documentId = documentId;
            settlement.companyId = companyId;
            settlement.accountId = accountId;
            settlement.createdDate = createdDate;
            settlement.settleDate = settleDate;
            settlement.amountPaid = amountPaid;
            settlement.fineValue = fineValue;
            settlement.interestValue = interestValue;
            settlement.discountValue = discountValue;
            settlement.finePercent = finePercent;
            settlement.interestPercent = interestPercent;
            settlement.discountPercent = discountPercent;
            settlement.otherChargesPercent = otherChargesPercent;
            settlement.otherChargesValue = otherChargesValue;
            settlement.balance = openValue;
            settlement.paymentForm = paymentType;
            settlement.chargeId = chargeId;
            settlement.signature = signature;
            settlement.notes = notes;
            settlement.receiptNumber = receiptNumber;
            receiptDateValue.setValue(receiptDate);
            settlement.receiptNotes = receiptNotes;
            settlement.userId = cursor.getLong(cursor.getColumnIndex("idusuario"));
            settlement.sellerId = cursor.getInt(cursor.getColumnIndex("idvendedor"));
            settlement.webId = cursor.getLong(cursor.getColumnIndex("idbaixa_web"));
            internalCode = cursor.getString(cursor.getColumnIndex("_rev_web"));
            if (internalCode == null) {
                internalCode = "";
            }

            settlement.webRevision = internalCode;
            internalCode = cursor.getString(cursor.getColumnIndex("cod_sinc"));
            if (internalCode == null) {
                internalCode = "";
            }

            settlement.syncCode = internalCode;
            internalCode = cursor.getString(cursor.getColumnIndex("transmitido_web"));
            if (internalCode == null) {
                internalCode = "";
            }

            settlement.webTransmitted = internalCode;
            internalCode = cursor.getString(cursor.getColumnIndex("msg_transmitido_web"));
            if (internalCode == null) {
                internalCode = "";
            }

            settlement.webTransmitMessage = internalCode;
            settlement.checked = cursor.getLong(cursor.getColumnIndex("chequed"));
            settlement.progress = cursor.getInt(cursor.getColumnIndex("progresso"));
            internalCode = cursor.getString(cursor.getColumnIndex("flag_sinc"));
            if (internalCode == null) {
                internalCode = "";
            }

            settlement.syncFlag = internalCode;
        } else {
            settlement = null;
        }

        cursor.close();

        return settlement;
    }

    /**
     * Returns the grade rows of one order item as OrderGrade objects.
     */
    public final ArrayList listPedidoGrades(long positionId) {
        SQLiteDatabase db = getReadableDatabase();
        String[] columns = new String[]{"idpedgrade"};
        // The first query fetches only ids, ordered by "ordem". Each id is then loaded in full by
        // its own query, so the list keeps that order.
        Cursor gradeCursor = db.query("pedidos_grades", columns, "idpeditem=?", new String[]{String.valueOf(positionId)}, null, null, "ordem", null);
        ArrayList grades = new ArrayList();

        if (gradeCursor != null) {
            if (gradeCursor.moveToFirst()) {
                do {
                    long gradeId = gradeCursor.getLong(gradeCursor.getColumnIndex("idpedgrade"));
                    SQLiteDatabase filialDb = getReadableDatabase();
                    String[] filialColumns = new String[]{"idpedgrade", "idpeditem", "idmatgrade", "idpedido", "idmaterial", "ds_item", "qtde", "obs", "ordem"};
                    Cursor filialCursor = filialDb.query("pedidos_grades", filialColumns, "idpedgrade=?", new String[]{String.valueOf(gradeId)}, null, null, null, null);
                    OrderGrade orderItem = null;
                    if (filialCursor != null) {
                        if (filialCursor.moveToFirst()) {
                            orderItem = new OrderGrade();
                            orderItem.gradeId = filialCursor.getLong(filialCursor.getColumnIndex("idpedgrade"));
                            orderItem.itemId = filialCursor.getLong(filialCursor.getColumnIndex("idpeditem"));
                            orderItem.matGradeId = filialCursor.getLong(filialCursor.getColumnIndex("idmatgrade"));
                            orderItem.orderId = filialCursor.getLong(filialCursor.getColumnIndex("idpedido"));
                            orderItem.materialId = filialCursor.getLong(filialCursor.getColumnIndex("idmaterial"));
                            String itemDescription = filialCursor.getString(filialCursor.getColumnIndex("ds_item"));
                            String notes;
                            if (itemDescription == null) {
                                itemDescription = "";
                            }

                            orderItem.itemDescription = itemDescription;
                            orderItem.quantity = filialCursor.getDouble(filialCursor.getColumnIndex("qtde"));
                            notes = filialCursor.getString(filialCursor.getColumnIndex("obs"));
                            if (notes == null) {
                                notes = "";
                            }

                            orderItem.notes = notes;
                            orderItem.order = filialCursor.getInt(filialCursor.getColumnIndex("ordem"));
                        }

                        filialCursor.close();
                    }

                    // A row that no longer exists when its second query runs is skipped rather
                    // than added as null.
                    if (orderItem != null) {
                        grades.add(orderItem);
                    }
                } while (gradeCursor.moveToNext());
            }

            gradeCursor.close();
        }

        // The list is never null; with no matching rows it is empty.
        return grades;
    }

    /**
     * Returns every settlement of one title as Settlement objects.
     */
    public final ArrayList listTituloBaixas(long idTitulo) {
        ArrayList baixas = new ArrayList();

        // 0 is treated as "no title": an empty list is returned without querying.
        if (idTitulo == 0) {
            return baixas;
        }

        SQLiteDatabase db = getReadableDatabase();
        String[] columns = new String[]{"idbaixa"};
        // Settlements come back ordered by idbaixa. Each is loaded in full through
        // findTituloBaixa, and nulls are left out.
        Cursor c = db.query("titulos_baixas", columns, "idtitulo=?", new String[]{String.valueOf(idTitulo)}, null, null, "idbaixa");

        if (c.moveToFirst()) {
            do {
                long idBaixa = c.getLong(c.getColumnIndex("idbaixa"));
                Settlement baixa = findTituloBaixa(idBaixa);

                if (baixa != null) {
                    baixas.add(baixa);
                }
            } while (c.moveToNext());
        }

        c.close();

        return baixas;
    }

    /**
     * Stores the logged-in user both on this helper and in my_config.
     */
    public final void saveLoggedUser(long idUsuario, long idPerfil) {
        // The in-memory ids change before the database write, so they hold the new user even if
        // the update throws.
        this.profileId = idPerfil;
        this.userId = idUsuario;
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("idusuario_logado", idUsuario);
        // With no where clause, idusuario_logado is written to every row of my_config.
        db.update("my_config", values, null, null);
        // License.instance is reset after the new user is stored, so anything reading it must cope
        // with null.
        License.instance = null;
    }
}
