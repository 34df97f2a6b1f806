/*
 * Builds the printed receipt of one sales order by appending rows and cells to the shared stream
 * linhas, whose right edge is the printer width given to the constructor. montarLinhas drives the
 * whole run: it loads the order's items, attaches missing products and their grade lists,
 * optionally sorts them, and then calls printHeader, printColumnHeaders, printItem for each item
 * and printFooter, in that order, because every call appends to the same stream. printHeader and
 * printFooter also load related records onto the order (customer, payment method, terms, carrier,
 * titles) and keep them there, using empty objects where a record is not found so later text
 * building has an object to read. Exceptions are printed to the log, and rows already appended
 * stay in the stream.
 */
package app.report;

import android.app.Activity;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.OrderItem2;
import app.db.PaymentMethod;
import app.db.PaymentTerms;
import app.db.PaymentTitle;
import app.db.PriceGrade;
import app.db.PriceTable;
import app.db.SalesOrder;
import app.db.SettingsCache;
import app.engine.DataStream;
import app.print.AmountLine;
import app.print.BlankLine;
import app.print.Celula;
import app.print.CelulaMoeda;
import app.print.PrintRow;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public final class OrderPrinter extends ReceiptTemplate
{
	/**
	 * printerWidth is stored in linhas.offset, which the other methods pass as the position of
	 * right-aligned cells such as item totals, subtotals and title values, and which printItem
	 * compares with 30 to decide whether discounts get their own row.
	 */
	public OrderPrinter( Activity activity, SalesOrder venda, DatabaseHelper db, int printerWidth )
	{
		// configura o impressora...
		this.linhas.offset = printerWidth;
		this.venda = venda;
		this.db = db;
		this.activity = activity;
	}
	
	@Override
	public final void montarLinhas()
	{
		try
		{
			// Items come from the database by the order id on every call, so changes made to items
			// elsewhere in memory are not what gets printed.
			ArrayList<OrderItem2> items = db.loadOrderItems( venda.orderId );
			android.support.v4.media.session.SharedHelpers.i( items );
			
			for( OrderItem2 item : items )
			{
				// The product is loaded only when the item does not already carry one, and stays
				// null if the lookup finds nothing; printItem then prints blank product fields.
				if( item.product == null ) item.product = db.loadProduto( item.materialId );
				// Grade lists are loaded only for products whose isSold() is true; other items
				// keep whatever grades they had, and a null or empty list prints no grade line.
				if( item.product != null && item.product.isSold() ) // se tiver grades...
				{
					item.grades = db.listPedidoGrades( item.itemId );
				}
			}
			
			// Modes 0 and 1 leave the items in the order the database returned them; only larger
			// modes sort them.
			int sortMode = PdfShareUtils.getSortMode();
			if( sortMode > 1 )
				Collections.sort( items, new TransactionComparator( sortMode, 6 ) );
			
			// The header and the column headings must be appended before the items, since the
			// stream only grows at its end.
			printHeader();
			printColumnHeaders();

			// imprimir os itens...
			for( OrderItem2 item : items )
			{
				printItem( item );
				// The grade text is added as one cell after the item's own rows; if formatting it
				// throws, only that item loses its grade line and the loop goes on with the next
				// item.
				if( item.grades != null && item.grades.size() > 0 ) // se tiver grades...
				{
					try {
						String s = PriceGrade.formatItems( item.grades );
						linhas.addColumn( new Celula( 0, 1, 0, s, null ) );
					}
					catch (Exception e) {
						e.printStackTrace();
					}							
				}
			}
			
			// printFooter has no handler of its own, so an exception there is caught by the outer
			// handler here and the footer simply stops at that point.
			printFooter();
		}
		catch( Exception e ) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Requires item.note and item.internalNote to be non-null; a null item.product prints blank
	 * product fields. Any exception is only
	 * logged, and rows added before it stay in the stream.
	 */
	public final void printItem( OrderItem2 item )
	{
		DataStream linhas = this.linhas;
		
		try
		{
			// A discount value above zero is what triggers the discount cells below; zero or
			// negative values print no discount at all.
			double itemDesc = item.discountValue;
			
			// descricao
			PrintRow rowDescricao = new PrintRow( linhas );
			// Field 51 must give the same answer here and in printColumnHeaders, otherwise the
			// description row and its heading start at different positions.
			if( SalesUtils.isBluetoothFieldEnabled( 51 ) ) // mostrar o codigo?
			{
				rowDescricao.add( new Celula( -1, 1, 0, item.product != null ? item.product.reference : "", null ) );
				rowDescricao.add( new Celula( -1, 1, 0, " ", null ) );
			}
			
			// When a product is present its description must be non-null, because it is
			// upper-cased without a check.
			rowDescricao.add( new Celula( -1, 1, 0, item.product != null ? item.product.description.toUpperCase() : "", "DESCRICAO" ) );
			
			// OBSERVACAO
			if( SalesUtils.isBluetoothFieldEnabled( 60 ) && !android.text.TextUtils.isEmpty( item.note.trim() ) )
			{
				// The note row is added only when field 60 is on and the note is not blank after
				// trimming; a note of only spaces prints nothing.
				PrintRow rowObs = new PrintRow( linhas );
				rowObs.add( new Celula( -1, 1, 0, item.note.toUpperCase(), null ) );
			}
			
			// OBSERVACAO INTERNA
			if( SalesUtils.isBluetoothFieldEnabled( 61 ) && !android.text.TextUtils.isEmpty( item.internalNote.trim() ) )
			{
				PrintRow rowObsInterna = new PrintRow( linhas );
				rowObsInterna.add( new Celula( -1, 1, 0, item.internalNote.toUpperCase(), "OBS_INTERNA_ITEM" ) );
			}
			
			// financeira
			PrintRow row = new PrintRow( linhas );
			// Column 4 matches the QTDE heading cell that printColumnHeaders places at 4, so
			// quantities line up under their heading.
			row.add( new AmountLine( 4, item.quantity, 1, -1, "QTDE" ) );
			row.add( new Celula( -1, 1, 0, " ", null ) );
			row.add( new Celula( -1, 1, 0, item.product != null ? item.product.unitId : "", "UNIDADE" ) );
			row.add( new Celula( -1, 1, 0, " ", null ) );
			row.add( new Celula( -1, 1, 0, VMApp.currentApp.getString( R.string.x4 ), null ) );
			row.add( new Celula( -1, 1, 0, " ", null ) );
			// The unit price uses the decimal count held in colunas, while the total and the
			// discount value below are built with 2 as their decimals argument.
			row.add( new Celula( -1, 1, 0, PdfShareUtils.formatCurrencyDecimals( this.colunas, item.unitPrice ), "VLR_UNIT" ) );
			
			// descontos e total
			if( itemDesc > 0 )
			{
				// At width 30 the discount starts a new row beginning with a spacer cell at 5, and
				// row now points to it; at any other width the discount cells go on the same row
				// as the quantity and the unit price.
				if( linhas.offset == 30 )
				{
					row = new PrintRow( linhas );
					row.add( new Celula( 5, 1, 0, " ", null ) );
				}
				row.add( new Celula( -1, 1, 0, " ", null ) );
				// The percent, the "% " text and the discount value follow each other as cells in
				// that order.
				row.add( new AmountLine( -1, item.discountPct, 1, -1, null ) );
				row.add( new Celula( -1, 1, 0, "% ", null ) );
				row.add( new AmountLine( -1, itemDesc, 1, 2, null ) );
			}
			
			// The total joins whichever row is current: with a discount at width 30 it ends the
			// discount row, otherwise it ends the quantity row. For example, a width of 40 with a
			// discount gives one row holding quantity, unit, unit price, discount and total.
			row.add( new AmountLine( linhas.offset, item.totalValue, 3, 2, "VLR_TOTAL" ) );
			adicionarLinhasFree();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
	
	public final void printFooter()
	{
		// A cell built with no arguments is the separator line that this class also uses in
		// printColumnHeaders and before the stub.
		linhas.addColumn( new Celula() );
		
		// The QTDE_ITENS plural resource gets the same value both as the count that picks the
		// plural form and as the format argument.
		String format = VMApp.getPluralString( R.plurals.qtde_itens, android.support.v4.media.session.SharedHelpers.z(), android.support.v4.media.session.SharedHelpers.z() );

		// emitir daqs totais
		linhas.addColumns(
				new Celula( 0, 1, 0, format, "QTDE_ITENS" ),
				new Celula( linhas.offset, 3, 10, VMApp.currentApp.getString( R.string.subtotal ) + PdfShareUtils.formatCurrency( venda.grossValue ), "VLR_SUB_TOTAL" )
				);
		
		// Gross weight, net weight and total units are printed every time, with at most three,
		// three and two decimals as given by their patterns.
		linhas.addColumns( new Celula( 0, 1, 0, String.format( VMApp.currentApp.getString( R.string.peso_bruto_s ), PdfShareUtils.formatWithPattern( "#.###", venda.grossWeight ) ), "PESO_BRUTO" ) );
		linhas.addColumns( new Celula( 0, 1, 0, String.format( VMApp.currentApp.getString( R.string.peso_liq_s ), PdfShareUtils.formatWithPattern( "#.###", venda.netWeight ) ), "PESO_LIQ" ) );
		linhas.addColumns( new Celula( 0, 1, 0, String.format( VMApp.currentApp.getString( R.string.total_unid_s ), PdfShareUtils.formatWithPattern( "#.##", venda.unitQuantity ) ), "TOTAL_UNID" ) );
		linhas.addColumns( new Celula( 0, 1, 0, PdfShareUtils.formatWithPattern( "0.#####", android.support.v4.media.session.SharedHelpers.D() ) + " " + VMApp.currentApp.getString( R.string.vols ), "VOLUMES" ) ); // volumes
		
		// The general discount line shows both the percent and the money value, right-aligned at
		// the printer width like the freight and total lines after it.
		linhas.addColumns(
				new Celula( linhas.offset, 3, 0, String.format( VMApp.currentApp.getString( R.string.desc_s_s_s ), PdfShareUtils.formatWithPattern( "#0.##", venda.discountPercent ), PdfShareUtils.formatCurrency( venda.discountValue ) ), "VLR_DESC_GERAL" )
				);
		
		linhas.addColumns( 
				new Celula( linhas.offset, 3, 0, String.format( VMApp.currentApp.getString( R.string.frete_s ), PdfShareUtils.formatCurrency( venda.freightValue ) ), "VLR_FRETE" )
				);
		
		linhas.addColumns(
				new Celula( linhas.offset, 3, 0, String.format( VMApp.currentApp.getString( R.string.total_s ), PdfShareUtils.formatCurrency( venda.totalValue ) ), "VLR_VENDA" )
				);
		
		// OBSERVACOES DO PEDIDO
		linhas.addColumn( new BlankLine() );
		// Order notes print only when they are non-empty; unlike item notes they are not trimmed
		// first, so notes made only of spaces still print.
		if( !android.text.TextUtils.isEmpty( venda.notes ) )
		{
			linhas.addColumn( new Celula( 0, 1, 0, String.format( VMApp.currentApp.getString( R.string.obs_s1 ), venda.notes ), "OBS_DO_PEDIDO" ) );
		}
		
		// Imprimir Titulos?
		if( imprimirParcelas && venda.isPendingOrder() )
		{
			// The list the order held is emptied before the field is replaced by a fresh load of
			// the order's titles, so the footer always prints titles as stored in the database.
			if( venda.pendingItems != null ) venda.pendingItems.clear();
			venda.pendingItems = db.loadTitulosByPedido( venda.orderId );
			// Passing false prints the full titles section, with the title count line and a blank
			// line after the list.
			printPayments( venda, false );
		}
		
		// Total em Aberto deste cliente?
		if( exibirTotalAberto )
		{
			// The open balance is computed for the order's company; only an exact zero prints the
			// message that nothing is open.
			double openTotal = new CustomerBalanceReport(0).getOpenBalance(venda.companyId);
			if( openTotal == 0 )
			{
				linhas.addColumn( new Celula( 0, 2, 0, VMApp.currentApp.getString( R.string.sem_valores_em_aberto1 ), null ) );
			}
			else
			{
				linhas.addColumn( new Celula( 0, 2, 0, String.format( VMApp.currentApp.getString( R.string.total_em_aberto_s1 ), PdfShareUtils.formatCurrency( openTotal ) ), null ) );
			}
		}
		
		// agradecimento final
		linhas.addColumn( new BlankLine() );
		// The closing text comes from the texto_rodape_impressao_bluetooth setting, with the
		// thank-you resource as its default.
		linhas.addColumn( new Celula( 0, 2, 0, SettingsCache.getSetting( "texto_rodape_impressao_bluetooth", VMApp.currentApp.getString( R.string.obg_pela_preferencia ) ), null ) );
		linhas.addColumn( new Celula( 0, 2, 0, VMApp.getAppName(), null ) );
		linhas.addColumn( new BlankLine() );
		
		if( imprimirCanhoto )
		{
			linhas.addColumn( new Celula() ); // separador
			
			PrintRow repriPedido = new PrintRow( linhas );
			// The stub repeats the order number, prefixed as order or quote depending on
			// isPendingOrder, with the order total right-aligned at the printer width.
			repriPedido.add( new Celula( 0, 1, 0, ( venda.isPendingOrder() ? VMApp.currentApp.getString( R.string.pedido1 ) : VMApp.currentApp.getString( R.string.orcamento1 ) ) + ":" + venda.orderNumber, null ) );
			repriPedido.add( new CelulaMoeda( linhas.offset, venda.totalValue, 3, 2, null ) );
			
			// entrada?
			if( venda.isPendingOrder() )
				printPayments( venda, true );
			
			// getCustomer() is read after printHeader has set a customer, so an unknown customer
			// prints the fields of an empty Company.
			linhas.addColumn( new Celula( 0, 1, 0, String.format( VMApp.currentApp.getString( R.string.cliente_s_s1 ), venda.getCustomer().formattedId(), venda.getCustomer().name ), null ) );
			// Unlike the header, the stub prints the delivery line even when the delivery date is
			// empty.
			linhas.addColumn( new Celula( 0, 1, 0, VMApp.currentApp.getString( R.string.entrega1 ) + venda.deliveryDate.format() + " " + venda.deliveryTime, null ) );
			
			linhas.addColumn( new Celula( 0, 2, 0, VMApp.currentApp.getString( R.string.x ) + ( PdfShareUtils.repeat( 25, "_" ) ), null ) );
			linhas.addColumn( new Celula( 0, 2, 0, VMApp.currentApp.getString( R.string.assinatura_do_cliente2 ), null ) );
		}
	}
	
	public final void printHeader()
	{
		DataStream linhas = this.linhas;
		
		try
		{
			// The company profile's fields are printed without checks, so empty values still
			// produce their labelled lines.
			CompanyProfile repr = CompanyProfile.current();
			
			// The customer is looked up once and kept on the order; a missing record becomes an
			// empty Company so the many getCustomer() calls below and in printFooter have an
			// object to read.
			if( venda.customer == null )
			{
				venda.customer = db.getEmpresa( venda.companyId );
				if( venda.customer == null ) venda.customer = new Company(); // evitar NULL
			}
			
			// cabecalho
			linhas.addColumns( new Celula( 0, 1, 0, repr.name, "REPR_RAZAO" ) );
			linhas.addColumns( new Celula( 0, 1, 0, repr.tradeName, "REPR_FANTASIA" ) );
			linhas.addColumns( new Celula( 0, 1, 0, repr.docType + " " + repr.taxId, "REPR_CNPJ_CPF" ) );
			linhas.addColumns( new Celula( 0, 1, 0, VMApp.getStringById( R.string.insc__estadual ) + " " + repr.stateRegistration, "REPR_INSC_ESTADUAL" ) );
			linhas.addColumns( new Celula( 0, 1, 0, VMApp.getStringById( R.string.email ) + repr.email, "REPR_EMAIL" ) );
			linhas.addColumns( new Celula( 0, 1, 0, VMApp.getStringById( R.string.fone ) + repr.phone, "REPR_FONE" ) );
			linhas.addColumns( new Celula( 0, 1, 0, repr.phone2, "REPR_FONE2" ) );
			linhas.addColumns( new Celula( 0, 1, 0, VMApp.getStringById( R.string.endereco1 ) + repr.fullAddress(), "REPR_ENDERECO" ) );
			linhas.addColumns( new Celula( 0, 1, 0, repr.website, "REPR_SITE" ) );
			linhas.addColumns( new Celula( 0, 1, 0, repr.qrCodeText, "REPR_TEXTO_QRCODE" ) );
			linhas.addColumns( new Celula( 0, 1, 0, repr.notes, "REPR_OBS" ) );
			
			Date now = new Date();
			String dataImpressao = "";
			if( now.getTime() != 0 )
			{
				try
				{
					// If formatting fails the date stays empty, but the date line is still printed
					// with its label.
					dataImpressao = DateFormat.format( "dd/MM/yyyy kk:mm:ss", now ).toString();
				}
				catch( Exception e ) {} // data fica vazia
			}
			linhas.addColumns( new Celula( 0, 1, 0, VMApp.getStringById( R.string.data2 ) + dataImpressao, "REPR_DATA_IMPRESSO" ) );
			
			// usuario logado
			if( SalesUtils.isBluetoothFieldEnabled( 31 ) )
			{
				// The profile's user name is the default; an order with a non-zero seller id
				// prints that seller's name instead, and an empty result prints no seller line.
				String user = repr.userName;
				if( venda.sellerId != 0 )
					user = venda.getSeller().name;
				
				if( !android.text.TextUtils.isEmpty( user ) )
				{
					linhas.addColumn( new Celula( 0, 1, 0, VMApp.getStringById( R.string.vend2 ) + user, null ) );
				}
			}
			
			linhas.addColumn( new Celula() );
			
			// The prefix depends on isPendingOrder, the same test that printFooter uses for the
			// titles and the stub.
			linhas.addColumn( new Celula( 0, 1, 0,
				( venda.isPendingOrder() ? VMApp.getStringById( R.string.pedido2 ) : VMApp.getStringById( R.string.orcamento4 ) ) + venda.orderNumber
					, null ) );
			
			linhas.addColumns(
				new Celula( 0, 1, 0, VMApp.getStringById( R.string.emissao1 ) + venda.orderDate.format() + " " + venda.orderTime, "EMPR_DT_EMISSAO" )
				);
			
			// The delivery line is added only when a delivery date is set.
			if( !venda.deliveryDate.isEmpty() )
			{
				linhas.addColumns(
						new Celula( 0, 1, 0, VMApp.getStringById( R.string.entrega1 ) + venda.deliveryDate.format() + " " + venda.deliveryTime, "EMPR_DT_ENTREGA" )
						);
			}
			
			linhas.addColumns(
				new Celula( 0, 1, 0, VMApp.getStringById( R.string.razao ) + String.format( VMApp.getStringById( R.string.s_s3 ), venda.getCustomer().formattedId(), venda.getCustomer().name ), "EMPR_RAZAO" )
				);
			
			linhas.addColumns(
				new Celula( 0, 1, 0, String.format( VMApp.getStringById( R.string.nome_fantasia_s ), venda.getCustomer().tradeName ), "EMPR_FANTASIA" )
				);
			
			// Each optional customer field from here on adds a line only when it is non-empty.
			if( !TextUtils.isEmpty( venda.getCustomer().cnpjCpf ) )
			{
				linhas.addColumns(
					new Celula( 0, 1, 0, VMApp.getStringById( R.string.cnpj_cpf ) + venda.getCustomer().cnpjCpf, "EMPR_CNPJ_CPF" )
					);
			}
			
			if( !TextUtils.isEmpty( venda.getCustomer().phone ) )
			{
				linhas.addColumns(
					new Celula( 0, 1, 0, VMApp.getStringById( R.string.fone ) + venda.getCustomer().phone, "EMPR_FONE" )
							);
			}
			
			if( !TextUtils.isEmpty( venda.getCustomer().phone2 ) )
			{
				linhas.addColumns(
					new Celula( 0, 1, 0, VMApp.getStringById( R.string.res_fone_2 ) + venda.getCustomer().phone2, "EMPR_FONE2" )
							);
			}
			
			if( !TextUtils.isEmpty( venda.getCustomer().email ) )
			{
				linhas.addColumns(
					new Celula(
						0, 1, 0, VMApp.currentApp.getString( R.string.email_s, 
								venda.getCustomer().email
								),
						"EMPR_EMAIL"
						)
					);
			}
			
			// The test looks at address, but the printed text comes from addressLine().
			if( !TextUtils.isEmpty( venda.getCustomer().address ) )
			{
				linhas.addColumns(
					new Celula( 0, 1, 0, VMApp.getStringById( R.string.endereco1 ) + venda.getCustomer().addressLine(), "EMPR_ENDERECO" )
					);
			}
			
			// contato
			if( !TextUtils.isEmpty( venda.getCustomer().buyerContact ) )
			{
				linhas.addColumn( new Celula( 0, 1, 0, VMApp.getStringById( R.string.contato ) + venda.getCustomer().buyerContact, null ) );
			}
				
			// FORMA COB / CONDICOES DE PAGTO
			if( SalesUtils.isBluetoothFieldEnabled( 35 ) )
			{
				// The payment method is loaded only when field 35 is on and the order has none
				// yet, and it is kept on the order for later use.
				if( venda.charge == null )
				{
					venda.charge = db.loadPaymentMethod( venda.chargeId );
					if( venda.charge == null )
						venda.charge = new PaymentMethod();
				}
			
				linhas.addColumns(
						new Celula( 0, 1, 0, VMApp.getStringById( R.string.rel_forma_cob ) + venda.charge.label, "REPR_FORMA_COB" )
				);
			}
			
			if( SalesUtils.isBluetoothFieldEnabled( 36 ) )
			{
				// Payment terms follow the same pattern as the payment method above: they are
				// loaded by id once, and an empty PaymentTerms object takes the place of a missing
				// record.
				if( venda.paymentTerm == null )
				{
					venda.paymentTerm = this.db.getPaymentConditionById( venda.paymentTermId );
					if( venda.paymentTerm == null )
						venda.paymentTerm = new PaymentTerms();
				}
			
				linhas.addColumns(
						new Celula( 0, 1, 0, VMApp.getStringById( R.string.cond_pagto ) + venda.paymentTerm.name, "REPR_COND_PAGTO" )
				);
			}
			
			// TABELA DE PRECO
			if( SalesUtils.isBluetoothFieldEnabled( 34 ) )
			{
				// Only a positive price table id is looked up; zero, a negative id or an id that
				// is not found all print the name of an empty PriceTable.
				PriceTable tabPreco = venda.priceTableId > 0 
										  ? db.getPriceTable( venda.priceTableId )
										  : null;
			
				if( tabPreco == null ) tabPreco = new PriceTable();
		
				linhas.addColumns(
						new Celula(
								0, 1, 0,
								VMApp.currentApp.getString( R.string.tabela_de_preco_s,  tabPreco.tableName ),
								"EMPR_TAB_PRECO"
								)
						);
			}
			
			// TIPO FRETE
			linhas.addColumns(
					new Celula( 0, 1, 0,
							VMApp.currentApp.getString( R.string.frete_s,
											( venda.freightType.equals( "C" ) ? VMApp.getStringById( R.string.cif ) : VMApp.getStringById( R.string.fob ) )
									),
							"EMPR_FRETE"
					)
			);
				
			// TRANSPORTADORA
			if( SalesUtils.isBluetoothFieldEnabled( 32 ) )
			{
				// The carrier is loaded by transportCompanyId and kept on the order, and an empty
				// Company stands in when none is found.
				if( venda.shippingCustomer == null )
				{
					venda.shippingCustomer = db.loadEmpresa( venda.transportCompanyId );
						
					if( venda.shippingCustomer == null )
					{
						venda.shippingCustomer = new Company();
					}
				}
				
				linhas.addColumns(
					new Celula( 0, 1, 0, VMApp.getStringById( R.string.transportadora ) + venda.shippingCustomer.razaoOrFantasia(), "EMPR_TRANSPORTADORA" )
					);
			}
		}
		catch( Exception e ) {
			e.printStackTrace();
		}
	}
	
	public final void printColumnHeaders()
	{
		DataStream linhas = this.linhas;
		
		linhas.addColumn( new Celula() );

		// cabecalho dos itens
		PrintRow row = new PrintRow( linhas );
		// This field 51 check must match the one in printItem so that the code heading sits above
		// the item codes.
		if( SalesUtils.isBluetoothFieldEnabled( 51 ) ) // mostrar o codigo?
		{
			row.add( new Celula( -1, 1, 0, VMApp.currentApp.getString( R.string.codigo1 ), "CODIGO" ) );
			row.add( new Celula( -1, 1, 0, " ", null ) );
		}
		row.add( new Celula( -1, 1, 0, VMApp.currentApp.getString( R.string.descricao2 ), "DESCRICAO" ) );
		
		row = new PrintRow( linhas );
		// The heading positions mirror the item row: the quantity heading is at 4 and the total
		// heading is right-aligned at the printer width. There is no heading for the discount
		// cells.
		row.add( new Celula( 4, 1, 0, VMApp.currentApp.getString( R.string.qtd ), "QTDE" ) );
		row.add( new Celula( -1, 1, 0, " ", null ) );
		row.add( new Celula( -1, 1, 0, VMApp.currentApp.getString( R.string.un1 ), "UNIDADE" ) );
		row.add( new Celula( -1, 1, 0, " ", null ) );
		row.add( new Celula( -1, 1, 0, VMApp.currentApp.getString( R.string.vl_unit ), "VLR_UNIT" ) );
		row.add( new Celula( linhas.offset, 3, 0, VMApp.currentApp.getString( R.string.vl_item ), "VLR_TOTAL" ) );
		linhas.addColumn( new Celula() );
	}
	
	public final void printPayments( SalesOrder order, boolean small )
	{
		DataStream linhas = this.linhas;
		
		// pendingItems must be non-null, since its size is read here and in the loop; Locale.US
		// keeps the count format fixed.
		if( !small ) linhas.addColumn( new Celula( 0, 2, 0, String.format( Locale.US, VMApp.currentApp.getString( R.string.d_titulo_s ), order.pendingItems.size() ), null ) );
		
		// colunas?
		int[] COLUMNS = new int[]{ 0, 10, linhas.offset }; // 3 colunas
		
		// titulo da lista
		PrintRow row = new PrintRow( linhas );
		
		// The title list uses three fixed positions: the number at 0, the due date at 10 and the
		// value right-aligned at the printer width.
		row.add( new Celula( COLUMNS[0], 1, 0, VMApp.currentApp.getString( R.string.numero ), null ) );
		row.add( new Celula( COLUMNS[1], 1, 0, VMApp.currentApp.getString( R.string.vencimento ), null ) );
		row.add( new Celula( COLUMNS[2], 3, 0, VMApp.currentApp.getString( R.string.valor1 ), null ) );
			
		// emitir a lista de titulos...
		double totalVenda = 0;
		double totalPago = 0;

		for( int i=0; i<order.pendingItems.size(); i++ )
		{
			// Every element must be a PaymentTitle; any other type throws a ClassCastException,
			// which this method does not catch.
			PaymentTitle title = (PaymentTitle) order.pendingItems.get(i);
			row = new PrintRow( linhas );
			
			row.add( new Celula( COLUMNS[0], 1, 0, title.number, null ) );
			row.add( new Celula( COLUMNS[1], 1, 0, title.dueDate.format(), null ) );
			row.add( new AmountLine( COLUMNS[2], title.titleValue, 3, 2, null ) );
			
			// totalVenda adds up the title values and totalPago adds up the open balances; the
			// paid amount below is derived from these two sums.
			totalVenda += title.titleValue;
			totalPago += title.balance;
		}
		
		if( !small ) linhas.addColumn( new BlankLine() );
		
		// valor de entrada?
		double inputValue = totalVenda - totalPago;
		// totalPago sums what is left to pay, so inputValue is what was paid. Example: titles of 100
		// and 50 with 30 paid give totalVenda 150, totalPago 120 and inputValue 30. The comparison is
		// exact, and a negative difference prints too.
		if( inputValue != 0 )
		{
			linhas.addColumn( new Celula( 0, 2, 0, String.format( VMApp.currentApp.getString( R.string.valor_pago_s ), PdfShareUtils.formatCurrency( inputValue ) ), null ) );
			
			// The second line appears only when something is left to pay.
			if( totalPago > 0 )
				linhas.addColumn( new Celula( 0, 2, 0, VMApp.currentApp.getString( R.string.valor_saldo_s, PdfShareUtils.formatCurrency( totalPago ) ), null ) );
		}
		else
		{
			// This line appears when the difference is exactly zero, for example an empty title
			// list or titles with nothing paid yet.
			linhas.addColumn( new Celula( 0, 2, 0, VMApp.currentApp.getString( R.string.sem_pagamentos ), null ) );
		}
	}
}
