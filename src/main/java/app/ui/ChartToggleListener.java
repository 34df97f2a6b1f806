/*
 * Reacts to a change in a compound button's checked state in one of four ways, chosen by mode. It
 * can redraw a bar chart with one of two data sets, settle or select an installment row in two
 * different adapters, or record a brand choice and rerun a product search. The three Object fields
 * are cast differently in each mode, so the caller must pair each mode with matching objects.
 * setupChart is static and can also style and fill a chart on its own.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import app.db.Brand;
import app.db.OrderTotals;
import app.search.PricingEngine;
import app.ui3.DialogController;
import app.ui3.InstallmentAdapter2;
import app.ui3.InstallmentAdapter3;
import app.ui3.ProductSearchDialog;

import com.github.mikephil.charting.charts.BarChart;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.BarData;

public final class ChartToggleListener implements CompoundButton.OnCheckedChangeListener {
   /**
    * 0 switches chart data, 1 and 2 toggle an installment through InstallmentAdapter2 or
    * InstallmentAdapter3, and any other value applies a brand filter.
    */
   public final int mode;
   public Object data1;
   public Object chart;
   public Object data2;

   /**
    * Leaves every Object field null, so chart mode only works if chart, data1 and data2 are
    * assigned afterwards.
    */
   public ChartToggleListener() {
       mode = 0;
   }

   /**
    * Applies all styling before setData and calls invalidate last, so the single redraw uses both
    * the new settings and the new data.
    */
   public static void setupChart(BarChart chart, BarData data) {
      Typeface typeface = Typeface.DEFAULT;
      chart.setDescription("");
      chart.setNoDataText(VMApp.currentApp.getString(R.string.sem_dados));
      chart.setDrawGridBackground(false);
      chart.setDrawBarShadow(false);
      YAxis axis = chart.h0;
      // The axis gets two labels and no grid lines, but its axis line stays drawn.
      axis.mLabelCount = 2;
      axis.d = typeface;
      axis.mDrawGridLines = false;
      axis.mDrawAxisLine = true;
      Legend legend = chart.f0;
      legend.d = typeface;
      legend.c();
      chart.g0.a = false;
      chart.setData(data);
      chart.s.a = false;
      chart.invalidate();
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean checked) {
      switch ( mode) {
      case 0:
         if(checked) {
            // Unchecked events are skipped, so only the newly checked button redraws; rb_finan
            // shows data2 and any other button shows data1.
            if(button.getId() == R.id.rb_finan) {
               setupChart((BarChart) chart, (BarData) data2);
            } else {
               setupChart((BarChart) chart, (BarData) data1);
            }
         }
         break;
      // checked is not read here, so the same toggleSettle call runs for both ticking and
      // unticking a non-cancelled installment.
      case 1:
         // cancelled installments ("CN") cannot be selected
         if(((OrderTotals) chart).paymentTerm.status.equals("CN")) {
            Context context1 = ((InstallmentAdapter2) data1).context;
            Toast.makeText(context1, context1.getString(R.string.nao_e_possivel_selecionar_parcelas_canceladas), Toast.LENGTH_LONG).show();
            ((CheckBox) ((DialogController) data2).state).setChecked(false);
         } else {
            ((InstallmentAdapter2) data1).toggleSettle((OrderTotals) chart);
         }
         break;
      case 2:
         if(((OrderTotals) chart).paymentTerm.status.equals("CN")) {
            Context context2 = ((InstallmentAdapter3) data1).context;
            Toast.makeText(context2, context2.getString(R.string.nao_e_possivel_selecionar_parcelas_canceladas), Toast.LENGTH_LONG).show();
            ((CheckBox) ((DialogController) data2).state).setChecked(false);
         } else {
            ((InstallmentAdapter3) data1).toggleSelection((OrderTotals) chart);
         }
         break;
      default:
         // Stores the chosen Brand as the RadioGroup's tag, then reruns the filter on the search
         // text already typed in the dialog.
         if(checked) {
            ((RadioGroup) chart).setTag((Brand) data2);
            ProductSearchDialog searchDialog = (ProductSearchDialog) data1;
            PricingEngine engine = searchDialog.adapter;
            new SearchFilter(engine, 23).filter(searchDialog.searchText);
         }
      }

   }

    /**
     * Argument order maps to data1, mode, chart, data2. For example, mode 1 expects an
     * InstallmentAdapter2, an OrderTotals and a DialogController, while the default mode expects a
     * ProductSearchDialog, a RadioGroup and a Brand.
     */
    public ChartToggleListener(Object dialogMenuView, int i, Object dialogController, Object brand) {
        this.mode = i;
        this.data1 = dialogMenuView;
        this.chart = dialogController;
        this.data2 = brand;
    }
}
