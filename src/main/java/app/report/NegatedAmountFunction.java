/*
 * Maps an OrderSummary to its total multiplied by -1, whatever the mode. For example, a total of
 * 150.0 gives -150.0, so Comparator.comparingDouble with this function orders from the largest
 * total to the smallest.
 */
package app.report;

import com.lannotro.vendas.drawer.FinanTitulosEfetuadosPendentesActivity;

import app.db.OrderSummary;

import java.util.function.ToDoubleFunction;

public final class NegatedAmountFunction
        implements
        ToDoubleFunction {

    public final int mode;

    public NegatedAmountFunction(int i) {

        mode = i;
    }

    @Override
    public final double applyAsDouble(Object obj) {
        int i = mode;
        // Any object that is not an OrderSummary fails this cast with ClassCastException.
        OrderSummary order = (OrderSummary) obj;
        switch (i) {
            case 0:
                int i2 = FinanTitulosEfetuadosPendentesActivity.NO_FLAG;
                return order.total * -1.0d;
            default:
                int i3 = FinanTitulosEfetuadosPendentesActivity.NO_FLAG;
                return order.total * -1.0d;
        }
    }
}
