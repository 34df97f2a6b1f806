package app.ui;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * ViewHolder de uma linha com dois textos, uma caixa de seleção e dois ícones.
 */
public final class ItemViewHolder {
	/**
	 * Fields start null and are assigned by whoever inflates the row.
	 */
	public TextView title;
	public TextView subtitle;
	public CheckBox checkBox;
	public ImageView leftIcon;
	public ImageView rightIcon;
}
