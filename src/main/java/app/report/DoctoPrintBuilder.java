/*
 * Builds a text report of product items grouped by customer into a DataStream, and also serves as
 * the lot edit callback for DoctoActivity. The first constructor groups the items in a
 * LinkedHashMap and loads field visibility. The print methods then append cells, rows and blank
 * lines to the shared stream. The second constructor stores the activity, lot and document in the
 * same fields. The print methods only work on an instance from the first constructor, and onResult
 * only on one from the second, because each casts the fields to the types its constructor stored.
 */
package app.report;

import android.app.Activity;
import android.text.TextUtils;
import android.text.format.DateFormat;

import app.adapter.IndexedCallback2;
import app.db.Company;
import app.db.CompanyProfile;
import app.db.DocumentItem;
import app.db.License;
import app.db.LotItem;
import app.db.ProductItem;
import app.db.ReportConfig;
import app.engine.DataStream;
import app.print.AmountLine;
import app.print.BlankLine;
import app.print.Celula;
import app.print.PrintRow;
import app.ui2.DateValue;
import app.report.OrderUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.DoctoActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Builds the printed list of items grouped by customer. The same class also
 * serves as the lot edit callback of DoctoActivity (second constructor), so
 * the fields hold different objects depending on the constructor used.
 */
public final class DoctoPrintBuilder implements IndexedCallback2
{
    /**
     * Holds a DataStream under the first constructor and the edited LotItem under the second;
     * onResult copies a confirmed lot into that LotItem.
     */
    public final Object printer;
    public final Object itemsByGroup;
    public final boolean isFree;
	public final Object header;
	public final Object settings;
	/**
	 * Under the first constructor this is the company profile mode, used as the decimal count for
	 * unit cost; under the second it is the group index passed to expandGroup.
	 */
	public int decimalPlaces = 2;

    public DoctoPrintBuilder(List items, VMApp app, String docNumber)
    {
        decimalPlaces = CompanyProfile.current().mode;
		printer = new DataStream(8);
		((DataStream)printer).offset = 28;
		header = docNumber;
        // When set, printItem adds three free-version lines after each item, and onResult skips
        // the balance check and appends the lot to the document's batches.
        isFree = License.isBlocked();
        settings = new ReportConfig(app);
        ((ReportConfig)settings).loadFieldConfig("3");
        // A LinkedHashMap keeps groups in first-seen order. For example, items A(g1), B(g2), C(g1)
        // become g1:[A, C] and g2:[B].
        itemsByGroup = new LinkedHashMap();
        // group the items by their customer, keeping the original order
        for (ProductItem i : (List<ProductItem>)items)
        {
            // The lookup returns null the first time a group appears, so a new list is created and
            // stored before the item is added.
            List<ProductItem> l = (List)((LinkedHashMap)itemsByGroup).get(i.group);
            if (l == null)
            {
                ((LinkedHashMap)itemsByGroup).put(i.group, l = new ArrayList<ProductItem>());
            }

            l.add(i);
        }
    }

    public void printTotals()
    {
        DataStream printer = (DataStream)this.printer;
        printer.addColumn(new Celula());
        PrintRow printRow = new PrintRow(printer);
        int totalItens = 0;
        for (Company group : (Set<Company>)((LinkedHashMap)itemsByGroup).keySet())
        {
            List<ProductItem> l = (List)((LinkedHashMap)itemsByGroup).get(group);

            // The count covers every item across all groups. Two groups holding 2 and 3 items
            // print 5.
            totalItens = totalItens + l.size();
        }
        String countFormat = VMApp.currentApp.getString(R.string.d);
        printRow.add(new Celula(0, 1, 0, String.format(Locale.US, countFormat, totalItens), null));
        if (((ReportConfig)settings).isFieldVisible("vlr_final"))
        {
            printRow.add(new Celula(5, 1, 0, VMApp.currentApp.getString(R.string.vl_total), null));
            int columns = printer.offset;
            // Volumes are summed as BigDecimal built from each double, so 0.1 plus 0.2 totals
            // exactly 0.3 before the final doubleValue conversion.
            BigDecimal volume = BigDecimal.ZERO;
            for (Company group : (Set<Company>)((LinkedHashMap)itemsByGroup).keySet())
            {
                List<ProductItem> l = (List)((LinkedHashMap)itemsByGroup).get(group);

                for (ProductItem i : l)
                {
                    volume = volume.add(BigDecimal.valueOf(i.volume));
                }
            }
            printRow.add(new AmountLine(columns, volume.doubleValue(), 3, 2, null));
        }
        // The totals block ends with a blank line, the app name and another blank line.
        printer.addColumn(new BlankLine());
        String appName = VMApp.getAppName();
        printer.addColumn(new Celula(0, 2, 0, appName, null));
        printer.addColumn(new BlankLine());
    }

    public void printColumnHeaders()
    {
        DataStream printer = (DataStream)this.printer;
        printer.addColumn(new Celula());
        PrintRow printRow = new PrintRow(printer);
        printRow.add(new Celula(-1, 1, 0, VMApp.currentApp.getString(R.string.cliente3), null));
        printRow = new PrintRow(printer);
        printRow.add(new Celula(-1, 1, 0, VMApp.currentApp.getString(R.string.codigo_descricao), null));
        printRow = new PrintRow(printer);
        printRow.add(new Celula(-1, 1, 0, VMApp.currentApp.getString(R.string.data1), null));
        printRow.add(new Celula(14, 1, 0, VMApp.currentApp.getString(R.string.pedido3), null));
        printRow = new PrintRow(printer);
        printRow.add(new Celula(-1, 1, 0, VMApp.currentApp.getString(R.string.qtde_un_vl_unit_desc), null));
        if (((ReportConfig)settings).isFieldVisible("vlr_final"))
        {
            // The value label sits at printer.offset only when the final value is visible, the
            // same column printItem and printTotals use for amounts.
            printRow.add(new Celula(printer.offset, 3, 0, VMApp.currentApp.getString(R.string.valor3), null));
        }
    }

    public void printCompanyHeader()
    {
        DataStream printer = (DataStream)this.printer;
        CompanyProfile company;
        // Any exception is printed and swallowed, and lines already added to the stream stay
        // there.
        try
        {
            VMApp.currentApp.getApplicationContext();
            company = CompanyProfile.current();
			printer.addColumn(new Celula(0, 2, 0, (String)header, null));
            printer.addColumn(new Celula(0, 2, 0, company.name, null));
            // Phone and email lines appear only when non-empty, each prefixed by its label string.
            if (!TextUtils.isEmpty(company.phone))
            {
                printer.addColumn(new Celula(0, 1, 0, VMApp.currentApp.getString(R.string.fone)+company.phone, null));
            }
            if (!TextUtils.isEmpty(company.email))
            {
                printer.addColumn(new Celula(0, 1, 0, VMApp.currentApp.getString(R.string.email)+company.email, null));
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void printTimestamp()
    {
        try
        {
            DataStream printer = (DataStream)this.printer;
            String clienteValidade = VMApp.currentApp.getString(R.string.data2);
            Date date = new Date();
			String s = "";
            if (date.getTime() != 0L) 
			{
				try
				{
					// kk gives the hour as 1 to 24. If formatting fails, s stays empty and only
					// the label is printed.
					s = DateFormat.format("dd/MM/yyyy kk:mm:ss", date).toString();
				}
				catch (Exception ex)
				{
					
				}
			}
            printer.addColumn(new Celula(0, 1, 0, clienteValidade+s, null));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Emits three rows per item, the last one holding the amounts, then a blank line. An exception
     * is printed, and the remaining output for that item is dropped.
     */
    public void printItem(ProductItem i)
    {
        ReportConfig rc = (ReportConfig)settings;
        DataStream printer = (DataStream)this.printer;
        try
        {
            PrintRow printRow = new PrintRow(printer);
            printRow.add(new Celula(-1, 1, 0, i.units.formatPatternAlways(VMApp.currentApp.getString(R.string.dd_mmm_yyyy)).toUpperCase(), null));
            printRow.add(new Celula(14, 1, 0, "#"+i.description, null));
            printRow = new PrintRow(printer);
            printRow.add(new Celula(-1, 1, 0, i.name+" "+i.code, null));
            printRow = new PrintRow(printer);
            printRow.add(new AmountLine(-1, i.price, 1, -1, null));
            printRow.add(new Celula(-1, 1, 0, " ", null));
            // imageUrl must be non-null, because a null value throws here and the catch below
            // skips the rest of this item.
            if (i.imageUrl.length() > 0)
            {
                printRow.add(new Celula(-1, 1, 0, i.imageUrl, null));
                printRow.add(new Celula(-1, 1, 0, " ", null));
            }
            if (rc.isFieldVisible("vlr_unit"))
                {
                printRow.add(new Celula(-1, 1, 0, VMApp.currentApp.getString(R.string.x4), null));
                printRow.add(new Celula(-1, 1, 0, " ", null));
                printRow.add(new AmountLine(-1, i.costPrice, 1, decimalPlaces, null));
                // The discount is shown in parentheses only when it is positive, with 2 decimals.
                if (i.discountRate > 0.0d)
                {
                    printRow.add(new Celula(-1, 1, 0, "(", null));
                    printRow.add(new AmountLine(-1, i.discountRate, 1, 2, null));
                    printRow.add(new Celula(-1, 1, 0, ")", null));
                }
            }
            if (rc.isFieldVisible("vlr_final"))
            {
                // The item's value is right-aligned at printer.offset with 2 decimals, matching
                // the total in printTotals.
                printRow.add(new AmountLine(printer.offset, i.volume, 3, 2, null));
            }
            if (isFree == true) 
			{
                for (int i2 = 0; i2 < 3; i2++) {
                    printer.addColumn(new Celula(0, 2, 0, VMApp.currentApp.getString(R.string.versao_free), null));
                }
            }
            printer.addColumn(new BlankLine());
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override public void onResult(int callbackType, Object res)
	{
		LotItem l = (LotItem)res;
		LotItem lote = (LotItem)printer;
		DocumentItem dc = (DocumentItem)header;
		DoctoActivity a = (DoctoActivity)settings;
		// 0: lot confirmed
		if (callbackType == 0)
		{
			// Returns without changes when openIfAllowed returns true for the activity stored in
			// itemsByGroup.
			if (DoctoActivity.openIfAllowed((Activity)itemsByGroup)) return;

			if (!isFree)
			{
				double currentBalance = androidx.appcompat.widget.u2_2.p(l.lotId);
				// The value for this lot id must not exceed the new quantity. With quantity 10, a
				// value of 4 passes and sets balance from both numbers, while 12 shows the message
				// with both numbers to 2 decimals and leaves the lot unchanged.
				if (currentBalance > l.quantity)
				{
					OrderUtils.showMessage(a, String.format(Locale.US, a.getString(R.string.existem_produtos_j_vendidos_deste_lote_a_quantidade_deste_lote_2f_n_o_pode_ser_menor_que_a_j_vendida_2f), l.quantity, currentBalance));
					return;
				}
				else
				{
					l.balance = DateValue.subtract2(l.quantity, currentBalance);
				}
			}
			// The copy happens only after the check, so a rejected edit never touches the stored
			// lot.
			lote.copyFrom(l);
			if (isFree)
			{
				// In free mode the lot is appended to the document's batches and the group at
				// decimalPlaces is expanded.
				dc.batches.add(lote);
				a.itemsList.expandGroup(decimalPlaces);
			}
			// The quantity is recomputed from the batches and extras are cleared before validation
			// and the header refresh. Removal below runs the same sequence.
			dc.quantity = dc.sumBatchQuantities();
			dc.extras.clear();
			a.validateLotTotal(dc);
			a.validateLots(dc);
			a.refreshHeader();
		}
		// 2: lot removed
		if (callbackType == 2)
		{
			double currentBalance = androidx.appcompat.widget.u2_2.p(l.lotId);
			// Removal is refused when the value returned for the lot id is above zero, so the lot
			// stays in batches.
			if (currentBalance > 0d)
			{
				OrderUtils.showMessage(a, String.format(Locale.US, a.getString(R.string.o_lote_n_o_pode_ser_excluido_pois_possui_produtos_vendidos)));

				return;
			}
			
			dc.batches.remove(lote);
			dc.quantity = dc.sumBatchQuantities();
			dc.extras.clear();
			a.validateLotTotal(dc);
			a.validateLots(dc);
			a.refreshHeader();
		}
	}

	public DoctoPrintBuilder(DoctoActivity a, Activity c, boolean free, LotItem l, DocumentItem dc, int df)
	{
		// The same fields hold the activity, parent activity, lot and document that onResult casts
		// back.
		settings = a;
		itemsByGroup = c;
		isFree = free;
		printer = l;
		header = dc;
		this.decimalPlaces = df;
	}
}
