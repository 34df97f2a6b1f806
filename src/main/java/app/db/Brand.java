/*
 * Holds one brand row and builds the JSON body sent for syncing it. toRequestMap first makes sure
 * the brand has a sync code. When brandSyncCode is empty, it creates a random UUID and writes it
 * to the marcas row keyed by idBrand. It then copies the reference, name, active flag, brandOrder,
 * revision and sync code into a LengthLimitedJson, whose limits cover referencia and ds_marca.
 */
package app.db;

import app.engine.StringUtils;
import app.ui2.LengthLimitedJson;
import app.ui2.PdfShareUtils;
import com.lannotro.vendas.VMApp;

import java.util.HashMap;

import org.json.JSONException;

/**
 * Brand record mapped to the marcas table; idBrand is the row key toRequestMap uses when it stores
 * a new sync code.
 */
public final class Brand {
    // Read and written by the data layer and the screens under these names.
    public String idBrandWeb = "";
    public int order;
    public int progress;

    public int getIdBrandWeb;
    public int brandPosition;
    public long idBrand = 0L;
    public long idBrandLocal = 0L;
    public long lastSyncBrand = 0L;
    public String reference = "";
    public String brandName = "";
    public String brandActive = "S";

    /**
     * These five are final and set once by a constructor; toRequestMap does not send them.
     */
    public final String brandKey;
    public final String brandValue;
    public final String brandTag;
    public final String brandCode;
    public final String brandLabel;

    public int brandOrder = 0;
    public String brandRevision = "";
    public String brandSyncCode = "";
    public String brandNote = "";
    public String brandExtra = "";

    public Brand() {
        this.brandKey = "";
        this.brandValue = "";
        this.brandTag = "";
        this.brandCode = "";
        this.brandLabel = "";
    }

    /**
     * The sync code is stored on the object and in the database before the puts, so cod_sinc
     * carries it and the next call reuses it; a JSONException is printed and the partly filled
     * object is still returned.
     */
    public final LengthLimitedJson toRequestMap() {
        LengthLimitedJson json = new LengthLimitedJson();
        HashMap hashMap = new HashMap();
        StringUtils.putPair(100, hashMap, "referencia", 255, "ds_marca");
        json.maxLengths = hashMap;
        if (this.brandSyncCode.equals("")) {
            DatabaseHelper db = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
            String str = PdfShareUtils.randomUuid();
            this.brandSyncCode = str;
            db.updateCodSinc(this.idBrand, "marcas", "idmarca", str);
        }
        try {
            json.put("referencia", this.reference);
            json.put("ds_marca", this.brandName);
            json.put("ativo", this.brandActive);
            json.put("idmarca_web", this.brandOrder);
            json.put("_rev", this.brandRevision);
            json.put("cod_sinc", this.brandSyncCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * An empty flag counts as active, as does "S"; any other value, such as "N", is inactive.
     */
    public final boolean isActive() {
        return this.brandActive.equals("S") || this.brandActive.equals("");
    }

    /**
     * Copies every argument as given, so a null active makes isActive throw NullPointerException.
     */
    public Brand(long id, long idLocal, String reference, String name, String active, String key, String value, String tag, String code, String label) {
        this.idBrand = id;
        this.idBrandLocal = idLocal;
        this.reference = reference;
        this.brandName = name;
        this.brandActive = active;
        this.brandKey = key;
        this.brandValue = value;
        this.brandTag = tag;
        this.brandCode = code;
        this.brandLabel = label;
    }
}
