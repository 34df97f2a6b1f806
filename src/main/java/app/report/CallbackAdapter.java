/*
 * Adapts three callback interfaces onto one ValueCallback delegate, and the int mode fixed at
 * construction chooses how values are forwarded. Finish and item events reach the delegate as a
 * null value. onValue passes any object straight through in mode 0; in every other mode it
 * forwards only non-null values, cast to Category.
 */
package app.report;

import com.lannotro.vendas.VMAppCompatActivity;

import app.adapter.FinishCallback;
import app.adapter.ItemCallback;
import app.adapter.ValueCallback;
import app.db.Category;
import app.db.Transaction2;

public final class CallbackAdapter
implements ValueCallback,
ItemCallback,
FinishCallback {
    public final int mode;
    public final ValueCallback delegate;

    public CallbackAdapter(ValueCallback valueCallback, int n) {
        this.mode = n;
        this.delegate = valueCallback;
    }

    /**
     * The activity argument is not kept, so this constructor behaves the same as the two-argument
     * one.
     */
    public CallbackAdapter(VMAppCompatActivity vMAppCompatActivity, ValueCallback valueCallback, int n) {
        this.mode = n;
        this.delegate = valueCallback;
    }

    @Override
    public final void onFinish() {
        // Mode 4 calls the delegate without a null check, so it needs a delegate; every other mode
        // skips the call when the delegate is null.
        switch (this.mode) {
            case 4: {
                this.delegate.onValue(null);
                return;
            }
            default: {
                ValueCallback valueCallback = this.delegate;
                if (valueCallback != null) {
                    valueCallback.onValue(null);
                }
                return;
            }
        }
    }

    @Override
    public final void onItem(Transaction2 object) {
        this.delegate.onValue(null);
    }

    @Override
    public final void onValue(Object object) {
        // Modes 1, 2 and any other non-zero mode act alike: a null value is dropped, and anything
        // that is not a Category fails the cast with ClassCastException.
        switch (this.mode) {
            case 0: {
                this.delegate.onValue(object);
                return;
            }
            case 1: {
                if (object == null) return;
                Category category = (Category) object;
                this.delegate.onValue(category);
                return;
            }
            case 2: {
                if (object == null) return;
                Category category = (Category) object;
                this.delegate.onValue(category);
                return;
            }
            default: {
                if (object == null) return;
                Category category = (Category) object;
                this.delegate.onValue(category);
                return;
            }
        }
    }
}
