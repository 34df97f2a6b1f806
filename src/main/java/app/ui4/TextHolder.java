/*
 * Plain view holder for two text views, primeiro and segundo.
 */
package app.ui4;

import android.widget.TextView;

public final class TextHolder {
	public TextView primeiro;
	public TextView segundo;
}
