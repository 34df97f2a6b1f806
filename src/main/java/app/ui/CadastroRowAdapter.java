/*
 * Binds list rows in one of two modes fixed at construction. The callback constructor sets mode 0:
 * both the main and drop-down views come from bindRow and show Category rows. The resource
 * constructor sets mode 1: getView builds an editable DocumentType row and the drop-down falls
 * back to ArrayAdapter's own view. In both modes the row's delete icon gets an
 * ActionClickListener2 holding this adapter and the row's item.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotro.vendas.R;

import app.adapter.LifecycleCallback;
import app.db.Category;
import app.db.DocumentType;
import app.report.MultiTextWatcher;

/**
 * ArrayAdapter com dois modos: categorias financeiras (indentadas pelo nivel, 35 px por
 * nivel) e tipos de documento editaveis.
 */
public final class CadastroRowAdapter extends ArrayAdapter
{
	/**
	 * 0 selects Category rows and 1 selects DocumentType rows; it never changes after
	 * construction.
	 */
	public final int mode;
	public LifecycleCallback callback;
    /**
     * Set only by the mode 0 constructor. bindRow inflates with it, so bindRow needs an adapter
     * built that way.
     */
    public Context context;

	public CadastroRowAdapter(Context context, LifecycleCallback callback)
	{
		super(context, 0);
		mode = 0;
		this.callback = callback;
		this.context = context;
	}

	public CadastroRowAdapter(Context context, int resource)
	{
		super(context, resource);
		mode = 1;
	}

	@Override
	public View getDropDownView(int position, View view, ViewGroup parent)
    {
        switch (mode) {
            case 0:
                return bindRow(position, view, parent);        default:
                return super.getDropDownView(position, view, parent);
        }
    }

	@Override public final View getView(int position, View view, final ViewGroup parent)
    {
        switch (mode) {
            case 0:
                return bindRow(position, view, parent);
            default:
                break;
        }
        final DocumentType item = (DocumentType)getItem(position);
		// A fresh row is inflated on every call and the recycled view is ignored. Reusing it would
		// keep the earlier item's watcher on the EditText, so edits would also be written into
		// that item.
		view = LayoutInflater.from(  getContext() ).inflate(R.layout.row_tipo_doc_emp, parent, false);

		final EditText descTextView
			= (EditText)view.findViewById(R.id.txt_desc_tipo_doc_emp);
		final ImageView delView = (ImageView)view.findViewById(R.id.img_del_tipo_doc_emp);

		var multTextWatcher = new MultiTextWatcher(7);
		multTextWatcher.target = item;
		// The watcher is added before setText, so it also receives the initial name.
		descTextView.addTextChangedListener(multTextWatcher);
		descTextView.setText(item.name);
		delView.setOnClickListener(new ActionClickListener2(9, this, item));
		return view;
	}

	public View bindRow(final int position, View convertView, ViewGroup parent)
	{
		final Category item = (Category)getItem(position);

		// A null item returns the recycled view unchanged, and that view may itself be null.
		if (item == null) return convertView;

		final LayoutInflater inflater = LayoutInflater.from(context);

		final View view = inflater.inflate(R.layout.row_cadastro_cat_finan, parent, false);

		final TextView    nivelView = (TextView)view.findViewById(R.id.txt_nivel);
		final TextView    descView  = (TextView)view.findViewById(R.id.txt_desc);
		final TextView percView   = (TextView)view.findViewById(R.id.txt_perc_meta);
		final ImageView   delView   = (ImageView)view.findViewById(R.id.img_del);
		final ImageView   iconView  = (ImageView)view.findViewById(R.id.spnr_icon);
		final TextView corView    = (TextView)view.findViewById(R.id.txt_cor);

		try
		{
			// Any failure resolving the icon is swallowed, which leaves the layout's default
			// image.
			iconView.setImageResource(item.iconRes());
		}
		catch (Exception ex){}

		// Indentacao pelo nivel da categoria.
		nivelView.setWidth(item.maxValue * 35);
		// Level 0 rows hide the delete icon and disable the description. INVISIBLE keeps the
		// icon's space, so the columns stay aligned across levels.
		delView.setVisibility((item.maxValue > 0) ? View.VISIBLE : View.INVISIBLE);
		descView.setEnabled((item.maxValue > 0));
		descView.setText(item.categoryName);

		// The percent is truncated to an int, so 12.7 shows as "12 %"; zero or a negative value
		// shows nothing.
		if (item.percent > 0)
			percView.setText((int)item.percent + " %");
		else
			percView.setText("");

		corView.setBackgroundColor(item.colorValue);
		delView.setOnClickListener(null);
		delView.setOnClickListener(new ActionClickListener2(0, this, item));

		return view;
	}
}
