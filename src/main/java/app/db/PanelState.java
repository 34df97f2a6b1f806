package app.db;

import app.ui2.DateValue;

/**
 * The state of one dashboard or invitation panel.
 */
public class PanelState {
    /** Whether the badge's fade-in has already run. */
    public boolean animated;
    /** Drawable shown while the panel has no state, and while it has one. */
    public int iconOff;
    public int iconOn;
    public long id;
    public String label = "";
    public DateValue panelDate;
    public boolean visible;
}
