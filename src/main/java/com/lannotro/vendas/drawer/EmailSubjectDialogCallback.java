/*
 * Links the email dialog back to the click listener that opened it; that listener is its only
 * state.
 */
package com.lannotro.vendas.drawer;

import callbacks.SelectionMarker;

public final class EmailSubjectDialogCallback implements SelectionMarker {
    private final EmailSubjectClickListener clickListener;

    public EmailSubjectDialogCallback(EmailSubjectClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
