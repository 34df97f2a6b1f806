/*
 * Sets up a tabbed pager with one tab titled by the vendas string. A TabPagerAdapter on the
 * support fragment manager feeds the ViewPager, and a PageChangeListener in mode 2 observes page
 * changes. The TabLayout is bound last, after the adapter is attached.
 */
package com.lannotro.vendas.drawer;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import app.report.PageChangeListener;
import app.report.TabPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

public class HomeSiteMonitActivity extends VMAppCompatActivity {

  public TabPagerAdapter pagerAdapter;
  public ViewPager viewPager;

  @Override
  public final void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.home_monit_activity2);
    TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
    String[] strArr = new String[1];
    String string = VMApp.currentApp.getString(R.string.vendas);
    strArr[0] = string;
    // The titles array is assigned before the adapter is set on the pager.
    tabPagerAdapter.titles = strArr;
    this.pagerAdapter = tabPagerAdapter;

    ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
    this.viewPager = viewPager;
    this.viewPager.setAdapter(this.pagerAdapter);

    ViewPager pager = this.viewPager;
    PageChangeListener listener = new PageChangeListener(2);
    pager.addOnPageChangeListener(listener);

    ((TabLayout) findViewById(R.id.sliding_tabs)).setupWithViewPager(this.viewPager);
  }
}
