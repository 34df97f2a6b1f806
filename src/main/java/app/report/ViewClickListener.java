/*
 * Click handler whose behavior is fixed at construction by an action code. Code 0 stores flag 16
 * as true, notifies listeners with code 18 when the permission is not granted, and hides the
 * target view. Code 1 stores a temporary preference and collapses the view. Any other code toggles
 * the view between VISIBLE and GONE.
 */
package app.report;

import android.view.View;

import app.permission.PermissionUtils;
import app.db.NotificationCenter;
import app.db.ReportConfig;
import app.db.SettingsRegistry;
import app.ui2.PdfShareUtils;
import app.ui2.ViewAnimations;

public final class ViewClickListener implements View.OnClickListener {
    public final int action;
    public final View view;

    public ViewClickListener(int id, View anim) {
        this.action = id;
        this.view = anim;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                SettingsRegistry.saveFlag(16, true);
                if (!PermissionUtils.isGranted()) {
                    ReportConfig.getInstance().notifyListeners(18, false);
                }
                this.view.setVisibility(View.GONE);
                return;
            case 1:
                PdfShareUtils.putBoolean("#TMP_CLOSE_ALERTA_FREE", true);
                ViewAnimations.collapse(this.view);
                return;
            default: {
                View alert = this.view;
                alert.setVisibility(alert.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                return;
            }
        }
    }
}
