package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.sql.SqlBuilder;
import app.text.StringHelper;
import app.util.SqlUtils;
import com.lannotro.vendas.dao.Conta;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the shared instance together with the active profileId and userId. A value of 0 means none
 * is selected. loadRegistros and saveConta refuse to run until profileId is positive.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    public static DatabaseHelper instance;
    public long userId = 0;
    public long profileId = 0;

    /**
     * Picks the active profile. It prefers the profile of the user recorded as last seen in the
     * config. If that user is not found, it falls back to the first listed profile. Requires
     * instance to be set. With no config, or no profile found, profileId and userId keep their
     * current values.
     */
    public static void selectDefaultProfile() {
        Company2 company2 = null;
        License license = instance.loadConfig();
        if (license != null) {
            CompanyProfile lastProf = instance.getUsuario(license.lastSeen);
            if (lastProf == null) {
                ArrayList<Company2> perfis = instance.listPerfis();
                if (perfis.size() != 0)
                    company2 = perfis.get(0);
            } else {
                Company2 last = instance.loadPerfil(lastProf.profileId);
                if (last != null)
                    company2 = last;
            }
        }
        if (company2 != null) {
            // profileId is assigned before resolveUserId is called, and userId is taken from that
            // call.
            instance.profileId = company2.id;
            instance.userId = instance.resolveUserId();
        }
    }

    public static void migrateConfigColumns(SQLiteDatabase db) {
        // The copy runs only when my_config is not already present, so calling this again on a
        // migrated database does nothing.
        if (tableExists(db, "my_config")) return;
        final String TABLE_FROM = "perfis";
        final String TABLE_TO = "my_config";

        // get columns lists
        String[] colsFrom = getColumnNames(db, TABLE_FROM);
        String[] colsTo = getColumnNames(db, TABLE_TO);

        // find columns in common
        List<String> columnsFrom = Arrays.asList(colsFrom);
        List<String> columnsTo = Arrays.asList(colsTo);

        ArrayList<String> columnsCommon = new ArrayList<>();
        // Walks the target's columns and keeps those the source also has, in target order. The
        // same joined list is used on both sides of INSERT ... SELECT, so names and positions line
        // up. For example, target (a,b,c) and source (b,c,d) give "b,c".
        for (String str : columnsTo) {
            if (columnsFrom.contains(str))
                columnsCommon.add(str);
        }

        // run query
        String columns = TextUtils.join(",", columnsCommon.toArray());
        String query = SqlUtils.concat("INSERT INTO my_config(", columns, ") SELECT ", columns, " FROM perfis");
        db.execSQL(query);
    }

    public final void saveClassif(Classification value) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues valuesClassif = new ContentValues();
        valuesClassif.put("referencia", value.reference);
        valuesClassif.put("ds_classif", value.description);
        SqlBuilder.putId(this, value.userId, valuesClassif, "idusuario");
        valuesClassif.put("ativo", value.active);
        valuesClassif.put("ordem", value.order);

        // A classId of 0 means insert. The sequence value is stored on value before the insert, so
        // it stays set even when db.insert returns -1.
        if (value.classId == 0) {
            value.classId = nextSequence("classificacoes", true);
            valuesClassif.put("idclassif", value.classId);

            db.insert("classificacoes", null, valuesClassif);
        } else {
            db.update("classificacoes", valuesClassif, "idclassif=?", new String[]{String.valueOf(value.classId)});
        }
    }

    /**
     * Returns the item for the first row matching both idacesso and chave, or null when none
     * exists.
     */
    public final PendingRecord findSiteAccessItem(long idacesso, String chave) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("acessos_site_itens", new String[]{"_id"},
                "idacesso=? and chave=?", new String[]{String.valueOf(idacesso), chave},
                null, null, null, null);
        PendingRecord siteAccessItem = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                siteAccessItem = this.loadAcessoItem(cursor.getLong(cursor.getColumnIndex("_id")));
            }
            cursor.close();
        }
        return siteAccessItem;
    }

    // Load tabelas para Grades
    public final ArrayList<PriceGrade> loadGrades() {
        SQLiteDatabase db = this.getReadableDatabase();

        // Ids are read in ordem order and each grade is then loaded by id, so the result follows
        // ordem. Grades whose row is not found are skipped.
        Cursor cursorGrades = db.query("grades", new String[]{"idgrade"}, null, null, null, null, "ordem", null);
        ArrayList<PriceGrade> grades = new ArrayList<PriceGrade>();

        if (cursorGrades != null) {
            if (cursorGrades.moveToFirst()) {
                do {
                    long idgrade = cursorGrades.getLong(cursorGrades.getColumnIndex("idgrade"));

                    SQLiteDatabase dbGrade = this.getReadableDatabase();
                    Cursor cursor = dbGrade.query("grades", new String[]{"idgrade", "idperfil", "ds_grade", "obs", "info_itens", "ordem"},
                            "idgrade=?", new String[]{String.valueOf(idgrade)},
                            null, null, null, null);
                    PriceGrade grade = null;
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            // If more than one row shares this idgrade, only the last one read is
                            // kept.
                            do {
                                grade = new PriceGrade(0);
                                grade.id = cursor.getLong(cursor.getColumnIndex("idgrade"));
                                grade.profileId = cursor.getLong(cursor.getColumnIndex("idperfil"));
                                String ds_grade = cursor.getString(cursor.getColumnIndex("ds_grade"));
                                if (ds_grade == null) ds_grade = "";
                                grade.description = ds_grade;
                                String obs = cursor.getString(cursor.getColumnIndex("obs"));
                                if (obs == null) obs = "";
                                grade.notes = obs;
                                String info_itens = cursor.getString(cursor.getColumnIndex("info_itens"));
                                if (info_itens == null) info_itens = "";
                                grade.itemsInfo = info_itens;
                                grade.order = cursor.getInt(cursor.getColumnIndex("ordem"));
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    }
                    if (grade != null) grades.add(grade);
                } while (cursorGrades.moveToNext());
            }
            cursorGrades.close();
        }
        return grades;
    }

    /**
     * Returns name/value pairs for one tag and user within the current profile. The map is empty
     * when nothing matches.
     */
    public final HashMap<String, String> loadRegistros(long idusuario, String tag) {
        // Every registros lookup is scoped to the current profile. Calling this before a profile
        // is selected (profileId 0) throws an AssertionError instead of returning an empty map.
        if (this.profileId <= 0) throw new AssertionError("Nenhum perfil definido.");
        SQLiteDatabase db = this.getReadableDatabase();
        HashMap<String, String> itens = new HashMap<String, String>();
        String strSQL = "SELECT nome, valor FROM registros where tag = ? and idusuario = ? and idperfil = ?";
        Cursor cursor = db.rawQuery(strSQL, new String[]{tag, String.valueOf(idusuario), String.valueOf(this.profileId)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String key = cursor.getString(0);
                    String value = cursor.getString(1);
                    if (value == null) value = "";
                    // If several rows share a name, the last row read wins. A NULL valor is stored
                    // as an empty string, so map values are never null.
                    itens.put(key, value);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return itens;
    }

    /**
     * Returns true only when neither order items nor price-table items refer to idmaterial. A
     * material with any reference in either table counts as in use.
     */
    public final boolean isMaterialUnused(long idmaterial) {
        boolean result = false;
        SQLiteDatabase db = this.getReadableDatabase();

        String sql = "SELECT  count(idmaterial) FROM pedidos_itens where idmaterial = " + idmaterial;
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        int count1 = cursor.getInt(0);
        cursor.close();

        sql = "SELECT  count(idmaterial) FROM tabprecos_itens where idmaterial = " + idmaterial;
        Cursor cursor2 = db.rawQuery(sql, null);
        cursor2.moveToFirst();
        int count2 = cursor2.getInt(0);
        cursor2.close();

        if (count1 == 0 && count2 == 0)
            result = true;

        return result;
    }

    public final void saveCondPagto(PaymentTerms condPagto) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues valuesCondPagto = new ContentValues();
        valuesCondPagto.put("ds_cond", condPagto.name);
        valuesCondPagto.put("dias", condPagto.daysSpec);
        valuesCondPagto.put("referencia", condPagto.alias);
        valuesCondPagto.put("ativo", condPagto.active);
        valuesCondPagto.put("tipo", condPagto.kind);
        valuesCondPagto.put("perc_acresc", condPagto.minValue);
        valuesCondPagto.put("perc_desc", condPagto.maxValue);
        valuesCondPagto.put("ordem", condPagto.installments);
        SqlBuilder.putId(this, condPagto.created, valuesCondPagto, "idusuario");
        valuesCondPagto.put("sidag", condPagto.fixedDay);
        valuesCondPagto.put("sidat", condPagto.interval);
        valuesCondPagto.put("sidcondpagto", condPagto.unit);
        valuesCondPagto.put("_rev", condPagto.rate);
        valuesCondPagto.put("idag", condPagto.sortOrder);
        valuesCondPagto.put("idat", condPagto.level);
        valuesCondPagto.put("idcondpagto_web", condPagto.remoteId);
        valuesCondPagto.put("_rev_web", condPagto.revision);
        valuesCondPagto.put("cod_sinc", condPagto.syncCode);

        // A new record (id 0) takes the next sequence value. An empty alias is replaced with that
        // id as text, e.g. id 42 gives referencia "42", overwriting the referencia put earlier.
        // alias must be non-null here.
        if (condPagto.id == 0) {
            long nextId = nextSequence("cond_pagtos", true);
            valuesCondPagto.put("idcondpagto", nextId);
            if (condPagto.alias.isEmpty()) condPagto.alias = String.valueOf(nextId);
            valuesCondPagto.put("referencia", condPagto.alias);

            long newId = db.insert("cond_pagtos", null, valuesCondPagto);
            // condPagto.id is set only when db.insert did not return -1, so a failed insert leaves
            // the object marked as new.
            if (newId != -1) {
                condPagto.id = nextId;
            }
        } else {
            db.update("cond_pagtos", valuesCondPagto, "idcondpagto=?", new String[]{String.valueOf(condPagto.id)});
        }
    }

    /**
     * Loads each access of the profile by id. Rows whose loadAcesso returns null are dropped. The
     * order is not specified.
     */
    public final ArrayList<SiteAccess> loadSiteAccesses(long idperfil) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorPag = db.query("acessos_site", new String[]{"idacesso"}, "idperfil=?",
                new String[]{String.valueOf(idperfil)}, null, null, null, null);
        ArrayList<SiteAccess> pags = new ArrayList<>();
        if (cursorPag != null) {
            if (cursorPag.moveToFirst()) {
                do {
                    long idPag = cursorPag.getLong(cursorPag.getColumnIndex("idacesso"));
                    SiteAccess acesso = loadAcesso(idPag);
                    if (acesso != null) pags.add(acesso);
                } while (cursorPag.moveToNext());
            }
            cursorPag.close();
        }
        return pags;
    }

    public final long findMaterialIdByReference(long idusuario, String referencia) {
        long idmaterialReturned = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        // look up the material with this reference for idusuario
        String strSQL = "SELECT  idmaterial FROM produtos where referencia = ?  COLLATE NOCASE and idusuario = " + String.valueOf(idusuario);
        Cursor cursor = db.rawQuery(strSQL, new String[]{String.valueOf(referencia)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                idmaterialReturned = cursor.getLong(0);
            }
            cursor.close();
        }
        return idmaterialReturned;
    }

    // Carrega um item de rota
    public final RotaItem loadRota(long idrota) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorRotas = db.query("rotas",
                new String[]{"idrota", "idusuario", "ds_rota", "ordem", "ativo", "solic_ini_fim", "geofence_radio", "acesso_rapido", "sidrota", "_rev", "sidag", "sidat"},
                "idrota=?", new String[]{String.valueOf(idrota)}, null, null, null, null);

        RotaItem rota = null;
        if (cursorRotas != null) {
            if (cursorRotas.moveToFirst()) {
                do {
                    rota = new RotaItem();
                    rota.id = cursorRotas.getLong(cursorRotas.getColumnIndex("idrota"));
                    rota.userId = cursorRotas.getLong(cursorRotas.getColumnIndex("idusuario"));
                    String ds_rota = cursorRotas.getString(cursorRotas.getColumnIndex("ds_rota"));
                    if (ds_rota == null) ds_rota = "";
                    rota.description = ds_rota;
                    rota.order = cursorRotas.getInt(cursorRotas.getColumnIndex("ordem"));
                    String ativo = cursorRotas.getString(cursorRotas.getColumnIndex("ativo"));
                    if (ativo == null) ativo = "";
                    rota.active = ativo;
                    String solic_ini_fim = cursorRotas.getString(cursorRotas.getColumnIndex("solic_ini_fim"));
                    if (solic_ini_fim == null) solic_ini_fim = "";
                    rota.requestStartEnd = solic_ini_fim;
                    rota.geofenceRadius = cursorRotas.getInt(cursorRotas.getColumnIndex("geofence_radio"));
                    String acesso_rapido = cursorRotas.getString(cursorRotas.getColumnIndex("acesso_rapido"));
                    if (acesso_rapido == null) acesso_rapido = "";
                    rota.quickAccess = acesso_rapido;
                    String sidrota = cursorRotas.getString(cursorRotas.getColumnIndex("sidrota"));
                    if (sidrota == null) sidrota = "";
                    rota.sidRota = sidrota;
                    String sidag = cursorRotas.getString(cursorRotas.getColumnIndex("sidag"));
                    if (sidag == null) sidag = "";
                    rota.sidAg = sidag;
                    String sidat = cursorRotas.getString(cursorRotas.getColumnIndex("sidat"));
                    if (sidat == null) sidat = "";
                    rota.sidAt = sidat;
                    String _rev = cursorRotas.getString(cursorRotas.getColumnIndex("_rev"));
                    if (_rev == null) _rev = "";
                    rota.revision = _rev;
                } while (cursorRotas.moveToNext());
            }
            cursorRotas.close();
        }
        return rota;
    }

    public final void reassignCatFinanceira(long idcatfinanOld, long idcatfinanNew) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.beginTransaction();
        try {
            {
                ContentValues atualiza = new ContentValues();
                HashMap fieldMap = Transaction2.FIELD_MAP;
                atualiza.put("idcatfinan", idcatfinanOld);
                atualiza.put("idsubcatfinan", idcatfinanNew);
                db.update("contas_lanc", atualiza, "idcatfinan=?", new String[]{String.valueOf(idcatfinanNew)});
            }
            {
                ContentValues atualiza = new ContentValues();
                HashMap fieldMap = PaymentTitle.FIELD_MAP;
                atualiza.put("idcatfinan", idcatfinanOld);
                atualiza.put("idsubcatfinan", idcatfinanNew);
                db.update("titulos", atualiza, "idcatfinan=?", new String[]{String.valueOf(idcatfinanNew)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public final void saveConta(Conta conta) {
        // The profile id written always comes from this helper, never from the Conta object, so
        // the row joins whichever profile is active at save time.
        if (this.profileId <= 0) throw new AssertionError("Nenhum perfil definido.");
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues valuesConta = new ContentValues();
        valuesConta.put(Conta.COLUMN_TEXT_1, conta.text1);
        valuesConta.put(Conta.COLUMN_PROFILE_ID, this.profileId);
        valuesConta.put(Conta.COLUMN_TEXT_2, conta.text2);
        valuesConta.put(Conta.COLUMN_TEXT_3, conta.text3);
        valuesConta.put(Conta.COLUMN_TEXT_4, conta.text4);
        valuesConta.put(Conta.COLUMN_TEXT_5, conta.text5);
        valuesConta.put(Conta.COLUMN_TEXT_6, conta.text6);
        valuesConta.put(Conta.COLUMN_TEXT_7, conta.text7);
        valuesConta.put(Conta.COLUMN_NUMBER_1, conta.number1);
        valuesConta.put(Conta.COLUMN_NUMBER_2, conta.number2);
        valuesConta.put(Conta.COLUMN_NUMBER_3, conta.number3);
        valuesConta.put(Conta.COLUMN_TEXT_8, conta.text8);
        valuesConta.put(Conta.COLUMN_TEXT_9, conta.text9);
        valuesConta.put(Conta.COLUMN_NUMBER_4, conta.number4);
        // The date is stored as text in year-month-day order with zero padding, so text comparison
        // and sorting follow date order. A null date stays NULL.
        valuesConta.put(Conta.COLUMN_DATE, conta.date == null ? null : conta.date.formatPattern("yyyy-MM-dd"));
        valuesConta.put(Conta.COLUMN_NUMBER_5, conta.number5);
        valuesConta.put(Conta.COLUMN_NUMBER_6, conta.number6);
        valuesConta.put(Conta.COLUMN_DECIMAL_1, conta.decimal1);
        valuesConta.put(Conta.COLUMN_DECIMAL_2, conta.decimal2);
        valuesConta.put(Conta.COLUMN_DECIMAL_3, conta.decimal3);
        valuesConta.put(Conta.COLUMN_NUMBER_7, conta.number7);
        valuesConta.put(Conta.COLUMN_NUMBER_8, conta.number8);
        valuesConta.put(Conta.COLUMN_TEXT_10, conta.text10);
        valuesConta.put(Conta.COLUMN_TEXT_11, conta.text11);
        valuesConta.put(Conta.COLUMN_TEXT_12, conta.text12);
        valuesConta.put(Conta.COLUMN_TEXT_13, conta.text13);
        valuesConta.put(Conta.COLUMN_TEXT_14, conta.text14);
        valuesConta.put(Conta.COLUMN_TEXT_15, conta.text15);
        valuesConta.put(Conta.COLUMN_TEXT_16, conta.text16);
        valuesConta.put(Conta.COLUMN_LONG_NUMBER, conta.longNumber);
        valuesConta.put(Conta.COLUMN_TEXT_17, conta.text17);
        valuesConta.put(Conta.COLUMN_TEXT_18, conta.text18);
        valuesConta.put(Conta.COLUMN_TEXT_19, conta.text19);
        valuesConta.put(Conta.COLUMN_TEXT_20, conta.text20);
        valuesConta.put(Conta.COLUMN_TEXT_21, conta.text21);
        valuesConta.put(Conta.COLUMN_TEXT_22, conta.text22);

        // An id of 0 marks a new row. The sequence value is written into conta before the insert,
        // so conta.id is set even if db.insert reports failure by returning -1.
        if (conta.id == 0) {
            long nextId = nextSequence("contas", true);
            conta.id = nextId;
            valuesConta.put(Conta.COLUMN_ID, nextId);
            db.insert("contas", null, valuesConta);
        } else {
            db.update("contas", valuesConta, StringHelper.appendToString(new StringBuilder(), Conta.COLUMN_ID, "=?"),
                    new String[]{String.valueOf(conta.id)});
        }
    }

    /**
     * Categories come back in ordem order. Ids that loadFinancialCategory cannot load are skipped.
     */
    public final ArrayList<Category> loadCatsFinanceiras() {
        SQLiteDatabase db = this.getReadableDatabase();
        String categoryTable = Category.TABLE_NAME;
        Cursor cursor = db.query("cat_financeiras", new String[]{"idcatfinan"}, null, null, null, null, "ordem");
        ArrayList<Category> catfinanceiras = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String rowCategoryTable = Category.TABLE_NAME;
                    long idcatfinan = cursor.getLong(cursor.getColumnIndex("idcatfinan"));
                    Category catfinanceira = loadFinancialCategory(idcatfinan);
                    if (catfinanceira != null) catfinanceiras.add(catfinanceira);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return catfinanceiras;
    }

    /**
     * Returns null when no image has this id. Every text column read here is turned into "" when
     * NULL.
     */
    public final Product3 loadImagem(long idimg) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorImagens = db.query("imagens",
                new String[]{"idimg", "idimgmat", "idmaterial", "titulo", "resumo", "detalhe", "tipo", "sidag", "sidimg", "_rev", "referencia", "nome_arq",
                        "sidmaterial", "transferido", "sidimgcat", "_revimgcat", "cod_sinc", "idimg_web", "idmaterial_web", "_rev_web", "ordem", "transmitido_web",
                        "msg_transmitido_web", "chequed", "progresso", "flag_sinc"},
                "idimg=?", new String[]{String.valueOf(idimg)}, null, null, null, null);
        Product3 imagem = null;
        if (cursorImagens.moveToFirst()) {
            long idimg_ = cursorImagens.getLong(cursorImagens.getColumnIndex("idimg"));
            long idimgmat_ = cursorImagens.getLong(cursorImagens.getColumnIndex("idimgmat"));
            long idmaterial_ = cursorImagens.getLong(cursorImagens.getColumnIndex("idmaterial"));
            String titulo_ = cursorImagens.getString(cursorImagens.getColumnIndex("titulo"));
            if (titulo_ == null)
                titulo_ = "";
            String resumo_ = cursorImagens.getString(cursorImagens.getColumnIndex("resumo"));
            if (resumo_ == null)
                resumo_ = "";
            String detalhe_ = cursorImagens.getString(cursorImagens.getColumnIndex("detalhe"));
            if (detalhe_ == null)
                detalhe_ = "";
            String tipo_ = cursorImagens.getString(cursorImagens.getColumnIndex("tipo"));
            if (tipo_ == null)
                tipo_ = "";
            String referencia_ = cursorImagens.getString(cursorImagens.getColumnIndex("referencia"));
            if (referencia_ == null)
                referencia_ = "";
            String nome_arq_ = cursorImagens.getString(cursorImagens.getColumnIndex("nome_arq"));
            if (nome_arq_ == null)
                nome_arq_ = "";
            String sidmaterial_ = cursorImagens.getString(cursorImagens.getColumnIndex("sidmaterial"));
            if (sidmaterial_ == null)
                sidmaterial_ = "";
            String sidag_ = cursorImagens.getString(cursorImagens.getColumnIndex("sidag"));
            if (sidag_ == null)
                sidag_ = "";
            String sidimg_ = cursorImagens.getString(cursorImagens.getColumnIndex("sidimg"));
            if (sidimg_ == null)
                sidimg_ = "";
            String _rev_ = cursorImagens.getString(cursorImagens.getColumnIndex("_rev"));
            if (_rev_ == null)
                _rev_ = "";
            String transferido_ = cursorImagens.getString(cursorImagens.getColumnIndex("transferido"));
            if (transferido_ == null)
                transferido_ = "";
            String sidimgcat_ = cursorImagens.getString(cursorImagens.getColumnIndex("sidimgcat"));
            if (sidimgcat_ == null)
                sidimgcat_ = "";
            String _revimgcat_ = cursorImagens.getString(cursorImagens.getColumnIndex("_revimgcat"));
            if (_revimgcat_ == null)
                _revimgcat_ = "";

            // Byte counters, local path and the sync and message fields start empty. Those with a
            // matching column are filled from it below.
            imagem = new Product3(0);
            imagem.transferredBytes = 0;
            imagem.totalBytes = 0;
            imagem.localPath = "";
            imagem.syncCode = "";
            imagem.webTransmitMessage = "";
            imagem.syncFlag = "";
            imagem.id = idimg_;
            imagem.imageMaterialId = idimgmat_;
            imagem.materialId = idmaterial_;
            imagem.title = titulo_;
            imagem.summary = resumo_;
            imagem.detail = detalhe_;
            imagem.type = tipo_;
            imagem.reference = referencia_;
            imagem.fileName = nome_arq_;
            imagem.sidAg = sidag_;
            imagem.sidImg = sidimg_;
            imagem.revision = _rev_;
            imagem.sidMaterial = sidmaterial_;
            imagem.transferred = transferido_;
            imagem.sidImgCat = sidimgcat_;
            imagem.revImgCat = _revimgcat_;
            imagem.webImageId = cursorImagens.getInt(cursorImagens.getColumnIndex("idimg_web"));
            imagem.webMaterialId = cursorImagens.getInt(cursorImagens.getColumnIndex("idmaterial_web"));
            String cod_sinc = cursorImagens.getString(cursorImagens.getColumnIndex("cod_sinc"));
            if (cod_sinc == null)
                cod_sinc = "";
            imagem.syncCode = cod_sinc;
            imagem.order = cursorImagens.getInt(cursorImagens.getColumnIndex("ordem"));
            cursorImagens.getString(cursorImagens.getColumnIndex("transmitido_web"));
            String msg_transmitido_web = cursorImagens.getString(cursorImagens.getColumnIndex("msg_transmitido_web"));
            if (msg_transmitido_web == null)
                msg_transmitido_web = "";
            imagem.webTransmitMessage = msg_transmitido_web;
            cursorImagens.getLong(cursorImagens.getColumnIndex("chequed"));
            imagem.progress = cursorImagens.getInt(cursorImagens.getColumnIndex("progresso"));
            String flag_sinc = cursorImagens.getString(cursorImagens.getColumnIndex("flag_sinc"));
            if (flag_sinc == null)
                flag_sinc = "";
            imagem.syncFlag = flag_sinc;
        }
        cursorImagens.close();
        return imagem;
    }

    /**
     * Routes come back in ordem order. Ids whose loadRota returns null are left out.
     */
    public final ArrayList<RotaItem> loadRotas(long idusuario) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("rotas", new String[]{"idrota"}, "idusuario=?", new String[]{String.valueOf(idusuario)}, null, null, "ordem", null);
        ArrayList<RotaItem> rotas = new ArrayList<RotaItem>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    long idrota = cursor.getLong(cursor.getColumnIndex("idrota"));
                    RotaItem rota = loadRota(idrota);
                    if (rota != null) rotas.add(rota);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return rotas;
    }

    /**
     * Runs saveFinancialEntry inside its own transaction. An exception is printed and not
     * rethrown, so setTransactionSuccessful is skipped and endTransaction rolls the whole entry
     * back. The caller gets no signal either way and must check the stored data if it needs to
     * know the outcome.
     */
    public final void saveInTransaction(Transaction2 MovConta) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            Exception error = null;
            try {
                saveFinancialEntry(MovConta, db);
            } catch (Exception exc) {
                exc.printStackTrace();
                error = exc;
            }
            // Only a clean run commits. Any exception from saveFinancialEntry leaves the
            // transaction unmarked, and endTransaction then discards every write made through db.
            if (error == null) {
                db.setTransactionSuccessful();
            }
        } finally {
            db.endTransaction();
        }
    }

    /**
     * No ORDER BY is given, so item order is whatever SQLite returns. Each item is loaded by a
     * second query on its id.
     */
    public final ArrayList<SequenceEntry> loadGradeItens(long idgrade) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorGradeItens = db.query("grades_itens", new String[]{"idgradeitem"}, "idgrade=?", new String[]{String.valueOf(idgrade)}, null, null, null, null);

        ArrayList<SequenceEntry> itens = new ArrayList<>();
        if (cursorGradeItens != null) {
            if (cursorGradeItens.moveToFirst()) {
                do {

                    long idgradeItem = cursorGradeItens.getLong(cursorGradeItens.getColumnIndex("idgradeitem"));
                    SQLiteDatabase dbGrade = this.getReadableDatabase();
                    Cursor cursor = dbGrade.query("grades_itens", new String[]{"idgradeitem", "ds_item", "idgrade"},
                            "idgradeitem = ? ", new String[]{String.valueOf(idgradeItem)},
                            null, null, null, null);
                    SequenceEntry item = null;
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            item = new SequenceEntry();
                            item.id = cursor.getLong(cursor.getColumnIndex("idgradeitem"));
                            // ds_item is not defaulted, so description may be null, unlike the
                            // other loaders.
                            item.description = cursor.getString(cursor.getColumnIndex("ds_item"));
                            item.gradeId = cursor.getInt(cursor.getColumnIndex("idgrade"));
                        }
                        cursor.close();
                    }
                    if (item != null) itens.add(item);

                } while (cursorGradeItens.moveToNext());
            }
            cursorGradeItens.close();
        }
        return itens;
    }

    /**
     * usuario must not be null. Only the first image matching this user and sync code is returned,
     * and null is returned when none matches.
     */
    public final Product3 findImagemByCodSinc(CompanyProfile usuario, String syncCode) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("imagens",
                new String[]{"idimg"},
                "idusuario=? and cod_sinc=?", new String[]{String.valueOf(usuario.userId), syncCode},
                null, null, null, null);
        Product3 imagem = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                long idimg = cursor.getLong(cursor.getColumnIndex("idimg"));
                imagem = loadImagem(idimg);
            }
            cursor.close();
        }
        return imagem;
    }
}
