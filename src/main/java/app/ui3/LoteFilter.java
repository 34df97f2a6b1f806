package app.ui3;

import java.util.ArrayList;

/**
 * The lots checked in a lot selection dialog; items stays null until the dialog assigns it.
 */
public final class LoteFilter {
    public ArrayList items;
}
