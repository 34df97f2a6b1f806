// Stand-in for Material BottomSheetBehavior: the state of a bottom sheet (expanded, collapsed,
// hidden), applied to the sheet's view.
package com.google.android.material.bottomsheet;

import android.view.View;
import android.view.ViewGroup;

public class BottomSheetBehavior<V extends View> {
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;
    public static final int STATE_HALF_EXPANDED = 6;

    private final V sheet;
    private int state = STATE_COLLAPSED;
    private int peekHeight = -1;
    private final Runnable onHidden;

    BottomSheetBehavior(V sheet, Runnable onHidden) {
        this.sheet = sheet;
        this.onHidden = onHidden;
    }

    public int getState() {
        return state;
    }

    /**
     * Any state is taken here, unlike Material, which throws for dragging or settling and ignores
     * hidden unless the sheet is hideable.
     */
    public void setState(int state) {
        this.state = state;
        if (state == STATE_HIDDEN) {
            sheet.setVisibility(View.GONE);
            if (onHidden != null) {
                onHidden.run();
            }
            return;
        }
        sheet.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams lp = sheet.getLayoutParams();
        if (lp != null) {
            lp.height = state == STATE_COLLAPSED && peekHeight > 0 ? peekHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
            sheet.setLayoutParams(lp);
        }
    }

    public void setPeekHeight(int peekHeight) {
        this.peekHeight = peekHeight;
        if (state == STATE_COLLAPSED) {
            setState(STATE_COLLAPSED);
        }
    }

    public int getPeekHeight() {
        return peekHeight;
    }
}
