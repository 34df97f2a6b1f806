/*
 * When the user selects an entry in a payment-method spinner, copies that PaymentMethod's
 * paymentId into the PaymentTitle's chargeId. All three modes behave the same, and clearing the
 * selection leaves chargeId unchanged.
 */
package app.ui3;

import android.view.View;
import android.widget.AdapterView;

import app.db.PaymentMethod;
import app.db.PaymentTitle;

public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
   public final int mode;
   public final PaymentTitle target;

   public SpinnerSelectionListener(PaymentTitle target, int mode) {
      this.mode = mode;
      this.target = target;
   }

   private final void onSelectionCleared(AdapterView view) {}

   private final void onSelectionIgnored(AdapterView view) {}

   private final void onSelectionSkipped(AdapterView view) {}

   @Override
   public final void onItemSelected(AdapterView view, View selectedView, int position, long id) {
      switch (mode) {
         case 0:
            {
               // The value is read from getSelectedItem() rather than from position, so every
               // spinner item must be a PaymentMethod or the cast fails.
               long paymentId = ((PaymentMethod) view.getSelectedItem()).paymentId;
               target.chargeId = paymentId;
               return;
            }
         case 1:
            {
               long paymentId = ((PaymentMethod) view.getSelectedItem()).paymentId;
               target.chargeId = paymentId;
               return;
            }
         default:
            {
               long paymentId = ((PaymentMethod) view.getSelectedItem()).paymentId;
               target.chargeId = paymentId;
               return;
            }
      }
   }

   @Override
   public final void onNothingSelected(AdapterView view) {
      // When nothing is selected, chargeId keeps its last value.
      int mode = this.mode;
   }
}
