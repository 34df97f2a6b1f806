/*
 * Dialog click handler that passes the stored activity and message to an AppHelper and then
 * dismisses the dialog. Action 0 also sets a title from the ativar_vendedor string and calls
 * showWithTitle, while any other action calls show.
 */
package app.ui4;

import android.app.Activity;
import android.content.DialogInterface;

import com.lannotro.vendas.R;

import app.tips.AppHelper;

public final class AtivacaoDialogListener implements DialogInterface.OnClickListener {
	public final Activity atividade;
	public final int acao;
	public final String mensagem;

	public AtivacaoDialogListener(Activity atividade, String mensagem, int acao) {
		this.acao = acao;
		this.atividade = atividade;
		this.mensagem = mensagem;
	}

	public void onClick(DialogInterface dialog, int which) {
		switch (acao) {
		default:
			AppHelper helper = android.support.v4.media.session.SharedHelpers.a();
			helper.context = atividade;
			helper.data = mensagem;
			helper.show();
			dialog.dismiss();
			break;
		// Case 0 is the only branch that fills the helper's view field before showing.
		case 0:
			AppHelper ah = android.support.v4.media.session.SharedHelpers.a();

			ah.context = atividade;
			ah.view = atividade.getString(R.string.ativar_vendedor);
			ah.data = mensagem;
			ah.showWithTitle();
			
			dialog.dismiss();
			break;
		}
	}

}
