package com.lannotro.vendas.finan;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import app.db.SalesSummary;
import app.util.AppUtils;
import app.util.BrandUtils;
import app.util.CategoryHelper;

/**
 * One instance serves both add buttons. The dialog that opens depends on which radio button is
 * checked, not on which button was pressed.
 */
class BrandCategoryClickListener implements View.OnClickListener {

	private final RadioButton categoryButton;

	final EditText categoryText;

	final Activity activity;

	final RadioButton brandButton;

	final EditText brandText;
	
	final SalesSummary meta;


	public BrandCategoryClickListener(RadioButton categoryButton, Activity activity, SalesSummary meta, EditText categoryText, RadioButton brandButton, EditText brandText) {
		this.categoryButton = categoryButton;
		this.activity = activity;
		this.meta = meta;
		this.categoryText = categoryText;
		this.brandButton = brandButton;
		this.brandText = brandText;
	}

	// method onClick is final so that it cannot be overridden in subclasses 
	final public void onClick(View v) {
		if (this.categoryButton.isChecked()) {
			CategoryHelper.CategoryDialog dialog = new CategoryHelper.CategoryDialog(activity, new CategorySelectedHandler(this));			
			// The picker starts from the ids in filterIds. If the kind was switched, those ids may
			// belong to the other kind.
			dialog.selectedIds = AppUtils.parseLongList(this.meta.filterIds);
			dialog.show();

		}
		if (this.brandButton.isChecked()) {
			BrandUtils.BrandDialog dialog = new BrandUtils.BrandDialog(activity, new BrandSelectedHandler(this));
			dialog.selectedIds = AppUtils.parseLongList(this.meta.filterIds);
			dialog.show();
		}

	}

}
