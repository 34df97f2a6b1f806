package callbacks;

import app.adapter.TextCallback;
import app.db.License;
import app.db.SettingsCache;
import app.ui2.PdfShareUtils;

/**
 * A callback picked by kind. Kind 10 is the billing client's pending-purchases setting: its
 * presence says that pending purchases of one-time products are supported. Kind 8 keeps the
 * birthday message template typed in its dialog. Kind 12 writes a gauge's value, kind 14 the
 * amounts of the categories pie, and kind 16 leaves the calibration line of the monthly sales
 * chart without labels. Kind 26 takes the fingerprint as the screen lock once it is recognized.
 */
public final class ClickCallback implements TextCallback, com.lannotro.graph2.ValueFormatter,
        formatter.ValueFormatter, app.ui3.Callback, app.adapter.CancelCallback {
    public final int kind;

    public ClickCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onText(String text) {
        SettingsCache.setSetting("modelo_msg_aniversario", text);
    }

    /** Kinds 15 and 17: the quick-access dialog's change notice; the finance cards that open it redraw nothing. */
    @Override
    public void onCancel() {
    }

    @Override
    public void onDone() {
        License.setLockPassword("FINGER_PRINT");
    }

    @Override
    public String format(double value) {
        return PdfShareUtils.formatDecimal(value);
    }

    @Override
    public String getFormattedValue(float value) {
        return kind == 16 ? "" : PdfShareUtils.formatMoney(value);
    }
}
