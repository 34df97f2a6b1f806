/*
 * Holds one payment row: ids, contact text, status, dates and amount fields. message, name and
 * phone start empty. paymentName, paymentDesc and paymentNote start null. The constructor sets
 * idPayment, installments, amountCents and paidDate to zero.
 */
package app.db;

public final class PaymentRecord {
    // Read and written by the data layer and the screens under these names.
    public long companyId;
    public long groupId;
    public String message = "";
    public String name = "";
    public String phone = "";
    public int selected;
    public long sentAt;
    public int status;
    public long titleId;
    public long userId;

    public long paymentDate;
    public String paymentName, paymentDesc, paymentNote;
    public int paymentType;
    public long dueDate;
    public long idPayment;
    public int installments;
    public long amountCents;
    public long paidDate;

    public PaymentRecord() {
        this.idPayment = 0L;
        this.installments = 0;
        this.amountCents = 0;
        this.paidDate = 0;
    }

}
