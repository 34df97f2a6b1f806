/*
 * Combines two Double partial sums into one, for example in a parallel reduce.
 */
package app.ui2;

import java.util.function.BinaryOperator;

public final class DoubleSumOperator implements BinaryOperator {
    @Override
    public final Object apply(Object left, Object right) {
        return Double.sum((Double) left, (Double) right);
    }
}
