/*
 * View holder for a list row: title, subtitle, date and value texts, checkbox and round avatar.
 */
package app.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

import com.lannotro.vendas.CircleImageView;

public final class ListItemHolder{
  public TextView titleView;
  public TextView subtitleView;
  public TextView dateView;
  public TextView valueView;
  public CheckBox checkBox;
  public CircleImageView avatarView;
}
