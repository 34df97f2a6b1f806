package app.report;

import android.app.Activity;

import app.adapter.ValueCallback;
import app.db.EventBus;
import app.db.Salesperson;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.drawer.MainActivity;

/**
 * Receives the salesperson picked in the drawer's switcher. A different one from the current
 * becomes the current salesperson, and EVENT_SELLER_CHANGED lets MainActivity redraw its header.
 */
public final class VendorChangeCallback implements ValueCallback {
    public final Activity activity;
    public final Salesperson previous;
    public final MainActivity mainActivity;

    public VendorChangeCallback(Activity activity, Salesperson previous, MainActivity mainActivity) {
        this.activity = activity;
        this.previous = previous;
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onValue(Object value) {
        Salesperson chosen = (Salesperson) value;
        if (chosen == null || chosen.salespersonId == previous.salespersonId) {
            return;
        }
        PdfShareUtils.setCurrentClienteId(chosen.salespersonId);
        EventBus.getInstance().post(EventBus.EVENT_SELLER_CHANGED);
    }
}
