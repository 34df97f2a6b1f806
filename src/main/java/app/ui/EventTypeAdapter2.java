/*
 * Spinner adapter over Company items: both the closed view and the drop-down rows come from
 * buildView, which shows the company name and tags the row with its Company.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lannotro.vendas.R;

import app.db.Company;

public final class EventTypeAdapter2 extends ArrayAdapter {
    /**
     * The constructor leaves this unset; it must be assigned before buildView inflates from it.
     */
    public Context context;

    public EventTypeAdapter2(Context context, int i) {
        super(context, i);
    }

    public final View buildView(int i, View view, ViewGroup viewGroup) {
        Company empresa = (Company) getItem(i);
        // A null item returns the recycled view unchanged.
        if (empresa == null) {
            return view;
        }
        // A new row is inflated on every call, ignoring the recycled view, and the Company is
        // stored as the row's tag.
        view = LayoutInflater.from(this.context).inflate(R.layout.row_tipo_evento_list, viewGroup, false);
        ((TextView) view.findViewById(R.id.txt_desc_tipo_evento_list)).setText(empresa.name);
        view.setTag(empresa);
        return view;
    }

    @Override
    public View getDropDownView(int i, View view, ViewGroup viewGroup) {
        return buildView(i, view, viewGroup);
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public View getView(int i, View view, ViewGroup viewGroup) {
        return buildView(i, view, viewGroup);
    }
}
