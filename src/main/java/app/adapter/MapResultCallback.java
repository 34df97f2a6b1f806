/*
 * Delivers a result as an untyped hash map to one receiver.
 */
package app.adapter;

import java.util.HashMap;

public interface MapResultCallback {
	void deliver(HashMap result);
}
