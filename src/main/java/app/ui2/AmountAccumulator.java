/*
 * Reduction step that adds a product's realStock to a running total, which must be a Double.
 */
package app.ui2;

import java.util.function.BiFunction;

import app.db.Product;

public final class AmountAccumulator implements BiFunction {
    @Override
    public final Object apply(Object sum, Object product) {
        return (double) (Double) sum + ((Product) product).realStock;
    }
}
