package viewcompat;

import android.view.View;

/** Whether a view is important for accessibility (0 auto, 1 yes, 2 no, 4 no with its children). */
public final class AccessibilityCompat {
    private AccessibilityCompat() {
    }

    public static void setImportantForAccessibility(View view, int mode) {
        view.setImportantForAccessibility(mode);
    }

    public static int getImportantForAccessibility(View view) {
        return view.getImportantForAccessibility();
    }
}
