/*
 * Holds one line of a document: quantity, prices, discount and totals, plus its list of LotItem
 * batches. recalculate derives the gross, discount and net values from quantity, unit price and
 * the discount settings. toJsonWithBatches and loadFromJson write and read the same keys, so an
 * item can be written out and read back with its batches. toSyncJson builds a smaller payload that
 * swaps the local material id for the product's web id, looked up in the database. Every JSON
 * method catches JSONException, prints it and keeps whatever was filled before the failure.
 */
package app.db;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ui2.DateValue;
import app.ui2.PdfShareUtils;

public final class DocumentItem {
    // Read and written by the data layer and the screens under these names.
    public String calcType = "";
    public boolean edited;
    public ArrayList grades;
    public long imageId;
    public ArrayList images;
    public long priceTableId;
    public String productName = "";
    public double totalPrice;
    public String unit = "";
    public double unitSaleValue;

    /**
     * Not null after the no-argument constructor; loadFromJson clears and refills it, and
     * SalesDocument.hasBatches checks its size.
     */
    public ArrayList<LotItem> batches;
    public ArrayList extras;
    public long itemId;
    public long documentId;
    public long webItemId;
    public long materialId;
    public String description;
    public String label;
    public double quantity;
    public double entryQuantity;
    public double unitPrice;
    public double grossValue;
    public double totalValue;
    public long timestamp;
    public String discountType;
    public double discountPercent;
    public double discountValue;
    public double unitCost;
    public double taxValue;
    public double profitPercent;
    public String observation;
    public Product material;
    public boolean pricingEnabled;
    public SaleDraft batchInfo;

    /**
     * Starts every id at 0 and discountType at "P", and creates empty batch and extra lists so the
     * list-based methods can run at once.
     */
    public DocumentItem() {
        this.itemId = 0L;
        this.documentId = 0L;
        this.webItemId = 0L;
        this.materialId = 0L;
        this.description = "";
        this.label = "";
        this.quantity = 0.0;
        this.entryQuantity = 0.0;
        this.unitPrice = 0.0;
        this.grossValue = 0.0;
        this.totalValue = 0.0;
        this.timestamp = 0L;
        this.discountType = "P";
        this.discountPercent = 0.0;
        this.discountValue = 0.0;
        new Date();
        this.unitCost = 0.0;
        this.taxValue = 0.0;
        this.profitPercent = 0.0;
        this.observation = "";
        this.pricingEnabled = false;
        this.batches = new ArrayList();
        this.extras = new ArrayList();
    }

    /**
     * Leaves each field that has no initializer at its Java default, so batches, extras,
     * description and discountType are null until assigned. sumBatchQuantities, toJsonWithBatches
     * and loadFromJson need batches set first.
     */
    public DocumentItem(int unused) {
    }

    /**
     * Must run after quantity, unit price or a discount field changes and before totals are
     * summed; SalesDocument.calculateTotals calls it on each item.
     */
    public final void recalculate() {
        // Gross is quantity times unit price, passed through roundHalfUp with 2, e.g. 3 × 2.50
        // gives 7.5.
        this.grossValue = PdfShareUtils.roundHalfUp(2, this.quantity * this.unitPrice);
        // The calculator's percent, amount and remainder replace the item's discount percent,
        // discount value and total, so the values stored there before are overwritten.
        DiscountCalculator discounts = new DiscountCalculator(this.discountType, this.grossValue, this.discountPercent, this.discountValue);
        this.discountPercent = discounts.percent;
        this.discountValue = discounts.amount;
        this.totalValue = discounts.remainder;
    }

    /**
     * Keys match the ones loadFromJson reads, including iddocitem and the lotes array, so this
     * output can be parsed back into an item.
     */
    public final JSONObject toJsonWithBatches() {
        JSONObject item = new JSONObject();

        try {
            item.put("iddocitem", this.itemId);
            item.put("iddocto", this.documentId);
            item.put("iddocitem_web", this.webItemId);
            item.put("idmaterial", this.materialId);
            item.put("qtde", this.quantity);
            item.put("qtde_entrada", this.entryQuantity);
            item.put("vlr_unit", this.unitPrice);
            item.put("vlr_bruto", this.grossValue);
            item.put("perc_desc", this.discountPercent);
            item.put("vlr_desc", this.discountValue);
            item.put("vlr_total", this.totalValue);
            item.put("vlr_custo_unit", this.unitCost);
            item.put("perc_lucro", this.profitPercent);
            item.put("tipo_desconto", this.discountType);
            JSONArray batchJsons = new JSONArray();

            // Each batch serializes itself; an empty batch list still writes an empty lotes array.
            for(int batchIndex = 0; batchIndex < this.batches.size(); ++batchIndex) {
                LotItem batch = this.batches.get(batchIndex);
                JSONObject batchJson = batch.toJson();
                batchJsons.put(batchJson);
            }

            item.put("lotes", batchJsons);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        return item;
    }

    /**
     * Sync payload: unlike toJsonWithBatches it sends neither iddocitem nor lotes.
     */
    public final JSONObject toSyncJson() {
        JSONObject item = new JSONObject();

        try {
            item.put("iddocitem_web", this.webItemId);
            item.put("iddocto", this.documentId);
            item.put("idmaterial", this.materialId);
            item.put("qtde", this.quantity);
            item.put("qtde_entrada", this.entryQuantity);
            item.put("vlr_unit", this.unitPrice);
            item.put("vlr_bruto", this.grossValue);
            item.put("perc_desc", this.discountPercent);
            item.put("vlr_desc", this.discountValue);
            item.put("vlr_total", this.totalValue);
            item.put("vlr_custo_unit", this.unitCost);
            item.put("perc_lucro", this.profitPercent);
            item.put("tipo_desconto", this.discountType);
            // The idmaterial written above is the local id; it is replaced by the product's webId
            // only when loadProduto finds the product, otherwise the local id is sent.
            DatabaseHelper db = DatabaseHelper.getDefaultInstance();
            Product material = db.loadProduto(this.materialId);
            if (material != null) {
                item.put("idmaterial", material.webId);
            }

            item.put("iddocitem_web", this.webItemId);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        return item;
    }

    /**
     * Returns 0.0 for an empty batch list; each quantity is added through DateValue.add rather
     * than plain double addition.
     */
    public final double sumBatchQuantities() {
        double qtde = 0.0;
        Iterator iterator = this.batches.iterator();

        while(iterator.hasNext()) {
            LotItem lote = (LotItem)iterator.next();
            qtde = DateValue.add(qtde, lote.quantity);
        }

        return qtde;
    }

    /**
     * Fields are assigned in order, so a missing or mistyped key stops the load there: earlier
     * fields keep the new values, later ones keep the old, and the batch list stays empty if lotes
     * is the key that fails.
     */
    public final void loadFromJson(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            this.itemId = json.getLong("iddocitem");
            this.documentId = json.getLong("iddocto");
            this.webItemId = json.getLong("iddocitem_web");
            this.materialId = json.getLong("idmaterial");
            this.quantity = json.getDouble("qtde");
            this.entryQuantity = json.getDouble("qtde_entrada");
            this.unitPrice = json.getDouble("vlr_unit");
            this.grossValue = json.getDouble("vlr_bruto");
            this.discountPercent = json.getDouble("perc_desc");
            this.discountValue = json.getDouble("vlr_desc");
            this.totalValue = json.getDouble("vlr_total");
            this.unitCost = json.getDouble("vlr_custo_unit");
            this.profitPercent = json.getDouble("perc_lucro");
            this.discountType = json.getString("tipo_desconto");
            // Clearing first keeps batches from an earlier load from mixing with the new ones.
            this.batches.clear();
            JSONArray json_batches = json.getJSONArray("lotes");

            for(int batchIndex = 0; batchIndex < json_batches.length(); ++batchIndex) {
                JSONObject json_batch = json_batches.getJSONObject(batchIndex);
                LotItem batch = new LotItem();
                batch.fromJson(json_batch);
                this.batches.add(batch);
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }
}
