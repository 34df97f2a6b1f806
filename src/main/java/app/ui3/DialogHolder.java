/*
 * Groups an alert dialog with its inflated view, owning activity, common widgets and a shown flag,
 * so they can be passed around as one object; isActivityNull reports whether the activity has been
 * set.
 */
package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import app.adapter.ToggleCallback;

public final class DialogHolder {
   public AlertDialog dialog;
   public ToggleCallback content;
   public View view;
   public Activity activity;
   public boolean shown;
   public Button button;
   public TextView messageView;
   public CheckBox checkBox;
   public RadioButton radioButton;

   public final boolean isActivityNull() {
      return this.activity == null;
   }
}
