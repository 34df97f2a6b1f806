/*
 * Click listener whose onClick ignores the clicked view and returns immediately, changing nothing.
 */
package com.lannotro.vendas;

import android.view.View;

public final class WhatsAppClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
    }
}
