package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;
import sql.SqlBuilder;
import text.StringConcat;
import app.ui2.PdfShareUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class DatabaseHelper extends SQLiteOpenHelper {
    public long userId, profileId;

    public final void upgradeSchema(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every add below runs on each upgrade, whatever the old version, so each helper call must
        // do nothing when the column already exists. A downgrade or an equal version changes
        // nothing.
        if (newVersion > oldVersion) {
            // Tables are created before any column is added, so the ALTER steps below find their
            // tables.
            this.createTables(db);

            this.addVarcharColumn(255, db, "jobs", "EXTRA");
            this.addVarcharColumn(255, db, "jobs", "EXTRA_WEB");
            this.addColumn(db, "vencim_fixos", "intervalo_dias", "INTEGER");
            this.addColumn(db, "jobs", "EXTRA_TEXT", "TEXT");
            this.addColumn(db, "jobs", "EXTRA_TEXT_WEB", "TEXT");
            this.addVarcharColumn(255, db, "jobs", "desc");

            this.addVarcharColumn(3, db, "produtos", "transmitido_web");
            this.addVarcharColumn(255, db, "produtos", "msg_transmitido_web");
            this.addColumn(db, "produtos", "chequed", "INTEGER");
            this.addColumn(db, "produtos", "progresso", "INTEGER");

            this.addVarcharColumn(255, db, "usuarios", "texto_qrcode");
            this.addVarcharColumn(1000, db, "usuarios", "texto_qrcode_copia_cola");
            this.addVarcharColumn(100, db, "contas", Conta.BANK_CODE_FIELD);
            this.addVarcharColumn(100, db, "contas", Conta.BANK_AGREEMENT_FIELD);

            this.addVarcharColumn(255, db, "titulos", "bol_barcodeNumber");
            this.addVarcharColumn(50, db, "titulos", "bol_ourNumber");
            this.addVarcharColumn(50, db, "titulos", "bol_bankAccount");

            this.addVarcharColumn(1, db, "contas", Conta.BOLETO_ENABLED_FIELD);

            this.addVarcharColumn(3, db, "imagens", "transmitido_web");
            this.addVarcharColumn(255, db, "imagens", "msg_transmitido_web");
            this.addColumn(db, "imagens", "chequed", "INTEGER");
            this.addColumn(db, "imagens", "progresso", "INTEGER");

            this.addVarcharColumn(3, db, "formas_cobrancas", "transmitido_web");
            this.addVarcharColumn(255, db, "formas_cobrancas", "msg_transmitido_web");
            this.addColumn(db, "formas_cobrancas", "chequed", "INTEGER");
            this.addColumn(db, "formas_cobrancas", "progresso", "INTEGER");

            this.addVarcharColumn(3, db, "cond_pagtos", "transmitido_web");
            this.addVarcharColumn(255, db, "cond_pagtos", "msg_transmitido_web");
            this.addColumn(db, "cond_pagtos", "chequed", "INTEGER");
            this.addColumn(db, "cond_pagtos", "progresso", "INTEGER");

            this.addVarcharColumn(3, db, "marcas", "transmitido_web");
            this.addVarcharColumn(255, db, "marcas", "msg_transmitido_web");
            this.addColumn(db, "marcas", "chequed", "INTEGER");
            this.addColumn(db, "marcas", "progresso", "INTEGER");

            this.addVarcharColumn(3, db, "tabprecos", "transmitido_web");
            this.addVarcharColumn(255, db, "tabprecos", "msg_transmitido_web");
            this.addColumn(db, "tabprecos", "chequed", "INTEGER");
            this.addColumn(db, "tabprecos", "progresso", "INTEGER");

            this.addVarcharColumn(3, db, "tabprecos", "flag_sinc");
            this.addVarcharColumn(3, db, "cond_pagtos", "flag_sinc");
            this.addVarcharColumn(3, db, "formas_cobrancas", "flag_sinc");
            this.addVarcharColumn(3, db, "imagens", "flag_sinc");
            this.addVarcharColumn(3, db, "marcas", "flag_sinc");
            this.addVarcharColumn(3, db, "produtos", "flag_sinc");

            this.addColumn(db, "empresas", "chequed", "INTEGER");
            this.addColumn(db, "empresas", "progresso", "INTEGER");
            this.addVarcharColumn(3, db, "empresas", "flag_sinc");

            this.addVarcharColumn(1, db, "classificacoes", "ativo");
            this.addColumn(db, "classificacoes", "ordem", "INTEGER");

            this.addVarcharColumn(1, db, "categorias", "ativo");
            this.addColumn(db, "categorias", "ordem", "INTEGER");

            this.addColumn(db, "vendedores", "progresso", "INTEGER");
            this.addVarcharColumn(3, db, "vendedores", "flag_sinc");

            this.addColumn(db, "pedidos", "chequed", "INTEGER");
            this.addVarcharColumn(3, db, "pedidos", "flag_sinc");

            this.addColumn(db, "jobs_itens", "q_time", "INTEGER");
            this.addVarcharColumn(3, db, "tabprecos_vend", "transmitido_web");
            this.addVarcharColumn(255, db, "tabprecos_vend", "msg_transmitido_web");
            this.addColumn(db, "tabprecos_vend", "chequed", "INTEGER");
            this.addColumn(db, "tabprecos_vend", "progresso", "INTEGER");
            this.addVarcharColumn(3, db, "tabprecos_vend", "flag_sinc");
            this.addVarcharColumn(3, db, "tabprecos_itens", "transmitido_web");
            this.addVarcharColumn(255, db, "tabprecos_itens", "msg_transmitido_web");
            this.addColumn(db, "tabprecos_itens", "chequed", "INTEGER");
            this.addColumn(db, "tabprecos_itens", "progresso", "INTEGER");
            this.addVarcharColumn(3, db, "tabprecos_itens", "flag_sinc");
            this.addColumn(db, "acessos_site_itens", "idacesso", "INTEGER");

            this.addVarcharColumn(1, db, "acessos_site", "tipo");
            this.addVarcharColumn(1, db, "acessos_site", "idperfil");

            this.addVarcharColumn(1, db, "contas_lanc", "estornado");
            this.addVarcharColumn(1, db, "contas_lanc", "somar_lanc");
            this.addVarcharColumn(1, db, "titulos", "agendado");
            this.addVarcharColumn(2, db, "listas_envio", "modelo_relatorio");
            this.addColumn(db, "empresas", "rating", "DOUBLE");
            this.addVarcharColumn(255, db, "pedidos", "tags");
            this.addColumn(db, "doctos", "vlr_outras", "REAL");
            this.addColumn(db, "doctos", "vlr_desc", "REAL");
            this.addColumn(db, "produtos_forn", "preco_unit_compra", "REAL");
            this.addColumn(db, "produtos_forn", "qtde_unit_entrada", "REAL");
            this.addColumn(db, "doctos_itens", "qtde_entrada", "REAL");
            this.addVarcharColumn(100, db, "doctos", "nro_pedido_forn");

            // rebuild "pedidos" with the new structure, keeping the columns both tables share
            if (!columnExists("pedidos", "flag_nova_estr", db)) {
                createOrderTable(db, "pedidos_NOVO2");
                String[] colunas_origem = getColumnNames(db, "pedidos");
                String[] colunas_destino = getColumnNames(db, "pedidos_NOVO2");
                List<String> l = Arrays.asList(colunas_origem);
                ArrayList<String> to_add = new ArrayList<>();
                // Only destination columns that also exist in the source are kept, in destination
                // order. Columns found only in the old table are dropped with it, and columns
                // found only in the new one get their defaults.
                for (String s : colunas_destino)
                    if (l.contains(s))
                        to_add.add(s);

                // The same list serves as both the INSERT and the SELECT column list, so values
                // pair up by name. For example, shared columns idpedido and idempresa give
                // "idpedido,idempresa" on both sides. If the tables share no columns, the list is
                // empty and the statement is not valid SQL.
                String pks = TextUtils.join(",", to_add.toArray());

                db.execSQL(StringConcat.concat("INSERT INTO pedidos_NOVO2(", pks, ") SELECT ", pks, " FROM pedidos"));
                // The old table is dropped only after the copy, and the rename comes last, so the
                // rebuilt table takes over the name pedidos.
                db.execSQL("DROP TABLE pedidos");
                db.execSQL("ALTER TABLE pedidos_NOVO2 RENAME TO pedidos");
            }

            this.addVarcharColumn(1, db, "formas_cobrancas", "baixa_parcela");
            this.addVarcharColumn(5, db, "pedidos", "hora_pedido");
            this.addVarcharColumn(5, db, "pedidos", "hora_entrega");
            this.addVarcharColumn(1, db, "vendedores", "obriga_sincr");

            this.addIntegerColumn("contas", Conta.WEB_ID_FIELD, db);
            this.addVarcharColumn(100, db, "contas", Conta.SYNC_CODE_FIELD);
            this.addVarcharColumn(100, db, "contas", Conta.WEB_REVISION_FIELD);
            this.addVarcharColumn(3, db, "contas", Conta.TRANSMITTED_WEB_FIELD);
            this.addVarcharColumn(255, db, "contas", Conta.TRANSMITTED_WEB_MSG_FIELD);
            this.addIntegerColumn("contas", Conta.CHECKED_FIELD, db);
            this.addIntegerColumn("contas", Conta.PROGRESS_FIELD, db);
            this.addVarcharColumn(3, db, "contas", Conta.SYNC_FLAG_FIELD);
            this.addVarcharColumn(1, db, "contas", Conta.ACTIVE_FIELD);

            this.addVarcharColumn(1, db, "pedidos", "lido");
            this.addColumn(db, "doctos", "vlr_outras", "REAL");
            this.addVarcharColumn(3, db, "acessos_site_itens", "transmitido_web");
            this.addVarcharColumn(255, db, "acessos_site_itens", "msg_transmitido_web");
            this.addColumn(db, "acessos_site_itens", "chequed", "INTEGER");
            this.addColumn(db, "acessos_site_itens", "progresso", "INTEGER");
            this.addVarcharColumn(3, db, "acessos_site_itens", "flag_sinc");
            this.addVarcharColumn(255, db, "jobs_itens", "extra_1");
            this.addVarcharColumn(255, db, "jobs_itens", "extra_2");
            this.addVarcharColumn(255, db, "jobs_itens", "extra_3");
            this.addColumn(db, "doctos", "iddocto_web", "INTEGER");
            this.addVarcharColumn(100, db, "doctos", "cod_sinc");
            this.addVarcharColumn(100, db, "doctos", "_rev_web");
            this.addVarcharColumn(3, db, "doctos", "transmitido_web");
            this.addVarcharColumn(255, db, "doctos", "msg_transmitido_web");
            this.addColumn(db, "doctos", "chequed", "INTEGER");
            this.addColumn(db, "doctos", "progresso", "INTEGER");
            this.addVarcharColumn(3, db, "doctos", "flag_sinc");
            this.addColumn(db, "doctos_itens", "iddocitem_web", "INTEGER");

            this.addVarcharColumn(3, db, "titulos", "transmitido_web");
            this.addVarcharColumn(255, db, "titulos", "msg_transmitido_web");
            this.addColumn(db, "titulos", "chequed", "INTEGER");
            this.addColumn(db, "titulos", "progresso", "INTEGER");
            this.addVarcharColumn(3, db, "titulos", "flag_sinc");
            this.addColumn(db, "titulos", "idvendedor", "INTEGER");
            this.addVarcharColumn(3, db, "titulos_baixas", "transmitido_web");
            this.addVarcharColumn(255, db, "titulos_baixas", "msg_transmitido_web");
            this.addColumn(db, "titulos_baixas", "chequed", "INTEGER");
            this.addColumn(db, "titulos_baixas", "progresso", "INTEGER");
            this.addVarcharColumn(3, db, "titulos_baixas", "flag_sinc");
            this.addVarcharColumn(10, db, "contas", Conta.ACCOUNT_TYPE_FIELD);

            this.addColumn(db, "contas_lanc", "idlanc_web", "INTEGER");
            this.addVarcharColumn(100, db, "contas_lanc", "cod_sinc");
            this.addVarcharColumn(100, db, "contas_lanc", "_rev_web");
            this.addVarcharColumn(3, db, "contas_lanc", "transmitido_web");
            this.addVarcharColumn(255, db, "contas_lanc", "msg_transmitido_web");
            this.addColumn(db, "contas_lanc", "chequed", "INTEGER");
            this.addColumn(db, "contas_lanc", "progresso", "INTEGER");
            this.addVarcharColumn(3, db, "contas_lanc", "flag_sinc");
            this.addVarcharColumn(5, db, "pedidos", "hora_pedido");
            this.addVarcharColumn(5, db, "pedidos", "hora_entrega");
            this.addVarcharColumn(5, db, "pedidos", "status_ped_web");

            this.addVarcharColumn(3, db, "usuarios", "transmitido_web");
            this.addVarcharColumn(255, db, "usuarios", "msg_transmitido_web");
            this.addVarcharColumn(3, db, "usuarios", "flag_sinc");
            this.addColumn(db, "usuarios", "chequed", "INTEGER");
            this.addColumn(db, "usuarios", "progresso", "INTEGER");
            this.addVarcharColumn(1, db, "usuarios", "ativo");

            this.addIntegerColumnWithDefault(0, db, "acessos_site_itens", "ordem");
            this.addVarcharColumn(1, db, "vendedores", "padrao");
            this.addColumn(db, "vendedores", "idacesso_web", "INTEGER");
            this.addVarcharColumn(5, db, "vendedores", "origem");
            this.addColumn(db, "movestoque", "idmovest_web", "INTEGER");
            this.addColumn(db, "vendedores", "idcarteira_web", "INTEGER");

            this.addVarcharColumn(3, db, "params_site", "transmitido_web");
            this.addVarcharColumn(255, db, "params_site", "msg_transmitido_web");
            this.addColumn(db, "params_site", "progresso", "INTEGER");
            this.addVarcharColumn(3, db, "params_site", "flag_sinc");

            this.addVarcharColumn(50, db, "pedidos", "dh_baixado_web");
            this.addVarcharColumn(50, db, "pedidos", "dh_atualizado_web");
            this.addVarcharColumn(20, db, "vendedores", "grupo_comp");

            this.addVarcharColumn(100, db, "titulos", "numero_tit_vend");
            this.addColumn(db, "contas_lanc", "idpedido", "INTEGER");

            this.addColumn(db, "titulos_baixas", "idvendedor", "INTEGER");

            this.addColumn(db, "jobs_itens", "idusuario", "INTEGER");

            this.addColumn(db, "tx_importa", "modelo", "INTEGER");
            this.addColumn(db, "tx_importa", "proc_status", "INTEGER");
            this.addColumn(db, "tx_importa", "proc_progresso", "INTEGER");
            this.addVarcharColumn(1000, db, "tx_importa", "file_path");
            this.addVarcharColumn(50, db, "tx_importa", "sidjob");
            this.addVarcharColumn(100, db, "tx_importa", "dh_cadastro");

            this.addColumn(db, "my_config", "num_usuarios", "INTEGER");

            this.addVarcharColumn(1, db, "pedidos", "captura");
            this.addColumn(db, "pedidos", "idcart_web", "INTEGER");
            this.addColumn(db, "categorias", "idcategoria_web", "INTEGER");
            this.addVarcharColumn(100, db, "categorias", "cod_sinc");
            this.addVarcharColumn(100, db, "categorias", "_rev_web");
            this.addVarcharColumn(3, db, "categorias", "transmitido_web");
            this.addVarcharColumn(255, db, "categorias", "msg_transmitido_web");
            this.addColumn(db, "categorias", "chequed", "INTEGER");
            this.addColumn(db, "categorias", "progresso", "INTEGER");
            this.addVarcharColumn(3, db, "categorias", "flag_sinc");

            this.addColumn(db, "empresas", "idclassif", "INTEGER");
        }
    }


    public final void saveVencimentoFixo(final Counters I) {
        final SQLiteDatabase db = this.getWritableDatabase();
        final ContentValues cv = new ContentValues();

        cv.put("ds_fixo", I.title);

        SqlBuilder.putId(this, I.timestamp, cv, "idusuario");
        cv.put("idempresa", I.countA);
        cv.put("idconta", I.countB);
        cv.put("idcobranca", I.countC);
        cv.put("idcondpagto", I.countD);

        cv.put("tipo", I.text);
        cv.put("recorrencia", I.sexFemale);
        cv.put("freq", I.sexMale);

        // dh_cadastro stores date, time and zone, while dt_1ro_venc stores the date only.
        cv.put("dh_cadastro", I.listA.format("yyyy-MM-dd'T'kk:mm:ssz"));
        cv.put("dt_1ro_venc", I.listB.format("yyyy-MM-dd"));
        cv.put("intervalo_dias", I.index);
        cv.put("vlr_total", I.ratio);
        cv.put("ano_gerado", I.level);

        final long id_gerado = I.id;

        // An id of 0 means the row is new. The row id returned by insert is written back, so
        // saving the same object again takes the update branch.
        if (0 == id_gerado) {
            final long local_id = db.insert("vencim_fixos", null, cv);

            I.id = local_id;
        } else {
            db.update("vencim_fixos", cv, "idfixo=?", new String[]{String.valueOf(id_gerado)});
        }

    }

    public final Transaction2 createEstorno(final Transaction2 L) {
        // The original memo is kept aside so that both new descriptions are built from it.
        // Otherwise the reversing entry would carry the "estornado" prefix too.
        final String desc_orig = L.memo;
        // The prefix plus the old memo is cut to 255 characters.
        L.memo = PdfShareUtils.truncate(255, VMApp.context.getString(R.string.estornado) + " " + desc_orig);
        L.reversed = "S";
        this.saveInTransaction(L);
        // The copy is taken after the original is marked and saved, so any field not reset below
        // matches the reversed entry, including reversed = "S".
        final Transaction2 L2 = L.copy();
        L2.syncId = 0;
        // The kind is flipped: a credit produces a "D" entry and anything else an "R" entry.
        L2.kind = L2.isCredit() ? "D" : "R";
        L2.memo = PdfShareUtils.truncate(255, VMApp.context.getString(R.string.estorno) + " " + desc_orig);
        L2.reversed = "S";
        this.saveInTransaction(L2);

        return L2;
    }

    public final ArrayList<Company> getEmpresas() {

        final long uid = this.profileId;

        // Companies are listed per profile, so profileId must be set to a positive value first.
        if (uid <= 0)
            throw new AssertionError("Nenhum perfil definido para a empresa.");

        final SQLiteDatabase db = getReadableDatabase();
        final Cursor cursor = db.query("empresas", new String[]{"idempresa"}, "idperfil=?", new String[]{String.valueOf(uid)}, null, null, null, null);

        final ArrayList<Company> array = new ArrayList<>(cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                // Each id is loaded in full through getEmpresa, and ids for which it returns null
                // are skipped.
                final Company empresa = this.getEmpresa(cursor.getLong(cursor.getColumnIndex("idempresa")));
                if (empresa != null)
                    array.add(empresa);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return array;
    }

    public final ArrayList<Product> getProdutos() {
        final SQLiteDatabase db = getReadableDatabase();
        final ArrayList<Product> result = new ArrayList<>();

        final Cursor cursor = db.query("produtos", new String[]{"idmaterial"}, null, null, null, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Every row is added as returned by loadProduto, with no null check.
                    final Product m = this.loadProduto(cursor.getLong(cursor.getColumnIndex("idmaterial")));
                    result.add(m);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return result;
    }

    public final Salesperson getVendedor(final long iduser) {
        final SQLiteDatabase db = getReadableDatabase();
        // This matches the vendedores column "id", not idvendedor. Only the first matching row is
        // used, and null is returned when none matches.
        final Cursor c = db.query("vendedores", new String[]{"idvendedor"}, "id=?", new String[]{String.valueOf(iduser)}, null, null, null, null);
        Salesperson result = null;
        if (null != c) {
            if (c.moveToFirst())
                result = this.findVendedor(c.getInt(0));
            c.close();
        }
        return result;
    }

    public final void saveVendedor(final Salesperson V) {
        final SQLiteDatabase db = getWritableDatabase();

        // Saving requires a positive groupId; otherwise an AssertionError is thrown before
        // anything is written.
        if (V.groupId <= 0)
            throw new AssertionError("Nenhum perfil definido.");
        final ContentValues cv = new ContentValues();
        cv.put("idperfil", V.groupId);
        cv.put("referencia", V.reference);
        cv.put("nome", V.name);
        cv.put("nome_fantasia", V.tradeName);
        cv.put("email", V.email);
        cv.put("tipo", V.role);
        cv.put("nro_licenca", V.licenseNumber);
        cv.put("tipo_lic", V.licenseKind);
        cv.put("dt_valido_ate", V.purchaseHistory.format("yyyy-MM-dd"));
        cv.put("idacesso", V.accessId);
        cv.put("idacesso_web", V.webAccessId);
        cv.put("idcarteira", V.walletId);
        cv.put("idcarteira_web", V.webWalletId);
        cv.put("email_contato", V.contactEmail);
        cv.put("fone", V.landlinePhone);
        cv.put("fone2", V.secondaryPhone);
        cv.put("ativo", V.active);
        cv.put("grupo_comp", V.groupComposition);
        cv.put("cod_sinc", V.syncCode);
        cv.put("_rev_web", V.revision);
        cv.put("versao_online", V.onlineVersion);
        cv.put("id", V.teamId);
        cv.put("uid", V.documentNumber);
        cv.put("token", V.phone);
        cv.put("idag", V.sequence);
        cv.put("bloqueio", V.autoRelease);
        cv.put("padrao", V.hasSpecialPrivilege);

        final long id = V.salespersonId;

        // New rows take their id from nextSequence rather than from SQLite, and that value is
        // written into idvendedor.
        if (0 == id) {
            final long next_id = this.nextSequence("vendedores", true);
            cv.put("idvendedor", next_id);

            // An empty reference defaults to the new id; for example, next_id 42 gives reference
            // "42". The reference is put again below because the earlier put holds the old value.
            if (V.reference.isEmpty())
                V.reference = String.valueOf(next_id);

            cv.put("referencia", V.reference);
            final long l = db.insert("vendedores", null, cv);

            // insert returns -1 on failure, and in that case salespersonId stays 0.
            if (-1 != l)
                V.salespersonId = next_id;
        } else {
            final String[] where = new String[]{String.valueOf(id)};
            db.update("vendedores", cv, "idvendedor=?", where);
        }
    }

    public final boolean hasProdutoReferencia(final long idproduto, final String referencia) {
        final SQLiteDatabase db = this.getReadableDatabase();
        // The match ignores case and is limited to the current userId. The product's own row is
        // excluded, so editing a product does not count its own reference.
        final Cursor cursor = db.rawQuery("SELECT count(referencia) FROM produtos where idusuario = " + this.userId + " and referencia =? COLLATE NOCASE and idmaterial <> " + idproduto, new String[]{referencia});
        // A count query always returns exactly one row, so moveToFirst always has a row to read.
        cursor.moveToFirst();

        final int ct = cursor.getInt(0);
        cursor.close();

        return ct > 0;
    }

    public final ArrayList<Company> getEmpresasByQuery(final String query) {
        final long uid = this.profileId;

        if (uid <= 0)
            throw new AssertionError("Nenhum perfil definido.");

        final SQLiteDatabase db = this.getReadableDatabase();
        // The query must have exactly one placeholder, bound to profileId, and must return a
        // column named idempresa. If that column is missing, getColumnIndex returns -1 and the
        // read fails.
        final Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(uid)});

        final ArrayList<Company> array = new ArrayList<>(cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                final Company e = this.getEmpresa(cursor.getLong(cursor.getColumnIndex("idempresa")));
                if (null != e)
                    array.add(e);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return array;
    }

    public final ArrayList<Product> getListByQuery(final String query) {

        final SQLiteDatabase db = getReadableDatabase();
        // The query must have exactly one placeholder, bound to userId, and must return the
        // columns cursorToMaterial reads.
        final Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(this.userId)});

        final ArrayList al = new ArrayList(cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                al.add(this.cursorToMaterial(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return al;
    }

    public final ArrayList<Salesperson> getVendedores(final long idperfil, final String ativo) {
        final SQLiteDatabase db = getReadableDatabase();
        final ArrayList<Salesperson> result = new ArrayList<>();
        final Cursor c;

        ArrayList<String> where = new ArrayList<>();

        // An empty ativo adds no active filter, and an idperfil of 0 or less adds no profile
        // filter. With idperfil 7 the profile term is (idperfil = 7), and the terms are joined
        // with "and".
        if (0 < ativo.length())
            SqlBuilder.addJoined("(ativo = '", ativo, "')", where);

        if (0 < idperfil)
            where.add("(idperfil = " + idperfil + ")");

        final String w = TextUtils.join(" and ", where);

        // With no terms the selection is empty, so every salesperson is returned, ordered by ordem
        // and then idvendedor.
        c = db.query("vendedores", new String[]{"idvendedor"}, w, null, null, null, "ordem,idvendedor", null);

        if (null != c) {
            if (c.moveToFirst()) {
                do {
                    final Salesperson v = this.findVendedor(c.getInt(c.getColumnIndex("idvendedor")));
                    result.add(v);
                } while (c.moveToNext());
            }
            c.close();
        }

        return result;
    }

    public final long orDefaultPerfil(long id) {
        // Only 0 falls back to the current profile; negative ids are returned unchanged.
        return 0 == id ? this.profileId : id;
    }

    public final boolean existsTitulo(long idtitulo, long idempresa, String num, String tipo, double vlr_titulo) {

        SQLiteDatabase db = getReadableDatabase();
        // COLLATE NOCASE applies only to the NUMERO comparison. The title being checked is
        // excluded through IDTITULO, and the search is limited to the current userId.
        final Cursor cursor = db.rawQuery("SELECT count(IDTITULO) FROM TITULOS where IDUSUARIO = ? and IDEMPRESA = ? and NUMERO = ? " +
                " COLLATE NOCASE " +
                " and TIPO = ? and VLR_TITULO = ? and IDTITULO <> ?", new String[]{String.valueOf(this.userId), String.valueOf(idempresa), num, tipo, String.valueOf(vlr_titulo), String.valueOf(idtitulo)});

        cursor.moveToFirst();
        final int ct = cursor.getInt(0);
        cursor.close();

        return ct > 0;
    }

}
