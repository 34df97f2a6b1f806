/*
 * Draws one payment receipt onto a PDF canvas, moving down the shared cursorY from ReportBase
 * after each row. It draws the header with number and value, then the counterparty's name, tax id
 * and address, then the amount in words, reference and notes. A ruled block with the issuing
 * company, date and signature line follows, and the copy label comes last. A failure loading the
 * logo is ignored and drawing goes on, but any other exception is printed and ends the receipt
 * where it stopped.
 */
package app.report;

import android.text.format.DateFormat;

import app.db.CompanyProfile;
import app.db.PaymentTitle;
import app.pdf.PdfCanvas;
import app.ui2.ExtensoFormatter;
import app.ui2.PdfShareUtils;
import app.pdf.PdfImage;

import java.io.File;
import java.util.Date;
import java.util.Locale;

public final class ReceiptRenderer
extends ReportBase
{
	public final void drawReceipt(PdfCanvas canvas, PaymentTitle payment, int pageWidth, int copyType)
	{
		int mode = PdfShareUtils.mode;

		CompanyProfile company = CompanyProfile.current();

		try
		{
			File logoFile = CompanyProfile.miniLogoFile(company.userId);
			if (logoFile.exists())
			{
				try
				{
					PdfImage pdfImage = PdfImage.fromFile(logoFile.getAbsolutePath());
					// The logo is placed at x 285 with its top 40 units above the current cursor,
					// and scaled to a 40 by 40 square.
					int logoTop = cursorY - 40;
					int logoHeight = 40; // define tamanho da imagem
					pdfImage.absoluteX = 285;
					pdfImage.absoluteY = logoTop;
					pdfImage.scaleAbsolute(logoHeight, logoHeight);

					pdfWriter.add(pdfImage);
				}
				catch (Exception ex)
				{}
			}

			// VALE Nº
			advanceCursor();
			drawText(canvas, 10, cursorY, String.format(Locale.US,"VALE Nº %s", payment.number), 0, 13, boldFont);
			drawText(canvas, 580, cursorY, "Valor: " + PdfShareUtils.formatMoney(payment.titleValue), 2, 13, boldFont);
			advanceCursor();
			advanceCursor();
			advanceCursor();
			advanceCursor();

			// DADOS do cliente/fornecedor
			advanceCursorBy(6);
			// Revenue titles read as received from the company; all others read as paid to it.
			String entityLabel = payment.isReceita() ? "Recebi de:" : "Pago \u00e1:";
			drawText(canvas, 20, cursorY, entityLabel, 0, fontSize, this.regularFont);
			drawText(canvas, 85, cursorY, payment.company.name, 0, fontSize, boldFont);
			drawText(canvas, 380, cursorY, "CNPJ/CPF:", 0, fontSize, this.regularFont);
			drawText(canvas, 435, cursorY, payment.company.cnpjCpf, 0, fontSize, boldFont);

			advanceCursor();

			String document = payment.company.address + ", Nº " + payment.company.addressNumber;
			String address = payment.company.cityName + "/" + payment.company.stateCode;

			drawText(canvas, 20, cursorY, "Endereço:", 0, fontSize, this.regularFont);
			drawText(canvas, 85, cursorY, document, 0, fontSize, boldFont);
			drawText(canvas, 380, cursorY, "Cidade/UF:", 0, fontSize, this.regularFont);
			drawText(canvas, 435, cursorY, address, 0, fontSize, boldFont);

			advanceCursor();

			drawText(canvas, 20, cursorY, "A quantidade:", 0, fontSize, this.regularFont);
			String valorPorExtenso = ExtensoFormatter.toWords(payment.titleValue).toUpperCase() + PdfShareUtils.repeat(0xb7, "-");
			// The amount in words may wrap between x 85 and 580, so its measured height, cast to
			// int, is consumed instead of a fixed line advance. The notes below are handled the
			// same way.
			int textHeight = (int) measureTextHeight(canvas, 85, cursorY + 12, 580, valorPorExtenso);
			consumeSpace(textHeight);

			drawText(canvas, 20, cursorY, "Referente a: ", 0, fontSize, this.regularFont);
			drawText(canvas, 85, cursorY, payment.number, 0, fontSize, this.regularFont);

			advanceCursor();
			drawText(canvas, 20, cursorY, "Obs.: ", 0, fontSize, this.regularFont);
			int notesHeight = (int) measureTextHeight(canvas, 85, cursorY + 12, 580, payment.notes);
			consumeSpace(notesHeight);

			advanceCursor();

			canvas.setLineWidth(1);
			canvas.moveTo(5, cursorY);
			canvas.lineTo(585, cursorY);
			canvas.stroke();

			// The separator's y is kept so that the vertical divider drawn later at x 305 runs
			// from here down to the bottom of the signature block.
			int signatureStartY = cursorY;

			// DADOS da empresa/Assinatura
			advanceCursor();
			drawText(canvas, 20, cursorY, "Emitente:", 0, fontSize, this.regularFont);

			// issueDate.value must hold a Date; any other type throws, and the outer catch stops
			// the receipt here.
			String formattedDate = DateFormat.format("EEEE, dd MMMM, yyyy", (Date) payment.issueDate.value).toString();
			drawText(canvas, 315, cursorY, company.city.toUpperCase() + ", " + formattedDate
				, 0, fontSize, this.regularFont);

			advanceCursor();
			drawText(canvas, 20, cursorY, company.name, 0, fontSize, boldFont);
			advanceCursor();
			drawText(canvas, 20, cursorY, company.tradeName, 0, fontSize, this.regularFont);
			advanceCursor();
			advanceCursor();

			drawText(canvas, 20, cursorY, "Endereço", 0, fontSize, this.regularFont);

			String corpAddress = company.address + ", Nº " + company.addressNumber;
			String cityState = company.city + "/" + company.stateId + " - " + company.taxId;

			advanceCursor();
			drawText(canvas, 20, cursorY, corpAddress, 0, fontSize, this.regularFont);
			// The address row's y becomes the signature line from x 340 to 540. The label one row
			// below is placed at x 440, the midpoint of that line.
			int footerY = cursorY;

			advanceCursor();
			drawText(canvas, 20, cursorY, cityState, 0, fontSize, this.regularFont);

			canvas.setLineWidth(1);
			canvas.moveTo(340, footerY);
			canvas.lineTo(540, footerY);
			canvas.stroke();

			drawText(canvas, 440, cursorY, "Assinatura", 1, fontSize, this.regularFont);

			advanceCursor();

			canvas.setLineWidth(1);
			canvas.moveTo(305, signatureStartY);
			canvas.lineTo(305, cursorY);
			canvas.stroke();

			canvas.setLineWidth(1);
			int rectTop = cursorY;
			canvas.rectangle(5, rectTop, 580, pageWidth - rectTop);
			canvas.stroke();

			advanceCursor();
			// 1 ou 2 via
			String copyText = copyType == 0 ? "1ra. via" : "2da. via";
			drawText(canvas, 580, cursorY, copyText, 2, 7, this.regularFont);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
