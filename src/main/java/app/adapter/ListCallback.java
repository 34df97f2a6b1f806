/*
 * Callback that receives a raw ArrayList once a list is ready.
 */
package app.adapter;

import java.util.ArrayList;

public interface ListCallback {
    void onListReady(ArrayList names);
}
