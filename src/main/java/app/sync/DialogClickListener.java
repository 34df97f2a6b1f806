/*
 * Dispatches a SyncDialog button press: action 1 dismisses its dialog, while 0 and any other value
 * start the sync.
 */
package app.sync;

import android.view.View;

public final class DialogClickListener implements android.view.View.OnClickListener {

	public final int action;
	public final SyncDialog dialog;


	public DialogClickListener(SyncDialog syncdialog, int action) {
		super();
		this.action = action;
		this.dialog = syncdialog;
	}


	@Override
	public final void onClick(View v) {

		switch (action) {
		case 0:
			dialog.startSync();
			break;
		case 1:
			dialog.dialog.dismiss();
			break;
		default:
			dialog.startSync();
		}

	}

}
