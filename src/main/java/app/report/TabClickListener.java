/*
 * Click handler for the sales finance screen. Type 0 selects the salesperson stored in the clicked
 * view's tag, and any other type steps the period back for the left month view or forward for any
 * other view. Both paths then reload the data.
 */
package app.report;

import android.view.View;

import app.db.Salesperson;
import com.lannotro.vendas.drawer.FinanVendasActivity;

public final class TabClickListener implements View.OnClickListener
{
	public final int type;
	public final FinanVendasActivity activity;

	public TabClickListener(FinanVendasActivity activity, int type)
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
				final FinanVendasActivity activity = this.activity;
				// The tag must be a Salesperson or null, or the cast throws.
				activity.selectedSeller = (Salesperson) v.getTag();
				activity.reloadData();
				break;
			}
			default:
			{
				final FinanVendasActivity activity = this.activity;
				if (v == activity.monthLeftView)
				{
					activity.period.previous();
				}
				else
				{
					activity.period.next();
				}
				activity.monthText.setText(activity.period.getLabel());
				activity.reloadData();
				break;
			}
		}
	}
}
