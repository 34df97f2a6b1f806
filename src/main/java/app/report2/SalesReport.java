/*
 * Turns lists of sales-related records into spreadsheet exports, with one class serving several
 * report layouts that are picked by the mode field. Each constructor follows the same order: it
 * passes the file and a localized title to SheetExporter, declares cursor columns with initCursor,
 * adds one Object[] per input element whose positions match those names, and then registers a
 * ColumnSpec for each column. Several cost and profit values are written as 0.0 unless SiteAccess
 * grants PERM_VISUALIZAR_LUCRO. readValue, called with the cursor and a column spec, derives
 * display values for modes 0 and 1 and returns null otherwise.
 */
package app.report2;

import android.database.MatrixCursor;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.db.Bundle2;
import app.db.Company;
import app.db.DocumentItem;
import app.db.Installment;
import app.db.OrderItem;
import app.db.Product;
import app.db.ProductItem;
import app.db.Quote;
import app.db.SalesDocument;
import app.db.SalesOrder;
import app.db.SiteAccess;
import app.db.Transaction2;
import app.ui2.DateValue;

public final class SalesReport extends SheetExporter {
	/**
	 * Selects the layout that readValue switches on. The list-first constructor fixes it at 3 and
	 * the other stores its argument, so readValue's computed branches apply only to objects built
	 * with mode 0 or 1.
	 */
	public final int mode;

	/**
	 * Per-item sales layout. Each list element must be a Bundle2 whose product, unit document,
	 * client company and header DocumentItem are non-null, because every one of them is
	 * dereferenced for each row.
	 */
	public SalesReport(ArrayList list, File file) {
		super(file, VMApp.currentApp.getString(R.string.relatorio_de_vendas1));
		mode = 3;
		// The permission is checked once before the loop, so every row in this export gets the
		// same outcome.
		boolean canViewProfit = SiteAccess.checkPermission("PERM_VISUALIZAR_LUCRO");
		initCursor(new String[]{
			"referencia",
			"ds_mat",
			"numero",
			"dt_emissao",
			"COL_REF_EMPRESA",
			"nome",
			"qtde",
			"vlr_unit",
			"vlr_total",
			"vlr_bruto",
			"vlr_custo_unit",
			"vlr_custo"
		});
		// The raw list is cast to ArrayList<Bundle2>, so an element of another type throws
		// ClassCastException in this loop.
		for (Bundle2 bundle : (ArrayList<Bundle2>) list) {
			Product product = bundle.product;
			String reference = product.reference;
			String description = product.description;
			SalesDocument document = bundle.unit;
			String number = document.number;
			// The issue date is stored as a yyyy-MM-dd string, while its ColumnSpec below declares
			// ftDate with this.dateFormat.
			String issueDate = document.issueDate.formatPattern("yyyy-MM-dd");
			Company company = bundle.client;
			String sidEmpresa = company.sidEmpresa;
			String name = company.name;
			Double quantity = bundle.header.quantity;
			Double unitPrice = bundle.header.unitPrice;
			Double totalValue = bundle.header.totalValue;
			Double grossValue = bundle.header.grossValue;
			double unitCost;
			// Without the permission, unit cost and total cost both become 0.0, while quantity,
			// the prices and the gross value are written regardless.
			if (canViewProfit) {
				unitCost = bundle.header.unitCost;
			} else {
				unitCost = 0.0;
			}
			double totalCost;
			if (canViewProfit) {
				DocumentItem item = bundle.header;
				// Total cost is not read from the header. It is recomputed from quantity and unit
				// cost through DateValue.multiply2 and then passed to DateValue.round with 2.
				totalCost = DateValue.round(2, DateValue.multiply2(item.quantity, item.unitCost));
			} else {
				totalCost = 0.0;
			}
			// The twelve positions follow the initCursor name order one to one, so adding or
			// moving a column means changing both lists together.
			Object[] row = new Object[12];
			row[0] = reference;
			row[1] = description;
			row[2] = number;
			row[3] = issueDate;
			row[4] = sidEmpresa;
			row[5] = name;
			row[6] = quantity;
			row[7] = unitPrice;
			row[8] = totalValue;
			row[9] = grossValue;
			row[10] = unitCost;
			row[11] = totalCost;
			addRow(row);
		}
		// The specs are added in a different order from the cursor columns (for example, vlr_bruto
		// comes before vlr_total), and each spec names its cursor column by string.
		FieldType ftString = FieldType.ftString;
		String string = VMApp.currentApp.getString(R.string.cod_produto);
		addColumn(new ColumnSpec("referencia", ftString, string, 15));
		String string1 = VMApp.currentApp.getString(R.string.desc_produto);
		addColumn(new ColumnSpec("ds_mat", ftString, string1, 30));
		String string2 = VMApp.currentApp.getString(R.string.numero);
		addColumn(new ColumnSpec("numero", ftString, string2, 15));
		FieldType ftDate = FieldType.ftDate;
		String string3 = VMApp.currentApp.getString(R.string.emissao_2);
		String dateFormat = this.dateFormat;
		addColumn(new ColumnSpec("dt_emissao", ftDate, dateFormat, string3, 15, 2));
		String string4 = VMApp.currentApp.getString(R.string.cod_cliente);
		addColumn(new ColumnSpec("COL_REF_EMPRESA", ftString, string4, 15));
		String string5 = VMApp.currentApp.getString(R.string.nome_cliente);
		addColumn(new ColumnSpec("nome", ftString, string5, 30));
		FieldType ftNumber = FieldType.ftNumber;
		String string6 = VMApp.currentApp.getString(R.string.qtde);
		addColumn(new ColumnSpec("qtde", ftNumber, "#,###,##0.0##", string6, 15, 3));
		String string7 = VMApp.currentApp.getString(R.string.vlr_unit);
		addColumn(new ColumnSpec("vlr_unit", ftNumber, "#,###,##0.00#", string7, 15, 3));
		String string8 = VMApp.currentApp.getString(R.string.vlr_bruto);
		addColumn(new ColumnSpec("vlr_bruto", ftNumber, "#,###,##0.00#", string8, 15, 3));
		String string9 = VMApp.currentApp.getString(R.string.vlr_total);
		addColumn(new ColumnSpec("vlr_total", ftNumber, "#,###,##0.00#", string9, 15, 3));
		String string10 = VMApp.currentApp.getString(R.string.vlr_custo_unit);
		addColumn(new ColumnSpec("vlr_custo_unit", ftNumber, "#,###,##0.00#", string10, 15, 3));
		String string11 = VMApp.currentApp.getString(R.string.vlr_custo);
		addColumn(new ColumnSpec("vlr_custo", ftNumber, "#,###,##0.00#", string11, 15, 3));
	}

	/**
	 * The layout depends on mode: 1 expects Quote elements, 2 ProductItem, 4 OrderItem, 5
	 * Installment, and any other value Transaction2. A list with a different element type fails
	 * the cast inside that branch's loop.
	 */
	public SalesReport(List list, File file, int mode) {
		// The title resource follows the same mapping as the switch, and every unlisted mode,
		// including 0 and 3, shares relatorio_lanc_sintetico_categ.
		super(file, VMApp.currentApp.getString(mode == 1 ? R.string.relatorio_movimento_de_estoque : (mode == 2 ? R.string.produtos_vendidos_analitico : (mode == 4 ? R.string.relatorio_de_vendas_sint : (mode == 5 ? R.string.relatorio_de_vendas1 : R.string.relatorio_lanc_sintetico_categ)))));
		// It is declared before the switch because every branch uses the string field type.
		final FieldType ftString = FieldType.ftString;
		this.mode = mode;
		switch (mode) {
			case 1: {
				initCursor(new String[]{
					"dt_mov",
					"sinal",
					"qtde",
					"estoque",
					"referencia",
					"ds_mat",
					"nome",
					"obs"
				});
				// Quote fields are copied into the eight movement columns by position. sinal
				// receives quote.kind unchanged, and its conversion to a label is left to
				// readValue.
				Iterator iterator = list.iterator();
				while (iterator.hasNext()) {
					Object[] row = new Object[8];
					Quote quote = (Quote) iterator.next();
					row[0] = quote.totals;
					row[1] = quote.kind;
					row[2] = quote.discountValue;
					row[3] = quote.totalValue;
					row[4] = quote.notes;
					row[5] = quote.sellerName;
					row[6] = quote.code;
					row[7] = quote.comment;
					addRow(row);
				}
				FieldType ftDateTime = FieldType.ftDateTime;
				String string = VMApp.currentApp.getString(R.string.data);
				String dateTimeFormat = this.dateTimeFormat;
				addColumn(new ColumnSpec("dt_mov", ftDateTime, dateTimeFormat, string, 20, 2));
				String string2 = VMApp.currentApp.getString(R.string.e_s);
				// sinal gets no number type here. In mode 1, readValue replaces its raw integer
				// with the R.string.e or R.string.s text.
				addColumn(new ColumnSpec(5, "sinal", string2));
				FieldType ftNumber = FieldType.ftNumber;
				String string3 = VMApp.currentApp.getString(R.string.qtde);
				addColumn(new ColumnSpec("qtde", ftNumber, "#,###,##0.0##", string3, 15, 3));
				String string4 = VMApp.currentApp.getString(R.string.Estoque);
				addColumn(new ColumnSpec("estoque", ftNumber, "#,###,##0.0##", string4, 15, 3));
				String string5 = VMApp.currentApp.getString(R.string.codigo);
				addColumn(new ColumnSpec("referencia", ftString, string5, 15));
				String string6 = VMApp.currentApp.getString(R.string.produto);
				addColumn(new ColumnSpec("ds_mat", ftString, string6, 30));
				String string7 = VMApp.currentApp.getString(R.string.cliente);
				addColumn(new ColumnSpec("nome", ftString, string7, 30));
				String string8 = VMApp.currentApp.getString(R.string.res_obs);
				addColumn(new ColumnSpec("obs", ftString, string8, 30));
				break;
			}
			case 2: {
				// The permission is read once per export. Without it, only slots 10, 11 and 13
				// (vlr_custo_unit, vlr_custo and vlr_lucro) are zeroed, while commission at 12 and
				// the final value at 14 stay visible.
				boolean canViewProfit = SiteAccess.checkPermission("PERM_VISUALIZAR_LUCRO");
				initCursor(new String[]{
					"referencia",
					"ds_mat",
					"nro_pedido",
					"dt_pedido",
					"COL_REF_EMPRESA",
					"nome",
					"qtde",
					"vlr_unit",
					"vlr_bruto",
					"vlr_desc",
					"vlr_custo_unit",
					"vlr_custo",
					"vlr_comissao",
					"vlr_lucro",
					"vlr_final"
				});
				Iterator iterator2 = list.iterator();
				while (iterator2.hasNext()) {
					Object[] row2 = new Object[15];
					ProductItem productItem = (ProductItem) iterator2.next();
					row2[0] = productItem.getDisplayName();
					row2[1] = productItem.code;
					row2[2] = productItem.description;
					// The order date is taken from productItem.units and formatted as a yyyy-MM-dd
					// string before it is stored.
					row2[3] = productItem.units.formatPattern("yyyy-MM-dd");
					Company company = productItem.group;
					row2[4] = company.sidEmpresa;
					row2[5] = company.name;
					row2[6] = productItem.price;
					row2[7] = productItem.costPrice;
					row2[8] = productItem.taxRate;
					row2[9] = productItem.discountRate;
					row2[10] = canViewProfit ? productItem.margin : 0.0;
					row2[11] = canViewProfit ? productItem.commission : 0.0;
					row2[12] = productItem.weight;
					row2[13] = canViewProfit ? productItem.extraCost : 0.0;
					row2[14] = productItem.volume;
					addRow(row2);
				}
				String string9 = VMApp.currentApp.getString(R.string.cod_produto);
				addColumn(new ColumnSpec("referencia", ftString, string9, 15));
				String string10 = VMApp.currentApp.getString(R.string.desc_produto);
				addColumn(new ColumnSpec("ds_mat", ftString, string10, 30));
				String string11 = VMApp.currentApp.getString(R.string.nro_venda);
				addColumn(new ColumnSpec("nro_pedido", ftString, string11, 15));
				FieldType ftDate = FieldType.ftDate;
				String string12 = VMApp.currentApp.getString(R.string.emissao_2);
				String dateFormat = this.dateFormat;
				addColumn(new ColumnSpec("dt_pedido", ftDate, dateFormat, string12, 15, 2));
				String string13 = VMApp.currentApp.getString(R.string.cod_cliente);
				addColumn(new ColumnSpec("COL_REF_EMPRESA", ftString, string13, 15));
				String string14 = VMApp.currentApp.getString(R.string.nome_cliente);
				addColumn(new ColumnSpec("nome", ftString, string14, 30));
				FieldType ftNumber = FieldType.ftNumber;
				String string15 = VMApp.currentApp.getString(R.string.qtde);
				addColumn(new ColumnSpec("qtde", ftNumber, "#,###,##0.0##", string15, 15, 3));
				String string16 = VMApp.currentApp.getString(R.string.vlr_unit);
				addColumn(new ColumnSpec("vlr_unit", ftNumber, "#,###,##0.00#", string16, 15, 3));
				String string17 = VMApp.currentApp.getString(R.string.vlr_bruto);
				addColumn(new ColumnSpec("vlr_bruto", ftNumber, "#,###,##0.00#", string17, 15, 3));
				String string18 = VMApp.currentApp.getString(R.string.vlr_desconto);
				addColumn(new ColumnSpec("vlr_desc", ftNumber, "#,###,##0.00#", string18, 15, 3));
				String string19 = VMApp.currentApp.getString(R.string.vlr_custo_unit);
				addColumn(new ColumnSpec("vlr_custo_unit", ftNumber, "#,###,##0.00#", string19, 15, 3));
				String vlr_custo = VMApp.currentApp.getString(R.string.vlr_custo);
				addColumn(new ColumnSpec("vlr_custo", ftNumber, "#,###,##0.00#", vlr_custo, 15, 3));
				String vlr_comissao = VMApp.currentApp.getString(R.string.Vlr_comissao);
				addColumn(new ColumnSpec("vlr_comissao", ftNumber, "#,###,##0.00#", vlr_comissao, 15, 3));
				String vlr_lucro = VMApp.currentApp.getString(R.string.vlr_lucro);
				addColumn(new ColumnSpec("vlr_lucro", ftNumber, "#,###,##0.00#", vlr_lucro, 15, 3));
				String vlr_final = VMApp.currentApp.getString(R.string.vlr_final);
				addColumn(new ColumnSpec("vlr_final", ftNumber, "#,###,##0.00#", vlr_final, 15, 3));
				break;
			}
			case 4: {
				// Synthetic per-product layout. Without the permission, slot 3 (vlr_custo) and
				// slot 5 (vlr_lucro) become 0.0, while commission at 4 and the final value at 6
				// are kept.
				boolean canViewProfit2 = SiteAccess.checkPermission("PERM_VISUALIZAR_LUCRO");
				initCursor(new String[]{
					"referencia",
					"ds_mat",
					"qtde",
					"vlr_custo",
					"vlr_comissao",
					"vlr_lucro",
					"vlr_final"
				});
				Iterator iterator3 = list.iterator();
				while (iterator3.hasNext()) {
					Object[] row3 = new Object[7];
					OrderItem orderItem = (OrderItem) iterator3.next();
					// orderItem.unit must be non-null, because its reference fills the first
					// column.
					row3[0] = orderItem.unit.reference;
					row3[1] = orderItem.code;
					row3[2] = orderItem.unitPrice;
					row3[3] = canViewProfit2 ? orderItem.total : 0.0;
					row3[4] = orderItem.stock;
					row3[5] = canViewProfit2 ? orderItem.weight : 0.0;
					row3[6] = orderItem.taxRate;
					addRow(row3);
				}
				String string20 = VMApp.currentApp.getString(R.string.cod_produto);
				addColumn(new ColumnSpec("referencia", ftString, string20, 15));
				String string21 = VMApp.currentApp.getString(R.string.desc_produto);
				addColumn(new ColumnSpec("ds_mat", ftString, string21, 30));
				FieldType ftNumber = FieldType.ftNumber;
				String string22 = VMApp.currentApp.getString(R.string.qtde);
				addColumn(new ColumnSpec("qtde", ftNumber, "#,###,##0.0##", string22, 15, 3));
				String string23 = VMApp.currentApp.getString(R.string.vlr_custo);
				addColumn(new ColumnSpec("vlr_custo", ftNumber, "#,###,##0.00#", string23, 15, 3));
				String string24 = VMApp.currentApp.getString(R.string.Vlr_comissao);
				addColumn(new ColumnSpec("vlr_comissao", ftNumber, "#,###,##0.00#", string24, 15, 3));
				String string25 = VMApp.currentApp.getString(R.string.vlr_lucro);
				addColumn(new ColumnSpec("vlr_lucro", ftNumber, "#,###,##0.00#", string25, 15, 3));
				String string26 = VMApp.currentApp.getString(R.string.vlr_final);
				addColumn(new ColumnSpec("vlr_final", ftNumber, "#,###,##0.00#", string26, 15, 3));
				break;
			}
			case 5: {
				// Per-order layout. Each Installment must reference a SalesOrder and a Company,
				// and three dates read from it and from its order are stored as yyyy-MM-dd
				// strings.
				boolean canViewProfitReport = SiteAccess.checkPermission("PERM_VISUALIZAR_LUCRO");
				initCursor(new String[]{
					"nro_pedido",
					"dt_cadastro",
					"dt_pedido",
					"dt_entrega",
					"COL_REF_EMPRESA",
					"COL_NOME",
					"ds_cob",
					"ds_cond",
					"vlr_bruto",
					"perc_desc",
					"vlr_desc",
					"obs_pedido",
					"tipo_ped",
					"status_ped",
					"status_frete",
					"vlr_custo",
					"vlr_comissao",
					"vlr_lucro",
					"vlr_total"
				});
				Iterator iterator4 = list.iterator();
				while (iterator4.hasNext()) {
					Object[] row4 = new Object[19];
					Installment installment = (Installment) iterator4.next();
					row4[0] = installment.orderNumber;
					row4[1] = installment.order.registrationDate.formatPattern("yyyy-MM-dd");
					row4[2] = installment.orderDate.formatPattern("yyyy-MM-dd");
					row4[3] = installment.order.deliveryDate.formatPattern("yyyy-MM-dd");
					Company company2 = installment.company;
					row4[4] = company2.sidEmpresa;
					row4[5] = company2.name;
					row4[6] = installment.paymentLabel;
					row4[7] = installment.paymentTermsName;
					row4[8] = installment.order.grossValue;
					row4[9] = installment.order.discountPercent;
					SalesOrder order = installment.order;
					// The discount column adds the order-level and per-unit discounts, so 10.0 and
					// 2.5 give 12.5; perc_desc beside it is copied as is.
					row4[10] = Double.valueOf(order.discountValue + order.unitDiscountValue);
					row4[11] = installment.order.notes;
					row4[12] = installment.order.orderType;
					row4[13] = installment.order.orderStatus;
					row4[14] = installment.order.freightStatus;
					// Cost and profit are hidden as 0.0 without the permission, while commission
					// and the total are always written.
					row4[15] = canViewProfitReport ? installment.costValue : 0.0;
					row4[16] = installment.commissionValue;
					row4[17] = canViewProfitReport ? installment.profitValue : 0.0;
					row4[18] = installment.totalValue;
					addRow(row4);
				}
				String string27 = VMApp.currentApp.getString(R.string.nro_venda);
				addColumn(new ColumnSpec("nro_pedido", ftString, string27, 15));
				FieldType ftDate = FieldType.ftDate;
				String string28 = VMApp.currentApp.getString(R.string.cadastro);
				String dateFormat2 = this.dateFormat;
				addColumn(new ColumnSpec("dt_cadastro", ftDate, dateFormat2, string28, 15, 2));
				String string29 = VMApp.currentApp.getString(R.string.emissao_2);
				String dateFormat3 = this.dateFormat;
				addColumn(new ColumnSpec("dt_pedido", ftDate, dateFormat3, string29, 15, 2));
				String string30 = VMApp.currentApp.getString(R.string.data_entrega);
				String dateFormat4 = this.dateFormat;
				addColumn(new ColumnSpec("dt_entrega", ftDate, dateFormat4, string30, 15, 2));
				String string31 = VMApp.currentApp.getString(R.string.cod_cliente);
				addColumn(new ColumnSpec("COL_REF_EMPRESA", ftString, string31, 15));
				String string32 = VMApp.currentApp.getString(R.string.nome_cliente);
				addColumn(new ColumnSpec("COL_NOME", ftString, string32, 30));
				String string33 = VMApp.currentApp.getString(R.string.forma_de_cobranca);
				addColumn(new ColumnSpec("ds_cob", ftString, string33, 30));
				String string34 = VMApp.currentApp.getString(R.string.condicao_de_pagto);
				addColumn(new ColumnSpec("ds_cond", ftString, string34, 30));
				FieldType ftNumber = FieldType.ftNumber;
				String string35 = VMApp.currentApp.getString(R.string.vlr_bruto);
				addColumn(new ColumnSpec("vlr_bruto", ftNumber, "#,###,##0.00#", string35, 15, 3));
				String string36 = VMApp.currentApp.getString(R.string.perc_desconto);
				addColumn(new ColumnSpec("perc_desc", ftNumber, "#,###,##0.00#", string36, 15, 3));
				String string37 = VMApp.currentApp.getString(R.string.vlr_desconto);
				addColumn(new ColumnSpec("vlr_desc", ftNumber, "#,###,##0.00#", string37, 15, 3));
				String string38 = VMApp.currentApp.getString(R.string.observacoes);
				addColumn(new ColumnSpec("obs_pedido", ftString, string38, 30));
				String pedido_orcamento = VMApp.currentApp.getString(R.string.pedido_orcamento);
				addColumn(new ColumnSpec("tipo_ped", ftString, pedido_orcamento, 15));
				String status_faturado = VMApp.currentApp.getString(R.string.status_faturado);
				addColumn(new ColumnSpec("status_ped", ftString, status_faturado, 15));
				String status_frete = VMApp.currentApp.getString(R.string.status_frete);
				addColumn(new ColumnSpec("status_frete", ftString, status_frete, 15));
				String vlr_custo2 = VMApp.currentApp.getString(R.string.vlr_custo);
				addColumn(new ColumnSpec("vlr_custo", ftNumber, "#,###,##0.00#", vlr_custo2, 0, 3));
				String vlr_comissao2 = VMApp.currentApp.getString(R.string.Vlr_comissao);
				addColumn(new ColumnSpec("vlr_comissao", ftNumber, "#,###,##0.00#", vlr_comissao2, 15, 3));
				String vlr_lucro2 = VMApp.currentApp.getString(R.string.vlr_lucro);
				addColumn(new ColumnSpec("vlr_lucro", ftNumber, "#,###,##0.00#", vlr_lucro2, 15, 3));
				String vlr_total = VMApp.currentApp.getString(R.string.vlr_total);
				addColumn(new ColumnSpec("vlr_total", ftNumber, "#,###,##0.00#", vlr_total, 15, 3));
				break;
			}
			// Fallback layout for every other mode, including 0 or 3 passed explicitly. Each
			// element must be a Transaction2, and its raw value is stored unsigned; the sign is
			// applied later only when mode is 0.
			default: {
				HashMap cache2 = Transaction2.cache;
				initCursor(new String[]{
					"dt_lanc",
					"tipo",
					"vlr_lanc",
					"ds_lanc",
					"obs"
				});
				Iterator iterator5 = list.iterator();
				while (iterator5.hasNext()) {
					Object[] row5 = new Object[5];
					Transaction2 transaction2 = (Transaction2) iterator5.next();
					row5[0] = transaction2.clearDate;
					row5[1] = transaction2.kind;
					row5[2] = transaction2.value;
					row5[3] = transaction2.memo;
					row5[4] = transaction2.notes;
					addRow(row5);
				}
				HashMap cache3 = Transaction2.cache;
				FieldType ftDate = FieldType.ftDate;
				String string39 = VMApp.currentApp.getString(R.string.data);
				String dateFormat5 = this.dateFormat;
				addColumn(new ColumnSpec("dt_lanc", ftDate, dateFormat5, string39, 20, 2));
				FieldType ftNumber = FieldType.ftNumber;
				String string40 = VMApp.currentApp.getString(R.string.valor1);
				ColumnSpec temp51 = new ColumnSpec();
				temp51.columnName = "vlr_lanc";
				temp51.fieldType = ftNumber;
				temp51.formatPattern = "#,###,##0.00#";
				temp51.header = string40;
				temp51.mergeSpan = 15;
				temp51.alignment = 1;
				temp51.mode = 2;
				addColumn(temp51);
				String string41 = VMApp.currentApp.getString(R.string.descricao);
				addColumn(new ColumnSpec("ds_lanc", ftString, string41, 30));
				String res_obs = VMApp.currentApp.getString(R.string.res_obs);
				addColumn(new ColumnSpec("obs", ftString, res_obs, 30));
				break;
			}
		}
	}

	/**
	 * Supplies computed cell values for two layouts and null for the rest. The cursor passed in
	 * must already be positioned on the row being written, since the getters read its current row.
	 */
	@Override
	public final Object readValue(MatrixCursor matrixCursor, ColumnSpec spec) {
		Object value;
		int signedValue;
		switch (mode) {
			case 0:
				value = "";
				String columnName = spec.columnName;
				HashMap cache = Transaction2.cache;
				// Only vlr_lanc is computed, and every other column in mode 0 gets the empty
				// string. For example, tipo R with vlr_lanc 50.0 passes 50.0 and 1 to
				// DateValue.multiply2, while any other tipo passes -1.
				if (columnName.equals("vlr_lanc")) {
					// entries of type "R" keep their sign, all others are negated
					String type = matrixCursor.getString(matrixCursor.getColumnIndex("tipo"));
					signedValue = 1;
					if (!type.equals("R")) signedValue = -1;
					double vlr_lanc = matrixCursor.getDouble(matrixCursor.getColumnIndex("vlr_lanc"));
					value = DateValue.multiply2(vlr_lanc, signedValue);
				}
				return value;
			// Mode 1 turns the integer sinal into a localized label: zero or any positive number
			// gives R.string.e, and a negative one gives R.string.s (so 3 and 0 map to e and -2
			// maps to s). Other columns get the empty string.
			case 1:
				value = "";
				if (spec.columnName.equals("sinal")) {
					if (matrixCursor.getInt(matrixCursor.getColumnIndex(spec.columnName)) >= 0) {
						value = VMApp.currentApp.getString(R.string.e);
					} else {
						value = VMApp.currentApp.getString(R.string.s);
					}
				}
				return value;
			// Every other mode, including the 3 set by the list-first constructor, returns null
			// for every column.
			default:
				return null;
		}
	}
}
