/*
 * Handles the confirm button of a dialog about a single payment title. When License.isBlocked()
 * reports a block, it runs a BoletoGenerator for the activity instead. Otherwise it starts a
 * BoletoTask in the background for that one title.
 */
package app.report;

import android.app.Activity;
import android.content.DialogInterface;

import com.lannotro.vendas.VMAppCompatActivity;

import app.db.License;
import app.db.PaymentTitle;

import java.util.Arrays;
import java.util.List;

public final class ConfirmBaixaListener implements DialogInterface.OnClickListener {
    /**
     * Selects the last argument passed to BoletoTask: 0 passes 0, and any other value passes 1.
     */
    public final int mode;
    public final Activity activity;
    public final PaymentTitle titulo;

    public ConfirmBaixaListener(VMAppCompatActivity ac, PaymentTitle t, int i) {
        this.mode = i;
        this.activity = ac;
        this.titulo = t;
    }

    @Override
    public final void onClick(DialogInterface d, int i) {
        switch (this.mode) {
            case 0:
                if (License.isBlocked()) {
                    BoletoGenerator bg = new BoletoGenerator(this.activity);
                    bg.generate();
                } else {
                    // The same one-element list is given to the task twice.
                    List<PaymentTitle> lista = Arrays.asList(this.titulo);
                    new BoletoTask(this, this.activity, lista, lista, 0).execute(new Void[0]);
                }

                break;
            default:
                if (License.isBlocked()) {
                    BoletoGenerator bg = new BoletoGenerator(this.activity);
                    bg.generate();
                } else {
                    List<PaymentTitle> lista = Arrays.asList(this.titulo);
                    new BoletoTask(this, this.activity, lista, lista, 1).execute(new Void[0]);
                }
        }
    }
}
