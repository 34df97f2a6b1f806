package app.drawer.handlers;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One entry of the side menu and of the shortcut panels: title, icon, key and click listener.
 * group and position are set when the entry is added to an ExpandableGroup; the three views are
 * set by the panel that shows it.
 */
public final class DrawerItem {
    public final Object owner;
    public final String title;
    public final int iconRes;
    public final boolean enabled;
    public final String key;
    public final View.OnClickListener listener;
    public ExpandableGroup group;
    public int position;
    public boolean checked;
    public TextView titleView;
    public ImageView iconView;
    public TextView badgeView;

    public DrawerItem(Object owner, String title, int iconRes, boolean enabled, String key, View.OnClickListener listener) {
        this.owner = owner;
        this.title = title;
        this.iconRes = iconRes;
        this.enabled = enabled;
        this.key = key;
        this.listener = listener;
    }
}
