/*
 * Long-click listener that always returns false, so the long press is never consumed.
 */
package app.finan.handlers;

import android.view.View;

import app.ui2.PdfShareUtils;

public final class NoOpLongClickListener implements View.OnLongClickListener {
    public NoOpLongClickListener() {}

    @Override
    public final boolean onLongClick(View v) {
        int color = PdfShareUtils.blueColor;
        return false;
    }
}
