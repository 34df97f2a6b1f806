/*
 * Keeps the report size setting in step with a SeekBar: each progress change is stored in
 * reportConfigManager.notifyDepth and shown as a text label, while touch start and stop do
 * nothing.
 */
package app.report;

import android.widget.SeekBar;

import com.lannotro.vendas.R;
import com.lannotro.vendas.drawer.DesignReportActivity;

public final class FontSizeChangeListener implements SeekBar.OnSeekBarChangeListener {
    public final DesignReportActivity activity;

    public FontSizeChangeListener(DesignReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStartTrackingTouch(SeekBar spinner) {}

    @Override
    public final void onStopTrackingTouch(SeekBar spinner) {}

    @Override
    public final void onProgressChanged(SeekBar spinner, int progress, boolean z) {
        DesignReportActivity reportActivity = this.activity;
        reportActivity.reportConfigManager.notifyDepth = progress;
        // Progress 0 shows normal, 1 shows grande and any other value shows maior.
        reportActivity.fontSizeText.setText(progress == 0 ? reportActivity.getString(R.string.normal) : (progress == 1 ? reportActivity.getString(R.string.grande) : reportActivity.getString(R.string.maior)));
    }
}
