/*
 * Binds cursor rows to one of two row layouts chosen by mode: 0 shows wallets, any other value
 * shows price tables. For each row bindView reads the id column, loads the full record from
 * dbHelper and fills labels, badges, sync indicators and click handlers from it. Per-id counts go
 * into empresaCounts and seller lists into vendedoresCache, filled on the first bind of an id and
 * reused afterwards. notifyDataSetChanged replaces both maps with empty ones; dbHelper and both
 * maps must be set before the first bind.
 */
package app.ui4;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.PriceTable;
import app.db.Salesperson;
import app.db.Wallet;
import app.adapter.IndexedCallback;
import app.sync.JobSyncHelper;
import app.ui.FlexTotals;
import app.ui.PopupMenuHandler;
import app.ui2.Constants;
import app.ui2.SalesUtils;
import app.ui2.PdfShareUtils;
import app.ui3.ClickDispatcher;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class RowCursorAdapter extends SimpleCursorAdapter
{
	/**
	 * 0 selects wallet rows; every other value falls to the default branch for price tables.
	 */
	public final int mode;

	/**
	 * Source of every record and query in bindView; the constructor leaves it unset, so it has to
	 * be assigned before rows are bound.
	 */
	public DatabaseHelper dbHelper;

	public Context context;

	/**
	 * Keyed by record id: item count per price table in the default mode, count of resolvable
	 * client companies per wallet in mode 0.
	 */
	public HashMap<Long, Integer> empresaCounts;

	/**
	 * Keyed by record id: sellers of a price table from loadSellersByCompanyId, or of a wallet
	 * from vendedores rows resolved by findVendedor.
	 */
	public HashMap<Long, List<Salesperson>> vendedoresCache;

	/**
	 * Only checked for null: when set, price table rows show the overflow menu icon.
	 */
	public IndexedCallback filter;

	/**
	 * index goes to SimpleCursorAdapter as its flags argument; kind becomes mode.
	 */
	public RowCursorAdapter( Context ctx, int layoutId, Cursor cursor, String[] from, int[] to, int index, int kind )
	{
		super( ctx, layoutId, cursor, from, to, index );
		mode = kind;
	}

	@Override
	public final void bindView( View v, Context ctx, Cursor cursor )
	{
		switch ( mode ) {
			default:
				// A closed cursor or an id with no record leaves the recycled view showing
				// whatever it held before.
				if ( !cursor.isClosed() ) {
					long priceTableId = cursor.getLong( cursor.getColumnIndex( Constants.ID_COLUMN ) );
					DatabaseHelper db = dbHelper;
					PriceTable priceTable = db.getPriceTable( priceTableId );
					if ( priceTable != null ) {
						TextView txtRowRefTab = ( TextView ) v.findViewById( R.id.txt_row_ref_tab );
						TextView txtRowDsTabPreco = ( TextView ) v.findViewById( R.id.txt_row_ds_tab_preco );
						TextView txtRowInativo = ( TextView ) v.findViewById( R.id.txt_row_inativo );
						TextView txtRowTabVend = ( TextView ) v.findViewById( R.id.txt_row_tab_vend );
						TextView txtRowTabPerc = ( TextView ) v.findViewById( R.id.txt_row_tab_perc );
						TextView txtRowBadgeVend = ( TextView ) v.findViewById( R.id.txt_row_badge_vend );
						TextView txtRowBadgeProdutos = ( TextView ) v.findViewById( R.id.txt_row_badge_produtos );
						View imgIntegradoSite = v.findViewById( R.id.img_integrado_site );
						View frmIntegradoSite = v.findViewById( R.id.frm_integrado_site );
						View prgIntegradoSite = v.findViewById( R.id.prg_integrado_site );
						View txtJobMsgStatus = v.findViewById( R.id.txt_job_msg_status );
						View btnRetry = v.findViewById( R.id.btn_retry );
						View btnEdit = v.findViewById( R.id.btn_edit );
						View btnVendedores = v.findViewById( R.id.btn_vendedores );
						View btnProdutos = v.findViewById( R.id.btn_produtos );
						View imgMenuOverflow = v.findViewById( R.id.img_menu_overflow );
						// Each of the three buttons gets its own ClickDispatcher of kind 22 bound
						// to this row's table.
						btnEdit.setOnClickListener( new ClickDispatcher( 22, this, priceTable ) );
						btnVendedores.setOnClickListener( new ClickDispatcher( 22, this, priceTable ) );
						btnProdutos.setOnClickListener( new ClickDispatcher( 22, this, priceTable ) );
						txtRowDsTabPreco.setText( priceTable.tableName );
						txtRowRefTab.setText( priceTable.reference );
						btnVendedores.setVisibility( CompanyProfile.current().getVisibility() );
						// 8 is View.GONE and 0 View.VISIBLE: the inactive label appears only for
						// tables that are not enabled.
						int badgeVis = priceTable.isEnabled() ? 8 : 0;
						txtRowInativo.setVisibility( badgeVis );
						int cartCount = 0;
						// Items are counted only for table types "" and "P"; other types keep
						// cartCount at 0.
						if ( priceTable.tableType.equals( "" ) || priceTable.tableType.equals( "P" ) ) {
							// Counted once per table id while the cache lives; 0 is stored when
							// the query yields no row, so the lookup below always finds a value.
							if ( !empresaCounts.containsKey( priceTable.tableId ) ) {
								HashMap<Long, Integer> empresaCounts = this.empresaCounts;
								Long longTableId = priceTable.tableId;
								long tableId = priceTable.tableId;
								SQLiteDatabase query = db.getReadableDatabase();
								Cursor shoppingSign = query.rawQuery( "SELECT  count(idtabprecoitem) FROM tabprecos_itens where idtabpreco = "
									+ String.valueOf( tableId ), null );
								int count = 0;
								if ( shoppingSign != null ) {
									if ( shoppingSign.moveToFirst() ) {
										count = shoppingSign.getInt( 0 );
									}
									shoppingSign.close();
								}
								empresaCounts.put( longTableId, Integer.valueOf( count ) );
							}
							Long tableId = priceTable.tableId;
							cartCount = ( empresaCounts.get( tableId ) ).intValue();
						}
						if ( priceTable.hasOpenStatus() ) {
							String str = PdfShareUtils.formatWithPattern( "0.00##", priceTable.percentAdjust );
							txtRowTabPerc.setText( str + Constants.PERCENT_SUFFIX );
							FlexTotals.setNegativeRedBold( txtRowTabPerc, priceTable.percentAdjust );
							// Style 1 is Typeface.BOLD, e.g. percentAdjust -1.5 is drawn bold
							// while 0 or 2 stay normal.
							txtRowTabPerc.setTypeface( null, priceTable.percentAdjust < 0.0D ? 1 : 0 );
						} else {
							txtRowTabPerc.setText( ctx.getString( R.string.produtos_avulsos ) );
						}
						// Loaded once per table id and shared by the availability text and the
						// seller badge.
						if ( !vendedoresCache.containsKey( priceTable.tableId ) ) {
							vendedoresCache.put( priceTable.tableId, db.loadSellersByCompanyId( priceTable.tableId ) );
						}
						int vFilter = ( ( List ) vendedoresCache.get( priceTable.tableId ) ).size();
						String avaiableText = null;
						// The availability sentence exists only when the profile hasAttachments;
						// otherwise the label is cleared to "".
						if ( CompanyProfile.current().hasAttachments() ) {
							if ( vFilter == 0 ) {
								avaiableText = "Dispon\u00edvel para todos os vendedores";
							} else {
								StringBuilder builder = new StringBuilder( "Dispon\u00edvel somente para: " );
								List<CharSequence> sellerNames = new ArrayList<CharSequence>();
								for ( Salesperson seller : vendedoresCache.get( priceTable.tableId ) ) {
									// Null entries are left out of the names but still counted in
									// vFilter, e.g. a list of one seller and one null gives one
									// name and a count of 2.
									if ( seller == null ) {
										continue;
									}
									sellerNames.add( seller.getNameOrDefault() );
								}
								builder.append( String.join( Constants.LIST_SEPARATOR, sellerNames ) );
								avaiableText = builder.toString();
							}
						}
						if ( avaiableText != null ) {
							txtRowTabVend.setText( avaiableText );
						} else {
							txtRowTabVend.setText( "" );
						}
						txtRowTabVend.setVisibility( CompanyProfile.current().getVisibility() );
						btnVendedores.setVisibility( CompanyProfile.current().getVisibility() );
						String badgeVendedores;
						if ( vFilter == 0 ) {
							badgeVendedores = VMApp.currentApp.getString( R.string.todos );
						} else {
							badgeVendedores = VMApp.getPluralString( R.plurals.qtde_vendedores, vFilter, Integer.valueOf( vFilter ) );
						}
						txtRowBadgeVend.setText( badgeVendedores );
						String badgeProdutos;
						// Open-status tables claim all products; others show cartCount, e.g. 12
						// items gives the qtde_produtos plural for 12.
						if ( priceTable.hasOpenStatus() ) {
							badgeProdutos = ctx.getString( R.string.todos_os_produtos );
						} else {
							badgeProdutos = VMApp.getPluralString( R.plurals.qtde_produtos, cartCount, Integer.valueOf( cartCount ) );
						}
						txtRowBadgeProdutos.setText( badgeProdutos );
						// badgeVis is reused for the overflow icon: VISIBLE when a filter is set,
						// GONE otherwise.
						if ( filter != null ) {
							badgeVis = 0;
						} else {
							badgeVis = 8;
						}
						imgMenuOverflow.setVisibility( badgeVis );
						imgMenuOverflow.setOnClickListener( new PopupMenuHandler( 21, this, priceTable ) );
						frmIntegradoSite.setVisibility( CompanyProfile.current().getVisibility() );
						// 4 is View.INVISIBLE, so the spinner keeps its space when sortOrder is 0.
						int progressVisibility = priceTable.sortOrder == 0 ? 4 : 0;
						prgIntegradoSite.setVisibility( progressVisibility );
						// Sync state comes from label and isSynced(), while the spinner above
						// depends on sortOrder alone.
						JobSyncHelper.setJobIcon( priceTable.label, ( ImageView ) imgIntegradoSite, priceTable.isSynced() );
						// A non-empty externalCode is shown as the job message and also reveals
						// the retry button, whose kind-4 listener queues the three price table
						// sync jobs.
						int statusVisibility = priceTable.externalCode.isEmpty() ? 8 : 0;
						txtJobMsgStatus.setVisibility( statusVisibility );
						( ( TextView ) txtJobMsgStatus ).setText( priceTable.externalCode );
						TaggedClickListener detail = new TaggedClickListener( 4 );
						detail.target = priceTable;
						btnRetry.setOnClickListener( detail );
						if ( priceTable.externalCode.isEmpty() ) {
							statusVisibility = 8;
						} else {
							statusVisibility = 0;
						}
						btnRetry.setVisibility( statusVisibility );
					}
				}
				break;

			case 0:
				// Wallet rows follow the same guards: a closed cursor or missing wallet leaves the
				// view untouched.
				if ( !cursor.isClosed() ) {
					long walletId = cursor.getLong( cursor.getColumnIndex( Constants.ID_COLUMN ) );
					DatabaseHelper db = dbHelper;
					Wallet WalletDetail = db.findWallet( walletId );
					if ( WalletDetail != null ) {
						TextView txtInfoDebug = ( TextView ) v.findViewById( R.id.txt_info_debug );
						TextView txtRowRef = ( TextView ) v.findViewById( R.id.txt_row_ref );
						TextView txtRowDs = ( TextView ) v.findViewById( R.id.txt_row_ds );
						TextView txtRowCommatext = ( TextView ) v.findViewById( R.id.txt_row_commatext );
						TextView txtRowInativo = ( TextView ) v.findViewById( R.id.txt_row_inativo );
						TextView txtRowBadgeClientes = ( TextView ) v.findViewById( R.id.txt_row_badge_clientes );
						View imgIntegradoSite = v.findViewById( R.id.img_integrado_site );
						View frmIntegradoSite = v.findViewById( R.id.frm_integrado_site );
						View prgIntegradoSite = v.findViewById( R.id.prg_integrado_site );
						View txtJobMsgStatus = v.findViewById( R.id.txt_job_msg_status );
						View btnRetry = v.findViewById( R.id.btn_retry );
						View btnEdit = v.findViewById( R.id.btn_edit );
						View btnClientes = v.findViewById( R.id.btn_clientes );
						View imgMenuOverflow = v.findViewById( R.id.img_menu_overflow );
						// The debug label is hidden but still filled, e.g. id 12 and webId 5 give
						// "idcarteira: 12 (5)".
						txtInfoDebug.setVisibility( 8 );
						String str = String.format( Locale.getDefault(), "idcarteira: %d (%d)", new Object[] {
							Long.valueOf( WalletDetail.id ), Integer.valueOf( WalletDetail.webId ) } );
						txtInfoDebug.setText( str );
						// The overflow menu is wired on every wallet row, without the filter check
						// used for price tables.
						imgMenuOverflow.setOnClickListener( new PopupMenuHandler( 16, this, WalletDetail ) );
						btnEdit.setOnClickListener( new ClickDispatcher( 10, this, WalletDetail ) );
						btnClientes.setOnClickListener( new ClickDispatcher( 10, this, WalletDetail ) );
						txtRowDs.setText( WalletDetail.walletName );
						txtRowRef.setText( WalletDetail.reference );
						// The inactive label shows unless active is "S" or empty, e.g. "N" shows
						// it.
						int txtVisibility = !WalletDetail.active.equals( "S" ) && !WalletDetail.active.equals( "" ) ? 0 : 8;
						txtRowInativo.setVisibility( txtVisibility );
						// Seller ids are resolved one by one; ids that findVendedor cannot resolve
						// are dropped, so the list can be shorter than the query result.
						if ( !vendedoresCache.containsKey( WalletDetail.id ) ) {
							HashMap<Long, List<Salesperson>> vendedoresCache = this.vendedoresCache;
							Long lWallet = WalletDetail.id;
							long idCarteira = WalletDetail.id;
							SQLiteDatabase query = db.getReadableDatabase();
							Cursor cursorVendedores = query.rawQuery( "SELECT idvendedor FROM vendedores where idcarteira = " + idCarteira, null );
							List<Salesperson> listVendedor = new ArrayList<Salesperson>();
							if ( cursorVendedores != null ) {
								if ( cursorVendedores.moveToFirst() ) {
									do {
										Salesperson salesperson = db.findVendedor( cursorVendedores.getLong( 0 ) );
										if ( salesperson != null ) {
											listVendedor.add( salesperson );
										}
									} while ( cursorVendedores.moveToNext() );
								}
								cursorVendedores.close();
							}
							vendedoresCache.put( lWallet, listVendedor );
						}
						// An empty list shows sem_vendedores instead of joined names.
						txtRowCommatext.setText( ( ( List ) vendedoresCache.get( WalletDetail.id ) ).isEmpty() ? ctx.getString( R.string.sem_vendedores ) : SalesUtils
							.joinSellerNames( ( List ) vendedoresCache.get( WalletDetail.id ) ) );
						// Counts only linked companies that getEmpresa resolves, e.g. 3 link rows
						// with one missing company give 2.
						if ( !empresaCounts.containsKey( WalletDetail.id ) ) {
							HashMap<Long, Integer> empresaCounts = this.empresaCounts;
							Long longId = WalletDetail.id;
							long idCarteira = WalletDetail.id;
							SQLiteDatabase query = db.getReadableDatabase();
							Cursor cursorClientes = query.rawQuery( "SELECT idempresa FROM carteiras_empr where idcarteira = " + idCarteira, null );
							int countClientes = 0;
							if ( cursorClientes != null ) {
								if ( cursorClientes.moveToFirst() ) {
									do {
										Company company = db.getEmpresa( cursorClientes.getLong( 0 ) );
										if ( company != null ) {
											countClientes++;
										}
									} while ( cursorClientes.moveToNext() );
								}
								cursorClientes.close();
							}
							empresaCounts.put( longId, Integer.valueOf( countClientes ) );
						}
						Long longId = WalletDetail.id;
						// Shown as a bare number string, not as a plural text like the price table
						// badges.
						String qtdeEmpresas = String.valueOf( empresaCounts.get( longId ) );
						txtRowBadgeClientes.setText( qtdeEmpresas );
						CompanyProfile appParams = CompanyProfile.current();
						frmIntegradoSite.setVisibility( appParams.getVisibility() );
						// View.INVISIBLE (4) while rowState is 0 keeps the spinner's space; any
						// other value shows it.
						int progressVisibility = WalletDetail.rowState == 0 ? 4 : 0;
						prgIntegradoSite.setVisibility( progressVisibility );
						// A wallet counts as synced once it has a positive webId.
						JobSyncHelper.setJobIcon( WalletDetail.extraRef, ( ImageView ) imgIntegradoSite, WalletDetail.webId > 0 );
						// alias serves as the job message: empty hides both the status text and
						// the retry button, whose kind-0 listener queues a CAD_CARTEIRA job for
						// this wallet.
						String idWallet = WalletDetail.alias;
						int statusVisibility = idWallet.isEmpty() ? 8 : 0;
						txtJobMsgStatus.setVisibility( statusVisibility );
						( ( TextView ) txtJobMsgStatus ).setText( idWallet );
						TaggedClickListener detail = new TaggedClickListener( 0 );
						detail.target = WalletDetail;
						btnRetry.setOnClickListener( detail );
						String jobMessage = WalletDetail.alias;
						int retryVisibility = jobMessage.isEmpty() ? 8 : 0;
						btnRetry.setVisibility( retryVisibility );
					}
				}
				break;
		}
	}

	/**
	 * Both modes call super first and then swap in empty caches, so counts and seller lists are
	 * queried again on later binds instead of being kept from before the data change.
	 */
	@Override
	public final void notifyDataSetChanged()
	{
		switch ( mode ) {
			default:
				super.notifyDataSetChanged();
				empresaCounts = new HashMap<Long, Integer>();
				vendedoresCache = new HashMap<Long, List<Salesperson>>();
				break;

			case 0:
				super.notifyDataSetChanged();
				empresaCounts = new HashMap<Long, Integer>();
				vendedoresCache = new HashMap<Long, List<Salesperson>>();
				break;
		}
	}
}
