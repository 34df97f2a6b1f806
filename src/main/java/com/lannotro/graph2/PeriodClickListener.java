/*
 * Click handler that moves the activity's period navigator back to today, then refreshes the month
 * label and the chart.
 */
package com.lannotro.graph2;

import android.view.View;

public final class PeriodClickListener implements View.OnClickListener
{
	public final ListViewMultiChartActivity.MonthNavListener navListener;

	public PeriodClickListener(ListViewMultiChartActivity.MonthNavListener monthNavListener)
	{
		this.navListener = monthNavListener;
	}

	@Override
	public void onClick(View v)
	{
		this.navListener.activity.periodNavigator.goToToday();
		// Runs after goToToday so the label shows the new period.
		this.navListener.activity.monthText.setText(this.navListener.activity.periodNavigator.formatLabel());
		this.navListener.activity.reloadChart();
	}

}
