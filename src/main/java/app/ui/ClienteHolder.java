/*
 * A plain holder for the text views, alert icon, rating view and circular avatar of one client
 * row. Whoever builds the row fills the public fields once and reads them back when it binds data.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.lannotro.vendas.CircleImageView;
import com.lannotro.vendas.dlg.RatingView;

public final class ClienteHolder {
   public TextView codeView;
   public ImageView alertIcon;
   public TextView statusView;
   public RatingView ratingView;
   public TextView nameView;
   public CircleImageView avatarView;
   public TextView addressView;
   public TextView cityView;
   public TextView phoneView;
}
