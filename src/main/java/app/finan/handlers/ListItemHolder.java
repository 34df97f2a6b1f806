/*
 * Holds a key, kind, subtitle, an optional FinanView55Online and the icon, label and badge views.
 * The constructor links the holder to its OnlineClickListener by becoming that listener's
 * dialogCallback, which DialogActionListener later reads.
 */
package app.finan.handlers;

import android.widget.ImageView;
import android.widget.TextView;


import com.lannotro.vendas.finan.FinanView55Online;

public final class ListItemHolder {
    public FinanView55Online dialog;
    public final String key;
    public ImageView icon;
    public final int kind;

    public TextView label;

    public TextView badge;
    public final OnlineClickListener parent;
    public final String subtitle;

    /**
     * Shows the count in the badge and hides the badge as INVISIBLE when the count is zero, so the
     * layout keeps its space; does nothing until a badge view is assigned.
     */
    public final void setCount(long count) {
        TextView textView = this.badge;
        if (textView == null) {
            return;
        }
        textView.setText(String.valueOf(count));
        this.badge.setVisibility(count == 0 ? 4 : 0);
    }

    public ListItemHolder(String key, int kind, String subtitle, OnlineClickListener parent) {
        this.key = key;
        this.kind = kind;
        this.subtitle = subtitle;
        if (parent != null) {
            parent.dialogCallback = this;
        }
        this.parent = parent;
    }

    public ListItemHolder(FinanView55Online finanView55Online, String key, int kind, OnlineClickListener parent) {
        this(key, kind, "", parent);
        this.dialog = finanView55Online;
    }
}
