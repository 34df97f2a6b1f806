/*
 * Maps event icon codes, the multiples of ten from 10 to 490, to drawable resources and shows them
 * as a list of icons to choose from. codes and iconResIds are parallel arrays of 49 entries each,
 * so a code's index in codeList is also the index of its drawable. codeList is a static list built
 * lazily from codes. iconForCode and every adapter instance share it, and each constructor fills
 * its adapter with all the codes.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.lannotro.vendas.R;

import java.util.ArrayList;

/**
 * Adapter de ícones para Eventos.
 */
public final class EventIconAdapter extends ArrayAdapter<Integer> {
	public final Context context;

	public static final int[] codes = { 10, 20, 30, 40, 50, 60, 70, 80, 90,
			100, 110, 120, 130, 140, 150, 160, 170, 180, 190, 200, 210, 220,
			230, 240, 250, 260, 270, 280, 290, 300, 310, 320, 330, 340, 350,
			360, 370, 380, 390, 400, 410, 420, 430, 440, 450, 460, 470, 480,
			490 };
	/**
	 * Must keep the same order and length as codes; for example, ev30 sits at index 2, just as 30
	 * does.
	 */
	public static final int[] iconResIds = { 
		R.drawable.ev10, R.drawable.ev20, R.drawable.ev30, R.drawable.ev40, 
		R.drawable.ev50, R.drawable.ev60, R.drawable.ev70, R.drawable.ev80, 
		R.drawable.ev90,

		R.drawable.ev100, R.drawable.ev110, R.drawable.ev120, R.drawable.ev130,
		R.drawable.ev140, R.drawable.ev150, R.drawable.ev160, R.drawable.ev170,
		R.drawable.ev180, R.drawable.ev190,

		R.drawable.ev200, R.drawable.ev210, R.drawable.ev220, R.drawable.ev230,
		R.drawable.ev240, R.drawable.ev250, R.drawable.ev260, R.drawable.ev270,
		R.drawable.ev280, R.drawable.ev290,

		R.drawable.ev300, R.drawable.ev310, R.drawable.ev320, R.drawable.ev330,
		R.drawable.ev340, R.drawable.ev350, R.drawable.ev360, R.drawable.ev370,
		R.drawable.ev380, R.drawable.ev390,

		R.drawable.ev400, R.drawable.ev410, R.drawable.ev420, R.drawable.ev430,
		R.drawable.ev440, R.drawable.ev450, R.drawable.ev460, R.drawable.ev470,
		R.drawable.ev480, R.drawable.ev490 };

	/**
	 * Stays null until ensureCodeList first runs; the list is shared across all instances.
	 */
	public static ArrayList<Integer> codeList;

	public static int iconForCode(int i) {
		if (i == 0)
			return 0;
		ensureCodeList();
		try {
			// For 30, indexOf yields 2 and the result is R.drawable.ev30. A code not in codes
			// makes indexOf return -1, the array access throws, and the catch falls through to
			// return 0.
			return iconResIds[codeList.indexOf(i)];
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Garante que codeList está inicializada (lazy initialization).
	 */
	public static void ensureCodeList() {
		if (codeList == null) {
			codeList = new ArrayList<>();
			for (int code : codes) {
				codeList.add(code);
			}
		}
	}

	@Override
	public View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		return buildView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return buildView(position, convertView, parent);
	}

	public final View buildView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			// The row layout is inflated here rather than by the superclass, which was given
			// resource 0.
			rowView = inflater.inflate(R.layout.row_icon_evento, parent, false);
		}
		ImageView imgIcon = (ImageView) rowView
				.findViewById(R.id.img_icon_evento);
		// The constructor has already built codeList; a 0 item sets no image.
		if (getItem(position) != 0) {
			imgIcon.setImageResource(iconResIds[codeList
					.indexOf(getItem(position))]);
		}
		return rowView;
	}

	/**
	 * Construtor para EventIconAdapter.
	 * Inicializa a lista de códigos se necessário e a adiciona ao adapter.
	 */
	public EventIconAdapter(Context context) {
		super(context, 0);
		this.context = context;
		ensureCodeList();
		addAll(codeList);
	}

}
