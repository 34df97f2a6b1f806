/*
 * Handles one click on a row of RowAdapter2, with kind choosing the action. Kind 0 opens the
 * history dialog for the contact's company id, which needs host.context to be an Activity. Any
 * other kind emails the contact a birthday message built from the current company profile and the
 * contact.
 */
package app.ui;

import android.app.Activity;
import android.view.View;

import app.adapter.RowAdapter2;
import app.db.CompanyProfile;
import app.report.CustomerBalanceReport;
import app.tips.AppHelper;
import app.ui2.BirthdayDate;
import app.ui3.EntityHistoryDialog;

public final class AcaoProdutoClickListener implements View.OnClickListener{
	public final RowAdapter2 host;
	public final BirthdayDate produtoRef;
	public final int kind;

	public AcaoProdutoClickListener(RowAdapter2 host, BirthdayDate produtoRef, int kind){
		this.kind = kind;
		this.host = host;
        this.produtoRef = produtoRef;
	}

	@Override
	public void onClick(View v){
		switch (kind) {
		case 0:
			new EntityHistoryDialog((Activity) host.context, produtoRef.contact.idEmpresa).show();
			break;
		default:
			// The helper gets the host's context, the contact's email as recipient and the message
			// text before shareByEmail runs.
			AppHelper helper = android.support.v4.media.session.SharedHelpers.a();
			helper.context = host.context;
			helper.items = produtoRef.contact.email;
			helper.data = CustomerBalanceReport.buildBirthdayMessage(CompanyProfile.current(), produtoRef.contact);
			helper.shareByEmail();
			break;
		}
	}

}
