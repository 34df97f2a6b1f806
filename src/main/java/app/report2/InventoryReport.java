/*
 * Builds an inventory spreadsheet export from a list of Product objects. The constructor passes
 * the target file and a localized title to SheetExporter, declares ten cursor columns with
 * initCursor, adds one row per product whose array positions follow that column order, and then
 * registers a ColumnSpec for each column with its localized header, field type and number pattern.
 * readValue is overridden to return null for every column.
 */
package app.report2;

import android.database.MatrixCursor;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import app.db.Product;

public final class InventoryReport extends SheetExporter {
	/**
	 * Names of the two derived total columns are kept in fields so that the cursor column list and
	 * the matching ColumnSpec use the identical string.
	 */
	public final String costTotalColumn;
	public final String totalColumn;

	public InventoryReport(File file, List list) {
		super(file, VMApp.currentApp.getString(R.string.relatorio_inventario));
		costTotalColumn = "VLR_CUSTO_TOTAL";
		totalColumn = "VLR_TOTAL";
		initCursor(new String[]{
			"referencia",
			"ds_mat",
			"idum",
			"cod_barras",
			"ds_marca",
			"estoque_real",
			"vlr_custo",
			costTotalColumn,
			"preco_venda",
			totalColumn
		});
		// The list is raw, so each element is cast to Product and an element of any other type
		// throws ClassCastException; an empty list adds no rows.
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			Object[] array = new Object[10];
			Product product = (Product) iterator.next();
			array[0] = product.reference;
			array[1] = product.description;
			array[2] = product.unitId;
			array[3] = product.barcode;
			array[4] = product.fiscalCode;
			array[5] = product.realStock;
			array[6] = product.costPrice;
			// Totals are computed per row, so costPrice 2.5 and realStock 4 give 10.0 here, and a
			// salePrice of 4.0 gives 16.0 at index 9.
			array[7] = product.costPrice * product.realStock;
			array[8] = product.salePrice;
			array[9] = product.salePrice * product.realStock;
			addRow(array);
		}

		FieldType ftString = FieldType.ftString;
		String string = VMApp.currentApp.getString(R.string.cod_produto);
		addColumn(new ColumnSpec("referencia", ftString, string, 15));
		String string2 = VMApp.currentApp.getString(R.string.desc_produto);
		addColumn(new ColumnSpec("ds_mat", ftString, string2, 30));
		String string3 = VMApp.currentApp.getString(R.string.un);
		addColumn(new ColumnSpec("idum", ftString, string3, 30));
		String string4 = VMApp.currentApp.getString(R.string.cod__barras);
		addColumn(new ColumnSpec("cod_barras", ftString, string4, 30));
		String string5 = VMApp.currentApp.getString(R.string.marca);
		addColumn(new ColumnSpec("ds_marca", ftString, string5, 30));
		FieldType ftNumber = FieldType.ftNumber;
		String string6 = VMApp.currentApp.getString(R.string.Estoque);
		addColumn(new ColumnSpec("estoque_real", ftNumber, "#,###,##0.0##", string6, 15, 3));
		String string7 = VMApp.currentApp.getString(R.string.custo_un);
		addColumn(new ColumnSpec("vlr_custo", ftNumber, "#,###,##0.00#", string7, 15, 3));
		String string8 = VMApp.currentApp.getString(R.string.custo_tot);
		addColumn(new ColumnSpec(costTotalColumn, ftNumber, "#,###,##0.00#", string8, 15, 3));
		String string9 = VMApp.currentApp.getString(R.string.vlr_unit);
		addColumn(new ColumnSpec("preco_venda", ftNumber, "#,###,##0.00#", string9, 15, 3));
		String string10 = VMApp.currentApp.getString(R.string.vlr_total);
		addColumn(new ColumnSpec(totalColumn, ftNumber, "#,###,##0.00#", string10, 15, 3));
	}

	@Override
	public final Object readValue(MatrixCursor matrixcursor, ColumnSpec columnspec) {
		return null;
	}
}
