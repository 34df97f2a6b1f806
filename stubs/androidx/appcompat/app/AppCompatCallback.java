// Stand-in for AndroidX AppCompatCallback: what an AppCompat delegate tells its host when an
// action mode ends.
package androidx.appcompat.app;

import j.b_2;

public interface AppCompatCallback {
    void onSupportActionModeFinished(b_2 mode);
}
