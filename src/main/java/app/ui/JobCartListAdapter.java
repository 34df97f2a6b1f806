/*
 * Binds database rows into Android list rows and keeps a per-job "chequed" flag in the jobs table.
 * The integer viewType picks the branch of bindView. Case 0 fills category rows from the cursor
 * itself. Case 1 reloads a fixed-due record by id. Case 2 resolves a display title for each sync
 * job through lookups and HashMap caches on auxData. Any other value, including 3, reloads a cart
 * item row. The fields auxData and dataSource are shared by all branches, but what they must hold
 * depends on the branch, so the object stored in them has to match the cast each path makes.
 * queryJobIds reads the chequed flag, and setJobChequed writes it; bindView calls setJobChequed
 * for every ended job it shows.
 */
package app.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import app.db.Brand;
import app.db.CartItem;
import app.db.Category2;
import app.db.Company;
import app.db.CompanyProfile;
import app.db.Counters;
import app.db.DatabaseHelper;
import app.db.Job;
import app.db.PaymentMethod;
import app.db.PaymentTerms;
import app.db.PriceTable;
import app.db.Product;
import app.db.SalesOrder;
import app.db.Salesperson;
import app.db.SiteAccess;
import app.db.Wallet;
import app.engine.StringUtils;
import app.finan.handlers.ActionClickListener;
import app.finan.handlers.ActionClickListener2;
import app.report.SyncJobList;
import app.sync.ChipFilterController;
import app.sync.JobCheckedListener;
import app.sync.JobSyncHelper;
import app.sync2.SalesUris;
import app.util.ConditionList;
import app.ui2.Constants;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import app.ui2.RouteItemDialog;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Overrides both newView and bindView, so the SimpleCursorAdapter from/to column mapping is not
 * what fills these rows; every field is set by hand in bindView.
 */
public final class JobCartListAdapter extends SimpleCursorAdapter {
   /**
    * Fixed at construction and read on every newView and bindView call. 0, 1 and 2 have their own
    * branches; every other value falls to the cart-item branch, and 3 also gets its own layout
    * inflation in newView.
    */
   public final int viewType;
   /**
    * Its meaning depends on viewType. In case 0, only whether it is null matters, because that
    * decides if the menu icon shows. In the cart-item branch it is cast to String and used as the
    * search text to highlight. In case 2 it is cast to RouteItemDialog and used for every title
    * lookup and cache.
    */
   public Object auxData;
   /**
    * Cast to DatabaseHelper in queryJobIds, setJobChequed and case 1, and to RouteItemDialog in
    * the cart-item branch. Whoever builds the adapter must store an object that matches the paths
    * it will run.
    */
   public Object dataSource;

   /**
    * General constructor. It passes everything through to SimpleCursorAdapter and leaves auxData
    * and dataSource null, so the caller must set them before a branch that casts them is bound.
    */
   public JobCartListAdapter(Context context, int layoutResId, Cursor cursor,
         String[] from, int[] to, int flags, int viewType) {
      super(context, layoutResId, cursor, from, to, flags);
      this.viewType = viewType;
   }

   /**
    * Cart-product setup. The cursor is null until swapped in later, only the id column is mapped,
    * and no target views are given. auxData starts as an empty search string, so nothing is
    * highlighted, and dataSource gets a RouteItemDialog over the default DatabaseHelper.
    */
   public JobCartListAdapter(Context context) {
      super(context, R.layout.row_cart_produtos, null, new String[] { Constants.ID_COLUMN }, null, 0);
      viewType = 3;
      auxData = "";
      
      LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
      dataSource = new RouteItemDialog(DatabaseHelper.getDefaultInstance());
   }

   /**
    * Returns the _id of each job for the current profile's user where r_time is 0 and chequed is 1
    * when checked is true, or 0 otherwise. Rows are ordered by p1 descending, then p2, then _id
    * descending. The list is empty when the query gives no cursor or no rows.
    */
   public ArrayList queryJobIds(boolean checked) {
      long userId = CompanyProfile.current().userId;
      SQLiteDatabase db = ((DatabaseHelper)this.dataSource).getReadableDatabase();
      ArrayList ids = new ArrayList();
      // userId is a long and checked becomes the literal 1 or 0, so the selection is built by
      // concatenation with no bind arguments.
      Cursor cursor = db.query("jobs", new String[]{"_id"},
            "idusuario=" + userId + " and r_time =0 and chequed=" + (checked ? 1 : 0), (String[])null, (String)null, (String)null,
            "p1 desc,p2,_id desc", (String)null);
      if (cursor != null) {
         if (cursor.moveToFirst()) {
            do {
               // The column is read with getLong and boxed, so the raw list holds Long values.
               ids.add(cursor.getLong(0));
            } while (cursor.moveToNext());
         }
         // The cursor is closed only after every row has been copied, which is why the ids are
         // gathered into a list instead of handing the cursor out.
         cursor.close();
      }
      return ids;
   }

   /**
    * Copies the checked ids from queryJobIds(true) into a typed ArrayList<Long>, keeping their
    * query order.
    */
   public ArrayList<Long> getCheckedJobIds() {
      ArrayList<Long> idList = new ArrayList();
      ArrayList<Long> cheqIdList = queryJobIds(true);
      for (Long checkedJobId: cheqIdList) {
         idList.add(checkedJobId);
      }

      return idList;
   }

   @Override
   public final void bindView(View view, Context context, Cursor cursor) {
      String status;
      int resp;
      switch (this.viewType) {
         case 0:
            if (!cursor.isClosed()) {
               // Builds the category straight from the current cursor row; this branch does no
               // extra query.
               Category2 category = Category2.fromCursor(cursor);
               TextView codCatTxt = ((TextView)view.findViewById(R.id.txt_codigo_categ));
               TextView catTxt = ((TextView)view.findViewById(R.id.txt_ds_categ));
               TextView inatTxt = ((TextView)view.findViewById(R.id.txt_row_inativo));
               ImageView menuImg = ((ImageView)view.findViewById(R.id.img_menu_overflow));
               View integradoView = view.findViewById(R.id.img_integrado_site);
               View integradoFrame = view.findViewById(R.id.frm_integrado_site);
               View integradoProgress = view.findViewById(R.id.prg_integrado_site);
               TextView statusJobTxt = (TextView)view.findViewById(R.id.txt_job_msg_status);
               View tentarButt = view.findViewById(R.id.btn_retry);
               codCatTxt.setText(category.reference);
               catTxt.setText(category.description);
               // The inactive marker shows only for categories that are not active.
               inatTxt.setVisibility(category.isActive() ? View.GONE : View.VISIBLE);
               // set visibility of menu icon
               menuImg.setVisibility(this.auxData == null ? View.GONE : View.VISIBLE);
               // The overflow menu handler gets the code 2, this adapter and the category of this
               // row.
               menuImg.setOnClickListener(new PopupMenuHandler(2, this, category));
               // set visibility of integration icon
               integradoFrame.setVisibility(CompanyProfile.current().getVisibility());
               // 4 and 0 are View.INVISIBLE and View.VISIBLE, so the spinner shows only while
               // progress is non-zero.
               integradoProgress.setVisibility(category.progress == 0 ? 4 : 0);
               // The icon follows the category's sync flag. The last argument is true only when
               // the category already has a web id greater than 0.
               JobSyncHelper.setJobIcon(category.syncFlag, (ImageView)integradoView,
                     category.webId > 0L);
               // The status text and the retry button below share one rule: both appear only when
               // transmitMessage is not empty, so an empty message hides them together.
               statusJobTxt.setVisibility(category.transmitMessage.isEmpty() ? 
                     View.GONE : View.VISIBLE);
               statusJobTxt.setText(category.transmitMessage);
               // A retry listener with code 10, pointed at this row's category.
               ActionClickListener2 retryListener = new ActionClickListener2(10);
               retryListener.target = category;
               tentarButt.setOnClickListener(retryListener);
               tentarButt.setVisibility(category.transmitMessage.isEmpty() ? View.GONE : View.VISIBLE);
            }
            break;
         case 1:
            if (!cursor.isClosed()) {
               // Only the id comes from the cursor. The full record is reloaded through
               // findVencimentoFixo, and if that returns null the row views are not touched.
               long id = cursor.getLong(cursor.getColumnIndex(Constants.ID_COLUMN));
               Counters fixedDue = ((DatabaseHelper)this.dataSource).findVencimentoFixo(id);
               if (fixedDue != null) {
                  TextView codVencTxt = ((TextView)view.findViewById(R.id.txt_codigo));
                  TextView dsTxt = ((TextView)view.findViewById(R.id.txt_ds));
                  TextView nomeTxt = ((TextView)view.findViewById(R.id.txt_nome));
                  TextView dateTxt = ((TextView)view.findViewById(R.id.txt_dt));
                  TextView contTxt = ((TextView)view.findViewById(R.id.txt_conta));
                  TextView recorTxt = ((TextView)view.findViewById(R.id.txt_recorr));
                  TextView frequTxt = ((TextView)view.findViewById(R.id.txt_freq));
                  TextView prTxt = ((TextView)view.findViewById(R.id.txt_pr));
                  TextView valorTxt = ((TextView)view.findViewById(R.id.txt_valor));
                  View editarButt = view.findViewById(R.id.btn_editar);
                  // The edit, generate and delete buttons all get an ActionClickListener with this
                  // adapter, the second argument 2 and the same record. They differ only by the
                  // first code: 1, 2 or 4.
                  editarButt.setOnClickListener(new ActionClickListener(this, 1, 2, fixedDue));
                  View gerarButt = view.findViewById(R.id.btn_gerar);
                  gerarButt.setOnClickListener(new ActionClickListener(this, 2, 2, fixedDue));
                  View delButt = view.findViewById(R.id.btn_delete);
                  delButt.setOnClickListener(new ActionClickListener(this, 4, 2, fixedDue));
                  codVencTxt.setText(String.valueOf(fixedDue.id));
                  dsTxt.setText(fixedDue.title);
                  dateTxt.setText(fixedDue.listB.formatDate());
                  // Joins the countA id and that company's fantasyOrName, then pads to 20. For
                  // example, id 7 gives "7 " followed by the name, padded to 20 characters.
                  nomeTxt.setText(PdfShareUtils.padRight(20, fixedDue.countA + " " + Company.findById(fixedDue.countA).fantasyOrName()));
                  // Same pattern for the account, padded to 15: the countB id, a space and the
                  // Conta name.
                  contTxt.setText(PdfShareUtils.padRight(15, fixedDue.countB + " " + Conta.findById(fixedDue.countB).getName()));
                  recorTxt.setText(fixedDue.sexFemale);
                  // Maps the sexMale code to a frequency label: "M" monthly, "A" yearly, "T"
                  // quarterly, "S" half-yearly, "D" day interval. Any other code, including an
                  // empty one, shows the erro string. For example, "T" gives R.string.trimestral.
                  frequTxt.setText(fixedDue.sexMale.equals("M") ? context.getString(R.string.mensal) : (fixedDue.sexMale.equals("A") ? context.getString(R.string.anual) : (fixedDue.sexMale.equals("T") ? context.getString(R.string.trimestral) : (fixedDue.sexMale.equals("S") ? context.getString(R.string.semestral) : (fixedDue.sexMale.equals("D") ? context.getString(R.string.intervalo_de_dias) : context.getString(R.string.erro))))));
                  // Only the exact code "P" shows pagamento; every other value shows recebimento.
                  prTxt.setText(context.getString(fixedDue.text.equals("P") ? R.string.pagamento : R.string.recebimento));
                  valorTxt.setText(PdfShareUtils.formatDecimal(fixedDue.ratio));
               }
            }
            break;
         default:
            if (!cursor.isClosed()) {
               // The cursor supplies only the cart item id; the row is reloaded from cart_itens so
               // every column below is read by name.
               long cartItemId = cursor.getLong(cursor.getColumnIndex(Constants.ID_COLUMN));
               // load the cart item row for this id
               SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getReadableDatabase();
               // The id is passed as a bound argument rather than concatenated into the selection.
               Cursor itemCursor = db.query("cart_itens", new String[]{"*"}, "idcartitem=?",
                     new String[]{String.valueOf(cartItemId)}, null, null, null, null);
               CartItem cartItem;
               // cartItem stays null when the query gives no cursor or finds no row; in that case
               // the row views are left as they are.
               if (itemCursor != null) {
                  if (itemCursor.moveToFirst()) {
                     cartItem = new CartItem();
                     cartItem.cartItemId = itemCursor.getLong(itemCursor.getColumnIndex("idcartitem"));
                     cartItem.cartId = itemCursor.getLong(itemCursor.getColumnIndex("idcart"));
                     cartItem.webId = itemCursor.getInt(itemCursor.getColumnIndex("idcartitem_web"));
                     cartItem.materialId = itemCursor.getInt(itemCursor.getColumnIndex("idmaterial"));
                     cartItem.selected = itemCursor.getInt(itemCursor.getColumnIndex("selecionado"));
                     cartItem.quantity = itemCursor.getDouble(itemCursor.getColumnIndex("qtde"));
                     cartItem.unitPrice = itemCursor.getDouble(itemCursor.getColumnIndex("vlr_unit"));
                     cartItem.grossValue = itemCursor.getDouble(itemCursor.getColumnIndex("vlr_bruto"));
                     cartItem.totalValue = itemCursor.getDouble(itemCursor.getColumnIndex("vlr_total"));
                  } else {
                     cartItem = null;
                  }
                  // The item cursor is closed in every case that opened one, before any view work.
                  itemCursor.close();
               } else {
                  cartItem = null;
               }
               if (cartItem != null) {
                  TextView codProdTxt = (TextView)view.findViewById(R.id.txt_tabpreco_item_cod_produto);
                  TextView dsMatTxt = (TextView)view.findViewById(R.id.txt_tabpreco_item_ds_mat);
                  TextView vlrUnitTxt = (TextView)view.findViewById(R.id.txt_vlr_unit);
                  TextView qtdeTxt = (TextView)view.findViewById(R.id.txt_qtde);
                  TextView vlrTotalTxt = (TextView)view.findViewById(R.id.txt_vlr_total);
                  View framView = view.findViewById(R.id.llframe);
                  // Only selected == 1 shows at full opacity; any other value dims the frame to a
                  // quarter. For example, 0 gives alpha 0.25.
                  if (cartItem.selected == 1) {
                     framView.setAlpha(1.0F);
                  } else {
                     framView.setAlpha(0.25F);
                  }

                  // Both texts are cleared before the product lookup, so a recycled row does not
                  // keep the previous product's text while the new one is filled.
                  codProdTxt.setText("");
                  dsMatTxt.setText("");
                  // The product is looked up by the item's materialId through the RouteItemDialog
                  // held in dataSource.
                  Product product = ((RouteItemDialog)this.dataSource).getOrder(cartItem.materialId);
                  codProdTxt.setText(product.reference);
                  String descr = product.description;
                  // auxData is read as the current search text, and highlightMatches colors its
                  // matches in the description with blueColor.
                  String search = (String)this.auxData;
                  dsMatTxt.setText(PdfShareUtils.highlightMatches(PdfShareUtils.blueColor, 
                                                                descr, search));
                  // The unit price uses 2 decimals, the quantity uses the pattern below, and the
                  // total goes through the currency formatter.
                  vlrUnitTxt.setText(PdfShareUtils.formatNumber(2, cartItem.unitPrice));
                  qtdeTxt.setText(PdfShareUtils.formatWithPattern("#,###,##0.00##", cartItem.quantity));
                  vlrTotalTxt.setText(PdfShareUtils.formatCurrency(cartItem.totalValue));
               }
            }
            break;
         case 2:
            // One holder per bind. Its title, subtitle and detail start as empty strings, so job
            // types without a lookup below show blank text instead of stale values. The job is
            // decoded from the cursor by SyncJobList.readJob.
            ChipFilterController row = new ChipFilterController(0);
            row.title = "";
            row.subtitle = "";
            row.detail = "";
            Job job = (Job)(row.job = SyncJobList.readJob(cursor));
            
            // Each following if checks typ on its own. Because they compare against different
            // literals, at most one of them sets the title.
            if ("CAD_EMPRESA".equals(job.typ)) {


               Job currentJob = (Job)row.job;
               // Uses totalCount as the company id when it is positive, and otherwise parses
               // keyValue. For example, totalCount 0 and keyValue "15" give 15.
               long keyID = currentJob.totalCount > 0 ? 
               currentJob.totalCount : PdfShareUtils.parseLong(currentJob.keyValue);
               // In this branch auxData must hold a RouteItemDialog; every lookup below casts it.
               RouteItemDialog dbHelper = (RouteItemDialog)this.auxData;
               Company customer = dbHelper.getCustomer(keyID);
               row.title = StringUtils.join(customer.sidEmpresa, " ", customer.razaoOrFantasia());
            }

            // A product job's keyValue is the product id.
            if ("CAD_PRODUTO".equals(((Job)row.job).typ)) {
               Product order =
                  ((RouteItemDialog)this.auxData).getOrder(PdfShareUtils.parseLong(((Job)row.job).keyValue));
               row.title = StringUtils.join(order.reference, " ",
                                              order.description);
            }

            // The three price-table types share one lookup by keyValue, and the title is the
            // reference plus the table name.
            if ("CAD_TAB_PRECO".equals(((Job)row.job).typ) || "CAD_TAB_PRECO_VEND".equals(((Job)row.job).typ) || "CAD_TAB_PRECO_ITENS".equals(((Job)row.job).typ)) {
               PriceTable address =
                  ((RouteItemDialog)this.auxData).getAddress(PdfShareUtils.parseLong(((Job)row.job).keyValue));
               row.title = StringUtils.join(address.reference, " ",
                                              address.tableName);
            }

            long key;
            RouteItemDialog lookup;
            // Payment methods are cached by id in the HashMap held in lookup.orderView. On a miss
            // the method is loaded from lookup.source and stored only if it is found. A missing
            // method is therefore queried again on every bind, and it shows the fields of an empty
            // PaymentMethod.
            if ("CAD_COBRANCA".equals(((Job)row.job).typ)) {
               key = PdfShareUtils.parseLong(((Job)row.job).keyValue);

               PaymentMethod found;
               // The labelled block leaves with found set on a cache hit or a successful load.
               // Falling out of the block means the load returned null.
               label97: {
                  lookup = (RouteItemDialog)this.auxData;
                  HashMap paymentCache = (HashMap) lookup.orderView;
                  if (!paymentCache.containsKey(key)) {
                     found = ((DatabaseHelper)lookup.source).loadPaymentMethod(key);
                     if (found != null) {
                        paymentCache.put(key, found);
                        found = (PaymentMethod) paymentCache.get(key);
                        break label97;
                     }
                  } else {
                     found = (PaymentMethod) paymentCache.get(key);
                     break label97;
                  }

                  // Reached only when the key was not cached and the load found nothing.
                  found = null;
               }

               PaymentMethod paymentMethod = found;
               if (found == null) {
                  // An empty PaymentMethod stands in when nothing is found, so the title is built
                  // from its default fields.
                  paymentMethod = new PaymentMethod();
               }

               row.title = StringUtils.join(paymentMethod.reference, " ",
                                              paymentMethod.label);
            }

            // Same caching pattern for payment terms, with the descriptionRadio map as the cache.
            // The load asks findPaymentConditionByUser with the current profile, the column
            // "idcondpagto" and the key as text.
            if ("CAD_COND_PAGTO".equals(((Job)row.job).typ)) {
               key = PdfShareUtils.parseLong(((Job)row.job).keyValue);

               PaymentTerms payTerm;
               label87: {
                  RouteItemDialog termsLookup = (RouteItemDialog)this.auxData;
                  HashMap<Long, PaymentTerms> termsCache = (HashMap) termsLookup.descriptionRadio;
                  if (!termsCache.containsKey(key)) {
                     CompanyProfile currentComp = CompanyProfile.current();
                     String keyText = String.valueOf(key);
                     PaymentTerms loaded = ((DatabaseHelper)termsLookup.source).findPaymentConditionByUser(currentComp, "idcondpagto", keyText);
                     if (loaded != null) {
                        termsCache.put(key, loaded);
                        payTerm = termsCache.get(key);
                        break label87;
                     }
                  } else {
                     payTerm = termsCache.get(key);
                     break label87;
                  }

                  // Reached only on a cache miss whose load returned null; the empty PaymentTerms
                  // below then gives the title.
                  payTerm = (PaymentTerms) null;
               }

               if (payTerm == null) {
                  payTerm = new PaymentTerms();
               }

               row.title = StringUtils.join(payTerm.alias, " ", payTerm.name);
            }

            // Salesperson jobs look up the contact by keyValue and use getNameOrDefault for the
            // name part.
            if ("CAD_VENDEDOR".equals(((Job)row.job).typ)) {
               Salesperson salesperson =
                  ((RouteItemDialog)this.auxData).getContact(PdfShareUtils.parseLong(((Job)row.job).keyValue));
               row.title = StringUtils.join(salesperson.reference, " ",
                                              salesperson.getNameOrDefault());
            }

            // Image jobs take the product id from the message field, not from keyValue.
            if ("CAD_IMAGENS".equals(((Job)row.job).typ)) {
               Product order2 =
                  ((RouteItemDialog)this.auxData).getOrder(PdfShareUtils.parseLong(((Job)row.job).message));
               row.title = StringUtils.join(order2.reference, " ",
                                              order2.description);
            }

            // Brand lookup uses the same cache pattern, keyed by id, in the phoneRadio map, with
            // getMarca on a miss.
            if ("CAD_MARCA".equals(((Job)row.job).typ)) {
               key = PdfShareUtils.parseLong(((Job)row.job).keyValue);

               Brand found;
               label71: {
                  lookup = (RouteItemDialog)this.auxData;
                  HashMap brandCache = (HashMap)lookup.phoneRadio;
                  if (!brandCache.containsKey(key)) {
                     found = ((DatabaseHelper)lookup.source).getMarca(key);
                     if (found != null) {
                        brandCache.put(key, found);
                        found = (Brand) brandCache.get(key);
                        break label71;
                     }
                  } else {
                     found = (Brand) brandCache.get(key);
                     break label71;
                  }

                  found = null;
               }

               Brand brand = found;
               if (found == null) {
                  brand = new Brand();
               }

               row.title = StringUtils.join(brand.reference, " ",
                                              brand.brandName);
            }

            // The three wallet types share one cache, the adapter map on the lookup, and load
            // through findWallet on a miss.
            if ("CAD_CARTEIRA".equals(((Job)row.job).typ) || "CAD_CARTEIRA_VEND".equals(((Job)row.job).typ) || "CAD_CARTEIRA_EMPR".equals(((Job)row.job).typ)) {
               key = PdfShareUtils.parseLong(((Job)row.job).keyValue);

               Wallet found;
               label61: {
                  lookup = (RouteItemDialog)this.auxData;
                  HashMap walletCache = (HashMap)lookup.adapter;
                  if (!walletCache.containsKey(key)) {
                     found = ((DatabaseHelper)lookup.source).findWallet(key);
                     if (found != null) {
                        walletCache.put(key, found);
                        found = (Wallet) walletCache.get(key);
                        break label61;
                     }
                  } else {
                     found = (Wallet) walletCache.get(key);
                     break label61;
                  }

                  found = null;
               }

               Wallet wallet = found;
               if (found == null) {
                  wallet = new Wallet();
               }

               row.title = StringUtils.join(wallet.reference, " ",
                                              wallet.walletName);
            }

            // The three site-access types share the searchField cache, loaded through loadAcesso.
            // Unlike the others, the title is the description alone.
            if ("CAD_ACESSO_SITE".equals(((Job)row.job).typ) || "CAD_ACESSO_SITE_VEND".equals(((Job)row.job).typ) || "CAD_ACESSO_SITE_ITENS".equals(((Job)row.job).typ)) {
               key = PdfShareUtils.parseLong(((Job)row.job).keyValue);

               SiteAccess found;
               label51: {
                  lookup = (RouteItemDialog)this.auxData;
                  HashMap accessCache = (HashMap)lookup.searchField;
                  if (!accessCache.containsKey(key)) {
                     found = ((DatabaseHelper)lookup.source).loadAcesso(key);
                     if (found != null) {
                        accessCache.put(key, found);
                        found = (SiteAccess) accessCache.get(key);
                        break label51;
                     }
                  } else {
                     found = (SiteAccess) accessCache.get(key);
                     break label51;
                  }

                  found = null;
               }

               SiteAccess acesso = found;
               if (found == null) {
                  acesso = new SiteAccess();
               }

               row.title = acesso.description;
            }

            if ("CAD_PEDIDO".equals(((Job)row.job).typ)) {
               // An order job carries the order id in pageSize. Values of 0 or below skip the
               // order lookup entirely and leave subtitle, detail and iconRes untouched.
               key = ((Job)row.job).pageSize;
               if (key > 0L) {
                  SalesOrder found =
                     ((RouteItemDialog)this.auxData).getRouteItem(key);
                  SalesOrder order = found;
                  if (found == null) {
                     order = new SalesOrder();
                  }

                  // Customer, icon, subtitle and total are filled only when the order was found
                  // with a non-zero orderId. The empty SalesOrder that stands in for a missing
                  // order has orderId 0, so a missing order leaves the title blank.
                  row.order = order;
                  if (order.orderId != 0L) {
                     if (order.sellerId > 0L) {
                        ((RouteItemDialog)this.auxData).getContact(order.sellerId);
                     }

                     Company customer =
                        ((RouteItemDialog)this.auxData).getCustomer(((SalesOrder)row.order).companyId);
                     row.title = StringUtils.join(customer.sidEmpresa, " ",
                                                    customer.displayName());
                     // The status icon id is kept on the holder and decides further down whether
                     // resImg is shown.
                     row.iconRes = ((SalesOrder)row.order).statusImageId();
                     // With the default remark the subtitle is just "N° " and the number. Any
                     // other remark adds " PC." and the remark, for example "N° " then 120 then "
                     // PC." then the remark.
                     if (((SalesOrder)row.order).remark.equals(Constants.REMARK_DEFAULT)) {
                        row.subtitle = StringUtils.concat("N° ", ((SalesOrder)row.order).orderNumber);
                     } else {
                        SalesOrder salesOrder = (SalesOrder)row.order;
                        row.subtitle = ConditionList.joinParts("N° ", salesOrder.orderNumber, " PC.", salesOrder.remark);
                     }

                     row.detail = PdfShareUtils.formatCurrency(((SalesOrder)row.order).totalValue);
                  }
               }
            }

            // row.job was set from readJob above; this check decides whether any of the shared job
            // views are filled.
            if ((Job)row.job != null) {
               TextView jobIDTxt = (TextView)view.findViewById(R.id.txt_jobid);
               TextView jobRemarkTxt =
                  (TextView)view.findViewById(R.id.txt_job_action);
               TextView dhTxt = (TextView)view.findViewById(R.id.txt_dh_job);
               CheckBox chkTransmitir =
                  (CheckBox)view.findViewById(R.id.chk_transmitir);
               TextView jobDescTxt =
                  (TextView)view.findViewById(R.id.txt_job_desc);
               TextView jobTypeTxt =
                  (TextView)view.findViewById(R.id.txt_job_typ);
               TextView txtExtra1 = (TextView)view.findViewById(R.id.txt_extra_1);
               TextView txtExtra2 = (TextView)view.findViewById(R.id.txt_extra_2);
               ImageView resImg = (ImageView)view.findViewById(R.id.res_img);
               TextView jobMstatusTxt =
                  (TextView)view.findViewById(R.id.txt_job_msg_status);
               ImageView transmistidoImg =
                  (ImageView)view.findViewById(R.id.img_transmitido);
               View jobProgressLayout =
                  view.findViewById(R.id.progress_bar);
               ImageView integradoImg =
                  (ImageView)view.findViewById(R.id.img_integrado_site);
               ImageView jobAvatarImg =
                  (ImageView)view.findViewById(R.id.img_row_avatar);
               // The id label is hidden, although its text is still set below.
               jobIDTxt.setVisibility(View.GONE);
               // createdTime is taken as epoch milliseconds and shown as a relative description
               // through DateValue with style 2.
               long jobDate = ((Job)row.job).createdTime;
               Calendar calendar = Calendar.getInstance();
               calendar.setTimeInMillis(jobDate);
               dhTxt.setText((new DateValue(calendar.getTime(), 2)).describeRelative(true));
               jobIDTxt.setText("[" + ((Job)row.job).jobId + "]");
               // The action label comes from idField first, with the _VEND variants sharing a
               // label with their base action. If idField is not listed, typ decides, and if
               // neither is listed the raw idField is shown. For example, idField "UPD_VEND" gives
               // atualizar, and an unlisted idField with typ "DEL_PEDIDO" gives excluir_venda.
               Job shownJob = (Job)row.job;
               //define jobRemarkTxt label according to the job action, else the job type
               switch (shownJob.idField) {
               case "EXC_VEND":
               case "EXC":
                  status = VMApp.currentApp.getString(R.string.excluir);
                  break;
               case "ATI":
                  status = VMApp.currentApp.getString(R.string.ativar);
                  break;
               case "CAD":
               case "CAD_VEND":
                  status = VMApp.currentApp.getString(R.string.cadastro);
                  break;
               case "INA":
                  status = VMApp.currentApp.getString(R.string.inativar);
                  break;
               case "UPD":
               case "UPD_VEND":
                  status = VMApp.currentApp.getString(R.string.atualizar);
                  break;
               case "BLO_VEND":
                  status = VMApp.currentApp.getString(R.string.bloquear);
                  break;
               default:
                  switch (shownJob.typ) {
                  case "CANC_PEDIDO":
                     status = VMApp.currentApp.getString(R.string.cancelar_venda);
                     break;
                  case "DEL_PEDIDO":
                     status = VMApp.currentApp.getString(R.string.excluir_venda);
                     break;
                  case "CAD_PEDIDO":
                     status = VMApp.currentApp.getString(R.string.cadastro);
                     break;
                  default:
                     status = shownJob.idField;
                  }
               }
               //set UI labels
               jobRemarkTxt.setText((CharSequence)status);
               // 0 and 8 are View.VISIBLE and View.GONE, so the status icon shows only when
               // iconRes is positive. iconRes is set only for order jobs with a found order.
               resImg.setVisibility(row.iconRes > 0 ? 0 : 8);
               resImg.setImageResource(row.iconRes);
               // A job counts as transmitted as soon as its endTime is positive.
               boolean ended = ((Job)row.job).endTime > 0L;
               boolean transmitted;
               if (ended) {
                  transmitted = true;
               } else {
                  transmitted = false;
               }

               //mark finished jobs as unchecked
               if (transmitted) {
                  // Runs on every bind of an ended job. It writes chequed = 0 to the database and
                  // calls SalesUris.syncJobs, so scrolling over ended jobs repeats that write.
                  setJobChequed(0, ((Job)row.job).jobId);
               }

               // attempts == 1 shows the progress bar, hides the transmitted image and disables
               // the checkbox. Any other value does the opposite.
               jobProgressLayout.setVisibility(((Job)row.job).attempts == 1 ? View.VISIBLE : View.INVISIBLE);
               transmistidoImg.setVisibility(((Job)row.job).attempts == 1 ? View.INVISIBLE : View.VISIBLE);
               chkTransmitir.setVisibility(transmitted ? View.INVISIBLE : View.VISIBLE);
               chkTransmitir.setEnabled(((Job)row.job).attempts == 1 ? false : true);
               // No image when the job has not started (startTime 0), the transmitido image once
               // it has ended, and a single check while it is started but not ended. For example,
               // startTime set and endTime 0 gives img_single_check.
               resp = ((Job)row.job).startTime == 0L ? 0 : ((Job)row.job).endTime > 0L ? R.drawable.transmitido : R.drawable.img_single_check;
               transmistidoImg.setImageResource(resp);
               // The listener is removed before setChecked, so restoring a recycled row's state
               // does not fire the previous row's JobCheckedListener. A new listener bound to this
               // row is attached afterwards.
               chkTransmitir.setOnCheckedChangeListener(null);
               // The box is checked when the job's version is exactly 1.
               chkTransmitir.setChecked(((Job)row.job).version == 1L);
               chkTransmitir.setOnCheckedChangeListener(new JobCheckedListener(0, this, row));
               jobDescTxt.setText((String)row.title);
               status = ((Job)row.job).typ;
               // Maps typ to an index from 0 to 26. Each case matches on the string's hash code
               // and then confirms with equals, so a different string that shares the hash falls
               // to -1, as does any unlisted type.
               switch(status.hashCode()) {
               case -1993794959:
                  if (status.equals("CANC_PEDIDO")) {
                     resp = 0;
                  } else {
                     resp = -1;
                  }
                  break;
               case -1979777881:
                  if (status.equals("CAD_IMAGENS")) {
                     resp = 1;
                  } else {
                     resp = -1;
                  }
                  break;
               case -1965674077:
                  if (status.equals("CAD_IMPORTA")) {
                     resp = 2;
                  } else {
                     resp = -1;
                  }
                  break;
               case -1747773510:
                  if (status.equals("CAD_CATEGORIA")) {
                     resp = 3;
                  } else {
                     resp = -1;
                  }
                  break;
               case -1650510781:
                  if (status.equals("CAD_ACESSO_SITE_VEND")) {
                     resp = 4;
                  } else {
                     resp = -1;
                  }
                  break;
               case -1296823936:
                  if (status.equals("CAD_COBRANCA")) {
                     resp = 5;
                  } else {
                     resp = -1;
                  }
                  break;
               case -1220644656:
                  if (status.equals("CAD_EMPRESA")) {
                     resp = 6;
                  } else {
                     resp = -1;
                  }
                  break;
               case -1045253441:
                  if (status.equals("CAD_ESTOQUE")) {
                     resp = 7;
                  } else {
                     resp = -1;
                  }
                  break;
               case -559066599:
                  if (status.equals("DEL_PEDIDO")) {
                     resp = 8;
                  } else {
                     resp = -1;
                  }
                  break;
               case -517025418:
                  if (status.equals("CAD_CONTA")) {
                     resp = 9;
                  } else {
                     resp = -1;
                  }
                  break;
               case -516112454:
                  if (status.equals("CAD_DOCTO")) {
                     resp = 10;
                  } else {
                     resp = -1;
                  }
                  break;
               case -508203965:
                  if (status.equals("CAD_MARCA")) {
                     resp = 11;
                  } else {
                     resp = -1;
                  }
                  break;
               case -452179060:
                  if (status.equals("CAD_TAB_PRECO")) {
                     resp = 12;
                  } else {
                     resp = -1;
                  }
                  break;
               case -376945300:
                  if (status.equals("CAD_CARTEIRA")) {
                     resp = 13;
                  } else {
                     resp = -1;
                  }
                  break;
               case -208091828:
                  if (status.equals("CAD_TAB_PRECO_ITENS")) {
                     resp = 14;
                  } else {
                     resp = -1;
                  }
                  break;
               case 52121677:
                  if (status.equals("CAD_COND_PAGTO")) {
                     resp = 15;
                  } else {
                     resp = -1;
                  }
                  break;
               case 93781824:
                  if (status.equals("CAD_PRODUTO")) {
                     resp = 16;
                  } else {
                     resp = -1;
                  }
                  break;
               case 362206177:
                  if (status.equals("CAD_ACESSO_SITE_ITENS")) {
                     resp = 17;
                  } else {
                     resp = -1;
                  }
                  break;
               case 398950425:
                  if (status.equals("CAD_CART")) {
                     resp = 18;
                  } else {
                     resp = -1;
                  }
                  break;
               case 671755745:
                  if (status.equals("CAD_ACESSO_SITE")) {
                     resp = 19;
                  } else {
                     resp = -1;
                  }
                  break;
               case 839801362:
                  if (status.equals("CAD_PARAM_SITE")) {
                     resp = 20;
                  } else {
                     resp = -1;
                  }
                  break;
               case 1199669149:
                  if (status.equals("CAD_CARTEIRA_EMPR")) {
                     resp = 21;
                  } else {
                     resp = -1;
                  }
                  break;
               case 1200167832:
                  if (status.equals("CAD_CARTEIRA_VEND")) {
                     resp = 22;
                  } else {
                     resp = -1;
                  }
                  break;
               case 1379133816:
                  if (status.equals("CAD_TAB_PRECO_VEND")) {
                     resp = 23;
                  } else {
                     resp = -1;
                  }
                  break;
               case 1514716670:
                  if (status.equals("CAD_PEDIDO")) {
                     resp = 24;
                  } else {
                     resp = -1;
                  }
                  break;
               case 1767708783:
                  if (status.equals("CAD_REPRESENTADA")) {
                     resp = 25;
                  } else {
                     resp = -1;
                  }
                  break;
               case 1797429600:
                  if (status.equals("CAD_VENDEDOR")) {
                     resp = 26;
                  } else {
                     resp = -1;
                  }
                  break;
               default:
                  resp = -1;
               }

               //set job label name according to the job type
               switch(resp) {
               // Turns the index into the type label; -1 shows the raw typ. For example,
               // "CAD_MARCA" gives index 11 and R.string.marca. CAD_ESTOQUE and CAD_DOCTO both map
               // to the Estoque label.
               case 0:
                  status = VMApp.currentApp.getString(R.string.cancelar_venda);
                  break;
               case 1:
                  status = VMApp.currentApp.getString(R.string.imagem_de_produto);
                  break;
               case 2:
                  status = VMApp.currentApp.getString(R.string.importar_cadastros);
                  break;
               case 3:
                  status = VMApp.currentApp.getString(R.string.a_categoria_nao_existe);
                  break;
               case 4:
                  status = VMApp.currentApp.getString(R.string.vendedores_do_acesso);
                  break;
               case 5:
                  status = VMApp.currentApp.getString(R.string.forma_de_cobranca);
                  break;
               case 6:
                  status = VMApp.currentApp.getString(R.string.cliente);
                  break;
               case 7:
                  status = VMApp.currentApp.getString(R.string.Estoque);
                  break;
               case 8:
                  status = VMApp.currentApp.getString(R.string.excluir_venda);
                  break;
               case 9:
                  status = VMApp.currentApp.getString(R.string.conta3);
                  break;
               case 10:
                  status = VMApp.currentApp.getString(R.string.Estoque);
                  break;
               case 11:
                  status = VMApp.currentApp.getString(R.string.marca);
                  break;
               case 12:
                  status = VMApp.currentApp.getString(R.string.tabela_de_preco);
                  break;
               case 13:
                  status = VMApp.currentApp.getString(R.string.carteiras_de_clientes);
                  break;
               case 14:
                  status = VMApp.currentApp.getString(R.string.produtos_de_tabela_de_preco);
                  break;
               case 15:
                  status = VMApp.currentApp.getString(R.string.Cond_de_pagamento);
                  break;
               case 16:
                  status = VMApp.currentApp.getString(R.string.produto);
                  break;
               case 17:
                  status = VMApp.currentApp.getString(R.string.permissoes_do_acesso);
                  break;
               case 18:
                  status = VMApp.currentApp.getString(R.string.o_carrinho_nao_existe);
                  break;
               case 19:
                  status = VMApp.currentApp.getString(R.string.acesso_site);
                  break;
               case 20:
                  status = VMApp.currentApp.getString(R.string.parametros);
                  break;
               case 21:
                  status = VMApp.currentApp.getString(R.string.clientes_da_carteiras);
                  break;
               case 22:
                  status = VMApp.currentApp.getString(R.string.vendedores_da_carteira);
                  break;
               case 23:
                  status = VMApp.currentApp.getString(R.string.vendedores_de_tabela_de_preco);
                  break;
               case 24:
                  status = VMApp.currentApp.getString(R.string.venda);
                  break;
               case 25:
                  status = VMApp.currentApp.getString(R.string.representada);
                  break;
               case 26:
                  status = VMApp.currentApp.getString(R.string.vendedor2);
                  break;
               default:
                  status = ((Job)row.job).typ;
               }

               jobTypeTxt.setText((CharSequence)status);
               txtExtra1.setText((String)row.subtitle);
               txtExtra2.setText((String)row.detail);
               // show the job's status message, if any
               jobMstatusTxt.setVisibility(TextUtils.isEmpty(((Job)row.job).whereClause) ?
                     View.GONE : View.VISIBLE);
               // whereClause holds the job's status message. The view above is hidden when
               // TextUtils.isEmpty is true, which covers both null and "".
               jobMstatusTxt.setText(((Job)row.job).whereClause);
               String jobTyp = ((Job)row.job).typ;
               // A second lookup by hash code and then equals, covering 11 job types that have
               // their own avatar; any other type gives -1.
               switch(jobTyp.hashCode()) {
               case -1979777881:
                  if (jobTyp.equals("CAD_IMAGENS")) {
                     resp = 0;
                  } else {
                     resp = -1;
                  }
                  break;
               case -1296823936:
                  if (jobTyp.equals("CAD_COBRANCA")) {
                     resp = 1;
                  } else {
                     resp = -1;
                  }
                  break;
               case -1220644656:
                  if (jobTyp.equals("CAD_EMPRESA")) {
                     resp = 2;
                  } else {
                     resp = -1;
                  }
                  break;
               case -508203965:
                  if (jobTyp.equals("CAD_MARCA")) {
                     resp = 3;
                  } else {
                     resp = -1;
                  }
                  break;
               case -452179060:
                  if (jobTyp.equals("CAD_TAB_PRECO")) {
                     resp = 4;
                  } else {
                     resp = -1;
                  }
                  break;
               case -376945300:
                  if (jobTyp.equals("CAD_CARTEIRA")) {
                     resp = 5;
                  } else {
                     resp = -1;
                  }
                  break;
               case 52121677:
                  if (jobTyp.equals("CAD_COND_PAGTO")) {
                     resp = 6;
                  } else {
                     resp = -1;
                  }
                  break;
               case 93781824:
                  if (jobTyp.equals("CAD_PRODUTO")) {
                     resp = 7;
                  } else {
                     resp = -1;
                  }
                  break;
               case 671755745:
                  if (jobTyp.equals("CAD_ACESSO_SITE")) {
                     resp = 8;
                  } else {
                     resp = -1;
                  }
                  break;
               case 1514716670:
                  if (jobTyp.equals("CAD_PEDIDO")) {
                     resp = 9;
                  } else {
                     resp = -1;
                  }
                  break;
               case 1797429600:
                  if (jobTyp.equals("CAD_VENDEDOR")) {
                     resp = 10;
                  } else {
                     resp = -1;
                  }
                  break;
               default:
                  resp = -1;
               }
               //define avatar image resource according to the job type
               switch(resp) {
               // Maps the index to an avatar drawable; -1 falls back to img_avatar_pergunta. For
               // example, "CAD_VENDEDOR" gives 10 and img_avatar_vendedor.
               case 0:
                  resp = R.drawable.img_avatar_imagem_produto_vazio;
                  break;
               case 1:
                  resp = R.drawable.img_avatar_cobranca_vazio;
                  break;
               case 2:
                  resp = R.drawable.img_avatar_vazio;
                  break;
               case 3:
                  resp = R.drawable.img_avatar_marca_vazio;
                  break;
               case 4:
                  resp = R.drawable.img_avatar_tabpreco_vazio;
                  break;
               case 5:
                  resp = R.drawable.img_avatar_carteira_clientes_vazio;
                  break;
               case 6:
                  resp = R.drawable.img_avatar_cond_pagto_vazio;
                  break;
               case 7:
                  resp = R.drawable.img_avatar_produto_vazio;
                  break;
               case 8:
                  resp = R.drawable.img_avatar_acesso_vazio;
                  break;
               case 9:
                  resp = R.drawable.img_avatar_venda_vazia;
                  break;
               case 10:
                  resp = R.drawable.img_avatar_vendedor;
                  break;
               default:
                  resp = R.drawable.img_avatar_pergunta;
               }
               //set avatar image resource
               jobAvatarImg.setImageResource(resp);
               // set integrado icon resource according to the job status
               JobSyncHelper.setJobIcon(((Job)row.job).idField, integradoImg, true);
            }
      }

   }

   /**
    * Writes result into the chequed column of the jobs row with this _id, and then calls
    * SalesUris.syncJobs for that id. A result of 0 drops the job from queryJobIds(true), and 1
    * adds it. dataSource must hold a DatabaseHelper here.
    */
   public void setJobChequed(int result, long jobId) {
      SQLiteDatabase syncDb = ((DatabaseHelper)this.dataSource).getWritableDatabase();
      ContentValues cValues = new ContentValues();
      cValues.put("chequed", result);
      // The id is passed as a bound argument; if no row matches, nothing is updated, but syncJobs
      // is still called.
      syncDb.update("jobs", cValues, "_id = ?",
                             new String[] { String.valueOf(jobId) });
      SalesUris.syncJobs(jobId);
   }


   /**
    * viewType 3 inflates the cart-product row itself; every other type uses the layout given to
    * the SimpleCursorAdapter constructor.
    */
   @Override
   public View newView(Context context, Cursor cursor, ViewGroup parent) {
      View view;
      switch (this.viewType) {
         default:
            return super.newView(context, cursor, parent);
         case 3:
            // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE, so this is the
            // same system service the second constructor asks for.
            LayoutInflater layoutInflator = ((LayoutInflater)context.getSystemService("layout_inflater"));
            view = layoutInflator.inflate(R.layout.row_cart_produtos, null);
            return view;
      }
   }


}
