/*
 * Holds a payment method, a BigDecimal quantity and a note. clone rebuilds the method and the
 * quantity as new objects and shares the note.
 */
package app.db;

import java.math.BigDecimal;

public final class PricedLine {
    // Read and written by the data layer and the screens under these names.
    public String method = "";


    {
        this.quantity = BigDecimal.ZERO;

    }

    public PricedLine(PaymentMethod produto, BigDecimal quantidade, String note) {
        this.product = produto;
        this.quantity = quantidade;
        this.note = note;
    }

    @Override
    public final PricedLine clone() {
        PaymentMethod product;
        product = this.product;
        product = new PaymentMethod(product.paymentId, product.label, product.sequence, product.reference, product.status,
                product.codeOne, product.codeTwo, product.codeThree, product.codeFour, product.kind, product.bolletoToken, "", "");

        // The quantity passes through doubleValue, so its scale follows the double's shortest
        // form: 2.50 comes back as 2.5.
        PricedLine linha = new PricedLine(product, BigDecimal.valueOf(this.quantity.doubleValue()), note);
        return linha;
    }

    public PaymentMethod product;
    public BigDecimal quantity;
    public String note;
}
