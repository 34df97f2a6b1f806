/*
 * Callback that receives a raw HashMap as the result of some work.
 */
package app.adapter;

import java.util.HashMap;

public interface MapCallback {
    void onResult(HashMap result);
}
