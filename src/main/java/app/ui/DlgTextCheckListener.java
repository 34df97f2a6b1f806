/*
 * When one of three choices is ticked, it empties and focuses the same text input and records a
 * number for that choice in a static field on PdfShareUtils. Unchecked events do nothing.
 */
package app.ui;

import android.widget.CompoundButton;

import app.ui2.PdfShareUtils;

import com.lannotro.vendas.dlg.DlgTextView;

public final class DlgTextCheckListener implements CompoundButton.OnCheckedChangeListener {
   public final int mode;
   /**
    * The single input that all three choices share.
    */
   public final DlgTextView textView;

   public DlgTextCheckListener(DlgTextView textView, int mode) {
      this.mode = mode;
      this.textView = textView;
   }

   // Each option clears the text field and stores the selected mode (1, 3 or 2).
   @Override
   public final void onCheckedChanged(CompoundButton button, boolean checked) {
      // Mode 0 writes 1, mode 1 writes 3, and any other mode writes 2. Because the field is
      // static, the last ticked choice stays in effect for every later reader.
      switch(this.mode) {
      case 0:
         if(checked) {
            DlgTextView view = this.textView;
            // The threshold is reset to 1 each time before the text is cleared.
            view.setThreshold(1);
            view.setText("");
            view.requestFocus();
            PdfShareUtils.pageWidth = 1;
         }
         break;
      case 1:
         if(checked) {
            DlgTextView view = this.textView;
            view.setThreshold(1);
            view.setText("");
            view.requestFocus();
            PdfShareUtils.pageWidth = 3;
         }
         break;
      default:
         if(checked) {
            DlgTextView view = this.textView;
            view.setThreshold(1);
            view.setText("");
            view.requestFocus();
            PdfShareUtils.pageWidth = 2;
         }
      }

   }
}
