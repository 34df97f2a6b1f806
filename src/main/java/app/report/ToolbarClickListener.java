/*
 * Click handler for a title-settlement screen, with the action chosen by the constructor's number.
 * 0 closes the screen, 1 opens a DialogHolder, 2 opens a calculator preset to the current net
 * value, and 3 opens an interest dialog on a copy of the balance figures. Any other action checks
 * the inputs, writes the settlement and the updated title in one database transaction, adds a
 * ledger entry and closes the screen with the settlement id as its result. The fragment field
 * doubles as the Activity and Context for dialogs, messages and results.
 */
package app.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.drawer.HomeLstTitulosBaixasFragment2;

import app.adapter.ValueListener;
import app.db.DatabaseHelper;
import app.db.PaymentMethod;
import app.db.PaymentTitle;
import app.db.Settlement;
import app.db.Valuation;
import app.dialog.DialogHolder;
import app.ui2.DateValue;
import app.ui2.LedgerUtils;
import app.ui2.PdfShareUtils;
import app.ui3.CalcInterestDialog;
import app.ui3.Calculator;

public final class ToolbarClickListener extends Object implements View.OnClickListener
{
    public final int action;
    public final HomeLstTitulosBaixasFragment2 fragment;

    public ToolbarClickListener(HomeLstTitulosBaixasFragment2 fragment, int action)
    {
        super();

        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        HomeLstTitulosBaixasFragment2 fragment;
        switch (this.action)
        {
            case 0:
                fragment = this.fragment;
                fragment.finish();
                break;
            case 1:
                new DialogHolder(this.fragment, "", "", 250, new MultiListener(this, 12)).show2();
                break;
            case 2:
            {
                MultiListener callback = new MultiListener(this, 13);
                fragment = this.fragment;
                com.bumptech.glide.ScreenHolder dialog = new com.bumptech.glide.ScreenHolder((Context) fragment, (ValueListener) callback);
                // The calculator's accumulator and display both start at the net value, so editing
                // begins from it.
                double net = fragment.balanceCalculator.computeNet();
                Calculator calculatorView = (Calculator) dialog.f;
                calculatorView.accumulator = net;
                calculatorView.display.setText(Double.toString(net));
                dialog.w();
                break;
            }
            case 3:
                fragment = this.fragment;
                // The dialog works on a new Valuation filled by copyFrom, not on balanceCalculator
                // itself.
                Valuation original = new Valuation();
                original.copyFrom(fragment.balanceCalculator);
                ((AlertDialog.Builder) new CalcInterestDialog(fragment, original, new MultiListener(fragment, 14)).dialog).show();
                break;
            default:
                fragment = this.fragment;
                // Checks run in the order company, account, payment method, then a positive
                // taxRate; the first failure shows its message and returns before anything is
                // saved.
                if (fragment.tile.companyId == 0)
                {
                    PdfShareUtils.showMessage(fragment, VMApp.currentApp.getString(R.string.nao_e_possivel_fazer_a_baixa_pois_nao_tem_empresa_no_titulo));
                    return;
                }

                Conta selectedItem = (Conta) fragment.accountSpinner.getSelectedItem();
                if (selectedItem == null)
                {
                    PdfShareUtils.showMessage(fragment, VMApp.currentApp.getString(R.string.nao_e_possivel_fazer_a_baixa_pois_nao_for_informada_a_conta));
                    return;
                }

                PaymentMethod paymentMethod = (PaymentMethod) fragment.paymentSpinner.getSelectedItem();
                if (paymentMethod == null)
                {
                    PdfShareUtils.showMessage(fragment, VMApp.currentApp.getString(R.string.forma_de_pago_nao_informada));
                    return;
                }

                if (fragment.balanceCalculator.taxRate <= 0)
                {
                    PdfShareUtils.showMessage(fragment, VMApp.currentApp.getString(R.string.valor_do_pagamento_invalido));
                    return;
                }

                Settlement baixa = fragment.calculator;
                PaymentTitle titulo = fragment.tile;
                baixa.chargeId = titulo.titleId;
                baixa.accountId = titulo.accountId;
                baixa.clientId = titulo.docId;
                baixa.companyId = titulo.companyId;
                // The due date is a new DateValue(2), while the settle date comes from the picker.
                baixa.dueDate = new DateValue(2);
                baixa.settleDate = new DateValue(fragment.datePicker.date, 2);
                Valuation calculator = fragment.balanceCalculator;
                // taxRate is already known to be positive here, so the amount is computeNet() when
                // computeNegativeTax() is zero or more, and taxRate itself otherwise; for example,
                // computeNegativeTax() at -5 with taxRate 100 gives 100.
                baixa.amountPaid = calculator.taxRate == 0.0 ? 0.0 : calculator.computeNegativeTax() >= 0.0 ? calculator.computeNet() : calculator.taxRate;
                // This copies the title's balance before it is overwritten below, so the
                // settlement keeps the balance from before the payment.
                fragment.calculator.balance = fragment.tile.balance;
                Settlement settlement = fragment.calculator;
                Valuation balanceCalculator = fragment.balanceCalculator;
                // The fine, interest, discount and other-charge figures are taken from
                // balanceCalculator field by field, exactly as assigned here.
                settlement.finePercent = balanceCalculator.commissionRate;
                settlement.fineValue = balanceCalculator.grossValue;
                settlement.interestPercent = balanceCalculator.interestRate;
                settlement.interestValue = balanceCalculator.interestValue;
                settlement.discountPercent = balanceCalculator.extraValue;
                settlement.discountValue = balanceCalculator.extraRate;
                settlement.otherChargesPercent = balanceCalculator.finalValue;
                settlement.otherChargesValue = balanceCalculator.finalRate;
                // The payment method's id and label, the screen's status text and the chosen
                // account complete the settlement.
                settlement.chargeKey = paymentMethod.paymentId;
                settlement.paymentForm = paymentMethod.label;
                settlement.notes = fragment.statusText;
                settlement.accountRef = selectedItem.id;
                DatabaseHelper db = DatabaseHelper.getInstance(fragment.getApplicationContext());
                PaymentTitle titulo2 = fragment.tile;
                Valuation system = fragment.balanceCalculator;
                // The title's new balance is computeTax(), and its status is derived from that
                // balance.
                double balance = system.taxRate != 0.0 ? system.computeTax() : 0.0;
                titulo2.balance = balance;
                PaymentTitle titulo3 = fragment.tile;
                titulo3.status = PaymentTitle.statusFor(titulo3.balance);
                PaymentTitle titulo4 = fragment.tile;
                Settlement baixa2 = fragment.calculator;
                SQLiteDatabase writableDatabase = db.getWritableDatabase();
                // saveBaixa runs inside a transaction; if it throws, endTransaction in finally
                // runs without setTransactionSuccessful, so the transaction is rolled back and the
                // exception propagates.
                writableDatabase.beginTransaction();
                try {
                    db.saveBaixa(titulo4, baixa2, writableDatabase, true);
                    writableDatabase.setTransactionSuccessful();
                } finally {
                    writableDatabase.endTransaction();
                }
                // The ledger entry is written after the transaction closes, so it is not part of
                // it.
                LedgerUtils.criarLancamento(db, fragment.tile, fragment.calculator);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The result carries the settlement's titleId under idbaixa before finish() is
                // called.
                bundle.putLong("idbaixa", fragment.calculator.titleId);
                intent.putExtras(bundle);
                fragment.setResult(Activity.RESULT_OK, intent);
                fragment.finish();
                break;
        }
    }
}
