/*
 * Caches a list row's label text view and its container view.
 */
package app.ui3;

import android.view.View;
import android.widget.TextView;

public final class ItemViewHolder {
   public TextView label;
   public View container;
}
