/*
 * Holds one item row's code, checkbox, description, alert and sync icon views.
 */
package app.ui;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class ItemHolder {
   public TextView codeView;
   public CheckBox selectBox;
   public TextView descView;
   public ImageView alertIcon;
   public ImageView syncIcon;
}
