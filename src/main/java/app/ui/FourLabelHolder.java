package app.ui;

import android.widget.TextView;

/**
 * Holds four row TextViews. Each is null until assigned.
 */
public final class FourLabelHolder {
   public TextView firstLabel;
   public TextView secondLabel;
   public TextView thirdLabel;
   public TextView fourthLabel;
}
