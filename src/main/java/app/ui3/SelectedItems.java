/*
 * Holds a list of products and turns it into comma-separated text: buildIdList passes the product
 * ids to PdfShareUtils.joinIds, and buildNameList joins each product's reference with commas.
 */
package app.ui3;

import android.text.TextUtils;

import app.db.Product;
import app.ui2.PdfShareUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class SelectedItems {
    /**
     * Must be set before either builder is called, since both iterate it directly.
     */
    public ArrayList<Product> items;

    public final String buildIdList() {
        ArrayList arrayList = new ArrayList();
        Iterator it = items.iterator();
        while (it.hasNext()) {
            arrayList.add(Long.valueOf(((Product) it.next()).productId));
        }
        return PdfShareUtils.joinIds(arrayList);
    }

    public final String buildNameList() {
        ArrayList arrayList = new ArrayList();
        Iterator it = items.iterator();
        while (it.hasNext()) {
            arrayList.add(((Product) it.next()).reference);
        }
        return TextUtils.join(",", arrayList);
    }
}
