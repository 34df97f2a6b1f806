/*
 * Holds one order line's quantities, prices, discounts, commission, cost and profit figures
 * together with its grade and lot sub-records, and moves them between memory and JSON. A caller
 * sets the price through applyOrder, setSalePrice or setSalePriceAndFlex, then calls recalculate,
 * which derives unit price, gross, total, commission, profit and final value in that order from
 * the stored inputs. toJson and fromJson use the same keys, grade and lot lists included, so one
 * can read what the other writes. toRoundedJson emits a smaller, rounded set whose material ids
 * come from the database, and copyFrom duplicates another item with new grade and lot objects.
 */
package app.db;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;

import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Order item. It carries the pricing fields plus grade and lot sub-records.
 */
public final class OrderItem2
{
    // Read and written by the data layer and the screens under these names.
    public String adjustment = "";
    public long clientId;
    public long companyId;
    public double discountPercent;
    public double extraDiscountValue;
    public String fee = "";
    public long groupId;
    public String internalNotes = "";
    public double orderDiscount;
    public String orderRef = "";
    /**
     * Neither constructor creates this list, so it is null until assigned.
     */
    public ArrayList pendingGrades;
    public String shipping = "";
    public double subtotal;
    public String tax = "";

    /**
     * toJson, fromJson and copyFrom carry all five local ids, while toRoundedJson sends only the
     * material's web id in place of materialId.
     */
    public long itemId;
    public long orderId;
    public long materialId;
    public long userId;
    public long priceTableId;

    public double quantity;
    /**
     * Set to salePrice plus flexUnitValue by setSalePriceAndFlex and by recalculate; fromJson
     * loads it as stored without re-deriving it.
     */
    public double unitPrice;
    public double grossValue;
    public double scale;

    /**
     * Passed with the gross value, percentage and amount to DiscountCalculator, whose percent and
     * amount then overwrite discountPct and discountValue.
     */
    public String discountType;
    public double discountPct;
    public double discountValue;

    /**
     * Read but never assigned by recalculate; the value is subtracted from the commission base,
     * the profit and the final value.
     */
    public double overallDiscountPct;
    public double overallDiscountValue;

    public double totalValue;
    public double finalValue;

    public String note;
    public String internalNote;
    /**
     * Serialized under the key ordem.
     */
    public int order2;

    /**
     * freightValue and insuranceValue enter finalValue on every full recalculation but enter the
     * profit only when noFreight is false; overallSurcharge is added to both.
     */
    public double freightValue;
    public double insuranceValue;
    public double surchargeValue;
    public double overallSurcharge;

    /**
     * salePrice and flexUnitValue are the inputs whose sum becomes unitPrice; flexValue is
     * quantity times flexUnitValue, rounded to two places.
     */
    public double salePrice;
    public double flexUnitValue;
    public double flexValue;

    /**
     * recalculate leaves these untouched when commissionPct is zero or negative, so earlier values
     * survive.
     */
    public String commissionType;
    public double commissionBase;
    public double commissionPct;
    public double commissionValue;

    /**
     * unitCost is an input, set by applyOrder from the order; totalCost and both profit fields are
     * outputs of recalculate.
     */
    public String costType;
    public double unitCost;
    public double totalCost;
    public double profitPct;
    public double profitValue;

    /**
     * Text ids carried by toJson, fromJson and copyFrom; toRoundedJson sends the product reference
     * as sidmaterial instead.
     */
    public String syncItemId;
    public String syncSellerId;
    public String syncAtId;
    public String syncOrderId;
    public String syncMaterialId;
    public String revision;

    /**
     * grades holds OrderGrade and lots holds LotMovement objects, as the iterator types in
     * copyFrom and toJson require.
     */
    public ArrayList grades;
    public ArrayList lots;
    public ArrayList pendingItems;

    /**
     * Written out only by toRoundedJson, as idpeditem_web; copyFrom and fromJson leave it
     * unchanged.
     */
    public int webItemId;

    public Product product;
    public String extraNote;
    /**
     * Set by applyOrder; copyFrom does not carry it over.
     */
    public SaleDraft order;
    /**
     * Remembered from the last recalculate call.
     */
    public boolean noFreight;

    /**
     * Starts numbers at zero except scale at 1, strings empty except discountType "P", and the
     * three lists empty so copyFrom and fromJson can clear and fill them.
     */
    public OrderItem2()
    {
        this.itemId = 0L;
        this.orderId = 0L;
        this.materialId = 0L;
        this.userId = 0L;
        this.priceTableId = 0L;

        this.quantity = 0.0d;
        this.unitPrice = 0.0d;
        this.grossValue = 0.0d;
        this.scale = 1.0d;

        this.discountType = "P";
        this.discountPct = 0.0d;
        this.discountValue = 0.0d;

        this.overallDiscountPct = 0.0d;
        this.overallDiscountValue = 0.0d;

        this.totalValue = 0.0d;
        this.finalValue = 0.0d;

        this.note = "";
        this.internalNote = "";
        this.order2 = 0;

        this.freightValue = 0.0d;
        this.insuranceValue = 0.0d;
        this.surchargeValue = 0.0d;
        this.overallSurcharge = 0.0d;

        this.salePrice = 0.0d;
        this.flexUnitValue = 0.0d;
        this.flexValue = 0.0d;

        this.commissionType = "";
        this.commissionBase = 0.0d;
        this.commissionPct = 0.0d;
        this.commissionValue = 0.0d;

        this.costType = "";
        this.unitCost = 0.0d;
        this.totalCost = 0.0d;
        this.profitPct = 0.0d;
        this.profitValue = 0.0d;

        this.syncItemId = "";
        this.syncSellerId = "";
        this.syncAtId = "";
        this.syncOrderId = "";
        this.syncMaterialId = "";
        this.revision = "";

        this.extraNote = "";

        this.grades = new ArrayList<>();
        this.lots = new ArrayList<>();
        this.pendingItems = new ArrayList<>();
    }

    /* Leaves every field at its Java default value. */
    public OrderItem2(int marker)
    {
    }

    /**
     * Overwrites the listed fields with the source's and rebuilds the grade and lot lists from
     * newly created objects, so adding or removing sub-records afterwards affects only one item.
     * Other fields, such as scale, webItemId, product, order, noFreight and the header fields,
     * keep their current values. The grade and lot lists of both items must be non-null, which the
     * int constructor does not provide.
     */
    public final void copyFrom(final OrderItem2 source)
    {
        this.itemId = source.itemId;
        this.orderId = source.orderId;
        this.materialId = source.materialId;
        this.userId = source.userId;
        this.priceTableId = source.priceTableId;

        this.quantity = source.quantity;
        this.unitPrice = source.unitPrice;
        this.grossValue = source.grossValue;

        this.discountType = source.discountType;
        this.discountPct = source.discountPct;
        this.discountValue = source.discountValue;

        this.overallDiscountPct = source.overallDiscountPct;
        this.overallDiscountValue = source.overallDiscountValue;

        this.totalValue = source.totalValue;

        this.note = source.note;
        this.internalNote = source.internalNote;
        this.order2 = source.order2;

        this.commissionType = source.commissionType;
        this.commissionBase = source.commissionBase;
        this.commissionPct = source.commissionPct;
        this.commissionValue = source.commissionValue;

        this.costType = source.costType;
        this.unitCost = source.unitCost;
        this.totalCost = source.totalCost;
        this.profitPct = source.profitPct;
        this.profitValue = source.profitValue;

        this.finalValue = source.finalValue;

        this.syncItemId = source.syncItemId;
        this.syncSellerId = source.syncSellerId;
        this.syncAtId = source.syncAtId;
        this.syncOrderId = source.syncOrderId;
        this.syncMaterialId = source.syncMaterialId;
        this.revision = source.revision;

        this.freightValue = source.freightValue;
        this.insuranceValue = source.insuranceValue;
        this.surchargeValue = source.surchargeValue;
        this.overallSurcharge = source.overallSurcharge;

        this.salePrice = source.salePrice;
        this.flexUnitValue = source.flexUnitValue;
        this.flexValue = source.flexValue;

        // Cleared first so a repeated copy replaces the list instead of appending to it.
        this.grades.clear();
        final Iterator<OrderGrade> gradeIterator = source.grades.iterator();
        while (gradeIterator.hasNext())
        {
            final OrderGrade saved = gradeIterator.next();
            final OrderGrade copy = new OrderGrade();
            copy.gradeId = saved.gradeId;
            copy.itemId = saved.itemId;
            copy.orderId = saved.orderId;
            copy.materialId = saved.materialId;
            copy.matGradeId = saved.matGradeId;
            copy.itemDescription = saved.itemDescription;
            copy.quantity = saved.quantity;
            copy.notes = saved.notes;
            copy.order = saved.order;
            copy.syncGradeId = saved.syncGradeId;
            copy.revision = saved.revision;
            this.grades.add(copy);
        }

        this.lots.clear();
        final Iterator<LotMovement> lotIterator = source.lots.iterator();
        while (lotIterator.hasNext())
        {
            final LotMovement saved = lotIterator.next();
            final LotMovement copy = new LotMovement();
            copy.movementId = saved.movementId;
            copy.lotId = saved.lotId;
            copy.docItemId = saved.docItemId;
            copy.docId = saved.docId;
            copy.orderId = saved.orderId;
            copy.orderItemId = saved.orderItemId;
            copy.materialId = saved.materialId;
            copy.userId = saved.userId;
            copy.quantity = saved.quantity;
            copy.lot = saved.lot;
            this.lots.add(copy);
        }
    }

    /**
     * Takes the SaleDraft's saleId as materialId, its totalValue as the sale price, otherValue as
     * unitCost and netValue as commissionPct, and keeps a reference to the draft. setSalePrice
     * resets the flex to zero, so unitPrice becomes the sale price alone; the derived values stay
     * stale until recalculate runs.
     */
    public final void applyOrder(final SaleDraft order)
    {
        this.materialId = order.saleId;
        this.setSalePrice(order.totalValue);
        this.unitCost = order.otherValue;
        this.commissionPct = order.netValue;
        this.order = order;
    }

    /*
     * Recomputes the item's values after a price or quantity change. With
     * flexOnly set, only the unit price, flex value and gross value are updated.
     */
    public final void recalculate(boolean flexOnly, boolean noFreight)
    {
        // Stored even when flexOnly is true, though only the profit step reads it.
        this.noFreight = noFreight;

        // The sum goes through DateValue and is read back from its BigDecimal; for example sale
        // price 10 and flex 0.5 give a unit price of 10.5.
        final DateValue unitPriceValue = DateValue.zeroAmount();

        unitPriceValue.addAmounts(this.salePrice, this.flexUnitValue);
        this.unitPrice = ((BigDecimal) unitPriceValue.value).doubleValue();

        // With quantity 4 and flex 0.5 this gives 2.00; the gross value below uses the fresh
        // unitPrice, 4 x 10.5 = 42.00.
        this.flexValue = DateValue.round(2,
                DateValue.multiply2(this.quantity, this.flexUnitValue));

        this.grossValue = DateValue.round(2,
                DateValue.multiply2(this.quantity, this.unitPrice));

        if (!flexOnly)
        {
            // The discount is reconciled against the new gross value, so a quantity or price
            // change also moves whichever discount field DiscountCalculator derives.
            final DiscountCalculator discount = new DiscountCalculator(
                    this.discountType, this.grossValue, this.discountPct,
                    this.discountValue);

            this.discountPct = discount.percent;
            this.discountValue = discount.amount;

            /* The surcharge percentage is computed but not stored. */
            if (this.grossValue != 0.0d)
            {
                DateValue.round(2, DateValue.multiplyDivide(
                        this.surchargeValue, 100.0d, this.grossValue));
            }

            /* Total value: gross value + surcharge - product discount. */
            final DateValue totalValue = DateValue.zeroAmount();

            // Example: gross 42, surcharge 3 and product discount 5 give a total of 40.
            totalValue.addAmounts(this.grossValue, this.surchargeValue);
            totalValue.subtractAll(this.discountValue);
            this.totalValue = ((BigDecimal) totalValue.value).doubleValue();

            /* Commission on the total less the overall discount. */
            if (this.commissionPct > 0.0d)
            {
                // Example: total 40 with no overall discount and 5 percent gives base 40 and
                // commission 2.00.
                this.commissionBase = DateValue.subtract2(this.totalValue,
                        this.overallDiscountValue);
                this.commissionValue = DateValue.round(2,
                        DateValue.multiplyDivide(this.commissionBase,
                                this.commissionPct, 100.0d));
            }

            // A zero or negative unit price zeroes both profit figures but leaves totalCost as it
            // was.
            if (this.unitPrice <= 0.0d)
            {
                this.profitValue = 0.0d;
                this.profitPct = 0.0d;
            }
            else
            {
                // Cost is recomputed from the unit cost, for example 6 x 4 = 24.
                this.totalCost = DateValue.multiply2(this.unitCost,
                        this.quantity);

                /* If freight is free, the calculation is done without freight. */
                final double freightValue;
                if (this.noFreight)
                {
                    freightValue = 0.0d;
                }
                else
                {
                    // Example: freight 1 and insurance 0.5 make 1.5.
                    final DateValue freight = DateValue.zeroAmount();
                    freight.addAmounts(this.freightValue, this.insuranceValue);
                    freightValue = ((BigDecimal) freight.value).doubleValue();
                }

                final DateValue profit = DateValue.zeroAmount();

                // Profit = total + overall surcharge - freight - overall discount - cost -
                // commission; with the numbers above, 40 - 1.5 - 24 - 2 gives 12.50 after half-up
                // rounding to two places.
                profit.addAmounts(this.totalValue, this.overallSurcharge);
                profit.subtractAll(freightValue, this.overallDiscountValue,
                        this.totalCost, this.commissionValue);

                profit.value = ((BigDecimal) profit.value).setScale(2, RoundingMode.HALF_UP);
                this.profitValue = ((BigDecimal) profit.value).doubleValue();

                // A zero cost would divide by zero, so the profit is reported as 100 percent
                // instead; otherwise 12.50 x 100 / 24 rounds to 52.08.
                if (this.totalCost == 0.0d)
                {
                    this.profitPct = 100.0d;
                }
                else
                {
                    this.profitPct = DateValue.round(2,
                            DateValue.multiplyDivide(this.profitValue, 100.0d,
                                    this.totalCost));
                }
            }

            // Freight and insurance are included whether or not noFreight is set, for example 40 +
            // 1 + 0.5 = 41.5 with no overall surcharge or discount.
            final DateValue finalValue = DateValue.zeroAmount();
            finalValue.addAmounts(this.totalValue, this.freightValue,
                    this.insuranceValue, this.overallSurcharge);
            finalValue.subtractAll(this.overallDiscountValue);
            this.finalValue = ((BigDecimal) finalValue.value).doubleValue();
        }
    }

    /**
     * Writes every field that fromJson reads, under the same keys, and appends the grade and lot
     * lists through each entry's own toJson. JSONObject.put throws JSONException on a non-finite
     * double; the exception is printed and the object built so far is returned.
     */
    public final JSONObject toJson()
    {
        final JSONObject json = new JSONObject();
        try
        {
            json.put("idpeditem", this.itemId);
            json.put("idpedido", this.orderId);
            json.put("idmaterial", this.materialId);
            json.put("idusuario", this.userId);
            json.put("idtabpreco", this.priceTableId);

            json.put("qtde", this.quantity);
            json.put("vlr_unit", this.unitPrice);
            json.put("vlr_bruto", this.grossValue);

            json.put("perc_desc", this.discountPct);
            json.put("vlr_desc", this.discountValue);

            json.put("vlr_desc_geral", this.overallDiscountValue);
            json.put("perc_desc_geral", this.overallDiscountPct);

            json.put("vlr_total", this.totalValue);

            json.put("vlr_bruto", this.grossValue);

            json.put("perc_desc", this.discountPct);
            json.put("vlr_desc", this.discountValue);
            json.put("vlr_total", this.totalValue);

            json.put("obs", this.note);
            json.put("obs_interna", this.internalNote);
            json.put("ordem", this.order2);

            json.put("tipo_comissao", this.commissionType);
            json.put("vlr_bc_comissao", this.commissionBase);
            json.put("perc_comissao", this.commissionPct);
            json.put("vlr_comissao", this.commissionValue);

            json.put("tipo_custo", this.costType);
            json.put("vlr_custo_unit", this.unitCost);
            json.put("vlr_custo", this.totalCost);
            json.put("perc_lucro", this.profitPct);
            json.put("vlr_lucro", this.profitValue);
            json.put("vlr_final", this.finalValue);

            json.put("sidpeditem", this.syncItemId);
            json.put("sidag", this.syncSellerId);
            json.put("sidat", this.syncAtId);
            json.put("sidpedido", this.syncOrderId);
            json.put("sidmaterial", this.syncMaterialId);
            json.put("_rev", this.revision);

            json.put("tipo_desconto", this.discountType);

            json.put("vlr_frete", this.freightValue);
            json.put("vlr_seguro", this.insuranceValue);
            json.put("vlr_acresc", this.surchargeValue);
            json.put("vlr_acresc_geral", this.overallSurcharge);

            json.put("preco_venda", this.salePrice);
            json.put("vlr_flex_unit", this.flexUnitValue);
            json.put("vlr_flex", this.flexValue);

            final JSONArray gradeArray = new JSONArray();
            Iterator<OrderGrade> gradeIterator = this.grades.iterator();
            // The loop runs exactly size times, so the iterator's next never passes the end of the
            // list.
            for (int i = 0; i != this.grades.size(); ++i)
            {
                gradeArray.put(gradeIterator.next().toJson());
            }
            json.put("grade", gradeArray);

            final JSONArray lotArray = new JSONArray();
            Iterator<LotMovement> lotIterator = this.lots.iterator();
            for (int i = 0; i != this.lots.size(); ++i)
            {
                lotArray.put(lotIterator.next().toJson());
            }
            json.put("lotes", lotArray);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Builds a smaller payload: PdfShareUtils.roundDown is applied with 4 places to quantity, unit
     * price, unit and total cost and the percentages, and with 2 places to the money totals.
     * Freight, insurance, surcharges, sale price and flex values go out unrounded. Local ids, sync
     * ids and the grade and lot lists are left out.
     */
    public final JSONObject toRoundedJson(final DatabaseHelper database)
    {
        final JSONObject json = new JSONObject();
        try
        {
            json.put("qtde", PdfShareUtils.roundDown(4, this.quantity));

            json.put("vlr_unit", PdfShareUtils.roundDown(4, this.unitPrice));
            json.put("vlr_bruto", PdfShareUtils.roundDown(2, this.grossValue));

            json.put("perc_desc", PdfShareUtils.roundDown(4, this.discountPct));
            json.put("vlr_desc", PdfShareUtils.roundDown(2, this.discountValue));
            json.put("vlr_desc_geral", PdfShareUtils.roundDown(2, this.overallDiscountValue));
            json.put("perc_desc_geral", PdfShareUtils.roundDown(4, this.overallDiscountPct));

            json.put("vlr_total", PdfShareUtils.roundDown(2, this.totalValue));

            json.put("vlr_bruto", PdfShareUtils.roundDown(2, this.grossValue));

            json.put("perc_desc", PdfShareUtils.roundDown(4, this.discountPct));
            json.put("vlr_desc", PdfShareUtils.roundDown(2, this.discountValue));

            json.put("tipo_desconto", this.discountType);

            json.put("tipo_comissao", this.commissionType);
            json.put("vlr_bc_comissao", PdfShareUtils.roundDown(2, this.commissionBase));
            json.put("perc_comissao", PdfShareUtils.roundDown(4, this.commissionPct));
            json.put("vlr_comissao", PdfShareUtils.roundDown(2, this.commissionValue));

            json.put("tipo_custo", this.costType);
            json.put("vlr_custo_unit", PdfShareUtils.roundDown(4, this.unitCost));
            json.put("vlr_custo", PdfShareUtils.roundDown(4, this.totalCost));
            json.put("perc_lucro", PdfShareUtils.roundDown(4, this.profitPct));
            json.put("vlr_lucro", PdfShareUtils.roundDown(2, this.profitValue));
            json.put("vlr_final", PdfShareUtils.roundDown(2, this.finalValue));

            json.put("obs", this.note);
            json.put("obs_interna", this.internalNote);
            json.put("ordem", this.order2);

            json.put("vlr_frete", this.freightValue);
            json.put("vlr_seguro", this.insuranceValue);
            json.put("vlr_acresc", this.surchargeValue);
            json.put("vlr_acresc_geral", this.overallSurcharge);

            json.put("preco_venda", this.salePrice);
            json.put("vlr_flex_unit", this.flexUnitValue);
            json.put("vlr_flex", this.flexValue);

            // The material is looked up by local id; when loadProduto returns null, idmaterial and
            // sidmaterial are omitted rather than sent with local values.
            final Product material = database.loadProduto(this.materialId);
            if (material != null)
            {
                json.put("sidmaterial", material.reference);
                json.put("idmaterial", material.webId);
            }
            json.put("idpeditem_web", this.webItemId);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Parses the string and overwrites the fields toJson writes, rebuilding grades and lots from
     * fresh OrderGrade and LotMovement objects. The org.json getters throw on a missing or
     * mistyped key; the exception is printed, and fields assigned before the failing key keep
     * their new values while the rest keep their old ones.
     */
    public final void fromJson(final String jsonString)
    {
        try
        {
            final JSONObject json = new JSONObject(jsonString);

            this.itemId = json.getLong("idpeditem");
            this.orderId = json.getLong("idpedido");
            this.materialId = json.getLong("idmaterial");
            this.userId = json.getLong("idusuario");
            this.priceTableId = json.getLong("idtabpreco");

            this.quantity = json.getDouble("qtde");
            this.unitPrice = json.getDouble("vlr_unit");
            this.grossValue = json.getDouble("vlr_bruto");

            this.discountPct = json.getDouble("perc_desc");
            this.discountValue = json.getDouble("vlr_desc");

            this.overallDiscountValue = json.getDouble("vlr_desc_geral");
            this.overallDiscountPct = json.getDouble("perc_desc_geral");

            this.totalValue = json.getDouble("vlr_total");

            this.commissionType = json.getString("tipo_comissao");
            this.commissionBase = json.getDouble("vlr_bc_comissao");
            this.commissionPct = json.getDouble("perc_comissao");
            this.commissionValue = json.getDouble("vlr_comissao");

            this.costType = json.getString("tipo_custo");
            this.unitCost = json.getDouble("vlr_custo_unit");
            this.totalCost = json.getDouble("vlr_custo");
            this.profitPct = json.getDouble("perc_lucro");
            this.profitValue = json.getDouble("vlr_lucro");
            this.finalValue = json.getDouble("vlr_final");

            this.note = json.getString("obs");
            this.internalNote = json.getString("obs_interna");
            this.order2 = json.getInt("ordem");

            this.syncItemId = json.getString("sidpeditem");
            this.syncSellerId = json.getString("sidag");
            this.syncAtId = json.getString("sidat");
            this.syncOrderId = json.getString("sidpedido");
            this.syncMaterialId = json.getString("sidmaterial");
            this.revision = json.getString("_rev");

            this.discountType = json.getString("tipo_desconto");

            this.freightValue = json.getDouble("vlr_frete");
            this.insuranceValue = json.getDouble("vlr_seguro");
            this.surchargeValue = json.getDouble("vlr_acresc");
            this.overallSurcharge = json.getDouble("vlr_acresc_geral");

            this.salePrice = json.getDouble("preco_venda");
            this.flexUnitValue = json.getDouble("vlr_flex_unit");
            this.flexValue = json.getDouble("vlr_flex");

            this.grades.clear();
            final JSONArray gradeArray = json.getJSONArray("grade");
            for (int i = 0; i != gradeArray.length(); ++i)
            {
                final JSONObject gradeJson = gradeArray.getJSONObject(i);
                final OrderGrade gradeItem = new OrderGrade();
                gradeItem.fromJson(gradeJson);
                this.grades.add(gradeItem);
            }

            this.lots.clear();
            final JSONArray lotArray = json.getJSONArray("lotes");
            for (int i = 0; i != lotArray.length(); ++i)
            {
                final JSONObject lotJson = lotArray.getJSONObject(i);
                final LotMovement lotItem = new LotMovement();
                lotItem.fromJson(lotJson);
                this.lots.add(lotItem);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sets the price with no flex, so unitPrice equals salePrice.
     */
    public final void setSalePrice(final double salePrice)
    {
        this.setSalePriceAndFlex(salePrice, 0.0d);
    }

    /**
     * Stores both inputs and refreshes unitPrice as their BigDecimal sum; flexValue, grossValue
     * and every later figure stay unchanged until recalculate is called.
     */
    public final void setSalePriceAndFlex(final double salePrice,
            final double flexUnitValue)
    {
        this.salePrice = salePrice;
        this.flexUnitValue = flexUnitValue;

        final DateValue v = DateValue.zeroAmount();
        v.addAmounts(salePrice, flexUnitValue);
        this.unitPrice = ((BigDecimal) v.value).doubleValue();
    }
}
