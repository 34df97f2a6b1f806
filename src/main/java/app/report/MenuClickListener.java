/*
 * Click listener that starts a new SNO entry for the activity's account and opens a DialogHolder
 * for it; T 0 presets kind R, and any other value presets kind D. In mode 0, radio d is checked
 * and e is disabled; the other mode does the reverse.
 */
package app.report;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;

import com.github.clans.fab.FloatingActionMenu;
import com.lannotro.vendas.drawer.HomeSonhosLancActivity;

import app.db.Transaction2;

public final class MenuClickListener extends Object implements View.OnClickListener
{
	public final int T;
	public final HomeSonhosLancActivity activity;
	public final Activity hostActivity;
	public final FloatingActionMenu menu;

	public MenuClickListener(HomeSonhosLancActivity activity, Activity hostActivity, FloatingActionMenu menu, int T)
	{
		super();

		this.T = T;
		this.activity = activity;
		this.hostActivity = hostActivity;
		this.menu = menu;
	}

	public void onClick1(View view)
	{
		Transaction2 lancamento = new Transaction2();

		// The entry is tied to the account's id.
		lancamento.companyId = activity.conta.id;

		lancamento.kind = "R";
		lancamento.type = "SNO";

		// The listener code is 19 here and 20 in onClick2; apart from the kind and the radio
		// states, that is the only difference between the two methods.
		MultiListener callback = new MultiListener(this, 19);

		com.bumptech.glide.DialogHolder dialog = new com.bumptech.glide.DialogHolder(this.hostActivity, lancamento, callback);
		((RadioButton)dialog.d).setChecked(true);
		((RadioButton)dialog.e).setEnabled(false);
		dialog.j();

		this.menu.a(true);
	}

	public void onClick2(View view)
	{
		Transaction2 lancamento = new Transaction2();

		lancamento.companyId = activity.conta.id;

		lancamento.kind = "D";
		lancamento.type = "SNO";

		MultiListener callback = new MultiListener(this, 20);

		com.bumptech.glide.DialogHolder dialog = new com.bumptech.glide.DialogHolder(this.hostActivity, lancamento, callback);
		((RadioButton)dialog.e).setChecked(true);
		((RadioButton)dialog.d).setEnabled(false);
		dialog.j();

		this.menu.a(true);
	}


	@Override
	public void onClick(View view)
	{
		// Only 0 selects onClick1; every other T value, not only 1, selects onClick2.
		switch(T)
		{
			case 0 :
				onClick1(view);
				break;
			default :
				onClick2(view);
				break;
		}
	}
}
