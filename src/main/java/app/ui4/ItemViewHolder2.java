/*
 * Holds one item row's thumbnail, menu icon, markers and texts, so a binder can reuse them without
 * looking them up again.
 */
package app.ui4;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder2 {

	public ImageView thumbnail;
	public ImageView menuIcon;

	public View leftMarker;
	public View costMarker;
	public View sellMarker;

	public TextView referenceText;
	public TextView descriptionText;
	public TextView supplierRefText;
	public TextView totalText;
}
