package app.ui;

import android.widget.TextView;

/**
 * ViewHolder de uma linha com dois textos.
 */
public final class LabelViewHolder {
	/**
	 * Fields start null and are assigned by whoever inflates the row.
	 */
	public TextView detail;
	public TextView label;
}
