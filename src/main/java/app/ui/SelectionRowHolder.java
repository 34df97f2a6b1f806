package app.ui;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Guarda as views de uma linha com caixa de confirmacao.
 */
public final class SelectionRowHolder {
    /**
     * Plain holder. Every view stays null until assigned.
     */
    public CheckBox checkBox;
    public ImageView avatar;
    public TextView description;
    public ImageView badge;
    public TextView reference;
}
