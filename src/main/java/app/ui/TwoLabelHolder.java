/*
 * Holds two text labels for one row so they are looked up only once.
 */
package app.ui;

import android.widget.TextView;

public final class TwoLabelHolder {
   public TextView firstLabel;
   public TextView secondLabel;
}
