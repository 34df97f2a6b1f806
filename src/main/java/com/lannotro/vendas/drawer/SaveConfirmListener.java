/*
 * Adapts an ObjectListener to the SaveCallback type by keeping the listener it is given at
 * construction in a final field.
 */
package com.lannotro.vendas.drawer;

import callbacks.ObjectListener;
import callbacks.SaveCallback;

public final class SaveConfirmListener implements SaveCallback {

    public final ObjectListener callback;

    public SaveConfirmListener(ObjectListener callback) {

        super();
        this.callback = callback;
    }
}
