/*
 * Forwards a dialog button press to a TitleEditDialog with the PaymentTitle it was built for.
 * action picks checkDuplicate for 0, saveTitle for 1, and confirmPaid for any other value.
 */
package app.ui3;

import android.content.DialogInterface;

import app.db.PaymentTitle;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {
	public final int action;
	public final TitleEditDialog confirmCallback;
	public final PaymentTitle yearField;

	public DialogClickListener2(TitleEditDialog handler, PaymentTitle target, int action) {
		this.action = action;
		this.confirmCallback = handler;
		this.yearField = target;
	}

	@Override
	public final void onClick(DialogInterface dialog, int result) {
		// The pressed button code in result is ignored; only action decides.
		switch (this.action) {
			case 0:
				this.confirmCallback.checkDuplicate(this.yearField);
				break;
			case 1:
				this.confirmCallback.saveTitle(this.yearField);
				break;
			default:
				this.confirmCallback.confirmPaid(this.yearField);
				break;
		}
	}
}
