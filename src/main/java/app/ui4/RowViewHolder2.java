package app.ui4;

import android.view.View;
import android.widget.TextView;

/**
 * Plain holder for one transaction row's views; fields stay null until assigned.
 */
public final class RowViewHolder2 {

    /** Marker view. */
    public View marker;

    /** Title. */
    public TextView       description;

    /** Document number. */
    public TextView documentNumber;

    /** The transaction value. */
    public TextView      amount;
}
