/*
 * Binds cursor rows in one of two modes fixed by the constructor. Mode 0 reads each row's id,
 * loads the sales order and shows it with a transmit checkbox whose state lives in selectionMap as
 * one SellerSyncItem per order id, notifying the observer when an order is already web
 * transmitted. Mode 1 reads an access id, loads the site access record and shows its description,
 * default tag, sync state and sellers, caching each seller list in selectionMap. In mode 1
 * notifyDataSetChanged replaces that map, so the cache refills on later binds.
 */
package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.SalesOrder;
import app.db.Salesperson;
import app.db.SiteAccess;
import app.report.BalanceObservable;
import app.sync.JobSyncHelper;
import app.sync.SellerSyncItem;
import app.ui.PopupMenuHandler;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.ui3.ClickDispatcher;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Observable;

public final class OrderCursorAdapter extends SimpleCursorAdapter {
	/**
	 * 0 for the order transmit list, 1 for the site access list; set by whichever constructor
	 * runs.
	 */
	public final int mode;
	/**
	 * Mode 0 maps order id to SellerSyncItem in insertion order; mode 1 maps access id to a list
	 * of Salesperson.
	 */
	public HashMap selectionMap;
	/**
	 * A SimpleDateFormat with pattern E, giving the short weekday name; only the mode 0
	 * constructor sets it.
	 */
	public Object dateFormat;
	/**
	 * The observer notified in mode 0, held as Object and cast to Observable where used.
	 */
	public Object observable;
	/**
	 * The mode 0 constructor fills this from the shared helper; mode 1 binding also reads it, so
	 * it must be assigned before rows bind.
	 */
	public DatabaseHelper database;

	/**
	 * Mode 1 constructor; it leaves selectionMap, database, dateFormat and observable unset.
	 */
	public OrderCursorAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, int flags) {
		super(context, layout, cursor, from, to, flags);
		this.mode = 1;
	}

	/**
	 * Counts entries whose selected flag is set, for example three entries with two selected give
	 * 2; the cast matches the map the mode 0 constructor creates.
	 */
	public int countSelected() {
		Iterator it = ((LinkedHashMap) this.selectionMap).values().iterator();
		int count = 0;
		while (true) {
			boolean has = it.hasNext();

			if (!has) return count;
			if (((SellerSyncItem) it.next()).selected) {
				count++;
			}
		}
	}

	@Override // android.widget.CursorAdapter
	public final void bindView(View view, Context context, Cursor cursor) {

		switch (this.mode) {
		case 0:
			// A closed cursor cannot be read, so the row is left as it was.
			if (cursor.isClosed()) {
				return;
			}
			long id = cursor.getLong(0);
			DatabaseHelper database = this.database;
			// Loads the full order by the id in column 0; a missing order leaves the row
			// untouched.
			SalesOrder order = database.loadOrder(id, null);
			if (order != null) {

				// An entry is created only the first time an order id is seen, so its selected
				// flag survives rebinding, while the order object inside it is refreshed on every
				// bind.
				if (!((LinkedHashMap) this.selectionMap).containsKey(order.orderId)) {
					((LinkedHashMap) this.selectionMap).put(order.orderId, new SellerSyncItem(order));
				}

				((SellerSyncItem) ((LinkedHashMap) this.selectionMap).get(order.orderId)).order = order;

				TextView nameText = (TextView) view.findViewById(R.id.pedido_razao);
				TextView numberText = (TextView) view.findViewById(R.id.pedido_nro);
				TextView dayText = (TextView) view.findViewById(R.id.pedido_dia_semana);
				TextView dateText = (TextView) view.findViewById(R.id.pedido_dt_pedido);
				TextView totalText = (TextView) view.findViewById(R.id.pedido_vlr_total);
				CheckBox checkBox = (CheckBox) view.findViewById(R.id.chk_transmitir);
				ImageView statusImage = (ImageView) view.findViewById(R.id.img_transmitido);
				View statusLayout = view.findViewById(R.id.ll_job_msg_status);
				TextView statusText = (TextView) view.findViewById(R.id.txt_job_msg_status);
				View progressBar = view.findViewById(R.id.progress_bar);
				// An order already transmitted to the web can no longer be chosen, so its
				// selection is cleared and observers are notified.
				boolean web = order.isWebTransmitted();
				if (web) {
					((SellerSyncItem) ((LinkedHashMap) this.selectionMap).get(order.orderId)).selected = false;

					((Observable) this.observable).notifyObservers();

				}
				// syncFlagsA equal to 1 marks an order in progress: the spinner shows, the status
				// icon is hidden with 4 (INVISIBLE) and the checkbox is disabled.
				boolean progress = order.syncFlagsA == 1;
				int visibility = progress ? View.VISIBLE : View.INVISIBLE;
				progressBar.setVisibility(visibility);
				int statusVisibility = progress ? 4 : View.VISIBLE;
				statusImage.setVisibility(statusVisibility);
				// Transmitted orders hide the checkbox but keep its space.
				int checkVisibility = web ? 4 : View.VISIBLE;
				checkBox.setVisibility(checkVisibility);
				boolean enabled = order.syncFlagsA != 1;
				checkBox.setEnabled(enabled);
				int imageRes = SalesOrder.transmitImage(order.webTransmitStatus);
				statusImage.setImageResource(imageRes);
				if (!web) {
					// The listener is removed before setChecked so restoring the stored state on a
					// recycled row does not fire the previous listener; the tag carries the order
					// id.
					checkBox.setOnCheckedChangeListener(null);
					boolean checked = ((SellerSyncItem) ((LinkedHashMap) this.selectionMap).get(order.orderId)).selected;
					checkBox.setChecked(checked);
					checkBox.setTag(order.orderId);
					checkBox.setOnCheckedChangeListener(new CheckedChangeDispatcher(this, 4));
				}
				// The customer company is reloaded on each bind before its display name is shown.
				order.customer = database.getEmpresa(order.companyId);
				nameText.setText(order.getCustomer().displayName());
				nameText.setText(order.getCustomer().displayName());
				numberText.setText(order.orderNumber);
				// The short weekday name comes from dateFormat, and the relative description of
				// the same date fills the next field.
				String weekDay = ((SimpleDateFormat) this.dateFormat).format((Date) order.orderDate.value);
				dayText.setText(weekDay);
				String dateRelative = order.orderDate.describeRelative(false);
				dateText.setText(dateRelative);
				String currency = PdfShareUtils.formatCurrency(order.totalValue);
				totalText.setText(currency);
				// The job message line collapses with 8 (GONE) when the order has no transmit
				// message and shows with 0 (VISIBLE) otherwise.
				int statusGone = TextUtils.isEmpty(order.webTransmitMessage) ? 8 : 0;
				statusLayout.setVisibility(statusGone);
				statusText.setText(order.webTransmitMessage);
				return;
			}
			return;
		// Every mode other than 0 binds a site access row.
		default:
			if (cursor.isClosed()) {
				return;
			}
			// The access id is read by column name here, unlike mode 0, which reads column 0.
			int idIndex = cursor.getColumnIndex(Constants.COLUMN_ID);
			long idAcesso = cursor.getLong(idIndex);
			DatabaseHelper dbHelper = this.database;
			SiteAccess access = dbHelper.loadAcesso(idAcesso);
			if (access != null) {
				TextView debugText = (TextView) view.findViewById(R.id.txt_info_debug);
				TextView codeText = (TextView) view.findViewById(R.id.txt_row_cod);
				TextView totalTextView = (TextView) view.findViewById(R.id.txt_row_ds);
				View defaultTag = view.findViewById(R.id.tag_padrao);
				TextView sellersText = (TextView) view.findViewById(R.id.txt_row_commatext);
				TextView badgeText = (TextView) view.findViewById(R.id.txt_row_badge_vend);

				View integradoImg = view.findViewById(R.id.img_integrado_site);
				View integradoFrame = view.findViewById(R.id.frm_integrado_site);
				View integradoProgress = view.findViewById(R.id.prg_integrado_site);
				View statusTextView = view.findViewById(R.id.txt_job_msg_status);
				View retryButton = view.findViewById(R.id.btn_retry);
				View editBtn = view.findViewById(R.id.btn_edit);
				View permissionsBtn = view.findViewById(R.id.btn_permissoes);
				View menuBtn = view.findViewById(R.id.img_menu_overflow);
				int idObj = PdfShareUtils.blueColor;
				Locale locale = Locale.getDefault();
				// The debug line is always hidden, though its text is still filled with the access
				// id and web id.
				int debugGone = 8;
				debugText.setVisibility(debugGone);
				String debugInfo = String.format(locale, "idacesso: %d (%d)", access.idAccess, Integer.valueOf(access.webId));
				debugText.setText(debugInfo);
				// Edit and permissions buttons both get dispatcher kind 7 with the access; the
				// overflow menu uses handler kind 15.
				editBtn.setOnClickListener(new ClickDispatcher(7, this, access));
				permissionsBtn.setOnClickListener(new ClickDispatcher(7, this, access));
				menuBtn.setOnClickListener(new PopupMenuHandler(15, this, access));
				String codeValue = String.valueOf(access.idAccess);
				codeText.setText(codeValue);
				totalTextView.setText(access.description);
				// Type P marks the default access and shows its tag; any other type collapses it
				// with 8 (GONE).
				boolean isPadrao = access.type.equals("P");
				int tagVisibility = isPadrao ? View.VISIBLE : 8;
				defaultTag.setVisibility(tagVisibility);

				// The seller list for an access is queried only when its id is not yet cached;
				// after notifyDataSetChanged swaps in a new map, the query runs again.
				if (!this.selectionMap.containsKey(access.idAccess)) {
					HashMap map = this.selectionMap;
					Long key = access.idAccess;
					long sellerId = access.idAccess;
					DatabaseHelper vendorDb = dbHelper;
					SQLiteDatabase db = vendorDb.getReadableDatabase();
					Salesperson defaultSeller = Salesperson.getCurrentOrDefault();
					String query = "SELECT idvendedor FROM vendedores where idacesso = " + sellerId;
					Cursor sellerCursor = db.rawQuery(query, null);
					ArrayList sellers = new ArrayList();
					if (sellerCursor != null) {
						if (sellerCursor.moveToFirst()) {
							do {
								long vendorId = sellerCursor.getLong(0);
								Salesperson vendor = vendorDb.findVendedor(vendorId);
								// Ids whose vendor lookup returns null are skipped, so the cached
								// list can be empty.
								if (vendor != null) {
									sellers.add(vendor);
								}
							} while (sellerCursor.moveToNext());
						}
						sellerCursor.close();
					}
					map.put(key, sellers);
				}
				// An empty cached list shows the no-sellers text; otherwise the seller names are
				// joined into one line.
				String sellersString = ((List) this.selectionMap.get(Long.valueOf(access.idAccess))).isEmpty() ? context.getString(R.string.sem_vendedores) : SalesUtils.joinSellerNames((List) this.selectionMap.get(Long.valueOf(access.idAccess)));
				sellersText.setText(sellersString);
				int profVisibility = CompanyProfile.current().getVisibility();
				integradoFrame.setVisibility(profVisibility);
				// Level 0 hides the progress spinner without collapsing it; any other level shows
				// it.
				boolean progressInvisible = access.level == 0;
				int progressVisibility = progressInvisible ? 4 : View.VISIBLE;
				integradoProgress.setVisibility(progressVisibility);
				ImageView imgView = (ImageView) integradoImg;
				JobSyncHelper.setJobIcon(access.note, imgView, access.isWebLinked());
				// The job message and the retry button both show only when extra is non-empty and
				// collapse otherwise; the retry listener is attached either way.
				boolean extraEmpty = access.extra.isEmpty();
				int extraGone = extraEmpty ? 8 : View.VISIBLE;
				statusTextView.setVisibility(extraGone);
				TextView extraTextView = (TextView) statusTextView;
				String extraText = access.extra;
				extraTextView.setText(extraText);
				boolean hasExtra = !access.extra.isEmpty();
				int retryVisibility = hasExtra ? View.VISIBLE : 8;
				retryButton.setVisibility(retryVisibility);
				retryButton.setOnClickListener(new ClickHandler(access, 19));
				return;
			}
			return;
		}
	}

	/**
	 * In mode 1 the map is replaced after the parent notifies, dropping every cached seller list;
	 * mode 0 keeps its selections.
	 */
	@Override // android.widget.SimpleCursorAdapter, android.widget.BaseAdapter
	public void notifyDataSetChanged() {

		switch (this.mode) {
		case 1:
			super.notifyDataSetChanged();
			this.selectionMap = new HashMap();
			return;
		default:
			super.notifyDataSetChanged();
			return;
		}
	}

	/**
	 * Mode 0 constructor: it starts without a cursor and maps only the id column, keeps selections
	 * in insertion order and takes the database from the shared helper.
	 */
	public OrderCursorAdapter(Context context, BalanceObservable observer) {
		super(context, R.layout.row_site_transmitir_online, null, new String[]{Constants.COLUMN_ID}, null, 0);
		this.mode = 0;
		this.selectionMap = new LinkedHashMap();
		this.database = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
		this.dateFormat = new SimpleDateFormat("E", Locale.getDefault());
		this.observable = observer;
	}
}
