/*
 * Holds the views of one event row so an adapter can fill them without looking them up again.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import com.lannotro.vendas.CircleImageView;

public final class EventViewHolder {
	public CircleImageView avatar;
	public TextView title;
	public TextView statusText;
	public TextView startTime;
	public TextView endTime;
	public View colorBar;
}
