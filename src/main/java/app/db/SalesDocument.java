/*
 * Represents a stock or purchase document and its items, with behaviour keyed on the type code PC,
 * PF, EAV, AVE, AVS or NFE; an empty type counts as a purchase. calculateTotals recalculates each
 * DocumentItem and rolls the item totals into the document's gross and total values. toJson builds
 * the sync payload by reading the user, operation, payment records, titles and items back from
 * DatabaseHelper, not from the in-memory lists. The type code also chooses the operation, icon and
 * title resource.
 */
package app.db;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.report.BalanceObservable;
import app.ui2.DateValue;

public final class SalesDocument {
    // Read and written by the data layer and the screens under these names.
    public String billing = "";
    public long billingId;
    public String company = "";
    public double discount;
    public String docCode = "";
    public long id;
    public String idDocto = "";
    public String idFormaCobranca = "";
    public DateValue issueDate = new DateValue(2);
    public String keys = "";
    public String notes = "";
    public String origin = "";
    public double otherCharges;
    public String paymentTerm = "";
    public String series = "";
    public String seriesId = "";
    public String seriesType = "";
    public String status = "";
    public String supplierOrder = "";
    public String syncFlag = "";
    public String syncKey = "";
    public String timestamp = "";
    public int webId;
    public String webSent = "";
    public String webSentMessage = "";

    public long docId;
    public long operationId;
    public long userId;
    public long paymentTermId;
    public long chargeId;
    public String reference;
    public String serie;
    public String number;
    public String type;
    public String nfeKey;
    public String supplierOrderNumber;
    public DateValue date;
    public BalanceObservable inventory;
    public long companyId;
    public double grossValue;
    public double discountValue;
    public double otherValue;
    public double totalValue;
    public DateValue createdAt;
    public String comments;
    public int webDocId;
    public String webRevision;
    public String syncCode;
    public String transmittedWeb;
    public String webMessage;
    public long checked;
    public int progress;
    public String flagSync;
    /**
     * Read by calculateTotals and hasBatches; toJson ignores it and loads the items from the
     * database by docId.
     */
    public List<DocumentItem> items;
    public List titles;
    public Company config;
    public PaymentMethod charge;
    public PaymentTerms paymentCondition;
    public SeriesType operation;

    /**
     * Gives the dates fresh DateValue objects and the lists empty instances so calculateTotals and
     * hasBatches work on a new document. type starts as "", which isPurchase treats as a purchase.
     */
    public SalesDocument() {
        this.docId = 0L;
        this.operationId = 0L;
        this.userId = 0L;
        this.paymentTermId = 0L;
        this.chargeId = 0L;
        this.reference = "";
        this.serie = "";
        this.number = "";
        this.type = "";
        this.nfeKey = "";
        this.supplierOrderNumber = "";
        this.date = new DateValue(2);
        this.inventory = new BalanceObservable(7);
        this.companyId = 0L;
        this.grossValue = 0.0;
        this.discountValue = 0.0;
        this.otherValue = 0.0;
        this.totalValue = 0.0;
        this.createdAt = new DateValue(2);
        this.comments = "";
        this.webRevision = "";
        this.syncCode = "";
        this.transmittedWeb = "";
        this.webMessage = "";
        this.checked = 0L;
        this.flagSync = "";
        this.charge = null;
        this.paymentCondition = null;
        this.titles = new ArrayList();
        this.items = new ArrayList();
    }

    /**
     * Leaves fields at Java defaults, so type, items and the dates are null; most methods here
     * need type and items assigned first.
     */
    public SalesDocument(int unused) {
    }

    /**
     * docType must not be null. The hash switch only narrows the choice and equals confirms it. PC
     * and NFE map to operation code "C", PF and EAV to "A", AVE to "6" and AVS to "7"; any other
     * type returns null without touching the database.
     */
    public static SeriesType getOperationByType(String docType) {
        byte typeIndex = -1;
        switch(docType.hashCode()) {
            case 68410:
                if (docType.equals("EAV")) {
                    typeIndex = 2;
                }
                break;
            case 2547:
                if (docType.equals("PC")) {
                    typeIndex = 0;
                }
                break;
            case 2550:
                if (docType.equals("PF")) {
                    typeIndex = 1;
                }
                break;
            case 65200:
                if (docType.equals("AVE")) {
                    typeIndex = 3;
                }
                break;
            case 65214:
                if (docType.equals("AVS")) {
                    typeIndex = 4;
                }
                break;
            case 77197:
                if (docType.equals("NFE")) {
                    typeIndex = 5;
                }
        }

        SeriesType operation;
        switch(typeIndex) {
            case 0:
            case 5:
                operation = DatabaseHelper.getDefaultInstance().getOperation("C");
                break;
            case 1:
            case 2:
                operation = DatabaseHelper.getDefaultInstance().getOperation("A");
                break;
            case 3:
                operation = DatabaseHelper.getDefaultInstance().getOperation("6");
                break;
            case 4:
                operation = DatabaseHelper.getDefaultInstance().getOperation("7");
                break;
            default:
                operation = null;
        }

        return operation;
    }

    /**
     * NFE documents keep their stored totals untouched. For other types each item is recalculated
     * first, so the sum below uses fresh item totals.
     */
    public final void calculateTotals() {
        if (!this.type.equals("NFE")) {
            for(int itemIndex = 0; itemIndex < this.items.size(); ++itemIndex) {
                this.items.get(itemIndex).recalculate();
            }

            BigDecimal total = BigDecimal.ZERO;

            // Summing in BigDecimal avoids the drift of repeated double addition, e.g. item totals
            // 10.10 and 5.40 give exactly 15.5.
            for(int itemIndex = 0; itemIndex < this.items.size(); ++itemIndex) {
                total = BigDecimal.valueOf(this.items.get(itemIndex).totalValue).add(total);
            }

            // Gross is the sum of item totals, so item discounts are already taken out. Total is
            // then gross plus other charges minus the document discount, e.g. 15.5 + 2 − 1.5 =
            // 16.0.
            this.grossValue = total.doubleValue();
            DateValue amount = DateValue.zeroAmount();
            amount.setSum(this.grossValue, this.otherValue);
            amount.subtractAll(this.discountValue);
            this.totalValue = ((BigDecimal)amount.value).doubleValue();
        }
    }

    /**
     * Returns 0 for an empty or unrecognised type, so callers get no drawable in that case; type
     * must not be null.
     */
    public final int getIconResource() {
        byte typeIndex = -1;
        switch(this.type.hashCode()) {
            case 68410:
                if (this.type.equals("EAV")) {
                    typeIndex = 4;
                }
                break;
            case 2547:
                if (this.type.equals("PC")) {
                    typeIndex = 2;
                }
                break;
            case 2550:
                if (this.type.equals("PF")) {
                    typeIndex = 3;
                }
                break;
            case 65200:
                if (this.type.equals("AVE")) {
                    typeIndex = 0;
                }
                break;
            case 65214:
                if (this.type.equals("AVS")) {
                    typeIndex = 1;
                }
                break;
            case 77197:
                if (this.type.equals("NFE")) {
                    typeIndex = 5;
                }
        }

        int icon;
        switch(typeIndex) {
            case 0:
                icon = R.drawable.img_entrada_estoque;
                break;
            case 1:
                icon = R.drawable.img_saida_estoque;
                break;
            case 2:
                icon = R.drawable.img_docto_compra;
                break;
            case 3:
                icon = R.drawable.img_pedido_forn;
                break;
            case 4:
                icon = R.drawable.img_docto_entrada_avulsa;
                break;
            case 5:
                icon = R.drawable.img_docto_nfe;
                break;
            default:
                icon = 0;
        }

        return icon;
    }

    /**
     * Only JSONException is caught. A null user from getUsuario or a null operation from
     * loadOperation ends in a NullPointerException that reaches the caller.
     */
    public final JSONObject toJson() {
        JSONObject jDocto = new JSONObject();

        try {
            jDocto.put("idusuario", this.userId);
            jDocto.put("numero", this.number);
            jDocto.put("chave_nfe", this.nfeKey);
            jDocto.put("nro_pedido_forn", this.supplierOrderNumber);
            jDocto.put("tipo", this.type);
            jDocto.put("dt_emissao", this.date.formatPattern("yyyy-MM-dd"));
            DatabaseHelper db = DatabaseHelper.getDefaultInstance();
            // idempresa is sent only when the company row exists; otherwise the key is absent.
            if (db.getEmpresa(this.companyId) != null) {
                jDocto.put("idempresa", this.companyId);
            }

            // These local ids are overwritten below for financial operations when the payment
            // method or the term is found.
            jDocto.put("idcondpagto", this.paymentTermId);
            jDocto.put("idcobranca", this.chargeId);
            jDocto.put("vlr_bruto", this.grossValue);
            jDocto.put("vlr_desc", this.discountValue);
            jDocto.put("vlr_outras", this.otherValue);
            jDocto.put("vlr_total", this.totalValue);
            jDocto.put("dt_cadastro", this.createdAt.formatPattern("yyyy-MM-dd'T'kk:mm:ssz"));
            jDocto.put("obs", this.comments);
            jDocto.put("iddocto_web", this.webDocId);
            jDocto.put("_rev_web", this.webRevision);
            jDocto.put("cod_sinc", this.syncCode);
            jDocto.put("transmitido_web", this.transmittedWeb);
            jDocto.put("msg_transmitido_web", this.webMessage);
            jDocto.put("chequed", this.checked);
            jDocto.put("progresso", this.progress);
            jDocto.put("flag_sinc", this.flagSync);
            CompanyProfile user = db.getUsuario(this.userId);
            jDocto.put("idag", user.agentId);
            jDocto.put("idat", user.attachmentCount);
            jDocto.put("iddocto_web", this.webDocId);
            // Both _rev_web and _rev carry the same webRevision, and iddocto_web is written again
            // with the same value.
            jDocto.put("_rev", this.webRevision);
            SeriesType operation = db.loadOperation(this.operationId);
            jDocto.put("operacao", operation.getCode());
            // Titles and the remote payment ids are sent only when isFinancial is true; for other
            // operations there is no titulos key.
            if (operation.isFinancial()) {
                PaymentMethod cobranca = db.loadPaymentMethod(this.chargeId);
                if (cobranca != null) {
                    // The payment method's installments field replaces the local charge id under
                    // idcobranca.
                    jDocto.put("idcobranca", cobranca.installments);
                }

                PaymentTerms condicao = db.getPaymentConditionById(this.paymentTermId);
                if (condicao != null) {
                    jDocto.put("idcondpagto", condicao.remoteId);
                }

                // Titles are read from the database by docId, not from the titles list held on
                // this object.
                ArrayList titulos = db.loadTitulosByDocto(this.docId);
                JSONArray jTitulos = new JSONArray();

                for(int titleIndex = 0; titleIndex < titulos.size(); ++titleIndex) {
                    PaymentTitle titulo = (PaymentTitle)titulos.get(titleIndex);
                    JSONObject jTitulo = titulo.toJsonFull();
                    jTitulos.put(jTitulo);
                }

                HashMap titleCache = PaymentTitle.cache;
                jDocto.put("titulos", jTitulos);
            }

            JSONArray jItens = new JSONArray();
            // Items come from the database by docId and go through toSyncJson, so unsaved edits in
            // items are not sent and batches are left out.
            ArrayList<DocumentItem> itens = db.listDoctoItens(this.docId);

            for(int itemIndex = 0; itemIndex < itens.size(); ++itemIndex) {
                DocumentItem item = itens.get(itemIndex);
                JSONObject jItem = item.toSyncJson();
                jItens.put(jItem);
            }

            jDocto.put("itens", jItens);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        return jDocto;
    }

    /**
     * Checks run in a set order: purchase first (PC or empty type), then NFE, PF, AVE, AVS and
     * EAV; any other type yields the error string. type must not be null, because the empty check
     * calls equals on it.
     */
    public final String getTitle() {
        String docTitle;
        if (this.isPurchase()) {
            docTitle = VMApp.currentApp.getString(R.string.compra);
        } else if (this.type.equals("NFE")) {
            docTitle = VMApp.currentApp.getString(R.string.importacao_nfe);
        } else if (this.isSupplierOrder()) {
            docTitle = VMApp.currentApp.getString(R.string.pedido_fornecedor);
        } else if ("AVE".equals(this.type)) {
            docTitle = VMApp.currentApp.getString(R.string.entrada_estoque);
        } else if ("AVS".equals(this.type)) {
            docTitle = VMApp.currentApp.getString(R.string.saida_estoque);
        } else if (this.isAvulsaEntry()) {
            docTitle = VMApp.currentApp.getString(R.string.entrada_avulsa);
        } else {
            docTitle = VMApp.currentApp.getString(R.string.erro);
        }

        return docTitle;
    }

    /**
     * Stops at the first item that has a batch; an empty item list gives false.
     */
    public final boolean hasBatches() {
        Iterator iterator = this.items.iterator();

        while(iterator.hasNext()) {
            DocumentItem item = (DocumentItem)iterator.next();
            if (item.batches.size() > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * When config is null, a new Company is returned on each call and is not stored, so changes
     * made to it are not kept.
     */
    public final Company getConfig() {
        Company empresa;
        if (this.config == null) {
            empresa = new Company();
        } else {
            empresa = this.config;
        }

        return empresa;
    }

    /**
     * Reads the operation field, not operationId; a document whose operation was never set fails
     * with an AssertionError.
     */
    public final SeriesType getOperationOrThrow() {
        if (this.operation == null) {
            throw new AssertionError("Sem operacao no docto");
        } else {
            return this.operation;
        }
    }

    public final boolean isPurchase() {
        // An empty type counts as a purchase. A null type throws, because only the PC check uses
        // the constant as the receiver.
        return "PC".equals(this.type) || this.type.equals("");
    }

    public final boolean isAvulsaEntry() {
        return "EAV".equals(this.type);
    }

    public final boolean isStockMovement() {
        return "AVE".equals(this.type) || "AVS".equals(this.type);
    }

    public final boolean isSupplierOrder() {
        return "PF".equals(this.type);
    }
}
