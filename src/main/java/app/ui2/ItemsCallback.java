/*
 * Receives a list of items through its single callback method.
 */
package app.ui2;

import java.util.ArrayList;

public interface ItemsCallback {
    void onItemsReceived(ArrayList items);
}
