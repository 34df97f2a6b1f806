/*
 * Feeds two callbacks into a PaymentDialog: a selected valuation replaces the dialog's interest
 * calculation, and a delivered value becomes the dialog's account.
 */
package app.ui3;

import app.adapter.ItemSelectionListener;
import app.adapter.ValueCallback;
import app.db.Valuation;

import com.lannotro.vendas.dao.Conta;

public final class AccountLoadListener implements ValueCallback, ItemSelectionListener {
   public final PaymentDialog presenter;

   public AccountLoadListener(PaymentDialog presenter) {
      this.presenter = presenter;
   }

   @Override
   public void onSelected(Valuation valuation) {
      PaymentDialog dialog = this.presenter;

      try {
         dialog.interestCalc.copyFrom(valuation);
         Valuation calc = dialog.interestCalc;
         // The net result is stored back as the tax rate before refreshValues, so the redrawn
         // dialog shows the recomputed figure; if copying or computing throws, the refresh is
         // skipped and the exception is only printed.
         calc.taxRate = calc.computeNet();
         dialog.refreshValues();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   @Override
   public void onValue(Object value) {
      // A null value leaves the current account unchanged.
      if (value != null) {
         this.presenter.account = (Conta)value;
      }
   }
}
