/*
 * Applies a pair of converter amounts and the parallel switch state as one Runnable. It writes the
 * left value tag, then the right value tag, then the switch, using values fixed at construction.
 */
package app.finan.handlers;

import com.lannotro.vendas.finan.FinanView75Cambio;

public final class CambioValueUpdater implements Runnable {
    public final FinanView75Cambio cambio;
    public final double valorEsquerda;
    public final double valorDireita;
    public final boolean checked;

    public CambioValueUpdater(FinanView75Cambio cambio, double valorEsquerda, double valorDireita, boolean checked) {
        this.cambio = cambio;
        this.valorEsquerda = valorEsquerda;
        this.valorDireita = valorDireita;
        this.checked = checked;
    }

    @Override
    public void run() {
        FinanView75Cambio cambioView = this.cambio;
        cambioView.setValueTag(Side.left, this.valorEsquerda);
        cambioView.setValueTag(Side.right, this.valorDireita);
        cambioView.parallelSwitch.setChecked(this.checked);
    }
}
