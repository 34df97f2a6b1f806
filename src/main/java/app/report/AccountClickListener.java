/*
 * Handles clicks on the account entries screen, and type picks the action. Type 0 shows the dialog
 * built by DialogHolder and type 1 opens the open-titles screen for the current account. Type 2
 * opens the set-balance dialog, and any other value steps the period back or forward. Every branch
 * reads the account, manager and period filter from the shared activity, so those must be set
 * before a click arrives.
 */
package app.report;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import app.dialog.DialogHolder;
import app.finan.handlers.AccountGroups;
import app.ui2.PdfShareUtils;
import com.lannotro.vendas.drawer.FinanTitulosEmAbertoActivity;
import com.lannotro.vendas.drawer.HomeContasLancActivity2;

import java.util.Arrays;

public final class AccountClickListener implements View.OnClickListener
{
	public final int type;
	public final HomeContasLancActivity2 activity;

	public AccountClickListener(HomeContasLancActivity2 activity, int type)
	{
		this.type = type;
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v)
	{
		switch (this.type)
		{
			case 0:
			{
				final HomeContasLancActivity2 activity = this.activity;
				((AlertDialog) new DialogHolder(v.getContext(), activity.contaManager, activity.periodFilter, activity.conta).dialog).show();
				break;
			}
			case 1:
			{
				final HomeContasLancActivity2 activity = this.activity;
				final Intent intent = new Intent(activity, FinanTitulosEmAbertoActivity.class);
				// The single account id is wrapped in a one-element list so that the same joinIds
				// call used for the user ids below can format it.
				intent.putExtra("IDCONTA_COMMATEXT", PdfShareUtils.joinIds(Arrays.asList(new Long[] { Long.valueOf(activity.conta.id) })));
				intent.putExtra("IDSUSUARIO_COMMATEXT", PdfShareUtils.joinIds(AccountGroups.currentUserIds()));
				intent.putExtra("grupo", activity.contaManager.currentGroup);
				intent.putExtra("title", activity.getTitle() + " " + activity.periodFilter.getLabel());
				intent.putExtra("navmode", activity.periodFilter.mode);
				intent.putExtra("timeinmillis", activity.periodFilter.current.getTimeInMillis());
				activity.startActivity(intent);
				break;
			}
			case 2:
			{
				final HomeContasLancActivity2 activity = this.activity;
				HomeContasLancActivity2.showDefinirSaldoDialog(activity, activity.conta, new ClickHandler(this, 8));
				break;
			}
			default:
			{
				final HomeContasLancActivity2 activity = this.activity;
				// Only the left month button steps back; any other view bound to this listener
				// steps forward. The label is then refreshed from the moved filter before the
				// entries are reloaded for the new period.
				if (v == activity.mesLeftButton)
				{
					activity.periodFilter.previous();
				}
				else
				{
					activity.periodFilter.next();
				}
				activity.mesText.setText(activity.periodFilter.getLabel());
				activity.loadLancamentos();
				break;
			}
		}
	}
}
