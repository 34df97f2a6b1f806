/*
 * Plain holder of one ImageView and six TextView references for a row, with no behavior.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.TextView;

public final class SummaryRowHolder {

    public TextView code;
    public TextView title;
    public TextView description;
    public TextView subtitle;
    public TextView amount;
    public TextView detail;
    public ImageView icon;
}
