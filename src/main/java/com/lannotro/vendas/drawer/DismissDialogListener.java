package com.lannotro.vendas.drawer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Closes the given dialog without saving anything; used for the cancel button.
 * As a dialog button listener it closes the dialog whichever button was pressed.
 */
public final class DismissDialogListener implements OnClickListener, DialogInterface.OnClickListener
{
	public final AlertDialog dialog;

	public DismissDialogListener()
	{
		this(null);
	}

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

    @Override
    public final void onClick(DialogInterface dialog, int option) {
        dialog.dismiss();
    }
}
