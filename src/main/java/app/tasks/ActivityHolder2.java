package app.tasks;

import android.graphics.Typeface;

/** Hears of a font once it has been loaded; TaskDispatcher kind 0 hands it on. */
public interface ActivityHolder2 {
    void onFontRetrieved(Typeface typeface);
}
