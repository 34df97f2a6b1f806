/*
 * Shows freight-status entries, each a KeyValue, as an icon plus text. The closed spinner and its
 * drop-down list look the same because both getView and getDropDownView go through buildView.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.db.KeyValue;
import com.lannotro.vendas.R;

public final class FreightStatusAdapter
        extends ArrayAdapter {
    /**
     * Used by buildView to inflate rows. The constructor does not set it, so it must be assigned
     * before the first row is built.
     */
    public LayoutInflater inflater;
    
    public FreightStatusAdapter(Context context0, int row) {
        super(context0, row);
    }
    
    public final View buildView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        // A null item returns convertView untouched, with nothing bound.
        if (item == null)
            return convertView;
        KeyValue kv = (KeyValue) item;
        if (convertView == null)
            convertView = inflater.inflate(R.layout.row_status_frete, parent, false);
        // Key "SF" picks img_sem_frete, "PE" picks img_frete_pendente, and any other key picks
        // img_frete_entregue.
        int iconRes = kv.key.equals("SF") ? R.drawable.img_sem_frete : kv.key.equals("PE") ? R.drawable.img_frete_pendente : R.drawable.img_frete_entregue;
        ImageView imgStatus = convertView.findViewById(R.id.img_status_frete);
        imgStatus.setImageResource(iconRes);
        TextView txtStatus = convertView.findViewById(R.id.txt_status_frete_desc);
        txtStatus.setText(String.valueOf(kv.value));
        parent.setTag(item);
        return convertView;
    }
    
    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        return this.buildView(position, convertView, parent);
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return this.buildView(position, convertView, parent);
    }
}
