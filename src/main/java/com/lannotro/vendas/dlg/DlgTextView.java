/*
 * Single-line auto-complete field with a clear icon at its right end; a tap there empties the
 * text. The touch listener returns false in every case, so the field still handles each touch
 * itself.
 */
package com.lannotro.vendas.dlg;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.lannotro.vendas.R;

public class DlgTextView
        extends AutoCompleteTextView {
    public final ClearTouchHolder holder = new ClearTouchHolder();
    /**
     * Field initializers run before the constructor body, so this drawable is already loaded when
     * setupClearButton uses it.
     */
    public Drawable clearDrawable = getResources().getDrawable(R.drawable.dlg_clear);

    public DlgTextView(Context paramContext) {
        super(paramContext);
        setupClearButton();
    }

    public DlgTextView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        setupClearButton();
    }

    public DlgTextView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        setupClearButton();
    }

    public final void setupClearButton() {
        setSingleLine();
        setCompoundDrawablesWithIntrinsicBounds(null, null, clearDrawable, null);
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent paramMotionEvent) {
                // Index 2 of getCompoundDrawables is the right-hand drawable; without one, taps
                // are not checked.
                if (getCompoundDrawables()[2] == null) {
                    return false;
                }
                if (paramMotionEvent.getAction() != 1) {
                    return false;
                }
                // Action 1 is ACTION_UP. Example: width 300, right padding 8 and a 24-pixel icon
                // make any x above 268 clear the text.
                if (paramMotionEvent.getX() > getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth()) {
                    holder.owner.setText("");
                }
                return false;
            }
        });
    }

    // Holds the view whose text the clear button empties
    public final class ClearTouchHolder {
        public final DlgTextView owner = DlgTextView.this;
    }
}
