/*
 * Runs on the UI thread with the results of a ReminderLoadTask and writes them into the page:
 * background image, count message, payable and receivable totals, and the other-profiles notice.
 * Every text comes from a format string filled with plural resources or formatted currency. The
 * count passed in drives the main message, and the task's other-profile count drives the notice.
 */
package com.lannotro.vendas.finan;

import android.view.View;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.util.AppUtils;

/** Atualiza a UI
 */
public final class ReminderUiUpdate implements Runnable {

	public final ReminderLoadTask reminderLoadTask;

	public final int count;

	public ReminderUiUpdate(ReminderLoadTask reminderLoadTask, int count) {
		this.reminderLoadTask = reminderLoadTask;
		this.count   = count;
	}

	/**
	 * The today page shows the urgent image when it has any due item, while the week page shows
	 * the alert only for other profiles' items. A resource id of 0 clears the background.
	 */
	@Override
	public final void run() {
		// Coloca a imagem de fundo: urgente (hoje) ou alerta (títulos de outros perfis)
		if (reminderLoadTask.isToday)
			reminderLoadTask.background.setBackgroundResource(count > 0 ? R.drawable.finan_urgente : 0);
		else
			reminderLoadTask.background.setBackgroundResource(reminderLoadTask.otherProfileSummary.count > 0 ? R.drawable.alerta_finan : 0);
		// Mensagens de títulos de hoje/semana
		reminderLoadTask.msgTitulos.setText(String.format(
				reminderLoadTask.adapter.owner.getContext().getString(reminderLoadTask.isToday ? R.string.s_s_hoje : R.string.s_s_esta_semana),
				VMApp.getPluralText(R.plurals.qtde_parcelas, count, count),
				VMApp.getPluralText(R.plurals.vencem,        count, count)
		));
		// Sumário a pagar / receber
		reminderLoadTask.titPagar.  setText(String.format(
				reminderLoadTask.adapter.owner.getContext().getString(R.string.s_a_pagar  ), AppUtils.formatCurrency(Math.abs(reminderLoadTask.payableSummary.amount))));
		// The payable total is shown as its absolute value, so -150 and 150 both display as 150,
		// while the receivable total keeps its sign.
		reminderLoadTask.titReceber.setText(String.format(
				reminderLoadTask.adapter.owner.getContext().getString(R.string.s_a_receber), AppUtils.formatCurrency(       reminderLoadTask.receivableSummary.amount)));
		// Avisa se há títulos de outros perfis
		boolean mostraOutrosPerfis =
				reminderLoadTask.adapter.owner.preferences.sessionSource.getSessao().incluiTodosPerfis() == false && reminderLoadTask.otherProfileSummary.count > 0;
		// Visible only when the session leaves out some profiles and those profiles have items in
		// the range; otherwise it stays invisible, as loadReminders left it.
		reminderLoadTask.msgOutrosPerfis.setVisibility(mostraOutrosPerfis ? View.VISIBLE : View.INVISIBLE);
		// The text is set whenever the session leaves out profiles, even with a zero count,
		// because visibility alone decides whether it shows.
		if (reminderLoadTask.adapter.owner.preferences.sessionSource.getSessao().incluiTodosPerfis() == false) {
			reminderLoadTask.msgOutrosPerfis.setText(String.format(
					reminderLoadTask.adapter.owner.getContext().getString(reminderLoadTask.isToday ? R.string.s_s_hoje_em_outros_perfis : R.string.s_s_esta_semana_em_outros_perfis),
					VMApp.getPluralText(R.plurals.qtde_parcelas, reminderLoadTask.otherProfileSummary.count, reminderLoadTask.otherProfileSummary.count),
					VMApp.getPluralText(R.plurals.vencem,        reminderLoadTask.otherProfileSummary.count, reminderLoadTask.otherProfileSummary.count)
			));
		}
	}
} // ReminderUiUpdate
