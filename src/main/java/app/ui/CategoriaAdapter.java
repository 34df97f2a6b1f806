/*
 * Shows Category2 rows, with reference and description, through one bindRow used for both the list
 * and drop-down views, reusing the recycled view when there is one.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotro.vendas.R;

import app.db.Category2;

public final class CategoriaAdapter extends ArrayAdapter
{
	public CategoriaAdapter(Context context, int resource)
	{
		super(context, resource);
	}

	/**
	 * Not set by the constructor. It must be assigned before the first row is inflated, because
	 * bindRow inflates with it when no recycled view is given.
	 */
	public Context context;

	public final View bindRow(final int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
	    {
	       convertView = LayoutInflater.from( context).inflate(

	    		R.layout.row_categoria, parent, false
	    		);
	    }

		Category2 item = (Category2)getItem(position);

		if (item == null) return convertView;

		final TextView     codigoView = (TextView)convertView.findViewById(R.id.txt_codigo_categ);
		final TextView     descView   = (TextView)convertView.findViewById(R.id.txt_ds_categ);
		final ImageView menuIconView
	   = (ImageView)convertView.findViewById(R.id.img_menu_overflow);
	   // The overflow icon is hidden, though it still gets a PopupMenuHandler of kind 1 for the
	   // item.
	   menuIconView.setVisibility(View.GONE);
	   menuIconView.setOnClickListener(new PopupMenuHandler(

	   1, this, item));

	  // This tags the parent, not the row, so the parent holds whichever item was bound last.
	  parent.setTag(item);

		codigoView.setText(String.valueOf(item.reference));
		// String.valueOf turns a null value into the text "null" rather than failing.
		descView.setText(String.valueOf(item.description));

		return convertView;
	}

	@Override public final View getView(int position, View convertView, final ViewGroup parent)
	{
        return bindRow(position, convertView, parent);	}

	@Override public final View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		return bindRow(position, convertView, parent);
	}
}
