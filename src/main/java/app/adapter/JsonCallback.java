/*
 * Callback interface that receives a single JSONObject as its result.
 */
package app.adapter;

import org.json.JSONObject;

public interface JsonCallback {
    void onJson(JSONObject json);
}
