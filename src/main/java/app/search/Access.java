/*
 * Each typed text gets a new product list. performFiltering selects matching idmaterial ids from
 * produtos, loads each product with loadProduto and returns the list. publishResults then replaces
 * the adapter's contents with it. When a row is picked, convertResultToString decides the text
 * placed in the field.
 */
package app.search;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.Product;
import app.util.AppUtils;

/**
 * The product lookup of the price-list screen: the current user's active products whose
 * description or reference holds the text typed, as rows of reference and description.
 */
public final class Access extends ArrayAdapter<Product> implements Filterable {
    public final Context context;

    public Access(Context context) {
        // The simple_dropdown_item_1line row is a single TextView, which is why getView can cast
        // the row from super.getView.
        super(context, android.R.layout.simple_dropdown_item_1line);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        Product product = getItem(position);
        // For example, reference "A12" and description "Bolt" show as "A12 - Bolt".
        view.setText(product.reference + " - " + product.description);
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                ArrayList<Product> products = new ArrayList<>();
                // Null or empty text skips the query and returns an empty list, which empties the
                // dropdown.
                if (text != null && text.length() > 0) {
                    DatabaseHelper db = DatabaseHelper.getInstance(context);
                    // Typed "bol" becomes "%bol%" and is matched against ds_mat and referencia.
                    // ds_mat_busca is matched against the transliterated text instead.
                    String like = "%" + text + "%";
                    // ifnull counts a null ativo as active. Rows are ordered by ds_mat and capped
                    // at 50.
                    Cursor cursor = db.getReadableDatabase().rawQuery(
                            "select idmaterial from produtos where idusuario = ? and ifnull(ativo, 'S') = 'S'"
                                    + " and (ds_mat like ? or ds_mat_busca like ? or referencia like ?)"
                                    + " order by ds_mat limit 50",
                            new String[]{String.valueOf(CompanyProfile.current().userId), like,
                                    "%" + AppUtils.transliterate(text.toString()) + "%", like});
                    try {
                        while (cursor.moveToNext()) {
                            // Each id costs one extra load. Ids for which loadProduto returns null
                            // are dropped, so the list can be shorter than the rows read.
                            Product product = db.loadProduto(cursor.getLong(0));
                            if (product != null) {
                                products.add(product);
                            }
                        }
                    } finally {
                        // The finally block closes the cursor even if loadProduto throws.
                        cursor.close();
                    }
                }
                FilterResults results = new FilterResults();
                // Under the Filter contract, performFiltering runs on a worker thread and
                // publishResults on the UI thread, and this list carries the rows between them.
                results.values = products;
                results.count = products.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence text, FilterResults results) {
                clear();
                if (results.values != null) {
                    addAll((ArrayList<Product>) results.values);
                }
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object result) {
                // A picked row puts only its description in the field, not the "reference -
                // description" text shown in the row.
                return ((Product) result).description;
            }
        };
    }
}
