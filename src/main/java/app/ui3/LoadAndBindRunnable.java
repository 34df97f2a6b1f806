/*
 * Loads one product by id from the database on whatever thread runs this Runnable and stores it in
 * the HomeMenu's primary field. It then posts TaskRunner mode 17 to the activity's UI thread, the
 * only thread on which the title and image views can be touched. The holder is written before
 * posting, so the UI step can read the loaded product.
 */
package app.ui3;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import app.db.DatabaseHelper;
import app.db.Product;
import app.home.HomeMenu;

import com.lannotro.vendas.VMAppCompatActivity;

public final class LoadAndBindRunnable implements Runnable {
   public final long productId;
   public final Activity activity;
   public final HomeMenu holder;
   public final ImageView image;
   public final TextView title;

   public LoadAndBindRunnable(HomeMenu holder, VMAppCompatActivity activity, long productId, TextView title, ImageView image) {
      this.holder = holder;
      this.activity = activity;
      this.productId = productId;
      this.title = title;
      this.image = image;
   }

   @Override
   public final void run() {
      Activity activity = this.activity;
      Product product = DatabaseHelper.getInstance(activity).loadProduto(productId);
      this.holder.primary = product;
      activity.runOnUiThread(new TaskRunner(this, 17));
   }
}
