/*
 * Renders a sales summary PDF into an in-memory byte stream from a list of sales orders. generate
 * is the entry point: it stores the list and repository in fields, writes document metadata, draws
 * the company letterhead and the first sale's customer block, then runs prepareSale and the
 * header, item, totals, payment and summary-box steps for each sale, and ends with a grand summary
 * over all sales. Every drawing method shares the inherited vertical cursor, so each starts where
 * the previous one stopped and the call order fixes the page layout. prepareSale fills the brand
 * cache and number scales that drawItems later reads.
 */
package app.report;

import android.content.Context;
import android.support.v4.media.session.SharedHelpers;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.db.Brand;
import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.OrderItem2;
import app.db.PaymentTitle;
import app.db.Product;
import app.db.SalesOrder;
import app.db.Settlement;
import app.db.SettingsCache;
import v4.PdfColor;
import app.pdf.PdfDocument;
import app.pdf.PdfCanvas;
import app.pdf.PdfWriter;
import app.ui2.PdfShareUtils;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class SalesReport extends ReportBase {

	/**
	 * SalesOrder objects passed to generate; drawGeneralSummary iterates this list again for the
	 * grand totals.
	 */
	public List sales;
	public boolean showBrand;
	/**
	 * Brand per product brandId, filled by prepareSale only when showBrand is set; ids the
	 * repository cannot resolve get a placeholder Brand, so drawItems reads brandName directly
	 * from whatever it finds.
	 */
	public HashMap brandCache;
	public DatabaseHelper repository;
	/**
	 * Scale passed to formatNumber for item quantities, set per sale in prepareSale from
	 * SalesOrder.maxDecimalPlaces over that sale's items.
	 */
	public int quantityScale;
	/**
	 * Scale passed to formatNumber for unit prices, set per sale in prepareSale from the company
	 * profile's mode.
	 */
	public int priceScale;
	/**
	 * Lower bound, in the same units as lineStep, on the distance drawItems advances for each item
	 * row.
	 */
	public int minRowHeight;

	/**
	 * Sums the balance of the order's pending titles; an order with no pending titles yields 0.0,
	 * which the status rules treat as paid.
	 */
	public static double openBalance(SalesOrder order) {
		double total = 0.0D;
		for (PaymentTitle title : (List<PaymentTitle>) order.pendingItems) {
			total = total + title.balance;
		}

		return total;
	}

	/**
	 * Prints a five-row block with labels at x=10, values at 105, and right-hand labels and values
	 * at 390 and 470. Seven lines are reserved first, five for rows and two for spacing, so the
	 * cursor ends below the block even when customer is null; then only the left labels appear.
	 */
	public final void drawCompanyHeader(PdfCanvas canvas, Company customer) {
		try {
			int y1 = this.advanceCursor();
			int y2 = this.advanceCursor();
			int y3 = this.advanceCursor();
			int y4 = this.advanceCursor();
			int y5 = this.advanceCursor();
			this.advanceCursor();
			this.advanceCursor();

			// Left labels
			drawTextAt(canvas, 10.0F, (float)y1, context.getString(R.string.rel_racao_social_2), fontSize, regularFont);
			drawTextAt(canvas, 10.0F, (float)y2, context.getString(R.string.rel_nome_fantasia_2), fontSize, regularFont);
			drawTextAt(canvas, 10.0F, (float)y3, context.getString(R.string.rel_fone_email_2), fontSize, regularFont);
			drawTextAt(canvas, 10.0F, (float)y4, context.getString(R.string.rel_logradouro_2), fontSize, regularFont);
			drawTextAt(canvas, 10.0F, (float)y5, context.getString(R.string.rel_complemento_2), fontSize, regularFont);

			if (customer != null) {
				drawTextAt(canvas, 105.0F, (float)y1, PdfShareUtils.padRight(42, String.format(Locale.US, VMApp.currentApp.getString(R.string.s_s6), customer.formattedId(), customer.nameOrDefault())), fontSize, boldFont);
				drawTextAt(canvas, 105.0F, (float)y2, customer.tradeName, fontSize, regularFont);
				drawTextAt(canvas, 105.0F, (float)y3, PdfShareUtils.padRight(42, String.format(VMApp.currentApp.getString(R.string.s_s_s), customer.phone, customer.phone2, customer.email)), fontSize, regularFont);
				drawTextAt(canvas, 105.0F, (float)y4, customer.addressLine(), fontSize, regularFont);
				drawTextAt(canvas, 105.0F, (float)y5, customer.complement, fontSize, regularFont);

				// Right labels
				drawTextAt(canvas, 390.0F, (float)y1, context.getString(R.string.rel_cep_2), fontSize, regularFont);
				drawTextAt(canvas, 390.0F, (float)y2, context.getString(R.string.rel_cnpj_cfp_2), fontSize, regularFont);
				drawTextAt(canvas, 390.0F, (float)y3, context.getString(R.string.rel_rg_ie_2), fontSize, regularFont);

				// Right values
				drawTextAt(canvas, 470.0F, (float)y1, customer.zipCode, fontSize, regularFont);
				drawTextAt(canvas, 470.0F, (float)y2, customer.cnpjCpf, fontSize, regularFont);
				drawTextAt(canvas, 470.0F, (float)y3, customer.stateRegistration, fontSize, regularFont);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void drawSummaryHeader(PdfCanvas canvas) {
		try {
			// Logo reserved area
			float textX = 10.0F;
			// With a logo, text starts 20 units right of the thumbnail so it does not overlap the
			// image.
			if (this.hasImage()) {
				textX = this.thumbWidth + 20;
			}

			int startY = this.advanceCursor();
			// The heading falls back from the company name to the trade name and then to a
			// localized placeholder.
			drawText(canvas, textX, startY, PdfShareUtils.firstNonEmpty(this.reportData.name, PdfShareUtils.firstNonEmpty(this.reportData.tradeName, VMApp.currentApp.getString(R.string.nome_da_empresa_nao_definido))), 0, 12, boldFont);
			int lineCount = this.imageTop - this.lineStep;
			int y;
			// Each optional line below is printed only if its key field is non-empty; companion
			// fields are joined through concatSeNaoVazio.
			if (!this.reportData.taxId.isEmpty()) {
				String company = "";
				company += RelatorioPdf.concatSeNaoVazio(this.reportData.docType + ":", this.reportData.taxId);
				company += RelatorioPdf.concatSeNaoVazio(VMApp.currentApp.getString(R.string.ie), this.reportData.stateRegistration);
				y = this.advanceCursor();
				drawText(canvas, textX, y, company, 0, fontSize, regularFont);
				lineCount -= this.lineStep;
			}

			if (!this.reportData.address.isEmpty()) {
				String address = "";
				address += RelatorioPdf.concatSeNaoVazio(VMApp.currentApp.getString(R.string.endereco1), this.reportData.address);
				address += RelatorioPdf.concatSeNaoVazio(VMApp.currentApp.getString(R.string.nro2), this.reportData.addressNumber);
				address += RelatorioPdf.concatSeNaoVazio(VMApp.currentApp.getString(R.string.bairro5), this.reportData.district);
				address += RelatorioPdf.concatSeNaoVazio(VMApp.currentApp.getString(R.string.compl1), this.reportData.addressComplement);
				y = this.advanceCursor();
				drawText(canvas, textX, y, address, 0, fontSize, regularFont);
				lineCount -= this.lineStep;
			}

			if (!this.reportData.city.isEmpty()) {
				String cidade = "";
				cidade += RelatorioPdf.concatSeNaoVazio(VMApp.currentApp.getString(R.string.cidade1), this.reportData.city);
				cidade += RelatorioPdf.concatSeNaoVazio("-", this.reportData.stateId);
				y = this.advanceCursor();
				drawText(canvas, textX, y, cidade, 0, fontSize, regularFont);
				lineCount -= this.lineStep;
			}

			if (!this.reportData.phone.isEmpty()) {
				String contact = String.format(this.context.getString(R.string.rel_fones_email), this.reportData.phone, this.reportData.phone2, this.reportData.email);
				y = this.advanceCursor();
				drawText(canvas, textX, y, contact, 0, fontSize, regularFont);
				lineCount -= this.lineStep;
			}

			// Moves past the remaining logo height so the title starts under the image; in the
			// example above this adds 12.
			if (this.hasImage()) {
				this.advanceCursorBy(lineCount);
			}

			this.advanceCursorBy(5);
			y = this.advanceCursor();
			drawText(canvas, 306.0F, y, VMApp.currentApp.getString(R.string.relatorio_resumo_vendas), 1, fontSize, boldFont);
			// A zero step returns the title's own line, so the timestamp is printed on the left of
			// the same row as the centred title.
			y = this.advanceCursorBy(0);
			Date now = new Date();
			String buffer = "";
			// If formatting throws, an empty string is printed instead of the timestamp.
			if (now.getTime() != 0L) {
				try {
					buffer = android.text.format.DateFormat.format("dd/MM/yyyy kk:mm:ss", now).toString();
				} catch (Exception ignored) {
				}
			}

			drawText(canvas, 10.0F, y, buffer, 0, fontSize, regularFont);
			y = this.advanceCursor();
			drawText(canvas, 10.0F, y, PdfShareUtils.repeat(119, "-"), 0, 8, regularFont);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the whole report into the returned stream. Failures are caught and printed, the
	 * document and writer are still closed, and the stream is returned even if it holds only part
	 * of a PDF. An empty list prints only the letterhead and a grand summary with zero amounts.
	 */
	public final ByteArrayOutputStream generate(Context ctx, List list, DatabaseHelper repo) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		this.sales = list;
		this.repository = repo;
		this.context = ctx;
		this.pdfWriter = new PdfDocument();
		loadFonts();
		int BLUE = PdfShareUtils.blueColor;
		// reportData and showBrand are set before any drawing because the headers and prepareSale
		// read them.
		this.reportData = CompanyProfile.current();
		this.showBrand = SettingsCache.getBoolean("imprimir_marca_produto_na_venda", false);
		PdfWriter writer = null;

		try {
			writer = PdfWriter.getInstance(this.pdfWriter, baos);
			// Subject, creation date, producer and title are all set before open() is called.
			this.pdfWriter.addSubject(ctx.getString(R.string.cliente));
			this.pdfWriter.addCreationDate();
			this.pdfWriter.addProducer();
			this.pdfWriter.addTitle(VMApp.currentApp.getString(R.string.relatorio_resumo_vendas));
			this.pdfWriter.open();
			PdfCanvas canvas = writer.getDirectContent();
			this.drawLogo();
			this.drawSummaryHeader(canvas);
			// The customer block is drawn once, from the first sale's customer, above all sales.
			if (list.size() > 0) {
				this.drawCompanyHeader(canvas, ((SalesOrder) list.get(0)).customer);
				Iterator iter = list.iterator();

				while (iter.hasNext()) {
					SalesOrder sale = (SalesOrder) iter.next();
					// prepareSale must run before drawItems: it loads products, fills brandCache
					// and sets the quantity and price scales the item rows use.
					this.prepareSale(sale);
					this.drawSaleHeader(canvas, sale);
					this.drawItemHeader(canvas);
					this.drawItems(canvas, sale);
					this.drawSaleTotals(canvas, sale);
					this.drawPaymentHeader(canvas);
					this.drawPayments(canvas, sale);
					this.drawSaleSummaryBox(canvas, sale);
					this.advanceCursor();
				}
			}

			this.drawGeneralSummary(canvas);
			this.advanceCursor();
			this.advanceCursor();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The document is closed before its writer, and both closes run even after an
			// exception.
			if (this.pdfWriter != null) {
				this.pdfWriter.close();
			}

			if (writer != null) {
				writer.close();
			}
		}

		return baos;
	}

	/**
	 * Lists the sale's settlements under the captions from drawPaymentHeader, at the same x
	 * positions (10, 100, 500). With no settlements a single message is printed in the
	 * payment-form column.
	 */
	public final void drawPayments(PdfCanvas canvas, SalesOrder sale) {
		try {
			this.advanceCursorBy(3);
			if (sale.titles.size() == 0) {
				int pos = this.advanceCursor();
				drawText(canvas, 100.0F, pos, this.context.getString(R.string.sem_pagamentos), 0, fontSize, regularFont);
			} else {
				for (Settlement title : (List<Settlement>) sale.titles) {
					// Each settlement moves down one line first and then draws all three columns
					// at cursorY.
					this.advanceCursor();
					drawText(canvas, 10.0F, this.cursorY, title.settleDate.toDisplayString(), 0, fontSize, regularFont);
					drawText(canvas, 100.0F, this.cursorY, title.paymentForm, 0, fontSize, regularFont);
					drawText(canvas, 500.0F, this.cursorY, PdfShareUtils.formatDecimal(title.amountPaid), 2, fontSize, regularFont);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws one row per item whose product is set; items still without a product after prepareSale
	 * are skipped entirely. Row height grows with the length of the description.
	 */
	public final void drawItems(PdfCanvas canvas, SalesOrder sale) {
		try {
			this.advanceCursor();
			for (OrderItem2 item : (List<OrderItem2>) sale.items) {
				Product produto = item.product;
				if (produto == null) {
					continue;
				}
				double qtd = produto.quantity;
				String brandSuffix = "";
				if (this.showBrand) {
					// When showBrand is true, prepareSale stored an entry for every brandId of a
					// loaded product, so this lookup finds a Brand; the suffix falls back from
					// brandName to reference.
					Brand brand = (Brand) this.brandCache.get(produto.brandId);
					brandSuffix = " (" + PdfShareUtils.firstNonEmpty(brand.brandName, brand.reference) + ")";
				}

				// Código
				drawTextWithFont(canvas, 10.0F, this.cursorY, item.product.reference, 0, this.fontSize);
				String desc = item.product.description + brandSuffix;
				// textHeight is the lower edge of the description cell and starts on the current
				// line.
				int textHeight = this.cursorY;

				// Grow the description box downwards until the text fits
				boolean fits;
				// Each call in this loop is a simulation (last argument true); every true result
				// lowers textHeight by one lineStep, and the loop stops at the first false, so
				// fits is always false afterwards.
				do {
					fits = ReportBase.fitsInRect(ReportBase.createTextCell(desc, 0, this.fontSize, this.regularFont), canvas, 65, (float) textHeight, 320, this.cursorY + this.lineStep - 2, true);
					if (fits) {
						textHeight -= this.lineStep;
					}
				} while (fits);

				// Draws the description for real (last argument false) in the cell found above,
				// from x=65 to x=320, with its top at cursorY + lineStep - 2.
				ReportBase.fitsInRect(ReportBase.createTextCell(desc, 0, this.fontSize, this.regularFont), canvas, 65, (float) textHeight, 320, this.cursorY + this.lineStep - 2, false);
				// fits is reused: it is now true only if the cell was lowered at least once.
				if (this.cursorY > textHeight) {
					fits = true;
				} else {
					fits = false;
				}

				drawText(canvas, 340.0F, this.cursorY, PdfShareUtils.padRight(10, item.product.unitId), 1, this.fontSize, this.regularFont);
				drawText(canvas, 410.0F, this.cursorY, PdfShareUtils.formatNumber(this.quantityScale, item.quantity), 2, this.fontSize, this.regularFont);
				drawText(canvas, 470.0F, this.cursorY, PdfShareUtils.formatNumber(this.priceScale, item.unitPrice), 2, this.fontSize, this.regularFont);
				// The discount column stays blank unless the item's discount value is positive;
				// pattern 0.## shows 12.5 as 12.5% and 10.0 as 10%.
				if (item.discountValue > 0.0D) {
					drawText(canvas, 525.0F, this.cursorY, PdfShareUtils.formatWithPattern("0.##", item.discountPct) + "%", 2, this.fontSize, this.regularFont);
				}

				drawText(canvas, 580.0F, this.cursorY, PdfShareUtils.formatDecimal(item.totalValue), 2, this.fontSize, this.regularFont);
				if (fits) {
					// Rows whose cell was lowered get six extra units of height.
					textHeight -= 6;
				}

				// Example with lineStep 12: two lowerings put textHeight 24 under cursorY, the
				// padding makes it 30, so the cursor advances 30 unless minRowHeight is larger;
				// with no lowering actualUsed is 0 and the row takes lineStep.
				int actualUsed = this.cursorY - textHeight;
				int rowHeight = Math.max(actualUsed, this.lineStep);
				this.advanceCursorBy(Math.max(rowHeight, this.minRowHeight));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws a separator on the current line, then the item-count caption and the sale total on the
	 * next line, with the total placed against x=580.
	 */
	public final void drawSaleTotals(PdfCanvas canvas, SalesOrder sale) {
		drawText(canvas, 10.0F, this.cursorY, PdfShareUtils.repeat(119, "-"), 0, this.fontSize, this.regularFont);
		int pos = this.advanceCursor();
		// The count and plural form come from SharedHelpers.z(), not from sale.items.
		String qtyText = VMApp.getPluralString(R.plurals.qtde_itens, SharedHelpers.z(), SharedHelpers.z());
		drawText(canvas, 10.0F, pos, qtyText, 0, this.fontSize - 1, this.regularFont);
		drawText(canvas, 580.0F, this.cursorY, this.context.getString(R.string.total1) + PdfShareUtils.formatCurrency(sale.totalValue), 2, this.fontSize, this.boldFont);
	}

	/**
	 * Draws a framed five-column box, labels on one line and values on the next, for order number,
	 * total, paid, open balance and status.
	 */
	public final void drawSaleSummaryBox(PdfCanvas canvas, SalesOrder sale) {
		this.advanceCursorBy(3);
		// The loop ends only once advanceCursor has left cursorY at three line heights or more, so
		// the box's rows are not begun below that mark.
		int boxTop = lineStep * 3;
		while (cursorY < boxTop) {
			advanceCursor();
		}
		// boxStartY and finalPos are the upper and lower edges of the frame drawn at the end.
		int boxStartY = this.cursorY;

		int pos = this.advanceCursor();
		drawText(canvas, 300.0F, pos, VMApp.currentApp.getString(R.string.resumo_venda), 1, fontSize, boldFont);
		// boxHeight is the label row and boxBottom the value row.
		int boxHeight = this.advanceCursor();
		int boxBottom = this.advanceCursor();

		drawText(canvas, 100.0F, boxHeight, VMApp.currentApp.getString(R.string.n_venda), 1, fontSize, this.regularFont);
		drawText(canvas, 100.0F, boxBottom, sale.orderNumber, 1, fontSize, this.boldFont);
		drawText(canvas, 200.0F, boxHeight, VMApp.currentApp.getString(R.string.total_vendas), 1, fontSize, this.regularFont);
		drawText(canvas, 200.0F, boxBottom, PdfShareUtils.formatCurrency(sale.totalValue), 1, fontSize, this.boldFont);
		drawText(canvas, 300.0F, boxHeight, VMApp.currentApp.getString(R.string.pago), 1, fontSize, this.regularFont);
		double paidValue = 0.0D;

		// Paid is summed from settlements while the open amount comes from pending titles via
		// openBalance, so paid plus open need not equal the sale total.
		for (Settlement title : (List<Settlement>) sale.titles) {
			paidValue += title.amountPaid;
		}

		drawText(canvas, 300.0F, boxBottom, PdfShareUtils.formatCurrency(paidValue), 1, fontSize, this.boldFont);
		drawText(canvas, 400.0F, boxHeight, VMApp.currentApp.getString(R.string.em_aberto), 1, fontSize, this.regularFont);
		drawText(canvas, 400.0F, boxBottom, PdfShareUtils.formatCurrency(openBalance(sale)), 1, fontSize, this.boldFont);
		drawText(canvas, 500.0F, boxHeight, VMApp.currentApp.getString(R.string.status), 1, fontSize, this.regularFont);
		String statusText;
		// Status is pending for any positive open balance and paid otherwise, including a zero or
		// negative balance.
		if (openBalance(sale) > 0.0D) {
			statusText = VMApp.currentApp.getString(R.string.pendente);

		} else {
			statusText = VMApp.currentApp.getString(R.string.pago2);

		}
		drawText(canvas, 500.0F, boxBottom, statusText, 1, fontSize, this.boldFont);
		this.advanceCursorBy(3);
		int finalPos = this.cursorY;
		canvas.setLineWidth(1.0F);
		canvas.setStrokeColor(PdfColor.LIGHT_GRAY);
		// Frame from x=10, 570 wide, with height boxStartY minus finalPos so it spans every row
		// drawn since boxStartY.
		canvas.rectangle(10.0F, (float) finalPos, 570.0F, (float) (boxStartY - finalPos));
		canvas.stroke();
	}

	/**
	 * Fills a light grey band from one line plus five units under the cursor up to it, then writes
	 * the captions on the next line inside the band, at the x positions drawPayments uses.
	 */
	public final void drawPaymentHeader(PdfCanvas canvas) {
		try {
			this.advanceCursorBy(3);
			int y = this.cursorY;

			// Header background
			ReportBase.drawFilledRect(canvas, 10.0D, y - lineStep - 5, 580.0D, y, new PdfColor(242, 242, 242));
			int pos = this.advanceCursor();

			drawText(canvas, 10.0F, pos, this.context.getString(R.string.res_dt_pagto), 0, fontSize, regularFont);
			drawText(canvas, 100.0F, pos, this.context.getString(R.string.forma_de_cobranca), 0, fontSize, regularFont);
			drawText(canvas, 500.0F, pos, this.context.getString(R.string.valor1), 2, fontSize, regularFont);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills a dark grey band two lines plus five units tall and writes white text on it: number,
	 * date and status on the first line, notes on the second. sale.notes must be non-null because
	 * it is trimmed.
	 */
	public final void drawSaleHeader(PdfCanvas canvas, SalesOrder sale) {
		try {
			int y = this.cursorY;

			// Gray band behind the order title
			ReportBase.drawFilledRect(canvas, 7.0D, y - (lineStep * 2) - 5, 583.0D, y, new PdfColor(150, 150, 150));

			int pos = this.advanceCursor();

			drawTextWithColor(canvas, 10.0F, pos, this.context.getString(R.string.nro_pedido), 0, fontSize, boldFont, PdfColor.WHITE);
			drawTextWithColor(canvas, 70.0F, pos, sale.orderNumber, 0, fontSize + 1, boldFont, PdfColor.WHITE);
			drawTextWithColor(canvas, 100.0F, pos, this.context.getString(R.string.data2), 0, fontSize, boldFont, PdfColor.WHITE);
			drawTextWithColor(canvas, 130.0F, pos, sale.orderDate.toDisplayString(), 0, fontSize + 1, boldFont, PdfColor.WHITE);
			drawTextWithColor(canvas, 535.0F, pos, this.context.getString(R.string.Status_dois_pontos), 2, fontSize, boldFont, PdfColor.WHITE);

			String statusText;
			// Same rule as the summary box: any positive open balance shows as pending.
			if (openBalance(sale) > 0.0D) {
				statusText = VMApp.currentApp.getString(R.string.pendente);
			} else {
				statusText = VMApp.currentApp.getString(R.string.pago2);
			}
			drawTextWithColor(canvas, 580.0F, pos, statusText, 2, fontSize + 1, boldFont, PdfColor.WHITE);

			// Observação
			int obsY = this.advanceCursor();
			String obs = sale.notes.trim();
			// The trimmed notes are padded to 60 through padRight and then inserted into the obs_s
			// format string.
			obs = this.context.getString(R.string.obs_s, PdfShareUtils.padRight(60, obs));
			drawTextWithColor(canvas, 10.0F, obsY, obs, 0, fontSize - 1, this.regularFont, PdfColor.WHITE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Leaves one and a half lines of space before the captions; integer division gives 18 for
	 * lineStep 12 and 19 for lineStep 13. Caption x positions match the columns drawItems uses.
	 */
	public final void drawItemHeader(PdfCanvas canvas) {
		try {
			int start = this.lineStep + this.lineStep / 2;
			int pos = this.advanceCursorBy(start);
			drawText(canvas, 10.0F, pos, this.context.getString(R.string.rel_codigo), 0, fontSize - 1, regularFont);
			drawText(canvas, 65.0F, pos, this.context.getString(R.string.descricao), 0, fontSize - 1, regularFont);
			drawText(canvas, 340.0F, pos, this.context.getString(R.string.res_unid), 1, fontSize - 1, regularFont);
			drawText(canvas, 410.0F, pos, this.context.getString(R.string.qtde), 2, fontSize - 1, regularFont);
			drawText(canvas, 470.0F, pos, this.context.getString(R.string.vlr_unit), 2, fontSize - 1, regularFont);
			drawText(canvas, 525.0F, pos, this.context.getString(R.string.desconto), 2, fontSize - 1, regularFont);
			drawText(canvas, 580.0F, pos, this.context.getString(R.string.vlr_total), 2, fontSize - 1, regularFont);
			int lineY = this.advanceCursor();
			drawText(canvas, 10.0F, lineY, PdfShareUtils.repeat(119, "-"), 0, fontSize, regularFont);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws a framed grand summary over the whole list: sale count, sum of totals, sum of open
	 * balances and sum of settlement payments, then the app name under the frame. An empty list
	 * prints a count of 0 and zero amounts.
	 */
	public final void drawGeneralSummary(PdfCanvas canvas) {
		this.advanceCursor();
		// Same guard as the per-sale box but with six line heights, as this box holds a title and
		// four rows.
		int boxTop = lineStep * 6;
		while (cursorY < boxTop) {
			advanceCursor();
		}
		int boxStartY = this.cursorY;
		int pos = this.advanceCursor();
		drawText(canvas, 250.0F, pos, VMApp.currentApp.getString(R.string.resumo_geral), 0, fontSize, boldFont);
		pos = this.advanceCursor();
		drawText(canvas, 30.0F, pos, VMApp.currentApp.getString(R.string.vendas), 0, fontSize, regularFont);
		// Values are drawn at cursorY, which equals pos from the advance just before, so each
		// value shares its label's line.
		drawText(canvas, 150.0F, this.cursorY, String.valueOf(this.sales.size()), 2, fontSize, boldFont);
		pos = this.advanceCursor();
		drawText(canvas, 30.0F, pos, VMApp.currentApp.getString(R.string.total_vendas), 0, fontSize, regularFont);
		double totalAmount = 0.0D;

		SalesOrder sale;
		// The total is added in the loop's update clause, which runs after each next() has
		// assigned sale.
		for (Iterator openAmount = this.sales.iterator(); openAmount.hasNext(); totalAmount += sale.totalValue) {
			sale = (SalesOrder) openAmount.next();
		}

		drawText(canvas, 150.0F, this.cursorY, PdfShareUtils.formatCurrency(totalAmount), 2, fontSize, boldFont);
		pos = this.advanceCursor();
		drawText(canvas, 30.0F, pos, VMApp.currentApp.getString(R.string.em_aberto), 0, fontSize, regularFont);
		double openAmount1 = 0.0D;

		// Empty body: the update clause both advances the iterator and adds that sale's open
		// balance.
		for (Iterator sale1 = this.sales.iterator(); sale1.hasNext(); openAmount1 += openBalance((SalesOrder) sale1.next())) {
			;
		}

		drawText(canvas, 150.0F, this.cursorY, PdfShareUtils.formatCurrency(openAmount1), 2, fontSize, boldFont);
		pos = this.advanceCursor();
		drawText(canvas, 30.0F, pos, VMApp.currentApp.getString(R.string.pago), 0, fontSize, regularFont);
		double paidAmount = 0.0D;

		Iterator salesIterator = this.sales.iterator();
		while (salesIterator.hasNext()) {
			double salePaid = 0.0D;
			for (Settlement title : (List<Settlement>) ((SalesOrder) salesIterator.next()).titles) {
				salePaid += title.amountPaid;
			}
			paidAmount += salePaid;
		}

		drawText(canvas, 150.0F, this.cursorY, PdfShareUtils.formatCurrency(paidAmount), 2, fontSize, boldFont);
		this.advanceCursor();
		int boxHeight = this.cursorY;
		canvas.setLineWidth(1.0F);
		canvas.setStrokeColor(PdfColor.LIGHT_GRAY);
		// Frame from x=20, 550 wide, spanning from boxStartY down to the line after the paid row.
		canvas.rectangle(20.0F, (float) boxHeight, 550.0F, (float) (boxStartY - boxHeight));
		canvas.stroke();
		drawText(canvas, 30.0F, this.advanceCursor(), VMApp.getAppName(), 0, 8, this.regularFont);
	}

	/**
	 * Readies one sale for drawing by changing it in place: loads missing products by materialId,
	 * caches each brand once per brandId when showBrand is set, sets quantityScale and priceScale,
	 * sorts the items, and loads missing payment-method references on settlements.
	 */
	public final void prepareSale(SalesOrder sale) {
		List items = sale.items;
		SharedHelpers.i(items);
		Iterator iter = items.iterator();

		while (iter.hasNext()) {
			OrderItem2 item = (OrderItem2) iter.next();
			if (item.product == null) {
				item.product = this.repository.loadProduto(item.materialId);
			}

			if (item.product != null && this.showBrand && !this.brandCache.containsKey(item.product.brandId)) {
				Brand b = this.repository.getMarca(item.product.brandId);
				// An unknown brand id is cached as a placeholder named with the localized no-brand
				// text, so later sales with that id do not query again and drawItems always finds
				// an entry.
				if (b == null) {
					b = new Brand();
					b.brandName = VMApp.currentApp.getString(R.string.sem_marca);
				}

				this.brandCache.put(item.product.brandId, b);
			}
		}

		int blue = PdfShareUtils.blueColor;
		// Scales are reset for each sale, so quantities are formatted with the scale derived from
		// that sale's own items.
		this.quantityScale = SalesOrder.maxDecimalPlaces(CompanyProfile.current().counter, items);
		this.priceScale = CompanyProfile.current().mode;
		int modoOrdenacao = PdfShareUtils.getSortMode();
		// Sorting happens after products are loaded, and the printed row order follows the current
		// sort-mode setting.
		Collections.sort(items, new TransactionComparator(modoOrdenacao, 7));
		iter = sale.titles.iterator();

		while (iter.hasNext()) {
			Settlement title = (Settlement) iter.next();
			if (title.chargeRef == null) {
				title.chargeRef = this.repository.loadPaymentMethod(title.chargeKey);
			}
		}
	}
}
