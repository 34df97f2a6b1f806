package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import app.ui2.DateValue;
import util.NumFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Queries here are scoped by userId and profileId. profileId can be filled in lazily by
 * getUnreadNotificationIds and saveRegistry.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    public long userId = 0L;
    public long profileId = 0L;

    /**
     * Upsert on nome_seq: one row per sequence name, holding the next number in prox_num.
     */
    public final void setSequence(int number, String name) {
        SQLiteDatabase db = getWritableDatabase();
        boolean exist = false;
        Cursor cursor = db.rawQuery(
                "SELECT count(nome_seq) FROM sequencias where nome_seq = ?",
                new String[]{name});
        // count() always returns exactly one row, so moveToFirst cannot come back empty here.
        cursor.moveToFirst();
        if (cursor.getInt(0) > 0) {
            exist = true;
        }
        cursor.close();

        if (exist) {
            ContentValues values = new ContentValues();
            values.put("prox_num", number);
            db.update("sequencias", values,
                    "nome_seq=?",
                    new String[]{name});
        } else {
            ContentValues values = NumFormat.makeContentValues(
                    "nome_seq", name);
            values.put("prox_num", number);
            db.insert("sequencias", null, values);
        }
    }

    public final void saveOperation(SeriesType op) {
        ContentValues values;
        SQLiteDatabase db = getWritableDatabase();
        values = new ContentValues();
        values.put("ds_operacao", op.description);
        values.put("tipo", op.type);
        values.put("finan", op.financial);
        values.put("estoque", op.stock);
        // operationId 0 marks a new record. Its id is drawn from the sequence named
        // "classificacoes" and written back into op. Updates leave idoperacao unchanged.
        if (op.operationId == 0) {
            op.operationId = nextSequence("classificacoes", true);
            values.put("idoperacao", op.operationId);
            db.insert("operacoes", null, values);
        } else {
            db.update("operacoes", values,
                    "idoperacao=?", new String[]{String.valueOf(op.operationId)});
        }
    }

    /**
     * Lists only the current userId's classifications, each loaded by id with its own query. With
     * comNenhum, a placeholder with id 0 and the "nenhum" label sits at index 0, so the list is
     * never empty then.
     */
    public final ArrayList loadClassifications(boolean comNenhum) {
        ArrayList<Object> result = new ArrayList<Object>();

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("classificacoes",
                new String[]{"idclassif"}, "idusuario=?", new String[]{String.valueOf(
                        userId

                )}, null, // group by
                null, // having
                null, // order by
                null);
        if (comNenhum) {
            result.add(new Classification(0L, "", VMApp.currentApp.getString(R.string.nenhum), 0L));
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    result.add(loadClassification(cursor.getInt(cursor.getColumnIndex("idclassif"))));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return result;
    }

    public final ArrayList getUnreadNotificationIds() {
        ArrayList<Object> list = new ArrayList<Object>();
        Cursor cursor;

        // With no profile chosen, the first listed profile is adopted and kept in profileId, so
        // later calls on this helper use it too. No profiles at all gives an empty list.
        if (profileId == 0) {
            ArrayList perfis = listPerfis();
            if (perfis.size() == 0)
                return list;
            else
                profileId = ((Company2) perfis.get(0)).id;
        }

        SQLiteDatabase db = getReadableDatabase();
        cursor = db.query("notif",
                new String[]{"sidnotif"}, "idperfil=?" + " and lido = 'N'", new String[]{
                        String.valueOf(profileId

                        )},
                null, // group by
                null, // having
                " strftime('%s', substr(dh_cadastro,0,20)) desc ", // order by
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    NotificationCenter n;
                    n = loadNotification(cursor.getString(
                            cursor.getColumnIndex("sidnotif")));
                    // Entries are the loaded notification objects, not bare ids.
                    list.add(n);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Returns null when no row matches. If several rows matched, the last one read would win.
     */
    public final PriceTableRecord findSellerPriceTable(long i) {
        PriceTableRecord tabprecovend = null;

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("tabprecos_vend",
                new String[]{"idtabprecovend", "idusuario",
                        "idtabpreco", "idvendedor", "idtabprecovend_web", "idtabpreco_web",
                        "idvendedor_web", "_rev_web", "cod_sinc", "transmitido_web",
                        "msg_transmitido_web", "chequed", "progresso", "flag_sinc"
                }, "idtabprecovend=?",
                new String[]{String.valueOf(i)}, null, // group by
                null, // having
                null, // order by
                null);
        if (cursor.moveToFirst()) {
            do {
                tabprecovend = new PriceTableRecord();
                tabprecovend.localId = cursor.getLong(cursor.getColumnIndex("idtabprecovend"));
                tabprecovend.priceTableId = cursor.getLong(cursor.getColumnIndex("idtabpreco"));
                tabprecovend.userLocalId = cursor.getLong(cursor.getColumnIndex("idusuario"));
                tabprecovend.sellerId = cursor.getLong(cursor.getColumnIndex("idvendedor"));
                tabprecovend.webId = cursor.getInt(cursor.getColumnIndex("idtabprecovend_web"));
                tabprecovend.priceTableWebId = cursor.getInt(cursor.getColumnIndex("idtabpreco_web"));
                tabprecovend.sellerWebId = cursor.getInt(cursor.getColumnIndex("idvendedor_web"));
                tabprecovend.revision = cursor.getString(cursor.getColumnIndex("_rev_web"));
                if (tabprecovend.revision == null)
                    tabprecovend.revision = "";
                tabprecovend.syncCode = cursor.getString(cursor.getColumnIndex("cod_sinc"));
                if (tabprecovend.syncCode == null)
                    tabprecovend.syncCode = "";
                tabprecovend.transmitted = cursor.getString(cursor.getColumnIndex("transmitido_web"));
                if (tabprecovend.transmitted == null)
                    tabprecovend.transmitted = "";
                tabprecovend.transmitMessage = cursor.getString(cursor.getColumnIndex("msg_transmitido_web"));
                if (tabprecovend.transmitMessage == null)
                    tabprecovend.transmitMessage = "";
                // chequed is read but not stored on the record.
                cursor.getLong(cursor.getColumnIndex("chequed"));
                tabprecovend.progress = cursor.getInt(cursor.getColumnIndex("progresso"));
                tabprecovend.syncLabel = cursor.getString(cursor.getColumnIndex("flag_sinc"));
                if (tabprecovend.syncLabel == null)
                    tabprecovend.syncLabel = "";
            } while (cursor.moveToNext());
        }
        cursor.close();

        return tabprecovend;
    }

    public final void saveRegistry(String name, String value) {
        SQLiteDatabase db;

        // First try the default profile, then assign one. AssertionError is an Error, so callers
        // catching only Exception will not stop it.
        if (profileId <= 0) {
            selectDefaultProfile();
            if (profileId <= 0)
                assignDefaultProfile();
        }
        if (profileId <= 0) {
            throw new AssertionError("Nenhum perfil definido nos registros.");
        }

        long id = 0;
        db = getWritableDatabase();
        Cursor cursor = db.rawQuery(
                "SELECT idregistro FROM registros where nome = ? and idperfil = ?",
                new String[]{name, String.valueOf(profileId)});

        if (cursor.moveToFirst())
            id = cursor.getLong(0);

        // id 0 means no row was found, so idregistro values of 0 would be taken as missing.
        if (id == 0) {
            SQLiteDatabase insertDb = getWritableDatabase();
            ContentValues values = new ContentValues();
            HashMap map = SettingsCache.cache;
            values.put("nome", name);

            values.put("idperfil", profileId);
            values.put("valor", value);
            insertDb.insert("registros", null, values);
        } else {
            ContentValues values = new ContentValues();
            HashMap hashmap2 = SettingsCache.cache;
            values.put("valor", value);
            db.update("registros", values,
                    "idregistro=?", new String[]{String.valueOf(id)});
        }
        cursor.close();
    }

    public final void saveSiteParam(Param2 param) {
        // A record without a profile is refused before anything is written.
        if (param.empresaId == 0) {
            throw new AssertionError("Nenhum idperfil definido para o acesso.");
        }

        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        HashMap cache = Param2.cache;
        // Field to column pairing: flags to idpar_web, description to _rev_web and group to
        // cod_sinc.
        values.put("idpar_web", param.flags);
        values.put("_rev_web", param.description);
        values.put("cod_sinc", param.group);
        values.put("nome", param.name);
        values.put("valor", param.value);
        values.put("idperfil", param.empresaId);
        if (param.id == 0) {
            // The rowid from insert is written back, so a second save of the same object updates
            // instead of inserting again.
            param.id = db.insert("params_site", null, values);
        } else {
            // The update is matched on idpar_web, which holds param.flags, not on param.id, so an
            // edit keeps hitting the same web-keyed row after param.id is set.
            db.update("params_site", values,
                    "idpar_web=?",
                    new String[]{String.valueOf(param.flags)});
        }
    }

    /**
     * Requires a cursor that carries every column named below; a missing column gives index -1 and
     * the getter throws. Nullable text columns become "" unless a default is shown (tipo_calc "P",
     * ativo "S", calc_estoque "S").
     */
    public final Product cursorToMaterial(Cursor cursor) {
        Date date = new Date();
        String str2 = cursor.getString(cursor.getColumnIndex("dh_cadastro"));
        if (str2 == null)
            str2 = "";

        SimpleDateFormat format;
        try {
            if (str2.length() == 10)
                format = new SimpleDateFormat("yyyy-MM-dd");
            else
                format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz");
            // An empty or unparseable dh_cadastro leaves date at the current time instead of
            // failing the row. A 10-character value such as 2020-01-31 is read as a bare date at
            // local midnight.
            date = format.parse(str2);
        } catch (Exception e) {
        }

        long j = cursor.getLong(cursor.getColumnIndex("idmaterial"));
        int k = cursor.getInt(cursor.getColumnIndex("idmaterialfilial"));
        String ds = cursor.getString(cursor.getColumnIndex("ds_mat"));
        if (ds == null)
            ds = "";
        String ref = cursor.getString(cursor.getColumnIndex("referencia"));
        if (ref == null)
            ref = "";
        String refForn = cursor.getString(cursor.getColumnIndex("referencia_forn"));
        if (refForn == null)
            refForn = "";
        int l = cursor.getInt(cursor.getColumnIndex("codigo"));
        double precoVenda = cursor.getDouble(cursor.getColumnIndex("preco_venda"));
        String marca = cursor.getString(cursor.getColumnIndex("ds_marca"));
        if (marca == null)
            marca = "";

        String dadosTec = cursor.getString(cursor.getColumnIndex("dados_tec"));
        if (dadosTec == null)
            dadosTec = "";

        String idum = cursor.getString(cursor.getColumnIndex("idum"));
        if (idum == null)
            idum = "";

        double d1 = cursor.getDouble(cursor.getColumnIndex("estoque_real"));
        double d2 = cursor.getDouble(cursor.getColumnIndex("vlr_custo"));
        double d3 = cursor.getDouble(cursor.getColumnIndex("perc_lucro"));

        String tipoCalc = cursor.getString(cursor.getColumnIndex("tipo_calc"));
        if (tipoCalc == null)
            tipoCalc = "P";

        double d16 = cursor.getDouble(cursor.getColumnIndex("dt_atualizacao"));
        long idImg = cursor.getLong(cursor.getColumnIndex("idimg_padrao"));
        long l1 = cursor.getLong(cursor.getColumnIndex("idusuario"));
        // The raw idusuario goes through resolveUserId before it is stored as localId.
        long idUser = resolveUserId(l1);

        String cod = cursor.getString(cursor.getColumnIndex("cod_barras"));
        if (cod == null)
            cod = "";

        String codSim1 = cursor.getString(cursor.getColumnIndex("cod_sim1"));
        if (codSim1 == null)
            codSim1 = "";
        String codSim2 = cursor.getString(cursor.getColumnIndex("cod_sim2"));
        if (codSim2 == null)
            codSim2 = "";
        String codSim3 = cursor.getString(cursor.getColumnIndex("cod_sim3"));
        if (codSim3 == null)
            codSim3 = "";
        String codSim4 = cursor.getString(cursor.getColumnIndex("cod_sim4"));
        if (codSim4 == null)
            codSim4 = "";
        String codSim5 = cursor.getString(cursor.getColumnIndex("cod_sim5"));
        if (codSim5 == null)
            codSim5 = "";

        double d4 = cursor.getDouble(cursor.getColumnIndex("perc_comissao"));
        String ativo = cursor.getString(cursor.getColumnIndex("ativo"));
        if (ativo == null)
            ativo = "S";

        long l2 = cursor.getLong(cursor.getColumnIndex("idcategoria"));
        String tipo = cursor.getString(cursor.getColumnIndex("tipo"));
        if (tipo == null)
            tipo = "";

        String grade = cursor.getString(cursor.getColumnIndex("grade"));
        if (grade == null)
            grade = "";
        String tamanho = cursor.getString(cursor.getColumnIndex("tamanho"));
        if (tamanho == null)
            tamanho = "";
        String cor = cursor.getString(cursor.getColumnIndex("cor"));
        if (cor == null)
            cor = "";

        String estoqueCalc = cursor.getString(cursor.getColumnIndex("calc_estoque"));
        if (estoqueCalc == null)
            estoqueCalc = "S";

        // These columns are read and dropped, but each must still exist in the cursor.
        cursor.getString(cursor.getColumnIndex("pid"));
        cursor.getString(cursor.getColumnIndex("vid"));
        cursor.getString(cursor.getColumnIndex("sidag"));
        cursor.getString(cursor.getColumnIndex("sidat"));
        String sidMat = cursor.getString(cursor.getColumnIndex("sidmaterial"));
        if (sidMat == null)
            sidMat = "";
        cursor.getString(cursor.getColumnIndex("_rev"));
        cursor.getString(cursor.getColumnIndex("_revest"));

        String integraest = cursor.getString(cursor.getColumnIndex("integra_estoque"));
        if (integraest == null)
            integraest = "";

        cursor.getString(cursor.getColumnIndex("integra_id"));
        String revprod = cursor.getString(cursor.getColumnIndex("_revprod"));
        if (revprod == null)
            revprod = "";
        String sidcatalogo = cursor.getString(cursor.getColumnIndex("sidcatalogo"));
        if (sidcatalogo == null)
            sidcatalogo = "";
        long l3 = cursor.getLong(cursor.getColumnIndex("idmarca"));
        double d5 = cursor.getDouble(cursor.getColumnIndex("estoque_min"));
        double d6 = cursor.getDouble(cursor.getColumnIndex("estoque_max"));
        String gradeconf = cursor.getString(cursor.getColumnIndex("grade_config"));
        if (gradeconf == null)
            gradeconf = "";
        String comgrade = cursor.getString(cursor.getColumnIndex("com_grade"));
        if (comgrade == null)
            comgrade = "";
        double d7 = cursor.getDouble(cursor.getColumnIndex("qtde_unid"));
        double d8 = cursor.getDouble(cursor.getColumnIndex("preco_unid"));
        double d9 = cursor.getDouble(cursor.getColumnIndex("peso_bruto"));
        double d10 = cursor.getDouble(cursor.getColumnIndex("peso_liq"));
        double d11 = cursor.getDouble(cursor.getColumnIndex("promo_preco_venda"));
        double d12 = cursor.getDouble(cursor.getColumnIndex("promo_qtde"));

        // Every field is given a default first and most are then overwritten below. Only revision,
        // syncCode, extraInfo and label keep their "" default, and only when their column is NULL.
        Product mat = new Product(0);
        mat.localId = 0;
        mat.description = "";
        mat.reference = "";
        mat.supplierReference = "";
        mat.salePrice = 0;
        mat.fiscalCode = "";
        mat.unitId = "";
        mat.directions = "";
        mat.realStock = 0;
        mat.saleType = "P";
        mat.costPrice = 0;
        mat.profitPercent = 0;
        mat.discount = 0;
        mat.updatedAt = 0;

        mat.barcode = "";
        mat.simCode1 = "";
        mat.simCode2 = "";
        mat.simCode3 = "";
        mat.simCode4 = "";
        mat.simCode5 = "";
        mat.commissionPercent = 0;
        mat.active = "S";
        mat.categoryId = 0;
        mat.productType = "";
        mat.grade = "";
        mat.size = "";
        mat.color = "";

        mat.stockCalc = "S";
        mat.stockIntegration = "N";
        mat.webKey = "";
        mat.revision = "";
        mat.syncCode = "";
        mat.extraInfo = "";
        mat.label = "";
        mat.productRevision = "";
        mat.reserved = "";
        mat.formatter = new DateValue(2);
        mat.brandId = 0;
        mat.minStock = 0;
        mat.maxStock = 0;
        mat.ean = "";
        mat.status = "";
        mat.note = "";
        mat.quantity = 0;
        mat.unitPrice = 0;
        mat.netWeight = 0;
        mat.grossWeight = 0;
        mat.volume = 0;
        mat.width = 0;
        mat.productId = j;
        mat.kind = k;
        mat.description = ds;
        mat.reference = ref;
        mat.supplierReference = refForn;
        mat.order = l;
        mat.salePrice = precoVenda;
        // Columns and fields pair up by these assignments, not by name: ds_marca goes to
        // fiscalCode, dt_atualizacao to discount, idimg_padrao to updatedAt, the resolved user to
        // localId, grade_config to ean, com_grade to status, promo_preco_venda to volume and
        // promo_qtde to width.
        mat.fiscalCode = marca;
        mat.directions = dadosTec;
        mat.unitId = idum;
        mat.realStock = d1;

        mat.costPrice = d2;
        mat.profitPercent = d3;
        mat.saleType = tipoCalc;
        mat.discount = d16;
        mat.updatedAt = idImg;
        mat.localId = idUser;

        mat.barcode = cod;
        mat.simCode1 = codSim1;
        mat.simCode2 = codSim2;
        mat.simCode3 = codSim3;
        mat.simCode4 = codSim4;
        mat.simCode5 = codSim5;
        mat.commissionPercent = d4;
        mat.active = ativo;
        mat.categoryId = l2;
        mat.productType = tipo;
        mat.grade = grade;
        mat.size = tamanho;
        mat.color = cor;
        mat.stockCalc = estoqueCalc;
        // A NULL integra_estoque becomes "", not the "N" default set above.
        mat.stockIntegration = integraest;
        mat.webKey = sidMat;
        mat.productRevision = revprod;
        mat.reserved = sidcatalogo;
        // The parsed registration time, or the fallback current time, goes into the formatter in
        // milliseconds.
        mat.formatter.setMillis(date.getTime());
        mat.brandId = l3;
        mat.minStock = d5;
        mat.maxStock = d6;
        mat.ean = gradeconf;
        mat.status = comgrade;
        mat.quantity = d7;
        mat.unitPrice = d8;
        mat.grossWeight = d9;
        mat.netWeight = d10;
        mat.volume = d11;
        mat.width = d12;

        mat.webId = cursor.getInt(cursor.getColumnIndex("idmaterial_web"));

        String s = cursor.getString(cursor.getColumnIndex("_rev_web"));
        if (s != null)
            mat.revision = s;
        s = cursor.getString(cursor.getColumnIndex("cod_sinc"));
        if (s != null)
            mat.syncCode = s;
        cursor.getString(cursor.getColumnIndex("transmitido_web"));
        s = cursor.getString(cursor.getColumnIndex("msg_transmitido_web"));
        if (s != null)
            mat.extraInfo = s;
        cursor.getInt(cursor.getColumnIndex("chequed"));
        mat.flags = cursor.getInt(cursor.getColumnIndex("progresso"));
        s = cursor.getString(cursor.getColumnIndex("flag_sinc"));
        if (s != null)
            mat.label = s;
        return mat;
    }

    /**
     * Returns another product (id other than i) of the current user with the same barcode, or
     * null. An empty barcode never matches. With several matches, only the first row is used.
     */
    public final Product findMaterialByBarcode(long i, String barcode) {
        Product produto = null;
        Cursor cursor;

        SQLiteDatabase db = getReadableDatabase();
        cursor = db.query("produtos", new String[]{"idmaterial"}, "cod_barras<> '' and idmaterial<> ? and cod_barras=?" +
                        " and idusuario =? ", new String[]{String.valueOf(i), barcode, String.valueOf(userId)},
                null, // group by
                null, // having
                null, // order by
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                produto = loadProduto(cursor.getLong(
                        cursor.getColumnIndex("idmaterial")));
            }
            cursor.close();
        }
        return produto;
    }

    /**
     * Returns null when the id is unknown. The text fields may be null, since they are not
     * normalized.
     */
    public final SeriesType loadOperation(long idoperacao) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("operacoes",
                new String[]{"idoperacao", "ds_operacao", "tipo", "finan", "estoque"},
                "idoperacao = ? ", new String[]{String.valueOf(idoperacao)},
                null, // group by
                null, // having
                null, // order by
                null);
        SeriesType op = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                op = new SeriesType();
                op.operationId = cursor.getLong(cursor.getColumnIndex("idoperacao"));
                op.description = cursor.getString(cursor.getColumnIndex("ds_operacao"));
                op.type = cursor.getString(cursor.getColumnIndex("tipo"));
                op.financial = cursor.getString(cursor.getColumnIndex("finan"));
                op.stock = cursor.getString(cursor.getColumnIndex("estoque"));
            }
            cursor.close();
        }
        return op;
    }

    /**
     * Lists every price table with no user filter. Ids for which getPriceTable returns null are
     * skipped.
     */
    public final ArrayList loadPriceTables() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("tabprecos",
                new String[]{"idtabpreco"}, null, null, null, null, null, null);

        ArrayList<Object> listaTodasTabelas = new ArrayList<Object>();

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    PriceTable tabela = getPriceTable(cursor.getLong(
                            cursor.getColumnIndex("idtabpreco")

                    ));
                    if (tabela != null)
                        listaTodasTabelas.add(tabela);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return listaTodasTabelas;
    }

    public final void saveUserRegistry(long idUsuario, String nome, String valor, String categoria) {
        // Unlike saveRegistry, no default profile is picked here. The caller must have set
        // profileId already.
        if (profileId <= 0)
            throw new AssertionError("Nenhum perfil definido.");

        long id = 0;
        SQLiteDatabase db = getWritableDatabase();
        // A row is identified by name, user, profile and tag together, so the same name under
        // another tag is a separate entry.
        Cursor cursor = db.rawQuery("SELECT idregistro FROM registros where nome = ? and idusuario = ? and idperfil = ? and tag = ?",
                new String[]{nome, String.valueOf(idUsuario), String.valueOf(profileId), categoria});

        if (cursor.moveToFirst())
            id = cursor.getLong(0);

        if (id == 0) {
            SQLiteDatabase insertDb = getWritableDatabase();
            ContentValues values = new ContentValues();
            HashMap map = SettingsCache.cache;
            values.put("nome", nome);
            values.put("valor", valor);
            values.put("idperfil", profileId);
            values.put("idusuario", idUsuario);
            values.put("tag", categoria);
            // New rows get an empty descricao. Updates change only valor.
            values.put("descricao", "");
            insertDb.insert("registros", null, values);
        } else {
            ContentValues values = new ContentValues();
            HashMap map = SettingsCache.cache;
            values.put("valor", valor);
            db.update("registros", values,
                    "idregistro=?", new String[]{String.valueOf(id)});
        }
        cursor.close();
    }
}
