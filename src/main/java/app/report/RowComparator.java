/*
 * Comparator that orders StockMovement rows by the sortOrder of the host task's target screen. The
 * four orders are source name, a joined address string, unit cost and creation time, and the
 * direction field picks ascending or descending.
 */
package app.report;

import app.db.StockMovement;
import com.lannotro.vendas.drawer.HomeLstClientesSemVendas;

import java.util.Comparator;

public final class RowComparator implements Comparator {

	public final MultiPurposeTask host;
	/**
	 * For the text orders, 1 means ascending and any other value means descending. For the numeric
	 * orders, 1 sorts ascending, -1 descending, and 0 makes every pair equal.
	 */
	public final int direction;
	
	public RowComparator(MultiPurposeTask host, int direction) {
		this.host = host;
		this.direction = direction;
	}
	
	
	@Override
    public final int compare(Object first, Object second) {
        int result = 0;
        
        StockMovement movement1 = (StockMovement) first;
        StockMovement movement2 = (StockMovement) second;
        
        switch (((HomeLstClientesSemVendas) this.host.target).sortOrder) {
        case 0:
            if (direction == 1) {
                result = movement1.source.name.compareToIgnoreCase(movement2.source.name);
            } else {
                result = movement2.source.name.compareToIgnoreCase(movement1.source.name);
            }
            break;
        case 1:
            // The address parts are joined with no separator, so rows compare on the combined
            // string, and a null part becomes the text "null".
            String product1 = movement1.source.stateCode + movement1.source.cityName + movement1.source.neighborhood + movement1.source.address + movement1.source.addressNumber;
            String product2 = movement2.source.stateCode + movement2.source.cityName + movement2.source.neighborhood + movement2.source.address + movement2.source.addressNumber;
        	
            if (direction == 1) {
                result = product1.compareToIgnoreCase(product2);
            } else {
                result = product2.compareToIgnoreCase(product1);
            }
            break;
        case 2:
            if (movement1.unitCost < movement2.unitCost) {
                // Example: unit costs 2 and 5 with direction -1 give 1, so the row costing 5 sorts
                // first.
                result = -direction;
            } else if (movement1.unitCost != movement2.unitCost) {
                result = direction;
            }
            break;
        case 3:
            if (movement1.createdAt < movement2.createdAt) {
                result = -direction;
            } else if (movement1.createdAt != movement2.createdAt) {
                result = direction;
            }
            break;
        }
        // An unknown sortOrder leaves every pair equal.
        return result;
	}
	

}
