package app.insets;

import android.view.View;
import android.view.WindowInsets;

/**
 * The window insets that a view receives, kept as the framework's WindowInsets in impl.
 */
public final class InsetsCompat {
    public final WindowInsets impl;

    public InsetsCompat(WindowInsets impl) {
        this.impl = impl;
    }

    /** Wraps the insets that view was given; view is where they apply. */
    public static InsetsCompat toInsetsCompat(WindowInsets insets, View view) {
        return new InsetsCompat(insets);
    }

    public WindowInsets toWindowInsets() {
        return impl;
    }

    public int getLeftInset() {
        return impl.getSystemWindowInsetLeft();
    }

    public int getTopInset() {
        return impl.getSystemWindowInsetTop();
    }

    public int getRightInset() {
        return impl.getSystemWindowInsetRight();
    }

    public int getBottomInset() {
        return impl.getSystemWindowInsetBottom();
    }
}
