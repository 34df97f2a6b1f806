/*
 * Saves a category edited in a dialog: copies the name and goal percent from the two text fields
 * onto the category, then either shows an invalid-name message and keeps the dialog open, or
 * stores the category, notifies the optional listener with a null result and dismisses the dialog.
 * The fields are written before the name check, so a rejected edit still leaves the typed values
 * on the category object.
 */
package com.lannotro.vendas.drawer;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.db.Category;
import app.db.DatabaseHelper;
import app.util.AppUtils;
import callbacks.ObjectListener;

/**
 * Save button click listener for editing category item from dialog
 *
 */
public final class CategoryEditSaveListener implements OnClickListener
{
	public final Activity activity;
	public final Category category;
	public final EditText nameEdit;
	public final EditText percentEdit;
	public final ObjectListener listener;
	public final AlertDialog dialog;

	/**
	 * constructor
	 *
	 */
	public CategoryEditSaveListener(Category category, EditText nameEdit, EditText percentEdit, Activity activity, ObjectListener listener, AlertDialog dialog)
	{
		super();
		this.category = category;
		this.nameEdit = nameEdit;
		this.percentEdit = percentEdit;
		this.activity = activity;
		this.listener = listener;
		this.dialog = dialog;
	}

	/** {@inheritDoc} */
	@Override
	public final void onClick(View v)
	{
		category.categoryName = nameEdit.getText().toString();
		category.goalPercent = app.util.SqlBuilder.readDouble(percentEdit);
		// The percent is capped at 100, e.g. 150 is stored as 100.0.
		if (category.goalPercent > 100.0)
			category.goalPercent = 100.0;
		if (category.categoryName.length() == 0)
		{
			AppUtils.showMessage(activity, VMApp.getResText(R.string.nome_invalido));
			return;
		}
		DatabaseHelper db = DatabaseHelper.getInstance(activity);
		db.saveCatFinanceira(category);
		ObjectListener objectlistener = listener;
		if (objectlistener != null)
			objectlistener.onResult(null);
		dialog.dismiss();
	}
}
