/*
 * List adapter that shows CompanyProfile rows, each with a colour swatch from a fixed chart
 * palette, a reference-plus-name description and a selection marker. Rows reuse a ColorRowHolder
 * kept in the view tag. Colours follow the order in which getView first sees each profile id, so a
 * profile keeps its colour while the adapter lives.
 */
package app.ui4;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannotro.vendas.R;

import app.db.CompanyProfile;
import chart.support.ChartColors;

import java.util.ArrayList;
import java.util.List;

public final class ColorListAdapter extends BaseAdapter {
	public final List itens;
	public final LayoutInflater inflater;
	public static final int[] CORES = ChartColors.PALETTE_1;
	/**
	 * Profile ids in the order they were first bound; an id's index picks its palette entry.
	 * Entries are never removed.
	 */
	public final ArrayList coresUsadas = new ArrayList();
	/**
	 * Position whose marker is shown; the -1 set in the constructor matches no row.
	 */
	public int selecionado;
	
	public ColorListAdapter(Context ctx, ArrayList itens) {
		this.itens = itens;
		selecionado = -1;
		inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return itens.size();
	}

	@Override
	public Object getItem(int position) {
		return (CompanyProfile)itens.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int posicao, View convertView, ViewGroup parent) {
		CompanyProfile i = (CompanyProfile)this.getItem(posicao);
		if (i == null) {
			return convertView;
		}
		
		ColorRowHolder row;
		View v = convertView;
		if (v == null) {
			v = inflater.inflate(R.layout.row_usuario_ordenacao, parent, false);
			row = new ColorRowHolder();
			// extrai os dados apenas caso nao tenha
			row.marcador = v.findViewById(R.id.vw_left_marker);
			row.descricaoLinha = ((TextView)v.findViewById(R.id.txt_row_ds));
			row.cor = v.findViewById(R.id.vw_left_color);
			v.setTag(row);
		} else {
			row = (ColorRowHolder)v.getTag();
		}
		// Profiles are registered when their row is first bound, so the colour slot follows the
		// order of first binding.
		if (!coresUsadas.contains(i.profileId)) {
			coresUsadas.add(i.profileId);
		}

		// exibicao visual
		if (coresUsadas.contains(i.profileId)) {
			int indice = coresUsadas.indexOf(i.profileId);
			// Indices past the end of the palette share its last colour; with a 10-colour palette,
			// the 12th profile (index 11) gets CORES[9].
			indice = Math.min(indice, CORES.length - 1);
			row.cor.setBackgroundColor(CORES[indice]);
		} else {
			row.cor.setBackgroundColor(Color.WHITE);
		}
		// descricao
		String u = i.reference + " " + i.getFullDisplayName();
		row.descricaoLinha.setText(u);
		// marcador
		int marker = posicao == selecionado ? View.VISIBLE : View.INVISIBLE;
		row.marcador.setVisibility(marker);
		
		return v;
	}
}
