/*
 * A bottom sheet that keeps a horizontal strip of chosen lots, keyed by lotId in selectedItems, in
 * step with the rows in selectedLayout. toggleItem adds or removes one lot's row, and the row's
 * delete view carries the lotId as its tag for an ActionClickListener3. setupDialog wires the OK
 * button to a handler that is given a fresh LoteFilter. The constructor does not set
 * selectedItems, selectedLayout or scrollView, so they must be non-null before toggleItem is
 * called.
 */
package app.ui3;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotro.vendas.R;
import com.lannotro.vendas.dlg.DlgTextView;

import app.db.ItemViewHolder;
import app.ui2.PdfShareUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class SelectionDialog extends BottomSheetHelper {
   public DlgTextView titleView;
   public LinearLayout selectedLayout;
   public HorizontalScrollView scrollView;
   public HashMap selectedItems;


   public SelectionDialog(Context context) {
      super(context);
   }

   public final void toggleItem(ItemViewHolder itemViewHolder) {
      HashMap items = this.selectedItems;
      LinearLayout layout = this.selectedLayout;
      if(items.containsKey(itemViewHolder.lot.lotId)) {
         // The view removed is the one on the stored holder, not on the argument, so removal works
         // even when a different holder object is passed for the same lot.
         layout.removeView(((ItemViewHolder)items.get(itemViewHolder.lot.lotId)).view);
         items.remove(Long.valueOf(itemViewHolder.lot.lotId));
      } else {
         Dialog dialog = this.dialog;
         View row = LayoutInflater.from(dialog.getContext()).inflate(R.layout.row_entity_produto, null);
         ImageView badgeImage = (ImageView)row.findViewById(R.id.img_entity_badge_badge);
         TextView referenceText = (TextView)row.findViewById(R.id.txt_entity_referencia);
         TextView descriptionText = (TextView)row.findViewById(R.id.txt_entity_ds_mat);
         View deleteButton = row.findViewById(R.id.txt_entity_delete);
         // The lot text is passed through truncateWithEllipsis with a limit of 15 before display.
         referenceText.setText(PdfShareUtils.truncateWithEllipsis(15, itemViewHolder.lot.lot));
         deleteButton.setTag(Long.valueOf(itemViewHolder.lot.lotId));
         deleteButton.setOnClickListener(new ActionClickListener3(this, 14));
         row.startAnimation(AnimationUtils.loadAnimation(dialog.getContext(), 17432576));
         // The row is stored on the holder so that a later toggle of the same lot can find and
         // remove it.
         itemViewHolder.view = row;
         layout.addView(row);
         items.size();
         items.put(itemViewHolder.lot.lotId, itemViewHolder);
         // Posting to the scroll view runs the TaskRunner on a later pass of the UI loop, after
         // the added row has been queued for layout.
         this.scrollView.post(new TaskRunner(this, 25));
      }

      layout.invalidate();
   }

   public final BottomSheetHelper setupDialog(SheetActionHandler actionHandler) {
      LoteFilter filter = new LoteFilter();
      filter.items = new ArrayList();
      View okButton = this.contentView.findViewById(R.id.ok);
      if(okButton != null) {
         // filter.items starts empty each time setupDialog runs. The handler receives this dialog
         // in two argument positions, together with the filter and the caller's action handler.
         okButton.setOnClickListener(new androidx.appcompat.app.DialogClickHandlers(this, filter, actionHandler, this, 8));
      }

      return this;
   }
}
