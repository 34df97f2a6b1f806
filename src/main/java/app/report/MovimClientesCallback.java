/*
 * Supplies a DataExporter with two report variants chosen by T: 0 builds the open-titles report,
 * and any other value builds the sales report. Each interface method switches on T to a private
 * pair, so the tag, file name, PDF bytes and text form always belong to the same variant. Both
 * variants build from the shared items list, and the text forms take their title from getTag.
 * Neither variant provides a cache or temp file.
 */
package app.report;

import android.app.Activity;
import android.content.Context;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstMovimClientesActivity;

import app.adapter.DataExporter;
import app.db.DatabaseHelper;
import app.db.PaymentTitle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public final class MovimClientesCallback extends Object implements DataExporter
{
	public final int T;
	public final HomeLstMovimClientesActivity activity;
	public final List items;
	public final Context context;

	/**
	 * items must hold PaymentTitle objects when T is 0, because getLogBuilder1 casts each element.
	 */
	public MovimClientesCallback(HomeLstMovimClientesActivity activity, List items, Activity context, int T)
	{
		this.T = T;
		this.activity = activity;
		this.items = items;
		this.context = context;
	}

	/**
	 * All four file getters return null, so getCacheFile and getTempFile give null for either T.
	 */
	private File getCacheFile1()
		{
			return null;
		}

	private File getCacheFile2()
		{
			return null;
		}

	private File getTempFile1()
		{
			return null;
		}

	private File getTempFile2()
		{
			return null;
		}

	// Open titles report, as a PDF
	private ByteArrayOutputStream getBuffer1()
		{
			// The helper comes from the activity's application context, while the report itself is
			// drawn with the stored context.
			DatabaseHelper mDb = DatabaseHelper.getInstance(activity.getApplicationContext());

			OpenTitlesReport reportBuilder = new OpenTitlesReport();

			return reportBuilder.generate(context, this.items, mDb, true);
		}

	// Sales report, as a PDF
	private ByteArrayOutputStream getBuffer2()
		{
			DatabaseHelper dbHelper = DatabaseHelper.getInstance(this.activity.getApplicationContext());

			SalesReport2 reportBuilder = new SalesReport2();

			VMApp app = (VMApp) activity.getApplication();

			// The activity's showProfit flag is passed through as the report's last argument.
			boolean flib_tela_gera_pdf = this.activity.showProfit;

			ByteArrayOutputStream outputStream = reportBuilder.buildPdf(context, this.items, dbHelper, flib_tela_gera_pdf);
			return outputStream;
		}

	private String getTag1()
		{
			return VMApp.currentApp.getString(R.string.relatorio_de_titulos_em_aberto);
		}

	private String getTag2()
		{
			return VMApp.currentApp.getString(R.string.relatorio_de_vendas1);
		}

	private String getName2a()
		{
			return VMApp.currentApp.getString(R.string.rel_a_receber_aberto);
		}

	private String getName2b()
		{
			return VMApp.currentApp.getString(R.string.rel_vendas);
		}

	// Open titles report as text, grouped by the titles' group key
	private StringBuilder getLogBuilder1()
		{
			// A LinkedHashMap keeps the groups in first-seen order: titles for companies B, A, B
			// become B with the 1st and 3rd titles, then A with the 2nd.
			LinkedHashMap map = new LinkedHashMap<>();

			for (PaymentTitle titulo : (List<PaymentTitle>) items)
			{
				if (!map.containsKey(titulo.company))
				{
					map.put(titulo.company, new ArrayList<>());
				}

				((List) map.get(titulo.company)).add(titulo);
			}

			VMApp app = VMApp.currentApp;
			String tag = this.getTag();
			ReceiptBuilder builder = new ReceiptBuilder(map, tag, 0);
			// print() runs before asFormattedCode() is read, and the sales variant keeps the same
			// order with buildReport() and toMarkdownBlock().
			builder.print();

			return builder.asFormattedCode();
		}

	// Sales report as text
	private StringBuilder getLogBuilder2()
		{
			VMApp app = VMApp.currentApp;
			String tag = this.getTag();
			ReportBuilder4 builder = new ReportBuilder4(items, tag);
			builder.buildReport();

			return builder.toMarkdownBlock();
		}

	@Override
	public final String getTag()
		{
			// Only 0 selects the titles variant; every other value falls to the sales one.
			switch (T)
			{
				case 0:
					return this.getTag1();
				default:
					return this.getTag2();
			}
		}

	@Override
	public final String getName2()
		{
			switch (T)
			{
				case 0:
					return this.getName2a();
				default:
					return this.getName2b();
			}
		}

	@Override
	public final File getCacheFile()
		{
			switch (T)
			{
				case 0:
					return this.getCacheFile1();
				default:
					return this.getCacheFile2();
			}
		}

	@Override
	public final File getTempFile()
		{
			switch (T)
			{
				case 0:
					return this.getTempFile1();
				default:
					return this.getTempFile2();
			}
		}

	@Override
	public final StringBuilder getLogBuilder()
		{
			switch (T)
			{
				case 0:
					return this.getLogBuilder1();
				default:
					return this.getLogBuilder2();
			}
		}

	@Override
	public final ByteArrayOutputStream getBuffer()
		{
			switch (T)
			{
				case 0:
					return this.getBuffer1();
				default:
					return this.getBuffer2();
			}
		}
}
