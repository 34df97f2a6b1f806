/*
 * Shared check-change listener whose mode decides both what the target is and what happens. Mode 0
 * redraws an entity history chart, mode 1 does nothing, mode 2 stores a search-field code for a
 * company search, and any other mode copies the checked state into a TextAlignment's visible flag.
 */
package app.ui3;

import android.widget.CompoundButton;
import android.widget.EditText;

import app.db.OrderEntry;
import app.db.TextAlignment;
import app.ui2.PdfShareUtils;

import com.github.mikephil.charting.charts.BarChart;
import com.lannotro.vendas.R;

public final class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
   public final int mode;
   public final Object target;

   public SwitchCheckListener(Object target, int mode) {
      this.mode = mode;
      this.target = target;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean checked) {
      switch(this.mode) {
      case 0:
         // Only the newly checked button acts, so the button being unchecked in the same group
         // causes no second redraw; rb_finan charts totalPrice, and any other button charts
         // unitPrice.
         if (checked) {
            if (button.getId() == R.id.rb_finan) {
               EntityHistoryDialog historyDialog = (EntityHistoryDialog)this.target;
               EntityHistoryDialog.setupChart((BarChart)historyDialog.chart, ((OrderEntry)historyDialog.historyHolder).totalPrice);
            } else {
               EntityHistoryDialog historyDialog = (EntityHistoryDialog)this.target;
               EntityHistoryDialog.setupChart((BarChart)historyDialog.chart, ((OrderEntry)historyDialog.historyHolder).unitPrice);
            }
         }
         break;
      case 1:
         // nothing to update in this mode
         break;
      case 2:
         CompanySelectDialog selectDialog;
         if (checked) {
            selectDialog = (CompanySelectDialog)this.target;
            if (button == selectDialog.descRadio) {
               // The checked radio button maps to a code in the static
               // PdfShareUtils.processProgress: description 1, fantasy 2, phone 4, address 5, city
               // 6, and anything else 7.
               PdfShareUtils.processProgress = 1;
            } else if (button == selectDialog.fantasyRadio) {
               PdfShareUtils.processProgress = 2;
            } else if (button == selectDialog.addressRadio) {
               PdfShareUtils.processProgress = 5;
            } else if (button == selectDialog.cityRadio) {
               PdfShareUtils.processProgress = 6;
            } else if (button == selectDialog.phoneRadio) {
               PdfShareUtils.processProgress = 4;
            } else {
               PdfShareUtils.processProgress = 7;
            }

            EditText searchField = selectDialog.searchField;
            // Setting the text to its current value fires the field's text-change listeners with
            // the new code in place; the cursor is then moved back to the end and focus is
            // returned to the field.
            searchField.setText(searchField.getText());
            EditText field = selectDialog.searchField;
            field.setSelection(field.getText().length());
            selectDialog.searchField.requestFocus();
         }
         break;
      // The flag mirrors the switch directly, so unchecking clears it just as checking sets it.
      default:
         ((TextAlignment)this.target).visible = checked;
      }

   }
}
