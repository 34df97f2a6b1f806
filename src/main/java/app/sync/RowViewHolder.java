package app.sync;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Holds the views of one row. Every field stays null until assigned.
 */
public final class RowViewHolder {
    public View root;
    public TextView nameText;
    public TextView priceText;
    public TextView codeText;
    public TextView stockText;
    public TextView totalText;

    public ImageView image;
    public ProgressBar progressBar;
    public Button confirmButton;
    public Button cancelButton;
}
