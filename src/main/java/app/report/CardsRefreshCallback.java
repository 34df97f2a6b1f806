/*
 * Value callback that ignores the value it receives and asks the held HomeCartoesActivity to
 * reload its cards through loadCards.
 */
package app.report;

import app.adapter.ValueCallback;
import com.lannotro.vendas.drawer.HomeCartoesActivity;

public final class CardsRefreshCallback implements ValueCallback {
    public final HomeCartoesActivity activity;

    public CardsRefreshCallback(HomeCartoesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValue(Object obj) {
        HomeCartoesActivity activity = this.activity;
        activity.loadCards();
    }
}
