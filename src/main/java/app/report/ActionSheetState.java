/*
 * Holds an activity, a list of items and an action mode together in three final fields, which the
 * constructor sets once.
 */
package app.report;

import android.app.Activity;
import android.view.ActionMode;

import java.util.List;

public final class ActionSheetState {
   public final Activity activity;
   public final ActionMode actionMode;
   public final List items;

   public ActionSheetState(Activity activity, List items, ActionMode actionMode) {
      this.activity = activity;
      this.items = items;
      this.actionMode = actionMode;
   }
}
