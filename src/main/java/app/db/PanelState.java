package app.db;

import app.ui2.DateValue;

/**
 * The state of one dashboard or invitation panel.
 */
public class PanelState {
    public String animated = "";
    public String iconOff = "";
    public String iconOn = "";
    public long id;
    public String label = "";
    public DateValue panelDate;
    public String state = "";
    public String visible = "";
}
