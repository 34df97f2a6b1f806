// Stand-in for AndroidX AppCompatCallback: what an AppCompat delegate tells its host when an
// action mode ends.
package androidx.appcompat.app;

import androidx.appcompat.view.ActionMode;

public interface AppCompatCallback {
    void onSupportActionModeFinished(ActionMode mode);
}
