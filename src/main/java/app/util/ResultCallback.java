package app.util;

import java.util.ArrayList;

/** Gets the brands chosen in a dialog. */
public interface ResultCallback {
    void onSelected(ArrayList selected);
}
