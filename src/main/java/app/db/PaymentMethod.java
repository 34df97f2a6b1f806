/*
 * Models a row of formas_cobrancas and serializes it for sync. toJson first makes sure a sync code
 * exists. When syncCode is empty, it creates a random UUID, keeps it on the object and writes it
 * to the row whose idcobranca is paymentId, so later calls reuse that code. loadOrNew returns the
 * stored row, or a default object when none is found.
 */
package app.db;

import com.lannotro.vendas.VMApp;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui2.PdfShareUtils;

public final class PaymentMethod {
    // Read and written by the data layer and the screens under these names.
    public String idUsuario = "";
    public String selected = "";
    public String sigla = "";

    public long paymentId = 0;
    public String label = "";
    public long sequence = 0L;
    public String reference = "";
    public String status = "S";
    public int installments;
    public String kind = "";
    public String bolletoToken = "";
    public int order;
    public String info = "";
    public String extraInfo = "";
    public int parcelCount;
    public String payoutMode = "";
    public final String codeOne;
    public final String codeTwo;
    public final String codeThree;
    public final String codeFour;
    public String version = "";
    public String syncCode = "";
    public String remark = "";
    public String extraRemark = "";

    /**
     * The four code arguments go to codeOne through codeFour in order, codcid goes to info and
     * idcodcid to extraInfo. installments, order, parcelCount, payoutMode and syncCode keep their
     * defaults, so the first toJson call creates a sync code.
     */
    public PaymentMethod(long paymentId, String label, long sequence, String reference, String status, String sqlcod, String codsinc, String variations, String contasreceber, String tipo, String bolToken, String codcid, String idcodcid) {
        this.paymentId = paymentId;
        this.label = label;
        this.sequence = sequence;
        this.reference = reference;
        this.status = status;
        this.codeOne = sqlcod;
        this.codeTwo = codsinc;
        this.codeThree = variations;
        this.codeFour = contasreceber;
        this.kind = tipo;
        this.bolletoToken = bolToken;
        this.info = codcid;
        this.extraInfo = idcodcid;
    }

    /**
     * Leaves paymentId and installments at 0, so isPersisted is false until installments is set.
     */
    public PaymentMethod() {
        this.label = "";
        this.sequence = 0L;
        this.reference = "";
        this.status = "S";
        this.kind = "";
        this.bolletoToken = "";
        this.info = "";
        this.extraInfo = "";
        this.codeOne = "";
        this.codeTwo = "";
        this.codeThree = "";
        this.codeFour = "";
        this.version = "";
        this.syncCode = "";
        this.remark = "";
        this.extraRemark = "";
        this.payoutMode = "";
    }

    /**
     * True only for a positive installments value, which toJson sends as idcobranca_web.
     */
    public final boolean isPersisted() {
        return this.installments > 0;
    }

    /**
     * A status of "S" or "" counts as enabled. Any other value, such as "N", does not, and a null
     * status throws.
     */
    public final boolean isEnabled() {
        return this.status.equals("S") || this.status.equals("");
    }

    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        if (this.syncCode.equals("")) {
            DatabaseHelper helper = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
            this.syncCode = PdfShareUtils.randomUuid();
            // Saves the new code on the stored row at once, so the database and the JSON carry the
            // same value.
            helper.updateCodSinc(this.paymentId, "formas_cobrancas", "idcobranca", this.syncCode);
        }
        try {
            json.put("referencia", this.reference);
            json.put("ds_cob", this.label);
            json.put("baixa_parcela", this.payoutMode);
            json.put("ativo", this.status);
            json.put("tipo", this.kind);
            json.put("bol_token", this.bolletoToken);
            json.put("idcobranca_web", this.installments);
            json.put("_rev", this.version);
            json.put("cod_sinc", this.syncCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Never returns null.
     */
    public static PaymentMethod loadOrNew(long id) {
        PaymentMethod found = DatabaseHelper.getDefaultInstance().loadPaymentMethod(id);
        return found == null ? new PaymentMethod() : found;
    }
}
