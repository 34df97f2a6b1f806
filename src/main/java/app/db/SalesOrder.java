/*
 * Holds one sales order as mutable public fields: header values, an item list, a custom-field list
 * and linked customer, seller, payment and term records. recalculateTotals rebuilds the weights,
 * surcharge, per-item shares of freight, insurance, discount and surcharge, and the order totals
 * from the items and from products read through DatabaseHelper. toJson and loadFromJson move the
 * full local form to and from JSON under the same keys. toSyncData builds a length-limited payload
 * from database rows keyed by orderId. Stored totals only reflect the items after
 * recalculateTotals has run.
 */
package app.db;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.engine.StringUtils;
import app.report.BalanceObservable;
import app.ui2.DateValue;
import app.ui2.LengthLimitedJson;
import app.ui2.PdfShareUtils;
import app.util.AppUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is public and mutable, so callers change state directly, and derived totals stay
 * stale until recalculateTotals is called again.
 */
public final class SalesOrder {
    // Read and written by the data layer and the screens under these names.
    public String itemBuffer = "";

    // Read and written by the data layer and the screens under these names.
    public ArrayList attachments;
    public String branch = "";
    public long clientId;
    public String code = "";
    public String company = "";
    public String createdAt = "";
    public long id;
    public long partnerId;
    public String payTerm = "";
    public String paymentCondition = "";
    public long paymentConditionId;
    public String paymentMethod = "";
    public String paymentTerms = "";
    public String paymentTermsId = "";
    public ArrayList payments;
    public PriceTable priceTable;
    public String readFlag = "";
    public long routeItemId;
    public String syncAction = "";
    public String syncCode = "";
    public String syncFlag = "";
    public String time = "";
    public String timestamp = "";
    public int uiType;
    public String webDownloadedAt = "";
    public String webOrderStatus = "";
    public String webUpdatedAt = "";
    public long workspaceId;

   /**
    * Local key of the order; toSyncData uses it to load the items, field values and titles from
    * the database, while the payload's "idpedido" carries webOrderId instead.
    */
   public long orderId;
   public long userId;
   public String orderNumber;
   public DateValue orderDate;
   public String orderTime;
   public long companyId;
   public long priceTableId;
   public int branchId;
   public long sellerId;
   public long paymentTermId;
   public long chargeId;
   /**
    * Set at the end of recalculateTotals to the sum of each item's totalValue after the second
    * item pass.
    */
   public double grossValue;
   /**
    * Passed to DiscountCalculator together with the items' gross to settle discountPercent and
    * discountValue; defaults to "P".
    */
   public String priceMode;
   public double discountPercent;
   public double discountValue;
   /**
    * Sum of the per-item discountValue produced by the second item pass of recalculateTotals.
    */
   public double unitDiscountValue;
   public double surchargeValue;
   /**
    * Computed by recalculateTotals from grossValue, surchargeValue and discountValue, plus
    * freightValue and insuranceValue unless the non-"C" freight branch turns them off.
    */
   public double totalValue;
   public DateValue registrationDate;
   public String notes;
   public String draft;
   public String transmitted;
   public long transportCompanyId;
   public double freightValue;
   public String purchaseOrderNumber;
   public DateValue deliveryDate;
   public String deliveryTime;
   public double grossWeight;
   public double netWeight;
   public double volumes;
   public double unitQuantity;
   /**
    * "C" makes isFobFreight false and always adds freight and insurance to totalValue; any other
    * value makes isFobFreight true and defers to fobCalcEnabled.
    */
   public String freightType;
   public String freightStatus;
   public String emailSentStatus;
   public DateValue emailSentDate;
   public String emailReadStatus;
   public String emailId;
   public String emailResentStatus;
   public DateValue emailResentDate;
   public String archived;
   public long extraIdA;
   public long extraIdB;
   public long extraIdC;
   public double costValue;
   public double profitPercent;
   public double profitValue;
   public double commissionValue;
   public String agentSid;
   public String agentTeamSid;
   public String groupSid;
   public String orderSid;
   public String companySid;
   public double unitSurchargeValue;
   public double insuranceValue;
   public double flexValue;
   /**
    * "V" means surchargeValue is the input and surchargePercent is derived from it; any other
    * value derives surchargeValue from surchargePercent.
    */
   public String surchargeType;
   public double surchargePercent;
   public int syncFlagsA;
   public int syncFlagsB;
   public int syncCount;
   /**
    * Mapped to a drawable by statusImageId for "AB", "FA" and "CA".
    */
   public String orderStatus;
   /**
    * isOpenOrder tests for "O"; isPendingOrder accepts "P" or an empty string.
    */
   public String orderType;
   public String signature;
   public int webOrderId;
   /**
    * hasChanges tests this for the markers "changed", "changed_titulo" and "changed_baixa".
    */
   public String webRevision;
   public String remark;
   /**
    * Read by isWebTransmitted and hasDiscount, and sent as "transmitido" by toSyncData.
    */
   public String webTransmitStatus;
   public String webTransmitMessage;

   /**
    * Elements are cast to OrderItem2 everywhere; the main constructor starts it empty, never null.
    */
   public List items;
   public ArrayList pendingItems;
   /**
    * Elements are cast to OrderFieldValue by copy, toJson and loadFromJson.
    */
   public List fields;
   /**
    * Null until set by a caller or by toSyncData; getCustomer returns a blank Company instead of
    * null.
    */
   public Company customer;
   public Company shippingCustomer;
   public PaymentMethod charge;
   /**
    * When non-null, recalculateTotals takes surchargePercent from its minValue, overriding any
    * value entered on the order.
    */
   public PaymentTerms paymentTerm;
   public Salesperson seller;
   /**
    * Left null by the main constructor; toSyncData reads titles from the database rather than from
    * this list.
    */
   public ArrayList titles;
   /**
    * Observers registered here are told of changes only when notifyChanged is called.
    */
   public BalanceObservable observable;
   /**
    * Static and lazily filled, so the setting is read at most once per process and shared by every
    * order; later changes to the setting are not seen while it is non-null.
    */
   public static Boolean fobCalcEnabled;
   public String extraTextA;
   public String extraTextB;
   public String extraTextC;
   public String extraTextD;
   public String extraTextE;
   public String extraTextF;
   public String extraTextG;
   /**
    * getDisplayOrderNumber shows orderNumber when this is empty or "A", and a label from
    * AppUtils.getPcLabel otherwise.
    */
   public String statusFlag;

   /**
    * Sets every header value to an empty or zero default, fixes the single-letter code defaults,
    * allocates empty item, pending-item and field lists, and leaves the linked records and titles
    * null.
    */
   public SalesOrder() {
      this.observable = new BalanceObservable(7);
      this.orderId = this.userId = 0L;
      this.orderNumber = "";
      this.orderDate = new DateValue(2);
      this.orderTime = "";
      this.companyId = 0L;
      this.priceTableId = 0L;
      this.branchId = 0;
      this.sellerId = 0L;
      this.paymentTermId = 0L;
      this.chargeId = 0L;
      this.grossValue = 0.0D;
      this.discountPercent = 0.0D;
      this.discountValue = 0.0D;
      this.unitDiscountValue = 0.0D;
      this.surchargeValue = 0.0D;
      this.totalValue = 0.0D;
      this.registrationDate = new DateValue(2);
      this.notes = "";
      this.draft = "N";
      this.priceMode = "P";
      this.transmitted = "N";
      this.transportCompanyId = 0L;
      this.freightValue = 0.0D;
      this.purchaseOrderNumber = "";
      this.deliveryDate = DateValue.empty();
      this.deliveryTime = "";
      this.grossWeight = 0.0D;
      this.netWeight = 0.0D;
      this.volumes = 0.0D;
      this.unitQuantity = 0.0D;
      this.costValue = 0.0D;
      this.profitPercent = 0.0D;
      this.profitValue = 0.0D;
      this.commissionValue = 0.0D;
      this.unitSurchargeValue = 0.0D;
      this.insuranceValue = 0.0D;
      this.flexValue = 0.0D;
      this.surchargeType = "P";
      this.surchargePercent = 0.0D;
      this.orderType = "P";
      this.orderStatus = "";
      this.freightStatus = "SF";
      this.freightType = "C";
      this.archived = "N";
      this.emailSentStatus = "N";
      this.emailReadStatus = "N";
      this.emailSentDate = new DateValue(2);
      this.emailId = "";
      this.emailResentStatus = "N";
      this.emailResentDate = new DateValue(2);
      this.signature = "";
      this.agentSid = "";
      this.agentTeamSid = "";
      this.groupSid = "";
      this.orderSid = "";
      this.companySid = "";
      this.syncCount = 0;
      this.extraIdA = 0L;
      this.extraIdB = 0L;
      this.extraIdC = 0L;
      this.webOrderId = 0;
      this.remark = "";
      this.webRevision = "";
      this.extraTextA = "";
      this.webTransmitStatus = "";
      this.webTransmitMessage = "";
      this.extraTextB = "";
      this.extraTextC = "";
      this.extraTextD = "";
      this.extraTextE = "";
      this.extraTextF = "";
      this.extraTextG = "";
      this.statusFlag = "";
      this.items = new ArrayList();
      this.pendingItems = new ArrayList();
      this.fields = new ArrayList();
      this.customer = null;
      this.shippingCustomer = null;
      this.charge = null;
      this.paymentTerm = null;
      this.seller = null;
      this.titles = null;
   }

   /**
    * Scans item quantities with PdfShareUtils.countDecimalPlaces and returns the largest count,
    * never below minimum; an empty list returns minimum. Elements must be OrderItem2 or the cast
    * fails.
    */
   public static int maxDecimalPlaces(int minimum, List itemList) {
      Iterator iterator = itemList.iterator();
      int max = minimum;
      while (iterator.hasNext()) {
         int places = PdfShareUtils.countDecimalPlaces(((OrderItem2) iterator.next()).quantity);
         if (places > max) {
            max = places;
         }
      }
      return Math.max(max, minimum);
   }

   /**
    * Maps a two-letter transmit status to a drawable id and returns 0 for any other code; a null
    * status throws because equals is called on it.
    */
   public static int transmitImage(String status) {
      return status.equals("TP") ? R.drawable.img_transmitido_pend : (status.equals("TC") ? R.drawable.img_double_check : (status.equals("DP") ? R.drawable.img_excluido_pend : (status.equals("DC") ? R.drawable.img_excluido_conf : (status.equals("CP") ? R.drawable.img_cancelado_pend : (status.equals("CC") ? R.drawable.img_cancelado_conf : 0)))));
   }

   /**
    * Runs in fixed order: product-based weight totals, a first item pass for gross values,
    * discount and surcharge settlement, proportional spreading of order-level amounts onto items,
    * a second item pass, then order sums, profit percent and the final total. Each later step
    * reads fields the earlier one wrote, so reordering changes the results.
    */
   public final void recalculateTotals() {
      Context ctx = VMApp.currentApp.getApplicationContext();
      // Products are looked up per item by materialId, one database read per item.
      DatabaseHelper db = DatabaseHelper.getInstance(ctx);

      double totalGrossWeight = 0.0;
      double totalNetWeight = 0.0;
      double totalVolumes = 0.0;
      double totalUnitQty = 0.0;
      
      // Items that are null or whose product is missing add nothing to weights, volumes or unit
      // quantity. Example: quantity 3 with product grossWeight 1.5 adds 4.5 to the gross weight.
      for (int i = 0; i < items.size(); i++) {
         OrderItem2 item = (OrderItem2) items.get(i);
         if (item == null) continue;
         Product product = db.loadProduto(item.materialId);
         if (product == null) continue;

         // Each running sum passes through a fresh BigDecimal-backed amount and back to double,
         // one step per item.
         DateValue dv = DateValue.zeroAmount();
         dv.addAmount(totalGrossWeight, DateValue.multiply2(item.quantity, product.grossWeight));
         totalGrossWeight = ((BigDecimal) dv.value).doubleValue();

         DateValue dv2 = DateValue.zeroAmount();
         dv2.addAmount(totalNetWeight, DateValue.multiply2(item.quantity, product.netWeight));
         totalNetWeight = ((BigDecimal) dv2.value).doubleValue();

         DateValue dv3 = DateValue.zeroAmount();
         // Volumes add the raw item quantity, with no product factor.
         dv3.addAmount(totalVolumes, item.quantity);
         totalVolumes = ((BigDecimal) dv3.value).doubleValue();

         DateValue dv4 = DateValue.zeroAmount();
         dv4.addAmount(totalUnitQty, DateValue.multiply2(item.quantity, product.quantity));
         totalUnitQty = ((BigDecimal) dv4.value).doubleValue();
      }

      this.grossWeight = totalGrossWeight;
      this.netWeight = totalNetWeight;
      this.volumes = totalVolumes;
      this.unitQuantity = totalUnitQty;

      double totalItemGross = 0.0;
      // The first pass must run before the shares below, because each item's scale is taken from
      // the grossValue it produces here.
      for (int i = 0; i < items.size(); i++) {
         OrderItem2 item = (OrderItem2) items.get(i);
         item.recalculate(true, isFobFreight());
         DateValue dv = DateValue.zeroAmount();
         dv.addAmount(totalItemGross, item.grossValue);
         totalItemGross = ((BigDecimal) dv.value).doubleValue();
      }

      // The calculator returns a matching percent and amount for the items' gross, and both are
      // written back before the surcharge and the spreading use them.
      DiscountCalculator calculator = new DiscountCalculator(priceMode, totalItemGross, discountPercent, discountValue);
      discountPercent = calculator.percent;
      discountValue = calculator.amount;

      // With a payment term, its minValue becomes the surcharge percent. Example: gross 250 and
      // minValue 2 give a surcharge value of 5.00, rounded half up to two places.
      if (paymentTerm != null) {
         surchargePercent = paymentTerm.minValue;
         if (surchargePercent == 0.0) {
            surchargeValue = 0.0;
         } else {
            surchargeValue = PdfShareUtils.roundHalfUp(2, totalItemGross * surchargePercent / 100.0);
         }
      }

      String type = surchargeType;
      double pct = surchargePercent;
      double val = surchargeValue;

      // Value-driven surcharge: percent is value over gross, rounded to two places, e.g. value 5
      // on gross 250 gives 2.00; a zero gross gives a zero percent.
      if (type.equals("V")) {
         if (totalItemGross != 0.0) {
            pct = DateValue.round(2, DateValue.multiplyDivide(val, 100.0, totalItemGross));
         }
         else pct = 0.0;
      } else {
         // Percent-driven surcharge: value is gross times percent over 100, rounded to two places,
         // e.g. 250 at 2 percent gives 5.00; a zero gross gives a zero value.
         if (totalItemGross == 0.0) {
            val = 0.0;
         } else {
            val = DateValue.round(2, DateValue.multiplyDivide(totalItemGross, pct, 100.0));
         }
      }
      surchargePercent = pct;
      surchargeValue = val;

      double remainingFreight = freightValue;
      double remainingInsurance = insuranceValue;
      double remainingDiscount = discountValue;
      double remainingSurcharge = val;

      // Spread freight, insurance, discount and surcharge over the items by their share
      // of the gross value; the last item takes the rounding remainder.
      if (items.size() > 0) {
         for (int i = 0; i < items.size(); i++) {
            OrderItem2 item = (OrderItem2) items.get(i);
            if (totalItemGross == 0.0) {
               item.scale = 0.0;
            } else {
               // Share of the gross to seven places; a zero gross gives every item a zero share.
               // Example: three items of 100 each give 0.3333333.
               item.scale = DateValue.divide2(item.grossValue, totalItemGross, 7);
            }

            // Each share is rounded to two places and taken from the remainder. Example: freight
            // 10 at scale 0.3333333 gives 3.33 per item, leaving 0.01 after three items.
            item.freightValue = DateValue.round(2, DateValue.multiply2(item.scale, freightValue));
            remainingFreight = DateValue.subtract2(remainingFreight, item.freightValue);

            item.insuranceValue = DateValue.round(2, DateValue.multiply2(item.scale, insuranceValue));
            remainingInsurance = DateValue.subtract2(remainingInsurance, item.insuranceValue);

            item.overallDiscountValue = DateValue.round(2, DateValue.multiply2(item.scale, discountValue));
            remainingDiscount = DateValue.subtract2(remainingDiscount, item.overallDiscountValue);

            item.overallSurcharge = DateValue.round(2, DateValue.multiply2(item.scale, surchargeValue));
            remainingSurcharge = DateValue.subtract2(remainingSurcharge, item.overallSurcharge);
         }

         // The last item absorbs whatever rounding left over, so the item shares add up to the
         // order amounts; in the example above it ends with 3.34.
         OrderItem2 lastItem = (OrderItem2) items.get(items.size() - 1);
         
         DateValue f2 = DateValue.zeroAmount();
         f2.addAmount(lastItem.freightValue, remainingFreight);
         lastItem.freightValue = ((BigDecimal) f2.value).doubleValue();

         DateValue i3 = DateValue.zeroAmount();
         i3.addAmount(lastItem.insuranceValue, remainingInsurance);
         lastItem.insuranceValue = ((BigDecimal) i3.value).doubleValue();

         DateValue d2 = DateValue.zeroAmount();
         d2.addAmount(lastItem.overallDiscountValue, remainingDiscount);
         lastItem.overallDiscountValue = ((BigDecimal) d2.value).doubleValue();

         DateValue s3 = DateValue.zeroAmount();
         s3.addAmount(lastItem.overallSurcharge, remainingSurcharge);
         lastItem.overallSurcharge = ((BigDecimal) s3.value).doubleValue();

         // Items with a zero share are cleared afterwards, including the last item, in which case
         // the remainder it absorbed is dropped as well.
         for (int i = 0; i < items.size(); i++) {
            OrderItem2 item = (OrderItem2) items.get(i);
            if (item.scale == 0.0) {
               item.freightValue = 0.0;
               item.insuranceValue = 0.0;
               item.overallDiscountValue = 0.0;
               item.overallSurcharge = 0.0;
            }
         }
      }

      double totalDiscountAgg = 0.0;
      double totalSurchargeAgg = 0.0;
      double totalCommissionAgg = 0.0;
      double totalProfitAgg = 0.0;
      double totalCostAgg = 0.0;
      double totalFlexAgg = 0.0;

      // The second pass runs after the shares are stored on each item, and the sums below read
      // what it produces.
      for (int i = 0; i < items.size(); i++) {
         OrderItem2 item = (OrderItem2) items.get(i);
         item.recalculate(false, isFobFreight());
         
         DateValue d3 = DateValue.zeroAmount();
         d3.addAmount(totalDiscountAgg, item.discountValue);
         totalDiscountAgg = ((BigDecimal) d3.value).doubleValue();

         DateValue ss = DateValue.zeroAmount();
         ss.addAmount(totalSurchargeAgg, item.surchargeValue);
         totalSurchargeAgg = ((BigDecimal) ss.value).doubleValue();

         DateValue cm = DateValue.zeroAmount();
         cm.addAmount(totalCommissionAgg, item.commissionValue);
         totalCommissionAgg = ((BigDecimal) cm.value).doubleValue();

         DateValue pr = DateValue.zeroAmount();
         pr.addAmount(totalProfitAgg, item.profitValue);
         totalProfitAgg = ((BigDecimal) pr.value).doubleValue();

         DateValue ct = DateValue.zeroAmount();
         ct.addAmount(totalCostAgg, item.totalCost);
         totalCostAgg = ((BigDecimal) ct.value).doubleValue();

         DateValue fl = DateValue.zeroAmount();
         fl.addAmount(totalFlexAgg, item.flexValue);
         totalFlexAgg = ((BigDecimal) fl.value).doubleValue();
      }

      unitDiscountValue = totalDiscountAgg;
      unitSurchargeValue = totalSurchargeAgg;
      costValue = totalCostAgg;
      commissionValue = totalCommissionAgg;
      profitValue = totalProfitAgg;
      flexValue = totalFlexAgg;

      // Profit percent is profit over cost, rounded half up to two places, e.g. profit 30 on cost
      // 120 gives 25.00; a zero cost gives 100.
      if (totalCostAgg == 0.0) {
         profitPercent = 100.0;
      } else {
         profitPercent = PdfShareUtils.roundHalfUp(2, totalProfitAgg * 100.0 / totalCostAgg);
      }

      // The order gross is rebuilt from each item's totalValue, not from the grossValue summed in
      // the first pass.
      double bruto = 0.0;
      for (int i = 0; i < items.size(); i++) {
         DateValue b = DateValue.zeroAmount();
         b.addAmount(bruto, ((OrderItem2) items.get(i)).totalValue);
         bruto = ((BigDecimal) b.value).doubleValue();
      }
      grossValue = bruto;

      // For non-"C" freight the total includes freight and insurance only when fobCalcEnabled is
      // true.
      if (!freightType.equals("C")) {
         if (!isFobFreight()) {
            totalValue = (grossValue + surchargeValue) - discountValue;
            return;
         }
         // Read once from SettingsCache under "usa_calculo_fob_novo", defaulting to true, and kept
         // in the static field.
         if (fobCalcEnabled == null) {
            fobCalcEnabled = SettingsCache.getBoolean("usa_calculo_fob_novo", true);
         }
         if (!fobCalcEnabled) {
            totalValue = (grossValue + surchargeValue) - discountValue;
            return;
         }
      }
      // Example: freight 10, insurance 5, gross 250, surcharge 5 and discount 20 give a total of
      // 250.
      totalValue = freightValue + insuranceValue + grossValue + surchargeValue - discountValue;
   }

   /**
    * Builds a new order through the main constructor and assigns most header values; fields not
    * assigned here, such as profitPercent, extraIdC, emailResentStatus, emailResentDate and the
    * linked records, keep the constructor defaults.
    */
   public final SalesOrder copy() {
      SalesOrder copy = new SalesOrder();
      copy.orderId = this.orderId;
      copy.userId = this.userId;
      copy.orderNumber = this.orderNumber;
      // Dates are copied by their millisecond value into the copy's own DateValue objects, so
      // later edits to one order's dates do not reach the other. Each source date must hold a Date
      // value for the cast to work.
      copy.orderDate.setMillis(((Date)this.orderDate.value).getTime());
      copy.orderTime = this.orderTime;
      copy.companyId = this.companyId;
      copy.priceTableId = this.priceTableId;
      copy.branchId = this.branchId;
      copy.sellerId = this.sellerId;
      copy.paymentTermId = this.paymentTermId;
      copy.chargeId = this.chargeId;
      copy.grossValue = this.grossValue;
      copy.priceMode = this.priceMode;
      copy.discountPercent = this.discountPercent;
      copy.discountValue = this.discountValue;
      copy.unitDiscountValue = this.unitDiscountValue;
      copy.surchargeValue = this.surchargeValue;
      copy.totalValue = this.totalValue;
      copy.registrationDate.setMillis(((Date)this.registrationDate.value).getTime());
      copy.notes = this.notes;
      copy.draft = this.draft;
      copy.transmitted = this.transmitted;
      copy.orderType = this.orderType;
      copy.orderStatus = this.orderStatus;
      copy.transportCompanyId = this.transportCompanyId;
      copy.freightValue = this.freightValue;
      copy.purchaseOrderNumber = this.purchaseOrderNumber;
      copy.deliveryDate.setMillis(((Date)this.deliveryDate.value).getTime());
      copy.deliveryTime = this.deliveryTime;
      copy.grossWeight = this.grossWeight;
      copy.netWeight = this.netWeight;
      copy.volumes = this.volumes;
      copy.unitQuantity = this.unitQuantity;
      copy.freightType = this.freightType;
      copy.freightStatus = this.freightStatus;
      copy.emailSentStatus = this.emailSentStatus;
      copy.emailSentDate.setMillis(((Date)this.emailSentDate.value).getTime());
      copy.emailReadStatus = this.emailReadStatus;
      copy.emailId = this.emailId;
      copy.archived = this.archived;
      copy.extraIdA = this.extraIdA;
      copy.extraIdB = this.extraIdB;
      copy.costValue = this.costValue;
      copy.profitValue = this.profitValue;
      copy.commissionValue = this.commissionValue;
      copy.agentSid = this.agentSid;
      copy.agentTeamSid = this.agentTeamSid;
      copy.groupSid = this.groupSid;
      copy.orderSid = this.orderSid;
      copy.companySid = this.companySid;
      copy.unitSurchargeValue = this.unitSurchargeValue;
      copy.insuranceValue = this.insuranceValue;
      copy.flexValue = this.flexValue;
      copy.surchargeType = this.surchargeType;
      copy.surchargePercent = this.surchargePercent;
      copy.webOrderId = this.webOrderId;
      copy.webRevision = this.webRevision;
      copy.webTransmitStatus = this.webTransmitStatus;
      copy.webTransmitMessage = this.webTransmitMessage;

      // Each item is copied into a new OrderItem2 through copyFrom, so the copy does not hold the
      // source's item instances.
      Iterator iterator = this.items.iterator();

      while(iterator.hasNext()) {
         OrderItem2 src = (OrderItem2)iterator.next();
         OrderItem2 item = new OrderItem2();
         item.copyFrom(src);
         copy.items.add(item);
      }

      // Field values are copied member by member into new OrderFieldValue objects.
      iterator = this.fields.iterator();

      while(iterator.hasNext()) {
         OrderFieldValue srcField = (OrderFieldValue)iterator.next();
         OrderFieldValue field = new OrderFieldValue();
         field.fieldId = srcField.fieldId;
         field.orderId = srcField.orderId;
         field.fieldName = srcField.fieldName;
         field.value = srcField.value;
         copy.fields.add(field);
      }

      return copy;
   }

   /**
    * True whenever webTransmitStatus is non-empty.
    */
   public final boolean hasDiscount() {
      return !this.webTransmitStatus.equals("");
   }

   /**
    * Returns the Android view visibility constants: 0 is VISIBLE, 8 is GONE.
    */
   public final int discountVisibility() {
      return this.hasDiscount() ? 0 : 8;
   }

   /**
    * Any freight type other than "C" counts as true here, including an empty string.
    */
   public final boolean isFobFreight() {
      return !this.freightType.equals("C");
   }

   public final boolean isOpenOrder() {
      return this.orderType.equals("O");
   }

   /**
    * An empty order type counts as pending as well as "P".
    */
   public final boolean isPendingOrder() {
      return this.orderType.isEmpty() || this.orderType.equals("P");
   }

   // Leaves every field at its default value.
   public SalesOrder(int unused) {
   }

   /**
    * Writes every header value under its local key, then the items through OrderItem2.toJson under
    * "itens" and the field values under "campos"; loadFromJson reads these keys back.
    */
   public final JSONObject toJson() {
      DateValue dateValue = this.registrationDate;
      JSONObject json = new JSONObject();

      try {
         json.put("idpedido", this.orderId);
         json.put("idusuario", this.userId);
         json.put("nro_pedido", this.orderNumber);
         // The pattern's "kk" is the 1 to 24 hour field of SimpleDateFormat-style patterns, so
         // midnight prints as 24.
         json.put("dt_pedido", this.orderDate.formatPattern("yyyy-MM-dd'T'kk:mm:ssz"));
         json.put("hora_pedido", this.orderTime);
         json.put("idempresa", this.companyId);
         json.put("idtabpreco", this.priceTableId);
         json.put("idfilial", this.branchId);
         json.put("idvendedor", this.sellerId);
         json.put("idcondpagto", this.paymentTermId);
         json.put("idcobranca", this.chargeId);
         json.put("vlr_bruto", this.grossValue);
         json.put("perc_desc", this.discountPercent);
         json.put("vlr_desc", this.discountValue);
         json.put("vlr_desc_unit", this.unitDiscountValue);
         json.put("vlr_acresc", this.surchargeValue);
         json.put("vlr_total", this.totalValue);
         json.put("dt_cadastro", dateValue.formatPattern("yyyy-MM-dd'T'kk:mm:ssz"));
         json.put("obs_pedido", this.notes);
         json.put("rascunho", this.draft);
         json.put("transmitido", this.transmitted);
         json.put("tipo_ped", this.orderType);
         json.put("status_ped", this.orderStatus);
         json.put("status_frete", this.freightStatus);
         json.put("tipo_frete", this.freightType);
         json.put("arquivado", this.archived);
         json.put("status_email_env", this.emailSentStatus);
         json.put("status_email_lido", this.emailReadStatus);
         json.put("dh_email_env", this.emailSentDate.formatPattern("yyyy-MM-dd'T'kk:mm:ssz"));
         json.put("id_email", this.emailId);
         json.put("status_email_env_rep", this.emailResentStatus);
         json.put("dh_email_env_rep", this.emailResentDate.formatPattern("yyyy-MM-dd'T'kk:mm:ssz"));
         json.put("idempresa_trans", this.transportCompanyId);
         json.put("vlr_frete", this.freightValue);
         json.put("nro_ordem_compra", this.purchaseOrderNumber);
         json.put("dt_entrega", this.deliveryDate);
         json.put("hora_entrega", this.deliveryTime);
         json.put("peso_bruto", this.grossWeight);
         json.put("peso_liq", this.netWeight);
         json.put("volumes", this.volumes);
         json.put("qtde_unid", this.unitQuantity);
         json.put("vlr_custo", this.costValue);
         json.put("vlr_lucro", this.profitValue);
         json.put("vlr_comissao", this.commissionValue);
         json.put("sidag", this.agentSid);
         json.put("sidat", this.agentTeamSid);
         json.put("sidgt", this.groupSid);
         json.put("sidpedido", this.orderSid);
         json.put("sidempresa", this.companySid);
         json.put("vlr_acresc_unit", this.unitSurchargeValue);
         json.put("vlr_seguro", this.insuranceValue);
         json.put("vlr_flex", this.flexValue);
         json.put("tipo_acresc", this.surchargeType);
         json.put("perc_acresc", this.surchargePercent);
         json.put("idpedido_web", this.webOrderId);
         json.put("_rev_web", this.webRevision);
         json.put("transmitido_web", this.webTransmitStatus);
         json.put("msg_transmitido_web", this.webTransmitMessage);
         JSONArray itemsJson = new JSONArray();

         for(int i = 0; i < this.items.size(); ++i) {
            OrderItem2 item = (OrderItem2)this.items.get(i);
            itemsJson.put(item.toJson());
         }

         json.put("itens", itemsJson);
         JSONArray fieldsJson = new JSONArray();

         for(int i = 0; i < this.fields.size(); ++i) {
            OrderFieldValue field = (OrderFieldValue)this.fields.get(i);
            fieldsJson.put(field.toJson());
         }

         json.put("campos", fieldsJson);
      } catch (JSONException e) {
         // A JSON error is only printed, and the object built up to the failing key is still
         // returned.
         e.printStackTrace();
      }

      return json;
   }

   /**
    * Unlike toJson, reads the user profile, seller, customer, payment method, term, items, fields
    * and titles from the database, so the order must already be stored under orderId. Amounts are
    * rounded down and length limits are attached to the payload.
    */
   public final LengthLimitedJson toSyncData() {
      DateValue dateValue = this.registrationDate;
      DatabaseHelper db = DatabaseHelper.getInstance(VMApp.currentApp);
      LengthLimitedJson json = new LengthLimitedJson();
      HashMap maxLengths = new HashMap();
      // The limits map is handed to LengthLimitedJson, together with the entries that
      // StringUtils.putMaxLengths adds.
      StringUtils.putMaxLengths(50, maxLengths, "nro_pedido", 1000, "obs_pedido");
      maxLengths.put("rascunho", 1);
      maxLengths.put("tipo_desconto", 1);
      maxLengths.put("transmitido", 1);
      maxLengths.put("tipo_ped", 2);
      maxLengths.put("arquivado", 1);
      maxLengths.put("status_ped", 2);
      maxLengths.put("status_frete", 2);
      maxLengths.put("tipo_frete", 1);
      maxLengths.put("status_email_env", 1);
      maxLengths.put("status_email_lido", 1);
      maxLengths.put("id_email", 100);
      maxLengths.put("assinatura", 1048576);
      maxLengths.put("nro_ordem_compra", 100);
      json.maxLengths = maxLengths;
      // Stays 0 when the package lookup fails, since that exception is swallowed.
      int vcode = 0;

      try {
         Context ctx = VMApp.currentApp;
         try {
            PackageManager pm = ctx.getPackageManager();
            String packageName = ctx.getPackageName();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            vcode = packageInfo.versionCode;
         }
         catch (Exception e) {
         }
         json.put("version_code", vcode);
         json.put("nro_pedido", this.orderNumber);
         json.put("dt_pedido", this.orderDate.formatPattern("yyyy-MM-dd"));
         json.put("hora_pedido", this.orderTime);
         json.put("vlr_bruto", this.grossValue);
         // Percent is rounded down to four places and money to two, so 12.349 is sent as 12.34.
         json.put("perc_desc", PdfShareUtils.roundDown(4, this.discountPercent));
         json.put("vlr_desc", PdfShareUtils.roundDown(2, this.discountValue));
         json.put("vlr_desc_unit", this.unitDiscountValue);
         json.put("vlr_total", PdfShareUtils.roundDown(2, this.totalValue));
         json.put("dt_cadastro", dateValue.formatPattern("yyyy-MM-dd'T'kk:mm:ssz"));
         json.put("obs_pedido", this.notes);
         json.put("rascunho", this.draft);
         // The "transmitido" key carries webTransmitStatus, not the transmitted field that toJson
         // uses.
         json.put("transmitido", this.webTransmitStatus);
         json.put("tipo_ped", this.orderType);
         json.put("status_ped", this.orderStatus);
         json.put("status_frete", this.freightStatus);
         json.put("tipo_frete", this.freightType);
         json.put("arquivado", this.archived);
         json.put("status_email_env", this.emailSentStatus);
         json.put("status_email_lido", this.emailReadStatus);
         json.put("dh_email_env", this.emailSentDate.formatPattern("yyyy-MM-dd"));
         json.put("id_email", this.emailId);
         json.put("vlr_frete", this.freightValue);
         json.put("nro_ordem_compra", this.purchaseOrderNumber);
         json.put("dt_entrega", this.deliveryDate.formatPattern("yyyy-MM-dd"));
         json.put("hora_entrega", this.deliveryTime);
         json.put("peso_bruto", this.grossWeight);
         json.put("peso_liq", this.netWeight);
         json.put("vlr_custo", PdfShareUtils.roundDown(4, this.costValue));
         json.put("vlr_lucro", PdfShareUtils.roundDown(2, this.profitValue));
         json.put("vlr_comissao", PdfShareUtils.roundDown(2, this.commissionValue));
         // The user profile is dereferenced directly, so a user row must exist for userId.
         CompanyProfile profile = db.getUsuario(this.userId);
         json.put("idag", profile.agentId);
         json.put("idat", profile.attachmentCount);
         json.put("idpedido", this.webOrderId);
         json.put("_rev", this.webRevision);
         // Seller keys and the seller signature are sent only when a seller row is found.
         Salesperson vendedor = db.findVendedor(this.sellerId);
         if (vendedor != null) {
            json.put("sidvend", vendedor.reference);
            json.put("idvend", vendedor.teamId);
            json.put("assinatura_vend", db.getAssinatura(profile.userId));
         }

         json.put("tipo_acresc", this.surchargeType);
         json.put("perc_acresc", this.surchargePercent);
         json.put("vlr_acresc", this.surchargeValue);
         json.put("vlr_acresc_unit", this.unitSurchargeValue);
         json.put("vlr_seguro", this.insuranceValue);
         json.put("vlr_flex", this.flexValue);
         // Overwrites the order's customer, charge and paymentTerm fields with fresh database rows
         // as a side effect; a missing customer yields the fields of a blank Company.
         this.customer = db.getEmpresa(this.companyId);
         json.put("idempresa", this.getCustomer().idWeb);
         json.put("sidempresa", this.getCustomer().sidEmpresa);
         // The payment method and term looked up here must exist, since their fields are read
         // without a null check.
         this.charge = db.loadPaymentMethod(this.chargeId);
         json.put("idcobranca", this.charge.installments);
         json.put("sidcobranca", this.charge.reference);
         this.paymentTerm = db.getPaymentConditionById(this.paymentTermId);
         json.put("idcondpagto", this.paymentTerm.remoteId);
         json.put("sidcondpagto", this.paymentTerm.alias);
         json.put("assinatura", this.signature);
         JSONArray items = new JSONArray();
         // Items come from the database by orderId, not from the in-memory items list, so unsaved
         // edits are not sent.
         ArrayList orderItems = db.loadOrderItems(this.orderId);
         Iterator iterator = orderItems.iterator();

         while(iterator.hasNext()) {
            OrderItem2 item = (OrderItem2)iterator.next();
            items.put(item.toRoundedJson(db));
         }

         json.put("itens", items);
         JSONArray campos = new JSONArray();
         ArrayList orderFields = db.loadOrderFields(this.orderId);
         iterator = orderFields.iterator();

         while(iterator.hasNext()) {
            OrderFieldValue field = (OrderFieldValue)iterator.next();
            // Each field gets its own catch, so a failure on one still appends that field's object
            // and continues with the rest.
            JSONObject fieldJson = new JSONObject();
            try {
               fieldJson.put("nome_campo", field.fieldName);
               fieldJson.put("valor", field.value);
            } catch (JSONException e) {
               e.printStackTrace();
            }
            campos.put(fieldJson);
         }

         json.put("campos", campos);
         JSONArray titulos = new JSONArray();
         // Titles are loaded from the database by orderId and serialized through toJsonFull.
         ArrayList titles = db.loadTitulosByPedido(this.orderId);
         iterator = titles.iterator();

         while(iterator.hasNext()) {
            PaymentTitle payment = (PaymentTitle)iterator.next();
            titulos.put(payment.toJsonFull());
         }

         json.put("titulos", titulos);

      } catch (JSONException e) {
         // A JSON error is only printed, and the payload built so far is returned.
         e.printStackTrace();
      }

      return json;
   }

   /**
    * Empty or "SF" gives no image, "PE" the pending image, and any other status the delivered
    * image.
    */
   public final int freightImageId() {
      if (TextUtils.isEmpty(this.freightStatus)) {
         return 0;
      } else {
         return "SF".equals(this.freightStatus) ? 0 : ("PE".equals(this.freightStatus) ? R.drawable.img_frete_pendente : R.drawable.img_frete_entregue);
      }
   }

   /**
    * Returns 0 for any status other than the three mapped codes.
    */
   public final int statusImageId() {
      if (this.orderStatus.equals("AB")) {
         return R.drawable.img_status_ped_ab;
      } else if (this.orderStatus.equals("FA")) {
         return R.drawable.img_status_ped_fa;
      } else {
         return this.orderStatus.equals("CA") ? R.drawable.img_status_ped_ca : 0;
      }
   }

   public final boolean isWebTransmitted() {
      return this.webTransmitStatus.equals("TC");
   }

   /**
    * The placeholder is not stored, so each call with a null customer returns a new blank Company.
    */
   public final Company getCustomer() {
      return this.customer == null ? new Company() : this.customer;
   }

   public final Salesperson getSeller() {
      return this.seller == null ? new Salesperson() : this.seller;
   }

   /**
    * True only for the three revision markers; any other revision, including an empty one, counts
    * as unchanged.
    */
   public final boolean hasChanges() {
      return "changed".equals(this.webRevision) || "changed_titulo".equals(this.webRevision) || "changed_baixa".equals(this.webRevision);
   }

   /**
    * statusFlag must not be null, because equals is called on it after the null-safe "A" check.
    */
   public final String getDisplayOrderNumber() {
      return !"A".equals(this.statusFlag) && !this.statusFlag.equals("") ? AppUtils.getPcLabel(this) : this.orderNumber;
   }

   /**
    * Replaces the order with the content of a toJson string; the key names and types must match,
    * since each required key is read with a throwing getter.
    */
   public final void loadFromJson(String text) {
      // Lists are cleared before parsing, so a text that fails to parse leaves the order without
      // items or fields.
      this.items.clear();
      this.fields.clear();

      try {
         JSONObject jsonObject = new JSONObject(text);

         // Order header
         this.orderId = jsonObject.getLong("idpedido");
         this.userId = jsonObject.getLong("idusuario");
         this.orderNumber = jsonObject.getString("nro_pedido");
         this.orderDate.setDay(jsonObject.getString("dt_pedido"));
         this.orderTime = jsonObject.getString("hora_pedido");
         this.companyId = jsonObject.getLong("idempresa");
         this.branchId = jsonObject.getInt("idfilial");
         this.sellerId = jsonObject.getLong("idvendedor");
         this.paymentTermId = jsonObject.getLong("idcondpagto");
         this.chargeId = jsonObject.getLong("idcobranca");
         this.grossValue = jsonObject.getDouble("vlr_bruto");
         this.discountPercent = jsonObject.getDouble("perc_desc");
         this.discountValue = jsonObject.getDouble("vlr_desc");
         this.unitDiscountValue = jsonObject.getDouble("vlr_desc_unit");
         this.surchargeValue = jsonObject.getDouble("vlr_acresc");
         this.totalValue = jsonObject.getDouble("vlr_total");
         this.registrationDate.setDateTime(jsonObject.getString("dt_cadastro"));
         this.notes = jsonObject.getString("obs_pedido");
         this.draft = jsonObject.getString("rascunho");
         this.transmitted = jsonObject.getString("transmitido");
         this.orderType = jsonObject.getString("tipo_ped");
         this.orderStatus = jsonObject.getString("status_ped");
         this.freightStatus = jsonObject.getString("status_frete");
         this.freightType = jsonObject.getString("tipo_frete");
         this.archived = jsonObject.getString("arquivado");
         this.emailSentStatus = jsonObject.getString("status_email_env");
         this.emailSentDate.setDateTime(jsonObject.getString("dh_email_env"));
         this.emailReadStatus = jsonObject.getString("status_email_lido");
         this.emailId = jsonObject.getString("id_email");
         this.emailResentStatus = jsonObject.getString("status_email_env_rep");
         this.emailResentDate.setDateTime(jsonObject.getString("dh_email_env_rep"));
         this.transportCompanyId = jsonObject.getLong("idempresa_trans");
         this.freightValue = jsonObject.getDouble("vlr_frete");
         this.purchaseOrderNumber = jsonObject.getString("nro_ordem_compra");
         this.deliveryDate.setDay(jsonObject.getString("dt_entrega"));
         this.deliveryTime = jsonObject.getString("hora_entrega");
         this.grossWeight = jsonObject.getDouble("peso_bruto");
         this.netWeight = jsonObject.getDouble("peso_liq");
         // Volumes and unit quantity are the only optional header keys and default to zero.
         this.volumes = jsonObject.optDouble("volumes", 0.0);
         this.unitQuantity = jsonObject.optDouble("qtde_unid", 0.0);
         this.costValue = jsonObject.getDouble("vlr_custo");
         this.profitValue = jsonObject.getDouble("vlr_lucro");
         this.commissionValue = jsonObject.getDouble("vlr_comissao");
         this.unitSurchargeValue = jsonObject.getDouble("vlr_acresc_unit");
         this.insuranceValue = jsonObject.getDouble("vlr_seguro");
         this.flexValue = jsonObject.getDouble("vlr_flex");
         this.surchargeType = jsonObject.getString("tipo_acresc");
         this.surchargePercent = jsonObject.getDouble("perc_acresc");
         this.agentSid = jsonObject.getString("sidag");
         this.agentTeamSid = jsonObject.getString("sidat");
         this.groupSid = jsonObject.getString("sidgt");
         this.orderSid = jsonObject.getString("sidpedido");
         this.companySid = jsonObject.getString("sidempresa");
         this.webOrderId = jsonObject.getInt("idpedido_web");
         this.webRevision = jsonObject.getString("_rev_web");
         this.webTransmitStatus = jsonObject.getString("transmitido_web");
         this.webTransmitMessage = jsonObject.getString("msg_transmitido_web");

         // Each item and field is rebuilt by passing its JSON text to the element's own fromJson.
         JSONArray itemsArray = jsonObject.getJSONArray("itens");
         for (int i = 0; i < itemsArray.length(); i++) {
            JSONObject itemJson = itemsArray.getJSONObject(i);
            OrderItem2 item = new OrderItem2();
            item.fromJson(itemJson.toString());
            this.items.add(item);
         }

         JSONArray fieldsArray = jsonObject.getJSONArray("campos");
         for (int i = 0; i < fieldsArray.length(); i++) {
            JSONObject fieldJson = fieldsArray.getJSONObject(i);
            OrderFieldValue field = new OrderFieldValue();
            field.fromJson(fieldJson.toString());
            this.fields.add(field);
         }

      } catch (JSONException e) {
         // On the first missing or mistyped key the parse stops, keeping the values already set
         // and any earlier defaults for the rest.
         e.printStackTrace();
      }

   }

   /**
    * Delegates to the BalanceObservable built in the main constructor.
    */
   public final void notifyChanged() {
      this.observable.notifyObservers();
   }
}
