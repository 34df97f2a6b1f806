/*
 * Mutable holder for one TextView reference, assigned after construction.
 */
package app.map;

import android.widget.TextView;

public final class LabelHolder {
	public TextView label;
}
