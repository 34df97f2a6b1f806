/*
 * Callback interface reporting an int progress value through its single method.
 */
package app.adapter;

public interface ProgressCallback {
	void onProgress(int progress);
}
