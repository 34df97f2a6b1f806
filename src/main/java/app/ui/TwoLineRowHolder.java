/*
 * Plain holder for a row's two marker views and three text views.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

public final class TwoLineRowHolder {

    public View leftMarker;

    public TextView title;

    public TextView subtitle;

    public TextView value;

    public View rightMarker;
}
