/*
 * Holds paired percentages and amounts for a priced quantity, keeps each pair consistent with
 * price in recalculate, and combines them in computeProfit, computeNet and computeTax. The letter
 * fields kind, valueKind and discountKind choose which side of a pair is derived from the other.
 * computeNet builds on computeProfit and computeTax builds on computeNet, so each one reads the
 * values that recalculate last left.
 */
package app.db;

import java.math.BigDecimal;

import app.ui2.DateValue;

// Valuation block: active flag, price, quantity and percentage/value pairs.
public final class Valuation {
    // Read and written by the data layer and the screens under these names.
    public String discountRate = "";
    public double discountValue;
    public String feeRate = "";
    public double feeValue;
    public String fineRate = "";
    public double fineValue;

    public boolean active;
    public double price;
    public long quantity;
    public String kind = "P"; // valueType
    public double commissionRate;
    public double grossValue;
    public double taxRate;
    public double interestRate;
    public double interestValue;
    public String discountKind = "P";
    public double extraValue;
    public double extraRate;
    public String valueKind = "P";
    public double finalValue;
    public double finalRate;

    /**
     * Copies all twenty-one fields one by one, so the two objects are independent afterwards.
     */
    public final void copyFrom(Valuation other) {
        this.active = other.active;
        this.price = other.price;
        this.quantity = other.quantity;
        this.kind = other.kind;
        this.commissionRate = other.commissionRate;
        this.grossValue = other.grossValue;
        this.taxRate = other.taxRate;
        this.interestRate = other.interestRate;
        this.interestValue = other.interestValue;
        this.valueKind = other.valueKind;
        this.finalValue = other.finalValue;
        this.finalRate = other.finalRate;
        this.discountKind = other.discountKind;
        this.extraValue = other.extraValue;
        this.extraRate = other.extraRate;
        this.discountRate = other.discountRate;
        this.discountValue = other.discountValue;
        this.feeRate = other.feeRate;
        this.feeValue = other.feeValue;
        this.fineRate = other.fineRate;
        this.fineValue = other.fineValue;
    }

    public final void recalculate() {
        // For each pair, kind "V" derives the percentage from the value;
        // any other kind derives the value from the percentage.
        if (active) {
            // With no positive quantity the amount is zeroed, but commissionRate keeps its value.
            if (quantity <= 0L) {
                grossValue = 0.0;
            } else {
                if (kind.equals("V")) {
                    // A zero price yields 0 instead of dividing by it. Results are rounded to 2
                    // decimals.
                    commissionRate = price != 0.0
                            ? DateValue.round(2, DateValue.multiplyDivide(grossValue, 100.0, price))
                            : 0.0;
                } else {
                    grossValue = price != 0.0
                            ? DateValue.round(2, DateValue.multiplyDivide(price, commissionRate, 100.0))
                            : 0.0;
                }
            }
        } else {
            // When inactive, both the commission pair and the interest pair are cleared, while the
            // final and extra pairs below are recomputed either way.
            commissionRate = 0.0;
            grossValue = 0.0;
        }
        if (active) {
            // Monthly rate spread over 30 days.
            double factor = DateValue.divide2(interestRate, 30.0, 10);
            if (quantity <= 0L) {
                interestValue = 0.0;
            } else {
                // The interest amount combines quantity, the daily factor and price through
                // multiplyDivide and multiply2, then rounds to 2 decimals. A non-positive quantity
                // gives 0.
                double base = DateValue.multiplyDivide(quantity, factor, 100.0);
                double v = DateValue.round(2, DateValue.multiply2(price, base));
                interestValue = v;
            }
        } else {
            interestRate = 0.0;
            interestValue = 0.0;
        }
        // Here "V" sets finalValue from finalRate, 100 and price, and any other kind sets
        // finalRate from price and finalValue. computeProfit then reads finalRate.
        if (valueKind.equals("V")) {
            finalValue = price != 0.0
                    ? DateValue.round(2, DateValue.multiplyDivide(finalRate, 100.0, price))
                    : 0.0;
        } else {
            finalRate = price != 0.0
                    ? DateValue.round(2, DateValue.multiplyDivide(price, finalValue, 100.0))
                    : 0.0;
        }
        // The extra pair follows the same pattern with discountKind. "V" sets extraValue from
        // extraRate, any other kind sets extraRate from extraValue, and computeProfit reads
        // extraRate.
        if (discountKind.equals("V")) {
            extraValue = price != 0.0
                    ? DateValue.round(2, DateValue.multiplyDivide(extraRate, 100.0, price))
                    : 0.0;
        } else {
            extraRate = price != 0.0
                    ? DateValue.round(2, DateValue.multiplyDivide(price, extraValue, 100.0))
                    : 0.0;
        }
        computeTax();
    }

    public final double computeNet() {
        DateValue dv = DateValue.zeroAmount();
        dv.addAmounts(this.price);
        dv.addAmounts(computeProfit());
        // The cast requires zeroAmount to hold a BigDecimal in value, and otherwise it throws
        // ClassCastException.
        return ((BigDecimal) dv.value).doubleValue();
    }

    public final double computeTax() {
        // A zero tax rate returns 0 without computing the net value.
        if (this.taxRate == 0.0) return 0.0;
        DateValue dv = DateValue.zeroAmount();
        dv.addAmounts(computeNet());
        dv.subtractAll(this.taxRate);
        return ((BigDecimal) dv.value).doubleValue();
    }

    /**
     * Accumulates grossValue, interestValue and finalRate through addAmounts, then applies
     * subtractAll with extraRate.
     */
    public final double computeProfit() {
        DateValue dv = DateValue.zeroAmount();
        dv.addAmounts(this.grossValue, this.interestValue, this.finalRate);
        dv.subtractAll(this.extraRate);
        return ((BigDecimal) dv.value).doubleValue();
    }

    public final double computeNegativeTax() {
        double t = computeTax();
        // The zero test keeps the result at 0.0, since -1.0 times 0.0 would give -0.0.
        return t != 0.0 ? -1.0 * t : 0.0;
    }
}
