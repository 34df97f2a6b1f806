/*
 * Runs one of two summaries off the UI thread and writes the results to the host screen. The
 * constructor used fixes both mode and the host type, and doInBackground and onPostExecute both
 * cast host by mode, so the two must match. doInBackground fills items and the five BigDecimal
 * accumulators, and onPostExecute then reads them to set labels, refill the host's adapter and, in
 * mode 1, draw a line chart. In mode 1 the field names do not describe their content: totalSales
 * and totalProfit count credit and debit entries, and totalCommission and totalCost sum their
 * values. In mode 0 each order item becomes a SalesOrder2 row that carries the item's figures.
 */
package app.report;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.drawer.ActivityVendaDetalhe;
import com.lannotro.vendas.drawer.HomeLstLancSinteticoCategor;
import com.lannotro.vendas.finan.FinanView6VendasMesGrafico;

import app.db.Category;
import app.db.DatabaseHelper;
import app.db.OrderItem2;
import app.db.Product;
import app.db.SalesOrder2;
import app.db.Transaction2;
import app.ui.FlexTotals;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import app.sql.SqlUtils;
import app.util.SqlBuilder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

// Computes totals in the background: mode 0 for the items of a sale, mode 1 for the ledger entries of a financial category.
public final class SaleSummaryTask extends AsyncTask {

   public final int mode;
   public final VMAppCompatActivity host;
   /**
    * In mode 0 this is the sale id read by loadOrderItems. In mode 1 it is the financial category
    * id, and a value of zero or less drops the category condition.
    */
   public long filterId;
   public final ArrayList items;
   public BigDecimal totalCommission;
   /**
    * Despite its name, in mode 1 this holds the credit sum minus the debit sum; in mode 0 it is
    * the profit percentage over cost, rounded to two places.
    */
   public BigDecimal profitPercent;
   public BigDecimal totalSales;
   public BigDecimal totalCost;
   public BigDecimal totalProfit;


   /**
    * Sale mode: the host is the ActivityVendaDetalhe whose items are totalled and displayed.
    */
   public SaleSummaryTask(ActivityVendaDetalhe detail, long filterId) {
      super();
      mode = 0;
      host = detail;
      this.filterId = 0L;
      items = new ArrayList();
      totalSales = BigDecimal.ZERO;
      totalProfit = BigDecimal.ZERO;
      totalCommission = BigDecimal.ZERO;
      totalCost = BigDecimal.ZERO;
      profitPercent = BigDecimal.ZERO;
      this.filterId = filterId;
   }


   /**
    * Ledger mode: the host supplies the account list, the date range, the chart and the list
    * adapter used later.
    */
   public SaleSummaryTask(HomeLstLancSinteticoCategor home, long filterId) {
      super();
      mode = 1;
      host = home;
      this.filterId = 0L;
      items = new ArrayList();
      totalSales = BigDecimal.ZERO;
      totalProfit = BigDecimal.ZERO;
      totalCommission = BigDecimal.ZERO;
      totalCost = BigDecimal.ZERO;
      profitPercent = BigDecimal.ZERO;
      this.filterId = filterId;
   }


   @Override
   public final Object doInBackground(Object[] obj) {
      // The default branch serves mode 1 and any other non-zero mode.
      switch (mode) {
         default:
            Void[] params = (Void[]) obj;
            ArrayList arrayList = new ArrayList();
            if (filterId > 0L) {
               Locale locale = Locale.US;
               arrayList.add("ite.idcatfinan = " + filterId + "\n");
            }
            HomeLstLancSinteticoCategor activityLancFinan2Simplificado = (HomeLstLancSinteticoCategor) host;
            // accountIdsCsv is inserted as the text of the in(...) list, so it must already be a
            // comma-separated id list; an empty one adds no account condition.
            if (!TextUtils.isEmpty(activityLancFinan2Simplificado.accountIdsCsv)) {
               SqlBuilder.addConcat("ite.idconta in (", activityLancFinan2Simplificado.accountIdsCsv, ")\n", arrayList);
            }
            // Both dates are compared as Unix seconds and between is inclusive; if dt_lanc carries
            // a time of day, entries after midnight on dateTo fall outside the range.
            arrayList.add(SqlUtils.concat("strftime('%s', ite.dt_lanc)  between  strftime('%s','", activityLancFinan2Simplificado.dateFrom.formatPattern("yyyy-MM-dd"), "')  and strftime('%s', '", activityLancFinan2Simplificado.dateTo.formatPattern("yyyy-MM-dd"), "')\n"));
            String whereClause = SqlBuilder.joinLines(" and ", arrayList, new StringBuilder(), "\n");
            String selectClause = SqlBuilder.concat5("", "select ", " ite.idlanc, ite.ds_lanc, ite.dt_lanc, ite.numero_doc, ite.tipo, ite.vlr_lanc, ite.conciliado, ite.transferido, ite.obs, ite.idconta, ite.idcatfinan, ite.idsubcatfinan\n", "from\n", " contas_lanc ite\n");
            // Sorts newest day first, then higher idlanc first within a day.
            String query = SqlBuilder.concat4(selectClause, " where \n", whereClause, "order by strftime('%Y-%m-%d', ite.dt_lanc) desc, ite.idlanc desc\n");
            DatabaseHelper databaseHelperInstance = DatabaseHelper.getInstance(activityLancFinan2Simplificado);
            items.addAll(databaseHelperInstance.queryLancamentos(query));
            // map caches one account per companyId and map2 one category per categoryId, so each
            // id is looked up once; a missing row is replaced by an empty object, so account and
            // category are never null.
            HashMap map = new HashMap();
            HashMap map2 = new HashMap();
            Iterator it = items.iterator();
            while (it.hasNext()) {
               Transaction2 transaction2 = (Transaction2) it.next();
               if (!map.containsKey(Long.valueOf(transaction2.companyId))) {
                  Conta conta = databaseHelperInstance.findConta(transaction2.companyId);
                  if (conta == null) {
                     conta = new Conta();
                  }
                  map.put(Long.valueOf(transaction2.companyId), conta);
               }
               if (!map2.containsKey(Long.valueOf(transaction2.categoryId))) {
                  Category category = databaseHelperInstance.loadFinancialCategory(transaction2.categoryId);
                  if (category == null) {
                     category = new Category();
                  }
                  map2.put(Long.valueOf(transaction2.categoryId), category);
               }
               transaction2.account = (Conta) map.get(Long.valueOf(transaction2.companyId));
               transaction2.category = (Category) map2.get(Long.valueOf(transaction2.categoryId));
               // Example: credits of 100 and 50 and one debit of 30 give totalSales 2,
               // totalCommission 150, totalProfit 1, totalCost 30 and then profitPercent 120.
               if (transaction2.isCredit()) {
                  totalSales = totalSales.add(BigDecimal.ONE);
                  totalCommission = totalCommission.add(BigDecimal.valueOf(transaction2.value));
               } else {
                  totalProfit = totalProfit.add(BigDecimal.ONE);
                  totalCost = totalCost.add(BigDecimal.valueOf(transaction2.value));
               }
            }
            profitPercent = totalCommission.subtract(totalCost);
            return null;
         case 0:
            Void[] orderParams = (Void[]) obj;
            DatabaseHelper databaseHelperInstance2 = DatabaseHelper.getInstance(((ActivityVendaDetalhe) host).getApplicationContext());
            ArrayList orderItems = databaseHelperInstance2.loadOrderItems(filterId);
            Iterator it2 = orderItems.iterator();
            while (it2.hasNext()) {
               OrderItem2 orderItem2 = (OrderItem2) it2.next();
               // Each order item becomes one display row; the product fields stay unset when
               // loadProduto finds nothing, and delivery is then null.
               SalesOrder2 salesOrder2 = new SalesOrder2();
               Product product = databaseHelperInstance2.loadProduto(orderItem2.materialId);
               salesOrder2.delivery = product;
               if (product != null) {
                  salesOrder2.timestamp = product.productId;
                  salesOrder2.notes = product.reference;
                  salesOrder2.description = product.description;
               }
               // The mapping is: tax is the commission percent, subtotal the quantity, discount
               // the item total, shipping the commission, adjustment the profit, fee the profit
               // percent and total the cost.
               salesOrder2.tax = orderItem2.commissionPct;
               salesOrder2.subtotal = orderItem2.quantity;
               salesOrder2.discount = orderItem2.totalValue;
               salesOrder2.shipping = orderItem2.commissionValue;
               salesOrder2.adjustment = orderItem2.profitValue;
               salesOrder2.fee = orderItem2.profitPct;
               salesOrder2.total = orderItem2.totalCost;
               // doubleValue is called on each of these four values, so none of them may be null.
               totalSales = totalSales.add(BigDecimal.valueOf(salesOrder2.discount.doubleValue()));
               totalProfit = totalProfit.add(BigDecimal.valueOf(salesOrder2.adjustment.doubleValue()));
               totalCommission = totalCommission.add(BigDecimal.valueOf(salesOrder2.shipping.doubleValue()));
               totalCost = totalCost.add(BigDecimal.valueOf(salesOrder2.total.doubleValue()));
               // Recomputed on every pass from the running totals, so after the loop it reflects
               // the whole sale, not the last item; with no items it stays ZERO.
               profitPercent = BigDecimal.valueOf(DateValue.round(2, DateValue.multiplyDivide(totalProfit.doubleValue(), 100.0d, totalCost.doubleValue())));
               items.add(salesOrder2);
            }
            return null;
      }
   }


   @Override
   public final void onPostExecute(Object obj) {
      // Runs on the UI thread after doInBackground; the default branch again serves mode 1.
      switch (mode) {
         default:
            Void result = (Void) obj;
            HomeLstLancSinteticoCategor activityLancFinan2Simplificado = (HomeLstLancSinteticoCategor) host;
            ((TextView) activityLancFinan2Simplificado.findViewById(R.id.txt_conta_vlr_receita)).setText(PdfShareUtils.formatCurrency(totalCommission.doubleValue()));
            TextView textView = (TextView) activityLancFinan2Simplificado.findViewById(R.id.nro_receitas);
            TextView textView2 = (TextView) activityLancFinan2Simplificado.findViewById(R.id.nro_despesas);
            // totalSales and totalProfit hold entry counts here, shown as "(n)".
            textView.setText(String.format("(%d)", Integer.valueOf(totalSales.intValue())));
            textView2.setText(String.format("(%d)", Integer.valueOf(totalProfit.intValue())));
            TextView textView3 = (TextView) activityLancFinan2Simplificado.findViewById(R.id.txt_conta_vlr_despesa);
            textView3.setText(PdfShareUtils.formatCurrency(totalCost.doubleValue()));
            // The expense total is always passed true, while the balance below is styled by its
            // own sign.
            FlexTotals.setRedIf(textView3, true);
            TextView textView4 = (TextView) activityLancFinan2Simplificado.findViewById(R.id.txt_conta_vlr_saldo);
            textView4.setText(PdfShareUtils.formatCurrency(profitPercent.doubleValue()));
            FlexTotals.setNegativeRedBold(textView4, profitPercent.doubleValue());
            // The chart series uses the syncCode of the category named by filterId.
            Category category = Category.findById(filterId);
            LineChart lineChart = activityLancFinan2Simplificado.chart;
            Calendar calendar = activityLancFinan2Simplificado.dateFrom.toCalendar();
            Calendar calendar2 = activityLancFinan2Simplificado.dateTo.toCalendar();
            ArrayList arrayList = items;
            FinanView6VendasMesGrafico.setupGrapthRecentasDespesassPeriodo(lineChart, calendar, calendar2, arrayList, category.syncCode, null);
            // The adapter is emptied and refilled with the loaded entries in query order.
            activityLancFinan2Simplificado.listAdapter.clear();
            activityLancFinan2Simplificado.listAdapter.addAll(arrayList);
            return;
         case 0:
            Void detailResult = (Void) obj;
            ActivityVendaDetalhe activityVendaDetalhe = (ActivityVendaDetalhe) host;
            // Replaces the list with the mapped rows before the totals are written.
            activityVendaDetalhe.itemsAdapter.clear();
            activityVendaDetalhe.itemsAdapter.addAll(items);
            ((TextView) activityVendaDetalhe.findViewById(R.id.txt_vendas_qtde_itens)).setText(String.valueOf(items.size()));
            ((TextView) activityVendaDetalhe.findViewById(R.id.txt_vendas_totais_vlr_vendas)).setText(PdfShareUtils.formatCurrency(totalSales.doubleValue()));
            ((TextView) activityVendaDetalhe.findViewById(R.id.txt_vendas_totais_vlr_custos)).setText(PdfShareUtils.formatCurrency(activityVendaDetalhe.showDetails ? totalCost.doubleValue() : 0.0d));
            ((TextView) activityVendaDetalhe.findViewById(R.id.txt_vendas_totais_vlr_lucros)).setText(PdfShareUtils.formatCurrency(activityVendaDetalhe.showDetails ? totalProfit.doubleValue() : 0.0d));
            ((TextView) activityVendaDetalhe.findViewById(R.id.txt_vendas_totais_vlr_comissoes)).setText(PdfShareUtils.formatCurrency(totalCommission.doubleValue()));
            // The cost, profit and profit percent labels show zero unless showDetails is set, and
            // the percent is coloured by the value shown.
            TextView textView5 = (TextView) activityVendaDetalhe.findViewById(R.id.txt_vendas_totais_perc_lucros);
            textView5.setText(PdfShareUtils.formatPercent(2, activityVendaDetalhe.showDetails ? profitPercent.doubleValue() : 0.0d));
            FlexTotals.colorNegativeRed(textView5, activityVendaDetalhe.showDetails ? profitPercent.doubleValue() : 0.0d);
            return;
      }
   }
}
