/*
 * Plain mutable record pairing an id and a View with text fields, two DateValue amounts, a weight,
 * a creation time and a selection flag.
 */
package app.db;

import android.view.View;
import app.ui2.DateValue;

public final class ItemHolder
{
    public long id              = 0;
    public View view;
    public String code;
    public String description;
    public String label;
    public String kind;
    public DateValue baseAmount;
    public DateValue amount;
    public double weight        = 0;
    public long createdAt       = 0;
    public boolean selected     = false;
    public String unit;
}
