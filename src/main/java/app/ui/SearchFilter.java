/*
 * Runs text searches for many different list adapters through one Android Filter subclass,
 * switching on filterType in performFiltering, publishResults and convertResultToString. Some
 * types filter a list the adapter already holds, by case-insensitive substring. Most build SQL
 * from the typed text, run it through DatabaseHelper or a raw SQLiteDatabase cursor, and map the
 * rows into the adapter's item type. The Filter framework calls performFiltering on a worker
 * thread and then publishResults on the UI thread, so the FilterResults object is the only
 * hand-off between the query step and the adapter update. The type number must match the adapter
 * held in target, because every branch casts target to one fixed class.
 */
package app.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Filter;

import app.util.ConditionList;
import app.report.CustomerBalanceReport;
import app.sql.SqlUtils;
import app.db.Category;
import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.EmpresaSelectItem;
import app.db.ItemHolder;
import app.db.ItemViewHolder;
import app.db.ListRow;
import app.db.LotItem;
import app.db.OrderEntry;
import app.db.OrderItem2;
import app.db.PaymentEntry;
import app.db.PaymentMethod2;
import app.db.PriceTable;
import app.db.PriceTableItem;
import app.db.Product;
import app.db.SaleDraft;
import app.db.SalesOrder;
import app.db.SettingsCache;
import app.db.Transaction2;
import app.drawer.handlers.DrawerItem;
import app.engine.StringUtils;
import app.home.HomeMenu;
import app.movies.MovieAdapter;
import app.movies.MovieItem;
import app.search.PricingEngine;
import app.search.ProdutoSearchAdapter;
import app.search.ProductSearchAdapter;
import app.search.SyncState;
import app.util.SqlBuilder;
import app.sync.JobSyncHelper;
import app.ui2.Currency;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.ui4.GroupedListAdapter;
import app.ui4.OrdenacaoAdapter;
import app.ui4.PriceUpdateAdapter;
import app.ui4.ProductListAdapter;
import app.util.AppUtils;

import com.lannotro.vendas.drawer.OFXReaderActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Shared filter for the search adapters; {@code filterType} selects which adapter
 * {@code target} is and how the search is run.
 */
public final class SearchFilter extends Filter {
	/**
	 * Chooses the branch in performFiltering, publishResults and convertResultToString, and is set
	 * once by a constructor. The three switches must agree for each type: the values one branch
	 * puts into FilterResults are cast back in publishResults and, for a picked row, in
	 * convertResultToString.
	 */
	public final int filterType;
	/**
	 * Adapter the filter reads from and publishes to. Each branch casts it to one class, so an
	 * object of the wrong class for filterType fails with a ClassCastException at the first cast.
	 * The no-argument constructor leaves it null.
	 */
	public Object target;

	/**
	 * Type 18: filters the adapter's PaymentEntry items in memory. An entry matches when the
	 * lowercased text "type name" contains the lowercased query. For example, type "Card" and name
	 * "Visa" give "card visa", which the query "d v" matches because the joining space is part of
	 * the string. A null or empty query returns adapter.items itself, not a copy.
	 */
	private final FilterResults filterItems(CharSequence periodFilter) {
      final FilterResults result = new FilterResults();
      final OrdenacaoAdapter adapter = (OrdenacaoAdapter) this.target;
      if (periodFilter != null && periodFilter.length() != 0) {
         final List<PaymentEntry> tempList = new ArrayList<PaymentEntry>();
         CharSequence charSequence = periodFilter;
         for (int i = 0; i < adapter.items.size(); ++i) {
            final PaymentEntry payment = (PaymentEntry) adapter.items.get(i);
            // The query is lowercased like the entry text, so the match ignores case.
            charSequence = charSequence.toString().toLowerCase();
            if ((payment.type.toLowerCase() + " " + payment.name.toLowerCase()).contains(charSequence)) {
               tempList.add(payment);
            }
         }
         result.count = tempList.size();
         result.values = tempList;
      }
      else {
         // The full list is passed on as the same object, so after publishResults the adapter's
         // source and items are one list until the next non-empty search.
         result.count = adapter.items.size();
         result.values = adapter.items;
      }
      return result;
   }

	/**
	 * Type 19: filters the PaymentMethod2 rows in adapter.storage in two passes. First, the radio
	 * options of the OFXReaderActivity held in adapter.selected keep all rows, only rows with a
	 * category, or only rows without one. Then, for a non-empty query, a row stays only when its
	 * lowercased description contains the lowercased query. The activity's options are read on the
	 * filtering thread each time the filter runs.
	 */
	private final FilterResults filterTransactions(CharSequence periodFilter) {
      final FilterResults results = new FilterResults();
      final List<PaymentMethod2> items = new ArrayList<PaymentMethod2>();
      final SelectionAdapter adapter = (SelectionAdapter) this.target;
      final OFXReaderActivity activity = (OFXReaderActivity) adapter.selected;
      final boolean checked = activity.optionAll.isChecked();
      // 0 = all, 1 = only with category, 2 = only without category
      final int transactionType = checked ? 0 : activity.optionMatched.isChecked() ? 1 : 2;
      // adapter.storage is the unfiltered source and is not changed here; the kept rows go into
      // the new items list.
      final ArrayList<PaymentMethod2> allData = (ArrayList<PaymentMethod2>) adapter.storage;
      if (transactionType == 0) {
         items.addAll(allData);
      }
      else {
         // The loop reads the options from the activity again instead of using transactionType.
         // With "all" unchecked, a checked optionMatched keeps rows whose category is set;
         // otherwise it keeps rows whose category is null.
         for (int i = 0; i < allData.size(); ++i) {
            final PaymentMethod2 transaction = allData.get(i);
            final OFXReaderActivity current = (OFXReaderActivity) adapter.selected;
            if (!current.optionAll.isChecked() && current.optionMatched.isChecked()) {
               if (transaction.category == null) {
                  continue;
               }
               items.add(transaction);
            }
            else {
               if (transaction.category != null) {
                  continue;
               }
               items.add(transaction);
            }
         }
      }
      if (periodFilter != null && periodFilter.length() != 0) {
         if (periodFilter.length() == 0) {
            results.count = items.size();
            results.values = items;
         }
         else {
            final List<PaymentMethod2> tempList = new ArrayList<PaymentMethod2>();
            for (int j = 0; j < items.size(); ++j) {
               final PaymentMethod2 transaction2 = items.get(j);
               // Lowercased query, matched as a substring of the lowercased description. For
               // example, "fuel" keeps a row described "FUEL STATION 12".
               periodFilter = periodFilter.toString().toLowerCase();
               if (transaction2.description.toLowerCase().contains(periodFilter)) {
                  tempList.add(transaction2);
               }
            }
            results.count = tempList.size();
            results.values = tempList;
         }
      }
      else {
         // With no query, the category-filtered list is the result as it stands.
         results.count = items.size();
         results.values = items;
      }
      return results;
   }

	/**
	 * Type 20: searches the entries of one account in contas_lanc and builds the same SQL as type
	 * 17 in performFiltering. A null query returns results with null values, so publishResults
	 * only clears the rows and groups.
	 */
	private final FilterResults filterAccountEntries(CharSequence query) {
      final FilterResults results = new FilterResults();
      if (query == null) {
          return results;
      }
      // Spaces become the SQL wildcard % and single quotes are doubled, so the text stays inside
      // the quoted LIKE literal. For example, "joe's bar" becomes joe''s%bar, which matches "Joe's
      // Sports Bar" because SQLite LIKE ignores case for ASCII letters.
      final String like = query.toString().replace(" ", "%").replace("'", "''");
      // The template goes through String.format below, so every literal percent sign is written
      // doubled: '%%%s%%' becomes '%<text>%' and strftime('%%s', ...) becomes strftime('%s', ...).
      // Newest entries come first by date, idlanc descending breaks ties, and at most 500 rows are
      // returned.
      String search = SqlBuilder.concat5(SqlBuilder.concat5("", "select ",
              " ite.idlanc, ite.ds_lanc, ite.dt_lanc, ite.numero_doc, ite.tipo, ite.vlr_lanc, ite.conciliado, ite.transferido, ite.obs, ite.idconta, ite.idcatfinan\n",
              "from\n", " contas_lanc ite\n"), " where \n", " ite.idconta = %d\n",
              " and ((ite.ds_lanc like '%%%s%%') or (ite.numero_doc like '%%%s%%') or (ite.obs like '%%%s%%'))\n",
              "order by strftime('%%s', ite.dt_lanc) desc, ite.idlanc desc\n").concat("limit 500");
      final GroupedListAdapter adapter = (GroupedListAdapter) target;
      // Locale.US keeps %d in ASCII digits whatever the device locale. The three like values are
      // passed as arguments, and String.format does not re-read % signs inside arguments, so the
      // wildcards from the query survive unchanged.
      search = String.format(Locale.US, search, adapter.accountId, like, like, like);
      // The helper comes from the adapter's context; the same instance runs the query and then
      // loads categories.
      final DatabaseHelper dbh = DatabaseHelper.getInstance(adapter.context);
      final ArrayList<Transaction2> data = dbh.queryLancamentos(search);
      // Caches categories by id, so each distinct idcatfinan is loaded once even when it loads as
      // null. containsKey is tested instead of a null check on get, so a missing category is not
      // looked up again. For example, 300 entries spread over 4 categories cause 4 loads.
      final HashMap<Object, Category> mapCat = new HashMap<Object, Category>();
      for (final Transaction2 trans : data) {
          if (!mapCat.containsKey(trans.categoryId)) {
              mapCat.put(trans.categoryId, dbh.loadFinancialCategory(trans.categoryId));
          }
          final Category cat = mapCat.get(trans.categoryId);
          // Entries whose category loads as null keep the iconKind they already had.
          if (cat != null) {
              trans.iconKind = cat.iconId;
          }
      }
      results.values = data;
      results.count = data.size();
      return results;
  }

	/**
	 * Type 21: lists the products matched against the price table's serverId, with each price
	 * adjusted by the table's percentage. The text is stored in adapter.searchText and turned into
	 * LIKE patterns on referencia, ds_mat and the search form of ds_mat. Each row becomes a
	 * PriceTableItem whose tableRef is a Product built from the row and whose price is the
	 * adjusted vlr_unit.
	 */
	private final FilterResults filterProductsByUser(CharSequence query) {
		FilterResults result = new FilterResults();
        if (query == null) {
            return result;
        }
        final String[] args = new String[3];
        final ProductListAdapter adapter = (ProductListAdapter) this.target;
        // Stored before trimming, so the adapter keeps the text exactly as typed.
        adapter.searchText = query.toString();
        // Trimmed, with spaces turned into % and quotes doubled; AppUtils.toSearchForm then
        // derives the second pattern, which is matched against ds_mat_busca.
        String search = SalesUtils.trim(query.toString()).toString().replace(" ", "%").replace("'", "''");
        final String search2 = AppUtils.toSearchForm(search.toString());
        String queryOr = StringUtils.normalize(SqlUtils.builder(" and (p.referencia like '%", search,
                "%' or p.ds_mat like '%", search, "%' or p.ds_mat_busca like '%"), search2, "%') \n");
        // vlr_unit applies the percentage and rounds. For example, preco_venda 20, percentage 10
        // and 2 digits give round(20 + 20 * 10 / 100, 2) = 22.0. A null ativo counts as 'S', so
        // only rows with ativo 'N' are left out.
        final String sql = SqlBuilder.concat5(SqlBuilder.concat5("", "select\n",
                "\tp.referencia, p.ds_mat, p.idmaterial, p.sidmaterial, p.idusuario,  p.preco_venda, round(p.preco_venda + (p.preco_venda * ? / 100), ?) as vlr_unit \n",
                "from\n", "\tprodutos p \n"), "where\n", "  p.idusuario = ?\n", "  and ifnull(p.ativo, 'S') <> 'N'\n",
                queryOr).concat("order by p.ds_mat");
        final SQLiteDatabase db = DatabaseHelper.getInstance(adapter.context).getReadableDatabase();
        ArrayList<PriceTableItem> localArrayList = new ArrayList<PriceTableItem>();
        final PriceTable priceTable = adapter.priceTable;
        // Bind values in placeholder order: args[0] fills the percentage, args[1] the digits for
        // round, and args[2] the p.idusuario test, which here takes the price table's serverId.
        args[0] = String.valueOf(priceTable.percentAdjust);
        args[1] = String.valueOf(adapter.priceMode);
        args[2] = String.valueOf(priceTable.serverId);
        Cursor cursor = db.rawQuery(sql, args);
        // The cursor is checked for null before use; an empty result still produces an empty list
        // in the results.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Product product = new Product();
                    product.localId = cursor.getLong(cursor.getColumnIndex("idusuario"));
                    product.productId = cursor.getLong(cursor.getColumnIndex("idmaterial"));
                    String ds_mat = cursor.getString(cursor.getColumnIndex("ds_mat"));
                    // Null text columns are stored as empty strings, so description, reference and
                    // note are never null.
                    String str3 = ds_mat;
                    if (ds_mat == null) {
                        str3 = "";
                    }
                    product.description = str3;
                    ds_mat = cursor.getString(cursor.getColumnIndex("referencia"));
                    str3 = ds_mat;
                    if (ds_mat == null) {
                        str3 = "";
                    }
                    product.reference = str3;
                    ds_mat = cursor.getString(cursor.getColumnIndex("sidmaterial"));
                    str3 = ds_mat;
                    if (ds_mat == null) {
                        str3 = "";
                    }
                    product.note = str3;
                    // salePrice keeps the unadjusted preco_venda, while the item's price below
                    // takes the adjusted vlr_unit.
                    product.salePrice = cursor.getDouble(cursor.getColumnIndex("preco_venda"));
                    PriceTableItem priceTableItem = new PriceTableItem();
                    priceTableItem.tableRef = product;
                    priceTableItem.price = cursor.getDouble(cursor.getColumnIndex("vlr_unit"));
                    localArrayList.add(priceTableItem);
                } while (cursor.moveToNext());
            }
            // The cursor is closed after all rows are read, inside the same null check that guards
            // its use.
            cursor.close();
        }
        result.values = localArrayList;
        result.count = localArrayList.size();
        return result;
	}

	/**
	 * Type 22: product search for a ProdutoSearchAdapter, limited to active products of the
	 * current profile's user. adapter.searchType "2" matches the text anywhere in the value; any
	 * other value matches it as a prefix. The searched column comes from
	 * Texts.ordinalOf(PdfShareUtils.pageWidth). Up to 1000 SaleDraft rows come back from
	 * queryMaterials, ordered by that column.
	 */
	private final FilterResults filterProducts(CharSequence query) {
      final FilterResults result = new FilterResults();
      if (query == null) {
          return result;
      }
      final ProdutoSearchAdapter adapter = (ProdutoSearchAdapter) this.target;
      adapter.searchText = query.toString();
      // Only spaces and quotes are changed and the text is not trimmed, so "red cap" becomes
      // red%cap.
      final String search1 = query.toString().replace(" ", "%").replace("'", "''");
      final String nameValue = AppUtils.toSearchForm(search1.toString());
      final String searchType = adapter.searchType;
      String like;
      // With searchType "2", red%cap becomes %red%cap% and matches "dark red baseball cap".
      // Otherwise red%cap% matches only values that start with "red".
      if (searchType.equals("2")) {
          like = SqlBuilder.wrap("%", search1, "%");
      }
      else {
          like = search1.concat("%");
      }
      final String nameValue2 = searchType.equals("2") ? SqlBuilder.wrap("%", nameValue, "%") : StringUtils.appendPercent(nameValue, "%");
      // userId is concatenated into the WHERE text as a number, and a null ativo counts as active.
      String search = "".concat(" p.idusuario = " + CompanyProfile.current().userId).concat(" and ifnull(p.ativo, 'S') = 'S' \n");
      String s;
      // Ordinal 0 searches ds_mat, its ds_mat_busca form, and a cod_barras exactly equal to the
      // text without wildcards. Ordinal 1 searches referencia_forn and ordinal 2 searches
      // referencia. The chosen column also orders the result.
      switch (Texts.ordinalOf(PdfShareUtils.pageWidth)) {
          case 0: {
              search = search.concat(SqlUtils.builder(" and ((p.ds_mat like '", like, "') or (p.ds_mat_busca like '", nameValue2,
                      "') or (p.cod_barras = '").append(search1).append("'))\n").toString());
              s = "ds_mat";
              break;
          }
          case 1: {
              search = search.concat(" and (p.referencia_forn like '" + like + "')\n");
              s = "referencia_forn";
              break;
          }
          case 2: {
              search = search.concat(" and (p.referencia like '" + like + "')\n");
              s = "referencia";
              break;
          }
          default: {
              s = "";
              break;
          }
      }
      // Builds " order by p.<column> limit 1000" from the column chosen above.
      final String order = SqlBuilder.wrap(" order by p.", s, " limit 1000");
      // The brand is m.ds_marca from the marcas join when a matching row exists, and otherwise the
      // product's own ds_marca; the left join keeps products without a matching marcas row.
      // idtabpreco is the constant 0 because no price table is joined here.
      final String format = SqlBuilder.concat5(SqlBuilder.concat5("", "select ",
              " p.idmaterial, 0 as idtabpreco, p.referencia, p.ds_mat, p.preco_venda, p.estoque_real, p.referencia_forn, p.idum, p.idimg_padrao,  p.idusuario, p.com_grade, p.dados_tec, p.vlr_custo, p.perc_comissao, p.qtde_unid, p.preco_unid,",
              " CASE WHEN m.ds_marca IS NULL THEN p.ds_marca ELSE m.ds_marca END AS ds_marca", " from produtos p"),
              " left join marcas m on p.idmarca = m.idmarca", " where", search, order);
      final ArrayList<SaleDraft> data = DatabaseHelper.getInstance(adapter.context).queryMaterials(format);
      result.values = data;
      result.count = data.size();
      return result;
   }

	/**
	 * Type 23: product search used with optional stock, brand and price-table limits read from a
	 * SyncState snapshot. It picks one of six queries. fromOrders chooses between this company's
	 * past order items and the whole product list, and the price table id and its tableType choose
	 * between base prices, percentage-adjusted prices and tabprecos_itens prices. Afterwards, each
	 * product gets the net unit price of the company's last order item for it.
	 */
	private final FilterResults filterProductsWithPrices(final CharSequence query) {
      final FilterResults result = new FilterResults();
      final PricingEngine adapter = (PricingEngine) this.target;
      adapter.searchText = query.toString();
      // Unlike type 22, the text is trimmed first. An empty result becomes "%", so the prefix
      // pattern %% and the contains pattern %%% both match every value.
      String query3 = SalesUtils.trim(query.toString()).toString().replace(" ", "%").replace("'", "''");
      if (query3.length() == 0) {
          query3 = "%";
      }
      final String report2 = AppUtils.toSearchForm(query3);
      String like;
      if (adapter.searchType.equals("2")) {
          like = SqlBuilder.wrap("%", query3, "%");
      }
      else {
          like = query3.concat("%");
      }
      final String nameValue = adapter.searchType.equals("2") ? SqlBuilder.wrap("%", report2, "%") : StringUtils.appendPercent(report2, "%");
      // Every later read of user, price table, brand and fromOrders uses this one state object
      // rather than adapter.syncState.
      final SyncState state = adapter.syncState.snapshot();
      // onlyInStock adds estoque_real > 0, which leaves out zero and negative stock.
      String search = "".concat(" p.idusuario = " + state.userId).concat(" and ifnull(p.ativo, 'S') = 'S' \n")
              .concat(adapter.onlyInStock ? " and p.estoque_real > 0 \n" : "");
      String s;
      switch (Texts.ordinalOf(PdfShareUtils.pageWidth)) {
          case 0: {
              search = search.concat(SqlUtils.builder(" and ((p.ds_mat like '", like, "') or (p.ds_mat_busca like '", nameValue,
                      "') or (p.cod_barras = '").append(query3).append("'))\n").toString());
              s = "ds_mat";
              break;
          }
          case 1: {
              search = search.concat(" and (p.referencia_forn like '" + like + "')\n");
              s = "referencia_forn";
              break;
          }
          case 2: {
              search = search.concat(" and (p.referencia like '" + like + "')\n");
              s = "referencia";
              break;
          }
          default: {
              s = "";
              break;
          }
      }
      final long saledTablePriceId = state.priceTableId;
      final long brandId = state.brandId;
      String search2;
      // A brandId of 0 means no brand filter; any other value adds p.idmarca = <id>.
      if (brandId != 0L) {
          Locale locale = Locale.US;
          search2 = " and p.idmarca = " + brandId + " \n";
      }
      else {
          search2 = "";
      }
      final DatabaseHelper dbh = DatabaseHelper.getInstance(adapter.context);
      final boolean fromOrders = state.fromOrders;
      final long companyId = adapter.companyId;
      String query2;
      if (fromOrders) {
          // products ranked by the profit of this company's previous orders
          final String companyFilter = ConditionList.appendId(companyId, " and ped.idempresa = ");
          // Without a price table the base preco_venda is returned. group by p.idmaterial folds
          // the many order items of one product into one row; for columns outside any aggregate,
          // such as ite.vlr_lucro in the ordering, SQLite takes the value from one row of the
          // group.
          if (saledTablePriceId == 0L) {
              query2 = SqlBuilder.concat5(SqlBuilder.concat5(SqlBuilder.concat5("", "select  ",
                      " p.idmaterial, 0 as idtabpreco, p.referencia, p.ds_mat, p.preco_venda, p.estoque_real, p.referencia_forn, p.idum, p.idimg_padrao,  p.idusuario, p.com_grade, p.dados_tec,p.vlr_custo, p.perc_comissao, p.qtde_unid, p.preco_unid,",
                      " CASE WHEN m.ds_marca IS NULL THEN p.ds_marca ELSE m.ds_marca END AS ds_marca",
                      " from pedidos_itens ite"), " join pedidos ped on ped.idpedido = ite.idpedido",
                      " join produtos p on p.idmaterial = ite.idmaterial",
                      " left join marcas m on p.idmarca = m.idmarca", " where"), search, companyFilter, search2, " group by p.idmaterial")
                      .concat(" order by ite.vlr_lucro desc");
          }
          else {
              // Loads the table so that its tableType and percentAdjust can decide how the price
              // column is built.
              final PriceTable saledTable = dbh.getPriceTable(saledTablePriceId);
              Locale locale = Locale.US;
              final String tableFilter = " and ti.idtabpreco in (" + saledTablePriceId + ") \n";
              // A tableType other than "" and "P" prices by percentage: preco_venda is adjusted by
              // percentAdjust and rounded to adapter.decimals. Locale.US writes %f with a decimal
              // point. For example, preco_venda 10, percentAdjust 5.5 and 2 decimals give round(10
              // + 10 * 5.500000 / 100, 2) = 10.55. An empty or "P" type instead joins
              // tabprecos_itens and takes ti.vlr_unit, so only products present in that table come
              // back.
              query2 = (!saledTable.tableType.equals("") && !saledTable.tableType.equals("P"))
                      ? SqlBuilder.concat4(SqlBuilder.concat5(SqlBuilder.concat5("".concat("select  ")
                      .concat(" p.idmaterial, 0 as idtabpreco, p.referencia, p.ds_mat,")
                      .concat(String.format(locale,
                      " round(p.preco_venda + (p.preco_venda * %f / 100), %d) as preco_venda,", Double.valueOf(saledTable.percentAdjust),
                      Integer.valueOf(adapter.decimals)))
                      .concat(" p.estoque_real, p.referencia_forn, p.idum, p.idimg_padrao,  p.idusuario, p.com_grade, p.dados_tec,p.vlr_custo, p.perc_comissao, p.qtde_unid, p.preco_unid,"),
                      " CASE WHEN m.ds_marca IS NULL THEN p.ds_marca ELSE m.ds_marca END AS ds_marca",
                      " from pedidos_itens ite", " join pedidos ped on ped.idpedido = ite.idpedido",
                      " join produtos p on p.idmaterial = ite.idmaterial"),
                      " left join marcas m on p.idmarca = m.idmarca", " where", search, companyFilter), search2, " group by p.idmaterial",
                      " order by ite.vlr_lucro desc")
                      : SqlBuilder.concat4(SqlBuilder.concat5(SqlBuilder.concat5(SqlBuilder.concat5("", "select ",
                      "\tp.idmaterial, ti.idtabpreco, p.referencia, p.ds_mat, ti.vlr_unit as preco_venda, p.estoque_real, p.referencia_forn, p.idum, p.idimg_padrao,  p.idusuario, p.com_grade, p.dados_tec, p.vlr_custo, p.perc_comissao, p.qtde_unid, p.preco_unid,",
                      "\tCASE WHEN m.ds_marca IS NULL THEN p.ds_marca ELSE m.ds_marca END AS ds_marca \n",
                      " from pedidos_itens ite"), " join pedidos ped on ped.idpedido = ite.idpedido",
                      " join produtos p on p.idmaterial = ite.idmaterial",
                      " join tabprecos_itens ti on ite.idmaterial = ti.idmaterial \n",
                      " left join marcas m on p.idmarca = m.idmarca \n"), " where \n ", search, tableFilter, companyFilter), search2,
                      " group by p.idmaterial", " order by ite.vlr_lucro desc");
          }
      }
      else {
          // Outside the order-history path, results follow the searched column and stop at
          // adapter.limit instead of being ranked by profit.
          final String order = " order by p.".concat(s);
          final String limit = " limit " + adapter.limit;
          if (saledTablePriceId == 0L) {
              query2 = SqlBuilder.concat5(SqlBuilder.concat5("", "select  ",
                      " p.idmaterial, 0 as idtabpreco, p.referencia, p.ds_mat, p.preco_venda, p.estoque_real, p.referencia_forn, p.idum, p.idimg_padrao,  p.idusuario, p.com_grade, p.dados_tec,p.vlr_custo, p.perc_comissao, p.qtde_unid, p.preco_unid,",
                      " CASE WHEN m.ds_marca IS NULL THEN p.ds_marca ELSE m.ds_marca END AS ds_marca",
                      " from produtos p"), " left join marcas m on p.idmarca = m.idmarca", " where", search, search2)
                      .concat(order).concat(limit);
          }
          else {
              final PriceTable saledTable = dbh.getPriceTable(saledTablePriceId);
              Locale locale = Locale.US;
              final String tableFilter = " and ti.idtabpreco in (" + saledTablePriceId + ") \n";
              // Same choice between percentage pricing and tabprecos_itens as in the order-history
              // path, but over all matching products of the user, not only those the company
              // ordered.
              query2 = (!saledTable.tableType.equals("") && !saledTable.tableType.equals("P"))
                      ? SqlBuilder.concat5(SqlBuilder.concat5("".concat("select  ")
                      .concat(" p.idmaterial, 0 as idtabpreco, p.referencia, p.ds_mat,")
                      .concat(String.format(locale,
                      " round(p.preco_venda + (p.preco_venda * %f / 100), %d) as preco_venda,", Double.valueOf(saledTable.percentAdjust),
                      Integer.valueOf(adapter.decimals)))
                      .concat(" p.estoque_real, p.referencia_forn, p.idum, p.idimg_padrao,  p.idusuario, p.com_grade, p.dados_tec,p.vlr_custo, p.perc_comissao, p.qtde_unid, p.preco_unid,"),
                      " CASE WHEN m.ds_marca IS NULL THEN p.ds_marca ELSE m.ds_marca END AS ds_marca",
                      " from produtos p", " left join marcas m on p.idmarca = m.idmarca", " where"), search, search2, order, limit)
                      : SqlBuilder.concat5(SqlBuilder.concat5(SqlBuilder.concat5("", "select ",
                      "\tp.idmaterial, ti.idtabpreco, p.referencia, p.ds_mat, ti.vlr_unit as preco_venda, p.estoque_real, p.referencia_forn, p.idum, p.idimg_padrao,  p.idusuario, p.com_grade, p.dados_tec, p.vlr_custo, p.perc_comissao, p.qtde_unid, p.preco_unid,",
                      "\tCASE WHEN m.ds_marca IS NULL THEN p.ds_marca ELSE m.ds_marca END AS ds_marca \n",
                      " from produtos p \n"), " join tabprecos_itens ti on p.idmaterial = ti.idmaterial \n",
                      " left join marcas m on p.idmarca = m.idmarca \n", " where \n ", search), tableFilter, search2, order, limit);
          }
      }
      // One findLastOrderItem lookup runs for each returned product, so the cost grows with the
      // row count.
      final ArrayList<SaleDraft> source = dbh.queryMaterials(query2);
      for (final SaleDraft product : source) {
          final OrderItem2 source2 = dbh.findLastOrderItem(companyId, product.saleId);
          // Products the company has no previous order item for keep lastPrice and lastOrderItem
          // unset.
          if (source2 != null) {
              final DateValue value = DateValue.zeroAmount();
              final double unitPrice = source2.unitPrice;
              final double quantity = source2.quantity;
              // Surcharge and discount are divided by quantity with DateValue.divide2 to 2 digits,
              // giving per-unit amounts; a zero quantity gives 0 instead of dividing. For example,
              // unitPrice 10, surchargeValue 3, discountValue 1 and quantity 2 pass 10 and 1.5 to
              // addAmounts and 0.5 to subtractAll.
              value.addAmounts(unitPrice, (quantity == 0.0) ? 0.0 : DateValue.divide2(source2.surchargeValue, quantity, 2));
              final double quantity2 = source2.quantity;
              value.subtractAll((quantity2 == 0.0) ? 0.0 : DateValue.divide2(source2.discountValue, quantity2, 2));
              // value.value is cast to BigDecimal, so the DateValue must hold a BigDecimal at this
              // point.
              product.lastPrice = ((BigDecimal) value.value).doubleValue();
              product.lastOrderItem = source2;
          }
      }
      result.values = source;
      result.count = source.size();
      return result;
   }

	/**
	 * Type 24: the same product search as type 23 but without the order-history path, the brand
	 * filter or the last-price lookup, capped at 1000 rows. The price column depends on the
	 * snapshot's priceTableId. A value of 0 gives the base preco_venda. A table whose tableType is
	 * neither "" nor "P" gives a percentage-adjusted, rounded preco_venda. Otherwise the query
	 * joins tabprecos_itens and takes ti.vlr_unit for that table.
	 */
	private final FilterResults filterProductsBySearch(CharSequence query) {
		FilterResults result = new FilterResults();
        if (query == null) {
            return result;
        }
        String queryStr = query.toString();
        final PricingEngine adapter = (PricingEngine) this.target;
        adapter.searchText = queryStr;
        // adapter.searchText ends up holding the text with spaces already turned into %,
        // overwriting the raw text set just above.
        final String replaced = query.toString().replace(" ", "%");
        adapter.searchText = replaced.toString();
        // The spaces are already gone, so only the quote doubling changes anything here. The text
        // is not trimmed, so a leading space becomes a wildcard: " tee" turns into %tee, and the
        // prefix pattern becomes %tee%.
        String search = replaced.replace(" ", "%").replace("'", "''");
        if (search.length() == 0) {
            search = "%";
        }
        final String search2 = AppUtils.toSearchForm(search);
        String like;
        if (adapter.searchType.equals("2")) {
            like = SqlBuilder.wrap("%", search, "%");
        } else {
            like = search.concat("%");
        }
        final String search3 = adapter.searchType.equals("2") ? SqlBuilder.wrap("%", search2, "%") : StringUtils.appendPercent(search2, "%");
        final SyncState syncState = adapter.syncState.snapshot();
        final long idtabpreco = syncState.priceTableId;
        String search4 = "".concat(" p.idusuario = " + syncState.userId).concat(" and ifnull(p.ativo, 'S') = 'S' \n")
                .concat(adapter.onlyInStock ? " and p.estoque_real > 0 \n" : "");
        String coluna;
        switch (Texts.ordinalOf(PdfShareUtils.pageWidth)) {
            case 0: {
                search4 = search4.concat(SqlUtils.builder(" and ((p.ds_mat like '", like, "') or (p.ds_mat_busca like '",
                        search3, "') or (p.cod_barras = '").append(search).append("'))\n").toString());
                coluna = "ds_mat";
                break;
            }
            case 1: {
                search4 = search4.concat(" and (p.referencia_forn like '" + like + "')\n");
                coluna = "referencia_forn";
                break;
            }
            case 2: {
                search4 = search4.concat(" and (p.referencia like '" + like + "')\n");
                coluna = "referencia";
                break;
            }
            default: {
                coluna = "";
                break;
            }
        }
        final String format = SqlBuilder.wrap(" order by p.", coluna, " limit 1000");
        final DatabaseHelper dbh = DatabaseHelper.getInstance(adapter.context);
        String s;
        if (idtabpreco == 0L) {
            s = SqlBuilder.concat5(SqlBuilder.concat5("", "select  ",
                    " p.idmaterial, 0 as idtabpreco, p.referencia, p.ds_mat, p.preco_venda, p.estoque_real, p.referencia_forn, p.idum, p.idimg_padrao,  p.idusuario, p.com_grade, p.dados_tec,p.vlr_custo, p.perc_comissao, p.qtde_unid, p.preco_unid,",
                    " CASE WHEN m.ds_marca IS NULL THEN p.ds_marca ELSE m.ds_marca END AS ds_marca", " from produtos p"),
                    " left join marcas m on p.idmarca = m.idmarca", " where", search4, format);
        }
        else {
            final PriceTable table = dbh.getPriceTable(idtabpreco);
            final Locale locale = Locale.US;
            // The table id is compared with =, which selects the same rows as type 23's one-value
            // IN list.
            final String tableFilter = " and ti.idtabpreco = " + idtabpreco + " \n";
            s = (!table.tableType.equals("") && !table.tableType.equals("P"))
                    ? SqlBuilder.concat5("".concat("select  ").concat(" p.idmaterial, 0 as idtabpreco, p.referencia, p.ds_mat, ")
                    .concat(String.format(locale,
                    " round(p.preco_venda + (p.preco_venda * %f / 100), %d) as preco_venda,", Double.valueOf(table.percentAdjust),
                    Integer.valueOf(adapter.decimals)))
                    .concat(" p.estoque_real, p.referencia_forn, p.idum, p.idimg_padrao,  p.idusuario, p.com_grade, p.dados_tec,p.vlr_custo, p.perc_comissao, p.qtde_unid, p.preco_unid,"),
                    " CASE WHEN m.ds_marca IS NULL THEN p.ds_marca ELSE m.ds_marca END AS ds_marca", " from produtos p",
                    " left join marcas m on p.idmarca = m.idmarca", " where").concat(search4).concat(format)
                    : SqlBuilder.concat5(SqlBuilder.concat5("", "select ",
                    "\tp.idmaterial, ti.idtabpreco, p.referencia, p.ds_mat, ti.vlr_unit as preco_venda, p.estoque_real, p.referencia_forn, p.idum, p.idimg_padrao,  p.idusuario, p.com_grade, p.dados_tec, p.vlr_custo, p.perc_comissao, p.qtde_unid, p.preco_unid,",
                    "\tCASE WHEN m.ds_marca IS NULL THEN p.ds_marca ELSE m.ds_marca END AS ds_marca \n",
                    " from produtos p \n"), " join tabprecos_itens ti on p.idmaterial = ti.idmaterial \n",
                    " left join marcas m on p.idmarca = m.idmarca \n", " where ", search4).concat(tableFilter).concat(format);
        }
        final ArrayList<SaleDraft> data = dbh.queryMaterials(s);
        result.values = data;
        result.count = data.size();
        return result;
	}

	/**
	 * Gives the text an AutoCompleteTextView puts into its box when a result is picked, read from
	 * the field each type's rows carry. Types 2 and 4 use the company's displayName, 22 to 25 a
	 * SaleDraft's clientName, and 15 and 21 the description of the product behind a
	 * PriceTableItem; 17 and 20 give an empty string. Type 14 asks the suggestions adapter to
	 * convert the cursor. Types without a case fall back to Filter's default: the result's
	 * toString, or "" for null.
	 */
	@Override
	public CharSequence convertResultToString(Object resultValue) {
        switch (this.filterType) {
            case 1:
                return ((Category) resultValue).categoryName;
            case 2:
                return ((Company) resultValue).displayName();
            case 3:
                return ((OrderEntry) resultValue).orderCode;
            case 4:
                return ((Company) resultValue).displayName();
            case 5:
                return ((ItemViewHolder) resultValue).lot.lot;
            case 7:
                return ((Product) resultValue).description;
            case 8:
                return ((ListRow) resultValue).title;
            case 9:
                return ((Product) resultValue).description;
            case 10:
                return ((Product) resultValue).description;
            case 11:
                return ((EmpresaSelectItem) resultValue).name;
            case 12:
                return ((ItemHolder) resultValue).code;
            case 14: {
                Cursor cursor = (Cursor) resultValue;
                return ((androidx.appcompat.widget.SuggestionsAdapter) target).convertToString(cursor);
            }
            case 15:
                return ((PriceTableItem) resultValue).tableRef.description;
            case 17:
                return "";
            case 20:
                return "";
            case 21:
                return ((PriceTableItem) resultValue).tableRef.description;
            case 22:
                return ((SaleDraft) resultValue).clientName;
            case 23:
                return ((SaleDraft) resultValue).clientName;
            case 24:
                return ((SaleDraft) resultValue).clientName;
            case 25:
                return ((SaleDraft) resultValue).clientName;
            default:
                return super.convertResultToString(resultValue);
        }
	}

	/**
	 * Everything here, including the database work, runs on the Filter's worker thread. Types 18
	 * to 24 delegate to the private methods above. Types 0, 6, 13 and 16 filter lists the adapter
	 * already holds, and the others query the database. Any filterType without a case, including
	 * 25, falls to the default product search.
	 */
	@Override
	public final FilterResults performFiltering(CharSequence query) {
        // coluna starts as "referencia" because the default branch's ordinal-2 case does not
        // assign it, so that case then orders by referencia. constraint starts empty, so a null
        // query reaches type 14's suggestion lookup as "".
        String coluna = "referencia";
        String constraint = "";
        switch (this.filterType) {
            // Type 0: in-memory filter of adapter.allItems by lowercased title; "ord" matches both
            // "Orders" and "New order". A null or empty query returns allItems itself.
            case 0: {
                final FilterResults result = new FilterResults();
                final QuickAccessAdapter adapter = (QuickAccessAdapter) this.target;
                if (query != null && query.length() != 0) {
                    final List<DrawerItem> tempList = new ArrayList<DrawerItem>();
                    CharSequence tempQuery = query;
                    for (int j = 0; j < adapter.allItems.size(); ++j) {
                        final DrawerItem item = (DrawerItem) adapter.allItems.get(j);
                        tempQuery = tempQuery.toString().toLowerCase();
                        if (item.title.toLowerCase().contains(tempQuery)) {
                            tempList.add(item);
                        }
                    }
                    result.count = tempList.size();
                    result.values = tempList;
                } else {
                    result.count = adapter.allItems.size();
                    result.values = adapter.allItems;
                }
                return result;
            }
            // Type 1: finds financial categories of the current profile whose ds_cat contains the
            // text. The search can be narrowed by sinal to the document type chosen in the
            // JobSyncHelper held in categoryAdapter.f. Each category is then linked to its parent.
            // A null query returns null values, which publishResults turns into an empty list.
            case 1: {
                final FilterResults result4 = new FilterResults();
                if (query != null) {
                    final String like = SalesUtils.trim(query.toString()).toString().replace(" ", "%").replace("'", "''");
                    final List<String> args = new ArrayList<String>();
                    args.add("idperfil = ?");
                    // Every condition in this list goes through String.format below, where %%
                    // stands for a literal percent sign and the single %s takes like.
                    args.add("ds_cat like '%%%s%%'");
                    final androidx.appcompat.app.ScreenListAdapter categoryAdapter = (androidx.appcompat.app.ScreenListAdapter) target;
                    final JobSyncHelper docType = (JobSyncHelper) categoryAdapter.f;
                    if (docType != null && docType.getSelectedDocType().length() > 0) {
                        SqlBuilder.addConcat("sinal = '", ((JobSyncHelper) categoryAdapter.f).getSelectedDocType(), "'", args);
                    }
                    // Up to 100 ids, ordered by ordem and then nivel. Only idcatfinan is selected
                    // because each category is then loaded in full by loadFinancialCategory.
                    final String query2 = String.format(SqlBuilder.concat5("", "select idcatfinan ", "from cat_financeiras ", "where ",
                            TextUtils.join(" and ", args)).concat("order by ordem, nivel limit 100"), like);
                    final DatabaseHelper w2 = DatabaseHelper.getInstance(categoryAdapter.getContext());
                    // idperfil is bound from profileId, so a profile id of zero or below stops the
                    // search with an AssertionError before any query runs.
                    if (w2.profileId <= 0L) {
                        throw new AssertionError("Nenhum perfil definido.");
                    }
                    // The single ? is bound to the profile id; the text match was already
                    // formatted into the SQL.
                    final Cursor cursorTemp = w2.getReadableDatabase().rawQuery(query2, new String[]{String.valueOf(w2.profileId)});
                    final ArrayList<Category> cats = new ArrayList<Category>(cursorTemp.getCount());
                    if (cursorTemp.moveToFirst()) {
                        do {
                            // Ids that load as null are skipped, so the list can end up shorter
                            // than the cursor count used for its initial capacity.
                            final Category cad = w2.loadFinancialCategory(cursorTemp.getLong(cursorTemp.getColumnIndex("idcatfinan")));
                            if (cad != null) {
                                cats.add(cad);
                            }
                        } while (cursorTemp.moveToNext());
                    }
                    cursorTemp.close();
                    for (final Category cat : cats) {
                        final int indexOf = cats.indexOf(cat);
                        // nearest preceding category with a lower level
                        Category parent = null;
                        // Example with maxValue 1, 2, 3, 2 in query order: the 3 gets the first 2
                        // as parent, and the last 2 gets the 1. A category with maxValue 0, or
                        // with nothing lower before it, gets null. Only earlier categories in this
                        // same result are candidates, so a parent the search filtered out leaves
                        // its child without one.
                        if (indexOf != -1 && cats.get(indexOf).maxValue != 0) {
                            for (int i = indexOf - 1; i >= 0; i--) {
                                if (cats.get(i).maxValue < cat.maxValue) {
                                    parent = cats.get(i);
                                    break;
                                }
                            }
                        }
                        cat.parent = parent;
                        if (parent != null) {
                            // The kind comes from what HomeMenu.findRoot returns for the parent;
                            // categories without a parent keep their own kind.
                            cat.kind = HomeMenu.findRoot(parent).kind;
                        }
                    }
                    result4.values = cats;
                    result4.count = cats.size();
                }
                return result4;
            }
            // Type 2: company search in empresas for the current profile. PdfShareUtils.pageHeight
            // picks both the searched field and the sort column: 1 is nome or its nome_busca form,
            // 2 nome_fantasia, 3 cnpj_cpf, 4 fone or fone2, 5 endereco, 6 ds_cidade and 7
            // referencia. Any other mode adds no text condition and sorts by referencia.
            // listCompanies receives SQL that selects only idempresa, capped at 1000 rows.
            case 2: {
                final FilterResults result5 = new FilterResults();
                if (query != null) {
                    final String text = query.toString();
                    final CompanyListAdapter adapter = (CompanyListAdapter) this.target;
                    adapter.filterText = text;
                    // filterText ends up as the trimmed text. Mode 1 builds the nome_busca pattern
                    // from it, while search is built from the untrimmed query.
                    adapter.filterText = SalesUtils.trim(text);
                    final String search = query.toString().replace(" ", "%").replace("'", "''");
                    final List<String> args = new ArrayList<String>();
                    args.add("idperfil = ?");
                    args.add("ifnull(ativo, 'S') = 'S'");
                    final int mode = PdfShareUtils.pageHeight;
                    if (mode == 1) {
                        // Mode 1 matches nome against the raw pattern and nome_busca against the
                        // AppUtils.toSearchForm form, with quotes doubled after that conversion.
                        args.add(Texts.concat("( (nome like '%", search, "%') or (nome_busca like '%",
                                AppUtils.toSearchForm(adapter.filterText).replace("'", "''"), "%')  )"));
                    } else if (mode == 2) {
                        SqlBuilder.addConcat("nome_fantasia like '%", search, "%'", args);
                    } else if (mode == 3) {
                        SqlBuilder.addConcat("cnpj_cpf like '%", search, "%'", args);
                    } else if (mode == 5) {
                        SqlBuilder.addConcat("endereco like '%", search, "%'", args);
                    } else if (mode == 6) {
                        SqlBuilder.addConcat("ds_cidade like '%", search, "%'", args);
                    } else if (mode == 4) {
                        args.add(Texts.concat("( (fone like '%", search, "%') or (fone2 like '%", search, "%') )"));
                    } else if (mode == 7) {
                        SqlBuilder.addConcat("referencia like '%", search, "%'", args);
                    }
                    final String querySpecifier = TextUtils.join(" and ", args);
                    final int mode2 = PdfShareUtils.pageHeight;
                    final String orderColumn = mode2 == 1 ? "nome"
                            : mode2 == 2 ? "nome_fantasia"
                            : mode2 == 3 ? "cnpj_cpf"
                            : mode2 == 5 ? "endereco" : mode2 == 6 ? "ds_cidade" : mode2 == 4 ? "fone" : "referencia";
                    final String search2 = SqlBuilder.concat4(SqlBuilder.concat5("", "select idempresa ", "from empresas ", "where ", querySpecifier),
                            "order by ", orderColumn, " limit 1000");
                    final ArrayList source = DatabaseHelper.getInstance(adapter.context).listCompanies(search2);
                    result5.values = source;
                    result5.count = source.size();
                }
                return result5;
            }
            // Type 3: company search that builds one summary row per company for an
            // EmpresaAdapter. It loads the profile's companies whose nome_busca or nome_fantasia
            // contains the text and which are not marked 'N'. Each becomes an OrderEntry carrying
            // the first event, the last order date, CustomerBalanceReport totals, coordinates and
            // monthly data. An empty query is capped at 100 companies; a non-empty one has no
            // limit.
            case 3: {
                final FilterResults result6 = new FilterResults();
                if (query != null) {
                    final String limite = query.length() == 0 ? " limit 100 " : "";
                    final EmpresaAdapter adapter = (EmpresaAdapter) this.target;
                    adapter.filterText = query.toString();
                    final String search = query.toString().replace(" ", "%").replace("'", "''");
                    final ArrayList<String> args = ConditionList.listOf(" idperfil = ? ");
                    args.add(Texts.concat(" (nome_busca like '%", search, "%' or nome_fantasia like '%", search, "%') "));
                    // "<> 'N'" keeps rows whose ativo is null or anything other than 'N', unlike
                    // the "= 'S'" test in types 2 and 4.
                    args.add(" ifnull(ativo, 'S') <> 'N' ");
                    final String search4 = SqlBuilder.concat5("", " select *", " from empresas", " where",
                            SqlBuilder.joinList(" and ", args, new StringBuilder(), "\n")).concat(" order by nome_busca ")
                            .concat(limite);
                    final ArrayList<OrderEntry> orderEntries = new ArrayList<OrderEntry>();
                    // One report and one event repository serve every company in the loop.
                    final CustomerBalanceReport ca = new CustomerBalanceReport(0);
                    final Context context = adapter.context;
                    final DatabaseHelper dbh13 = DatabaseHelper.getInstance(context);
                    final ArrayList<Company> empresas = dbh13.listCompanies(search4);
                    final CompanyProfile usuario = CompanyProfile.current();
                    final EventRepository asEmpresa = new EventRepository(context);
                    for (final Company empresa : empresas) {
                        final OrderEntry item5 = new OrderEntry();
                        // OrderEntry carries company data here. orderCode holds the name that
                        // the row shows, which convertResultToString type 3 puts into the input.
                        item5.idOrder = empresa.idEmpresa;
                        item5.orderName = empresa.sidEmpresa;
                        item5.orderCode = empresa.displayName();
                        final ArrayList negocios = asEmpresa.getEventsByCompany(empresa.idEmpresa);
                        // orderNote is set only when the company has events, from the formatter
                        // and searchText of the first one returned, joined by " - ".
                        if (negocios.size() > 0) {
                            item5.orderNote = StringUtils.joinWith(((ReportFilter) negocios.get(0)).formatter.format(), " - ",
                                    ((ReportFilter) negocios.get(0)).searchText);
                        }
                        // orderStatus holds the formatted orderDate of the first order
                        // listRecentOrders(1, ...) returns; it stays unset for companies with no
                        // orders.
                        final ArrayList vendas = ca.listRecentOrders(1, empresa.idEmpresa);
                        if (vendas.size() > 0) {
                            item5.orderStatus = ((SalesOrder) vendas.get(0)).orderDate.format();
                        }
                        // The amount fields hold report values: taxAmount takes getOrdersTotal,
                        // subtotal getOpenBalance, discountAmount getOverdueBalance,
                        // shippingAmount getCreditLimit, and grandTotal getAvailableCredit with
                        // 0.0. paidAmount and changeAmount then take gpsLat and gpsLng.
                        item5.taxAmount = ca.getOrdersTotal(empresa.idEmpresa);
                        item5.subtotal = ca.getOpenBalance(empresa.idEmpresa);
                        item5.discountAmount = ca.getOverdueBalance(empresa.idEmpresa);
                        item5.shippingAmount = ca.getCreditLimit(empresa.idEmpresa);
                        item5.grandTotal = ca.getAvailableCredit(empresa.idEmpresa, 0.0);
                        item5.paidAmount = empresa.gpsLat;
                        item5.changeAmount = empresa.gpsLng;
                        // unitPrice and totalPrice take the MonthLabel monthly sales and payments
                        // data for this company and the current profile's user, read through
                        // dbh13.
                        item5.unitPrice = MonthLabel.monthlySalesData(item5.idOrder, usuario.userId, dbh13);
                        item5.totalPrice = MonthLabel.monthlyPaymentsData(dbh13, item5.idOrder, usuario.userId, "");
                        orderEntries.add(item5);
                    }
                    result6.values = orderEntries;
                    result6.count = orderEntries.size();
                }
                return result6;
            }
            // Type 4: like type 2, but it always matches nome_fantasia or the nome_busca form, and
            // it sorts by the column named in the "ordem_identificacao_empresa" setting, or "nome"
            // when that setting is unset.
            case 4: {
                final FilterResults result5 = new FilterResults();
                if (query != null) {
                    final String text = query.toString();
                    final CompanyListAdapter adapter = (CompanyListAdapter) this.target;
                    adapter.filterText = text;
                    adapter.filterText = SalesUtils.trim(text);
                    final String search = query.toString().replace(" ", "%").replace("'", "''");
                    final List<String> args = new ArrayList<String>();
                    args.add("idperfil = ?");
                    args.add("ifnull(ativo, 'S') = 'S'");
                    args.add(Texts.concat("( (nome_fantasia like '%", search, "%') or (nome_busca like '%",
                            AppUtils.toSearchForm(adapter.filterText).replace("'", "''"), "%')  )"));
                    final String querySpecifier = TextUtils.join(" and ", args);
                    // The setting's value goes verbatim after "order by", so it must be a valid
                    // ordering for empresas.
                    final String orderedBy = SettingsCache.getSetting("ordem_identificacao_empresa", "nome");
                    final String search2 = SqlBuilder.concat4(SqlBuilder.concat5("", "select idempresa ", "from empresas ", "where ", querySpecifier),
                            "order by ", orderedBy, " limit 1000");
                    final ArrayList source = DatabaseHelper.getInstance(adapter.context).listCompanies(search2);
                    result5.values = source;
                    result5.count = source.size();
                }
                return result5;
            }
            // Type 5: lot search. Lots in doctos_lotes whose lote starts with the trimmed text are
            // joined to the active products of the current user, up to 200 in lote order. Each
            // row's iddoclote is turned into a LotItem, and Product.findById(materialId) is
            // attached as its header. A picked row shows lot.lot in the input.
            case 5: {
                final FilterResults result6 = new FilterResults();
                if (query != null) {
                    // Only quotes are doubled and spaces stay literal, so "A 12" matches lots that
                    // start with "A 12"; the trailing % makes it a prefix match.
                    final String lot = SalesUtils.trim(query.toString()).replace("'", "''");
                    final String sql8 = SqlBuilder.concat4(SqlBuilder.concat5("", "select ", " p.referencia, p.ds_mat, le.* ",
                            " from doctos_lotes le", " join produtos p on le.idmaterial = p.idmaterial"), " where",
                            " p.idusuario = ? ", " and ifnull(p.ativo, 'S') = 'S' ")
                            .concat(" and (le.lote like '" + lot + "%')").concat(" order by le.lote limit 200");
                    // Uses the default DatabaseHelper instance rather than one from an adapter
                    // context; the user id fills p.idusuario = ?.
                    final Cursor cursor1 = DatabaseHelper.getDefaultInstance().getReadableDatabase()
                            .rawQuery(sql8, new String[]{String.valueOf(CompanyProfile.current().userId)});
                    final List<ItemViewHolder> localArrayList = new ArrayList<ItemViewHolder>();
                    if (cursor1.moveToFirst()) {
                        do {
                            final ItemViewHolder holder = new ItemViewHolder();
                            final LotItem lote = androidx.appcompat.widget.u2_2.h(cursor1.getLong(cursor1.getColumnIndex("iddoclote")),
                                    null);
                            holder.lot = lote;
                            lote.header = Product.findById(lote.materialId);
                            if (holder.lot != null) {
                                localArrayList.add(holder);
                            }
                        } while (cursor1.moveToNext());
                    }
                    cursor1.close();
                    result6.values = localArrayList;
                    result6.count = localArrayList.size();
                }
                return result6;
            }
            // Type 6: in-memory currency filter. A currency matches when the lowercased "code
            // name" contains the query; for code "EUR" and name "Euro" the text is "eur euro", so
            // "eur", "euro" and "r eu" all match.
            case 6: {
                final FilterResults result6 = new FilterResults();
                final SelectionListAdapter adapter = (SelectionListAdapter) this.target;
                if (query != null && query.length() != 0) {
                    final List<Currency> tempList = new ArrayList<Currency>();
                    CharSequence tempQuery = query;
                    for (int j = 0; j < adapter.items.size(); ++j) {
                        final Currency currency = (Currency) adapter.items.get(j);
                        tempQuery = tempQuery.toString().toLowerCase();
                        if ((currency.code.toLowerCase() + " " + currency.name.toLowerCase()).contains(tempQuery)) {
                            tempList.add(currency);
                        }
                    }
                    result6.count = tempList.size();
                    result6.values = tempList;
                }
                else {
                    result6.count = adapter.items.size();
                    result6.values = adapter.items;
                }
                return result6;
            }
            // Type 7: products of the user whose ds_mat contains the text, up to 1000 sorted by
            // ds_mat. The SQL keeps its idusuario ? placeholder and is passed to listProducts with
            // no bind values. Inactive products are not excluded.
            case 7: {
                final FilterResults result5 = new FilterResults();
                if (query != null) {
                    final CompanyListAdapter adapter = (CompanyListAdapter) this.target;
                    adapter.filterText = query.toString();
                    final String sql = "select * from produtos where idusuario = ? and ds_mat like '%"
                            + query.toString().replace(" ", "%").replace("'", "''") + "%' order by ds_mat limit 1000";
                    final ArrayList data3_11 = DatabaseHelper.getInstance(adapter.context).listProducts(sql);
                    result5.values = data3_11;
                    result5.count = data3_11.size();
                }
                return result5;
            }
            // Type 8: product picker rows. Active products of the current user whose referencia,
            // ds_mat, ds_mat_busca form or cod_barras contains the text become ListRow items. Each
            // row has the name as title, referencia as subtitle and idimg_padrao in parentId, with
            // at most 1000 rows sorted by ds_mat.
            case 8: {
                final FilterResults result5 = new FilterResults();
                if (query != null) {
                    final ProductSelectAdapter adapter = (ProductSelectAdapter) this.target;
                    adapter.searchTerm = query.toString();
                    final String like = SalesUtils.trim(query.toString()).toString().replace(" ", "%").replace("'", "''");
                    final String search = AppUtils.toSearchForm(like.toString());
                    final String sql8 = SqlUtils.build(SqlUtils.builder(" and ( (p.referencia like '%", like, "%') or (p.ds_mat like '%",
                            like, "%') or (p.ds_mat_busca like '%"), search, "%') or (p.cod_barras like '%", like, "%') )");
                    final String sql = SqlBuilder.concat5(SqlBuilder.concat5("", "select  ",
                            " p.idmaterial, p.referencia, p.ds_mat, p.idimg_padrao, ",
                            " CASE WHEN m.ds_marca IS NULL THEN p.ds_marca ELSE m.ds_marca END AS ds_marca",
                            " from produtos p"), " left join marcas m on p.idmarca = m.idmarca", " where",
                            " p.idusuario = ? \n", " and ifnull(p.ativo, 'S') = 'S' \n").concat(sql8)
                            .concat(" order by p.ds_mat limit 1000");
                    final SQLiteDatabase db = DatabaseHelper.getInstance(adapter.context).getReadableDatabase();
                    final int currentMode = PdfShareUtils.currentMode;
                    // Only the current user's id is bound; the text conditions are already
                    // concatenated into the SQL.
                    final Cursor cursor6 = db.rawQuery(sql, new String[]{String.valueOf(CompanyProfile.current().userId)});
                    final List<ListRow> data3_10 = new ArrayList<ListRow>();
                    if (cursor6.moveToFirst()) {
                        do {
                            final ListRow item4 = new ListRow();
                            item4.itemId = cursor6.getLong(cursor6.getColumnIndex("idmaterial"));
                            String sql9 = cursor6.getString(cursor6.getColumnIndex("referencia"));
                            if (sql9 == null) {
                                sql9 = "";
                            }
                            item4.subtitle = sql9;
                            String name = cursor6.getString(cursor6.getColumnIndex("ds_mat"));
                            if (name == null) {
                                name = "";
                            }
                            item4.title = name;
                            item4.parentId = cursor6.getLong(cursor6.getColumnIndex("idimg_padrao"));
                            cursor6.getString(cursor6.getColumnIndex("ds_marca"));
                            final DatabaseHelper instance = DatabaseHelper.instance;
                            data3_10.add(item4);
                        } while (cursor6.moveToNext());
                    }
                    cursor6.close();
                    result5.values = data3_10;
                    result5.count = data3_10.size();
                }
                return result5;
            }
            // Type 9: products of the user where ds_mat, referencia_forn or referencia contains
            // the text, up to 200 sorted by ds_mat. Inactive products are not excluded. Type 10
            // runs the same query.
            case 9: {
                final FilterResults result5 = new FilterResults();
                if (query != null) {
                    final CompanyListAdapter adapter = (CompanyListAdapter) this.target;
                    adapter.filterText = query.toString();
                    final String like = query.toString().replace(" ", "%").replace("'", "''");
                    final String search = SqlBuilder.concat5("", "select *\n", "from produtos\n", "where idusuario = ?\n",
                            StringUtils.normalize(SqlUtils.builder(" and ((ds_mat like '%", like, "%') or (referencia_forn like '%", like,
                            "%') or (referencia like '%"), like, "%'))\n")).concat("order by ds_mat\n")
                            .concat("limit 200");
                    final ArrayList data3_9 = DatabaseHelper.getInstance(adapter.context).listProducts(search);
                    result5.values = data3_9;
                    result5.count = data3_9.size();
                }
                return result5;
            }
            // Type 10: same query and CompanyListAdapter handling as type 9.
            case 10: {
                final FilterResults result5 = new FilterResults();
                if (query != null) {
                    final CompanyListAdapter adapter = (CompanyListAdapter) this.target;
                    adapter.filterText = query.toString();
                    final String like = query.toString().replace(" ", "%").replace("'", "''");
                    final String search = SqlBuilder.concat5("", "select *\n", "from produtos\n", "where idusuario = ?\n",
                            StringUtils.normalize(SqlUtils.builder(" and ((ds_mat like '%", like, "%') or (referencia_forn like '%", like,
                            "%') or (referencia like '%"), like, "%'))\n")).concat("order by ds_mat\n")
                            .concat("limit 200");
                    final ArrayList data3_8 = DatabaseHelper.getInstance(adapter.context).listProducts(search);
                    result5.values = data3_8;
                    result5.count = data3_8.size();
                }
                return result5;
            }
            // Type 11: company picker for an EmpresaAdapter. pageHeight picks the field as in type
            // 2, except that mode 3 has no branch, so it adds no text condition and sorts by
            // referencia. The profile id is bound from PdfShareUtils.getCurrentPerfilId(), and
            // each row is copied into an EmpresaSelectItem.
            case 11: {
                final FilterResults result5 = new FilterResults();
                if (query != null) {
                    final String text = query.toString();
                    final EmpresaAdapter adapter = (EmpresaAdapter) this.target;
                    adapter.filterText = text;
                    adapter.filterText = SalesUtils.trim(text);
                    final String search = query.toString().replace(" ", "%").replace("'", "''");
                    final List<String> args = new ArrayList<String>();
                    args.add("idperfil = ?");
                    args.add("ifnull(ativo, 'S') = 'S'");
                    final int mode = PdfShareUtils.pageHeight;
                    if (mode == 1) {
                        args.add(Texts.concat("( (nome like '%", search, "%') or (nome_busca like '%",
                                AppUtils.toSearchForm(adapter.filterText).replace("'", "''"), "%')  )"));
                    } else if (mode == 2) {
                        SqlBuilder.addConcat("nome_fantasia like '%", search, "%'", args);
                    } else if (mode == 5) {
                        SqlBuilder.addConcat("endereco like '%", search, "%'", args);
                    } else if (mode == 6) {
                        SqlBuilder.addConcat("ds_cidade like '%", search, "%'", args);
                    } else if (mode == 4) {
                        args.add(Texts.concat("( (fone like '%", search, "%') or (fone2 like '%", search, "%') )"));
                    } else if (mode == 7) {
                        SqlBuilder.addConcat("referencia like '%", search, "%'", args);
                    }
                    final String where = TextUtils.join(" and ", args);
                    final int mode2 = PdfShareUtils.pageHeight;
                    final String orderColumn = mode2 == 1 ? "nome"
                            : mode2 == 2 ? "nome_fantasia"
                            : mode2 == 5 ? "endereco" : mode2 == 6 ? "ds_cidade" : mode2 == 4 ? "fone" : "referencia";
                    final String sql6 = SqlBuilder.concat5(SqlBuilder.concat5("", "select\n",
                            "\te.idempresa, e.referencia, e.nome, e.nome_fantasia, e.endereco, e.nro_endereco, e.bairro, e.ds_cidade, e.iduf\n",
                            "from\n", "\tempresas e\n"), "where\n", where, "order by ", orderColumn).concat(" limit 1000");
                    final Cursor cursor5 = DatabaseHelper.getInstance(adapter.context).getReadableDatabase()
                            .rawQuery(sql6, new String[]{String.valueOf(PdfShareUtils.getCurrentPerfilId())});
                    final List<EmpresaSelectItem> data3_7 = new ArrayList<EmpresaSelectItem>();
                    if (cursor5.moveToFirst()) {
                        do {
                            // Every text field is set to "" first and then overwritten from the
                            // row with nulls mapped to "", so none is left null.
                            final EmpresaSelectItem item3 = new EmpresaSelectItem();
                            item3.name = "";
                            item3.tradeName = "";
                            item3.address = "";
                            item3.number = "";
                            item3.district = "";
                            item3.city = "";
                            item3.state = "";
                            item3.id = cursor5.getLong(cursor5.getColumnIndex("idempresa"));
                            cursor5.getString(cursor5.getColumnIndex("referencia"));
                            final DatabaseHelper instance = DatabaseHelper.instance;
                            String nome = cursor5.getString(cursor5.getColumnIndex("nome"));
                            if (nome == null) {
                                nome = "";
                            }
                            item3.name = nome;
                            String str3 = cursor5.getString(cursor5.getColumnIndex("nome_fantasia"));
                            if (str3 == null) {
                                str3 = "";
                            }
                            item3.tradeName = str3;
                            str3 = cursor5.getString(cursor5.getColumnIndex("endereco"));
                            if (str3 == null) {
                                str3 = "";
                            }
                            item3.address = str3;
                            str3 = cursor5.getString(cursor5.getColumnIndex("nro_endereco"));
                            if (str3 == null) {
                                str3 = "";
                            }
                            item3.number = str3;
                            str3 = cursor5.getString(cursor5.getColumnIndex("bairro"));
                            if (str3 == null) {
                                str3 = "";
                            }
                            item3.district = str3;
                            str3 = cursor5.getString(cursor5.getColumnIndex("ds_cidade"));
                            if (str3 == null) {
                                str3 = "";
                            }
                            item3.city = str3;
                            str3 = cursor5.getString(cursor5.getColumnIndex("iduf"));
                            if (str3 == null) {
                                str3 = "";
                            }
                            item3.state = str3;
                            data3_7.add(item3);
                        } while (cursor5.moveToNext());
                    }
                    cursor5.close();
                    result5.values = data3_7;
                    result5.count = data3_7.size();
                }
                return result5;
            }
            // Type 12: order search for a VendaDialogAdapter. selectedIndex 0, 1 or 2 matches the
            // text anywhere in the company's nome, nome_fantasia or referencia. Any other index
            // matches nro_pedido as a prefix and adds no condition when the text is empty. Orders
            // of the current user come back sorted as described below, up to 200, each as an
            // ItemHolder.
            case 12: {
                final FilterResults result5 = new FilterResults();
                if (query != null) {
                    final VendaDialogAdapter adapter = (VendaDialogAdapter) this.target;
                    adapter.searchText = query.toString();
                    // searchText keeps the raw text; the pattern is built from it trimmed, with
                    // spaces turned into % and quotes doubled.
                    final String search = SalesUtils.trim(adapter.searchText).toString().replace(" ", "%").replace("'", "''");
                    final int field = adapter.selectedIndex;
                    String column;
                    if (field == 0) {
                        column = "nome";
                    } else if (field == 1) {
                        column = "nome_fantasia";
                    } else if (field == 2) {
                        column = "referencia";
                    } else {
                        column = "nro_pedido";
                    }
                    // Example: index 3 with "12" gives " and p.nro_pedido like '12%' ", and index
                    // 0 with "ana" gives " and e.nome like '%ana%' ". For indexes 0 to 2, empty
                    // text still adds like '%%', which leaves out orders whose company field is
                    // null, including orders with no matching empresas row.
                    final String where_group = field != 0 && field != 1 && field != 2
                            ? search.length() > 0 ? Texts.concat(" and p.", column, " like '", search, "%' ") : ""
                            : Texts.concat(" and e.", column, " like '%", search, "%' ");
                    // This text never goes through String.format, so strftime takes a single %s
                    // here, unlike the account-entry queries. searchMode 0 sorts by delivery date
                    // and any other value by order date. substr keeps the first 10 characters,
                    // dropping any time part. Values strftime cannot parse become NULL and sort
                    // last in descending order.
                    final String search9 = SqlBuilder.wrap(" order by ",
                            adapter.searchMode == 0 ? "strftime('%s', substr(p.dt_entrega,1,10))"
                            : "strftime('%s', substr(p.dt_pedido,1,10))", " desc\n");
                    // Company columns come from a left join, so when the condition allows it,
                    // orders without a company row still appear with "" in the company fields.
                    final String sql5 = SqlBuilder.concat5(SqlBuilder.concat5(SqlBuilder.concat5(SqlBuilder.concat5("", "select\n", "\tp.idempresa,\n",
                            "\tp.idpedido,\n", "\tp.dt_pedido,\n"), "\tp.dt_entrega,\n", "\tp.nro_pedido,\n",
                            "\tp.tipo_ped,\n", "\tp.status_ped,\n"), "\tp.vlr_total,\n",
                            "\te.nome, e.nome_fantasia, e.referencia, e.ds_cidade, e.iduf\n", "from\n",
                            "\tpedidos p\n"), "\tleft join empresas e on e.idempresa = p.idempresa\n", "where\n",
                            "  p.idusuario = ?\n", where_group).concat(search9).concat("limit 200");
                    final SQLiteDatabase db = DatabaseHelper.getInstance(adapter.context).getReadableDatabase();
                    final int currentMode = PdfShareUtils.currentMode;
                    final Cursor cursor4 = db.rawQuery(sql5, new String[]{String.valueOf(CompanyProfile.current().userId)});
                    final ArrayList<ItemHolder> data3_6 = new ArrayList<ItemHolder>();
                    if (cursor4.moveToFirst()) {
                        do {
                            // ItemHolder carries order data under other names: createdAt gets
                            // idpedido, id idempresa, weight vlr_total, kind nro_pedido, amount
                            // dt_pedido, baseAmount dt_entrega, code nome, label nome_fantasia,
                            // unit iduf and description ds_cidade. code is what
                            // convertResultToString type 12 puts into the input.
                            final ItemHolder item2 = new ItemHolder();
                            item2.code = "";
                            item2.label = "";
                            item2.amount = DateValue.empty();
                            item2.baseAmount = DateValue.empty();
                            item2.description = "";
                            item2.createdAt = cursor4.getLong(cursor4.getColumnIndex("idpedido"));
                            item2.id = cursor4.getLong(cursor4.getColumnIndex("idempresa"));
                            item2.weight = cursor4.getDouble(cursor4.getColumnIndex("vlr_total"));
                            String ds_mat = cursor4.getString(cursor4.getColumnIndex("nro_pedido"));
                            if (ds_mat == null) {
                                ds_mat = "";
                            }
                            item2.kind = ds_mat;
                            String str3 = cursor4.getString(cursor4.getColumnIndex("dt_pedido"));
                            if (str3 == null) {
                                str3 = "";
                            }
                            // A null date column becomes a DateValue built from "".
                            item2.amount = new DateValue(str3);
                            str3 = cursor4.getString(cursor4.getColumnIndex("dt_entrega"));
                            if (str3 == null) {
                                str3 = "";
                            }
                            item2.baseAmount = new DateValue(str3);
                            cursor4.getString(cursor4.getColumnIndex("tipo_ped"));
                            final DatabaseHelper instance = DatabaseHelper.instance;
                            cursor4.getString(cursor4.getColumnIndex("status_ped"));
                            cursor4.getString(cursor4.getColumnIndex("referencia"));
                            ds_mat = cursor4.getString(cursor4.getColumnIndex("nome"));
                            if (ds_mat == null) {
                                ds_mat = "";
                            }
                            item2.code = ds_mat;
                            ds_mat = cursor4.getString(cursor4.getColumnIndex("nome_fantasia"));
                            if (ds_mat == null) {
                                ds_mat = "";
                            }
                            item2.label = ds_mat;
                            ds_mat = cursor4.getString(cursor4.getColumnIndex("iduf"));
                            if (ds_mat == null) {
                                ds_mat = "";
                            }
                            item2.unit = ds_mat;
                            ds_mat = cursor4.getString(cursor4.getColumnIndex("ds_cidade"));
                            if (ds_mat == null) {
                                ds_mat = "";
                            }
                            item2.description = ds_mat;
                            data3_6.add(item2);
                        } while (cursor4.moveToNext());
                    }
                    cursor4.close();
                    result5.values = data3_6;
                    result5.count = data3_6.size();
                }
                return result5;
            }
            // Type 13: in-memory filter of MovieItem entries on the lowercased "title
            // description"; a null or empty query returns adapter.items itself.
            case 13: {
                final FilterResults result7 = new FilterResults();
                final MovieAdapter adapter = (MovieAdapter) this.target;
                if (query != null && query.length() != 0) {
                    final List<MovieItem> tempList = new ArrayList<MovieItem>();
                    CharSequence tempQuery = query;
                    for (int j = 0; j < adapter.items.size(); ++j) {
                        final MovieItem item = (MovieItem) adapter.items.get(j);
                        tempQuery = tempQuery.toString().toLowerCase();
                        if ((item.title.toLowerCase() + " " + item.description.toLowerCase()).contains(tempQuery)) {
                            tempList.add(item);
                        }
                    }
                    result7.count = tempList.size();
                    result7.values = tempList;
                } else {
                    result7.count = adapter.items.size();
                    result7.values = adapter.items;
                }
                return result7;
            }
            // Type 14: suggestions for the SearchView behind the SuggestionsAdapter in target. The
            // cursor comes from suggestions.g(mSearchable, constraint). A RuntimeException from
            // that call is logged and results in no cursor.
            case 14: {
                final androidx.appcompat.widget.SuggestionsAdapter suggestions = (androidx.appcompat.widget.SuggestionsAdapter) this.target;
                if (query != null) {
                    constraint = query.toString();
                }
                // suggestions are only queried while the search view is shown
                final View searchView = suggestions.mSearchView;
                Cursor cursor;
                if (searchView.getVisibility() == View.VISIBLE && searchView.getWindowVisibility() == View.VISIBLE) {
                    try {
                        cursor = suggestions.g(suggestions.mSearchable, constraint);
                        if (cursor != null) {
                            // getCount is called for its effect on the cursor; for a database
                            // cursor this runs the query now, on the filtering thread, rather than
                            // on first use on the UI thread.
                            cursor.getCount();
                        }
                    } catch (RuntimeException e) {
                        Log.w("SuggestionsAdapter", "Search suggestions query threw an exception.", e);
                        cursor = null;
                    }
                } else {
                    cursor = null;
                }
                // A null cursor publishes count 0 and null values, which publishResults ignores,
                // so the earlier suggestions stay shown.
                final FilterResults result = new FilterResults();
                if (cursor != null) {
                    result.count = cursor.getCount();
                    result.values = cursor;
                } else {
                    result.count = 0;
                    result.values = null;
                }
                return result;
            }
            // Type 15: items of price table adapter.listId whose active product matches
            // referencia, ds_mat or the ds_mat_busca form anywhere, ordered by ds_mat. Only item
            // ids are queried; each item is then loaded with findPriceTableItem and gets its
            // product through loadProduto.
            case 15: {
                final FilterResults result5 = new FilterResults();
                if (query != null) {
                    final PriceUpdateAdapter adapter = (PriceUpdateAdapter) this.target;
                    adapter.searchText = query.toString();
                    final String like = SalesUtils.trim(query.toString()).toString().replace(" ", "%").replace("'", "''");
                    final String search = AppUtils.toSearchForm(like.toString());
                    final Locale locale = Locale.US;
                    // listId is written into the SQL as a number, so rawQuery below runs with no
                    // bind values.
                    final String where = " and ite.idtabpreco = " + adapter.listId + " and (p.referencia like '%" + like
                            + "%' or p.ds_mat like '%" + like + "%' or p.ds_mat_busca like '%" + search + "%') \n";
                    final String sql4 = SqlBuilder.concat5(SqlBuilder.concat5("", " select\n", "\tite.idtabprecoitem \n", " from\n",
                            "\t tabprecos_itens ite \n"), "\t join produtos p on p.idmaterial = ite.idmaterial \n",
                            " where\n", " ifnull(p.ativo, 'S') <> 'N'\n", where).concat("order by p.ds_mat");
                    final DatabaseHelper dbh5 = DatabaseHelper.getInstance(adapter.context);
                    final Cursor cursor3 = dbh5.getReadableDatabase().rawQuery(sql4, null);
                    final ArrayList<PriceTableItem> data3_5 = new ArrayList<PriceTableItem>();
                    if (cursor3 != null) {
                        if (cursor3.moveToFirst()) {
                            do {
                                final PriceTableItem item = dbh5.findPriceTableItem(cursor3.getLong(cursor3.getColumnIndex("idtabprecoitem")));
                                if (item != null) {
                                    data3_5.add(item);
                                    item.tableRef = dbh5.loadProduto(item.productId);
                                }
                            } while (cursor3.moveToNext());
                        }
                        cursor3.close();
                    }
                    result5.values = data3_5;
                    result5.count = data3_5.size();
                }
                return result5;
            }
            // Type 16: in-memory filter of Category entries by lowercased categoryName; a null or
            // empty query returns adapter.items itself.
            case 16: {
                final FilterResults result6 = new FilterResults();
                final SelectionListAdapter adapter = (SelectionListAdapter) this.target;
                if (query != null && query.length() != 0) {
                    final List<Category> tempList = new ArrayList<Category>();
                    CharSequence tempQuery = query;
                    for (int j = 0; j < adapter.items.size(); ++j) {
                        final Category category = (Category) adapter.items.get(j);
                        tempQuery = tempQuery.toString().toLowerCase();
                        if (category.categoryName.toLowerCase().contains(tempQuery)) {
                            tempList.add(category);
                        }
                    }
                    result6.count = tempList.size();
                    result6.values = tempList;
                } else {
                    result6.count = adapter.items.size();
                    result6.values = adapter.items;
                }
                return result6;
            }
            // Type 17: the same account-entry search as filterAccountEntries, written inline, with
            // the same doubled percent signs and the same category cache. Only publishResults
            // differs: type 17 clears through clearItems.
            case 17: {
                final FilterResults result5 = new FilterResults();
                if (query != null) {
                    final String like = query.toString().replace(" ", "%").replace("'", "''");
                    String search = SqlBuilder.concat5(SqlBuilder.concat5("", "select ",
                            " ite.idlanc, ite.ds_lanc, ite.dt_lanc, ite.numero_doc, ite.tipo, ite.vlr_lanc, ite.conciliado, ite.transferido, ite.obs, ite.idconta, ite.idcatfinan\n",
                            "from\n", " contas_lanc ite\n"), " where \n", " ite.idconta = %d\n",
                            " and ((ite.ds_lanc like '%%%s%%') or (ite.numero_doc like '%%%s%%') or (ite.obs like '%%%s%%'))\n",
                            "order by strftime('%%s', ite.dt_lanc) desc, ite.idlanc desc\n").concat("limit 500");
                    final GroupedListAdapter adapter = (GroupedListAdapter) this.target;
                    search = String.format(Locale.US, search, adapter.accountId, like, like, like);
                    final DatabaseHelper dbh = DatabaseHelper.getInstance(adapter.context);
                    final ArrayList<Transaction2> data = dbh.queryLancamentos(search);
                    final HashMap<Object, Category> mapCat = new HashMap<Object, Category>();
                    for (final Transaction2 trans : data) {
                        if (!mapCat.containsKey(trans.categoryId)) {
                            mapCat.put(trans.categoryId, dbh.loadFinancialCategory(trans.categoryId));
                        }
                        final Category cat = mapCat.get(trans.categoryId);
                        if (cat != null) {
                            trans.iconKind = cat.iconId;
                        }
                    }
                    result5.values = data;
                    result5.count = data.size();
                }
                return result5;
            }
            case 18: {
                return this.filterItems(query);
            }
            case 19: {
                return this.filterTransactions(query);
            }
            case 20: {
                return this.filterAccountEntries(query);
            }
            case 21: {
                return this.filterProductsByUser(query);
            }
            case 22: {
                return this.filterProducts(query);
            }
            case 23: {
                return this.filterProductsWithPrices(query);
            }
            case 24: {
                return this.filterProductsBySearch(query);
            }
            // Default branch, used for type 25 and any type without a case: a simpler product
            // search for a ProductSearchAdapter. Unlike types 22 to 24, ordinal 0 searches only
            // ds_mat and an exact cod_barras, without the ds_mat_busca form.
            default: {
                final FilterResults result = new FilterResults();
                final ProductSearchAdapter productSearchAdapter = (ProductSearchAdapter) this.target;
                // searchText keeps the untrimmed text, while the pattern below is trimmed and
                // turns an empty text into "%".
                productSearchAdapter.searchText = query.toString();
                String search = SalesUtils.trim(query.toString()).toString().replace(" ", "%").replace("'", "''");
                if (search.length() == 0) {
                    search = "%";
                }
                String like;
                if (productSearchAdapter.searchType.equals("2")) {
                    like = SqlBuilder.wrap("%", search, "%");
                } else {
                    like = search.concat("%");
                }
                String where = "".concat(" p.idusuario = " + CompanyProfile.current().userId).concat(" and ifnull(p.ativo, 'S') = 'S' \n");
                switch (Texts.ordinalOf(PdfShareUtils.pageWidth)) {
                    case 0: {
                        where = where.concat(Texts.concat(" and ((p.ds_mat like '", like, "') or (p.cod_barras = '", search, "'))\n"));
                        coluna = "ds_mat";
                        break;
                    }
                    case 1: {
                        where = where.concat(" and (p.referencia_forn like '" + like + "')\n");
                        coluna = "referencia_forn";
                        break;
                    }
                    case 2: {
                        where = where.concat(" and (p.referencia like '" + like + "')\n");
                        // coluna is not assigned here, so it keeps its initial "referencia" and
                        // the results are ordered by p.referencia.
                        break;
                    }
                    default: {
                        coluna = "";
                        break;
                    }
                }
                final String search3 = SqlBuilder.wrap(" order by p.", coluna, " limit 1000");
                final String sql = SqlBuilder.concat5(SqlBuilder.concat5("", "select  ",
                        " p.idmaterial, 0 as idtabpreco, p.referencia, p.ds_mat, p.preco_venda, p.estoque_real, p.referencia_forn, p.idum, p.idimg_padrao,  p.idusuario, p.com_grade, p.dados_tec,p.vlr_custo, p.perc_comissao, p.qtde_unid, p.preco_unid,",
                        " CASE WHEN m.ds_marca IS NULL THEN p.ds_marca ELSE m.ds_marca END AS ds_marca",
                        " from produtos p"), " left join marcas m on p.idmarca = m.idmarca", " where", where, search3);
                // The helper is taken from the adapter's activity field rather than from a context
                // field as in the other types.
                final ArrayList<SaleDraft> data = DatabaseHelper.getInstance(productSearchAdapter.activity).queryMaterials(sql);
                result.values = data;
                result.count = data.size();
                return result;
            }
        }
	}

	/**
	 * Runs on the UI thread after performFiltering and moves the results into the adapter for the
	 * same filterType. ArrayAdapter-based types clear the adapter and add all values.
	 * List-swapping types assign the result to a visible-list field and call notifyDataSetChanged.
	 * Types 22 to 24 and the default notify only when the list is not null, and type 14 replaces
	 * the cursor.
	 */
	@Override
	public final void publishResults(CharSequence charSequence, FilterResults filterResults) {
		switch (this.filterType) {
        case 0: {
            // When the query was empty, values is the adapter's allItems itself, so items and
            // allItems become one list.
            final List values = (List) filterResults.values;
			final QuickAccessAdapter quickAccessAdapter = (QuickAccessAdapter) this.target;
            quickAccessAdapter.items = values;
            quickAccessAdapter.notifyDataSetChanged();
            return;
		}
        case 1: {
			final ArrayAdapter f = (androidx.appcompat.app.ScreenListAdapter) this.target;
            // clear followed by addAll refills the ArrayAdapter's own list, and a null result
            // leaves it empty. ArrayAdapter notifies its views on each change unless
            // notifyOnChange was turned off.
            f.clear();
            final Object values = filterResults.values;
            if (values != null) {
                f.addAll((List) values);
            }
            return;
		}
        case 2: {
			final ArrayAdapter companyListAdapter = (CompanyListAdapter) this.target;
	        companyListAdapter.clear();
	        final Object values = filterResults.values;
	        if (values != null) {
	            companyListAdapter.addAll((List) values);
	        }
	        return;
		}
        case 3: {
			final ArrayAdapter empresaAdapter = (EmpresaAdapter) this.target;
	        empresaAdapter.clear();
	        final Object values = filterResults.values;
	        if (values != null) {
	            empresaAdapter.addAll((List) values);
	        }
	        return;
		}
        case 4: {
			final ArrayAdapter companyListAdapter = (CompanyListAdapter) this.target;
	        companyListAdapter.clear();
	        final Object values = filterResults.values;
	        if (values != null) {
	            companyListAdapter.addAll((List) values);
	        }
	        return;
		}
        case 5: {
			final ArrayAdapter selectionAdapter = (SelectionAdapter) this.target;
	        selectionAdapter.clear();
	        final Object values = filterResults.values;
	        if (values != null) {
	            selectionAdapter.addAll((List) values);
	        }
	        return;
		}
        case 6: {
            // visibleItems takes the filtered list, or the adapter's whole items list when the
            // query was empty.
            final List values = (List) filterResults.values;
			final SelectionListAdapter selectionListAdapter2 = (SelectionListAdapter) this.target;
            selectionListAdapter2.visibleItems = values;
            selectionListAdapter2.notifyDataSetChanged();
            return;
        }
        case 7: {
			final ArrayAdapter companyListAdapter = (CompanyListAdapter) this.target;
	        companyListAdapter.clear();
	        final Object values = filterResults.values;
	        if (values != null) {
	            companyListAdapter.addAll((List) values);
	        }
	        return;
		}
        case 8: {
			final ArrayAdapter productSelectAdapter = (ProductSelectAdapter) this.target;
	        productSelectAdapter.clear();
	        final Object values = filterResults.values;
	        if (values != null) {
	            productSelectAdapter.addAll((List) values);
	        }
	        return;
		}
        case 9: {
			final ArrayAdapter companyListAdapter2 = (CompanyListAdapter) this.target;
	        companyListAdapter2.clear();
	        final Object values = filterResults.values;
	        if (values != null) {
	            companyListAdapter2.addAll((List) values);
	        }
	        return;
		}
        case 10: {
			final ArrayAdapter companyListAdapter3 = (CompanyListAdapter) this.target;
	        companyListAdapter3.clear();
	        final Object values = filterResults.values;
	        if (values != null) {
	            companyListAdapter3.addAll((List) values);
	        }
	        return;
		}
        case 11: {
			final ArrayAdapter empresaAdapter = (EmpresaAdapter) this.target;
	        empresaAdapter.clear();
	        final Object values = filterResults.values;
	        if (values != null) {
	            empresaAdapter.addAll((List) values);
	        }
	        return;
		}
        case 12: {
			final ArrayAdapter productAdapter = (VendaDialogAdapter) this.target;
	        productAdapter.clear();
	        final Object values = filterResults.values;
	        if (values != null) {
	            productAdapter.addAll((List) values);
	        }
	        return;
		}
        case 13: {
            final List values = (List) filterResults.values;
			final MovieAdapter movieAdapter = (MovieAdapter) this.target;
            movieAdapter.visibleItems = values;
            movieAdapter.notifyDataSetChanged();
            return;
        }
        case 14: {
			final androidx.appcompat.widget.SuggestionsAdapter client = (androidx.appcompat.widget.SuggestionsAdapter) this.target;
            // Only a new, non-null cursor replaces the current one; changeCursor then closes the
            // previous cursor. When no cursor came back, the current suggestions stay.
            final Cursor oldCursor = client.getCursor();
            final Object values = filterResults.values;
            if (values != null && values != oldCursor) {
                final Cursor cursor = (Cursor) values;
                client.changeCursor(cursor);
            }
            return;
		}
        case 15: {
			final ArrayAdapter priceUpdateAdapter = (PriceUpdateAdapter) this.target;
	        priceUpdateAdapter.clear();
	        final Object values = filterResults.values;
	        if (values != null) {
	            priceUpdateAdapter.addAll((List) values);
	        }
	        return;
		}
        case 16: {
            final List values = (List) filterResults.values;
			final SelectionListAdapter selectionListAdapter = (SelectionListAdapter) this.target;
            selectionListAdapter.visibleItems = values;
            selectionListAdapter.notifyDataSetChanged();
            return;
        }
        case 17: {
			// clearItems runs before the new rows are set, so a null result leaves the list empty;
			// the return value of setItems becomes visibleRows.
			final GroupedListAdapter groupedListAdapter = (GroupedListAdapter) this.target;
            groupedListAdapter.clearItems();
            final Object values = filterResults.values;
            if (values != null) {
                groupedListAdapter.visibleRows = groupedListAdapter.setItems((List) values);
            }
            return;
        }
        // source takes the result, while items, which filterItems reads, is left untouched.
        case 18: {
            final List values = (List) filterResults.values;
			final OrdenacaoAdapter ordenacaoAdapter = (OrdenacaoAdapter) this.target;
            ordenacaoAdapter.source = values;
            ordenacaoAdapter.notifyDataSetChanged();
            return;
        }
        case 19: {
            final List values = (List) filterResults.values;
			final SelectionAdapter selectionAdapter = (SelectionAdapter) this.target;
            // data takes the filtered rows, while storage, which filterTransactions reads, is left
            // untouched.
            selectionAdapter.data = values;
            selectionAdapter.notifyDataSetChanged();
            return;
		}
		case 20: {
            final GroupedListAdapter adapter = (GroupedListAdapter) this.target;
            // Type 20 clears rows and groups directly instead of calling clearItems.
            adapter.visibleRows.clear();
            adapter.groupedRows.clear();
            final Object values = filterResults.values;
            if (values != null) {
                adapter.visibleRows = adapter.setItems((List) values);
            }
            return;
        }
		case 21: {
			final ArrayAdapter productListAdapter = (ProductListAdapter) this.target;
	        productListAdapter.clear();
	        final Object values = filterResults.values;
	        if (values != null) {
	            productListAdapter.addAll((List) values);
	        }
	        return;
		}
		case 22: {
            final List items = (List) filterResults.values;
			final ProdutoSearchAdapter productPriceSearchAdapter = (ProdutoSearchAdapter) this.target;
            // items is replaced even when the result is null, but notifyDataSetChanged runs only
            // for a non-null list.
            productPriceSearchAdapter.items = items;
            if (items != null) {
                productPriceSearchAdapter.notifyDataSetChanged();
            }
            return;
		}
		case 23: {
            final List items2 = (List) filterResults.values;
			final PricingEngine productPricingAdapter = (PricingEngine) this.target;
            productPricingAdapter.items = items2;
            if (items2 != null) {
                productPricingAdapter.notifyDataSetChanged();
            }
            return;
		}
		case 24: {
            final List items3 = (List) filterResults.values;
			final PricingEngine productQueryAdapter = (PricingEngine) this.target;
            productQueryAdapter.items = items3;
            if (items3 != null) {
                productQueryAdapter.notifyDataSetChanged();
            }
            return;
		}
		default: {
            final List items4 = (List) filterResults.values;
			final ProductSearchAdapter productSearchAdapter = (ProductSearchAdapter) this.target;
            productSearchAdapter.items = items4;
            if (items4 != null) {
                productSearchAdapter.notifyDataSetChanged();
            }
            return;
		}
		}
	}

	/**
	 * Fixes the type at 14 and leaves target null; target must be set before the filter runs,
	 * because every type 14 branch casts and reads it.
	 */
	public SearchFilter() {
        super();
        this.filterType = 14;
     }

	/**
	 * Pairs an adapter with the type whose branches expect its class; target is typed BaseAdapter
	 * here, and each branch casts it further.
	 */
	public SearchFilter(final BaseAdapter target, final int filterType) {
        super();
        this.filterType = filterType;
        this.target = target;
     }
}
