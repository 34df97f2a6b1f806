/*
 * Comparator for OrderItem2 or PaymentMethod2 objects: kind picks the object type and rule set,
 * and mode picks the key. Kinds 0 to 7 compare OrderItem2 by position, reference or description.
 * Any other kind, including 8 from the no-argument constructor, compares PaymentMethod2 by date or
 * by value.
 */
package app.report;

import java.util.Comparator;
import java.util.Date;

import app.db.OrderItem2;
import app.db.PaymentMethod2;
import app.ui2.PdfShareUtils;

public final class TransactionComparator implements Comparator<Object> {
    public final int kind;
    public final int mode;

    /**
     * Note the argument order: mode comes first, kind second.
     */
    public TransactionComparator(int mode, int kind) {
        this.kind = kind;
        this.mode = mode;
    }

    @Override
    public final int compare(Object object, Object object2) {
        switch (kind) {
            case 0:
            case 1:
            case 2:
            case 7:
                {
                    OrderItem2 first = (OrderItem2) object;
                    OrderItem2 second = (OrderItem2) object2;
                    int mode = this.mode;
                    // Starts at 1, which only mode 4 keeps, when the difference is positive.
                    int result = 1;
                    if (mode == 1) {
                        // Mode 1 orders by ascending order2.
                        result = first.order2 - second.order2;
                    } else if (mode == 2) {
                        result = first.product.reference.compareToIgnoreCase(second.product.reference);
                    } else if (mode == 3) {
                        result = first.product.description.compareToIgnoreCase(second.product.description);
                    } else if (mode == 4) {
                        // Mode 4 compares references as numbers after parseLong and reduces the
                        // long difference to -1, 0 or 1. References "10" and "9" give 1 here,
                        // where mode 2's text order gives a negative result.
                        long difference = PdfShareUtils.parseLong(first.product.reference) - PdfShareUtils.parseLong(second.product.reference);
                        if (difference < 0L) {
                            result = -1;
                        } else if (difference <= 0L) {
                            result = 0;
                        }
                    } else {
                        // Any other mode, 0 included, treats all items as equal for kinds 0, 1, 2
                        // and 7.
                        result = 0;
                    }
                    return result;
                }
            case 3:
            case 4:
            case 5:
            case 6:
                {
                    OrderItem2 first = (OrderItem2) object;
                    OrderItem2 second = (OrderItem2) object2;
                    if (this.mode == 2) {
                        return first.product.reference.compareToIgnoreCase(second.product.reference);
                    }
                    if (this.mode == 3) {
                        return first.product.description.compareToIgnoreCase(second.product.description);
                    }
                    // Kinds 3 to 6 know only modes 2 and 3; modes 1 and 4 return 0 here.
                    return 0;
                }
            default:
                {
                    PaymentMethod2 first = (PaymentMethod2) object;
                    PaymentMethod2 second = (PaymentMethod2) object2;
                    if (this.mode == 0) {
                        // Mode 0 puts the newest date first by comparing the second item's time to
                        // the first's; any other mode orders by value, ascending.
                        return Long.compare(((Date) second.amount.value).getTime(), ((Date) first.amount.value).getTime());
                    }
                    return Double.compare(first.value, second.value);
                }
        }
    }

    /**
     * Default is kind 8 with mode 0: PaymentMethod2 objects by date, newest first.
     */
    public TransactionComparator() {
        this.kind = 8;
        this.mode = 0;
    }
}
