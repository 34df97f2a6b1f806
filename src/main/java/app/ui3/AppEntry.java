/*
 * Plain mutable holder for one app's icon, display label, package name and ApplicationInfo, with
 * no behavior of its own.
 */
package app.ui3;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

public final class AppEntry {
    public Drawable icon;
    public String label;
    public String packageName;
    public ApplicationInfo appInfo;
}
