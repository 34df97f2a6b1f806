/*
 * Fills the header of the screen held by owner.target with an account's name and balances: it sets
 * the title to the account name, fades in the month and balance views, and fills the previous,
 * current and projected balance texts. FlexTotals styles each of those texts red and bold when its
 * value is negative. Every screen field is reached by casting owner.target to
 * HomeContasLancActivity2, and the fades need owner.payload to be an Activity, so a
 * DrawerUpdateTask holding other types fails here with a ClassCastException.
 */
package app.report;

import android.app.Activity;

import app.ui.FlexTotals;
import app.ui2.PdfShareUtils;
import app.ui2.ViewAnimations;
import com.lannotro.vendas.drawer.HomeContasLancActivity2;

public final class ContasLancUpdater implements Runnable {
    public final DrawerUpdateTask owner;
    public final double saldo;

    public ContasLancUpdater(final DrawerUpdateTask owner, final double saldo) {
        this.owner = owner;
        this.saldo = saldo;
    }

    @Override
    public final void run() {
        final DrawerUpdateTask owner = this.owner;
        ((HomeContasLancActivity2) owner.target).setTitle(((HomeContasLancActivity2) owner.target).conta.nome);
        ViewAnimations.fadeIn((Activity) owner.payload, ((HomeContasLancActivity2) owner.target).mesText);
        ViewAnimations.fadeIn((Activity) owner.payload, ((HomeContasLancActivity2) owner.target).saldoText);
        ((HomeContasLancActivity2) owner.target).saldoInicialText.setText(PdfShareUtils.formatDecimal(((HomeContasLancActivity2) owner.target).conta.saldoAnterior));
        // The previous balance uses the decimal format, while the current balance below uses the
        // currency format.
        FlexTotals.setNegativeRedBold(((HomeContasLancActivity2) owner.target).saldoInicialText, ((HomeContasLancActivity2) owner.target).conta.saldoAnterior);
        // the unified balance replaces the account's own balance when enabled
        final double n = ((HomeContasLancActivity2) owner.target).saldoUnificado ? this.saldo : ((HomeContasLancActivity2) owner.target).conta.saldo;
        ((HomeContasLancActivity2) owner.target).saldoText.setText(PdfShareUtils.formatCurrency(n));
        FlexTotals.setNegativeRedBold(((HomeContasLancActivity2) owner.target).saldoText, n);
        ((HomeContasLancActivity2) owner.target).previstoText.setText(PdfShareUtils.formatDecimal(((HomeContasLancActivity2) owner.target).conta.projectedBalance));
        FlexTotals.setNegativeRedBold(((HomeContasLancActivity2) owner.target).previstoText, ((HomeContasLancActivity2) owner.target).conta.projectedBalance);
    }
}
