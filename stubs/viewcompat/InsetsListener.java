// Stand-in for AndroidX ViewCompat's OnApplyWindowInsetsListener under its short name.
package viewcompat;

import android.view.View;

public interface InsetsListener {
    WindowInsetsWrapper onApplyWindowInsets(View view, WindowInsetsWrapper insets);
}
