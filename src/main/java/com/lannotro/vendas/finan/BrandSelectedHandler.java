/*
 * Copies the brand picker's result into the click listener's SalesSummary and brand field.
 */
package com.lannotro.vendas.finan;

import app.util.BrandUtils;
import app.util.ResultCallback;

import java.util.ArrayList;

class BrandSelectedHandler implements ResultCallback {
	private final BrandCategoryClickListener owner;

	public BrandSelectedHandler(BrandCategoryClickListener listener) {
		this.owner = listener;
	}

	@Override
	public void onSelected(ArrayList selectedBrands) {
		this.owner.meta.filterValue = BrandUtils.namesToString(selectedBrands);
		// The click listener parses these ids to preselect brands when the picker reopens.
		this.owner.meta.filterIds   = BrandUtils.idsToString(selectedBrands);
		this.owner.brandText.setText(this.owner.meta.filterValue);
	}
}
