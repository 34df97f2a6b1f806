// Stand-in for AndroidX Transition's ViewOverlayApi18 under its shortened name: the overlay of a
// view, drawn over it.
package androidx.transition;

import android.view.View;
import android.view.ViewOverlay;

public class v_2 {
    public final ViewOverlay a;

    public v_2(View view) {
        this.a = view.getOverlay();
    }
}
