/*
 * Shows sales by seller as swipeable day pages, one per day, running from startDate to an end date
 * pushed some days past the current day. The constructor fixes endDate from a SqlBuilder calendar
 * with its seconds and milliseconds cleared. onCreate then calls setupDayPages, which shifts
 * endDate, builds one tagged view per day and hands those views to a DatePagerAdapter that backs
 * both the ViewPager and its tabs. The filter menu item opens a dialog preloaded with the same
 * startDate and endDate.
 */
package com.lannotro.vendas.drawer;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.ViewPager;

import app.dialog.DialogHolder;
import app.ui2.SalesUtils;
import app.ui2.DateValue;

import com.google.android.material.tabs.TabLayout;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.report.FinishOnBackCallback;
import app.report.DatePagerAdapter;
import app.report.MultiListener;

import app.util.SqlBuilder;

public class HomeVendasPorVendedorActivity extends VMAppCompatActivity {
    /**
     * Starts the range at the date returned by SalesUtils.dateAddDays(-30).
     */
    public final DateValue startDate = SalesUtils.dateAddDays(-30);
    public final DateValue endDate;
    /**
     * Number of day pages built by the last setupDayPages call; it is also used to pick which page
     * is selected first.
     */
    public int dayCount;
    public static final int DEFAULT_VALUE = 0;

    public HomeVendasPorVendedorActivity() {
        // Seconds and milliseconds are cleared before the time is copied into endDate, so endDate
        // carries no sub-minute part.
        Calendar date = SqlBuilder.getCalendar(Calendar.HOUR_OF_DAY, HomeVendasPorVendedorActivity.DEFAULT_VALUE, Calendar.MINUTE, HomeVendasPorVendedorActivity.DEFAULT_VALUE);
        date.set(Calendar.SECOND, HomeVendasPorVendedorActivity.DEFAULT_VALUE);
        date.set(Calendar.MILLISECOND, HomeVendasPorVendedorActivity.DEFAULT_VALUE);
        endDate = new DateValue(2);
        this.endDate.setMillis(date.getTimeInMillis());
    }


    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_vendas_por_vendedor_activity);
        ActionBar ab = getSupportActionBar();
        if (ab != null)
            ab.setDisplayHomeAsUpEnabled(true);
        // The callback is registered with this activity as lifecycle owner, so the dispatcher
        // drops it when the activity is destroyed.
        FinishOnBackCallback callback1 = new FinishOnBackCallback(this, 28);
        getOnBackPressedDispatcher().addCallback(this, callback1);
        // Extends the pages seven days past the end date.
        setupDayPages(7);
    }

    public final void setupDayPages(int offset) {
        // This changes the shared endDate, so each call pushes it further by offset, and the
        // filter dialog later sees the shifted date.
        endDate.addDays(offset);
        Calendar endCal = Calendar.getInstance();
        endCal.setTimeInMillis(((Date) this.endDate.value).getTime());
        // The count covers the days from startDate to the shifted endDate inclusive, then adds
        // offset once more, which widens the span at its earliest end.
        dayCount = (int) SalesUtils.daysBetween((Date) this.startDate.value, (Date) this.endDate.value) + 1 + offset;
        // Steps back dayCount days because the loop advances one day before inflating each page,
        // so the last page lands exactly on endDate: with dayCount 3 and endDate D, the pages are
        // D-2, D-1 and D.
        endCal.add(Calendar.DAY_OF_MONTH, -dayCount);
        ArrayList<View> subviews = new ArrayList<>();
        for (int i=0; i<dayCount; i++) {
            endCal.add(Calendar.DATE, 1);
            View v = getLayoutInflater().inflate(R.layout.expandable_day_view, null, false);
            // Each page carries its own day as a Date tag.
            v.setTag(endCal.getTime());
            subviews.add(v);
        }

        ViewPager pager = findViewById(R.id.viewPager);
        TabLayout tabLayout = findViewById(R.id.sliding_tabs);
        DatePagerAdapter adapter = new DatePagerAdapter(HomeVendasPorVendedorActivity.this, subviews, this);
        pager.setAdapter(adapter);
        tabLayout.setupWithViewPager(pager);
        // Selects the page offset days before the last one, which is the end date before the
        // shift; with offset 7 and 45 pages, that is index 37.
        pager.setCurrentItem(dayCount - offset - 1);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_acompa_diario, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_filtro_dias) {
            DialogHolder dialogController = new DialogHolder(this, 15);
            ((AlertDialog.Builder) dialogController.dialog).setTitle(getString(R.string.filtro));
            // The dialog starts from the current range, including the shift applied in
            // setupDayPages.
            dialogController.setDateRange((Date) this.startDate.value, (Date) this.endDate.value);
            dialogController.list = new MultiListener(this, 17);
            dialogController.show2();
            return true;
        }
        if (id == android.R.id.home) {
            // After finishing, the item still falls through to super rather than returning true
            // here.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
