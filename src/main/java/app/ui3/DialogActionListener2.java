/*
 * Dispatches a TitleDialog button press on kind, acting on the PaymentTitle captured at
 * construction; the button index passed to onClick is not read.
 */
package app.ui3;

import android.content.DialogInterface;

import app.adapter.FinishCallback;
import app.db.DatabaseHelper;
import app.db.PaymentTitle;

/* Handles clicks from TitleDialog action buttons. */
public final class DialogActionListener2 implements DialogInterface.OnClickListener {
    public final int kind;
    public final TitleDialog owner;
    public final PaymentTitle invoice;

    public DialogActionListener2(TitleDialog owner, PaymentTitle invoice, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.invoice = invoice;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        DialogActionListener2 listener = this;
        switch (listener.kind) {
            // Kind 1 saves the title at once, calls the repository's onFinish only if a repository
            // is set, then dismisses the owner's dialog. Kinds 0 and 2 go to a confirm step
            // instead, and any other kind goes to checkDuplicate.
            case 0:
                listener.owner.confirmSave(listener.invoice);
                return;
            case 1:
                TitleDialog owner = listener.owner;
                PaymentTitle invoice = listener.invoice;
                DatabaseHelper.getInstance(owner.activity).saveTitulo(invoice);
                FinishCallback res = owner.repository;
                if (res != null) {
                    res.onFinish();
                }
                owner.dialog.dismiss();
                return;
            case 2:
                listener.owner.confirmPaid(listener.invoice);
                return;
            default:
                listener.owner.checkDuplicate(listener.invoice);
                return;
        }
    }
}
