/*
 * Delivers a result as an untyped hash map to one receiver.
 */
package app.adapter;

import java.util.HashMap;

public interface MapResultListener {
	void deliver(HashMap result);
}
