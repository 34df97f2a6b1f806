/*
 * Drives a dialog for viewing and editing one order item. The constructor inflates the layout,
 * binds each view to a field, wires click and text listeners and fixes which sections are visible.
 * show() starts a background task, opens the dialog and, for editable items of a paid order, the
 * grade picker. reload() recalculates the item and the sale before updateViews() redraws the item
 * figures and the order-wide totals, which are summed over the items collection plus the sale's
 * own values. saveItem() copies the two note fields into an item, hands it to the save callback
 * and dismisses the dialog.
 */
package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.ResultCallback;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.License;
import app.db.LotMovement;
import app.db.OrderItem2;
import app.db.PriceGrade;
import app.db.Product3;
import app.db.SalesOrder;
import app.db.SettingsCache;
import app.db.SiteAccess;
import app.engine.StringUtils;
import app.report.CreditLimitCalculator;
import app.report.OrderUtils;
import app.ui.FlexTotals;
import app.ui.GenericItemAdapter;
import app.ui.LookupCache;
import app.ui.PedidoSaver;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import com.lannotro.vendas.CircleImageView;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import app.image.ImageLoader;
import app.util.SqlBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

public final class ProductDialog {

    /**
     * Added on top of the flex sum only by getSaleTotalWithExtra; stays 0.0 until assigned.
     */
    public double extraCost;
    /**
     * Not set by the constructor, yet dereferenced in updateViews whenever isFlexEnabled() is
     * true, so it must be assigned before a refresh for a pending order whose customer has a
     * credit limit.
     */
    public CreditLimitCalculator pricingCalc;
    /**
     * Order of the last sale shown in the history block; may be null even when lastSaleItem is
     * set, and then only that item's price, quantity and discount are drawn.
     */
    public SalesOrder lastSale;
    /**
     * Decides in updateViews which one is visible: the history block or the no-sales alert.
     */
    public OrderItem2 lastSaleItem;
    /**
     * May be null; saveItem then only dismisses the dialog.
     */
    public final ResultCallback saveListener;
    public final PedidoSaver salesContext;
    public final SalesOrder sale;
    public final OrderItem2 item;
    /**
     * A second OrderItem2 filled from item by copyFrom when the dialog is built, distinct from the
     * object that reload and the text watchers work on.
     */
    public final OrderItem2 itemCopy;
    public final boolean editable;
    public final boolean hasGrid;
    /**
     * Other items of the order whose profit, commission, cost, flex and final value are summed
     * into the order figures; may be null, and every loop then treats it as empty.
     */
    public final Collection items;
    public final Activity activity;
    public final AlertDialog dialog;
    public final CircleImageView productImage;
    public final TextView referenceText;
    public final TextView materialText;
    public final TextView otherText;
    public final TextView stockText;
    public final View salesHistoryLayout;
    public final View noSalesAlert;
    public final TextView creditLimitText;
    public final TextView creditBalanceText;
    public final TextView lastSaleNumberText;
    public final TextView lastSaleDateText;
    public final TextView lastSaleDaysText;
    public final TextView lastUnitPriceText;
    public final TextView lastQuantityText;
    public final TextView lastDiscountText;
    public final TextView quantityText;
    public final TextView unitPriceText;
    public final TextView grossValueText;
    public final TextView discountPercentText;
    public final TextView discountValueText;
    public final TextView totalValueText;
    public final TextView unitCostText;
    public final TextView costValueText;
    public final TextView profitPercentText;
    public final TextView profitValueText;
    public final TextView commissionPercentText;
    public final TextView commissionValueText;
    public final TextView flexValueText;
    public final TextView orderProfitPercentText;
    public final TextView orderProfitValueText;
    public final TextView orderCommissionValueText;
    public final TextView orderFlexValueText;
    public final TextView flexBalanceText;
    public final EditText observationEdit;
    public final Button openObsButton;
    public final EditText internalObsEdit;
    public final TextView gridText;
    public final TextView batchText;
    /**
     * Read once from the "flex" setting, false when the key is absent.
     */
    public final boolean flexEnabled;
    /**
     * False when License.isBlocked(); it gates the credit section through isFlexEnabled, and when
     * it is false the pro banner can show instead.
     */
    public final boolean profitVisible;

    public ProductDialog(Activity activity, PedidoSaver salesContext, OrderItem2 item,
            boolean editable, Collection items, ResultCallback saveListener) {

        // The int picks what each ProductItemClickListener does: 2 is attached to the six value
        // fields, 3 to the grade edit icon, 4 to the lot edit icon, 1 to save and 0 to cancel.
        OnClickListener selectListener = new ProductItemClickListener(this, 2);
        OnClickListener gridListener = new ProductItemClickListener(this, 3);
        OnClickListener batchListener = new ProductItemClickListener(this, 4);
        // One throttled listener serves both observation buttons.
        OnClickListener throttleListener = new ThrottledClickListener(this, 1);
        OnClickListener cancelListener = new ProductItemClickListener(this, 0);
        OnClickListener saveClickListener = new ProductItemClickListener(this, 1);

        this.saveListener = saveListener;
        this.salesContext = salesContext;
        this.sale = salesContext.pedido;
        this.item = item;
        this.editable = editable;
        // Lots are shown when the item already has lots or its material is in the context cache
        this.hasGrid = (item.lots.size() > 0) || salesContext.cache.indexItems(item.materialId);
        this.items = items;

        this.profitVisible = !License.isBlocked();

        this.itemCopy = new OrderItem2();
        this.itemCopy.copyFrom(item);
        this.activity = activity;

        AlertDialog localDialog = new AlertDialog.Builder(activity).create();
        this.dialog = localDialog;
        View content = SqlBuilder.inflateInto(activity, R.layout.dialog_produto_sim, null, localDialog);
        Button saveButton = (Button) content.findViewById(R.id.btnSalvar);
        Button cancelButton = (Button) content.findViewById(R.id.btnCancelar);

        SalesOrder pedido = this.sale;

        this.productImage = (CircleImageView) content.findViewById(R.id.img_produto_badge);
        this.referenceText = (TextView) content.findViewById(R.id.txt_prod_referecnia);
        this.materialText = (TextView) content.findViewById(R.id.txt_prod_ds_mat);
        this.otherText = (TextView) content.findViewById(R.id.txt_produto_outras);
        this.stockText = (TextView) content.findViewById(R.id.txt_prod_estoque_real);

        this.salesHistoryLayout = content.findViewById(R.id.ll_hist_vendas);
        this.noSalesAlert = content.findViewById(R.id.lbl_alerta_sem_vendas);

        View limcredLayout = content.findViewById(R.id.ll_limcred);
        View proBannerView = content.findViewById(R.id.lbl_banner_versao_pro);

        this.creditLimitText = (TextView) content.findViewById(R.id.txt_lim_cred);
        this.creditBalanceText = (TextView) content.findViewById(R.id.txt_lim_cred_saldo);
        this.lastSaleNumberText = (TextView) content.findViewById(R.id.txt_prod_hist_nro_ult_venda);
        this.lastSaleDateText = (TextView) content.findViewById(R.id.txt_prod_hist_dt_ult_venda);
        this.lastSaleDaysText = (TextView) content.findViewById(R.id.txt_prod_hist_dias_ult_venda);
        this.lastUnitPriceText = (TextView) content.findViewById(R.id.txt_prod_hist_vlr_unit);
        this.lastQuantityText = (TextView) content.findViewById(R.id.txt_prod_hist_qtde);
        this.lastDiscountText = (TextView) content.findViewById(R.id.txt_prod_hist_vlr_desc);

        this.quantityText = (TextView) content.findViewById(R.id.edt_prod_qtde);
        this.unitPriceText = (TextView) content.findViewById(R.id.edt_prod_vlr_unit);
        this.grossValueText = (TextView) content.findViewById(R.id.txt_prod_vlr_bruto);
        this.discountPercentText = (TextView) content.findViewById(R.id.edt_prod_perc_desc);
        this.discountValueText = (TextView) content.findViewById(R.id.edt_prod_vlr_desc);
        this.totalValueText = (TextView) content.findViewById(R.id.txt_prod_vlr_total);

        View profitRow = content.findViewById(R.id.dr_lucro);
        View costRow = content.findViewById(R.id.dr_custo);

        this.unitCostText = (TextView) content.findViewById(R.id.txt_prod_custo_unit);
        this.costValueText = (TextView) content.findViewById(R.id.txt_prod_vlr_custo);
        this.profitPercentText = (TextView) content.findViewById(R.id.txt_prod_perc_lucro);
        this.profitValueText = (TextView) content.findViewById(R.id.txt_prod_vlr_lucro);
        this.commissionPercentText = (TextView) content.findViewById(R.id.txt_prod_perc_comissao);
        this.commissionValueText = (TextView) content.findViewById(R.id.txt_prod_vlr_comissao);
        this.flexValueText = (TextView) content.findViewById(R.id.txt_prod_vlr_flex);
        this.orderProfitPercentText = (TextView) content.findViewById(R.id.txt_prod_perc_lucro_pedido);
        this.orderProfitValueText = (TextView) content.findViewById(R.id.txt_prod_vlr_lucro_pedido);
        this.orderCommissionValueText = (TextView) content.findViewById(R.id.txt_prod_vlr_comissao_pedido);
        this.orderFlexValueText = (TextView) content.findViewById(R.id.txt_prod_vlr_flex_pedido);
        this.flexBalanceText = (TextView) content.findViewById(R.id.txt_vlr_flex_saldo);

        this.observationEdit = (EditText) content.findViewById(R.id.edt_prod_obs);
        this.openObsButton = (Button) content.findViewById(R.id.btn_open_obs);
        this.internalObsEdit = (EditText) content.findViewById(R.id.edt_prod_obs_interna);
        Button openObsInternalButton = (Button) content.findViewById(R.id.btn_open_obs_interna);

        // Each watcher gets the original item, with 0 for the observation field and 1 for the
        // internal one.
        this.observationEdit.addTextChangedListener(new FieldTextWatcher(item, 0));
        this.internalObsEdit.addTextChangedListener(new FieldTextWatcher(item, 1));

        View gridLayout = content.findViewById(R.id.ll_grade);
        View loteLayout = content.findViewById(R.id.ll_lote);

        this.gridText = (TextView) content.findViewById(R.id.txt_grade);
        this.batchText = (TextView) content.findViewById(R.id.txt_lote);

        ImageView gridEditButton = (ImageView) content.findViewById(R.id.btn_editar_grade);
        ImageView batchEditButton = (ImageView) content.findViewById(R.id.btn_editar_lote);

        gridEditButton.setOnClickListener(gridListener);
        batchEditButton.setOnClickListener(batchListener);
        saveButton.setOnClickListener(saveClickListener);
        cancelButton.setOnClickListener(cancelListener);

        this.quantityText.setOnClickListener(selectListener);
        this.unitPriceText.setOnClickListener(selectListener);
        this.grossValueText.setOnClickListener(selectListener);
        this.discountPercentText.setOnClickListener(selectListener);
        this.discountValueText.setOnClickListener(selectListener);
        this.totalValueText.setOnClickListener(selectListener);

        this.openObsButton.setOnClickListener(throttleListener);
        openObsInternalButton.setOnClickListener(throttleListener);

        // Visibility values are Android's View constants: 0 VISIBLE, 8 GONE, 4 INVISIBLE. The
        // grade section appears only when the item's order is marked paid, the same test show()
        // uses before opening the grade picker.
        gridLayout.setVisibility(item.order.paid ? 0 : 8);
        // The lot section follows hasGrid, computed above from the item's lots and the context
        // cache.
        loteLayout.setVisibility(this.hasGrid ? 0 : 8);
        limcredLayout.setVisibility(isFlexEnabled() ? 0 : 8);
        // The banner repeats the first three tests of isFlexEnabled with the profit test negated,
        // so the credit section and the banner are never both visible.
        proBannerView.setVisibility(pedido.customer != null && pedido.isPendingOrder()
                && pedido.getCustomer().creditLimit > 0.0 && !this.profitVisible
                ? 0 : 8);

        // Without the profit permission both rows become INVISIBLE rather than GONE, so the layout
        // keeps their space.
        profitRow.setVisibility(
                SiteAccess.checkPermission("PERM_VISUALIZAR_LUCRO") ? 0 : 4);
        costRow.setVisibility(
                SiteAccess.checkPermission("PERM_VISUALIZAR_LUCRO") ? 0 : 4);

        this.flexEnabled = SettingsCache.getBoolean("flex", false);
    }

    /**
     * Recalculates the item with the sale's FOB-freight flag, then the sale's totals, and only
     * then redraws, so the views show the recomputed figures.
     */
    public final void reload() {
        SalesOrder pedido = this.sale;
        boolean flag = pedido.isFobFreight();
        item.recalculate(false, flag);
        pedido.recalculateTotals();
        updateViews();
    }

    @SuppressWarnings("unchecked")
    public final void updateViews() {
        // Same test that set the credit layout's visibility in the constructor, evaluated again on
        // each refresh.
        boolean showCredit = isFlexEnabled();
        Collection orderItems = this.items;
        SalesOrder pedido = this.sale;

        if (showCredit) {
            String limitText = PdfShareUtils.formatDecimal(pedido.getCustomer().creditLimit);
            this.creditLimitText.setText(limitText);

            double creditBalance;
            if (!isFlexEnabled()) {
                creditBalance = 0.0D;
            } else {
                // Credit use is every listed item's finalValue plus the sale's totalValue: items
                // of 40 and 60 with a sale total of 100 give orderTotal 200. That total goes to
                // pricingCalc with the company id, and the balance shown is its excessAmount after
                // calculate().
                double itemsTotal = 0.0D;
                if (orderItems != null) {
                    Iterator it = orderItems.iterator();
                    while (it.hasNext()) {
                        OrderItem2 orderItem = (OrderItem2) it.next();
                        itemsTotal = DateValue.sum(itemsTotal, orderItem.finalValue);
                    }
                }

                CreditLimitCalculator pricingCalc = this.pricingCalc;
                pricingCalc.companyId = pedido.companyId;
                pricingCalc.orderTotal = DateValue.sum(itemsTotal, pedido.totalValue);
                this.pricingCalc.calculate();
                creditBalance = this.pricingCalc.excessAmount;
            }

            String balanceValue = PdfShareUtils.formatDecimal(creditBalance);
            TextView balanceText = this.creditBalanceText;
            balanceText.setText(balanceValue);
            balanceText.setText(PdfShareUtils.formatDecimal(creditBalance));
            // A negative balance gets the negative flex border; zero or above gets the positive
            // one.
            balanceText.setBackgroundResource(creditBalance < 0.0D
                    ? R.drawable.border_ui_flex_negativo
                    : R.drawable.border_ui_flex_positivo);
        }

        OrderItem2 item = this.item;

        // The image is loaded only when the product's media file exists; otherwise productImage
        // keeps whatever it showed before.
        File mediaFile = Product3.productMediaFile(item.order.saleId);
        if (mediaFile.exists()) {
            ImageLoader.get().load(mediaFile).into(this.productImage);
        }

        this.referenceText.setText(item.order.clientDocument);
        this.materialText.setText(item.order.clientName);
        this.otherText.setText(item.order.clientPhone);
        // The #### pattern keeps up to four decimals for stock and quantities, while money fields
        // use two.
        this.stockText.setText(PdfShareUtils.formatWithPattern("#,###,##0.####", item.order.taxValue));

        // Grade and lot texts are replaced only when their lists are non-null; a null list leaves
        // the previous text in place.
        if (item.grades != null) {
            this.gridText.setText(PriceGrade.formatItems(item.grades));
        }

        if (item.lots != null) {
            this.batchText.setText(LotMovement.joinLots(item.lots));
        }

        this.quantityText.setText(PdfShareUtils.formatWithPattern("#,###,##0.####", item.quantity));
        double unitPrice = item.unitPrice;
        // Unit price formatting follows the current company profile's mode rather than a fixed
        // pattern.
        this.unitPriceText.setText(PdfShareUtils.formatNumber(CompanyProfile.current().mode, unitPrice));
        this.grossValueText.setText(PdfShareUtils.formatWithPattern("###,##0.00", item.grossValue));
        this.discountPercentText.setText(PdfShareUtils.formatWithPattern("###,##0.00", item.discountPct));
        this.discountValueText.setText(PdfShareUtils.formatWithPattern("###,##0.00", item.discountValue));
        this.totalValueText.setText(PdfShareUtils.formatWithPattern("###,##0.00", item.totalValue));
        this.unitCostText.setText(PdfShareUtils.formatWithPattern("#,###,##0.00", item.unitCost));
        this.costValueText.setText(PdfShareUtils.formatWithPattern("#,###,##0.00", item.totalCost));
        this.profitPercentText.setText(StringUtils.appendSuffix(
                PdfShareUtils.formatWithPattern("###,##0.##", item.profitPct), "%"));

        TextView profitText = this.profitValueText;
        profitText.setText(PdfShareUtils.formatWithPattern("#,###,##0.00", item.profitValue));

        this.commissionPercentText.setText(StringUtils.appendSuffix(
                PdfShareUtils.formatWithPattern("###,##0.##", item.commissionPct), "%"));
        this.commissionValueText.setText(PdfShareUtils.formatWithPattern("#,###,##0.00", item.commissionValue));

        TextView flexText = this.flexValueText;
        flexText.setText(PdfShareUtils.formatWithPattern("#,###,##0.00", item.flexValue));

        // setText also fires the FieldTextWatcher instances added in the constructor, which
        // receive the item's own note values back.
        this.observationEdit.setText(item.note);
        this.internalObsEdit.setText(item.internalNote);

        // Only a negative item profit is highlighted; otherwise the background is transparent. The
        // flex background is chosen by FlexTotals.backgroundFor.
        profitText.setBackgroundResource(item.profitValue < 0.0D
                ? R.drawable.border_ui_flex_negativo
                : android.R.color.transparent);
        flexText.setBackgroundResource(FlexTotals.backgroundFor(item.flexValue));

        // Order profit is the listed items' profit plus the sale's own profitValue: items of 30
        // and -5 with a sale profit of 20 give 45.
        double itemsProfit = 0.0D;
        if (orderItems != null) {
            Iterator it = orderItems.iterator();
            while (it.hasNext()) {
                OrderItem2 orderItem = (OrderItem2) it.next();
                itemsProfit += orderItem.profitValue;
            }
        }
        double orderProfit = itemsProfit + pedido.profitValue;

        // A second pass over the items gathers their profit and cost for the order percentage
        // below.
        double otherProfit = 0.0D;
        double otherCost = 0.0D;
        if (orderItems != null) {
            Iterator it = orderItems.iterator();
            while (it.hasNext()) {
                OrderItem2 orderItem = (OrderItem2) it.next();
                otherProfit += orderItem.profitValue;
                otherCost += orderItem.totalCost;
            }
        }

        // The guard tests the order's cost plus the items' cost; while it is zero the figure stays 100.
        // Otherwise, for example, order profit 20 and cost 100 with items' profit 30 and cost 150
        // give 50 * 100 / 250 = 20.00%.
        double saleCost = pedido.costValue;
        double profitPercent = 100.0D;
        if (saleCost + otherCost != 0.0D) {
            profitPercent = PdfShareUtils.roundHalfUp(2,
                    (pedido.profitValue + otherProfit) * 100.0D / (saleCost + otherCost));
        }

        this.orderProfitPercentText.setText(StringUtils.appendSuffix(
                PdfShareUtils.formatWithPattern("###,##0.##", profitPercent), "%"));

        TextView orderProfitText = this.orderProfitValueText;
        orderProfitText.setText(PdfShareUtils.formatWithPattern("#,###,##0.00", orderProfit));

        // Order commission is the items' commissionValue sum plus the sale's commissionValue, so
        // 12.5 from the items and 7.5 from the sale show as 20.00.
        double itemsCommission = 0.0D;
        if (orderItems != null) {
            Iterator it = orderItems.iterator();
            while (it.hasNext()) {
                OrderItem2 orderItem = (OrderItem2) it.next();
                itemsCommission += orderItem.commissionValue;
            }
        }

        this.orderCommissionValueText.setText(
                PdfShareUtils.formatWithPattern("#,###,##0.00", itemsCommission + pedido.commissionValue));

        TextView orderFlexText = this.orderFlexValueText;
        // The order flex field shows getSaleTotal(); the balance field below shows that same sum
        // plus extraCost.
        orderFlexText.setText(PdfShareUtils.formatWithPattern("#,###,##0.00", this.getSaleTotal()));

        orderProfitText.setBackgroundResource(orderProfit < 0.0D
                ? R.drawable.border_ui_flex_negativo
                : android.R.color.transparent);
        orderFlexText.setBackgroundResource(FlexTotals.backgroundFor(this.getSaleTotal()));

        TextView balanceText = this.flexBalanceText;
        balanceText.setText(PdfShareUtils.formatWithPattern("#,###,##0.00", this.getSaleTotalWithExtra()));
        balanceText.setBackgroundResource(FlexTotals.backgroundFor(this.getSaleTotalWithExtra()));

        // Using INVISIBLE rather than GONE keeps the space of whichever of the two is hidden.
        this.noSalesAlert.setVisibility(this.lastSaleItem == null ? 0 : 4);
        this.salesHistoryLayout.setVisibility(this.lastSaleItem != null ? 0 : 4);

        if (this.lastSaleItem != null) {
            SalesOrder lastSale = this.lastSale;
            if (lastSale != null) {
                this.lastSaleNumberText.setText(lastSale.orderNumber);
                this.lastSaleDateText.setText(this.lastSale.orderDate.describeRelative(false));

                // Days are counted from the last sale's date to today, and the word after the
                // number comes from getDayLabel for that count.
                long days = SalesUtils.daysBetween(
                        (Date) this.lastSale.orderDate.value,
                        DateValue.todayDate());
                Locale locale = Locale.US;
                String daysText = days + " " + PdfShareUtils.getDayLabel(days);
                this.lastSaleDaysText.setText(daysText);
            }

            // These fields are drawn whenever lastSaleItem is set, even if lastSale is null.
            double lastUnitPrice = this.lastSaleItem.unitPrice;
            this.lastUnitPriceText.setText(
                    PdfShareUtils.formatNumber(CompanyProfile.current().mode, lastUnitPrice));
            this.lastQuantityText.setText(
                    PdfShareUtils.formatWithPattern("#,###,##0.####", this.lastSaleItem.quantity));
            this.lastDiscountText.setText(
                    PdfShareUtils.formatWithPattern("###,##0.00", this.lastSaleItem.discountValue));
        }
    }

    /**
     * Sums flexValue over the listed items and adds the sale's flexValue: items of 5 and -2 with a
     * sale flex of 10 give 13, and a null items collection gives the sale's value alone.
     */
    public final double getSaleTotal() {
        double itemsFlex = 0.0D;
        Collection orderItems = this.items;
        if (orderItems != null) {
            Iterator it = orderItems.iterator();
            while (it.hasNext()) {
                OrderItem2 orderItem = (OrderItem2) it.next();
                itemsFlex += orderItem.flexValue;
            }
        }

        return itemsFlex + this.sale.flexValue;
    }

    /**
     * Same sum as getSaleTotal plus extraCost; with the numbers above and an extraCost of 3 it
     * returns 16.
     */
    public final double getSaleTotalWithExtra() {
        double itemsFlex = 0.0D;
        Collection orderItems = this.items;
        if (orderItems != null) {
            Iterator it = orderItems.iterator();
            while (it.hasNext()) {
                OrderItem2 orderItem = (OrderItem2) it.next();
                itemsFlex += orderItem.flexValue;
            }
        }

        return this.extraCost + this.sale.flexValue + itemsFlex;
    }

    /**
     * Copies both note fields from the edits into the given item, which need not be this.item,
     * then passes it to saveListener when one is set, and dismisses the dialog in every case.
     */
    public final void saveItem(OrderItem2 orderItem) {
        orderItem.note = this.observationEdit.getText().toString();
        orderItem.internalNote = this.internalObsEdit.getText().toString();

        ResultCallback listener = this.saveListener;
        if (listener != null) {
            listener.onResult(orderItem);
        }

        this.dialog.dismiss();
    }

    /**
     * TaskRunner with code 18 runs on a new thread and is not waited on; the dialog is shown
     * straight after starting it. The grade picker opens on top only for editable items of a paid
     * order, the same condition that shows the grade section.
     */
    public final void show() {
        (new Thread(new TaskRunner(this, 18))).start();
        this.dialog.show();
        if (this.item.order.paid && this.editable) {
            this.showGradeDialog();
        }

    }

    /**
     * Available grades are cached in item.pendingItems, and the database is queried by the order's
     * saleId only when that list is empty, with the result replacing it. If the query also returns
     * nothing, a toast reports it and no dialog opens.
     */
    public final void showGradeDialog() {
        Activity activity = this.activity;
        DatabaseHelper database = DatabaseHelper.getInstance(activity);
        OrderItem2 orderItem = this.item;

        if (orderItem.pendingItems.size() == 0
                && (orderItem.pendingItems = database.listProdutoGrades(orderItem.order.saleId)).size() == 0) {
            OrderUtils.showToast(VMApp.currentApp,
                    R.string.o_cadastro_do_produto_esta_definido_com_grade_mas_nenhuma_grade_foi_cadastrada_nele,
                    activity, 1);
            return;
        }

        OrderItem2 current = this.item;
        ArrayList availableGrades = current.pendingItems;
        ArrayList chosenGrades = current.grades;
        SourceHolder selectionCallback = new SourceHolder(this);

        // The LookupCache is given the grade lists, the activity, the alert and the list adapter
        // before the loader thread with code 6 is started on it.
        LookupCache gradeDialog = new LookupCache();
        gradeDialog.gradeMap = new Hashtable<>();
        gradeDialog.confirmListener = new ActionClickListener3(gradeDialog, 2);
        gradeDialog.source = selectionCallback;
        gradeDialog.stamps = availableGrades;
        gradeDialog.grades = chosenGrades;
        gradeDialog.condPagtoCache = activity;

        // The OK button gets a null listener here so that the button exists; its real handler is
        // attached after show().
        AlertDialog alert = (new AlertDialog.Builder(activity))
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .setCancelable(false)
                .setTitle(activity.getString(R.string.activity_dialog_grade_txt_label_lancamento_text))
                .create();

        gradeDialog.cobrancaCache = alert;

        View gradeView = activity.getLayoutInflater()
                .inflate(R.layout.activity_dialog_grade, null);
        alert.setView(gradeView);

        ListView gradeList = (ListView) gradeView.findViewById(R.id.lvGrade);
        gradeDialog.listView = gradeList;

        GenericItemAdapter adapter = new GenericItemAdapter(gradeDialog, activity);
        gradeDialog.adapter = adapter;
        gradeList.setAdapter(adapter);

        (new Thread(new TaskRunner(gradeDialog, 6))).start();

        AlertDialog shown = (AlertDialog) gradeDialog.cobrancaCache;
        shown.show();
        // getButton(-1) is BUTTON_POSITIVE and returns null until the dialog is shown, so this
        // call must come after show(). Replacing the button's click listener also stops OK from
        // closing the dialog by itself.
        shown.getButton(-1).setOnClickListener(
                (ActionClickListener3) gradeDialog.confirmListener);
    }

    /**
     * True only when the sale has a customer, the order is pending, the customer's credit limit is
     * above zero and profit data is not blocked; evaluated fresh on each call.
     */
    public final boolean isFlexEnabled() {
        SalesOrder pedido = this.sale;
        return pedido.customer != null
                && pedido.isPendingOrder()
                && pedido.getCustomer().creditLimit > 0.0D
                && this.profitVisible;
    }
}
