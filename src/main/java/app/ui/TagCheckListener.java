/*
 * Copies a compound button's checked state into the object stored as the button's tag.
 */
package app.ui;

import android.widget.CompoundButton;

import app.db.DataRecord;
import app.db.ItemViewHolder;

public final class TagCheckListener implements CompoundButton.OnCheckedChangeListener {
   public final int mode;

   /**
    * 0 treats the tag as an ItemViewHolder; any other value treats it as a DataRecord.
    */
   public TagCheckListener(int mode) {
      this.mode = mode;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean checked) {
      // The tag must be set to the matching type before the listener can fire; any other tag makes
      // the cast throw ClassCastException.
      switch(this.mode) {
      case 0:
         ((ItemViewHolder)button.getTag()).selected = checked;
         break;
      default:
         ((DataRecord)button.getTag()).enabled = checked;
      }

   }
}
