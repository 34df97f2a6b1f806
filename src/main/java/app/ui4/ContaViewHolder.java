package app.ui4;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ContaViewHolder {
    public TextView nameView;
    public TextView dateView;
    public TextView valueView;
    public TextView daysView;
    public TextView statusView;
    public TextView badgeView;

    // The account rows of RowAdapter: icon, name, group, balance, forecast and site integration.
    public ImageView icon;
    public TextView nome;
    public TextView grupo;
    public TextView saldo;
    public TextView previsto;
    public TextView vlrPrevisto;
    public View imgIntegrado;
    public View frmIntegrado;
    public View prgIntegrado;
}
