/*
 * Holds one list row's views, a circular avatar, a checkbox, an icon and five text fields, so each
 * is looked up only once.
 */
package app.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotro.vendas.CircleImageView;

public final class AvatarRowViewHolder {
	public CircleImageView avatarView;
	public CheckBox checkBox;
	public TextView firstText;
	public ImageView iconView;
	public TextView fifthText;

	public TextView fourthText;

	public TextView secondText;

	public TextView thirdText;
}
