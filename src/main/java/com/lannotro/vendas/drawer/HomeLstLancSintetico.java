/*
 * Shows a monthly summary list of entries grouped by Category, with previous and next month
 * buttons, a date filter dialog, an account picker and a print action. The period is kept in
 * startDate, endDate and a CalendarPeriod named monthHelper. The accounts come from a saved
 * setting, or from the launching intent when that setting is empty, and the group comes from the
 * intent. loadData starts an AsyncWorkTask unless the license is blocked. A ReportConfig listener
 * for EVENT_ID_N, active from onCreate to onDestroy, reloads the list on that event.
 */
package com.lannotro.vendas.drawer;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.OnBackPressedDispatcher;
import androidx.appcompat.app.ActionBar;

import app.adapter.BackgroundTask;
import app.db.Category;
import app.db.License;
import app.db.EventSink;
import app.db.ReportConfig;
import app.db.SettingsCache;
import app.dialog.DialogHolder;
import app.finan.handlers.CalendarPeriod;
import app.home.HomeMenu;
import app.report.AsyncWorkTask;
import app.report.BoletoGenerator;
import app.report.FinishOnBackCallback;
import app.report.ListItemClickListener2;
import app.report.MultiActionClickListener;
import app.report.SinteticoListener;
import app.ui.CustomListAdapter;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;

import java.util.ArrayList;
import java.util.Date;

public class HomeLstLancSintetico
        extends VMAppCompatActivity
        implements
        EventSink {

    public static final int DEFAULT_INDEX = 0;

    public ListView listView                     ;
    public double totalCredit      = 0.0;
    public double totalDebit       = 0.0;
    public double totalBalance     = 0.0;

    /**
     * Defaults to the current month; onCreate replaces both dates with the monthHelper range
     * whenever the intent has extras.
     */
    public DateValue startDate = SalesUtils.startOfMonth();
    public DateValue endDate   = SalesUtils.endOfMonth();
    public CalendarPeriod monthHelper;
    public CustomListAdapter adapter;

    // Date filter mode; set to 1 by the launch date filter.
    public int filterMode = 1;

    public final String filterText = "";

    // Comma separated list of account identifiers.
    public String accounts = "";

    // Filter by group name.
    public String  group = "";

    /**
     * One listener instance serves both arrow buttons, and the month label gets a wrapper of it
     * built with 5.
     */
    public final MultiActionClickListener clickListener = new MultiActionClickListener(this , 6);

    public View   leftButton, rightButton;
    public TextView monthText , emptyText;


    /**
     * Callback function for the {@link app.db.EventSink} interface.
     *
     * @param pNotificationID Event id.
     * @param args            Arbitrary notification arguments.
     */
    @Override
    public final void notify(int pNotificationID , Object... args) {
        // Only EVENT_ID_N triggers a reload; any other id is ignored.
        if (pNotificationID == ReportConfig.EVENT_ID_N) {
            loadData();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_lst_lanc_sintetico_activity);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {actionBar.setDisplayHomeAsUpEnabled(true);}
        OnBackPressedDispatcher onBackPressedDispatcher = getOnBackPressedDispatcher();
        FinishOnBackCallback finishOnBackCallback = new FinishOnBackCallback(this , 6);
        onBackPressedDispatcher.addCallback(this , finishOnBackCallback);

        ReportConfig.getInstance().addListener(this, ReportConfig.EVENT_ID_N);

        Bundle bundleData =  getIntent().getExtras();
        long timeInMilis;

        // monthHelper is first aligned to the start of the current month, so its label is valid
        // even when no extras arrive.
        monthHelper    = new CalendarPeriod(2);
        monthHelper.alignTo( ((Date) startDate.value).getTime());
        // The saved selection takes priority; commatext_contas from the intent is used only when
        // that setting is empty.
        accounts  = SettingsCache.getSetting("contas_selecionadas_lanc_despesas", "");

        if(bundleData != null) {
            if (TextUtils.isEmpty(accounts)) {
                if (bundleData.containsKey("commatext_contas"))  {
                    accounts = bundleData.getString("commatext_contas");
                }
            }
            if (bundleData.containsKey("grupo")) {
                group = bundleData.getString("grupo" , "");
            }

           // With extras present but no timeinmillis, getLong returns 0, and the period aligns to
           // the month containing time 0 ms.
           timeInMilis =  bundleData.getLong("timeinmillis" , 0);
           monthHelper.alignTo(timeInMilis);
           // Start and end are taken from the aligned range, replacing the current-month defaults.
           startDate =  monthHelper.getRangeStart();
           endDate =    monthHelper.getRangeEnd();
        }

        leftButton         =  findViewById(R.id.img_mes_left);
        monthText          =  (TextView)findViewById(R.id.txt_mes);
        rightButton        =  findViewById(R.id.img_mes_right);

        this.adapter = new CustomListAdapter(this, 0, 1);
        adapter.inflater = LayoutInflater.from(this);

        this.listView = (ListView)findViewById(R.id.lv);
        this.emptyText = (TextView)findViewById(R.id.txt_tit_no_data);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new ListItemClickListener2(this ,3));

        MultiActionClickListener clickListener = this.clickListener;
        TextView monthText = this.monthText;
        View leftBtn  = this.leftButton;
        View rightBtn = this.rightButton;

        leftBtn.setOnClickListener(clickListener);
        rightBtn.setOnClickListener(clickListener);
        // The label text comes from monthHelper.formatLabel, read through the click listener's
        // target cast to this class.
        monthText.setText(((HomeLstLancSintetico)clickListener.target).monthHelper.formatLabel());
        monthText.setOnClickListener(new MultiActionClickListener(clickListener, 5));
        // Loads only after the adapter, list and buttons are wired.
        loadData();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu){
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_lst_lanc, menu);
        return true;
    }


    @Override
    public final void onDestroy(){
        // Unregisters the EVENT_ID_N listener added in onCreate before super tears the activity
        // down.
        ReportConfig.getInstance().removeListener(this, ReportConfig.EVENT_ID_N);
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        HomeMenu homeMenu     = null;
        DialogHolder dlgFilter           = null;
        String filter                    = "";
        Object  categoria = null;
        int id                = 0;

        BackgroundTask backgroundTask     = null;
        id = item.getItemId();

        switch(id) {

            case android.R.id.home:
                finish();
                return  true;
            case R.id.action_imprimir:
                // Casts every adapter item to Category, so the adapter must hold only Category
                // items or this cast throws.
                final ArrayList<Category> categoryList = new ArrayList<Category>();
                for (int i = 0; i < this.adapter.getCount(); ++i) {
                    categoria = this.adapter.getItem(i);
                    categoryList.add((Category)categoria);
                }
                // Any exception from creating or starting the print task is logged under the tag
                // "error" and not rethrown.
                try {
                    backgroundTask = new BackgroundTask(this, categoryList);
                    backgroundTask.execute(new Void[0]);
                    System.gc();
                }
                catch (final Exception ex) {
                    Log.d("error", ex.toString());
                }
                break;
            case R.id.menu_dt_lanc:
                // Marks the launch-date mode before the filter dialog opens.
                this.filterMode = 1;
                dlgFilter = new DialogHolder(this, 15);
                filter = getString(R.string.filtro);
                ((AlertDialog.Builder)dlgFilter.dialog).setTitle((CharSequence)filter);
                // The dialog opens on the current start and end dates, and a SinteticoListener on
                // this activity receives the result.
                dlgFilter.setDateRange((Date)startDate.value , (Date)endDate.value);
                dlgFilter.list = new SinteticoListener(this);
                dlgFilter.show2();
                break;
            case R.id.menu_contas:
                homeMenu =  new HomeMenu(this, new SinteticoListener(this));
                // The current comma-separated account ids are parsed into longs and passed as the
                // preselected choices.
                homeMenu.primary = PdfShareUtils.parseLongList(accounts);
                homeMenu.showMultiChoiceDialog();
                break;
        }
        // Every case except home also reaches super, including print and the two filter actions.
        return  super.onOptionsItemSelected(item);
    }

    public final void loadData() {
        BoletoGenerator boletoGenerator          = null;
        // With a blocked license the boleto dialog is shown instead and no load task starts, so
        // the list keeps its previous contents.
        if (License.isBlocked()) {
            boletoGenerator = new BoletoGenerator(this);
            boletoGenerator.show();
        } else {
            AsyncWorkTask asyncWorkTask = new AsyncWorkTask(this);
            asyncWorkTask.execute(new Void[0]);
        }
    }


}
