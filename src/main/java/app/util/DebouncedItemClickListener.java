package app.util;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

/**
 * Item click listener that drops a click coming within a second of the last one it handed on, so
 * a double tap opens a row once. Subclasses act in onDebouncedItemClick.
 */
public class DebouncedItemClickListener implements AdapterView.OnItemClickListener {
    public long lastClickTime;

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < 1000L) return;
        lastClickTime = now;
        onDebouncedItemClick(parent, view, position, id);
    }

    public void onDebouncedItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
