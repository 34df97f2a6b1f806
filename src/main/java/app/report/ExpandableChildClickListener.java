/*
 * Passes a child-row click in an expandable list on to the click listener kept in that row's view
 * holder.
 */
package app.report;

import android.view.View;
import android.widget.ExpandableListView;

import app.drawer.handlers.ChildViewHolder;

public final class ExpandableChildClickListener implements ExpandableListView.OnChildClickListener {
   @Override
   public final boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
      ChildViewHolder holder = (ChildViewHolder)view.getTag();
      // Rows whose view has no holder tag are skipped, so the click does nothing.
      if (holder != null) {
         holder.clickListener.onClick(view);
      }

      // Returning false reports the click as not consumed, so the list view still runs its own
      // child-click handling.
      return false;
   }
}
