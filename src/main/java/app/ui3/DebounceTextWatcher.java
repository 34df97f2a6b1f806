/*
 * Debounces typing in a text field: each edit cancels the pending countdown timer and starts a new
 * one holding the edited text, so only the last edit in a quick burst reaches the timer's action.
 * Kind 0 creates the timer with action code 16 and any other kind with 17; the other two
 * TextWatcher callbacks do nothing.
 */
package app.ui3;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;

import app.report.ActionCountDownTimer;

public final class DebounceTextWatcher implements TextWatcher {
    public final int kind;
    public final Object target;
    /**
     * Holds the one pending timer; it is null until the first edit and replaced on every edit
     * after that.
     */
    public CountDownTimer debounceTimer;

    public DebounceTextWatcher(Object obj, int type) {
        this.kind = type;
        this.target = obj;
    }

    private void ignoreFirst(CharSequence s, int start, int before, int count) {}
    private void ignoreSecond(CharSequence s, int start, int before, int count) {}
    private void ignoreThird(CharSequence s, int start, int before, int count) {}
    private void ignoreFourth(CharSequence s, int start, int before, int count) {}

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (kind) {
            case 0:
                ActionCountDownTimer timer1 = (ActionCountDownTimer) this.debounceTimer;
                if (timer1 != null) {
                    // Cancelling first keeps an earlier timer from firing with stale text after a
                    // newer edit.
                    timer1.cancel();
                }
                ActionCountDownTimer newTimer = new ActionCountDownTimer(16, this, editable);
                this.debounceTimer = newTimer;
                newTimer.start();
                break;
            default:
                ActionCountDownTimer timer2 = (ActionCountDownTimer) this.debounceTimer;
                if (timer2 != null) {
                    timer2.cancel();
                }
                ActionCountDownTimer newTimer2 = new ActionCountDownTimer(17, this, editable);
                this.debounceTimer = newTimer2;
                newTimer2.start();
                break;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        int type = kind;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        int type = kind;
    }
}
