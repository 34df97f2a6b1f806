/*
 * A cart line pairs a payment method with a quantity and a note. clone builds a fresh payment
 * method from the original's fields, so changing fields on the copy's method leaves the original
 * line's method as it was.
 */
package app.db;

public final class CartLine {
    public CartLine(PaymentMethod produto, double quantidade, String note) {
        this.item = produto;
        this.quantity = quantidade;
        this.note = note;
    }

    @Override
    public final Object clone() {
        PaymentMethod product;
        product = this.item;
        product = new PaymentMethod(product.paymentId, product.label, product.sequence, product.reference, product.status,
                product.codeOne, product.codeTwo, product.codeThree, product.codeFour, product.kind, product.bolletoToken, "", "");

        return new CartLine(product, this.quantity, this.note);
    }

    public PaymentMethod item;
    public double quantity;
    public String note;
}
