/*
 * Page-change listener in which each of the three ViewPager callbacks picks one of three handler
 * sets by T: 0 picks A, 1 picks B, and any other value picks C. Every handler is empty, so paging
 * has no effect in any mode.
 */
package app.report;

import androidx.viewpager.widget.ViewPager;

public final class PageChangeListener implements ViewPager.OnPageChangeListener
{
	public final int T;

	public PageChangeListener(int T)
	{
		this.T = T;
	}

	/**
	 * The scroll handlers take positionOffset first and position second, which swaps the first two
	 * arguments of onPageScrolled, so calls must pass them in this order.
	 */
	private void onScrollA(float positionOffset, int position, int positionOffsetPixels)
	{
	}

	private void onScrollB(float positionOffset, int position, int positionOffsetPixels)
	{
	}

	private void onScrollC(float positionOffset, int position, int positionOffsetPixels)
	{
	}

	private void onSelectedA(int position)
	{
	}

	private void onSelectedB(int position)
	{
	}

	private void onSelectedC(int position)
	{
	}

	private void onScrollStateA(int state)
	{
	}

	private void onScrollStateB(int state)
	{
	}

	private void onScrollStateC(int state)
	{
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		switch(T)
		{
			case 0 :
				onScrollA(positionOffset, position, positionOffsetPixels);
				break;
			case 1 :
				onScrollB(positionOffset, position, positionOffsetPixels);
				break;
			default :
				onScrollC(positionOffset, position, positionOffsetPixels);
				break;
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state)
	{
		// As in the other callbacks, every value other than 0 and 1 goes to the C handler.
		switch(T)
		{
			case 0 :
				onScrollStateA(state);
				break;
			case 1 :
				onScrollStateB(state);
				break;
			default :
				onScrollStateC(state);
				break;
		}
	}

	@Override
	public final void onPageSelected(int position)
	{
		switch(T)
		{
			case 0 :
				onSelectedA(position);
				break;
			case 1 :
				onSelectedB(position);
				break;
			default :
				onSelectedC(position);
				break;
		}
	}
}
