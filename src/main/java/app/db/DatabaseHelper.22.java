package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.DateFormat;

import app.report.OrderUtils;
import app.sql.SqlBuilder;
import app.ui2.DateValue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

/**
 * SQLite access for this app. Reads turn null text columns into "" so callers never get null
 * strings from the loaded objects.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Fallback owner: resolveUserId maps a stored 0 to this value, and several queries filter by
     * it.
     */
    public long userId = 0;
    /**
     * 0 means no profile chosen yet. insertLog fills it from the first profile, and the web-id
     * lookups refuse to run while it is not positive.
     */
    public long profileId = 0;

    /**
     * Returns null when no row has this idflex. If several rows matched, the last one read would
     * win.
     */
    public final Flex loadFlex(long installmentId) {
        Flex InstallmentValue = null;
        Cursor c = getReadableDatabase().query("flex", new String[]{"idflex", "idusuario", "ds_flex", "perc_min", "vlr_credito", "dt_ini", "dt_fim", "sidflex", "_rev"}, "idflex=?", new String[]{String.valueOf(installmentId)}, null, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    String str;
                    InstallmentValue = new Flex();
                    InstallmentValue.installmentId = c.getLong(c.getColumnIndex("idflex"));
                    InstallmentValue.saleId = c.getLong(c.getColumnIndex("idusuario"));
                    str = c.getString(c.getColumnIndex("ds_flex"));
                    if (str == null) {
                        str = "";
                    }
                    InstallmentValue.label = str;
                    InstallmentValue.principal = c.getDouble(c.getColumnIndex("perc_min"));
                    InstallmentValue.fees = c.getDouble(c.getColumnIndex("vlr_credito"));
                    // Both dates are passed to DateValue as the raw stored text, which may be
                    // null.
                    InstallmentValue.dueDate = new DateValue(c.getString(c.getColumnIndex("dt_ini")));
                    InstallmentValue.layer = new DateValue(c.getString(c.getColumnIndex("dt_fim")));
                    str = c.getString(c.getColumnIndex("sidflex"));
                    if (str == null) {
                        str = "";
                    }
                    InstallmentValue.title = str;
                    String c2 = c.getString(c.getColumnIndex("_rev"));
                    if (c2 == null) {
                        c2 = "";
                    }
                    InstallmentValue.paidDate = c2;
                } while (c.moveToNext());
            }
            c.close();
        }
        return InstallmentValue;
    }

    public final ArrayList loadProductsByUser(long userId) {
        Cursor c = getReadableDatabase().query("produtos", new String[]{"idmaterial"}, "idusuario = ? ", new String[]{String.valueOf(userId)}, null, null, null, null);
        ArrayList<Product> list = new ArrayList();
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    Product product = loadProduto(c.getLong(c.getColumnIndex("idmaterial")));
                    if (product != null) {
                        list.add(product);
                    }
                } while (c.moveToNext());
            }
            c.close();
        }
        return list;
    }

    public final ArrayList loadSellersByCompanyId(long id) {
        // The id goes into the SQL text as a number. Vendor ids that findVendedor cannot resolve
        // are dropped from the result.
        Cursor c = getReadableDatabase().rawQuery("SELECT idvendedor FROM tabprecos_vend where idtabpreco = " + id, null);
        ArrayList<Salesperson> list = new ArrayList();
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    Salesperson salesperson = findVendedor(c.getLong(0));
                    if (salesperson != null) {
                        list.add(salesperson);
                    }
                } while (c.moveToNext());
            }
            c.close();
        }
        return list;
    }

    /**
     * The day match is done in epoch seconds on both sides, so DT_VENCIM must be in a form
     * strftime understands. It is filtered by the userId field, not by a parameter.
     */
    public final boolean hasTituloOnDate(long idfixo, DateValue date) {
        Cursor c = getReadableDatabase().rawQuery("SELECT count(IDTITULO) FROM TITULOS where IDUSUARIO = ? and IDFIXO = ? and strftime('%s', DT_VENCIM) = strftime('%s', '" + date.formatPattern("yyyy-MM-dd") + "')", new String[]{String.valueOf(userId), String.valueOf(idfixo)});
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();
        return count > 0;
    }

    public final ArrayList loadFlexesByUser(long userId) {
        // Newest first, ordered by the first 11 characters of dt_ini. Each id is then fully
        // reloaded through loadFlex.
        Cursor c = getReadableDatabase().query("flex", new String[]{"idflex"}, "idusuario=?", new String[]{String.valueOf(userId)}, null, null, "strftime('%s', substr(dt_ini,1,11)) desc", null);
        ArrayList<Flex> list = new ArrayList();
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    Flex flex = loadFlex(c.getLong(c.getColumnIndex("idflex")));
                    if (flex != null) {
                        list.add(flex);
                    }
                } while (c.moveToNext());
            }
            c.close();
        }
        return list;
    }

    /**
     * The argument is a complete SQL statement. It must return every column read below, because
     * each column is looked up by name.
     */
    public final ArrayList queryMaterials(String title) {
        Cursor c = getReadableDatabase().rawQuery(title, null);
        ArrayList<SaleDraft> list = new ArrayList(c.getCount());
        if (c.moveToFirst()) {
            do {
                SaleDraft material = new SaleDraft();
                material.saleId = c.getLong(c.getColumnIndex("idmaterial"));
                String str = c.getString(c.getColumnIndex("referencia"));
                if (str == null) {
                    str = "";
                }
                material.clientDocument = str;
                str = c.getString(c.getColumnIndex("ds_mat"));
                if (str == null) {
                    str = "";
                }
                material.clientName = str;
                material.totalValue = c.getDouble(c.getColumnIndex("preco_venda"));
                material.taxValue = c.getDouble(c.getColumnIndex("estoque_real"));
                material.freightValue = c.getDouble(c.getColumnIndex("qtde_unid"));
                material.insuranceValue = c.getDouble(c.getColumnIndex("preco_unid"));
                str = c.getString(c.getColumnIndex("referencia_forn"));
                if (str == null) {
                    str = "";
                }
                material.clientPhone = str;
                str = c.getString(c.getColumnIndex("idum"));
                if (str == null) {
                    str = "";
                }
                material.paymentName = str;
                str = c.getString(c.getColumnIndex("ds_marca"));
                if (str == null) {
                    str = "";
                }
                material.sellerName = str;
                material.createdAt = c.getLong(c.getColumnIndex("idimg_padrao"));
                str = c.getString(c.getColumnIndex("com_grade"));
                if (str == null) {
                    str = "";
                }
                // Only the exact value "S" counts as true; null or anything else gives false.
                material.paid = str.equals("S");
                material.clientId = resolveUserId(c.getLong(c.getColumnIndex("idusuario")));
                material.otherValue = c.getDouble(c.getColumnIndex("vlr_custo"));
                material.netValue = c.getDouble(c.getColumnIndex("perc_comissao"));
                // When no unit price is stored but a positive unit quantity is, the price is
                // derived from preco_venda and qtde_unid with scale 2. A zero quantity never
                // reaches the division.
                if (material.insuranceValue == 0.0d && material.freightValue > 0.0d) {
                    material.insuranceValue = DateValue.divide2(material.totalValue, material.freightValue, 2);
                }
                list.add(material);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    /**
     * Never returns null: an empty Adjustment comes back when no supplier row exists for the
     * current userId, company and material.
     */
    public final Adjustment loadProductSupplier(long companyId, long materialId) {
        Adjustment pf = null;
        Cursor c = getReadableDatabase().query("produtos_forn", new String[]{"idmatforn"}, "idusuario=? and idempresa=? and idmaterial=?", new String[]{String.valueOf(userId), String.valueOf(companyId), String.valueOf(materialId)}, null, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                long idMatForn = c.getLong(0);
                // The second lookup uses the id of the first matching row only.
                Cursor detail = getReadableDatabase().query("produtos_forn", new String[]{"idmatforn", "idusuario", "idempresa", "idmaterial", "codigo_forn", "qtde_unit_entrada", "preco_unit_compra"}, "idmatforn=?", new String[]{String.valueOf(idMatForn)}, null, null, null, null);
                if (detail != null) {
                    if (detail.moveToFirst()) {
                        String str;
                        pf = new Adjustment();
                        detail.getLong(detail.getColumnIndex("idmatforn"));
                        detail.getLong(detail.getColumnIndex("idusuario"));
                        detail.getLong(detail.getColumnIndex("idempresa"));
                        detail.getLong(detail.getColumnIndex("idmaterial"));
                        str = detail.getString(detail.getColumnIndex("codigo_forn"));
                        if (str == null) {
                            str = "";
                        }
                        pf.note = str;
                        detail.getDouble(detail.getColumnIndex("preco_unit_compra"));
                        pf.discount = detail.getDouble(detail.getColumnIndex("qtde_unit_entrada"));
                    }
                    detail.close();
                }
            }
            c.close();
        }
        return pf == null ? new Adjustment() : pf;
    }

    /**
     * An id of 0 means a new wallet: it gets the next "carteiras" number and is inserted. Any
     * other id updates the existing row.
     */
    public final void saveWallet(Wallet c) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ds_carteira", c.walletName);
        values.put("referencia", c.reference);
        values.put("ativo", c.active);
        SqlBuilder.putOwner(this, c.serverId, values, "idusuario");
        values.put("ordem", Integer.valueOf(c.pendingSync));
        values.put("idcarteira_web", Integer.valueOf(c.webId));
        values.put("_rev_web", c.rawRef);
        values.put("cod_sinc", c.syncCode);
        values.put("transmitido_web", c.syncRef);
        values.put("flag_sinc", c.extraRef);
        long j = c.id;
        if (j == 0) {
            j = nextSequence("carteiras", true);
            values.put("idcarteira", Long.valueOf(j));
            // An empty reference defaults to the new id as text, e.g. id 42 gives "42".
            if (c.reference.length() == 0) {
                c.reference = String.valueOf(j);
                values.put("referencia", c.reference);
            }
            // The new id is copied back to the object only when the insert succeeds, since insert
            // returns -1 on failure.
            if (db.insert("carteiras", null, values) != -1) {
                c.id = j;
            }
        } else {
            db.update("carteiras", values, "idcarteira=?", new String[]{String.valueOf(j)});
        }
    }

    /**
     * A stored owner of 0 is read as the current userId.
     */
    public final long resolveUserId(long value) {
        return value == 0 ? userId : value;
    }

    public final PaymentMethod loadPaymentMethodByField(CompanyProfile p, String field, String value) {
        PaymentMethod cobranca = null;
        // The column name is concatenated into the WHERE text, and only the value is bound. The
        // owner comes from the profile argument, not the userId field.
        Cursor c = getReadableDatabase().query("formas_cobrancas", new String[]{"idcobranca"}, SqlBuilder.buildWhere("idusuario=? and ", field, "=?"), new String[]{String.valueOf(p.userId), value}, null, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                cobranca = loadPaymentMethod(c.getInt(c.getColumnIndex("idcobranca")));
            }
            c.close();
        }
        return cobranca;
    }

    /**
     * Returns the stored prox_num plus one. A name seen for the first time gets a row with 0, so
     * its first number is 1.
     */
    public final int nextSequence(String seq, boolean flag) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.rawQuery("SELECT count(nome_seq) FROM sequencias where nome_seq = ?", new String[]{seq});
        c.moveToFirst();
        // Creates the counter row on first use, so the read below always finds it.
        if (c.getInt(0) == 0) {
            db = getWritableDatabase();
            ContentValues vals = OrderUtils.makeContentValues("nome_seq", seq);
            vals.put("prox_num", Integer.valueOf(0));
            db.insert("sequencias", null, vals);
        }
        c.close();
        c = db.rawQuery("SELECT prox_num FROM sequencias where nome_seq = ?", new String[]{seq});
        c.moveToFirst();
        int count = c.getInt(0) + 1;
        // Only consumes the number when asked to; otherwise it is just a peek.
        if (flag) {
            ContentValues values = new ContentValues();
            values.put("prox_num", Integer.valueOf(count));
            db.update("sequencias", values, "nome_seq=?", new String[]{seq});
        }
        c.close();
        return count;
    }

    /**
     * Accepts only a sign of +1 or -1 in unitType. stockQuantity holds the material id and
     * costValue the non-negative quantity. Every failed rule throws AssertionError and writes
     * nothing.
     */
    public final void insertStockMovement(Product2 p0) {
        // Set before validation, so the object carries "P" even when a check throws. It is stored
        // as status_sinc.
        p0.image = "P";
        if (p0.unitType == 1 || p0.unitType == -1) {
            if (p0.name.equals("")) {
                throw new AssertionError("Movimento de estoque sem operacao.");
            } else if (p0.barcode.isEmpty()) {
                throw new AssertionError("Obs do movimento nao pode ser vazia.");
            } else if (p0.costValue < 0.0d) {
                throw new AssertionError("Qtde nao pode ser negativo.");
            } else if (p0.stockQuantity <= 0) {
                throw new AssertionError("O material deve ser informado.");
            } else {
                SQLiteDatabase db = getWritableDatabase();
                // The movement number is consumed here, before the stock check, so a failed check
                // still uses up a number.
                p0.productId = nextSequence("movestoque", true);
                // New stock = quantity × sign + previous stock, computed in BigDecimal so the
                // decimal sum is exact. E.g. 0.1 + 0.2 gives 0.3 here instead of
                // 0.30000000000000004. Example: 3 out of 10 gives 3 × -1 + 10 = 7.
                double middle = BigDecimal.valueOf(p0.costValue).multiply(BigDecimal.valueOf((double) p0.unitType)).add(BigDecimal.valueOf(p0.priceItem)).doubleValue();
                // A material with no product row reads as 0, so priceItem must then be 0 to pass.
                double currentStock = getStockQuantity(p0.stockQuantity);
                // The movement's previous stock must match the stock stored for the material.
                if (middle == BigDecimal.valueOf(p0.costValue).multiply(BigDecimal.valueOf((double) p0.unitType)).add(BigDecimal.valueOf(currentStock)).doubleValue()) {
                    ContentValues values = new ContentValues();
                    values.put("idmovest", Long.valueOf(p0.productId));
                    values.put("sinal", Integer.valueOf(p0.unitType));
                    values.put("operacao", p0.name);
                    values.put("idmaterial", Long.valueOf(p0.stockQuantity));
                    SqlBuilder.putOwner(this, p0.minimumStock, values, "idusuario");
                    values.put("idpedido", Long.valueOf(p0.maximumStock));
                    values.put("idempresa", Long.valueOf(p0.lastUpdate));
                    values.put("qtde", Double.valueOf(p0.costValue));
                    values.put("estoque", Double.valueOf(middle));
                    values.put("dt_mov", p0.prices.formatPattern("yyyy-MM-dd'T'kk:mm:ssz"));
                    values.put("obs", p0.barcode);
                    values.put("sidag", p0.category);
                    values.put("sidat", p0.brand);
                    values.put("uid", p0.sku);
                    values.put("sidmaterial", p0.unit);
                    values.put("nome_vendedor", p0.description);
                    values.put("sdh_cadastro", Long.valueOf(p0.groupId));
                    values.put("status_sinc", p0.image);
                    db.insert("movestoque", null, values);
                    values = new ContentValues();
                    values.put("estoque_real", Double.valueOf(middle));
                    // Keeps estoque_real equal to the new level, so the next movement's check
                    // compares against it.
                    db.update("produtos", values, "idmaterial=?", new String[]{String.valueOf(p0.stockQuantity)});
                    return;
                }
                throw new AssertionError("Controle de movimento de estoque. Entre em contato com o suporte");
            }
        } else {
            throw new AssertionError("Movimento de estoque com sinal incorreto.");
        }
    }

    /**
     * With no profile set, the first listed profile is used and cached. If none exists the entry
     * is silently not written.
     */
    public final void insertLog(String status, String msg) {
        long sev = 0;
        if (profileId == sev) {
            ArrayList<Company2> list = listPerfis();
            if (list.size() == sev) {
                return;
            }
            sev = ((Company2) list.get(0)).id;
            profileId = sev;
        }
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        Date rightNow = new Date();
        String logDate = "";
        // If formatting fails, the entry is still written, with an empty date.
        if (rightNow.getTime() != 0) {
            try {
                logDate = DateFormat.format("yyyy-MM-dd'T'kk:mm:ssz", rightNow).toString();
            } catch (Exception e) {
                // the log entry is written with an empty date
            }
        }
        values.put("dt_log", logDate);
        values.put("status", status);
        values.put("obs", msg);
        db.insert("log_backup", null, values);
    }

    /**
     * Requires a profile, but the lookup itself matches on idcobranca_web alone.
     */
    public final PaymentMethod loadPaymentMethodByWebId(int id) {
        if (profileId <= 0) {
            throw new AssertionError("Nenhum perfil definido para acesso.");
        }
        PaymentMethod cobranca = null;
        Cursor c = getReadableDatabase().query("formas_cobrancas", new String[]{"idcobranca"}, "idcobranca_web=?", new String[]{String.valueOf(id)}, null, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                cobranca = loadPaymentMethod(c.getInt(c.getColumnIndex("idcobranca")));
            }
            c.close();
        }
        return cobranca;
    }

    public final int countPaymentsByOrder(long orderId) {
        // The idpedido > 0 condition makes an order id of 0 or less always count 0.
        Cursor c = getReadableDatabase().rawQuery("SELECT  count(idbaixa) FROM titulos_baixas where idpedido > 0 and idpedido = " + String.valueOf(orderId), null);
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();
        return count;
    }

    public final void clearUserSignature(long idUsuario) {
        getWritableDatabase().update("usuarios", OrderUtils.makeContentValues("assinatura", ""), "idusuario=?", new String[]{String.valueOf(idUsuario)});
    }

    /**
     * Stored as "S" or "N"; the same encoding is used by loadPaymentMethod, which defaults a null
     * value to "S".
     */
    public final void setProductActive(long idMaterial, boolean active) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ativo", active ? "S" : "N");
        db.update("produtos", values, "idmaterial=?", new String[]{String.valueOf(idMaterial)});
    }

    /**
     * Matches referencia ignoring case and returns the first idcobranca, or 0 when none matches.
     */
    public final long findPaymentMethodId(long idusuario, String name) {
        long j = 0;
        Cursor c = getReadableDatabase().rawQuery("SELECT  idcobranca FROM formas_cobrancas where referencia = ? COLLATE NOCASE and idusuario = " + String.valueOf(idusuario), new String[]{String.valueOf(name)});
        if (c != null) {
            if (c.moveToFirst()) {
                j = c.getLong(0);
            }
            c.close();
        }
        return j;
    }

    public final int countPaymentsByDocto(long iddocto) {
        // The iddocto > 0 condition makes an id of 0 or less always count 0.
        Cursor c = getReadableDatabase().rawQuery("SELECT  count(idbaixa) FROM titulos_baixas where iddocto > 0 and iddocto = " + String.valueOf(iddocto), null);
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();
        return count;
    }

    /**
     * Updates every product owned by the given user in one statement.
     */
    public final void setProductsActiveByUser(long userId, boolean active) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ativo", active ? "S" : "N");
        db.update("produtos", values, "idusuario=?", new String[]{String.valueOf(userId)});
    }

    /**
     * Requires a profile, but the lookup itself matches on idacesso_web alone. The cursor is
     * closed even if loadAcesso throws.
     */
    public final SiteAccess loadAccessByWebId(int webId) {
        if (profileId <= 0) {
            throw new AssertionError("Nenhum perfil definido para acesso.");
        }
        Cursor query = getReadableDatabase().query("acessos_site", new String[]{"idacesso"}, "idacesso_web=?", new String[]{String.valueOf(webId)}, null, null, null, null);
        SiteAccess siteAccess = null;
        if (query != null) {
            try {
                if (query.moveToFirst()) {
                    siteAccess = loadAcesso(query.getInt(query.getColumnIndex("idacesso")));
                }
            } finally {
                query.close();
            }
        }
        return siteAccess;
    }

    /**
     * Returns null when no row has this id.
     */
    public final PaymentMethod loadPaymentMethod(long paymentId) {
        String str;
        String encrypt;
        String str2;
        Cursor c = getReadableDatabase().query("formas_cobrancas", new String[]{"idcobranca", "ds_cob", "idusuario", "referencia", "ativo", "sidag", "sidat", "sidcobranca", "_rev", "idcobranca_web", "_rev_web", "tipo", "bol_token", "bol_pagseguro_email", "bol_pagseguro_token", "ordem", "cod_sinc", "progresso", "flag_sinc", "msg_transmitido_web", "baixa_parcela"}, "idcobranca=?", new String[]{String.valueOf(paymentId)}, null, null, null, null);
        if (c != null) {
            c.moveToFirst();
        }
        PaymentMethod paymentMethod = null;
        if (c != null) {
            if (c.moveToFirst()) {
                long id = c.getLong(c.getColumnIndex("idcobranca"));
                String str3 = c.getString(c.getColumnIndex("ds_cob"));
                if (str3 == null) {
                    str3 = "";
                }
                // A stored owner of 0 becomes the current userId.
                long userId = resolveUserId(c.getLong(c.getColumnIndex("idusuario")));
                String str4 = c.getString(c.getColumnIndex("referencia"));
                if (str4 == null) {
                    str4 = "";
                }
                str = c.getString(c.getColumnIndex("ativo"));
                if (str == null) {
                    // A missing active flag is treated as active.
                    str = "S";
                }
                String str5 = c.getString(c.getColumnIndex("sidag"));
                if (str5 == null) {
                    str5 = "";
                }
                encrypt = c.getString(c.getColumnIndex("sidat"));
                if (encrypt == null) {
                    encrypt = "";
                }
                String str6 = c.getString(c.getColumnIndex("sidcobranca"));
                if (str6 == null) {
                    str6 = "";
                }
                str2 = c.getString(c.getColumnIndex("_rev"));
                if (str2 == null) {
                    str2 = "";
                }
                String tipo = c.getString(c.getColumnIndex("tipo"));
                if (tipo == null) {
                    tipo = "";
                }
                String str7 = c.getString(c.getColumnIndex("bol_token"));
                if (str7 == null) {
                    str7 = "";
                }
                String str8 = c.getString(c.getColumnIndex("bol_pagseguro_email"));
                if (str8 == null) {
                    str8 = "";
                }
                String str9 = c.getString(c.getColumnIndex("bol_pagseguro_token"));
                if (str9 == null) {
                    str9 = "";
                }
                paymentMethod = new PaymentMethod(id, str3, userId, str4, str, str5, encrypt, str6, str2, tipo, str7, str8, str9);
                paymentMethod.parcelCount = c.getInt(c.getColumnIndex("ordem"));
                paymentMethod.installments = c.getInt(c.getColumnIndex("idcobranca_web"));
                str = c.getString(c.getColumnIndex("_rev_web"));
                if (str == null) {
                    str = "";
                }
                paymentMethod.version = str;
                encrypt = c.getString(c.getColumnIndex("cod_sinc"));
                if (encrypt == null) {
                    encrypt = "";
                }
                paymentMethod.syncCode = encrypt;
                encrypt = c.getString(c.getColumnIndex("flag_sinc"));
                if (encrypt == null) {
                    encrypt = "";
                }
                paymentMethod.extraRemark = encrypt;
                paymentMethod.order = c.getInt(c.getColumnIndex("progresso"));
                encrypt = c.getString(c.getColumnIndex("msg_transmitido_web"));
                if (encrypt == null) {
                    encrypt = "";
                }
                paymentMethod.remark = encrypt;
                encrypt = c.getString(c.getColumnIndex("baixa_parcela"));
                if (encrypt == null) {
                    encrypt = "";
                }
                paymentMethod.payoutMode = encrypt;
            }
            c.close();
        }
        return paymentMethod;
    }

    /**
     * Returns 0 both when the material has no row and when its stock is 0.
     */
    public final double getStockQuantity(long id) {
        Cursor c = getReadableDatabase().rawQuery("SELECT  estoque_real FROM produtos where idmaterial = " + String.valueOf(id), null);
        double value = 0.0d;
        if (c != null) {
            if (c.moveToFirst()) {
                value = c.getDouble(0);
            }
            c.close();
        }
        return value;
    }

    /**
     * True only when the order row exists and its idcargaitem is positive; a null column reads as
     * 0.
     */
    public final boolean hasCargaItem(long orderId) {
        boolean moveToFirst = false;
        Cursor c = getReadableDatabase().rawQuery("SELECT idcargaitem FROM pedidos where idpedido = " + orderId, null);
        if (c != null) {
            int cargaId = c.moveToFirst() ? c.getInt(0) : 0;
            c.close();
            moveToFirst = cargaId > 0;
        }
        return moveToFirst;
    }
}
