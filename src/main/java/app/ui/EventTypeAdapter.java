/*
 * Lists event kinds as rows with an icon and a label, in both the closed view and the drop-down.
 * Every call inflates a fresh row_tipo_evento_list row and ignores convertView. The icon comes
 * from the kind's points through EventIconAdapter.iconForCode, and the row is tagged with its
 * EventKind.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.db.EventKind;

import com.lannotro.vendas.R;

public final class EventTypeAdapter extends ArrayAdapter<EventKind> {
	/**
	 * buildView reads this field for inflating. The constructor does not set it, so it must be
	 * assigned before any row is built.
	 */
	public Context context;

	public EventTypeAdapter(Context context, int listItemContainerView) {
		super(context, listItemContainerView);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return buildView(parent, position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return buildView(parent, position);
	}

	public final View buildView(ViewGroup parent, int position) {
		EventKind item = getItem(position);
		LayoutInflater inflater = LayoutInflater.from(context);
		View row = inflater.inflate(R.layout.row_tipo_evento_list, parent, false);
		ImageView imgIcon = (ImageView) row.findViewById(R.id.img_tipo_evento_list);
		TextView txtDescricao = (TextView) row.findViewById(R.id.txt_desc_tipo_evento_list);
		imgIcon.setImageResource(EventIconAdapter.iconForCode(item.points));
		txtDescricao.setText(item.label);
		// The tag lets a click handler get the EventKind back from the row view.
		row.setTag(item);
		return row;
	}
}
