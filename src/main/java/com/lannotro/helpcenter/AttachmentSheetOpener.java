/*
 * Opens a new attachment bottom sheet on every click. It makes the host activity the listener for
 * the sheet's buttons and stores the sheet in the activity's attachmentSheet field, which the
 * activity's onClick dismisses before acting.
 */
package com.lannotro.helpcenter;

import android.os.Bundle;
import android.view.View;

public final class AttachmentSheetOpener implements View.OnClickListener {

	public final EnviarPagamentoActivity activity;

	public AttachmentSheetOpener(EnviarPagamentoActivity _activity) {super(); activity = _activity;}

	@Override
	public final void onClick(View have_to_put_open_sheet) {
		EnviarPagamentoActivity.AttachmentSheetFragment sheet = new EnviarPagamentoActivity.AttachmentSheetFragment();
		Bundle bundle = new Bundle();
		bundle.putString("string", "");
		sheet.setArguments(bundle);
		sheet.sheetClickListener = activity;
		activity.attachmentSheet = sheet;
		sheet.show(activity.getSupportFragmentManager(), activity.attachmentSheet.getTag());
	}
}
