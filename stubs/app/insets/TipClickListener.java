// Stand-in for AndroidX core's OnApplyWindowInsetsListener: a view hands on the insets it was
// given and returns what is left of them.
package app.insets;

import android.view.View;

public interface TipClickListener {
    InsetsCompat onApplyWindowInsets(View view, InsetsCompat insets);
}
