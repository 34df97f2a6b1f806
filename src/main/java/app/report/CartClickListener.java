/*
 * Serves three click actions on the cart screen, chosen by the kind fixed at construction. Kind 0
 * opens a fixed key in YouTube, kind 1 syncs everything, and any other kind steps the activity's
 * period and then redraws the month label and the list.
 */
package app.report;

import android.view.View;

import app.sales.callback.ApiRequestFactory;

import com.lannotro.vendas.drawer.CartPedidosActivity;

public final class CartClickListener implements View.OnClickListener {
   public final CartPedidosActivity activity;
   public final int kind;

   public CartClickListener(CartPedidosActivity activity, int kind) {
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      CartPedidosActivity activity = this.activity;
      switch(this.kind) {
      // Fills in a YouTube helper with the activity as its context and a fixed key, then opens it
      // in YouTube.
      case 0:
         int none = CartPedidosActivity.NONE;
         YoutubeHelper helper = ApiRequestFactory.newYoutubeHelper();
         helper.context = activity;
         helper.dbKey = "PLUeDTaw5lBIpT0vQWHQrwPp6FJ6oLoY8V";
         helper.openInYoutube(true);
         break;
      case 1:
         activity.syncAll();
         break;
      // The arrow that was clicked decides the direction: the left arrow steps the period back and
      // any other view steps it forward. The label and the list are refreshed afterwards so they
      // show the new period.
      default:
         if (view == activity.leftArrow) {
            activity.period.previous();
         } else {
            activity.period.next();
         }

         activity.monthText.setText(activity.period.getLabel());
         activity.refreshList();
      }

   }
}
