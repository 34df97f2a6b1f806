/*
 * Fills linhas with the receipt of one sales order, in the order montarLinhas calls its steps. It
 * loads the order items, passes them to SharedHelpers.i, attaches each item's product, grades and
 * brand, and sorts them when configured. It then adds a full or short header, an items header, one
 * block per item and the totals. brandCache is filled while items load and only read while they
 * print, and printTotals reloads the order's titles before printPayments reads them. Exceptions
 * end in catches that print the stack trace, so lines added before a failure stay in linhas.
 */
package app.report;

import android.app.Activity;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import android.support.v4.media.session.SharedHelpers;

import app.engine.DataStream;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.db.Brand;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.OrderItem2;
import app.db.PaymentMethod;
import app.db.PaymentTerms;
import app.db.PaymentTitle;
import app.db.PriceGrade;
import app.db.Product;
import app.db.SalesOrder;
import app.db.SettingsCache;
import app.db.Company;
import app.print.AmountLine;
import app.print.BlankLine;
import app.print.CelulaMoeda;
import app.print.Celula;
import app.print.PrintRow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * Builds the printed receipt for one sales order into linhas. venda holds the
 * SalesOrder and db the DatabaseHelper.
 */
public final class SaleReceipt extends ReceiptTemplate {
   /**
    * Maps a product's brandId to its Brand. When the database has no brand, the value is a new
    * Brand named with the sem_marca string. The map is filled only when showBrand is set.
    */
   public final HashMap brandCache = new HashMap();
   /**
    * Makes montarLinhas call printFullHeader instead of printShortHeader.
    */
   public final boolean fullHeader;
   /**
    * Read once in the constructor from the imprimir_marca_produto_na_venda setting, default false;
    * gates both brand caching and the brand text on item lines.
    */
   public final boolean showBrand;

   public SaleReceipt(Activity activity, SalesOrder order, DatabaseHelper db, int offset, boolean fullHeader) {
      // The offset is stored on linhas itself, where the signature stub's CelulaMoeda later reads
      // it back.
      this.linhas.offset = offset;
      this.venda = order;
      this.db = db;
      this.activity = activity;
      this.showBrand = SettingsCache.getBoolean("imprimir_marca_produto_na_venda", false);
      this.fullHeader = fullHeader;
   }

   @Override
   public final void montarLinhas() {
      try {
         ArrayList items = this.db.loadOrderItems(this.venda.orderId);
         // This runs before any printing because printTotals later reads item count, volumes and
         // subtotal from SharedHelpers.
         SharedHelpers.i(items);
         Iterator iterator = items.iterator();

         // load each item's product and grades, and cache the brand of every product
         while(iterator.hasNext()) {
            OrderItem2 item = (OrderItem2)iterator.next();
            // A product already attached to the item is kept, and only missing ones are loaded by
            // materialId. If none is found, product stays null and this item gets no grades and no
            // brand entry.
            if (item.product == null) {
               item.product = this.db.loadProduto(item.materialId);
            }

            // Grades are loaded by itemId only for products whose isSold() is true; otherwise
            // item.grades is left as it was.
            if (item.product != null && item.product.isSold()) {
               item.grades = this.db.listPedidoGrades(item.itemId);
            }

            Product product = item.product;
            // The containsKey check makes each brandId reach the database once per receipt. A
            // brand that is not found is cached as the unnamed-brand object, so it is not looked
            // up again either.
            if (product != null && this.showBrand && !this.brandCache.containsKey(product.brandId)) {
               Brand brand = this.db.getMarca(item.product.brandId);
               Brand created;
               if (brand == null) {
                  created = new Brand();
                  created.brandName = VMApp.currentApp.getString(R.string.sem_marca);
                  brand = created;
               }

               this.brandCache.put(item.product.brandId, brand);
            }
         }

         // A value of 1 or less keeps the order in which loadOrderItems returned the items; larger
         // values are handed to TransactionComparator as its sort mode.
         int sortMode = PdfShareUtils.getOrdenacaoItems();
         if (sortMode > 1) {
            Collections.sort(items, new TransactionComparator(sortMode, 4));
         }

         if (this.fullHeader) {
            this.printFullHeader();
         } else {
            this.printShortHeader();
         }

         // The items header follows whichever header was chosen and comes before the first item
         // block.
         this.printItemsHeader();
         iterator = items.iterator();

         while(iterator.hasNext()) {
            OrderItem2 item = (OrderItem2)iterator.next();
            this.printItemLine(item);
            ArrayList grades = item.grades;
            // The grade summary is added as one cell after the item's block. Its own try lets a
            // formatting failure skip just this item's grades while the loop goes on.
            if (grades != null && grades.size() > 0) {
               try {
                  Celula gradesCell = new Celula(0, 1, 0, PriceGrade.formatItems(item.grades), null);
                  this.linhas.addColumn(gradesCell);
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
         }

         this.printTotals();
         return;
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Adds one item's block: a description row with optional reference and brand, optional note
    * rows, and a row with quantity, unit, unit price and gross value. An optional discount row, an
    * empty cell and adicionarLinhasFree follow. An exception drops the rest of this block only,
    * since montarLinhas goes on with the next item.
    */
   public final void printItemLine(OrderItem2 item) {
      DataStream stream = this.linhas;

      try {
         PrintRow row = new PrintRow(stream);
         // Option 51 puts the product reference and a separator first, matching the code label
         // that printItemsHeader adds under the same option.
         if (SalesUtils.isOptionEnabled(51)) {
            row.add(new Celula(-1, 1, 0, item.product.reference, null));
            row.add(new Celula(-1, 1, 0, " / ", null));
         }

         row.add(new Celula(-1, 1, 0, item.product.description, "DESCRICAO"));
         PrintRow extraRow;
         Brand brand;
         if (this.showBrand) {
            // This finds a brand only when montarLinhas cached it for this brandId. Otherwise no
            // brand text is added.
            brand = (Brand)this.brandCache.get(item.product.brandId);
            if (brand != null) {
               // firstNonEmpty prints brandName and falls back to the brand's reference when the
               // name is empty.
               row.add(new Celula(-1, 1, 0, " / " + PdfShareUtils.firstNonEmpty(brand.brandName, brand.reference), "DESCRICAO"));
            }
         }

         // Options 60 and 61 give the item note and the internal note a row each, and each row is
         // skipped when its text is only whitespace.
         if (SalesUtils.isOptionEnabled(60) && !TextUtils.isEmpty(item.note.trim())) {
            extraRow = new PrintRow(stream);
            extraRow.add(new Celula(-1, 1, 0, item.note, null));
         }

         if (SalesUtils.isOptionEnabled(61) && !TextUtils.isEmpty(item.internalNote.trim())) {
            extraRow = new PrintRow(stream);
            extraRow.add(new Celula(-1, 1, 0, item.internalNote, null));
         }

         // Option 54 adds the quantity label and amount before the unit; without it the row starts
         // with a space and the unit.
         PrintRow valueRow = new PrintRow(stream);
         if (SalesUtils.isOptionEnabled(54)) {
            valueRow.add(new Celula(-1, 1, 0, VMApp.currentApp.getString(R.string.qtde2), null));
            valueRow.add(new Celula(-1, 1, 0, " ", null));
            valueRow.add(new AmountLine(-1, item.quantity, 1, -1, null));
         }

         valueRow.add(new Celula(-1, 1, 0, " ", null));
         valueRow.add(new Celula(-1, 1, 0, item.product.unitId, "UNIDADE"));
         valueRow.add(new Celula(-1, 1, 0, " X ", null));
         // The unit price passes colunas as the first argument to formatCurrencyDecimals, while
         // the gross value passes 2.
         valueRow.add(new Celula(-1, 1, 0, PdfShareUtils.formatCurrencyDecimals(this.colunas, item.unitPrice), "VLR_UNIT"));
         valueRow.add(new Celula(-1, 1, 0, " = ", null));
         valueRow.add(new Celula(-1, 1, 0, PdfShareUtils.formatCurrencyDecimals(2, item.grossValue), "VLR_BRUTO"));
         double discount = item.discountValue;
         double overallDiscount = item.overallDiscountValue;
         // The discount row appears only when discountValue plus overallDiscountValue is above
         // zero, and it prints that sum. For example, 1.50 and 0.50 print one row with 2.00.
         if (discount + overallDiscount > 0.0D) {
            extraRow = new PrintRow(stream);
            extraRow.add(new Celula(-1, 1, 0, VMApp.currentApp.getString(R.string.desc1), null));
            extraRow.add(new Celula(-1, 1, 0, " ", null));
            extraRow.add(new AmountLine(-1, item.discountValue + item.overallDiscountValue, 1, -1, null));
         }

         // An empty Celula closes the item block before adicionarLinhasFree runs.
         this.linhas.addColumn(new Celula());
         this.adicionarLinhasFree();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public final void printTotals() {
      // The printed totals come from SharedHelpers rather than from the item list, so montarLinhas
      // must run SharedHelpers.i on the items before this method runs.
      String text = VMApp.getPluralString(R.plurals.qtde_itens, SharedHelpers.z(), SharedHelpers.z());
      Celula countCell = new Celula(0, 1, 0, text, null);
      this.linhas.addColumn(countCell);
      // Volumes from SharedHelpers.D() are formatted with pattern 0.##### and followed by the vols
      // label.
      text = PdfShareUtils.formatWithPattern("0.#####", SharedHelpers.D()) + " " + VMApp.currentApp.getString(R.string.vols);
      this.linhas.addColumn(new Celula(0, 1, 0, text, null));
      // The order notes line is added even when the notes are empty, unlike the item notes.
      text = VMApp.currentApp.getString(R.string.obs_s1, this.venda.notes);
      this.linhas.addColumn(new Celula(0, 1, 0, text, null));
      this.linhas.addColumn(new BlankLine());
      StringBuilder subtotalBuilder = new StringBuilder().append(VMApp.currentApp.getString(R.string.subtotal));
      // AssertionError is an Error, not an Exception, so the catch in montarLinhas does not stop
      // it and it leaves the receipt build. The item count and volumes lines are already added by
      // then.
      if (!SharedHelpers.e) {
         throw new AssertionError("Pedido.Util not collected.");
      }

      // The subtotal is SharedHelpers.g, which is only reached once SharedHelpers.e has passed the
      // check above.
      text = subtotalBuilder.append(PdfShareUtils.formatCurrency(SharedHelpers.g)).toString();
      this.linhas.addColumn(new Celula(0, 1, 10, text, null));
      // The line shows the order discount percent and, as money, discountValue plus
      // unitDiscountValue; 5.00 and 2.50 give 7.50. Locale.US applies only to String.format
      // itself, since both numbers are already formatted strings.
      text = String.format(Locale.US, VMApp.currentApp.getString(R.string.desc_s_s_s), PdfShareUtils.formatWithPattern("#0.##", this.venda.discountPercent), PdfShareUtils.formatCurrency(this.venda.discountValue + this.venda.unitDiscountValue));
      this.linhas.addColumn(new Celula(0, 1, 0, text, null));
      this.linhas.addColumn(new BlankLine());
      // totalValue is taken from the order as stored and is not recomputed from the subtotal and
      // discount above.
      text = String.format(VMApp.currentApp.getString(R.string.total_s), PdfShareUtils.formatCurrency(this.venda.totalValue));
      this.linhas.addColumn(new Celula(0, 1, 0, text, null));
      this.linhas.addColumn(new BlankLine());
      SalesOrder order;
      // Titles print only for pending orders when imprimirParcelas is set. The order's title list
      // is cleared and replaced by a fresh load by orderId, so printPayments shows the titles
      // stored in the database.
      if (this.imprimirParcelas && this.venda.isPendingOrder()) {
         order = this.venda;
         if (order.pendingItems != null) {
            order.pendingItems.clear();
         }

         order = this.venda;
         order.pendingItems = this.db.loadTitulosByPedido(order.orderId);
         this.printPayments(this.venda);
      }

      if (this.exibirTotalAberto) {
         // The open balance comes from CustomerBalanceReport for the order's companyId. Exactly
         // 0.0 prints the no-open-values line, and any other value, negative included, prints the
         // formatted total.
         double openBalance = (new CustomerBalanceReport(0)).getOpenBalance(this.venda.companyId);
         if (openBalance == 0.0D) {
            text = VMApp.currentApp.getString(R.string.sem_valores_em_aberto1);
            this.linhas.addColumn(new Celula(0, 2, 0, text, null));
         } else {
            text = String.format(VMApp.currentApp.getString(R.string.total_em_aberto_s1), PdfShareUtils.formatCurrency(openBalance));
            this.linhas.addColumn(new Celula(0, 2, 0, text, null));
         }
      }

      this.linhas.addColumn(new BlankLine());
      // The footer comes from the texto_rodape_impressao_bluetooth setting, falling back to the
      // obg_pela_preferencia string, and is followed by the app name.
      text = SettingsCache.getSetting("texto_rodape_impressao_bluetooth", VMApp.currentApp.getString(R.string.obg_pela_preferencia));
      this.linhas.addColumn(new Celula(0, 2, 0, text, null));
      text = VMApp.getAppName();
      this.linhas.addColumn(new Celula(0, 2, 0, text, null));
      this.linhas.addColumn(new BlankLine());
      // detachable stub for the customer's signature
      if (this.imprimirCanhoto) {
         this.linhas.addColumn(new Celula());
         PrintRow stubRow = new PrintRow(this.linhas);
         StringBuilder builder = new StringBuilder();
         int labelId;
         // Pending orders are labeled with the pedido1 string and all others with orcamento1,
         // followed by a colon and the display order number.
         if (this.venda.isPendingOrder()) {
            labelId = R.string.pedido1;
         } else {
            labelId = R.string.orcamento1;
         }

         builder = builder.append(VMApp.currentApp.getString(labelId)).append(":");
         order = this.venda;
         text = builder.append(order.getDisplayOrderNumber()).toString();
         stubRow.add(new Celula(0, 1, 0, text, null));
         // The stub row pairs that label with the order total as a CelulaMoeda built from
         // linhas.offset.
         stubRow.add(new CelulaMoeda(this.linhas.offset, this.venda.totalValue, 3, 2, null));
         // Pending orders print their titles again inside the stub from venda.pendingItems. That
         // list was reloaded above only when imprimirParcelas was also set.
         if (this.venda.isPendingOrder()) {
            this.printPayments(this.venda);
         }

         text = String.format(VMApp.currentApp.getString(R.string.cliente_s_s1), this.venda.getCustomer().formattedId(), this.venda.getCustomer().name);
         this.linhas.addColumn(new Celula(0, 1, 0, text, null));
         text = VMApp.currentApp.getString(R.string.entrega1) + this.venda.deliveryDate.formatted() + " " + this.venda.deliveryTime;
         this.linhas.addColumn(new Celula(0, 1, 0, text, null));
         // The signature line is the x string followed by 25 underscores, with the signature label
         // on the next line.
         text = VMApp.currentApp.getString(R.string.x) + PdfShareUtils.repeat(25, "_");
         this.linhas.addColumn(new Celula(0, 2, 0, text, null));
         text = VMApp.currentApp.getString(R.string.assinatura_do_cliente2);
         this.linhas.addColumn(new Celula(0, 2, 0, text, null));
      }

   }

   /**
    * Adds the column labels for the item blocks: a code label only under option 51, as
    * printItemLine does, then the description label and an empty cell.
    */
   public final void printItemsHeader() {
      PrintRow row = new PrintRow(this.linhas);
      if (SalesUtils.isOptionEnabled(51)) {
         row.add(new Celula(-1, 1, 0, VMApp.currentApp.getString(R.string.codigo1), null));
         row.add(new Celula(-1, 1, 0, " ", null));
      }

      row.add(new Celula(-1, 1, 0, VMApp.currentApp.getString(R.string.descricao2), "DESCRICAO"));
      this.linhas.addColumn(new Celula());
   }

   /**
    * Adds a row with the title count, then number, due date and value lines for each title in
    * order.pendingItems, which must not be null. After that come a paid line with an optional
    * balance line, or a no-payments line, and a blank line.
    */
   public final void printPayments(SalesOrder order) {
      PrintRow titleRow = new PrintRow(this.linhas);
      String text = VMApp.currentApp.getString(R.string.d_titulo_s, order.pendingItems.size());
      titleRow.add(new Celula(0, 1, 0, text, null));
      double total = 0.0D;
      double balance = 0.0D;

      // balance sums what is left to pay of each title; the paid value is the total less it.
      for(int index = 0; index < order.pendingItems.size(); ++index) {
         PaymentTitle title = (PaymentTitle)order.pendingItems.get(index);
         text = VMApp.currentApp.getString(R.string.numero_s, title.number);
         this.linhas.addColumn(new Celula(0, 1, 0, text, null));
         text = VMApp.currentApp.getString(R.string.vencimento_s, title.dueDate.formatted());
         this.linhas.addColumn(new Celula(0, 1, 0, text, null));
         text = VMApp.currentApp.getString(R.string.valor_s, PdfShareUtils.formatCurrency(title.titleValue));
         this.linhas.addColumn(new Celula(0, 1, 0, text, null));
         total += title.titleValue;
         balance += title.balance;
      }

      double paidValue = total - balance;
      // If the titles sum 100 and 50 with 30 and 0 paid, total is 150 and balance is 120. The first
      // line then prints 30 and the second prints 120. Open titles, or an empty title list, give 0
      // and only the no-payments line.
      if (paidValue != 0.0D) {
         text = VMApp.currentApp.getString(R.string.valor_pago_s, PdfShareUtils.formatCurrency(paidValue));
         this.linhas.addColumn(new Celula(0, 2, 0, text, null));
         // The balance line is skipped when balance is 0 or below, so fully paid titles show only
         // the paid value.
         if (balance > 0.0D) {
            text = VMApp.currentApp.getString(R.string.valor_saldo_s, PdfShareUtils.formatCurrency(balance));
            this.linhas.addColumn(new Celula(0, 2, 0, text, null));
         }
      } else {
         text = VMApp.currentApp.getString(R.string.sem_pagamentos);
         this.linhas.addColumn(new Celula(0, 1, 0, text, null));
      }

      this.linhas.addColumn(new BlankLine());
   }

   /**
    * Adds the company block and the print date, then the order and customer block with seller,
    * notes, tax ids, charge method and payment term. The customer, charge and payment term are
    * loaded onto venda only when null, and a new empty object is stored when the database has
    * none. The later field reads therefore do not meet a null object, and what was loaded stays on
    * the order.
    */
   public final void printFullHeader() {
      DataStream stream = this.linhas;

      try {
         CompanyProfile profile = CompanyProfile.current();
         if (this.venda.customer == null) {
            this.venda.customer = this.db.getEmpresa(this.venda.companyId);
            if (this.venda.customer == null) {
               this.venda.customer = new Company();
            }
         }

         if (this.venda.charge == null) {
            this.venda.charge = this.db.loadPaymentMethod(this.venda.chargeId);
            if (this.venda.charge == null) {
               this.venda.charge = new PaymentMethod();
            }
         }

         if (this.venda.paymentTerm == null) {
            this.venda.paymentTerm = this.db.getPaymentConditionById(this.venda.paymentTermId);
            if (this.venda.paymentTerm == null) {
               this.venda.paymentTerm = new PaymentTerms();
            }
         }

         String text = profile.name;
         stream.addColumn(new Celula(0, 1, 0, text, null));
         text = profile.address + this.activity.getString(R.string.nro) + profile.addressNumber;
         stream.addColumn(new Celula(0, 1, 0, text, null));
         text = VMApp.currentApp.getString(R.string.bairro_s_cidade_s_uf_s, profile.district, profile.city, profile.stateId);
         stream.addColumn(new Celula(0, 1, 0, text, null));
         text = VMApp.currentApp.getString(R.string.rel_fones_email, profile.phone, profile.phone2, profile.email);
         stream.addColumn(new Celula(0, 1, 0, text, null));
         text = VMApp.currentApp.getString(R.string.data_impressao);
         StringBuilder builder = (new StringBuilder()).append(text);
         Date now = new Date();
         String printedAt = "";
         // The current time is formatted as day, month, year, hours, minutes and seconds; if
         // formatting throws, the date stays empty but the label still prints.
         if (now.getTime() != 0L) {
            try {
               printedAt = DateFormat.format("dd/MM/yyyy kk:mm:ss", now).toString();
            } catch (Exception ignored) {
               // the print date is left blank
            }
         }

         text = builder.append(printedAt).toString();
         stream.addColumn(new Celula(0, 1, 0, text, null));
         stream.addColumn(new Celula());
         text = VMApp.currentApp.getString(R.string.rel_pedido_n_2, this.venda.getDisplayOrderNumber());
         stream.addColumn(new Celula(0, 1, 0, text, null));
         text = VMApp.currentApp.getString(R.string.rel_emissao_2) + this.venda.orderDate.formatted() + " " + this.venda.orderTime;
         stream.addColumn(new Celula(0, 1, 0, text, null));
         text = VMApp.currentApp.getString(R.string.rel_racao_social_2);
         text = text + VMApp.currentApp.getString(R.string.s_s, this.venda.getCustomer().formattedId(), this.venda.getCustomer().name);
         stream.addColumn(new Celula(0, 1, 0, text, null));
         text = VMApp.currentApp.getString(R.string.rel_nome_fantasia_2) + this.venda.getCustomer().tradeName;
         stream.addColumn(new Celula(0, 1, 0, text, null));
         text = VMApp.currentApp.getString(R.string.rel_fone_email_2);
         text = text + VMApp.currentApp.getString(R.string.s_s_s, this.venda.getCustomer().phone, this.venda.getCustomer().phone2, this.venda.getCustomer().email);
         stream.addColumn(new Celula(0, 1, 0, text, null));
         text = VMApp.currentApp.getString(R.string.rel_logradouro_2) + this.venda.getCustomer().address + VMApp.currentApp.getString(R.string.n1) + this.venda.getCustomer().addressNumber;
         stream.addColumn(new Celula(0, 1, 0, text, null));
         text = VMApp.currentApp.getString(R.string.rel_complemento_2) + this.venda.getCustomer().complement;
         stream.addColumn(new Celula(0, 1, 0, text, null));
         text = VMApp.currentApp.getString(R.string.rel_bairro_2) + this.venda.getCustomer().neighborhood;
         stream.addColumn(new Celula(0, 1, 0, text, null));
         text = VMApp.currentApp.getString(R.string.rel_localidade_2) + this.venda.getCustomer().cityName + " - " + this.venda.getCustomer().stateCode;
         stream.addColumn(new Celula(0, 1, 0, text, null));
         // The seller name defaults to the profile's userName and is replaced by the order's
         // seller only when sellerId is nonzero.
         String sellerName = profile.userName;
         if (this.venda.sellerId != 0L) {
            sellerName = this.venda.getSeller().getNameOrDefault();
         }

         text = VMApp.currentApp.getString(R.string.rel_vendedor_2) + sellerName;
         stream.addColumn(new Celula(0, 1, 0, text, null));
         text = VMApp.currentApp.getString(R.string.Observacoes_dois_pontos) + this.venda.notes;
         stream.addColumn(new Celula(0, 1, 0, text, null));
         text = VMApp.currentApp.getString(R.string.rel_cep_2) + this.venda.getCustomer().zipCode;
         stream.addColumn(new Celula(0, 1, 0, text, null));
         text = VMApp.currentApp.getString(R.string.rel_cnpj_cfp_2) + this.venda.getCustomer().cnpjCpf;
         stream.addColumn(new Celula(0, 1, 0, text, null));
         text = VMApp.currentApp.getString(R.string.rel_rg_ie_2) + this.venda.getCustomer().stateRegistration;
         stream.addColumn(new Celula(0, 1, 0, text, null));
         text = VMApp.currentApp.getString(R.string.rel_forma_cob_2) + this.venda.charge.label;
         stream.addColumn(new Celula(0, 1, 0, text, null));
         text = VMApp.currentApp.getString(R.string.rel_cond_pagto) + this.venda.paymentTerm.name;
         stream.addColumn(new Celula(0, 1, 0, text, null));
         stream.addColumn(new Celula());
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Adds a compact header: company name, seller, company phone and email and the print date. Then
    * come the order label and number, issue and delivery dates, and the customer's name, tax id,
    * phone and address, with an optional contact and the payment term. It fills customer, charge
    * and payment term on venda the same way printFullHeader does.
    */
   public final void printShortHeader() {
      DataStream stream = this.linhas;

      try {
         int blueColor = PdfShareUtils.blueColor;
         CompanyProfile profile = CompanyProfile.current();
         if (this.venda.customer == null) {
            this.venda.customer = this.db.getEmpresa(this.venda.companyId);
            if (this.venda.customer == null) {
               this.venda.customer = new Company();
            }
         }

         if (this.venda.charge == null) {
            this.venda.charge = this.db.loadPaymentMethod(this.venda.chargeId);
            if (this.venda.charge == null) {
               this.venda.charge = new PaymentMethod();
            }
         }

         if (this.venda.paymentTerm == null) {
            this.venda.paymentTerm = this.db.getPaymentConditionById(this.venda.paymentTermId);
            if (this.venda.paymentTerm == null) {
               this.venda.paymentTerm = new PaymentTerms();
            }
         }

         String text = profile.name;
         stream.addColumn(new Celula(0, 1, 0, text, null));
         text = profile.userName;
         // Same seller rule as printFullHeader: a sellerId of 0 keeps the profile userName.
         if (this.venda.sellerId != 0L) {
            text = this.venda.getSeller().getNameOrDefault();
         }

         text = VMApp.currentApp.getString(R.string.vend2) + text;
         stream.addColumn(new Celula(0, 1, 0, text, null));
         text = VMApp.currentApp.getString(R.string.fone) + profile.phone;
         stream.addColumn(new Celula(0, 1, 0, text, null));
         text = VMApp.currentApp.getString(R.string.email) + profile.email;
         stream.addColumn(new Celula(0, 1, 0, text, null));
         text = VMApp.currentApp.getString(R.string.data2);
         StringBuilder builder = (new StringBuilder()).append(text);
         Date now = new Date();
         String printedAt = "";
         if (now.getTime() != 0L) {
            try {
               printedAt = DateFormat.format("dd/MM/yyyy kk:mm:ss", now).toString();
            } catch (Exception ignored) {
               // the print date is left blank
            }
         }

         text = builder.append(printedAt).toString();
         stream.addColumn(new Celula(0, 1, 0, text, null));
         stream.addColumn(new Celula());
         // The label follows the same pedido or orcamento choice as the signature stub.
         text = this.venda.isPendingOrder() ? VMApp.currentApp.getString(R.string.pedido1) : VMApp.currentApp.getString(R.string.orcamento1);
         text = text + " " + this.venda.getDisplayOrderNumber();
         stream.addColumn(new Celula(0, 1, 0, text, null));
         text = VMApp.currentApp.getString(R.string.emissao1) + this.venda.orderDate.formatted() + " " + this.venda.orderTime;
         stream.addColumn(new Celula(0, 1, 0, text, null));
         text = VMApp.currentApp.getString(R.string.entrega1) + this.venda.deliveryDate.formatted() + " " + this.venda.deliveryTime;
         stream.addColumn(new Celula(0, 1, 0, text, null));
         text = VMApp.currentApp.getString(R.string.razao);
         text = text + String.format(VMApp.currentApp.getString(R.string.s_s3), this.venda.getCustomer().formattedId(), this.venda.getCustomer().name);
         stream.addColumn(new Celula(0, 1, 0, text, null));
         text = VMApp.currentApp.getString(R.string.cnpj_cpf) + this.venda.getCustomer().cnpjCpf;
         stream.addColumn(new Celula(0, 1, 0, text, null));
         text = VMApp.currentApp.getString(R.string.fone) + this.venda.getCustomer().phone;
         stream.addColumn(new Celula(0, 1, 0, text, null));
         text = VMApp.currentApp.getString(R.string.endereco1) + this.venda.getCustomer().addressLine();
         stream.addColumn(new Celula(0, 1, 0, text, null));
         // The contact line is added only when buyerContact has non-whitespace text.
         if (!TextUtils.isEmpty(this.venda.getCustomer().buyerContact.trim())) {
            text = VMApp.currentApp.getString(R.string.contato) + this.venda.getCustomer().buyerContact;
            stream.addColumn(new Celula(0, 1, 0, text, null));
         }

         text = VMApp.currentApp.getString(R.string.cond_pagto) + this.venda.paymentTerm.name;
         stream.addColumn(new Celula(0, 1, 0, text, null));
         stream.addColumn(new Celula());
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
