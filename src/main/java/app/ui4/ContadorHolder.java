/*
 * Plain view holder pairing a divider view with a text view.
 */
package app.ui4;

import android.view.View;
import android.widget.TextView;

public final class ContadorHolder {
	public View divisor;
	public TextView texto;
}
