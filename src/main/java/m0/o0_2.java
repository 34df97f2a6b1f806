package m0;

import android.view.View;

/* View helpers under their short name. */
public final class o0_2 {
    private o0_2() {
    }

    /** Lets the list scroll inside a scrolling parent. */
    public static void t(View view, boolean enabled) {
        view.setNestedScrollingEnabled(enabled);
    }
}
