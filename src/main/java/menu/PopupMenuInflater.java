/*
 * Inflates a menu resource into a popup's MenuBuilder with a fresh MenuInflater built from the
 * held context on each call.
 */
package menu;

import android.content.Context;
import android.view.MenuInflater;

import androidx.appcompat.view.menu.MenuBuilder;

/** Fills a popup's menu from a menu resource. */
public final class PopupMenuInflater {
    public final Context context;

    public PopupMenuInflater(Context context) {
        this.context = context;
    }

    public void inflate(int menuResId, MenuBuilder menu) {
        new MenuInflater(context).inflate(menuResId, menu);
    }
}
