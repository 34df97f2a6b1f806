/*
 * Cursor adapter for purchased-product rows. Each row's id loads a DocumentItem, and that item's
 * product, its company from the idempresa column and its sales document are fetched once into
 * id-keyed maps that bindView and loadItems share. bindView fills the PriceDialogListener holder
 * made in newView with texts, amounts and an optional product image, while loadItems turns a whole
 * cursor into Bundle2 records. dados, inflater and the four maps are only declared here and must
 * be assigned before use.
 */
package app.ui4;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.db.Bundle2;
import app.db.Company;
import app.db.DatabaseHelper;
import app.db.DocumentItem;
import app.db.Product;
import app.db.Product3;
import app.db.SalesDocument;
import app.ui2.Constants;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import app.image.ImageLoader;
import app.image.ImageRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public final class CompraProdutoAdapter extends SelectableCursorAdapter {
	/** inflater */
	public LayoutInflater inflater;
	
	public DatabaseHelper dados;
	/**
	 * A lookup that returned null is still stored, so containsKey stops later lookups for that id.
	 */
	public HashMap<Long, Product> usuarios;
	public HashMap<Long, Company> empresas;
	public HashMap<Long, DocumentItem> itens;
	public HashMap<Long, SalesDocument> grupos;

	public CompraProdutoAdapter(Context context) {
		super(context);
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// A closed cursor cannot be read, so the row keeps whatever it showed before.
		if (cursor.isClosed()) {
			return;
		}

		long id = cursor.getLong(cursor.getColumnIndex(Constants.COLUMN_ID));
		DocumentItem item = dados.loadDoctoItem(id);
		// Row content comes from the item loaded by id, not from cursor columns; a missing item
		// leaves the view unchanged.
		if (item == null) {
			return;
		}
		// bindView always reloads and replaces the cached item, while loadItems reuses a cached
		// one.
		itens.put(item.itemId, item);
		if (!usuarios.containsKey(item.materialId)) {
			usuarios.put(item.materialId, Product.findById(item.materialId));
		}
		item.material = usuarios.get(item.materialId);
		
		long idempresa = cursor.getLong(cursor.getColumnIndex("idempresa"));
		if (!empresas.containsKey(idempresa)) {
			empresas.put(idempresa, Company.findById(idempresa));
		}

		// grupos
		if (!grupos.containsKey(item.documentId)) {
			grupos.put(item.documentId, DatabaseHelper.getInstance().loadDocto(item.documentId));			
		}
		// exibicao visual
		PriceDialogListener ph = (PriceDialogListener)view.getTag();

		// A view without a holder in its tag, meaning one not made by newView, is left as it is,
		// although the caches above have already been filled.
		if (ph == null) {
			return;
		}
		String u = usuarios.get(item.materialId).reference;
		ph.referencia.setText(u);
		u = usuarios.get(item.materialId).description;
		ph.descricao.setText(u);
		u = empresas.get(idempresa).sidEmpresa;
		ph.empresaReferencia.setText(u);
		u = empresas.get(idempresa).displayName();
		ph.empresaNome.setText(u);
		u = String.format(VMApp.currentApp.getString(R.string.nro_s), grupos.get(item.documentId).number);
		ph.pedido.setText(u);
		u = grupos.get(item.documentId).date.formatDayMonth();
		ph.emissao.setText(u);

		u = PdfShareUtils.formatWithPattern("#,###.###", item.quantity);
		ph.quantidade.setText(u);
		u = PdfShareUtils.formatDecimal(item.unitPrice);
		ph.valorUnitario.setText(u);
		u = PdfShareUtils.formatDecimal(item.totalValue);
		ph.valorTotal.setText(u);
		u = PdfShareUtils.formatDecimal(item.unitCost);
		ph.custoUnitario.setText(u);
		// Total cost is worked out here as quantity times unit cost, rounded to 2 decimals; a
		// quantity of 3 and a unit cost of 1.25 give 3.75.
		u = PdfShareUtils.formatDecimal(DateValue.round(2, DateValue.multiply2(item.quantity, item.unitCost)));
		ph.custoTotal.setText(u);

		// The image is hidden first so a recycled row shows no old image when the product's
		// updatedAt is 0 or less. Otherwise the media path built from updatedAt is loaded, with a
		// camera placeholder.
		ph.imagem.setVisibility(View.GONE);
		if (item.material.updatedAt > 0L) {
			ph.imagem.setVisibility(View.VISIBLE);
			File file = new File(Product3.productMediaPath(item.material.updatedAt));
            ImageRequest request = ImageLoader.getInstance().load(file);
            request.placeholder(android.R.drawable.ic_menu_camera);
            request.into(ph.imagem);
			
		}
	}
	
	/**
	 * Returns an empty list for a null or empty cursor. Otherwise it returns one Bundle2 for each
	 * row that has an item, and the cursor ends past its last row.
	 */
	public ArrayList<Bundle2> loadItems(Cursor c) {
		ArrayList<Bundle2> itens = new ArrayList<Bundle2>();
		if (c == null || !c.moveToFirst()) {
			return itens;
		}
		do {
			// combinar campos das duas tabelas
			long id = c.getLong(c.getColumnIndex(Constants.COLUMN_ID));
			if (!this.itens.containsKey(id)) {
				this.itens.put(id, dados.loadDoctoItem(id));
			}
			DocumentItem item = this.itens.get(id);
			// continue inside a do-while still runs moveToNext, so a row without an item is
			// skipped rather than ending the loop.
			if (item == null) {
				continue;
			}
			if (!this.usuarios.containsKey(item.materialId)) {
				this.usuarios.put(item.materialId, Product.findById(item.materialId));
			}

			long idempresa = c.getLong(c.getColumnIndex("idempresa"));
			if (!this.empresas.containsKey(idempresa)) {
				this.empresas.put(idempresa, Company.findById(idempresa));
			}
			
			if (!grupos.containsKey(item.documentId)) {
				// carregar o docto
				grupos.put(item.documentId, DatabaseHelper.getInstance().loadDocto(item.documentId));
			}

			Bundle2 b = new Bundle2();
			b.header = item;
			b.product = this.usuarios.get(item.materialId);
			b.client = this.empresas.get(idempresa);
			b.unit = grupos.get(item.documentId);

			itens.add(b);
		} while (c.moveToNext());
		
		return itens;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = inflater.inflate(R.layout.row_compra_produto, parent, false);
		// setting the view holder
		PriceDialogListener rowHolder = new PriceDialogListener();
		rowHolder.referencia = ((TextView)view.findViewById(R.id.txt_pv_refer));
		rowHolder.descricao = ((TextView)view.findViewById(R.id.txt_pv_ds_mat));
		rowHolder.empresaReferencia = ((TextView)view.findViewById(R.id.txt_pv_ref_empresa));
		rowHolder.empresaNome = ((TextView)view.findViewById(R.id.txt_pv_nome_empresa));
		rowHolder.pedido = ((TextView)view.findViewById(R.id.txt_pv_nro_pedido));
		rowHolder.emissao = ((TextView)view.findViewById(R.id.txt_pc_dt_emissao));
		rowHolder.quantidade = ((TextView)view.findViewById(R.id.txt_pv_qtde));
		rowHolder.valorUnitario = ((TextView)view.findViewById(R.id.txt_pv_vlr_unit));
		rowHolder.valorTotal = ((TextView)view.findViewById(R.id.txt_pv_vlr_total));
		rowHolder.custoUnitario = ((TextView)view.findViewById(R.id.txt_pv_vlr_custo_unit));
		rowHolder.custoTotal = ((TextView)view.findViewById(R.id.txt_vlr_custo_total));
		rowHolder.imagem = ((ImageView)view.findViewById(R.id.img_pv));
		view.setTag(rowHolder);
		view.setTag(rowHolder);
		
		return view;
	}
}
