/*
 * Spinner adapter for freight types that draws the closed view and the drop-down rows with the
 * same row_tipo_frete layout, showing each KeyValuePair's value.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.db.KeyValuePair;

import com.lannotro.vendas.R;

public final class FreteTipoAdapter extends ArrayAdapter{
	/**
	 * Used to inflate rows. The constructor leaves it null, so callers must set it before the
	 * first row is drawn.
	 */
	public Context contexto;
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return inflateRow(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return inflateRow(position, convertView, parent);
	}
	
	public final View inflateRow(int position, View convertView, ViewGroup parent){
		if (convertView == null){
    		convertView = LayoutInflater.from(contexto).inflate(R.layout.row_tipo_frete, parent, false);
    	}

    	// Items must be KeyValuePair, or the cast fails. A recycled view only has its text
    	// replaced.
    	KeyValuePair item = (KeyValuePair) getItem(position);
		TextView txtTipoFreteDesc = (TextView)convertView.findViewById(R.id.txt_tipo_frete_desc);
		txtTipoFreteDesc.setText(String.valueOf(item.value));
		parent.setTag(item);
    	return convertView;
	}
	
	public FreteTipoAdapter(Context context, int textViewResourceId){
		super(context, textViewResourceId);
	}
}
