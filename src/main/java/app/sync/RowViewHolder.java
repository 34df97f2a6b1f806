/*
 * Plain holder for the views of one list row: texts, images, progress bars and buttons. Nothing
 * here sets or reads them, so code that builds a row must fill every field it uses, and unset ones
 * stay null.
 */
package app.sync;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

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

    // A row of the transmission list.
    public Button sendButton;
    public Button syncButton;
    public TextView modelText;
    public TextView dateText;
    public TextView descriptionText;
    public TextView statusText;
    public TextView messageText;
    public View progressView;
    public ProgressBar queueProgress;
    public ImageView sentIcon;
}
