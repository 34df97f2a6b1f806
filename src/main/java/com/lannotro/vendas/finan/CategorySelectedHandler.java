/*
 * Copies the category picker's result into the click listener's SalesSummary and category field.
 */
package com.lannotro.vendas.finan;

import app.util.CategoryHelper;
import app.util.CategorySelectionCallback;

import java.util.ArrayList;

class CategorySelectedHandler implements CategorySelectionCallback {
	private final BrandCategoryClickListener owner;

	public CategorySelectedHandler(BrandCategoryClickListener listener) {
		this.owner = listener;
	}

	@Override
	public void onSelected(ArrayList selected) {
		this.owner.meta.filterValue = CategoryHelper.joinNames(selected);

		// These ids replace any brand ids, and seed whichever picker the click listener opens
		// next.
		this.owner.meta.filterIds  = CategoryHelper.joinIds(selected);

		this.owner.categoryText.setText(this.owner.meta.filterValue);
	}
}
