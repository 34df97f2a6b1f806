/*
 * Reads app settings from the database through DatabaseHelper's default instance and caches them
 * as strings in a static map keyed by the lowercased name. Typed getters parse the cached string
 * and fall back to the caller's default when parsing fails, and booleans are stored as "S" or "N".
 * Per-user settings skip the cache and query the database on every read. setSetting writes the
 * database and then the cache, and clearCache sends the next reads back to the database.
 */
package app.db;

import app.report.CustomerBalanceReport;
import com.lannotro.vendas.drawer.HomeLstCobrancaSMSActivity;
import com.lannotro.vendas.drawer.HomeLstEnvioSMSActivity;

import java.util.HashMap;

public final class SettingsCache {
    public static final HashMap<String, String> cache = new HashMap<String, String>();

    /**
     * The name is lowercased for the cache but passed unchanged to readRegistro. Once a name is
     * cached, later calls return the cached value and their default is ignored: getSetting("a",
     * "X") followed by getSetting("A", "Y") returns the stored value or "X" both times. A null key
     * throws NullPointerException.
     */
    public static String getSetting(String key, String defaultVa) {
        if (cache.containsKey(key.toLowerCase())) {
            return cache.get(key.toLowerCase());
        } else {
            //obtem registro, se nao encontrar retorna o valor default
            String setting = DatabaseHelper.getDefaultInstance().readRegistro(key, defaultVa);
            //atualiza cache
            cache.put(key.toLowerCase(), setting);
            return setting;
        }
    }

    /**
     * Not cached; each call queries the database.
     */
    public static String getUserSetting(String key, String str2, long j) {
        return  DatabaseHelper.getDefaultInstance().readRegistroForUser(key, str2, j);
    }

    /**
     * Only a stored "S" is true. Any other value, such as "s" or "1", is false, and the same holds
     * for getBoolean.
     */
    public static boolean getUserBoolean(long userId, boolean defaultVa, String key) {
        if (getUserSetting(key, (defaultVa ? "S" : "N"), userId).equals("S")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        if (getSetting(key, defaultValue ? "S" : "N").equals("S")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A stored value that is not an integer, such as "12a", returns defaultVa, but the bad string
     * stays in the cache. getIntOrZero does the same with 0.
     */
    public static int getInt(int defaultVa, String key) {
        try {
            return Integer.parseInt(getSetting(key, String.valueOf(defaultVa)));
        } catch (Exception e) {return defaultVa;}
    }

    public static int getIntOrZero(String key) {
        try {
            return Integer.parseInt(getSetting(key, String.valueOf(0)));
        } catch (Exception e) {return 0;}
    }

    /**
     * The default is passed as text through String.valueOf, so 1.5 becomes "1.5", and it is parsed
     * back when nothing is stored.
     */
    public static double getDouble(String key, double defVa) {
        try {
            String val = String.valueOf(defVa);
            String strVa = getSetting(key, val);
            return Double.parseDouble(strVa);

        } catch (Exception e) {return defVa;}
    }

    public static void clearCache() {
        cache.clear();
    }

    /**
     * Warms the cache for these names. A value already stored in the database takes precedence;
     * otherwise the default is cached. Defaults are not written to the database.
     */
    public static void loadDefaults() {
        putDefault("eventos_exemplo", "");
        putDefault("cat_financeiras", "");
        putDefault("cat_financeiras_cores", "");
        putDefault("txt_msg_envio_sms", HomeLstEnvioSMSActivity.defaultSmsMessage);
        putDefault("modelo_sms_tit_a_vencer", HomeLstCobrancaSMSActivity.templateAVencer);
        putDefault("modelo_sms_tit_vencidos", HomeLstCobrancaSMSActivity.templateVencidos);
        putDefault("tipos_doc_emp", "");
        putDefault("pedido_last_share_app_package", "");
        putDefault("pedido_last_share_app_activity_name", "");
        putDefault("mru_conta_lanc_avulsto", "");
        putDefault("modelo_msg_aniversario", CustomerBalanceReport.defaultBirthdayTemplate);
        putDefault("exportar_imagens_produtos_catalogo", "N");
        putDefault("baixar_imagens_ao_sincronizar", "S");
        putDefault("usa_calculo_fob_novo", "S");
        putDefault("pedido_last_view_app_package", "");
        putDefault("pedido_last_view_app_activity_name", "");
        putDefault("envia_pdf", "S");
        putDefault("envia_xls", "S");
        putDefault("envia_csv", "S");
        putDefault("envia_json", "S");
        putDefault("envia_email_empresa", "S");
        putDefault("envia_cc_email_empresa", "N");
        putDefault("envia_email_alternativo", "");
        putDefault("envia_cc_email_alternativo", "");

        putDefault("envia_pdf2", "S");
        putDefault("envia_xls2", "N");
        putDefault("envia_csv2", "N");
        putDefault("envia_json2", "N");
        putDefault("ocultar_preco", "N");
        putDefault("envia_email_alternativo2", "");
        putDefault("envia_cc_email_alternativo2", "");
        putDefault("finan_manager_last_group", "");
        putDefault("finan_manager_config", "");
        putDefault("parcelamento_usar_30_dias_corridos", "N");
        putDefault("exibir_aviso_novidade_impressao_boleto", "S");
    }

    /**
     * Writes "S" or "N" straight to the database without caching, which matches getUserBoolean
     * always reading from the database.
     */
    public static void setUserBoolean(long userId, boolean defaultVa, String str2) {
        String var = defaultVa ? "S" : "N";
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        db.saveUserRegistry(userId, str2, var, "");
    }

    /**
     * Writes the database first and then the cache, so the next getSetting returns the new value
     * without a database read.
     */
    public static void setSetting(String key, String defaultVa) {
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        db.saveRegistry(key, defaultVa);
        cache.put(key.toLowerCase(), defaultVa);
    }

    public static void setBoolean(String key, boolean defaultVa) {
        String var = defaultVa ? "S" : "N";
        setSetting(key, var);
    }

    public static void putDefault(String key, String defaultVa) {
        String var = getSetting(key, defaultVa);
        cache.put(key.toLowerCase(), var);
    }

    public String value;
    public String key;
}
