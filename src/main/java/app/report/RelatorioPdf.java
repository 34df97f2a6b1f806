/*
 * Supplies the drawing pieces shared by the PDF order reports. A factory picks a subclass by model
 * code, and two cursor methods move the write position down the page, starting a new page when it
 * gets too low. Helpers draw the company header, the optional receipt stub and the signature
 * block. All drawing methods read and advance the inherited cursorY, so they must run in page
 * order, and each leaves the cursor where the next one starts. pedido and reportData must be set
 * before any of them, and db must be set before desenharAssinaturas.
 */
package app.report;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.SalesOrder;
import app.db.SettingsCache;
import app.engine.StringUtils;
import app.pdf.PdfCanvas;
import app.pdf.PdfDocument;
import app.pdf.PdfImage;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.widget.AssinaturaView;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.HashMap;

/**
 * Base dos relatórios de pedido em PDF: cabeçalho da empresa, canhoto de recebimento e
 * assinaturas. As subclasses geram o documento em {@link #gerarBytes}.
 */
public abstract class RelatorioPdf extends ReportBase {

    public boolean ativo;
    public int tamanhoFonte = 2;
    public int espacamento = 2;
    /**
     * When true, advanceCursorBy uses margemMinima instead of 20 as the lowest allowed cursorY,
     * while advanceCursor always uses 20.
     */
    public boolean usaMargemInferior = false;
    public boolean imprimirCanhoto = false;
    public boolean modoImpressao = false;
    public boolean mostrarPreview = false;

    /**
     * Read by the header, stub and signature methods alike.
     */
    public SalesOrder pedido;
    public DatabaseHelper db;
    public final HashMap cache = new HashMap<>();
    public int contadorLinhas = 0;
    public int margemMinima = 0;

    public abstract ByteArrayOutputStream gerarBytes(Context context, SalesOrder sale, DatabaseHelper db);

    /** Escolhe a implementação do relatório pelo código do modelo. */
    public static RelatorioPdf criarPorModelo(String modelo) {
        // Codes "1", "3", "5" and any unknown code share OrderReport(0), and only "2" uses
        // variant 1. A null modelo throws NullPointerException from the string switch.
        switch (modelo) {
            case "1":
            case "3":
            case "5":
                return new OrderReport(0);
            case "2":
                return new OrderReport(1);
            case "4":
                return new SaleReport();
            case "6":
                return new OrderReportPdf();
            default:
                return new OrderReport(0);
        }
    }

    @Override
    public final int advanceCursor() {
        // cursorY counts down the page, so each call moves one 10-unit line lower. For example, 25
        // becomes 15, which is below 20, so the cursor resets to getPageHeightLimit, pageNumber
        // grows and the writer starts a new page.
        this.cursorY -= 10;
        if (this.cursorY < 20) {
            this.cursorY = getPageHeightLimit();
            pageNumber++;
            pdfWriter.newPage();
        }
        return this.cursorY;
    }

    @Override
    public final int advanceCursorBy(int n) {
        // advanceCursorBy(0) moves nothing but still runs the page check, which lets callers draw
        // several items on the same line. With usaMargemInferior true and margemMinima 0, text may
        // go down to y 0 before a break.
        this.cursorY -= n;
        int isVero = usaMargemInferior ? margemMinima : 20;
        if (this.cursorY < isVero) {
            this.cursorY = getPageHeightLimit();
            pageNumber++;
            pdfWriter.newPage();
        }
        return this.cursorY;
    }

    public void desenharCabecalho(PdfCanvas canvas) {
        try {
            float f;
            int aux = 10;
            // Text starts 20 units right of the thumbnail when there is an image, and at x 10
            // otherwise.
            float margemEsquerda = hasImage() ? thumbWidth + 20 : aux;

            f = advanceCursor();
            CompanyProfile empresa = this.reportData;
            // The name comes from nested firstNonEmpty calls over name, tradeName and a localized
            // placeholder.
            drawText(canvas, margemEsquerda, f, PdfShareUtils.firstNonEmpty(empresa.name, PdfShareUtils.firstNonEmpty(empresa.tradeName, VMApp.instance.getString(R.string.nome_da_empresa_nao_definido))), 0, 12, boldFont);
            // deslocamentoRight tracks how much of the picture still sits beside the text. It
            // starts at the larger of imageTop and photoTop minus one line and loses lineHeight
            // for each line printed below. For example, 60 with lineHeight 10 and three printed
            // lines leaves 60 - 10 - 30 = 20.
            int deslocamentoRight = Math.max(imageTop, photoTop) - lineHeight;

            // Each block prints only if its main field is non-empty. A null field throws, and the
            // outer catch then skips the rest of the header.
            if (!reportData.taxId.isEmpty()) {
                String texto = "";
                // concatSeNaoVazio drops each label whose value is empty, so a missing IE leaves
                // just the document type and tax id.
                texto = texto.concat(concatSeNaoVazio(reportData.docType + ":", reportData.taxId));
                texto = texto.concat(concatSeNaoVazio(VMApp.instance.getString(R.string.ie), reportData.stateRegistration));
                f = advanceCursor();
                drawText(canvas, margemEsquerda, f, texto, 0, fontSize, regularFont);
                deslocamentoRight -= lineHeight;
            }
            if (!reportData.address.isEmpty()) {
                String texto = "";
                texto = texto.concat(concatSeNaoVazio(VMApp.instance.getString(R.string.endereco1), reportData.address));
                texto = texto.concat(concatSeNaoVazio(VMApp.instance.getString(R.string.nro2), reportData.addressNumber));
                texto = texto.concat(concatSeNaoVazio(VMApp.instance.getString(R.string.bairro5), reportData.district));
                texto = texto.concat(concatSeNaoVazio(VMApp.instance.getString(R.string.compl1), reportData.addressComplement));
                f = advanceCursor();
                drawText(canvas, margemEsquerda, f, texto, 0, fontSize, regularFont);
                deslocamentoRight -= lineHeight;
            }

            if (!reportData.city.isEmpty()) {
                String texto = "";
                texto = texto.concat(concatSeNaoVazio(VMApp.instance.getString(R.string.cidade1), reportData.city));
                texto = texto.concat(concatSeNaoVazio("-", reportData.stateId));
                f = advanceCursor();
                drawText(canvas, margemEsquerda, f, texto, 0, fontSize, regularFont);
                deslocamentoRight -= lineHeight;
            }
            if (!reportData.phone.isEmpty()) {
                String texto = String.format(
                        context.getString(R.string.rel_fones2), reportData.phone, reportData.phone2);
                f = advanceCursor();
                drawText(canvas, margemEsquerda, f, texto, 0, fontSize, regularFont);
                deslocamentoRight -= lineHeight;
            }
            if (!reportData.email.isEmpty()) {
                String texto = String.format(context.getString(R.string.rel_email2), reportData.email);
                f = advanceCursor();
                drawText(canvas, margemEsquerda, f, texto, 0, fontSize, regularFont);
                deslocamentoRight -= lineHeight;
            }

            // The remaining height is skipped so the lines after the header start below the
            // picture rather than beside it.
            if (hasImage() || photoTop > 0) {
                advanceCursorBy(deslocamentoRight);
            }

            advanceCursorBy(5);

            String dataStr;
            float f2 = advanceCursor();
            Date agora = new Date();
            dataStr = "";
            // If formatting fails, the date is drawn as an empty string instead of aborting the
            // header.
            if (agora.getTime() != 0) {
                try {
                    dataStr = DateFormat.format("dd/MM/yyyy kk:mm:ss", agora).toString();
                } catch (Exception e) {
                    dataStr = "";
                }
            }

            // The timestamp is drawn only when isPedidoFieldEnabled(14) returns true, but the line
            // advance above happens either way.
            drawTextIf(canvas, 10, f2, dataStr, 0, fontSize, regularFont, SalesUtils.isPedidoFieldEnabled(14));

            String header;
            // advanceCursorBy(0) keeps the same line, so the date at x 10, the order number at x
            // 306 and qrCodeText at x 580 share one row, with alignment codes 0, 1 and 2.
            f2 = advanceCursorBy(0);
            // Pending orders get the order caption and all others the quote caption; both are
            // format strings filled with getDisplayOrderNumber.
            if (pedido.isPendingOrder()) {
                header = context.getString(R.string.rel_pedido_n_2);
            } else {
                header = context.getString(R.string.rel_orcamento_n_2);
            }

            drawText(canvas, 306.00f, f2, String.format(header, pedido.getDisplayOrderNumber()), 1, fontSize, boldFont);

            f2 = advanceCursorBy(0);

            String msgFinal1 = CompanyProfile.current().qrCodeText;

            drawText(canvas, 580.00f, f2, msgFinal1, 2, fontSize, regularFont);

            f2 = advanceCursor();
            // A row of 119 dashes in size 8 closes the header.
            String repeatable = PdfShareUtils.repeat(119, "-");

            drawText(canvas, 10, f2, repeatable, 0, 8, regularFont);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodifica a assinatura em Base64, converte para JPEG e a adiciona ao documento na posição
     * informada.
     */
    public static void desenharAssinatura(PdfDocument doc, String base64Assinatura, int x, int y) {
        // A null string throws here, before the try, while an empty one draws nothing.
        if (base64Assinatura.length() == 0) return;
        byte[] bytes = null;
        try {
            int noValue = AssinaturaView.NO_VALUE;
            byte[] decoded = Base64.decode(base64Assinatura, 0);
            Bitmap bmp = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
            ByteArrayOutputStream buff = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, buff);
            buff.close();
            bytes = buff.toByteArray();
        } catch (Exception ignored) {
        }
        // Any decoding failure, including Base64 that does not hold an image, leaves bytes null,
        // and the method returns without drawing.
        if (bytes == null) return;

        try {
            PdfImage img = PdfImage.fromBytes(bytes);
            img.absoluteX = x;
            img.absoluteY = y;
            // The image is placed at the given x and y and scaled to fit a 300 by 40 box.
            img.scaleToFit(300, 40);
            doc.add(img);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Retorna {@code prefixo + valor}, ou vazio quando {@code valor} está vazio. */
    public static String concatSeNaoVazio(String prefixo, String valor) {
        String texto;
        // TextUtils.isEmpty treats null like "", so ("IE ", null) and ("IE ", "") both return "",
        // while ("IE ", "12") returns "IE 12".
        if (TextUtils.isEmpty(valor)) {
            texto = "";
        } else {
            texto = StringUtils.concat(prefixo, valor);
        }
        return texto;
    }

    public final void desenharCanhoto(PdfCanvas canvas) {
        try {
            // The stub depends on the stored setting imprimir_canhoto_vendas_pdf, which is false
            // when unset.
            boolean imprimir = SettingsCache.getBoolean("imprimir_canhoto_vendas_pdf", false);
            if (!imprimir) return;
            String texto;
            float f;

            f = advanceCursorBy(0);
            Object[] args = {reportData.getTradeDisplayName(), pedido.getDisplayOrderNumber()};
            // Starts on the current line (advance 0), with the trade name and order number filled
            // into the receipt text at size 7.
            drawTextWithFont(canvas, 10, f, VMApp.instance.getString(R.string.recebemos_de__s_os_produtos_e_ou_servicos_constantes_no_pedido__s, args), 0, 7);

            f = advanceCursor();

            // Customer id and name are joined with a space and passed through truncate(120, ...)
            // before formatting.
            Object[] args2 = {PdfShareUtils.truncate(120, pedido.customer.sidEmpresa + " " + pedido.customer.name)};
            texto = VMApp.instance.getString(R.string.destinatario___s, args2);
            drawText(canvas, 10, f, texto, 0, 7, regularFont);

            drawText(canvas, 10, advanceCursor(), VMApp.instance.getString(R.string.res_emissao_2) + pedido.orderDate.formatDate() + "   " + VMApp.instance.getString(R.string.valor_total2) + PdfShareUtils.formatCurrency(pedido.totalValue), 0, 7, regularFont);
            f = advanceCursorBy(5);
            // posicaoY keeps the top edge of the stub box, after the 5-unit gap, for the border
            // lines drawn below.
            int posicaoY = this.cursorY;

            drawText(canvas, 10, f = this.advanceCursorBy(15), VMApp.instance.getString(R.string.data_do_recebimento) + PdfShareUtils.repeat(15, "_"), 0, 7, regularFont);

            // Both fill-in fields share one line, with the date at x 10 and the signature field at
            // x 180.
            drawText(canvas, 180, f = advanceCursorBy(0), VMApp.instance.getString(R.string.identificacao_e_assinatura_do_recebedor) + PdfShareUtils.repeat(30, "_"), 0, 7, regularFont);

            canvas.setLineWidth(0.5f);
            int larguraVeja = 580;
            // A horizontal line from x 5 to x 585 marks the top of the stub.
            canvas.moveTo(5.0f, (float) posicaoY);
            canvas.lineTo(5.0f + (float) larguraVeja, (float) posicaoY);
            canvas.stroke();
            int altura1 = posicaoY;
            int altura2 = cursorY;
            int fonteSize = 175;
            // The vertical divider at x 175 separates the date field from the signature field,
            // running from the top line down to 10 below the current cursor.
            canvas.moveTo((float) fonteSize, (float) altura1);
            canvas.lineTo((float) fonteSize, (float) (altura2 - 10));
            canvas.stroke();
            posicaoY = this.cursorY;
            canvas.rectangle(5.0f, posicaoY - 10, 580.0f, this.document.height - posicaoY);

            canvas.stroke();
            // Two line advances leave a gap below the stub before the caller continues.
            f = advanceCursor();
            f = this.advanceCursor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void desenharAssinaturas(PdfCanvas param) {
        String sigVendedor = db.getAssinatura(reportData.userId);
        // Both strings are compared with equals outside the try, so neither may be null. Images
        // are drawn only when at least one signature is stored.
        if (!(pedido.signature.equals("")) || !(sigVendedor.equals(""))) {
            try {
                this.advanceCursor();
                if (!sigVendedor.equals("")) {
                    // Signature images sit 5 units above the current line, the seller's at x 160
                    // and the customer's at x 320, over the dashed lines drawn on that same line
                    // below.
                    desenharAssinatura(pdfWriter, sigVendedor, 160, cursorY + 5);
                }
                if (!pedido.signature.equals("")) {
                    desenharAssinatura(pdfWriter, pedido.signature, 320, this.cursorY + 5);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // The dashed lines, and the captions on the next line, are drawn even when no signature
        // exists, leaving blank places to sign.
        drawText(param, 190, cursorY, PdfShareUtils.repeat(23, "-"), 1, fontSize, regularFont);
        drawText(param, 350, cursorY, PdfShareUtils.repeat(23, "-"), 1, fontSize, regularFont);

        this.advanceCursor();
        drawText(param, 190, cursorY, context.getString(R.string.assinatura_do_vendedor2), 1, fontSize, regularFont);
        String assinatura_do_cliente = context.getString(R.string.assinatura_do_cliente2);

        drawText(param, 350, cursorY, assinatura_do_cliente, 1, fontSize, regularFont);
    }
}
