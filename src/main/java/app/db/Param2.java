/*
 * Holds one named site parameter and caches parameter values by name. A static table of defaults
 * is filled when the class loads, and getMaxUntransmitted looks its value up in order: cache,
 * database, defaults table, then Constants.DEFAULT_VALUE, storing the result in the cache.
 * isLimitReached compares that maximum with the count of the current user's untransmitted orders,
 * and saveParam writes a parameter through EntitySync.saveSiteParams and queues a sync job.
 */
package app.db;

import android.database.Cursor;

import app.report.SyncJobList;
import app.ui2.Constants;
import app.ui2.LengthLimitedJson;
import app.ui2.PdfShareUtils;

import java.util.HashMap;

import org.json.JSONException;

public final class Param2 {
    public String name;
    public String value;
    public int flags;
    public long empresaId;
    public long id;
    public String group;
    public String description;

    /**
     * Parameter objects keyed by name, filled once by the static block; getMaxUntransmitted falls
     * back to the value stored here.
     */
    public static final HashMap defaults;
    /**
     * Maps parameter names to string values; nothing in this class removes entries, so the first
     * value looked up stays for later calls.
     */
    public static final HashMap cache;

    static {
        cache = new HashMap();
        defaults = new HashMap();
        addDefault("max_pedidos_nao_transmitidos", "0");
        addDefault("intervalo_transmissao", "0");
        addDefault("ativar_monit_gerente", "N");
        addDefault("numDecVlrUnit", "2");
        addDefault("numDecQtdeProd", "3");
        addDefault("perc_juros_mes", "1");
        addDefault("perc_multa", "2");
    }

    public Param2() {
        this.id = 0;
        this.empresaId = 0;
        this.name = "";
        this.value = "";
        this.flags = 0;
        this.description = "";
        this.group = "";
    }

    public static void addDefault(String str2, String str3) {
        Param2 param2 = new Param2();
        param2.name = str2;
        param2.value = str3;
        defaults.put(str2, param2);
    }

    /**
     * After the first call the cached string is returned without reading the database again. A
     * stored parameter with an empty value falls back to Constants.DEFAULT_VALUE through
     * firstNonEmpty.
     */
    public static String getMaxUntransmitted() {
        if (cache.containsKey("max_pedidos_nao_transmitidos")) {
            return (String) cache.get("max_pedidos_nao_transmitidos");
        }
        Param2 instance = DatabaseHelper.getDefaultInstance()
          .getSiteParamByName("max_pedidos_nao_transmitidos");
        if (instance == null) {
            // The static block always adds this key, so the Constants.DEFAULT_VALUE branch below
            // runs only if that entry has been removed from defaults.
            if (defaults.containsKey("max_pedidos_nao_transmitidos")) {
                instance = (Param2) defaults.get("max_pedidos_nao_transmitidos");
                cache.put("max_pedidos_nao_transmitidos", instance.value);
                return (String) cache.get("max_pedidos_nao_transmitidos");
            }
            cache.put("max_pedidos_nao_transmitidos", Constants.DEFAULT_VALUE);
            return (String) cache.get("max_pedidos_nao_transmitidos");
        }
        cache.put("max_pedidos_nao_transmitidos", PdfShareUtils.firstNonEmpty(instance.value, Constants.DEFAULT_VALUE));
        return (String) cache.get("max_pedidos_nao_transmitidos");
    }

    /**
     * Returns false outright when the company has no attachments, the salesperson is a manager, or
     * the maximum parses to 0. Otherwise it counts the user's orders whose transmitido_web is null
     * or empty and returns true when count >= maximum; with maximum "5", five pending orders give
     * true and four give false.
     */
    public static boolean isLimitReached() {
        boolean z = true;
        if (!CompanyProfile.current().hasAttachments() || Salesperson.getCurrentOrDefault().isManager() || PdfShareUtils
          .parseInt(getMaxUntransmitted()) == 0) {
            return false;
        }
        Cursor rawQuery = DatabaseHelper.getDefaultInstance()
          .getReadableDatabase()
          .rawQuery(
            "SELECT  count(idpedido) FROM pedidos where idusuario=? and ifnull(transmitido_web, '') = ''",
            new String[]{String.valueOf(CompanyProfile.current().userId)});
        // A count query always yields exactly one row, so moving to the first row and reading
        // column 0 needs no empty check.
        rawQuery.moveToFirst();
        int i = rawQuery.getInt(0);
        rawQuery.close();
        if (i >= PdfShareUtils.parseInt(getMaxUntransmitted())) {
            z = false;
        }
        return !z;
    }

    /**
     * Does nothing unless the company has attachments and the current salesperson is not a seller.
     * An existing parameter is updated in place, otherwise a new one is made for the current
     * profile; a null value is saved as an empty string, and any failure is rethrown wrapped in
     * RuntimeException.
     */
    public static void saveParam(Object valor, String nome) {
        try {
            if (CompanyProfile.current().hasAttachments()) {
                if (!Salesperson.getCurrentOrDefault().isSeller()) {
                    Param2 parametro = DatabaseHelper.getDefaultInstance().getSiteParamByName(nome);
                    if (parametro == null) {
                        parametro = new Param2();
                        parametro.empresaId = CompanyProfile.current().profileId;
                        parametro.name = nome;
                    }
                    if (valor == null) {
                        parametro.value = "";
                    } else {
                        parametro.value = valor.toString();
                    }
                    SyncJobList sync = SyncJobList.createJobList();
                    sync.addId(EntitySync.saveSiteParams(parametro));
                    sync.enqueueIfPending();
                }
            }
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Sends only name and value, under the keys "nome" and "valor"; a JSONException is swallowed,
     * so the object returned may lack those keys.
     */
    public final LengthLimitedJson toJson() {
        LengthLimitedJson jsonObject = new LengthLimitedJson();

        try {

            jsonObject.put("nome", name);
            jsonObject.put("valor", value);

        } catch (JSONException ignored) {
        }
        return jsonObject;
    }
}
