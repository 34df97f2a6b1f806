/*
 * Renders each list item as one line of text. A recycled row is reused as it is; otherwise the
 * layout is inflated, and a layout that is neither a TextView nor has children gets a TextView
 * added. Address items show their address lines joined by newlines. Any other item is read as an
 * order item and shown as its product description, quantity, unit price and total.
 */
package app.ui3;

import android.content.Context;
import android.location.Address;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.db.OrderItem2;
import app.db.Product;
import app.ui2.PdfShareUtils;

/**
 * One line of text a row: the found addresses of the address search, or the items added on the
 * price lookup screen (product, quantity and total).
 */
public final class AddressAdapter extends ArrayAdapter {
    public Context context;
    public int layoutId;

    public AddressAdapter(Context context) {
        // Defaults to the platform's one-line list row.
        this(context, android.R.layout.simple_list_item_1);
    }

    public AddressAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.context = context;
        this.layoutId = layoutId;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Not attached here, because the list adds the row itself.
            view = LayoutInflater.from(this.context).inflate(this.layoutId, parent, false);
            // A row layout with no text of its own gets one line of text.
            if (!(view instanceof TextView) && ((ViewGroup) view).getChildCount() == 0) {
                ((ViewGroup) view).addView(new TextView(this.context));
            }
        }
        // The first child of a layout must be a TextView for this cast.
        TextView text = view instanceof TextView ? (TextView) view : (TextView) ((ViewGroup) view).getChildAt(0);
        Object item = getItem(position);
        if (item instanceof Address) {
            Address address = (Address) item;
            StringBuilder lines = new StringBuilder();
            // getMaxAddressLineIndex returns -1 when the address has no lines, so the text is then
            // empty.
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                if (i > 0) lines.append('\n');
                lines.append(address.getAddressLine(i));
            }
            text.setText(lines);
        } else {
            // Every item that is not an Address is cast here.
            OrderItem2 orderItem = (OrderItem2) item;
            text.setText(Product.findById(orderItem.materialId).description + "  "
                    + PdfShareUtils.formatDecimal(orderItem.quantity) + " x "
                    + PdfShareUtils.formatCurrency(orderItem.unitPrice) + " = "
                    + PdfShareUtils.formatCurrency(orderItem.totalValue));
        }
        return view;
    }
}
