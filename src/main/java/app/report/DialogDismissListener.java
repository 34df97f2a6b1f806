/*
 * Closes the given AlertDialog when a view is clicked; every action value, including unknown ones,
 * leads to the same dismiss call.
 */
package app.report;

import android.app.AlertDialog;
import android.view.View;

public final class DialogDismissListener implements View.OnClickListener {
	public final AlertDialog dialog;
	/**
	 * Kept for the switch in onClick, where no value changes the outcome.
	 */
	public final int action;

	public DialogDismissListener(AlertDialog dialog, int action) {
		this.action = action;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		switch (action) {
			case 0:
				dialog.dismiss();
				break;

			case 1:
				dialog.dismiss();
				break;

			case 2:
				dialog.dismiss();
				break;

			case 3:
				dialog.dismiss();
				break;

			default:
				dialog.dismiss();
				break;
		}
	}
}
