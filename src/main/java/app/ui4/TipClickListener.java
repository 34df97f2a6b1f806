package app.ui4;

import android.widget.SeekBar;

import app.db.ReportConfig;

/**
 * The user-count slider of the purchase screen: each position posts the local tier-selection
 * event (-9000) with the position, which ComprarGlobalActivity turns into a user count and prices.
 */
public final class TipClickListener implements SeekBar.OnSeekBarChangeListener {

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        ReportConfig.getInstance().notifyListeners(-9000, progress);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {}
}
