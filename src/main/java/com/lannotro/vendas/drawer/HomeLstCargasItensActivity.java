/*
 * Shows the items of one entry in swipeable tabs: it reads "idcarga" into cargaId, titles the
 * screen from "ds_carga", and binds a SalesPagerAdapter to a ViewPager and a TabLayout.
 */
package com.lannotro.vendas.drawer;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import app.report.PageChangeListener;
import app.report.SalesPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

public class HomeLstCargasItensActivity extends VMAppCompatActivity {
	/**
	 * Stays 0 when the "idcarga" extra is missing.
	 */
	public long cargaId = 0;

	public SalesPagerAdapter pagerAdapter;

	public ViewPager viewPager;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_lst_cargas_itens_activity);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		if (extras != null) {
			if (extras.containsKey("idcarga")) {
				cargaId = extras.getLong("idcarga", 0);
			}
			if (extras.containsKey("ds_carga")) {
				// The title is set only when "ds_carga" is present; otherwise the activity keeps
				// its default title.
				setTitle(String.format(VMApp.currentApp.getString(R.string.carga_s), extras.getString("ds_carga", "")));
			}
		}

		// The pager adapter receives this activity, so it can reach cargaId.
		pagerAdapter = new SalesPagerAdapter(this, getSupportFragmentManager());

		viewPager = (ViewPager)findViewById(R.id.viewPager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new PageChangeListener(0));

		TabLayout tabLayout = (TabLayout)findViewById(R.id.sliding_tabs);
		// The TabLayout builds its tabs from the adapter's pages, so the adapter must be set on
		// the pager before this call.
		tabLayout.setupWithViewPager(viewPager);
	}
}
