/*
 * Callback that receives one raw, untyped ArrayList as its result.
 */
package app.adapter;

import java.util.ArrayList;

public interface ListCallback2 {
    void onList(ArrayList list);
}
