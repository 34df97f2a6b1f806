/*
 * EditText that shows a state icon at its right end. While focused and holding text, it shows a
 * delete icon that empties the field when tapped. After focus leaves, it shows an alert icon for
 * text shorter than minLength or an ok icon otherwise. Every constructor installs the text watcher
 * and focus listener, which set the icon through setRightDrawable and update clearOnTouch.
 * onTouchEvent reads clearIcon and clearOnTouch to decide whether to clear.
 */
package com.lannotro.vendas.dlg;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lannotro.vendas.R;

public class CustomEditText
        extends EditText {
    /**
     * True only while the field is focused and has text; onTouchEvent clears the text only when
     * this is set.
     */
    public boolean clearOnTouch = false;
    public final Context context;
    /**
     * The last icon loaded by loadDrawable, whether delete, alert or ok; onTouchEvent only checks
     * it for null.
     */
    public Drawable clearIcon;
    /**
     * Text shorter than this, 6 by default, gets the alert icon when focus leaves.
     */
    public int minLength = 6;

    public CustomEditText(Context paramContext) {
        super(paramContext);
        context = paramContext;
        initListeners();
    }

    public CustomEditText(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        context = paramContext;
        initListeners();
    }

    public CustomEditText(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        context = paramContext;
        initListeners();
    }

    public static Drawable loadDrawable(CustomEditText text, int paramInt) {
        text.clearIcon = text.context.getResources().getDrawable(paramInt);
        return text.clearIcon;
    }

    public final void initListeners() {
        addTextChangedListener(new TextChangeWatcher());
        setOnFocusChangeListener(new FocusChangeListener());
    }

    @Override
    public boolean onTouchEvent(MotionEvent paramMotionEvent) {
        if (clearIcon != null) {
            // Action 1 is ACTION_UP. A tap counts when x lies past width minus total right padding
            // minus right padding: with width 400, total right padding 60 and right padding 10, x
            // from 331 to 399 counts.
            if (paramMotionEvent.getAction() == 1) {
                int i = (int) paramMotionEvent.getX();
                if ((i > getWidth() - getTotalPaddingRight() - getPaddingRight()) && (i < getWidth())) {
                    i = 1;
                } else {
                    i = 0;
                }
                if ((i != 0) && (clearOnTouch)) {
                    setText("");
                }
            }
        }
        // super runs in every case, so a tap that clears still gets normal EditText handling such
        // as cursor placement.
        return super.onTouchEvent(paramMotionEvent);
    }

    public void setLength(int paramInt) {
        minLength = paramInt;
    }

    public void setRightDrawable(Drawable paramDrawable) {
        // Empty text removes every compound icon whatever is passed, so the alert icon never shows
        // for an empty field: with minLength 6, "abc" on blur shows alert and "" shows nothing.
        if (length() == 0) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            return;
        }
        setCompoundDrawablesWithIntrinsicBounds(null, null, paramDrawable, null);
    }

    public final class FocusChangeListener
            implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View paramView, boolean paramBoolean) {
            int i = 0;
            if (paramBoolean) {
                if ("".equals(getText().toString())) {
                    setRightDrawable(null);
                    clearOnTouch = false;
                    return;
                }
                setRightDrawable(loadDrawable(CustomEditText.this, R.drawable.img_delete));
                clearOnTouch = true;
                return;
            }
            clearOnTouch = false;
            String text = ((CustomEditText) paramView).getText().toString();
            if ("".equals(text)) {
                i = 1;
            } else if (text.length() < minLength) {
                i = 1;
            }
            if (i != 0) {
                setRightDrawable(loadDrawable(CustomEditText.this, R.drawable.img_alerta));
                return;
            }
            setRightDrawable(loadDrawable(CustomEditText.this, R.drawable.btn_ok));
        }
    }

    public final class TextChangeWatcher
            implements TextWatcher {
        @Override
        public void afterTextChanged(Editable paramEditable) {
            if ("".equals(paramEditable.toString())) {
                setRightDrawable(null);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
        }

        @Override
        public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
            // Runs before afterTextChanged, which removes the icon again when the change left the
            // field empty.
            if (hasFocus()) {
                setRightDrawable(loadDrawable(CustomEditText.this, R.drawable.img_delete));
                clearOnTouch = true;
                return;
            }
            clearOnTouch = false;
        }
    }
}
