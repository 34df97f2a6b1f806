/*
 * Runs one of two sales reports off the UI thread and shows the result on a screen. The
 * constructor you call sets taskType: 0 lists every sold order line for the products screen, and 1
 * sums sales per material for the sales-by-product screen. doInBackground builds a SQL where
 * clause from either the screen's search text or its filter map. It binds the current user id to
 * the only placeholder, then copies the cursor into rows and adds each row into the BigDecimal
 * totals. onPostExecute, which AsyncTask runs afterwards on the main thread, refills the screen's
 * adapter from rows and writes the totals into its TextViews, so the two methods share rows, the
 * totals and context.
 */
package app.report;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.TextView;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;
import com.lannotro.vendas.drawer.HomeLstProdutosVendidosFragment;
import com.lannotro.vendas.drawer.HomeLstVendasPorProdutoFragment;

import app.db.CompanyProfile;
import app.db.Company;
import app.db.DatabaseHelper;
import app.db.OrderItem;
import app.db.Product;
import app.db.ProductItem;
import app.db.Salesperson;
import app.sql.SqlUtils;
import app.util.SqlBuilder;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.util.AppUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Each constructor starts rows empty and the totals at zero, and AsyncTask lets an instance
 * execute only once, so every report is summed from scratch by a new task.
 */
public final class ProductSalesTask extends AsyncTask<String, Void, Void> {

    /**
     * 0 selects the sold-products mode; both switches send every other value, in practice the 1
     * set by the second constructor, to the sales-by-product mode.
     */
    public final int taskType;
    /**
     * Stored under the common base type and cast back to the concrete screen in each mode; each
     * constructor pairs its screen type with its taskType, so the casts match.
     */
    public final VMAppCompatActivity fragment;
    // Running totals; the sales-by-product mode stores different sums in them (see doInBackground).
    public BigDecimal totalAmount;
    public BigDecimal totalQuantity;
    public BigDecimal totalUnits;
    public BigDecimal totalGrossWeight;
    public BigDecimal totalNetWeight;
    public BigDecimal totalCost;
    public BigDecimal totalProfit;
    // Commission total in the sold-products mode, the Context in the sales-by-product mode.
    public Object context;
    /**
     * Raw list holding ProductItem objects in mode 0 and OrderItem objects in mode 1; it is filled
     * in doInBackground and read only in onPostExecute.
     */
    public final ArrayList rows;

    // HomeLstProdutosVendidosFragment
    public ProductSalesTask(HomeLstProdutosVendidosFragment fragment) {
        // In this mode context starts as BigDecimal.ZERO because it is the commission accumulator,
        // cast back to BigDecimal when rows are added and when the total is shown.
        taskType = 0;
        this.fragment = fragment;
        totalAmount = BigDecimal.ZERO;
        totalQuantity = BigDecimal.ZERO;
        totalUnits = BigDecimal.ZERO;
        totalGrossWeight = BigDecimal.ZERO;
        totalNetWeight = BigDecimal.ZERO;
        totalCost = BigDecimal.ZERO;
        totalProfit = BigDecimal.ZERO;
        context = BigDecimal.ZERO;
        rows = new ArrayList<>();
    }

    @Override
    public final Void doInBackground(String[] params) {

        switch (taskType) {
            case 0:
                HomeLstProdutosVendidosFragment fragmentHomeLstProduView =
                        (HomeLstProdutosVendidosFragment) fragment;
                DatabaseHelper databaseHelper =
                        DatabaseHelper.getInstance(fragmentHomeLstProduView.getApplicationContext());
                ArrayList filterList = new ArrayList();
                // Only the first clause has a placeholder, bound to the current user id at the
                // query; the other clauses inline their values. ifnull makes a missing type count
                // as 'P' and keeps orders with no status, because NULL <> 'CA' would otherwise
                // evaluate to null and drop the row.
                filterList.add("ped.idusuario = ?");
                filterList.add("ifnull(ped.tipo_ped, 'P') = 'P'");
                filterList.add("ifnull(ped.status_ped, '') <> 'CA'");
                // Search text and filters are exclusive: while a search is active the filter map
                // is ignored completely.
                if (fragmentHomeLstProduView.hasSearchText) {
                    String searchText = SalesUtils.escapeSqlString(fragmentHomeLstProduView.searchText);
                    String transliteratedText = AppUtils.transliterate(searchText);
                    // The pieces form one parenthesised OR of four LIKE tests: reference,
                    // description and barcode use the escaped text, while the search column
                    // ds_mat_busca uses the transliterated text.
                    filterList.add(OrderUtils
                            .concatFive(OrderUtils.concatFive("( (prod.referencia like '%", searchText,
                                            "%') or (prod.ds_mat like '%", searchText,
                                            "%') or (prod.ds_mat_busca like '%"), transliteratedText,
                                      "%') or (prod.cod_barras like '%", searchText,
                                                        "%') )"));
                } else {
                    HashMap filterMap = fragmentHomeLstProduView.filterValues;
                    String DT_PEDIDO_INI = "DT_PEDIDO_INI";
                    if (filterMap.containsKey(DT_PEDIDO_INI)) {
                        // %% in the format becomes a literal % so SQLite gets strftime('%s', ...),
                        // turning the first 11 characters of the order date and both bounds into
                        // epoch seconds for an inclusive between. Only the start key is checked,
                        // so the matching end key is expected alongside it.
                        filterList.add(String
                                .format(" strftime('%%s', substr(ped.dt_pedido,1,11))  between  strftime('%%s','%s')  and strftime('%%s', '%s')\n",
                                        SalesUtils.escapeSqlString(String.valueOf(filterMap.get(DT_PEDIDO_INI))),
                                        SalesUtils.escapeSqlString(String.valueOf(filterMap.get("DT_PEDIDO_FIM")))));
                    }

                    String DT_ENTREGA_INI = "DT_ENTREGA_INI";
                    if (filterMap.containsKey(DT_ENTREGA_INI)) {
                        // Same inclusive range test as the order date, applied to the delivery
                        // date with the DT_ENTREGA start and end keys.
                        filterList.add(String
                                .format(" strftime('%%s', substr(ped.dt_entrega,1,11))  between  strftime('%%s','%s')  and strftime('%%s', '%s')\n",
                                        SalesUtils.escapeSqlString(String.valueOf(filterMap.get(DT_ENTREGA_INI))),
                                        SalesUtils.escapeSqlString(String.valueOf(filterMap.get("DT_ENTREGA_FIM")))));
                    }

                        String EMPRESA = "idempresa";
                        if(filterMap.containsKey(EMPRESA)) {
                            // sqlValue keeps numeric ids bare and quotes anything else, e.g. "15"
                            // gives e.idempresa = 15 and "A1" gives e.idempresa = 'A1'.
                            filterList.add(String.format(" e.idempresa = %s\n", sqlValue(String.valueOf(filterMap.get(EMPRESA)))));
                        }

                        String PRODUTO = "idmaterial";
                        if(filterMap.containsKey(PRODUTO)) {
                            // The value is inserted as is between the parentheses, so it is
                            // expected to be a comma-separated id list; "3,7" yields
                            // prod.idmaterial in (3,7).
                            filterList.add(String.format(" prod.idmaterial in (%s)\n", filterMap.get(PRODUTO)));
                        }

                        String PRODUTO_NOME = "ds_mat";
                        if(filterMap.containsKey(PRODUTO_NOME)) {
                            // Prefix match on the trimmed, escaped name. This entry and the ones
                            // below are cast to String and trimmed, so their values must be
                            // non-null Strings.
                            SqlBuilder.addToList(" prod.ds_mat like '", SalesUtils.escapeSqlString(((String) filterMap.get(PRODUTO_NOME)).trim()), "%'\n", filterList);
                        }

                        String TIPO = "tipo";
                        if(filterMap.containsKey(TIPO)) {
                            SqlBuilder.addToList(" prod.tipo like '", SalesUtils.escapeSqlString(( (String) filterMap.get(TIPO)).trim()), "%'\n", filterList);
                        }

                        String IDCATEGORIA = "idcategoria";
                        if(filterMap.containsKey(IDCATEGORIA)) {
                            SqlBuilder.addToList(" prod.idcategoria = ", sqlValue(( (String) filterMap.get(IDCATEGORIA)).trim()), "\n", filterList);
                        }

                        String idclassif = "idclassif";
                        if(filterMap.containsKey(idclassif)) {
                            SqlBuilder.addToList(" e.idclassif = ", sqlValue(( (String) filterMap.get(idclassif)).trim()), "\n", filterList);
                        }

                        String IDMARCA = "idmarca";
                        if(filterMap.containsKey(IDMARCA)) {
                            // The single escaped brand id is wrapped in quotes, giving a
                            // one-element in list such as m.idmarca in ('5').
                            SqlBuilder.addToList(" m.idmarca in ('", SalesUtils.escapeSqlString(( (String) filterMap.get(IDMARCA)).trim()), "')\n", filterList);
                        }

                        Salesperson salesperson = Salesperson.currentSalesperson;
                        String IDVENDEDOR = "idvendedor";
                        if(filterMap.containsKey(IDVENDEDOR)) {
                            SqlBuilder.addToList(" ped.idvendedor = ", sqlValue(( (String) filterMap.get(IDVENDEDOR)).trim()), "\n", filterList);
                        }
                }

                // All collected clauses must hold together; the list is never empty because the
                // user and order-type clauses are always present.
                String join = TextUtils.join(" and ", filterList);
                String str;
                // Maps the screen's sort choice to a column. Case 2 and any unlisted value fall
                // into default and sort by description, e.g. sortOrder 4 with sortDirection 1
                // gives " order by  ite.qtde desc ".
                switch (fragmentHomeLstProduView.sortOrder) {
                    case 0:
                        str = " e.nome ";
                        break;
                    case 1:
                        str = " cast(prod.referencia as integer) ";
                        break;
                    default:
                        str = " prod.ds_mat ";
                        break;
                    case 3:
                        str = " ifnull(m.ds_marca, prod.ds_marca) ";
                        break;
                    case 4:
                        str = " ite.qtde ";
                        break;
                    case 5:
                        str = " ite.vlr_unit ";
                        break;
                    case 6:
                        str = " ite.vlr_custo ";
                        break;
                    case 7:
                        str = " ite.vlr_lucro ";
                        break;
                    case 8:
                        str = " ite.vlr_comissao ";
                        break;
                    case 9:
                        str = " ite.vlr_final ";
                        break;
                    case 10:
                        str = " strftime('%Y-%m-%d', ped.dt_pedido) ";
                        break;
                }

                // Only 0 means ascending; every other value sorts descending.
                String asc = fragmentHomeLstProduView.sortDirection == 0 ? "asc" : "desc";

                String finalSql = SqlUtils.concat(" order by ", str, " ", asc, " ");

                // One row per order item. Gross weight, net weight and units are per-product
                // values multiplied by the item quantity, and the discount is the item discount
                // plus its share of the order discount. The joins are left joins, but the
                // ped.idusuario clause still drops items whose order is not found, since NULL = ?
                // is never true.
                String sql = SqlBuilder.concat(SqlBuilder.concat(SqlBuilder.concat("", " select\n",
                        "\tite.idpedido, ite.idmaterial, ped.idempresa, prod.ds_mat, prod.referencia, "
                                + "prod.ds_mat, prod.idum, ifnull(m.ds_marca, prod.ds_marca) as ds_marca, "
                                + " prod.idimg_padrao, ped.nro_pedido, ped.dt_pedido, "
                                + "(ite.qtde * prod.peso_bruto) as peso_bruto, (ite.qtde * prod.peso_liq) as peso_liq, (ite.qtde * prod.qtde_unid) qtde_unid, "
                                + "ite.qtde, ite.vlr_unit, ite.vlr_bruto, (ite.vlr_desc + ite.vlr_desc_geral) vlr_desc, "
                                + "ite.vlr_custo_unit, ite.vlr_custo, ite.vlr_lucro, ite.vlr_comissao, ite.vlr_final\n",
                                        " from\n", "\tpedidos_itens ite\n"), "\tleft join produtos prod on prod.idmaterial = ite.idmaterial\n",
                                                                           "\tleft join pedidos ped on ped.idpedido = ite.idpedido\n",
                                                                           "\tleft join empresas e on e.idempresa = ped.idempresa\n",
                                                                           "\tleft join categorias c on c.idcategoria = prod.idcategoria\n"),
                                                                           "\tleft join classificacoes s on s.idclassif = e.idclassif\n",
                                                                           "   left join marcas m on m.idmarca = prod.idmarca \n", " where\n", join).concat(finalSql);
                SQLiteDatabase readableDatabase = databaseHelper.getReadableDatabase();
                int color = PdfShareUtils.blueColor;
                // The single bound argument fills the ped.idusuario placeholder, which is the
                // first clause of the where list.
                Cursor cursor = readableDatabase.rawQuery(sql, new String[] {String.valueOf(CompanyProfile.current().userId)});

                // Caches companies by id for this run so each company is read once; a null result
                // is cached too, and containsKey stops it from being looked up again.
                LinkedHashMap mapEmpresas = new LinkedHashMap();
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            // Every field gets a default before the cursor values overwrite most
                            // of them, so fields not read from the cursor never stay
                            // uninitialised.
                            ProductItem o = new ProductItem();
                            o.name = "";
                            o.code = "";
                            o.unit = "";
                            o.description = "";
                            o.imageUrl = "";
                            o.price = 0.0d;
                            o.costPrice = 0.0d;
                            o.taxRate = 0.0d;
                            o.stockQty = 0.0d;
                            o.minQty = 0.0d;
                            o.maxQty = 0.0d;
                            o.units = new DateValue(2);
                            o.discountRate = 0.0d;
                            o.margin = 0.0d;
                            o.commission = 0.0d;
                            o.extraCost = 0.0d;
                            o.weight = 0.0d;
                            o.volume = 0.0d;
                            o.updatedAt = 0L;
                            // Columns go into ProductItem fields under different names: reference
                            // into name, description into code, unit into imageUrl, brand into
                            // unit, image id into updatedAt, order id into version, order number
                            // into description, and the amounts into price, costPrice, taxRate,
                            // and so on below. The totals and the screen read them by this
                            // mapping.
                            o.id = cursor.getLong(cursor.getColumnIndex("idmaterial"));
                            o.name = cursor.getString(cursor.getColumnIndex("referencia"));
                            o.code = cursor.getString(cursor.getColumnIndex("ds_mat"));
                            o.imageUrl = cursor.getString(cursor.getColumnIndex("idum"));
                            o.unit = cursor.getString(cursor.getColumnIndex("ds_marca"));
                            o.updatedAt = cursor.getLong(cursor.getColumnIndex("idimg_padrao"));
                            long empresaId = cursor.getLong(cursor.getColumnIndex("idempresa"));
                            if (!mapEmpresas.containsKey(empresaId)) {
                                mapEmpresas.put(empresaId, databaseHelper.getEmpresa(empresaId));
                            }
                            o.group = (Company) mapEmpresas.get(empresaId);
                            // A row whose company was not found gets its own new empty Company;
                            // that placeholder is not cached.
                            if (o.group == null) {
                                o.group = new Company();
                            }
                            o.version = cursor.getLong(cursor.getColumnIndex("idpedido"));
                            o.description = cursor.getString(cursor.getColumnIndex("nro_pedido"));
                            o.units.setDay(cursor.getString(cursor.getColumnIndex("dt_pedido")));
                            o.price = cursor.getDouble(cursor.getColumnIndex("qtde"));
                            o.costPrice = cursor.getDouble(cursor.getColumnIndex("vlr_unit"));
                            o.taxRate = cursor.getDouble(cursor.getColumnIndex("vlr_bruto"));
                            o.discountRate = cursor.getDouble(cursor.getColumnIndex("vlr_desc"));
                            // Unit cost, cost and profit are passed through valueIfTrue with the
                            // screen's profit permission, and the cost and profit totals below add
                            // these gated values.
                            o.margin = PdfShareUtils.valueIfTrue(fragmentHomeLstProduView.hasProfitPermission, cursor.getDouble(cursor.getColumnIndex("vlr_custo_unit")));
                            o.commission = PdfShareUtils.valueIfTrue(fragmentHomeLstProduView.hasProfitPermission, cursor.getDouble(cursor.getColumnIndex("vlr_custo")));
                            o.extraCost = PdfShareUtils.valueIfTrue(fragmentHomeLstProduView.hasProfitPermission, cursor.getDouble(cursor.getColumnIndex("vlr_lucro")));
                            o.weight = cursor.getDouble(cursor.getColumnIndex("vlr_comissao"));
                            o.volume = cursor.getDouble(cursor.getColumnIndex("vlr_final"));
                            o.minQty = cursor.getDouble(cursor.getColumnIndex("peso_bruto"));
                            o.maxQty = cursor.getDouble(cursor.getColumnIndex("peso_liq"));
                            o.stockQty = cursor.getDouble(cursor.getColumnIndex("qtde_unid"));
                            // Each row's values are added exactly through BigDecimal.valueOf,
                            // which uses the double's decimal string; rows with vlr_final 10.5 and
                            // 4.5 give totalAmount 15.0.
                            totalAmount = totalAmount.add(BigDecimal.valueOf(o.volume));
                            totalCost = totalCost.add(BigDecimal.valueOf(o.commission));
                            totalProfit = totalProfit.add(BigDecimal.valueOf(o.extraCost));
                            context = ((BigDecimal) context).add(BigDecimal.valueOf(o.weight));
                            totalQuantity = totalQuantity.add(BigDecimal.valueOf(o.price));
                            totalUnits = totalUnits.add(BigDecimal.valueOf(o.stockQty));
                            totalGrossWeight = totalGrossWeight.add(BigDecimal.valueOf(o.minQty));
                            totalNetWeight = totalNetWeight.add(BigDecimal.valueOf(o.maxQty));
                            rows.add(o);
                        } while (cursor.moveToNext());
                    }
                    // The cursor is closed only after every row is copied, because rows keep no
                    // reference to it.
                    cursor.close();
                }
                return null;
            default:

                // In this mode context holds the Context passed to the constructor, so the
                // database helper comes from it instead of the screen.
                DatabaseHelper databaseHelper2 = DatabaseHelper.getInstance((Context) context);
                ArrayList whereClauses = new ArrayList();
                whereClauses.add("ped.idusuario = ?");
                whereClauses.add("ifnull(ped.tipo_ped, 'P') = 'P'");
                // Defaults a missing status to 'AB' rather than ''; either way, orders with no
                // status are kept and only cancelled ones are excluded.
                whereClauses.add("ifnull(ped.status_ped, 'AB') <> 'CA'");
                HomeLstVendasPorProdutoFragment fragmentVendasPorProduto = (HomeLstVendasPorProdutoFragment) fragment;
                if (fragmentVendasPorProduto.hasQueryFilter) {
                    String searchText = SalesUtils.escapeSqlString(fragmentVendasPorProduto.queryText);
                    String searchNormalized = AppUtils.transliterate(searchText);
                    whereClauses.add(OrderUtils
                            .concatFive(OrderUtils.concatFive("( (prod.referencia like '%", searchText,
                                           "%') or (prod.ds_mat like '%", searchText,
                                           "%') or (prod.ds_mat_busca like '%"), searchNormalized,
                                           "%') or (prod.cod_barras like '%", searchText,
                                           "%') )"));
                } else {
                    HashMap filtersVendasPorProduto = fragmentVendasPorProduto.filters;
                    String key = "DT_PEDIDO_INI";
                    if (filtersVendasPorProduto.containsKey(key)) {
                        whereClauses.add(String.format(" strftime('%%s', substr(ped.dt_pedido,1,11))  between  strftime('%%s','%s')  and strftime('%%s', '%s')\n",
                                SalesUtils.escapeSqlString(String.valueOf(filtersVendasPorProduto.get(key))),
                                SalesUtils.escapeSqlString(String.valueOf(filtersVendasPorProduto.get("DT_PEDIDO_FIM")))));
                    }
                    key = "DT_ENTREGA_INI";
                    if (filtersVendasPorProduto.containsKey(key)) {
                        whereClauses.add(String.format(" strftime('%%s', substr(ped.dt_entrega,1,11))  between  strftime('%%s','%s')  and strftime('%%s', '%s')\n",
                                SalesUtils.escapeSqlString(String.valueOf(filtersVendasPorProduto.get(key))),
                                SalesUtils.escapeSqlString(String.valueOf(filtersVendasPorProduto.get("DT_ENTREGA_FIM")))));
                    }
                    key = "idempresa";
                    if (filtersVendasPorProduto.containsKey(key)) {
                        whereClauses.add(String.format(" e.idempresa = %s\n", sqlValue(String.valueOf(filtersVendasPorProduto.get(key)))));
                    }
                    key = "idmaterial";
                    if (filtersVendasPorProduto.containsKey(key)) {
                        whereClauses.add(String.format(" prod.idmaterial in (%s)\n", filtersVendasPorProduto.get(key)));
                    }
                    key = "ds_mat";

                    if(filtersVendasPorProduto.containsKey(key)) {
                        SqlBuilder.addToList(" prod.ds_mat like '", SalesUtils.escapeSqlString(((String) filtersVendasPorProduto.get(key)).trim()), "%'\n", whereClauses);
                    }

                    key = "tipo";
                    if(filtersVendasPorProduto.containsKey(key)) {
                        SqlBuilder.addToList(" prod.tipo like '", SalesUtils.escapeSqlString(( (String) filtersVendasPorProduto.get(key)).trim()), "%'\n", whereClauses);
                    }

                    key = "idcategoria";
                    if(filtersVendasPorProduto.containsKey(key)) {
                        SqlBuilder.addToList(" prod.idcategoria = ", sqlValue(( (String) filtersVendasPorProduto.get(key)).trim()), "\n", whereClauses);
                    }

                    key = "idclassif";
                    if(filtersVendasPorProduto.containsKey(key)) {
                        SqlBuilder.addToList(" e.idclassif = ", sqlValue(( (String) filtersVendasPorProduto.get(key)).trim()), "\n", whereClauses);
                    }

                    key = "idmarca";
                    if(filtersVendasPorProduto.containsKey(key)) {
                        SqlBuilder.addToList(" m.idmarca in ('", SalesUtils.escapeSqlString(( (String) filtersVendasPorProduto.get(key)).trim()), "')\n", whereClauses);
                    }

                    Salesperson salesperson = Salesperson.currentSalesperson;
                    key = "idvendedor";
                    if(filtersVendasPorProduto.containsKey(key)) {
                        SqlBuilder.addToList(" ped.idvendedor = ", sqlValue(( (String) filtersVendasPorProduto.get(key)).trim()), "\n", whereClauses);
                    }
                }

                String joinedWhere = TextUtils.join(" and ", whereClauses);
                String fieldName;
                // Apart from the reference and description, these names are the aggregate aliases,
                // so the sort uses per-material sums. A value outside 0 to 6 leaves the field name
                // empty.
                switch (fragmentVendasPorProduto.sortOrder) {
                    case 0:
                        fieldName = " cast(prod.referencia as integer) ";
                        break;
                    case 1:
                        fieldName = " prod.ds_mat ";
                        break;
                    case 2:
                        fieldName = " qtde ";
                        break;
                    case 3:
                        fieldName = " vlr_custo ";
                        break;
                    case 4:
                        fieldName = " vlr_lucro ";
                        break;
                    case 5:
                        fieldName = " vlr_comissao ";
                        break;
                    case 6:
                        fieldName = " vlr_final ";
                        break;
                    default:
                        fieldName = "";
                }
                String sortDirection = fragmentVendasPorProduto.sortDirection == 0 ? "asc" : "desc";

                String orderBy = SqlUtils.concat(" order by ", fieldName, " ", sortDirection, " ");


                // Same joins and filters as the sold-products query, but the amounts and weights
                // are summed and grouped by material id and product cost, so each result row
                // aggregates a material's order lines.
                String query = SqlBuilder.concat(SqlBuilder.concat(SqlBuilder.concat("", " select\n",
                        "\tite.idmaterial, sum(ite.qtde * prod.peso_bruto) as peso_bruto, sum(ite.qtde * prod.peso_liq) as peso_liq, sum(ite.qtde * prod.qtde_unid) qtde_unid, "
                               + "sum(ite.vlr_custo) vlr_custo, sum(ite.vlr_lucro) vlr_lucro,  sum(ite.vlr_comissao) vlr_comissao, sum(ite.qtde) qtde, sum(ite.vlr_final) vlr_final\n",
                                       " from\n", "\tpedidos_itens ite\n"), "\tleft join produtos prod on prod.idmaterial = ite.idmaterial\n",
                                        "\tleft join pedidos ped on ped.idpedido = ite.idpedido\n",
                                        "\tleft join empresas e on e.idempresa = ped.idempresa\n", "\tleft join classificacoes s on s.idclassif = e.idclassif\n"),
                                        "\tleft join categorias c on c.idcategoria = prod.idcategoria\n",
                                        "\tleft join marcas m on m.idmarca = prod.idmarca\n", " where\n", joinedWhere).concat(" group by ite.idmaterial, prod.vlr_custo ").concat(orderBy);
                SQLiteDatabase readableDatabase2 = databaseHelper2.getReadableDatabase();
                int color2 = PdfShareUtils.blueColor;
                Cursor cursor2 = readableDatabase2.rawQuery(query, new String[] {String.valueOf(CompanyProfile
                        .current().userId)});
                if (cursor2 != null) {
                    if (cursor2.moveToFirst()) {
                        do {
                            OrderItem orderItem = new OrderItem();
                            orderItem.material = "";
                            orderItem.code = "";
                            orderItem.discountRate = 0.0d;
                            orderItem.unitPrice = 0.0d;
                            orderItem.taxRate = 0.0d;
                            orderItem.total = 0.0d;
                            orderItem.weight = 0.0d;
                            orderItem.stock = 0.0d;
                            orderItem.id = 0;
                            orderItem.minPrice = 0.0d;
                            orderItem.maxPrice = 0.0d;
                            orderItem.unit = null;
                            // Only the material id identifies the product; reference, description
                            // and product id come from the loaded Product, not from the query.
                            long produtoId = cursor2.getLong(cursor2.getColumnIndex("idmaterial"));
                            // The product is loaded again for each result row. If it is not found,
                            // material and code stay "" and id stays 0, even though the
                            // row has a material id.
                            Product produto = databaseHelper2.loadProduto(produtoId);
                            orderItem.unit = produto;
                            if (orderItem.unit != null) {
                                orderItem.material = produto.reference;
                                orderItem.code = orderItem.unit.description;
                                orderItem.id = orderItem.unit.productId;
                            }
                            // Aggregates go into OrderItem fields under different names: quantity
                            // into unitPrice, value into taxRate, cost into total, profit into
                            // weight, commission into stock, units into discountRate, and the
                            // weights into minPrice and maxPrice.
                            orderItem.unitPrice = cursor2.getDouble(cursor2.getColumnIndex("qtde"));
                            orderItem.taxRate = cursor2.getDouble(cursor2.getColumnIndex("vlr_final"));
                            orderItem.total = cursor2.getDouble(cursor2.getColumnIndex("vlr_custo"));
                            orderItem.weight = cursor2.getDouble(cursor2.getColumnIndex("vlr_lucro"));
                            orderItem.stock = cursor2.getDouble(cursor2.getColumnIndex("vlr_comissao"));
                            orderItem.discountRate = cursor2.getDouble(cursor2.getColumnIndex("qtde_unid"));
                            orderItem.minPrice = cursor2.getDouble(cursor2.getColumnIndex("peso_bruto"));
                            orderItem.maxPrice =cursor2.getDouble(cursor2.getColumnIndex("peso_liq"));
                            // In this mode the totals hold quantity, value, cost, profit, commission and weights
                            totalAmount = totalAmount.add(BigDecimal.valueOf(orderItem.unitPrice));
                            // The unit sum read into discountRate is not added to any total; only
                            // the seven values added here feed the screen's summary.
                            totalQuantity = totalQuantity.add(BigDecimal.valueOf(orderItem.taxRate));
                            totalUnits = totalUnits.add(BigDecimal.valueOf(orderItem.total));
                            totalGrossWeight = totalGrossWeight.add(BigDecimal.valueOf(orderItem.weight));
                            totalNetWeight = totalNetWeight.add(BigDecimal.valueOf(orderItem.stock));
                            totalCost = totalCost.add(BigDecimal.valueOf(orderItem.minPrice));
                            totalProfit = totalProfit.add(BigDecimal.valueOf(orderItem.maxPrice));
                            rows.add(orderItem);
                        } while (cursor2.moveToNext());
                    }
                    // Closed only when the query returned a cursor; with a null cursor rows stays
                    // empty and the totals stay zero.
                    cursor2.close();
                }
                return null;
        }
    }


    /**
     * Returns the value unquoted when BigDecimal accepts it as a number, e.g. "42" or "1e3", and
     * otherwise returns it escaped and wrapped in single quotes so the SQL text reads it as a
     * string literal.
     */
    private static String sqlValue(String value) {
        try {
            new BigDecimal(value);
            return value;
        } catch (NumberFormatException e) {
            return "'" + SalesUtils.escapeSqlString(value) + "'";
        }
    }

    // HomeLstVendasPorProdutoFragment
    public ProductSalesTask(HomeLstVendasPorProdutoFragment fragment, Context context) {
        // Unlike the first constructor, context here is the caller's Context, which doInBackground
        // needs to reach the database.
        taskType = 1;
        this.fragment = fragment;
        rows = new ArrayList();
        totalAmount = BigDecimal.ZERO;
        totalQuantity = BigDecimal.ZERO;
        totalUnits = BigDecimal.ZERO;
        totalGrossWeight = BigDecimal.ZERO;
        totalNetWeight = BigDecimal.ZERO;
        totalCost = BigDecimal.ZERO;
        totalProfit = BigDecimal.ZERO;
        this.context = context;
    }

  /**
   * Runs on the main thread after doInBackground, so it is the place where rows and totals are
   * handed to the screen's adapter and TextViews.
   */
  @Override
  public final void onPostExecute(Void result) {
        HomeLstVendasPorProdutoFragment vendasPorProduto;

        switch (taskType) {
            case 0:

                HomeLstProdutosVendidosFragment produto = (HomeLstProdutosVendidosFragment) fragment;
                // The adapter is cleared before the new rows are added so a rerun replaces the
                // list instead of appending to it; notifyDataSetInvalidated below then refreshes
                // the list.
                produto.adapter.clear();
                produto.adapter.addAll(rows);
                TextView txtTotalQtdeProduto = (TextView) produto.findViewById(R.id.txt_produtos_totais_qtde_produtos);
                // Quantities are shown with up to three decimals, weights with up to four, and
                // money through formatCurrency.
                txtTotalQtdeProduto.setText(PdfShareUtils.formatWithPattern("#,###,###.###", totalQuantity.doubleValue()));

                TextView txtTotalPesoBrut = (TextView) produto.findViewById(R.id.txt_produtos_totais_peso_bru);
                txtTotalPesoBrut.setText(PdfShareUtils.formatWithPattern("#,###,###.####", totalGrossWeight.doubleValue()));
                TextView txtTotalPesoLiq = (TextView) produto.findViewById(R.id.txt_produtos_totais_peso_liq);
                txtTotalPesoLiq.setText(PdfShareUtils.formatWithPattern("#,###,###.####", totalNetWeight.doubleValue()));

                TextView txtVlrTotal = (TextView) produto.findViewById(R.id.txt_produtos_totais_vlr_produtos);
                txtVlrTotal.setText(PdfShareUtils.formatCurrency(totalAmount.doubleValue()));

                TextView txtTotalCustos = (TextView) produto.findViewById(R.id.txt_produtos_totais_vlr_custos);
                txtTotalCustos.setText(PdfShareUtils.formatCurrency(totalCost.doubleValue()));
                TextView txtLucros = (TextView) produto.findViewById(R.id.txt_produtos_totais_vlr_lucros);
                txtLucros.setText(PdfShareUtils.formatCurrency(totalProfit.doubleValue()));
                TextView txtComissao = (TextView) produto.findViewById(R.id.txt_produtos_totais_vlr_comissoes);
                // context is the commission accumulator in this mode, so the cast to BigDecimal
                // holds.
                txtComissao.setText(PdfShareUtils.formatCurrency(((BigDecimal) context).doubleValue()));
                produto.adapter.notifyDataSetInvalidated();
                super.onPostExecute(result);
                break;
            default:
                super.onPostExecute(result);
                // The screen is updated only when a Context was supplied; with a null Context
                // nothing is shown.
                if (context != null) {
                    vendasPorProduto = (HomeLstVendasPorProdutoFragment) fragment;
                    vendasPorProduto.adapter.clear();
                    vendasPorProduto.adapter.addAll(rows);

                    TextView txtQuantidade = (TextView) vendasPorProduto.findViewById(R.id.txt_vendas_por_produtos_qtde);
                    // Reads the totals by the mapping used when they were summed: totalAmount
                    // holds quantity, totalCost and totalProfit hold gross and net weight, and
                    // totalQuantity holds the sales value.
                    txtQuantidade.setText(PdfShareUtils.formatWithPattern("#,###,###.###", totalAmount.doubleValue()));
                    TextView txtPesoBruto = (TextView) vendasPorProduto.findViewById(R.id.txt_vendas_por_produtos_peso_bru);
                    txtPesoBruto.setText(PdfShareUtils.formatWithPattern("#,###,###.####", totalCost.doubleValue()));
                    TextView txtPesoLiquido = (TextView) vendasPorProduto.findViewById(R.id.txt_vendas_por_produtos_peso_liq);
                    txtPesoLiquido.setText(PdfShareUtils.formatWithPattern("#,###,###.####", totalProfit.doubleValue()));

                    TextView txtVlrVendas = (TextView) vendasPorProduto.findViewById(R.id.txt_vendas_por_produtos_vlr_vendas);
                    txtVlrVendas.setText(PdfShareUtils.formatCurrency(totalQuantity.doubleValue()));
                    TextView txtCustos = (TextView) vendasPorProduto.findViewById(R.id.txt_vendas_por_produto_vlr_custos);
                    // Cost and profit show 0 unless the screen's canViewProfit flag is set, while
                    // quantity, weights, sales value and commission are always shown.
                    txtCustos.setText(PdfShareUtils.formatCurrency(vendasPorProduto.canViewProfit ? totalUnits.doubleValue() : 0.0d));
                    TextView txtLucrosVendas = (TextView) vendasPorProduto.findViewById(R.id.txt_vendas_por_produto_vlr_lucros);
                    txtLucrosVendas.setText(PdfShareUtils.formatCurrency(vendasPorProduto.canViewProfit ? totalGrossWeight.doubleValue() : 0.0d));
                    TextView txtComissoes = (TextView) vendasPorProduto.findViewById(R.id.txt_vendas_por_produto_vlr_comissoes);
                    txtComissoes.setText(PdfShareUtils.formatCurrency(totalNetWeight.doubleValue()));
                    vendasPorProduto.adapter.notifyDataSetInvalidated();
                    break;
                }
                break;
        }

  }

}
