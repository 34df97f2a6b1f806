/*
 * Forwards a HashMap to the owning DateFilter: kind 0 passes it to loadMaterialLots, any other
 * kind to loadTransactionItems, and the call returns Unit.
 */
package app.sales.callback;

import java.util.HashMap;

import kotlin.jvm.functions.Function1;

public final class MapConsumer implements Function1 {

	public final int kind;
	public final DateFilter owner;

	public MapConsumer(DateFilter df, int aKind) {
		kind = aKind;
		owner = df;
	}

	@Override
	public final Object invoke(final Object o) {
		final int kd = kind;
		final HashMap map = (HashMap)o;
		switch(kd) {
			case 0:
				owner.loadMaterialLots(map);
			break;
			default:
				owner.loadTransactionItems(map);
			break;
		}
		return kotlin.Unit.INSTANCE;
	}
}
