/*
 * Builds a title-less dialog with detail views, a bar chart and action buttons for the id passed
 * in. Every button gets a listener with its own action code, and a background thread fills the
 * views. Listeners receive this object and read its shared fields, such as activity and
 * periodType, so the constructor sets those before wiring. Static helpers open MapsActivity for a
 * company and apply a fixed style to a bar chart before giving it data. setPeriod switches the
 * period code between "R" and "P".
 */
package app.ui3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.lannotro.map.MapsActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.db.Company;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.Legend;

public final class EntityHistoryDialog
{
    public Activity activity;
    public Object chartListener;
    public int mode;
    public Object chart;
    public String filterText;
    /**
     * Period code: "R" at construction and after setPeriod(true), "P" after setPeriod(false).
     */
    public String periodType;
    public Object mapsHolder;
    public Object historyHolder;
    public Dialog dialog;
    
    public EntityHistoryDialog() {
    }
    
    /**
     * The long argument goes unchanged to every MenuClickListener and to the background
     * SaleDataLoader, so both work on the same record.
     */
    public EntityHistoryDialog(final Activity activity, final long n) {
        this.periodType = "R";
        this.filterText = "";
        // One listener instance is kept in chartListener and also serves both radio buttons below.
        final SwitchCheckListener switchCheckListener = new SwitchCheckListener(this, 0);
        this.chartListener = switchCheckListener;
        this.activity = activity;
        final Dialog dialog = new Dialog(this.activity);
        (this.dialog = dialog).requestWindowFeature(1);
        dialog.setContentView(R.layout.empresa_hist_dialog);
        this.chart = (BarChart)dialog.findViewById(R.id.chart_row_empresa_mov_vendas);
        final TextView textView = (TextView)dialog.findViewById(R.id.txt_row_empresa_mov_ref);
        final TextView textView2 = (TextView)dialog.findViewById(R.id.txt_row_empresa_mov_nome);
        final TextView textView3 = (TextView)dialog.findViewById(R.id.txt_row_empresa_mov_prox_agend);
        final TextView textView4 = (TextView)dialog.findViewById(R.id.txt_row_empresa_mov_ultimo_pedido);
        final TextView textView5 = (TextView)dialog.findViewById(R.id.txt_row_empresa_mov_ultimo_pedido_dias);
        final TextView textView6 = (TextView)dialog.findViewById(R.id.txt_row_empresa_mov_vlr_vendas);
        final TextView textView7 = (TextView)dialog.findViewById(R.id.txt_row_empresa_mov_vlr_aberto);
        final TextView textView8 = (TextView)dialog.findViewById(R.id.txt_row_empresa_mov_vlr_vencido);
        final TextView textView9 = (TextView)dialog.findViewById(R.id.txt_row_empresa_mov_vlr_limite_cred);
        final TextView textView10 = (TextView)dialog.findViewById(R.id.txt_row_empresa_mov_vlr_saldo_limite_cred);
        final View viewById = dialog.findViewById(R.id.btn_emp_view);
        final View viewById2 = dialog.findViewById(R.id.btn_emp_call);
        final View viewById3 = dialog.findViewById(R.id.btn_emp_send);
        final View viewById4 = dialog.findViewById(R.id.btn_emp_titulos);
        final View viewById5 = dialog.findViewById(R.id.btn_emp_agenda);
        final View viewById6 = dialog.findViewById(R.id.btn_emp_hist);
        final View viewById7 = dialog.findViewById(R.id.btn_emp_mapa);
        final View viewById8 = dialog.findViewById(R.id.btn_maps_open);
        final View viewById9 = dialog.findViewById(R.id.btn_maps_navegar);
        final View viewById10 = dialog.findViewById(R.id.btn_emp_resumo_finan);
        final View viewById11 = dialog.findViewById(R.id.btn_emp_nova_venda);
        final RadioButton financeRadio = (RadioButton)dialog.findViewById(R.id.rb_finan);
        final RadioButton salesRadio = (RadioButton)dialog.findViewById(R.id.rb_vendas);
        final ImageView imageView = (ImageView)dialog.findViewById(R.id.img_gps);
        final ImageView imageView2 = (ImageView)dialog.findViewById(R.id.txt_row_empresa_badge);
        // CompanyActionClickListener gets codes 0 to 4 here and PhoneClickListener gets 0 and 1.
        // The code, not the listener class, tells apart buttons that share a class.
        viewById.setOnClickListener(new CompanyActionClickListener(this, activity, 1));
        viewById2.setOnClickListener(new PhoneClickListener(this, 0));
        viewById3.setOnClickListener(new CompanyActionClickListener(this, activity, 2));
        // MenuClickListener takes the code first, then the id and the activity, instead of this
        // dialog.
        viewById4.setOnClickListener(new MenuClickListener(1, n, activity));
        viewById5.setOnClickListener(new MenuClickListener(2, n, activity));
        viewById6.setOnClickListener(new MenuClickListener(3, n, activity));
        viewById7.setOnClickListener(new PhoneClickListener(this, 1));
        viewById8.setOnClickListener(new CompanyActionClickListener(this, activity, 3));
        viewById9.setOnClickListener(new CompanyActionClickListener(this, activity, 4));
        viewById10.setOnClickListener(new CompanyActionClickListener(this, activity, 0));
        viewById11.setOnClickListener(new MenuClickListener(0, n, activity));
        // Both radio buttons share the same listener, so checking either one reaches the same
        // handler.
        financeRadio.setOnCheckedChangeListener(switchCheckListener);
        salesRadio.setOnCheckedChangeListener(switchCheckListener);
        // loads the company data in the background and fills the views
        new Thread(new SaleDataLoader(this, activity, n, textView, textView2, imageView2, textView3, textView4, textView5, textView6, textView7, textView8, textView9, textView10, imageView, financeRadio)).start();
    }
    
    /**
     * Static, so the dialog is passed in. The getClass call throws NullPointerException when it is
     * null, before any intent is built.
     */
    public static void openMap(final EntityHistoryDialog entityHistoryDialog, final Company company) {
        entityHistoryDialog.getClass();
        final Activity activity = entityHistoryDialog.activity;
        // MapsActivity gets the company's coordinates, its id and a title from nameOrDefault.
        // SALVA_LOCALIZACAO is always sent as true.
        final Intent intent = new Intent(activity, MapsActivity.class);
        intent.putExtra("GPS_LAT", company.gpsLat);
        intent.putExtra("GPS_LNG", company.gpsLng);
        intent.putExtra("ID", company.idEmpresa);
        intent.putExtra("TITULO", company.nameOrDefault());
        intent.putExtra("SALVA_LOCALIZACAO", true);
        activity.startActivity(intent);
    }
    
    /**
     * The style settings come first, then setData, and invalidate comes last so the next draw uses
     * both style and data.
     */
    public static void setupChart(final BarChart barChart, final BarData chartData) {
        final Typeface typeface = Typeface.DEFAULT;
        // The description is empty and the no-data text comes from a resource. Grid background and
        // bar shadows are turned off.
        barChart.setDescription("");
        barChart.setNoDataText(VMApp.currentApp.getString(R.string.sem_dados));
        barChart.setDrawGridBackground(false);
        barChart.setDrawBarShadow(false);
        final YAxis axis = barChart.h0;
        axis.mLabelCount = 2;
        axis.d = typeface;
        axis.mDrawGridLines = false;
        axis.mDrawAxisLine = true;
        final Legend legend = barChart.f0;
        legend.d = typeface;
        legend.c();
        barChart.g0.a = false;
        barChart.setData(chartData);
        barChart.s.a = false;
        barChart.invalidate();
    }
    
    /**
     * true selects "R" and false selects "P"; the constructor already starts at "R".
     */
    public void setPeriod(final boolean b) {
        String periodType;
        if (b) {
            periodType = "R";
        }
        else {
            periodType = "P";
        }
        this.periodType = periodType;
    }
    
    /**
     * Only shows the dialog; the background thread started in the constructor may still be filling
     * the views.
     */
    public void show() {
        this.dialog.show();
    }
}
