package app.db;

/**
 * An operation type of documents (operacoes): its code (6 and 7 manual stock entry and exit, A
 * loose entry, C purchase, E entry, S exit, V sale), whether it moves stock ("S" in estoque) and
 * finance ("S" in finan), and so its direction.
 */
public class SeriesType {
    public long operationId;
    public String description = "";
    public String type = "";
    public String financial = "";
    public String stock = "";

    public String getCode() {
        return type;
    }

    /** 1 for the codes that bring goods in (6, A, C, E), -1 for those that take them out. */
    public int getDirection() {
        switch (type) {
            case "6":
            case "A":
            case "C":
            case "E":
                return 1;
            default:
                return -1;
        }
    }

    public int getSign() {
        return getDirection();
    }

    public int getSignal() {
        return getDirection();
    }

    public boolean affectsStock() {
        return "S".equals(stock);
    }

    public boolean affectsFinance() {
        return "S".equals(financial);
    }

    public boolean isFinancial() {
        return affectsFinance();
    }

    /** Titles (installments) come only from operations that move finance. */
    public boolean generatesTitulos() {
        return affectsFinance();
    }

    public boolean hasInstallments() {
        return affectsFinance();
    }

    /** Discounts and extra values are spread over the items of operations that move stock. */
    public boolean hasDiscount() {
        return affectsStock();
    }

    public boolean appliesExtra() {
        return affectsStock();
    }

    /** Only a purchase may change the item's cost, margin and price, which then update the product. */
    public boolean allowsItemChanges() {
        return "C".equals(type);
    }
}
