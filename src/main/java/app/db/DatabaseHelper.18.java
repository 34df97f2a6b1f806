package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.report.OrderUtils;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Local SQLite access for users, companies, financial titles, document types and products. Text
 * columns read from the database come back as "" instead of null, and the ativo/arquivado flags
 * fall back to "S"/"N", so callers can compare strings without null checks.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Filters product lookups by owning user. It stays 0 until assigned, and then
     * getProdutoByReferencia only matches rows whose idusuario is 0.
     */
    public long userId = 0L;

    /**
     * Returns the usuarios row for idUsuario, or null when there is no such row or the query gives
     * no cursor. Only the first matching row is read. NULL numeric columns read as 0, and NULL
     * text columns become "".
     */
    public final CompanyProfile getUsuario(long idUsuario) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query("usuarios",
                new String[]{"idusuario","idperfil","referencia","email","nome_usu",
                        "url_android","url_android_interna","idvendedor","idempresa","idlista","idfilial",
                        "caminho_logo","caminho_logo_mini","nome","nome_fantasia","tipo_doc","cnpj_cpf",
                        "inscricao_est","fone","fone2","fax","cep","endereco","bairro","nro_endereco",
                        "complemento","ds_cidade","iduf","obs","envia_pdf","envia_xls","envia_csv",
                        "envia_json","envio_configurado","envia_empresa","envia_remetente",
                        "email_alternativo","email_representada","end_web","skype","facebook",
                        "cod_usuario","num_dec_vlr_unit_prod","num_dec_qtde_prod",
                        "sidag","sidat","campos_adic_json","titulo","cargo","idag","idat",
                        "message_id","proc_status","proc_msg","ordem","cod_sinc",
                        "texto_qrcode","texto_qrcode_copia_cola","transmitido_web",
                        "msg_transmitido_web","chequed","progresso","flag_sinc","ativo"},
                "idusuario=?", new String[]{String.valueOf(idUsuario)}, null, null, null, null);
        CompanyProfile p = null;
        // The cursor is closed only on this path. A null cursor has nothing to close and yields
        // null.
        if (c != null) {
            if (c.moveToFirst()) {
                p = new CompanyProfile();
                String v;
                p.userId          = c.getLong(c.getColumnIndex("idusuario"));
                p.profileId       = c.getLong(c.getColumnIndex("idperfil"));
                v = c.getString(c.getColumnIndex("referencia"));
                p.reference       = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("email"));
                p.email           = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("nome_usu"));
                p.userName        = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("url_android"));
                p.legalName       = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("url_android_interna"));
                p.note            = v == null ? "" : v;
                p.statusCode      = c.getInt(c.getColumnIndex("idvendedor"));
                p.lastUpdate      = c.getLong(c.getColumnIndex("idempresa"));
                v = c.getString(c.getColumnIndex("nome"));
                p.name            = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("nome_fantasia"));
                p.tradeName       = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("tipo_doc"));
                p.docType         = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("cnpj_cpf"));
                p.taxId           = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("inscricao_est"));
                p.stateRegistration = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("fone"));
                p.phone           = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("fone2"));
                p.phone2          = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("fax"));
                p.fax             = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("cep"));
                p.postalCode      = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("endereco"));
                p.address         = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("bairro"));
                p.district        = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("nro_endereco"));
                p.addressNumber   = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("complemento"));
                p.addressComplement = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("ds_cidade"));
                p.city            = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("iduf"));
                p.stateId         = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("obs"));
                p.notes           = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("titulo"));
                p.label           = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("cargo"));
                p.extraName       = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("envia_pdf"));
                p.sendPdf         = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("envia_xls"));
                p.sendXls         = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("envia_csv"));
                p.sendCsv         = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("envia_json"));
                p.sendJson        = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("envio_configurado"));
                p.sendConfigured  = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("envia_empresa"));
                p.sendAsCompany   = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("envia_remetente"));
                p.sendAsSender    = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("email_alternativo"));
                p.alternateEmail  = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("email_representada"));
                p.representedEmail = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("end_web"));
                p.website         = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("skype"));
                p.skype           = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("facebook"));
                p.facebook        = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("cod_usuario"));
                p.userCode        = v == null ? "" : v;
                p.mode            = c.getInt(c.getColumnIndex("num_dec_vlr_unit_prod"));
                p.counter         = c.getInt(c.getColumnIndex("num_dec_qtde_prod"));
                v = c.getString(c.getColumnIndex("sidag"));
                p.sidag           = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("sidat"));
                p.syncToken       = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("campos_adic_json"));
                p.extraFieldsJson = v == null ? "" : v;
                p.agentId         = c.getInt(c.getColumnIndex("idag"));
                p.attachmentCount = c.getInt(c.getColumnIndex("idat"));
                p.messageId       = c.getInt(c.getColumnIndex("message_id"));
                p.processStatus   = c.getInt(c.getColumnIndex("proc_status"));
                v = c.getString(c.getColumnIndex("proc_msg"));
                p.processStatusText = v == null ? "" : v;
                c.getInt(c.getColumnIndex("ordem"));
                v = c.getString(c.getColumnIndex("caminho_logo"));
                p.logoPath        = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("caminho_logo_mini"));
                p.miniLogoPath    = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("cod_sinc"));
                p.syncCode        = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("texto_qrcode"));
                p.qrCodeText      = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("texto_qrcode_copia_cola"));
                p.qrCodeCopyPasteText = v == null ? "" : v;
                c.getString(c.getColumnIndex("transmitido_web"));
                c.getString(c.getColumnIndex("msg_transmitido_web"));
                c.getInt(c.getColumnIndex("progresso"));
                c.getInt(c.getColumnIndex("chequed"));
                c.getString(c.getColumnIndex("flag_sinc"));
                // A NULL ativo is treated as "S", so rows without a value count as active.
                String ativo = c.getString(c.getColumnIndex("ativo"));
                p.active = ativo == null ? "S" : ativo;
            }
            c.close();
        }
        return p;
    }

    /**
     * Moves title titulo_id to account idconta in titulos, titulos_baixas and contas_lanc, which
     * are all keyed by idtitulo. atualiza_todos is unboxed, so passing null throws
     * NullPointerException.
     */
    public final void updateTituloConta(long titulo_id, long idconta, Boolean atualiza_todos, long idfixo) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues vals = new ContentValues();
        HashMap cache = SharedCache.cache;
        vals.put("idconta", Long.valueOf(idconta));
        db.update("titulos", vals, "idtitulo=?", new String[]{String.valueOf(titulo_id)});
        db.update("titulos_baixas", vals, "idtitulo=?", new String[]{String.valueOf(titulo_id)});
        db.update("contas_lanc", vals, "idtitulo=?", new String[]{String.valueOf(titulo_id)});
        // The wider update needs both the flag and a positive idfixo. An idfixo of 0 or below
        // skips it, so unlinked titles are not all rewritten together. It touches only titulos,
        // matching every row that shares idfixo.
        if (atualiza_todos && idfixo > 0L) {
            db.update("titulos", vals, "idfixo=?", new String[]{String.valueOf(idfixo)});
        }
    }

    /**
     * Inserts a document type only when its name is non-empty. TextUtils.isEmpty also treats null
     * as empty, so a null or "" name inserts nothing and returns silently. The name is stored in
     * the idtipodoc column.
     */
    public final void insertTipoDoc(DocumentType tipo) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues vals = new ContentValues();
        vals.put("idtipodoc", tipo.name);
        vals.put("idperfil", Long.valueOf(orDefaultPerfil(tipo.id)));
        vals.put("ordem", Integer.valueOf(tipo.sortOrder));
        // The values are built before this check. The check alone decides whether a row is
        // written.
        if (!TextUtils.isEmpty(tipo.name)) {
            db.insert("tipos_doctos_emp", null, vals);
        }
    }

    /**
     * Returns the empresas row for id, or null when no row matches or the cursor is null. The
     * fallback rules match getUsuario: "" for NULL text, 0 for NULL numbers, "S" for ativo and "N"
     * for arquivado.
     */
    public final Company getEmpresa(long id) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query("empresas",
                new String[]{"idempresa","idperfil","nome","referencia","tipo_emp","tipo_emp_for","tipo_emp_tra",
                        "tipo_emp_func","tipo_emp_vend","nome_fantasia","tipo_doc","cnpj_cpf","inscricao_est",
                        "ddd_fone","fone","ddd_fone2","fone2","fax","idendereco","cep","endereco","bairro",
                        "nro_endereco","complemento","idcidade","ds_cidade","iduf","idcontato_comprador",
                        "email_comprador","fone_comprador","contato_comprador","obs","obs_financeiras",
                        "dt_atualizacao","email","end_web","skype","facebook","whatsappid","contact_id","bloqueado",
                        "msg_alerta","tipo_emp","dt_aniv","gps_lat","gps_lng","ativo","arquivado","sidag",
                        "sidempresa","_rev","idempresa_web","_rev_web","cod_sinc","uid_vend","idtabpreco",
                        "idcobranca","idcondpagto","limite_cred","vlr_aberto_limite_cred_web","id_asaas",
                        "transmitido_web","msg_transmitido_web","progresso","chequed","flag_sinc","rating","idclassif"},
                "idempresa=?", new String[]{String.valueOf(id)}, null, null, null, null);
        Company r = null;
        if (c != null) {
            if (c.moveToFirst()) {
                r = new Company();
                String v;
                r.idEmpresa            = c.getInt(c.getColumnIndex("idempresa"));
                r.idPerfil             = c.getLong(c.getColumnIndex("idperfil"));
                v = c.getString(c.getColumnIndex("referencia"));
                r.sidEmpresa           = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("nome"));
                r.name                 = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("tipo_emp"));
                r.companyType          = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("tipo_emp_for"));
                r.companyTypeSupplier  = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("tipo_emp_tra"));
                r.companyTypeCarrier   = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("tipo_emp_func"));
                r.companyTypeEmployee  = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("tipo_emp_vend"));
                r.companyTypeSeller    = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("nome_fantasia"));
                r.tradeName            = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("tipo_doc"));
                r.docType              = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("cnpj_cpf"));
                r.cnpjCpf              = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("inscricao_est"));
                r.stateRegistration    = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("ddd_fone"));
                r.dddPhone             = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("fone"));
                r.phone                = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("ddd_fone2"));
                r.dddPhone2            = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("fone2"));
                r.phone2               = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("fax"));
                r.fax                  = v == null ? "" : v;
                r.lastSyncTime         = c.getInt(c.getColumnIndex("idclassif"));
                r.idEndereco           = c.getInt(c.getColumnIndex("idendereco"));
                v = c.getString(c.getColumnIndex("cep"));
                r.zipCode              = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("endereco"));
                r.address              = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("bairro"));
                r.neighborhood         = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("nro_endereco"));
                r.addressNumber        = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("complemento"));
                r.complement           = v == null ? "" : v;
                r.idCidade             = c.getInt(c.getColumnIndex("idcidade"));
                v = c.getString(c.getColumnIndex("ds_cidade"));
                r.cityName             = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("iduf"));
                r.stateCode            = v == null ? "" : v;
                r.idContatoComprador   = c.getInt(c.getColumnIndex("idcontato_comprador"));
                v = c.getString(c.getColumnIndex("email_comprador"));
                r.buyerEmail           = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("fone_comprador"));
                r.buyerPhone           = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("contato_comprador"));
                r.buyerContact         = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("obs"));
                r.notes                = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("obs_financeiras"));
                r.financialNotes       = v == null ? "" : v;
                r.discount             = c.getDouble(c.getColumnIndex("dt_atualizacao"));
                v = c.getString(c.getColumnIndex("email"));
                r.email                = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("end_web"));
                r.website              = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("skype"));
                r.skype                = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("facebook"));
                r.facebook             = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("whatsappid"));
                r.whatsappId           = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("contact_id"));
                r.contactId            = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("bloqueado"));
                r.blocked              = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("msg_alerta"));
                r.alertMessage         = v == null ? "" : v;
                // tipo_emp is listed twice in the projection. Both reads resolve to one index and
                // assign companyType the same value.
                v = c.getString(c.getColumnIndex("tipo_emp"));
                r.companyType          = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("dt_aniv"));
                r.birthDate            = v == null ? "" : v;
                r.gpsLat               = c.getDouble(c.getColumnIndex("gps_lat"));
                r.gpsLng               = c.getDouble(c.getColumnIndex("gps_lng"));
                v = c.getString(c.getColumnIndex("ativo"));
                // A NULL ativo reads as active ("S"), consistent with getUsuario.
                r.active               = v == null ? "S" : v;
                v = c.getString(c.getColumnIndex("arquivado"));
                // A NULL arquivado reads as "N", so unset rows are not treated as archived.
                r.flagNo               = v == null ? "N" : v;
                c.getString(c.getColumnIndex("sidag"));
                v = c.getString(c.getColumnIndex("sidempresa"));
                r.companySid           = v == null ? "" : v;
                c.getString(c.getColumnIndex("_rev"));
                r.idWeb                = c.getInt(c.getColumnIndex("idempresa_web"));
                v = c.getString(c.getColumnIndex("_rev_web"));
                r.revision             = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("cod_sinc"));
                r.syncCode             = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("uid_vend"));
                r.sellerUid            = v == null ? "" : v;
                r.idPriceTable         = c.getLong(c.getColumnIndex("idtabpreco"));
                r.lastUpdate           = c.getLong(c.getColumnIndex("idcondpagto"));
                r.createdAt            = c.getLong(c.getColumnIndex("idcobranca"));
                r.creditLimit          = c.getDouble(c.getColumnIndex("limite_cred"));
                r.balance              = c.getDouble(c.getColumnIndex("vlr_aberto_limite_cred_web"));
                v = c.getString(c.getColumnIndex("id_asaas"));
                r.extraInfo            = v == null ? "" : v;
                c.getString(c.getColumnIndex("transmitido_web"));
                v = c.getString(c.getColumnIndex("msg_transmitido_web"));
                r.pendingChange        = v == null ? "" : v;
                r.creditRatio          = c.getFloat(c.getColumnIndex("rating"));
                c.getInt(c.getColumnIndex("chequed"));
                r.rowState             = c.getInt(c.getColumnIndex("progresso"));
                v = c.getString(c.getColumnIndex("flag_sinc"));
                r.pendingKey           = v == null ? "" : v;
            }
            c.close();
        }
        return r;
    }

    /**
     * Looks up the first product whose referencia matches ref ignoring case. COLLATE NOCASE in
     * SQLite folds only ASCII letters, so "abc" matches "ABC", but accented letters must match
     * exactly. ref is bound as a selection argument, and Android rejects a null bind value, so ref
     * must not be null. Returns null when nothing matches.
     */
    public final Product getProdutoByReferencia(String ref) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query("produtos", new String[]{"idmaterial"},
                "referencia=?  COLLATE NOCASE and idusuario =? ",
                new String[]{ref, String.valueOf(userId)}, null, null, null, null);
        Product p = null;
        if (c != null) {
            if (c.moveToFirst()) {
                // Only idmaterial is selected here. The full product is built by loadProduto from
                // that id.
                p = loadProduto(c.getLong(c.getColumnIndex("idmaterial")));
            }
            c.close();
        }
        return p;
    }

    /**
     * Picks the active user id. If the stored lastSeen id is positive and its usuarios row still
     * exists, that id is returned. Otherwise the first entry of listUsuarios becomes the logged-in
     * user. Returns 0 when there is no config or no users.
     */
    public final long resolveUserId() {
        License cfg = loadConfig();
        if (cfg == null) return 0L;
        // getUsuario runs even when lastSeen is 0. The positive-id check below decides whether the
        // result is used.
        CompanyProfile u = getUsuario(cfg.lastSeen);
        if (u != null && cfg.lastSeen > 0L) return cfg.lastSeen;
        ArrayList<CompanyProfile> list = listUsuarios();
        if (list.size() > 0) {
            long uid = list.get(0).userId;
            long pid = list.get(0).profileId;
            int agId  = list.get(0).agentId;
            // The fallback user and its profile are recorded through saveLoggedUser before the id
            // is returned.
            saveLoggedUser(uid, pid);
            return list.get(0).userId;
        }
        return 0L;
    }

    /**
     * Stores a product's grade configuration and keeps com_grade in step with it: "S" for a
     * non-empty config, "N" for "". gradeConfig must not be null, since length() is called on it.
     * A missing idmaterial updates no row and raises no error.
     */
    public final void updateGradeConfig(long idmaterial, String gradeConfig) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues vals = OrderUtils.makeContentValues("grade_config", gradeConfig);
        vals.put("com_grade", gradeConfig.length() > 0 ? "S" : "N");
        db.update("produtos", vals, "idmaterial=?",
                new String[]{String.valueOf(idmaterial)});
    }
}
