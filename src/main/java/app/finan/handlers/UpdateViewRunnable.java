/*
 * Fills views with two amounts computed elsewhere, and kind picks the target. Kind 0 updates a
 * reminder card showing amounts to pay, and any other kind fills an account's balance panel.
 * Because it sets view text and visibility, it has to run on the UI thread.
 */
package app.finan.handlers;

import android.view.View;
import android.widget.TextView;

import app.dialog.DialogHolder;
import app.report.AsyncTaskRunner;
import app.report.BalanceObservable;
import app.ui.FlexTotals;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.finan.FinanView115LembretesSlide;
import com.lannotro.vendas.finan.FinanViewBase;

public final class UpdateViewRunnable implements Runnable{
    public final int kind;
    public final Object target;
    public final double primaryAmount;
    public final double secondaryAmount;

    public UpdateViewRunnable(Object target, double primaryAmount, double secondaryAmount, int kind) {
        this.kind = kind;
        this.target = target;
        this.primaryAmount = primaryAmount;
        this.secondaryAmount = secondaryAmount;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                double totalContas = this.primaryAmount;
                double totalSaldoPerfis = this.secondaryAmount;
                ReminderCardItem cards = (ReminderCardItem)this.target;
                FinanView115LembretesSlide slide = cards.slide;
                // The text lines are written only when there is something to show. For example,
                // amounts of 0 and 50 with a single group selected show a zero amount to pay here
                // and a visible line of 50 for other groups.
                if (totalContas != 0.0D || totalSaldoPerfis != 0.0D) {
                    TextView pagarCartoes = (TextView)cards.view.findViewById(R.id.txt_cartoes);
                    pagarCartoes.setText(String.format(slide.getContext().getString(R.string.s_a_pagar), PdfShareUtils.formatCurrency(totalContas)));
                    TextView pagarCartoesOutros = (TextView)cards.view.findViewById(R.id.txt_msg_outros_perfis);
                    // The other-groups line shows only when a single group is selected and the
                    // second amount is nonzero.
                    pagarCartoesOutros.setVisibility(!((FinanViewBase)cards.listener.owner).homeHandler.getGroups().isAllGroup() && totalSaldoPerfis != 0.0D ? View.VISIBLE : View.GONE);
                    if (!((FinanViewBase)cards.listener.owner).homeHandler.getGroups().isAllGroup()) {
                        pagarCartoesOutros.setText(String.format(
                                slide.getContext().getString(R.string.s_a_pagar_em_outros_perfis), PdfShareUtils.formatCurrency(totalSaldoPerfis)));
                    }
                }
                // The card is visible only when either amount is nonzero.
                cards.view.setVisibility(totalContas != 0.0D || totalSaldoPerfis != 0.0D ? View.VISIBLE : View.GONE);
                // Once the card's visibility is settled, the holder is redrawn and the observers
                // are told of the change.
                cards.slide.cardsHolder.invalidate();
                ((BalanceObservable)cards.listener.target).notifyObservers();
                break;
            default:
                AsyncTaskRunner packed = (AsyncTaskRunner)this.target;
                // The initial balance and the forecast come from the Conta object, while the
                // current balance and the amount reached come from the two amounts passed in.
                DialogHolder holder = (DialogHolder)packed.owner;
                ((TextView)((View)holder.tag).findViewById(R.id.txt_vlr_saldo_inicial)).setText(PdfShareUtils.formatCurrency(((Conta)holder.list).saldoAnterior));
                TextView txtSaldo = (TextView)((View)holder.tag).findViewById(R.id.txt_vlr_saldo);
                txtSaldo.setText(PdfShareUtils.formatCurrency(this.primaryAmount));
                // The current balance and the forecast both go through setNegativeRedBold with
                // their own amounts.
                FlexTotals.setNegativeRedBold(txtSaldo, this.primaryAmount);
                TextView txtPrevisto = (TextView)((View)holder.tag).findViewById(R.id.txt_vlr_previsto);
                txtPrevisto.setText(PdfShareUtils.formatCurrency(((Conta)holder.list).valorPrevisto));
                FlexTotals.setNegativeRedBold(txtPrevisto, ((Conta)holder.list).valorPrevisto);
                // The amount reached is set without that styling. The last step makes the runner's
                // extra view INVISIBLE, which hides it but keeps its space in the layout, unlike
                // GONE.
                TextView txtAlcan = (TextView)((View)holder.tag).findViewById(R.id.txt_vlr_sonho_alcancado);
                txtAlcan.setText(PdfShareUtils.formatCurrency(this.secondaryAmount));
                ((View)packed.extra).setVisibility(View.INVISIBLE);
        }
    }
}
