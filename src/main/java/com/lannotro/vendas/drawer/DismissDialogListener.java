package com.lannotro.vendas.drawer;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Closes the given dialog without saving anything; used for the cancel button.
 */
public final class DismissDialogListener implements OnClickListener
{
	public final AlertDialog dialog;

	/**
	 * constructor
	 *
	 */
	public DismissDialogListener(AlertDialog dialog)
	{
		super();
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v)
	{
		dialog.dismiss();
	}
}
