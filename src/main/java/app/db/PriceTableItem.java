/*
 * Models a tabprecos_itens row and serializes it for sync. toJson creates and saves a random sync
 * token the first time it runs. It then sends the reference of the product held in tableRef,
 * together with the unit price and the web id, so tableRef must be set before toJson is called.
 */
package app.db;

import com.lannotro.vendas.VMApp;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.OrderSummary;
import app.ui2.PdfShareUtils;

// Price table item.
public final class PriceTableItem {
    // Read and written by the data layer and the screens under these names.
    public String product = "";
    public String summary = "";
    public String syncCode = "";
    public long userId;

    public int itemId;
    public final String revisionOne;
    public final String revisionTwo;
    public final String revisionThree;
    public final String revisionFour;
    public final String revisionFive;
    public long tableId;
    public long productId;
    public long priceTableId;
    public int pricesCount;
    public long changedAt;
    public Product tableRef;
    public double price;
    public OrderSummary values;
    public String syncToken;
    public int webId;
    public int lineNo;
    public String label;
    public String extraToken;
    public String lastToken;

    public PriceTableItem() {
        this.tableId = 0L;
        this.productId = 0L;
        this.priceTableId = 0L;
        this.changedAt = 0L;
        this.price = 0.0;
        this.revisionOne = "";
        this.revisionTwo = "";
        this.revisionThree = "";
        this.revisionFour = "";
        this.revisionFive = "";
        this.syncToken = "";
        this.extraToken = "";
        this.lastToken = "";
    }

    /**
     * The last five arguments fill revisionOne, revisionFour, revisionFive, revisionTwo and
     * revisionThree in that order, not in numeric order.
     */
    public PriceTableItem(long tableId, long productId, long priceTableId, long changedAt, double price, String revisionOne, String revisionFour, String revisionFive, String revisionTwo, String revisionThree) {
        this.syncToken = "";
        this.extraToken = "";
        this.lastToken = "";
        this.tableId = tableId;
        this.productId = productId;
        this.priceTableId = priceTableId;
        this.changedAt = changedAt;
        this.price = price;
        this.revisionOne = revisionOne;
        this.revisionFour = revisionFour;
        this.revisionFive = revisionFive;
        this.revisionTwo = revisionTwo;
        this.revisionThree = revisionThree;
    }

    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        if (this.syncToken.equals("")) {
            DatabaseHelper helper = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
            this.syncToken = PdfShareUtils.randomUuid();
            // The stored row is located by using tableId as the idtabprecoitem value.
            helper.updateCodSinc(this.tableId, "tabprecos_itens", "idtabprecoitem", this.syncToken);
        }
        try {
            // A null tableRef throws NullPointerException here, which the JSONException handler
            // does not catch.
            json.put("referencia", this.tableRef.reference);
            json.put("vlr_unit", this.price);
            json.put("cod_sinc", this.syncToken);
            // itemId is sent as idtabprecoitem_web.
            json.put("idtabprecoitem_web", this.itemId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
