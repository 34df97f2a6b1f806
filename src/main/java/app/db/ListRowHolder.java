/*
 * Groups a list row's view with its PriceGrade and its child SequenceEntry list.
 */
package app.db;

import android.view.View;

import java.util.ArrayList;

public final class ListRowHolder {
    public ArrayList<SequenceEntry> children;
    public PriceGrade itemRef;
    public View rowView;
}
