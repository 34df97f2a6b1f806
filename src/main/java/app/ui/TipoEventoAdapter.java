/*
 * Shows EventStatus labels with one layout for both the list and the drop-down, inflating a new
 * row for every position.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lannotro.vendas.R;

import app.db.EventStatus;

public final class TipoEventoAdapter extends ArrayAdapter
{
	public TipoEventoAdapter(Context context, int resource)
	{
		super(context, resource);
	}

	@Override public final View getView(final int position, View convertView,
	  final ViewGroup parent)
	{
		return bindRow(parent, position);
	}

	@Override public final View getDropDownView(int position, View convertView,
	  ViewGroup parent)
	{
		return bindRow(parent, position);
	}

	/**
	 * Not set by the constructor. bindRow inflates with it, so it must be assigned before the
	 * adapter is shown.
	 */
	public Context context;

	public final View bindRow(

		final ViewGroup parent,
		final int position

	   )
	{
		final var item = (EventStatus)getItem(position);
		final var inflater
		  = LayoutInflater.from(context);
		// The recycled view is never passed in, so every call inflates a new row.
		final var view
		  = inflater.inflate(R.layout.row_tipo_evento_list, parent, false);
		final var viewDesc
		  = (TextView)view.findViewById(R.id.txt_desc_tipo_evento_list);
		viewDesc.setText(item.label);
		// The row is tagged with its EventStatus, so code holding the view can read the item back.
		view.setTag(item);
		return view;
	}

}
