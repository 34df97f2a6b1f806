package app.report;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

/**
 * Checks an order against the customer's credit limit: the limit less the open balance of the
 * customer's titles is the available credit, and what the order leaves of it is excessAmount,
 * negative when the order goes over the limit.
 */
public final class CreditLimitCalculator {
    public final CustomerBalanceReport report;
    public long companyId;
    public long orderId;
    public double orderTotal;
    public double creditLimit;
    public double openBalance;
    public double availableCredit;
    public double excessAmount;
    public CharSequence message = "";

    public CreditLimitCalculator(CustomerBalanceReport report) {
        this.report = report;
    }

    /** Reads the customer's credit limit and open balance. */
    public void loadBalance() {
        creditLimit = report.getCreditLimit(companyId);
        openBalance = report.getOpenBalance(companyId);
    }

    public void calculate() {
        // A limit of 0 is a customer with no credit limit: nothing is checked.
        if (creditLimit == 0.0d) return;
        availableCredit = Math.max(creditLimit - openBalance, 0.0d);
        excessAmount = availableCredit - orderTotal;
        if (excessAmount >= 0.0d) {
            message = "";
        } else if (availableCredit <= 0.0d) {
            message = VMApp.getResText(R.string.sem_saldo_no_limite_de_credito);
        } else {
            message = VMApp.getResText(R.string.limite_de_credito_indisponivel);
        }
    }
}
