/*
 * Holds one row's title, subtitle and value text views.
 */
package app.ui;

import android.widget.TextView;

public final class ThreeTextHolder {
   public TextView titleView;
   public TextView subtitleView;
   public TextView valueView;
}
