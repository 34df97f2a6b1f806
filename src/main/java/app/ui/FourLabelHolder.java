/*
 * Holds four text labels for one row so they are looked up only once.
 */
package app.ui;

import android.widget.TextView;

public final class FourLabelHolder {
   public TextView label1;
   public TextView label2;
   public TextView label3;
   public TextView label4;
}
