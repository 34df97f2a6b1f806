/*
 * Carries results back into the product edit activity. A pricing pick stores sale type, cost,
 * margin and price on the activity's product and shows them in its three inputs. A value callback
 * ends the activity with RESULT_OK and the given Intent as the result data.
 */
package app.report;

import android.app.Activity;
import android.content.Intent;

import com.lannotro.vendas.drawer.HomeProdutoEdicaoActivity;

import app.adapter.LocationCallback;
import app.adapter.ValueCallback;
import app.db.Product;

public final class ProdutoEdicaoCallback implements ValueCallback, LocationCallback {
    public final HomeProdutoEdicaoActivity activity;

    public ProdutoEdicaoCallback(HomeProdutoEdicaoActivity activity) {
        this.activity = activity;
    }

    @Override public void onLocationPicked(double cost, double margin, double price, String saleType) {
        HomeProdutoEdicaoActivity a = activity;
        Product p = a.product;
        p.saleType = saleType;
        p.costPrice = cost;
        p.profitPercent = margin;
        p.salePrice = price;
        a.salePriceInput.setText(String.valueOf(price));
        // Margin and cost are read back from the product after being set, so the inputs show
        // exactly the stored values.
        a.profitPercentInput.setText(String.valueOf(a.product.profitPercent));
        a.costInput.setText(String.valueOf(a.product.costPrice));
    }

    @Override public void onValue(Object value) {
        Intent data = (Intent) value;
        Activity a = activity;
        a.setResult(Activity.RESULT_OK, data);
        a.finish();
    }
}
