/*
 * Shows payment methods in a spinner with their reference and label, using the same recycled
 * two-text row for the closed view and the drop-down list.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.db.PaymentMethod;
import com.lannotro.vendas.R;

public final class PaymentFormAdapter extends ArrayAdapter {

    public final Context context;

    public PaymentFormAdapter(Context context) {
        super(context, 0);
        this.context = context;
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent);
    }

    public final View buildView(int position, View v, ViewGroup parent) {
        PaymentMethod item = (PaymentMethod) getItem(position);
        // A null item returns the passed view unchanged.
        if (item == null) return v;
        TwoTextHolder holder;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.row_forma_cobranca_docto, parent, false);
            holder = new TwoTextHolder();
            holder.title = (TextView) v.findViewById(R.id.txt_codigo_fc);
            holder.subtitle = (TextView) v.findViewById(R.id.txt_dscob);
            // The holder is stored as the tag so a recycled row skips the view lookups.
            v.setTag(holder);
        } else {
            holder = (TwoTextHolder) v.getTag();
        }

        holder.title.setText(item.reference);
        holder.subtitle.setText(item.label);
        // Each bind overwrites the parent's tag, so it ends up holding the item built last, which
        // need not be the selected one.
        parent.setTag(item);
        return v;
    }

}
