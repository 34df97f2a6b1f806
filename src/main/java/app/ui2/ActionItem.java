/*
 * Immutable entry for an action list, holding its title, subtitle and detail text plus a click
 * listener that may be null.
 */
package app.ui2;

import android.view.View;

public final class ActionItem {
    public final String title;
    public final String subtitle;
    public final String detail;
    public final View.OnClickListener listener;

    public ActionItem(String title, View.OnClickListener listener, String subtitle, String detail) {
        this.title = title;
        this.subtitle = subtitle;
        this.detail = detail;
        this.listener = listener;
    }
}
