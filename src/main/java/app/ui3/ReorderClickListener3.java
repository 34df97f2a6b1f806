/*
 * Moves the selected Salesperson one place up (action 0) or down (any other action) by swapping it
 * with its neighbour. selectedPosition follows the moved item, and the visible rows are redrawn.
 */
package app.ui3;

import android.view.View;
import android.widget.ListView;

import app.db.Salesperson;
import app.ui4.MultiTypeListAdapter;

import java.util.ArrayList;
import java.util.List;

public final class ReorderClickListener3 implements View.OnClickListener {
  public final int action;
  public final MultiTypeListAdapter state;
  public final List items;
  public final ListView listView;

  public ReorderClickListener3(final MultiTypeListAdapter state, final ArrayList items, final ListView listView, final int action) {
    this.action = action;
    this.state = state;
    this.items = items;
    this.listView = listView;
  }

  @Override
  public final void onClick(final android.view.View v) {switch(this.action){
    case 0:
  // At position 0 nothing happens; e.g. from position 3, items 2 and 3 swap and the selection
  // becomes 2.
  if(state.selectedPosition>0) {
    final Salesperson prev=(Salesperson)items.get(state.selectedPosition-1);
    final Salesperson selected=(Salesperson)items.get(state.selectedPosition);
    items.set(state.selectedPosition-1,selected);
    items.set(state.selectedPosition,prev);
    state.selectedPosition--;
    listView.invalidateViews();
  }
  break;
    default:
  // The last position has nothing below it; e.g. from position 1 of 4, items 1 and 2 swap and the
  // selection becomes 2.
  if(state.selectedPosition<state.items.size()-1) {
    final Salesperson selected=(Salesperson)items.get(state.selectedPosition);
    final Salesperson next=(Salesperson)items.get(state.selectedPosition+1);
    items.set(state.selectedPosition,next);
    items.set(state.selectedPosition+1,selected);
    state.selectedPosition++;
    listView.invalidateViews();
  }
}
}}
