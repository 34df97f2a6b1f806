/*
 * Orders products and price table items for reports, choosing the rule from kind and the host
 * object held as target. A sort code of N compares references as integers, D compares
 * transliterated descriptions ignoring case, and any other code compares raw references ignoring
 * case. Kind 0 reads the code from a report task, kind 1 from a price table task and the default
 * from document settings. Kind 2 instead orders by a number from its host and breaks ties by class
 * name.
 */
package app.report;

import java.util.Comparator;

import app.db.DocumentSettings;
import app.db.PriceTableItem;
import app.db.Product;
import app.ui2.PdfShareUtils;
import app.util.AppUtils;

public final class SortComparator implements Comparator {
    /**
     * Kind 0 sorts Products, kinds 1 and the default sort PriceTableItems, and kind 2 accepts any
     * objects that its host can score.
     */
    public final int kind;
    public final Object target;

    public SortComparator(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (kind) {
            case 0: {
                Product pa = (Product) a;
                Product pb = (Product) b;
                PriceTableReportTask host = (PriceTableReportTask) target;
                if (host.filterText.equals("N")) {
                    // Subtraction of parsed integers: references 12 and 3 give 9, so 12 sorts
                    // after 3, whereas the string order used for other codes puts "12" before "3".
                    return PdfShareUtils.parseInt(pa.reference) - PdfShareUtils.parseInt(pb.reference);
                }
                if (host.filterText.equals("D")) {
                    String transliteratedA = AppUtils.transliterate(pa.description);
                    String transliteratedB = AppUtils.transliterate(pb.description);
                    return transliteratedA.compareToIgnoreCase(transliteratedB);
                }
                return pa.reference.compareToIgnoreCase(pb.reference);
            }
            case 1: {
                PriceTableItem pa = (PriceTableItem) a;
                PriceTableItem pb = (PriceTableItem) b;
                PriceTableTask host = (PriceTableTask) target;
                if (host.label.equals("N")) {
                    return PdfShareUtils.parseInt(pa.tableRef.reference) - PdfShareUtils.parseInt(pb.tableRef.reference);
                }
                if (host.label.equals("D")) {
                    String transliteratedA = AppUtils.transliterate(pa.tableRef.description);
                    String transliteratedB = AppUtils.transliterate(pb.tableRef.description);
                    return transliteratedA.compareToIgnoreCase(transliteratedB);
                }
                return pa.tableRef.reference.compareToIgnoreCase(pb.tableRef.reference);
            }
            case 2: {
                d7.y_2 host = (d7.y_2) target;
                int result = host.a(a) - host.a(b);
                if (result == 0) {
                    // Equal scores fall back to class names, so objects of different classes still
                    // get a fixed relative order; equal scores within one class return 0.
                    return a.getClass().getName().compareTo(b.getClass().getName());
                }
                return result;
            }
            default: {
                PriceTableItem pa = (PriceTableItem) a;
                PriceTableItem pb = (PriceTableItem) b;
                // If either item lacks a tableRef the pair counts as equal, and the sort code is
                // not consulted.
                if (pa.tableRef != null && pb.tableRef != null) {
                    DocumentSettings settings = (DocumentSettings) target;
                    if (settings.sortOrder.equals("N")) {
                        return PdfShareUtils.parseInt(pa.tableRef.reference) - PdfShareUtils.parseInt(pb.tableRef.reference);
                    }
                    if (settings.sortOrder.equals("D")) {
                        String transliteratedA = AppUtils.transliterate(pa.tableRef.description);
                        String transliteratedB = AppUtils.transliterate(pb.tableRef.description);
                        return transliteratedA.compareToIgnoreCase(transliteratedB);
                    }
                    return pa.tableRef.reference.compareToIgnoreCase(pb.tableRef.reference);
                }
                return 0;
            }
        }
    }
}
