package app.ui3;

import app.db.PaymentTitle;

/**
 * Copies of finance titles: the edit dialog keeps the title it was opened with and works on a
 * copy.
 */
public final class CP4 {
    private CP4() {
    }

    /** A new title with the original's stored values and its own date holders. */
    public static PaymentTitle cloneTitle(PaymentTitle t) {
        PaymentTitle copy = new PaymentTitle(t.titleId, t.userId, t.companyId, t.chargeId, t.paymentConditionId,
                t.registrationDate, t.dueDate, t.number, t.orderId, t.docId,
                t.titleValue, t.balance, t.fineValue, t.interestPercent,
                t.status, t.notes, t.parcelIndex, t.parcelCount,
                t.type, t.issueDate, t.accountId, t.barcode,
                null, null, null, null, null, null, null, null,
                t.description, t.extra, t.reference, t.barcodeText, t.paidDate, t.settleDate, t.sortKey);
        copy.company = t.company;
        copy.conta = t.conta;
        copy.paymentMethod = t.paymentMethod;
        copy.paymentCondition = t.paymentCondition;
        copy.salesOrder = t.salesOrder;
        return copy;
    }
}
