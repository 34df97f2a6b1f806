package app.ui4;

import android.widget.TextView;

public final class ContaViewHolder {
    public TextView nameView;
    public TextView dateView;
    public TextView valueView;
    public TextView daysView;
    public TextView statusView;
    public TextView badgeView;
}
