package app.ui;

import android.widget.TextView;

/**
 * View holder class
 */
public final class TwoTextHolder {
	/**
	 * Holds a row's two text views so they are looked up once per inflated view.
	 */
	public TextView title, subtitle;
}
