/*
 * Builds each row of a spinner or list, in both closed and drop-down form, from an EventReason.
 * The row shows the reason's label and carries the reason itself as the view tag.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lannotro.vendas.R;

import app.db.EventReason;

public final class EventTypeAdapter3 extends ArrayAdapter<EventReason> {

    /**
     * createRow inflates from this field, not from the constructor's context, so it must be
     * assigned before any row is built.
     */
    public Context context;

    public EventTypeAdapter3(Context context, int resource) {
        super(context, resource);
    }

    /**
     * A new row is inflated on every call, even when a recycled view is offered. The tag lets a
     * selection handler read the EventReason back from the view.
     */
    public final View createRow(ViewGroup parent, int position) {
        EventReason row = getItem(position);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.row_tipo_evento_list, parent, false);
        TextView desc_tipo_evento = (TextView) v.findViewById(R.id.txt_desc_tipo_evento_list);
        desc_tipo_evento.setText(row.label);
        v.setTag(row);
        return v;
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createRow(parent, position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return createRow(parent, position);
    }
}
