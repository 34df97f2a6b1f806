// Stand-in for AndroidX MenuPopupHelper under its shortened name, with the constructor order the
// code uses: style attribute, style resource, context, anchor, menu, overflow-only.
package androidx.appcompat.view.menu;

import android.content.Context;
import android.view.View;

public final class y_2 extends MenuPopupHelper {
    public y_2(int popupStyleAttr, int popupStyleRes, Context context, View anchorView, o_2 menu,
               boolean overflowOnly) {
        super(context, menu, anchorView);
    }
}
