package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.ui2.PdfShareUtils;
import java.util.ArrayList;

// Saves and looks up cargo items, users, installation ids, companies, product grades and salespeople.
public final class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Inserts or updates one cargas_itens row, chosen by idCargaItem.
     */
    public final void saveCargaItem(CargaItem2 item) {
        SQLiteDatabase v6 = this.getWritableDatabase();
        ContentValues v2 = new ContentValues();
        v2.put("idcarga", Long.valueOf(item.idCarga));
        v2.put("instrucoes", item.instrucoes);
        v2.put("idpedido", Long.valueOf(item.idPedido));
        v2.put("ordem", Integer.valueOf(item.ordem));
        v2.put("sidcargaitem", item.sidCargaItem);
        v2.put("_rev", item.rev);
        v2.put("sidcarga", item.sidCarga);
        if(item.idCargaItem == 0) {
            // A new item has id 0. The row id returned by insert is kept on the item, so saving
            // the same item again updates that row instead of adding another.
            item.idCargaItem = v6.insert("cargas_itens", null, v2);
        }
        else {
            v6.update("cargas_itens", v2, "idcargaitem=?", new String[]{String.valueOf(item.idCargaItem)});
        }
    }

    /**
     * Writes the whole profile to usuarios. It inserts or updates depending on idUsuario.
     */
    public final void saveUsuario(CompanyProfile profile) {
        // A profile id of zero or less stops the save with an AssertionError before anything is
        // written.
        if(profile.idPerfil <= 0) {
            throw new AssertionError("Nenhum perfil definido.");
        }

        SQLiteDatabase v0 = this.getWritableDatabase();
        ContentValues v1 = new ContentValues();
        v1.put("idusuario", Long.valueOf(profile.idUsuario));
        v1.put("idperfil", Long.valueOf(orDefaultPerfil(profile.idPerfil)));
        v1.put("email", profile.email);
        v1.put("idvendedor", Integer.valueOf(profile.idVendedor));
        v1.put("nome_usu", profile.nomeUsuario);
        v1.put("url_android", profile.urlAndroid);
        v1.put("url_android_interna", profile.urlAndroidInterna);
        v1.put("idempresa", Long.valueOf(profile.idEmpresa));

        v1.put("caminho_logo", profile.caminhoLogo);
        v1.put("caminho_logo_mini", profile.caminhoLogoMini);

        v1.put("nome", profile.nome);
        v1.put("nome_fantasia", profile.nomeFantasia);
        String v2 = "tipo_doc";
        v1.put(v2, profile.tipoDoc);
        v2 = "cnpj_cpf";
        v1.put(v2, profile.cnpjCpf);
        v2 = "inscricao_est";
        v1.put(v2, profile.inscricaoEst);
        v2 = "fone";
        v1.put(v2, profile.fone);
        v2 = "fone2";
        v1.put(v2, profile.fone2);
        v2 = "fax";
        v1.put(v2, profile.fax);
        v2 = "cep";
        v1.put(v2, profile.cep);
        v2 = "endereco";
        v1.put(v2, profile.endereco);
        v2 = "bairro";
        v1.put(v2, profile.bairro);
        v2 = "nro_endereco";
        v1.put(v2, profile.nroEndereco);
        v2 = "complemento";
        v1.put(v2, profile.complemento);
        v2 = "ds_cidade";
        v1.put(v2, profile.dsCidade);
        v2 = "iduf";
        v1.put(v2, profile.iduf);
        v2 = "obs";
        v1.put(v2, profile.obs);
        v2 = "texto_qrcode";
        v1.put(v2, profile.textoQrcode);
        v2 = "texto_qrcode_copia_cola";
        v1.put(v2, profile.textoQrcodeCopiaCola);
        v2 = "email";
        v1.put(v2, profile.email);
        v2 = "titulo";
        v1.put(v2, profile.titulo);
        v2 = "cargo";
        v1.put(v2, profile.cargo);
        v2 = "envia_pdf";
        v1.put(v2, profile.enviaPdf);
        v2 = "envia_xls";
        v1.put(v2, profile.enviaXls);
        v2 = "envia_csv";
        v1.put(v2, profile.enviaCsv);
        v2 = "envia_json";
        v1.put(v2, profile.enviaJson);
        v2 = "envio_configurado";
        v1.put(v2, profile.envioConfigurado);
        v2 = "envia_empresa";
        v1.put(v2, profile.enviaEmpresa);
        v2 = "envia_remetente";
        v1.put(v2, profile.enviaRemetente);
        v2 = "email_alternativo";
        v1.put(v2, profile.emailAlternativo);
        v2 = "email_representada";
        v1.put(v2, profile.emailRepresentada);
        v2 = "campos_adic_json";
        v1.put(v2, profile.camposAdicJson);
        v2 = "end_web";
        v1.put(v2, profile.endWeb);
        v2 = "skype";
        v1.put(v2, profile.skype);
        v2 = "facebook";
        v1.put(v2, profile.facebook);
        v2 = "cod_usuario";
        v1.put(v2, profile.codUsuario);
        v2 = "num_dec_vlr_unit_prod";
        v1.put(v2, Integer.valueOf(profile.numDecVlrUnitProd));
        v2 = "num_dec_qtde_prod";
        v1.put(v2, Integer.valueOf(profile.numDecQtdeProd));
        v2 = "sidag";
        v1.put(v2, profile.sidag);
        v2 = "sidat";
        v1.put(v2, profile.sidat);
        v2 = "_rev";
        // _rev is always stored as empty here, whatever the profile holds.
        v1.put(v2, "");
        v2 = "idag";
        v1.put(v2, Integer.valueOf(profile.idag));
        v2 = "idat";
        v1.put(v2, Integer.valueOf(profile.idat));
        v2 = "_rev_web";
        v1.put(v2, profile.revWeb);
        v2 = "cod_sinc";
        v1.put(v2, profile.codSinc);
        // An id of 0 marks a new user. The next value of the usuarios sequence becomes both
        // idusuario and referencia, so id 7 gives referencia "7". Both are put again because the
        // values above still hold 0.
        if(profile.idUsuario == 0) {
            profile.idUsuario = this.nextSequence("usuarios", true);
            profile.referencia = String.valueOf(profile.idUsuario);
            v1.put("idusuario", Long.valueOf(profile.idUsuario));
            v1.put("referencia", profile.referencia);
            v0.insert("usuarios", null, v1);
        }
        else {
            v0.update("usuarios", v1, "idusuario=?", new String[]{String.valueOf(profile.idUsuario)});
        }

        // Runs after both the insert and the update, on the same writable database, so it sees the
        // row just written.
        this.fixUsuarioReferencias(v0);
    }

    public final void saveInstaId(License license) {
        // An id that is already set is kept. A new UUID is only made and stored when instaId is
        // null or empty.
        if(!TextUtils.isEmpty(license.instaId)) {
            return;
        }
        SQLiteDatabase v1 = this.getWritableDatabase();
        license.instaId = PdfShareUtils.randomUuid();
        ContentValues v0 = new ContentValues();
        v0.put("instaid", license.instaId);
        // With no where clause this writes the new id into every row of my_config.
        v1.update("my_config", v0, null, null);
        License.instance = null;
    }

    public final Company findEmpresa(Company2 empresa, String referencia) {
        // Same rule as saveUsuario: a profile must be set before the lookup runs.
        if(empresa.profileId <= 0) {
            throw new AssertionError("Nenhum perfil definido.");
        }

        // The reference is matched only within the given profile. If several rows match, only the
        // first one is used.
        Cursor v3 = this.getReadableDatabase().query("empresas", new String[]{"idempresa"}, "referencia=? and idperfil=?", new String[]{referencia, String.valueOf(empresa.profileId)}, null, null, null, null);
        Company result = null;
        if(v3 != null) {
            if(v3.moveToFirst()) {
                result = this.getEmpresa(v3.getLong(v3.getColumnIndex("idempresa")));
            }

            v3.close();
        }

        // null when no company matches, or when the query gives no cursor.
        return result;
    }

    /**
     * Returns the grades of one product in ordem order. The list is never null and is empty when
     * there are none.
     */
    public final ArrayList listProdutoGrades(long idmaterial) {
        // Only the ids are read here. Each full row is then loaded by its own query, so there is
        // one extra query per grade.
        Cursor v0 = this.getReadableDatabase().query("produtos_grades", new String[]{"idmatgrade"}, "idmaterial=?", new String[]{String.valueOf(idmaterial)}, null, null, "ordem", null);
        ArrayList vv = new ArrayList();
        if(v0 != null) {
            if(v0.moveToFirst()) {
                do {
                    long father = v0.getLong(0);
                    SQLiteDatabase v2 = this.getReadableDatabase();
                    String[] v3 = new String[]{"idmatgrade", "idmaterial", "ds_item", "ordem"};
                    String[] v5 = new String[]{String.valueOf(father)};
                    Cursor v1 = v2.query("produtos_grades", v3, "idmatgrade=?", v5, null, null, null, null);
                    Stamp stamp = null;
                    if(v1 != null) {
                        if(v1.moveToFirst()) {
                            stamp = new Stamp();
                            stamp.idMatGrade = v1.getLong(v1.getColumnIndex("idmatgrade"));
                            stamp.idMaterial = v1.getLong(v1.getColumnIndex("idmaterial"));
                            String v2_1 = v1.getString(v1.getColumnIndex("ds_item"));
                            // A NULL description becomes "" so callers need no null check.
                            if(v2_1 == null) {
                                v2_1 = "";
                            }

                            stamp.dsItem = v2_1;
                            stamp.ordem = v1.getInt(v1.getColumnIndex("ordem"));
                        }

                        v1.close();
                    }

                    // A grade whose id no longer finds a row in the second query is left out
                    // instead of being added as null.
                    if(stamp != null) {
                        vv.add(stamp);
                    }
                }
                while(v0.moveToNext());
            }

            v0.close();
        }

        return vv;
    }

    /**
     * Loads one salesperson by id, or returns null when no row matches.
     */
    public final Salesperson findVendedor(long idvendedor) {
        SQLiteDatabase readableDatabase = this.getReadableDatabase();
        Salesperson previous = Salesperson.currentSalesperson;
        // Only the first row is read. The ordem,idvendedor sort decides which one when more than
        // one row has this id.
        Cursor v0 = readableDatabase.query("vendedores", new String[]{"idvendedor", "idperfil", "referencia", "nome", "nome_fantasia", "email", "ativo", "email_contato", "fone", "fone2", "bloqueio", "id", "uid", "token", "idacesso", "idcarteira", "idag", "tipo", "tipo_lic", "cod_sinc", "_rev_web", "versao_online", "ordem", "transmitido_web", "msg_transmitido_web", "nro_licenca", "caminho_logo", "caminho_logo_mini", "dh_cadastro", "dt_valido_ate", "obriga_sincr", "flag_sinc", "progresso", "ativo", "padrao", "idacesso_web", "idcarteira_web", "grupo_comp", "origem"}, "idvendedor=?", new String[]{String.valueOf(idvendedor)}, null, null, "ordem,idvendedor", null);
        Salesperson current = null;
        if(v0 != null) {
            if(v0.moveToFirst()) {
                current = new Salesperson();
                // Text columns that are NULL get this empty string, so the text fields below come
                // out non-null unless a different default is given.
                String valorCampo = "";
                current.idVendedor = v0.getInt(v0.getColumnIndex("idvendedor"));
                current.idPerfil = v0.getLong(v0.getColumnIndex("idperfil"));
                current.referencia = v0.getString(v0.getColumnIndex("referencia"));
                if(current.referencia == null) {
                    current.referencia = valorCampo;
                }

                current.nome = v0.getString(v0.getColumnIndex("nome"));
                if(current.nome == null) {
                    current.nome = valorCampo;
                }

                current.nomeFantasia = v0.getString(v0.getColumnIndex("nome_fantasia"));
                if(current.nomeFantasia == null) {
                    current.nomeFantasia = valorCampo;
                }

                current.email = v0.getString(v0.getColumnIndex("email"));
                if(current.email == null) {
                    current.email = valorCampo;
                }

                current.ativo = v0.getString(v0.getColumnIndex("ativo"));
                if(current.ativo == null) {
                    current.ativo = valorCampo;
                }

                current.revWeb = v0.getString(v0.getColumnIndex("_rev_web"));
                if(current.revWeb == null) {
                    current.revWeb = valorCampo;
                }

                String codSinc = v0.getString(v0.getColumnIndex("cod_sinc"));
                if(codSinc == null) {
                    codSinc = valorCampo;
                }

                // An empty sync code leaves the default value in place
                if(!codSinc.isEmpty()) {
                    current.codSinc = codSinc;
                }

                current.emailContato = v0.getString(v0.getColumnIndex("email_contato"));
                if(current.emailContato == null) {
                    current.emailContato = valorCampo;
                }

                current.fone = v0.getString(v0.getColumnIndex("fone"));
                if(current.fone == null) {
                    current.fone = valorCampo;
                }

                current.fone2 = v0.getString(v0.getColumnIndex("fone2"));
                if(current.fone2 == null) {
                    current.fone2 = valorCampo;
                }

                current.bloqueio = v0.getString(v0.getColumnIndex("bloqueio"));
                if(current.bloqueio == null) {
                    current.bloqueio = valorCampo;
                }

                // Integer columns get no default here. They take whatever the cursor returns for
                // the column.
                current.id = v0.getInt(v0.getColumnIndex("id"));
                current.uid = v0.getString(v0.getColumnIndex("uid"));
                if(current.uid == null) {
                    current.uid = valorCampo;
                }

                current.token = v0.getString(v0.getColumnIndex("token"));
                if(current.token == null) {
                    current.token = valorCampo;
                }

                current.idAcesso = v0.getInt(v0.getColumnIndex("idacesso"));
                current.idCarteira = v0.getInt(v0.getColumnIndex("idcarteira"));
                current.idAg = v0.getInt(v0.getColumnIndex("idag"));
                current.tipo = v0.getString(v0.getColumnIndex("tipo"));
                if(current.tipo == null) {
                    current.tipo = valorCampo;
                }

                current.tipoLic = v0.getString(v0.getColumnIndex("tipo_lic"));
                if(current.tipoLic == null) {
                    current.tipoLic = valorCampo;
                }

                current.nroLicenca = v0.getString(v0.getColumnIndex("nro_licenca"));
                if(current.nroLicenca == null) {
                    current.nroLicenca = valorCampo;
                }

                current.versaoOnline = v0.getString(v0.getColumnIndex("versao_online"));
                if(current.versaoOnline == null) {
                    // versaoOnline defaults to "N", not to the empty string.
                    current.versaoOnline = "N";
                }

                current.ordem = v0.getInt(v0.getColumnIndex("ordem"));
                v0.getString(v0.getColumnIndex("transmitido_web"));
                current.msgTransmitidoWeb = v0.getString(v0.getColumnIndex("msg_transmitido_web"));
                if(current.msgTransmitidoWeb == null) {
                    current.msgTransmitidoWeb = valorCampo;
                }

                current.flagSinc = v0.getString(v0.getColumnIndex("flag_sinc"));
                if(current.flagSinc == null) {
                    current.flagSinc = valorCampo;
                }

                current.progresso = v0.getInt(v0.getColumnIndex("progresso"));
                v0.getString(v0.getColumnIndex("caminho_logo"));
                v0.getString(v0.getColumnIndex("caminho_logo_mini"));
                // The ativo column is read a second time here and this value is the one kept, so a
                // NULL ativo ends up as "S", not the empty string set earlier.
                current.ativo = v0.getString(v0.getColumnIndex("ativo"));
                if(current.ativo == null) {
                    current.ativo = "S";
                }

                current.padrao = v0.getString(v0.getColumnIndex("padrao"));
                if(current.padrao == null) {
                    current.padrao = valorCampo;
                }

                current.idAcessoWeb = v0.getInt(v0.getColumnIndex("idacesso_web"));
                current.idCarteiraWeb = v0.getInt(v0.getColumnIndex("idcarteira_web"));
                current.grupoComp = v0.getString(v0.getColumnIndex("grupo_comp"));
                if(current.grupoComp == null) {
                    current.grupoComp = valorCampo;
                }

                current.origem = v0.getString(v0.getColumnIndex("origem"));
                if(current.origem == null) {
                    current.origem = valorCampo;
                }

                current.obrigaSincr = v0.getString(v0.getColumnIndex("obriga_sincr"));
                if(current.obrigaSincr == null) {
                    current.obrigaSincr = valorCampo;
                }
            }

            v0.close();
        }

        return current;
    }
}
