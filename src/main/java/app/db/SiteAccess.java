/*
 * Holds one access profile, a named set of flags with a web id and a sync code, and answers
 * whether the current salesperson may use a feature. A lazily built shared instance holds the
 * built-in default flag for each permission key. hasPermission first looks for a stored item for
 * the access id and key, then falls back to those defaults. checkPermission decides when that
 * lookup applies, based on the company profile and the salesperson. hasBaixas turns the profile
 * into JSON for sync, creating and saving a sync code first if there is none.
 */
package app.db;

import android.database.Cursor;

import app.ui2.LengthLimitedJson;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;

public final class SiteAccess {

    /**
     * The shared default-permission holder. It is set only by formatStrikethrough, which leaves it
     * in place once set.
     */
    public static SiteAccess instance;
    public long idAccess;
    public String description;
    public String type;
    public int webId;
    public String name;
    public int level;
    public String syncCode;
    public String value;
    public String extra;
    public String note;
    public long timestamp;
    /**
     * Keyed by permission key, each value being a PendingRecord that holds the key, its "S"/"N"
     * flag, a title and a number.
     */
    public final ConcurrentHashMap permissions;
    public SiteAccess() {
        this.idAccess = 0L;
        this.description = "";
        this.type = "";
        this.webId = 0;
        this.name = "";
        this.syncCode = "";
        this.value = "";
        this.extra = "";
        this.note = "";
        this.permissions = new ConcurrentHashMap();
    }

    /**
     * Only a positive webId counts, so zero and negative ids both return false.
     */
    public final boolean isWebLinked() {
        return this.webId > 0;
    }

    /**
     * Builds the sync JSON with the four fields below. It also sets maxLengths so that ds_acesso
     * is mapped to 255.
     */
    public final LengthLimitedJson hasBaixas() {
        LengthLimitedJson obj = new LengthLimitedJson();
        HashMap map = new HashMap<>();
        map.put("ds_acesso", 255);
        obj.maxLengths = map;
        // The sync code is created only when empty, and it is saved to the acessos_site row before
        // the JSON is built. Later calls therefore reuse the same code instead of making a new one
        // each time.
        if (this.syncCode.isEmpty()) {
            DatabaseHelper db = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
            this.syncCode = PdfShareUtils.randomUuid();
            // Keyed by idAccess in the idacesso column. If idAccess does not match a stored row,
            // the new code lives only in this object.
            db.updateCodSinc(this.idAccess, "acessos_site", "idacesso", this.syncCode);
        }
        try {
            obj.put("ds_acesso", this.description);
            obj.put("idacesso_web", this.webId);
            obj.put("tipo", this.type);
            obj.put("cod_sinc", this.syncCode);
        } catch (JSONException ex) {
            ex.getMessage();
        }
        return obj;
    }

    /**
     * Always stores the entry with number 0. It writes into the shared default instance, not into
     * any particular access profile.
     */
    public static void addPermission(String chave, String flag, String title) {
        formatStrikethrough().putPermission(0, chave, flag, title);
    }

    /**
     * Reports whether a default access profile exists. Any failure from findDefault, including the
     * "no default" exception, yields false.
     */
    public static boolean toJsonFull() {
        SiteAccess acesso = null;
        try {
            acesso = findDefault();
        } catch (Exception ex) {
            // ignore
        }
        return acesso != null;
    }

    /**
     * Lazily creates the shared instance and fills it with every permission key and its default
     * flag. Any later call returns the same object untouched.
     */
    public static SiteAccess formatStrikethrough() {
        if (instance == null) {
            SiteAccess instance = new SiteAccess();
            // The static field is set before any entry is added. The addPermission calls below
            // call back into this method and must find the instance already set, so they return it
            // instead of building a second one.
            SiteAccess.instance = instance;

            // The first argument becomes the entry's number and the second is the map key. If a
            // key appeared twice, the later call would replace the earlier entry.
            instance.putPermission(200, "PERM_CHAT_ONLINE", "N", VMApp.currentApp.getString(R.string.permite_suporte_com_chat_online));
            instance.putPermission(250, "PERM_CONTATO_SUGESTAO", "N", VMApp.currentApp.getString(R.string.permite_enviar_sugest_es_para_o_suporte));
            instance.putPermission(300, "PERM_CONTATO_WHATSAPP", "N", VMApp.currentApp.getString(R.string.permite_contato_com_suporte_via_whatsapp));
            instance.putPermission(250, "PERM_CAD_FORMA_COBRANCA", "N", VMApp.currentApp.getString(R.string.permite_cadastrar_formas_de_cobran_a));
            instance.putPermission(300, "PERM_CAD_COND_PAGTO", "N", VMApp.currentApp.getString(R.string.permite_cadastrar_condi_es_de_pagamentos));
            instance.putPermission(350, "PERM_CAD_PRODUTOS", "N", VMApp.currentApp.getString(R.string.permite_cadastrar_produtos));
            instance.putPermission(355, "PERM_UPD_PRODUTOS", "N", VMApp.currentApp.getString(R.string.permite_alterar_produtos));
            instance.putPermission(450, "PERM_CAD_CLIENTES", "S", VMApp.currentApp.getString(R.string.permite_cadastrar_clientes));
            instance.putPermission(451, "PERM_UPD_CLIENTES", "N", VMApp.currentApp.getString(R.string.permite_atualizar_clientes));
            instance.putPermission(452, "PERM_EXC_CLIENTES", "N", VMApp.currentApp.getString(R.string.permite_excluir_clientes));
            // Entries added through addPermission get number 0, while the others carry an explicit
            // number.
            addPermission("PERM_CAD_TAB_PRECO", "N", VMApp.currentApp.getString(R.string.permite_cadastrar_tabelas_de_pre_o));
            addPermission("PERM_CAD_CARTEIRAS", "N", VMApp.currentApp.getString(R.string.permite_cadastrar_carteiras_de_clientes));
            instance.putPermission(650, "PERM_CAD_MARCA", "N", VMApp.currentApp.getString(R.string.permite_cadastrar_marcas));
            instance.putPermission(750, "PERM_CAD_CARGA", "S", VMApp.currentApp.getString(R.string.permite_cadastrar_cargas));
            instance.putPermission(850, "PERM_CAD_ROTA", "S", VMApp.currentApp.getString(R.string.permite_cadastrar_rotas));
            instance.putPermission(551, "PERM_UPD_VENDA", "S", VMApp.currentApp.getString(R.string.permite_alterar_vendas));
            instance.putPermission(552, "PERM_EXC_VENDA", "S", VMApp.currentApp.getString(R.string.permite_excluir_vendas));
            instance.putPermission(556, "PERM_DESCONTO_VENDA", "S", VMApp.currentApp.getString(R.string.permite_descontos_na_venda));
            instance.putPermission(557, "PERMITE_ALTERAR_VLR_UNIT_VENDA", "S", VMApp.currentApp.getString(R.string.permite_alterar_o_valor_unit_da_venda));
            instance.putPermission(558, "PERM_CONSULTAR_PRECOS", "S", VMApp.currentApp.getString(R.string.permite_consulta_de_pre_os));
            instance.putPermission(559, "PERM_AGENDAMENTO", "S", VMApp.currentApp.getString(R.string.permite_agendamento));
            instance.putPermission(560, "PERM_ENTRADA_SAIDA_MANUAL_ESTOQUE", "N", VMApp.currentApp.getString(R.string.permite_sa_da_manual_de_estoque));
            instance.putPermission(561, "PERM_DOC_ENTRADA_SAIDA", "N", VMApp.currentApp.getString(R.string.permite_entrada_manual_de_estoque));
            instance.putPermission(562, "PERM_LEITOR_NFE", "N", VMApp.currentApp.getString(R.string.permite_leitor_de_nfe));
            instance.putPermission(600, "PERM_CAD_TITULOS", "N", VMApp.currentApp.getString(R.string.permite_cadastrar_t_tulos));
            instance.putPermission(610, "PERM_CAD_CAT_FINAN", "S", VMApp.currentApp.getString(R.string.permite_cadastrar_cat_financeira));
            instance.putPermission(620, "PERM_GER_COMISSOES_PRODUTOS", "N", VMApp.currentApp.getString(R.string.permite_gerenciar_comiss_es_por_produtos));
            addPermission("PERM_CAD_ORCAMENTO", "S", VMApp.currentApp.getString(R.string.permite_cadastrar_or_amentos));
            instance.putPermission(630, "PERM_CAD_CONTA", "S", VMApp.currentApp.getString(R.string.permite_cadastrar_contas));
            addPermission("PERM_CAD_ACESSOS", "N", VMApp.currentApp.getString(R.string.permite_cadastrar_controle_de_acesso));
            addPermission("PERM_CAD_VENDEDORES", "N", VMApp.currentApp.getString(R.string.permite_cadastrar_cadastrar_vendedores));
            instance.putPermission(1000, "PERM_RELAT_VENDAS", "S", VMApp.currentApp.getString(R.string.permite_visualizar_relat_rio_de_vendas));
            instance.putPermission(1010, "PERM_RELAT_PRODUTOS_VENDIDOS_ANALIT", "S", VMApp.currentApp.getString(R.string.permite_visualizar_relat_rio_de_produtos_anal_tico));
            instance.putPermission(1020, "PERM_RELAT_PRODUTOS_VENDIDOS_SINTET", "S", VMApp.currentApp.getString(R.string.permite_visualizar_relat_rio_de_produtos_sint_tico));
            instance.putPermission(1030, "PERM_RELAT_NECESSIDADE_COMPRA", "S", VMApp.currentApp.getString(R.string.permite_visualizar_relat_rio_de_necessidade_de_compra));
            instance.putPermission(1040, "PERM_RELAT_TITULOS_RECEBER", "S", VMApp.currentApp.getString(R.string.permite_visualizar_relat_rio_de_t_tulos_a_receber));
            instance.putPermission(1050, "PERM_RELAT_PAGAMENTOS", "S", VMApp.currentApp.getString(R.string.permite_visualizar_relat_rio_de_t_tulos_a_pagar));
            instance.putPermission(1050, "PERM_RELAT_COMISSOES", "S", VMApp.currentApp.getString(R.string.permite_visualizar_relat_rio_de_comiss_es));
            instance.putPermission(1060, "PERM_RELAT_MOV_ESTOQUE", "S", VMApp.currentApp.getString(R.string.permite_visualizar_relat_rio_de_movimento_de_estoque));
            instance.putPermission(1070, "PERM_RELAT_INVENTARIO", "S", VMApp.currentApp.getString(R.string.permite_visualizar_relat_rio_de_invent_rio));
            instance.putPermission(1080, "PERM_RELAT_CLIENTES", "S", VMApp.currentApp.getString(R.string.permite_visualizar_relat_rio_de_clientes));
            instance.putPermission(1090, "PERM_RELAT_PRODUTOS", "S", VMApp.currentApp.getString(R.string.permite_visualizar_relat_rio_de_produtos));
            instance.putPermission(1100, "PERM_RELAT_COBRANCA", "S", VMApp.currentApp.getString(R.string.permite_visualizar_relat_rio_de_cobran_a));
            instance.putPermission(1110, "PERM_RELAT_CLIENTES_SEM_VENDAS", "S", VMApp.currentApp.getString(R.string.permite_visualizar_relat_rio_de_clientes_sem_vendas));
            instance.putPermission(1120, "PERM_RELAT_PAGTOS_EFETUADOS", "S", VMApp.currentApp.getString(R.string.permite_visualizar_relat_rio_de_pagamentos_efetuados));
            instance.putPermission(1125, "PERM_RELAT_PAGTOS_RECEBIDOS", "S", VMApp.currentApp.getString(R.string.permite_visualizar_relat_rio_de_pagamentos_recebidos));
            instance.putPermission(1130, "PERM_SINC_CADASTROS", "S", VMApp.currentApp.getString(R.string.permite_sincronizar_cadastos));
            instance.putPermission(1140, "PERM_CONFIGURACOES", "S", VMApp.currentApp.getString(R.string.permite_alterar_configura_es));
            addPermission("PERM_DADOS_VENDEDOR", "N", VMApp.currentApp.getString(R.string.permite_alterar_dados_da_representada));
            instance.putPermission(1145, "CHECK_VALIDA_PEDIDO", "N", VMApp.currentApp.getString(R.string.permite_validar_pedido));
            instance.putPermission(1150, "PERM_VISUALIZAR_LUCRO", "N", VMApp.currentApp.getString(R.string.permite_visualizar_lucros));
            addPermission("PERM_CAD_BAIXAS", "S", VMApp.currentApp.getString(R.string.permite_cadastrar_pagamentos_de_parcelas));
            instance.putPermission(1155, "PERM_EXPORTAR_EXCEL", "N", VMApp.currentApp.getString(R.string.exprotar_para_excel));
        }
        return instance;
    }

    /**
     * Loads every access for the current company profile and returns the first one, in load order,
     * whose type is "P".
     */
    public static SiteAccess findDefault() throws Exception {
        ArrayList acessos = DatabaseHelper.getDefaultInstance().loadSiteAccesses(CompanyProfile.current().profileId);
        Iterator it = acessos.iterator();
        while (it.hasNext()) {
            SiteAccess acesso = (SiteAccess) it.next();
            if (acesso.type.equals("P")) {
                return acesso;
            }
        }
        // Reached when no loaded access has type "P", including when the list is empty.
        throw new Exception("No existe acesso padrao");
    }

    /**
     * A stored item for the access id and key takes precedence. The built-in default is used only
     * when no stored item exists, and a key missing from both yields false.
     */
    public static boolean hasPermission(long idAcesso, String chave) throws Exception {
        boolean hasPermission = false;
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        PendingRecord permission = null;
        // Rejects zero and negative ids before querying, so callers get an exception rather than a
        // quiet false.
        if (idAcesso <= 0L) {
            throw new Exception("idacesso nao pode ser zero.");
        }
        // Only the first matching row is used. Its _id is then passed to loadAcessoItem to get the
        // full item with its flag.
        Cursor c = db.getReadableDatabase().query("acessos_site_itens", new String[]{"_id"}, "idacesso=? and chave=?", new String[]{String.valueOf(idAcesso), chave}, null, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                int idx = c.getColumnIndex("_id");
                int id = c.getInt(idx);
                permission = db.loadAcessoItem(id);
            }
            c.close();
        }
        // A row can exist and still give no item if loadAcessoItem returns null; that case also
        // falls back to the defaults.
        if (permission == null) {
            // No stored item for this key: use the built-in default
            ConcurrentHashMap permissions = formatStrikethrough().permissions;
            // Only the flag "S" grants a default permission. "N", an unknown key or any other flag
            // value gives false.
            boolean contains = permissions.containsKey(chave);
            if (contains) {
                PendingRecord p = (PendingRecord) formatStrikethrough().permissions.get(chave);
                if (p != null) {
                    hasPermission = p.flag.equals("S");
                }
            }
            return hasPermission;
        }
        // Exact match on "S", so a stored "s" or " S" counts as denied.
        return permission.flag.equals("S");
    }

    /**
     * Checks whether the current salesperson may use the feature named by the given permission
     * key.
     */
    public static boolean checkPermission(String permission) {
        Salesperson vendedor = Salesperson.getCurrentOrDefault();
        CompanyProfile atual = CompanyProfile.current();
        boolean allowed = true;
        // Permission checks apply only when the current company profile has attachments and the
        // salesperson is not a manager. In every other case the result stays true.
        if (atual.hasAttachments() && !vendedor.isManager()) {
            allowed = false;
            // From here the default becomes false. For example, a non-manager whose groupId
            // differs from the profile's id is denied without any lookup.
            if (vendedor.groupId == atual.profileId) {
                // Makes sure the default permission map is built before hasPermission may fall
                // back to it.
                formatStrikethrough();
                SiteAccess access = DatabaseHelper.getDefaultInstance().loadAcesso(vendedor.accessId);
                // A missing access record is replaced by a blank one whose webId is 0, so the next
                // check skips the lookup and the result stays false.
                if (access == null) {
                    access = new SiteAccess();
                }
                // Any nonzero webId, negative included, leads to the per-key lookup. A webId of 0
                // leaves the permission denied.
                if (access.webId != 0) {
                    if ("PERM_UPD_VENDA".equals(permission)) {
                    }
                    try {
                        allowed = hasPermission(vendedor.accessId, permission);
                    } catch (Exception ex) {
                        // Failures from hasPermission, such as an accessId of zero or less,
                        // surface as unchecked exceptions to the caller.
                        throw new RuntimeException(ex);
                    }
                }
            }
        }
        return allowed;
    }

    /**
     * Builds a PendingRecord with empty or zero bookkeeping fields and sets only the key, flag,
     * title and number.
     */
    public final void putPermission(int number, String chave, String flag, String title) {
        ConcurrentHashMap permissions = this.permissions;
        PendingRecord p = new PendingRecord(0);
        p.localId = 0L;
        p.attempts = 0;
        p.classification = "";
        p.identifier = "";
        p.timestamp = 0L;
        p.kind = "";
        p.remarks = "";
        p.statusMessage = "";
        p.chave = chave;
        p.flag = flag;
        p.title = title;
        p.number = number;
        // A put with an existing key replaces the earlier entry, so the last call for a key
        // decides its default.
        permissions.put(chave, p);
    }

}
