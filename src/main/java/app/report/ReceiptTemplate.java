/*
 * Base for receipts built as a list of printable lines. A subclass fills linhas in montarLinhas,
 * and montarTexto joins them into one text, repeats it for extra copies and can wrap it as
 * monospaced. The constructor reads the column mode from the current company profile and three
 * print options from settings, passing true as each default.
 */
package app.report;

import android.app.Activity;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.License;
import app.db.SalesOrder;
import app.db.SettingsCache;
import app.engine.DataStream;
import app.print.Celula;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public abstract class ReceiptTemplate {
    public final DataStream linhas;
    public final boolean imprimirParcelas;
    public final boolean imprimirCanhoto;
    public final boolean exibirTotalAberto;
    public final boolean versaoFree;
    public int colunas;
    public SalesOrder venda;
    public DatabaseHelper db;
    public int copias;
    public int monoespaco;
    public Activity activity;

    public ReceiptTemplate() {
        this.linhas = new DataStream(8);
        this.copias = 1;
        this.colunas = 2;
        this.monoespaco = 0;
        int blueColor = PdfShareUtils.blueColor;
        // Replaces the 2 assigned just above with the company profile's mode.
        this.colunas = CompanyProfile.current().mode;
        int counter = CompanyProfile.current().counter;
        this.imprimirParcelas = SettingsCache.getBoolean("imprimir_parcelas_venda_bluetooth", true);
        this.imprimirCanhoto = SettingsCache.getBoolean("imprimir_canhoto_vendas_bluetooth", true);
        this.exibirTotalAberto = SettingsCache.getBoolean("exibir_total_em_aberto_recibo", true);
        this.versaoFree = License.isBlocked();
    }

    public abstract void montarLinhas();

    public final StringBuilder montarTexto() {
        StringBuilder stringBuilder = new StringBuilder();
        Iterator<String> it = this.linhas.toLines().iterator();
        while (it.hasNext()) {
            stringBuilder.append(it.next());
        }
        // Each extra copy repeats the text under a header with its copy number
        if (this.copias > 1) {
            // The text is captured before the loop, so each copy appends only the original and not
            // the growing result. With copias 3 the output is: the text, a header numbered 2, the
            // text, then a header numbered 3 and the text again.
            String stringBuilder2 = stringBuilder.toString();
            int i = 1;
            while (i < this.copias) {
                String via = Constants.LINE_BREAK;
                stringBuilder.append(via);
                stringBuilder.append(String.format(Locale.US, VMApp.currentApp.getString(R.string.via_nro_d) + via, new Object[]{Integer.valueOf(i + 1)}));
                stringBuilder.append(via);
                stringBuilder.append(stringBuilder2);
                i++;
            }
        }
        // Wrapping happens after the copies are appended, so with monoespaco 1 all copies sit
        // inside one pair of triple backticks; any other value leaves the text bare.
        if (this.monoespaco == 1) {
            stringBuilder.insert(0, "```");
            stringBuilder.append("```");
        }
        return stringBuilder;
    }

    public final void adicionarLinhasFree() {
        if (this.versaoFree) {
            int i = 0;
            // Adds three identical cells holding the versao_free string; nothing is added when
            // versaoFree is false.
            while (i < 3) {
                this.linhas.addColumn(new Celula(0, 2, 0, VMApp.currentApp.getString(R.string.versao_free), null));
                i++;
            }
        }
    }
}
