/*
 * Shows the tabbed pages for one flex period. onCreate reads the period id and description from
 * the launching intent and puts the description into the title. It then fills a ViewPager from a
 * SalesPagerAdapter and links it to a TabLayout.
 */
package com.lannotro.vendas.drawer;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import app.report.PageChangeListener;
import app.report.SalesPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

public class HomeLstFlexItensActivity extends VMAppCompatActivity {

    /**
     * Stays 0 when the intent has no extras or no idflex extra.
     */
    public long idflex = 0;

    public SalesPagerAdapter pagerAdapter;
    public ViewPager viewPager;

    public HomeLstFlexItensActivity(){
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_lst_flex_itens_activity);

        // Get extra bundle data.
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            if (extras.containsKey("idflex"))    {  idflex = extras.getLong("idflex" , 0);     }
            if (extras.containsKey("ds_flex")) {
                String ds_flex = extras.getString("ds_flex" , "");
                // The flex_s string is used as a format with the description put into it. A null
                // extra value becomes an empty string.
                setTitle(String.format(VMApp.currentApp.getString(R.string.flex_s), ds_flex));
            }
        }

        pagerAdapter = new SalesPagerAdapter(this, getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new PageChangeListener(1));

        // Give the TabLayout the ViewPager
        TabLayout tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        // setupWithViewPager builds the tabs from the adapter that was set on the pager just
        // above, so the adapter must be set first.
        tabLayout.setupWithViewPager(viewPager);

    }


}
