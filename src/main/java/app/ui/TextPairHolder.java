package app.ui;

import android.widget.TextView;

/**
 * Holder para dois TextViews.
 */
public final class TextPairHolder {

    /**
     * Plain holder. The caller fills both fields.
     */
    public TextView primary;
    public TextView secondary;

}
