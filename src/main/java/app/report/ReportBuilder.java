/*
 * Builds a printable load report by appending cells to one DataStream. addCompanyInfo adds the
 * title, the representative's name, company contact lines and the current date, and addHeader adds
 * the column titles. addItem adds one row per CargaItem and adds its quantity to total, and
 * addSummary adds the item count, total volume and app name. Every method only appends, so the
 * call order decides the layout, and addSummary must come after all addItem calls to get the full
 * total.
 */
package app.report;

import android.text.TextUtils;
import android.text.format.DateFormat;

import app.db.CargaItem;
import app.db.CompanyProfile;
import app.db.License;
import app.db.SalesRepSummary;
import app.engine.DataStream;
import app.print.AmountLine;
import app.print.BlankLine;
import app.print.Celula;
import app.print.PrintRow;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class ReportBuilder
{
    /**
     * Running sum of item quantities, read only by addSummary.
     */
    public double total = 0.0;
    public final DataStream stream = new DataStream(8);
    public final SalesRepSummary empresa;
    public final List itens;
    /**
     * Captured once at construction from License.isBlocked(); when true, each item is followed by
     * free-version notices.
     */
    public final boolean isFree;

	public ReportBuilder(SalesRepSummary empresa, List itens)
    {
        // addSummary uses this offset as the first argument of its count cell.
        this.stream.offset = 30;
    	this.empresa = empresa;
    	this.itens = itens;
    	isFree = License.isBlocked();
	}

    public final void addSummary()
    {
    	DataStream stream = this.stream;
        BlankLine celula = new BlankLine();
        stream.addColumn(celula);
        double total = this.total;

        // Four items totalling 12.5 show 4 with "12.5", and a total of 3.0 shows "3", because the
        // "0.#####" pattern drops trailing zeros.
        Celula celula1 = new Celula(stream.offset, 3, 0, String.format(Locale.US, VMApp.currentApp.getString(R.string.d_itens_s_vols), this.itens.size(), PdfShareUtils.formatWithPattern("0.#####", total)), null);
        
        stream.addColumn(celula1);

        BlankLine celula2 = new BlankLine();
        stream.addColumn(celula2);

        Celula celula3 = new Celula(0, 2, 0, VMApp.getAppName(), null);
        
        stream.addColumn(celula3);

        BlankLine celula4 = new BlankLine();
        stream.addColumn(celula4);

    }

    public final void addCompanyInfo()
    {
        DataStream dataStream = this.stream;
        try
        {
            VMApp.currentApp.getApplicationContext();
            int color = PdfShareUtils.blueColor;
            CompanyProfile objConfiguracao = CompanyProfile.current();

            Celula celula = new Celula(0, 2, 0, VMApp.currentApp.getString(R.string.relatorio_de_carregamento1), null);
            dataStream.addColumn(celula);
            Celula celula2 = new Celula(0, 2, 0, this.empresa.name, null);
            dataStream.addColumn(celula2);

            Celula celula3 = new Celula(0, 2, 0, objConfiguracao.name, null);
            dataStream.addColumn(celula3);
            // Each contact line is added only when its value is non-empty, so missing data leaves
            // no blank label.
            if (!TextUtils.isEmpty(objConfiguracao.userName))
            {
            	StringBuilder sb = new StringBuilder();
                sb.append(VMApp.currentApp.getString(R.string.vend2));
                sb.append(objConfiguracao.userName);
                Celula celula4 = new Celula(0, 1, 0, sb.toString(), null);
                dataStream.addColumn(celula4);
            }
            if (!TextUtils.isEmpty(objConfiguracao.phone))
            {
            	StringBuilder sb3 = new StringBuilder();
                sb3.append(VMApp.currentApp.getString(R.string.fone));
                sb3.append(objConfiguracao.phone);
                Celula celula7 = new Celula(0, 1, 0, sb3.toString(), null);
                dataStream.addColumn(celula7);
            }
            if (!TextUtils.isEmpty(objConfiguracao.email))
            {
            	StringBuilder sb5 = new StringBuilder();
                sb5.append(VMApp.currentApp.getString(R.string.email));
                sb5.append(objConfiguracao.email);
                Celula celula9 = new Celula(0, 1, 0, sb5.toString(), null);
                dataStream.addColumn(celula9);
            }
            
            StringBuilder sb7 = new StringBuilder();
            sb7.append(VMApp.currentApp.getString(R.string.data2));
            Date date = new Date();
            String dataFormatada = "";
            if (date.getTime() != 0) {
            	try {
            		dataFormatada = DateFormat.format("dd/MM/yyyy kk:mm:ss", date).toString();
            	} catch (Exception e) {
            	}
            }
            // If formatting fails, the date label is still added with an empty value.
            sb7.append(dataFormatada);
            Celula celula13 = new Celula(0, 1, 0, sb7.toString(), null);
            dataStream.addColumn(celula13);
        } catch (Exception e1)
        {
            // A failure here is printed and leaves whatever cells were already added.
            e1.printStackTrace();
        }

    }

    public final void addHeader()
    {
        DataStream stream = this.stream;
        PrintRow linha = new PrintRow(stream);
        
        Celula a_Celula = new Celula(0, 1, 0, VMApp.currentApp.getString(R.string.qtd), null);
        linha.add(a_Celula);
        // Blank spacer cells separate quantity, unit, code and description, the same order addItem
        // uses.
        Celula a_Celula2 = new Celula(-1, 1, 0, "  ", null);
        linha.add(a_Celula2);
        a_Celula2 = new Celula(-1, 1, 0, VMApp.currentApp.getString(R.string.un1), null);
        linha.add(a_Celula2);
        a_Celula2 = new Celula(-1, 1, 0, "  ", null);
        linha.add(a_Celula2);
        a_Celula2 = new Celula(-1, 1, 0, VMApp.currentApp.getString(R.string.codigo1), null);
        linha.add(a_Celula2);
        a_Celula2 = new Celula(-1, 1, 0, " ", null);
        linha.add(a_Celula2);
        a_Celula2 = new Celula(-1, 1, 0,  VMApp.currentApp.getString(R.string.descricao2), null);
        linha.add(a_Celula2);
        Celula a_Celula3 = new Celula();
        stream.addColumn(a_Celula3);
    }

    public final void addItem(CargaItem itemCarga)
    {
        DataStream stream = this.stream;
        try
        {
        	// The quantity is added before the row is built, so it still counts toward the total
        	// if a later step throws.
        	this.total += itemCarga.quantity;
            PrintRow row = new PrintRow(stream);
            
            double ob = (itemCarga.quantity);
            AmountLine alignment = new AmountLine(0, ob, 1, -1, null);
            row.add(alignment);
            
            Celula celula = new Celula(-1, 1, 0, "  ", null);
            row.add(celula);
            Celula celula1 = new Celula(-1, 1, 0, itemCarga.unitId, null);
            row.add(celula1);
            Celula celula1a = new Celula(-1, 1, 0, "  ", null);
            row.add(celula1a);
            Celula celula1s = new Celula(-1, 1, 0, itemCarga.reference, null);
            row.add(celula1s);
            Celula celula1r = new Celula(-1, 1, 0, " ", null);
            row.add(celula1r);
            // A null description throws here; the exception is printed below and the rest of the
            // row is not added.
            Celula celula3 = new Celula(-1, 1, 0, itemCarga.description.toUpperCase(), null);
            row.add(celula3);
            
		    // In free mode three notice cells follow every item.
		    if (this.isFree) for (int v  = 0; v  < 3; v ++) {
		        Celula celula5 = new Celula(-1, 2, 0, VMApp.currentApp.getString(R.string.versao_free), null);
		        stream.addColumn(celula5);
		    }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

}
