/*
 * Holds one row's code text, selection checkbox and description text views.
 */
package app.ui;

import android.widget.CheckBox;
import android.widget.TextView;

public final class CheckHolder {
   public TextView codeText;
   public CheckBox selectedCheck;
   public TextView descriptionText;
}
