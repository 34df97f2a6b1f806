/*
 * Expandable list adapter for lot entries grouped by product. Groups come from produtoRepo through
 * count, itemAt and groupKeyAt, and each group's children are the EntryGroup list stored in grupos
 * under that group's key. Group rows show a product's reference, description, quantity, image and
 * a properties button. Child rows show a lot entry's count, validity date, totals and an expired
 * marker. grupos, produtoRepo and inflater are never set here and must be assigned before the list
 * asks for rows.
 */
package app.ui4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotro.vendas.R;

import app.adapter.IndexedCallback2;
import app.backup.ActionClickListener;
import app.db.LotItem;
import app.db.Product;
import app.db.Product3;
import app.ui2.PdfShareUtils;
import app.collection.CounterHolder;
import app.image.ImageLoader;
import app.image.ImageRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public final class LoteExpandableAdapter extends BaseExpandableListAdapter {
	/**
	 * Keyed by the values that produtoRepo.groupKeyAt returns; every group key needs a list here,
	 * or getChild and getChildrenCount fail on a null list.
	 */
	public LinkedHashMap<Long, List<EntryGroup>> grupos;
	/** lotes repo */
	public IndexedCallback2 lotesRepo;
	public CounterHolder produtoRepo;
	/** inflater */
	public LayoutInflater inflater;
	public boolean habilitado;

	public LoteExpandableAdapter() {
	}

	// callbacks

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		Object key = produtoRepo.groupKeyAt(groupPosition);
		return this.grupos.get(key).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final EntryGroup row = (EntryGroup)getChild(groupPosition, childPosition);
		if (row == null) {
			return convertView;
		}

		if (convertView == null) {
			// Inflated without a parent, so the layout params of the row's root are not applied
			// against the list.
			convertView = inflater.inflate(R.layout.row_lote_entrada_child, null);
		}
		
		TextView txtqtde = (TextView)convertView.findViewById(R.id.txt_qtde_lotes);
		TextView txtval = (TextView)convertView.findViewById(R.id.txt_lote_validade);
		TextView txtqde = (TextView)convertView.findViewById(R.id.txt_lote_qtde);
		TextView txtsal = (TextView)convertView.findViewById(R.id.txt_lote_saldo);
		View marker = convertView.findViewById(R.id.img_vendido);

		ArrayList<LotItem> lv = row.items;

		// The count label is blank for a single lot and shows, for example, (3) for three lots in
		// one entry.
		txtqtde.setText(lv.size() == 1 ? "" : String.format("(%d)", lv.size()));

		String s;
		// The validity date and the expired marker come from the first lot only, so items must not
		// be empty.
		s = lv.get(0).validity.formatDate();
		txtval.setText(s);
		// The totals come precomputed on the EntryGroup and are not summed here.
		s = PdfShareUtils.formatWithPattern("#,###,###.###", row.totalQuantity);
		txtqde.setText(s);
		s = PdfShareUtils.formatWithPattern("#,###,###.###", row.totalBalance);
		txtsal.setText(s);

		marker.setVisibility(lv.get(0).isExpired() ? View.VISIBLE : View.INVISIBLE);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		Object key = produtoRepo.groupKeyAt(groupPosition);
		return this.grupos.get(key).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return produtoRepo.itemAt(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return produtoRepo.count;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, final ViewGroup parent) {
		Product p = (Product)this.getGroup(groupPosition);
		if (p == null) {
			return convertView;
		}
		
		CompanyRowHolderAlt row;
		View v = convertView;
		if (v == null) {
			v = inflater.inflate(R.layout.row_lote_entrada_group, parent, false);
			row = new CompanyRowHolderAlt();
			// extrai os dados apenas caso nao tenha
			row.imagem = ((ImageView)v.findViewById(R.id.txt_docto_item_img));
			row.referencia = ((TextView)v.findViewById(R.id.txt_docto_item_refer));
			row.descricao = ((TextView)v.findViewById(R.id.txt_docto_item_ds_mat));
			row.quantidade = ((TextView)v.findViewById(R.id.txt_docto_item_qtde));
			row.botaoPropriedades = v.findViewById(R.id.btnPropProd);
			v.setTag(row);
		} else {
			row = (CompanyRowHolderAlt)v.getTag();
		}

		// exibicao visual
		String u;
		row.referencia.setText(p.reference);
		row.descricao.setText(p.description);

		u = PdfShareUtils.formatWithPattern("#,###,##0.####", p.quantity);
		row.quantidade.setText(u);

		// A new listener is attached on each bind, so a recycled row's button acts on the product
		// it now shows.
		row.botaoPropriedades.setOnClickListener(new ActionClickListener(3, this, p));

		// The media path is derived from updatedAt, and the image is always requested, with the
		// empty-product avatar as its placeholder.
		String filePath = Product3.productMediaPath(p.updatedAt);

		File file = new File(filePath);
        ImageRequest request = ImageLoader.getInstance().load(file);
        request.placeholder(R.drawable.img_avatar_produto_vazio);
        request.into(row.imagem);

		return v;

	}
	
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
