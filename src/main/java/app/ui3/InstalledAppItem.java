/*
 * Plain holder for one installed app's label, summary, icon and ApplicationInfo; summary starts
 * empty and the rest start null.
 */
package app.ui3;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

/**
 * Representa um aplicativo instalado.
 */
public final class InstalledAppItem {
    public String label;
    public String summary = "";
    public Drawable icon;
    public ApplicationInfo appInfo;

    public InstalledAppItem() {
    }

}
