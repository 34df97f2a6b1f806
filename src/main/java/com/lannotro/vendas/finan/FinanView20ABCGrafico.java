/*
 * Dashboard panel with an ABC curve line chart, plus the static buildAbcChart that turns sales
 * into that chart. refresh runs a FinanceTask for this panel on the executor of the second storage
 * queue. buildAbcChart runs one SQLite query that totals value per company or per product, fills
 * the caller's listItem with one AbcCurveItem per row, gives each item a letter A, B or C from its
 * running percentage, and returns LineData with four points whose values are the running totals at
 * the band ends.
 */
package com.lannotro.vendas.finan;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.android.billingclient.api.p_2;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.finan.handlers.AbcGraficoClickListener;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import app.factory.RowHolder;

import chart.support.Utils2;

import app.ui2.StorageQueue;
import app.ui2.DateValue;

import app.db.AbcCurveItem;
import app.db.DatabaseHelper;
import app.db.Company;
import app.db.Product;

import app.report.FinanceTask;

public class FinanView20ABCGrafico extends FinanViewBase {

	public static final int DEFAULT_LEVEL = 0;
	
	public LineChart chart;
	
	public FinanView20ABCGrafico(Context context) {
		super(context);
		new AbcGraficoClickListener(this, 0);
		new AbcGraficoClickListener(this, 1);
	}

	public FinanView20ABCGrafico(Context context, AttributeSet attrs) {
		super(context, attrs);

		viewId = 21;
		
		title = context.getString(R.string.curva_abc);
		iconRes = R.drawable.painel_abc ;
		order = 260;

		LayoutInflater inflater = (LayoutInflater)  context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.finan_view_20_abc_grafico, this, true);
		
		View btnDetails 			= findViewById(R.id.btnDetails);
		View btnShowHide 			= findViewById(R.id.btnShowHide);

		AbcGraficoClickListener showHideListener = new AbcGraficoClickListener(this, 0);
		AbcGraficoClickListener detailsListener = new AbcGraficoClickListener(this, 1);
		
		btnDetails.setOnClickListener(detailsListener);
		btnShowHide.setOnClickListener(showHideListener);
		
		// Kept in a field so code holding this panel can set the chart's data.
		chart = (LineChart) findViewById(R.id.chart1);
	}
	
	/**
	 * Runs as FinanceTask 24 on the executor of the second storage queue, not on the first queue.
	 */
	@Override
	public final void refresh() {
		super.refresh();
		{
				Activity activity = (Activity) getContext();
				p_2 tracking = p_2.d(getClass().getSimpleName());
	            StorageQueue sq = StorageQueue.getStorageQueue2();
	            sq.executor.execute(new FinanceTask(FinanView20ABCGrafico.this, 24, activity, tracking));
		}
	}

	@Override
	public final void onConfigChanged() {
	}
	
	
	@Override
	final public void update(Observable observable, Object data) {
		if(!isVisibleNow())
			return;

		if (data != null)
			return;

		refresh();
	}

	
	/**
	 * listItem is filled in place and must be empty on entry, because the banding loop walks every
	 * item in it, old ones included.
	 */
	public static LineData buildAbcChart(int tipo, ArrayList emp, DateValue dataIni, DateValue dataFim, String auxEntidadeClienteFornecedor, List<AbcCurveItem> listItem) {

		// Band limits in percent: a running share above 0 and up to 20 is A, above 20 up to 50 is
		// B, above 50 is C; index 0 is the origin point of the curve.
		int[] axisMiddleVal = new int[] { 0, 20, 50, 100 };

		// Labels for the four x positions: "", "20%", "50%" and "100%".
		final String[] xAxisOutside = new String[axisMiddleVal.length];
		xAxisOutside[0] = "";
		xAxisOutside[1] = axisMiddleVal[1] + "%";
		xAxisOutside[2] = axisMiddleVal[2] + "%";
		xAxisOutside[3] = axisMiddleVal[3] + "%";

		Map<Integer, Entry> entriesMap0 = new LinkedHashMap<>();

		Entry entry;

		// One Entry per x index, starting at value 0 and carrying its label as data; the
		// LinkedHashMap keeps index order when the entries become the data set.
		for (int i = 0; i < axisMiddleVal.length; i++) {
			entriesMap0.put(i, new Entry(0, i, xAxisOutside[i]));
		}


		StringBuilder sb = new StringBuilder();
		String sql = "";
		// tipo 0 sums order totals per company; any other value sums the final value of order
		// items per material by joining items to their orders. Both use the same filters on the
		// order.
		if(tipo == 0){
			String dataI = dataIni.formatPattern("yyyy-MM-dd");
			String dataF = dataFim.formatPattern("yyyy-MM-dd");

			List<String> where = new ArrayList<String>();
			where.add("p.idusuario in (" +  TextUtils.join(",", emp) +")");
			where.add("ifnull(p.tipo_ped, 'P') = 'P'");
			where.add("p.status_ped <> 'CA'");
			where.add("strftime('%Y-%m-%d', p.dt_pedido)  between  strftime('%Y-%m-%d','" + dataI +"') " +
					" and strftime('%Y-%m-%d', '" + dataF + "')");


			sb.append("select\n");
			sb.append("\tp.idempresa as chave,\n");
			sb.append("\tsum(p.vlr_total) valor\n");
			sb.append("from\n");
			sb.append("\tpedidos p\n");
			sb.append("where\n");
			sb.append(TextUtils.join(" and ", where));
			sb.append(" group by chave\n");
			sql = sb.toString();

			 // Descending order puts the largest values first, which the running-percentage
			 // banding below relies on.
			 sql += " order by valor desc";
		}else{
			String dataI = dataIni.formatPattern("yyyy-MM-dd");
			String dataF = dataFim.formatPattern("yyyy-MM-dd");

			List<String> where = new ArrayList<String>();
			where.add("p.idusuario in (" +  TextUtils.join(",", emp) +")");
			where.add("ifnull(p.tipo_ped, 'P') = 'P'");
			where.add("p.status_ped <> 'CA'");
			where.add("strftime('%Y-%m-%d', p.dt_pedido)  between  strftime('%Y-%m-%d','" + dataI +"') " +
					" and strftime('%Y-%m-%d', '" + dataF + "')");


			sb.append("select\n");
			sb.append(" ite.idmaterial as chave,\n");
			sb.append(" sum(ite.vlr_final) valor\n");
			sb.append("from\n");
			sb.append(" pedidos_itens ite\n");
			sb.append(" join pedidos p on ite.idpedido = p.idpedido\n");
			sb.append("where\n");
			sb.append(TextUtils.join(" and ", where));
			sb.append(" group by chave\n");
			sql = sb.toString();

			 sql += " order by valor desc";
		}

		DatabaseHelper db = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());

		Cursor cursor = db.getReadableDatabase().rawQuery(sql, null);

		// First pass: sums every row's value into the total used for each item's share.
		double total = 0;
		if(cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					do {
						total = DateValue.add(total, cursor.getDouble(cursor.getColumnIndex("valor")));

					} while (cursor.moveToNext());
				}

				// Second pass rereads the cursor from the start and builds one item per row.
				if (cursor.moveToFirst()) {
					do {
						AbcCurveItem item = new AbcCurveItem();
						{
							item.code = "";
							item.description = "";
							item.letter = "";
						}
						if (tipo == 0) {
							Company emp2 = db.getEmpresa(cursor.getLong(cursor.getColumnIndex("chave")));
							// An unknown company falls back to a new Company, so the item takes
							// its code and name from that empty object.
							if(emp2 == null)
								emp2 = new Company();
							item.code = emp2.sidEmpresa;
							item.description = emp2.fantasyOrName();
						} else {
							Product produto = db.loadProduto(cursor.getLong(cursor.getColumnIndex("chave")));
							// An unknown product falls back to a new Product in the same way.
							if(produto == null)
								produto = new Product();
							item.code = produto.reference;
							item.description = produto.description;
						}
						item.value = cursor.getDouble(cursor.getColumnIndex("valor"));

						// The item's share of the total in percent, from 100, its value and the
						// overall total.
						item.percent = DateValue.multiplyDivide(100, item.value, total);

						listItem.add(item);
					} while (cursor.moveToNext());
				}

			} finally {
				// Closed in finally so the cursor is released even if a lookup or conversion
				// throws.
				cursor.close();
			}
		}

		double pct = 0;
		double valor = 0;

		double totalA = 0;
		double totalB = 0;
		double totalC = 0;

		// accumulate the percentages and classify each item into the A, B or C band
		for (AbcCurveItem ci : listItem) {

			pct = DateValue.add(pct, ci.percent);
			valor = DateValue.add(valor, ci.value);
			// Example: shares 15, 10, 40 and 35 give running sums 15, 25, 65 and 100, so the
			// letters are A, B, C and C; totalA becomes the running value after the last A item,
			// totalB after the last B and totalC after the last item. A band with no items keeps
			// its total at 0, and an item while the running sum is still 0 keeps an empty letter.
			if(pct > 0 && pct <= axisMiddleVal[1]){
				ci.cumulativePercent = pct;
				ci.letter = "A";
				totalA = valor;
			}else if(pct > axisMiddleVal[1] && pct <= axisMiddleVal[2]){
				ci.cumulativePercent = pct;
				ci.letter = "B";
				totalB = valor;
			}else if(pct > axisMiddleVal[2]){
				ci.cumulativePercent = pct;
				ci.letter = "C";
				totalC = valor;
			}
		}

		// Point 0 is set to 0 and points 1, 2 and 3 receive the running totals of A, B and C, all
		// as floats.
		entry = entriesMap0.get(0);
		entry.c = 0f;
		entry = entriesMap0.get(1);
		entry.c = (float) totalA;
		entry = entriesMap0.get(2);
		entry.c = (float) totalB;
		entry = entriesMap0.get(3);
		entry.c = (float) totalC;


		LineDataSet datasetInside = new LineDataSet(new ArrayList<>(entriesMap0.values()));

		datasetInside.m(2.5f);
		datasetInside.drawCircles = true;

		datasetInside.i(Color.BLUE);
		datasetInside.l(Color.BLACK);

		// Circle radius of 2.5 dp converted to pixels, with white holes and a filled area under
		// the line; values are formatted by RowHolder(13).
		datasetInside.circleRadius = Utils2.convertDpToPixel(2.5f);
		datasetInside.circleHoleColor = Color.WHITE;
		datasetInside.k(11f);

		// The caller's auxEntidadeClienteFornecedor string is stored on the data set, and the
		// highlight uses the data set's own color.
		datasetInside.c = auxEntidadeClienteFornecedor;
		datasetInside.highLightColor = datasetInside.getColor();
		datasetInside.drawCircles = true;

		datasetInside.drawFilled = true;
		datasetInside.valueFormatter = new RowHolder(13);

		// Pairs the four x labels with the single data set.
		final LineData dataInside = new LineData(xAxisOutside, datasetInside);

		return dataInside;
	}
}
