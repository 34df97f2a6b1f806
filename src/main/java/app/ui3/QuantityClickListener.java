/*
 * Edits a TaxRate value from its list row: action 0 opens a numpad with the current value, 1 adds
 * one, and any other action subtracts one. The adapter then redraws.
 */
package app.ui3;

import android.app.Activity;
import android.view.View;

import app.db.TaxRate;
import app.ui.GenericItemAdapter;
import app.ui.LookupCache;

public final class QuantityClickListener implements View.OnClickListener {
  public final int action;
  public final GenericItemAdapter adapter;
  public final TaxRate item;

  public QuantityClickListener(final GenericItemAdapter adapter, final TaxRate item, final int action) {
    this.action = action;
    this.adapter = adapter;
    this.item = item;
  }

  @Override
  public final void onClick(final android.view.View v) {switch(this.action){
    case 0:
  final NumpadDialog numpad=new NumpadDialog((Activity)((LookupCache)adapter.dataAdapter).condPagtoCache, new ActionCallback(this, 13));
  numpad.showValue(this.item.value);
  numpad.show();
  break;
    case 1:
  this.item.value++;
  adapter.notifyDataSetChanged();
  break;
    default:
  // A value of zero is left unchanged, so one tap on minus takes 1 to 0 and the next tap does
  // nothing.
  if(this.item.value!=0) {
    this.item.value--;
    adapter.notifyDataSetChanged();
  }
}
}}
