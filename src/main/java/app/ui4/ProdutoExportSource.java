/*
 * Writes one of two spreadsheets on top of a cursor-driven sheet writer: type 0 lists the user's
 * products, and any other type lists the items of the user's active price tables. prepareSheet
 * runs the query and stores the result in cursor, defineColumns appends the column specs in sheet
 * order, and formatValue supplies the text for computed columns by reading the row the cursor is
 * currently on. type never changes after construction, so all three methods always take the same
 * branch. Both queries are limited to options.userId and narrowed by marcaFilter when it is
 * non-empty; only the product query also applies yesFlag.
 */
package app.ui4;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.db.DatabaseHelper;
import app.db.Product;
import app.report2.ColumnSpec;
import app.report2.FieldType;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.ExportarExcelActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProdutoExportSource extends CursorSheetWriter {

    /**
     * Comma-separated brand ids placed inside an IN clause; an empty string turns the brand filter
     * off. It must not be null, because prepareSheet calls equals and length on it.
     */
    public String marcaFilter;
    // 0 exports the products sheet, any other value the price table items sheet
    public final int type;

    /**
     * Called for columns built with the three-argument ColumnSpec form; it reads the current
     * cursor row, so the cursor from prepareSheet must be open and positioned.
     */
    @Override
    public final String formatValue(ColumnSpec columnSpec) {
        // A column name that matches no case leaves the cell as this empty string.
        String formatted = "";
        int index = 0;
        switch (this.type) {
            case 0:
                String str = columnSpec.columnName;
                index = -1;
                // A string switch on hashCode followed by equals maps the three known names to 0,
                // 1 and 2; an equal hash with a different name stays at -1 and yields the empty
                // string.
                switch (str.hashCode()) {
                    case -432957845:
                        if (str.equals("COL_DS_MARCA")) {
                            index = 0;
                            break;
                        }
                        break;
                    case 921348120:
                        if (str.equals("COL_GRADE")) {
                            index = 1;
                            break;
                        }
                        break;
                    case 1112268593:
                        if (str.equals("COL_REF_MARCA")) {
                            index = 2;
                            break;
                        }
                        break;
                }
                switch (index) {
                    case 0:
                        DatabaseHelper databaseHelper = this.database;
                        Cursor cursor = this.cursor;
                        // Brand cells read idmarca and ds_marca from the product row; a null name
                        // becomes "" before the lookup.
                        long marcaId = cursor.getLong(cursor.getColumnIndex("idmarca"));
                        Cursor cursor2 = this.cursor;
                        str = cursor2.getString(cursor2.getColumnIndex("ds_marca"));
                        DatabaseHelper instance = DatabaseHelper.instance;
                        if (str == null) {
                            str = "";
                        }
                        // entryFor resolves the brand entry; this column takes its brandName,
                        // while COL_REF_MARCA takes its reference.
                        formatted = entryFor(databaseHelper, marcaId, str).brandName;
                        break;
                    case 1:
                        Cursor cursor3 = this.cursor;
                        // Only a com_grade of exactly "N" skips the grade; a null or empty value
                        // falls back to Constants.EMPTY_TEXT and goes on to check grade_config.
                        String useGradeConfig = PdfShareUtils.firstNonEmpty(cursor3.getString(cursor3.getColumnIndex("com_grade")), Constants.EMPTY_TEXT);
                        if (useGradeConfig.equals("N")) {
                            formatted = Constants.EMPTY_TEXT;
                            break;
                        }
                        str = PdfShareUtils.firstNonEmpty(this.cursor.getString(this.cursor.getColumnIndex("grade_config")), Constants.EMPTY_TEXT);
                        // A blank or whitespace-only config yields EMPTY_TEXT without being
                        // parsed.
                        if (str.trim().length() != 0) {
                            // one entry per grade key, each listing the descriptions of its items
                            ArrayList arrayList = new ArrayList();
                            try {
                                // Expects an object whose keys array holds objects with an itens
                                // array of ds_item entries; for example, keys with items Verde,
                                // Azul and then P, M gives Verde ITEM_SEPARATOR Azul
                                // GROUP_SEPARATOR P ITEM_SEPARATOR M.
                                JSONArray keys = new JSONObject(str).getJSONArray("keys");
                                for (int ii = 0; ii < keys.length(); ii++) {
                                    JSONObject jsonKey = keys.getJSONObject(ii);
                                    ArrayList strs = new ArrayList();
                                    JSONArray itemsArray = jsonKey.getJSONArray("itens");
                                    for (int jj = 0; jj < itemsArray.length(); jj++) {
                                        JSONObject jsonItem = itemsArray.getJSONObject(jj);
                                        // A missing ds_item adds an empty string, which keeps the
                                        // separators in place.
                                        strs.add(jsonItem.optString("ds_item", ""));
                                    }
                                    arrayList.add(TextUtils.join(Constants.ITEM_SEPARATOR, strs));
                                }
                                formatted = TextUtils.join(Constants.GROUP_SEPARATOR, arrayList);
                                break;
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                                formatted = Constants.EMPTY_TEXT;
                                break;
                            }
                        } else {
                            formatted = Constants.EMPTY_TEXT;
                            break;
                        }

                    case 2:
                        DatabaseHelper databaseHelper_ref = this.database;
                        // Same brand lookup as COL_DS_MARCA, but the cell takes the entry's
                        // reference.
                        long idmarca = this.cursor.getLong(this.cursor.getColumnIndex("idmarca"));
                        String ds_marca = this.cursor.getString(this.cursor.getColumnIndex("ds_marca"));
                        DatabaseHelper databaseHelper_obj = DatabaseHelper.instance;
                        formatted = entryFor(
                                databaseHelper_ref,
                                idmarca,
                                (ds_marca != null) ? ds_marca : ""
                        ).reference;
                        break;
                }
                break;
            default:
                // Price-table branch: a plain string switch maps the four computed names to 0 to
                // 3, and any other name gets -1.
                String str2 = columnSpec.columnName;
                switch (str2) {
                    case "COL_REF_PRODUTO":
                        index = 0;
                        break;
                    case "COL_DS_MAT":
                        index = 1;
                        break;
                    case "COL_REF_EMPRESA":
                        index = 2;
                        break;
                    case "DS_TAB":
                        index = 3;
                        break;
                    default:
                        index = -1;
                        break;
                }
                switch (index) {
                    case 0:
                        DatabaseHelper databaseHelper = this.database;
                        // The product is looked up by the row's idmaterial; if none is found, a
                        // new Product stands in, so the cell takes that object's reference instead
                        // of failing. COL_DS_MAT repeats the lookup for the same row.
                        long idmaterial = this.cursor.getLong(this.cursor.getColumnIndex("idmaterial"));
                        Product p = databaseHelper.loadProduto(idmaterial);
                        if (p == null) {
                            p = new Product();
                        }
                        formatted = p.reference;
                        break;
                    case 1:
                        DatabaseHelper databaseHelper1 = this.database;
                        long idmaterial1 = this.cursor.getLong(this.cursor.getColumnIndex("idmaterial"));
                        Product p1 = databaseHelper1.loadProduto(idmaterial1);
                        if (p1 == null) {
                            p1 = new Product();
                        }
                        formatted = p1.description;
                        break;
                    case 2:
                        // Both table columns resolve the row's idtabpreco through infoFor:
                        // COL_REF_EMPRESA takes its reference and DS_TAB its tableName.
                        long idtabpreco = this.cursor.getLong(this.cursor.getColumnIndex("idtabpreco"));
                        formatted = infoFor(idtabpreco, this.database).reference;
                        break;
                    case 3:
                        long idtabpreco1 = this.cursor.getLong(this.cursor.getColumnIndex("idtabpreco"));
                        formatted = infoFor(idtabpreco1, this.database).tableName;
                        break;
                }
                break;
        }
        return formatted;
    }

    @Override
    public final void defineColumns() {
        // Specs are appended to the inherited list in sheet order. The form with a field name and
        // FieldType reads that cursor column, while the three-argument form carries a computed
        // name that formatValue resolves.
        ArrayList<ColumnSpec> cols = this.columns;
        String string;
        String dtl;
        String set;
        String str;
        FieldType ftString = FieldType.ftString;
        switch (type) {
            case 0:
                string = VMApp.currentApp.getString(R.string.cod_produto);
                int i2 = ExportarExcelActivity.DEFAULT_POSITION;
                // The localized product code label gets a fixed suffix appended to build the first
                // header.
                String devedor = new StringBuilder().append(string).append(" (3PR)").toString();
                ColumnSpec colA = new ColumnSpec("referencia", ftString, devedor, 10);
                cols.add(colA);

                String ds_mat = VMApp.currentApp.getString(R.string.descricao);
                ColumnSpec colB = new ColumnSpec("ds_mat", ftString, ds_mat, 50);
                cols.add(colB);

                String cod_fornecedor = VMApp.currentApp.getString(R.string.codigo_do_fornecedor);
                ColumnSpec colC = new ColumnSpec("referencia_forn", ftString, cod_fornecedor, 20);
                cols.add(colC);

                String unid_meds = VMApp.currentApp.getString(R.string.un__medida);
                ColumnSpec colD = new ColumnSpec("idum", ftString, unid_meds, 0);
                cols.add(colD);

                String dados_tec = VMApp.currentApp.getString(R.string.dados_tecnicos);
                ColumnSpec colE = new ColumnSpec("dados_tec", ftString, dados_tec, 15);
                cols.add(colE);

                FieldType ftNumber = FieldType.ftNumber;
                String estoque_mat = VMApp.currentApp.getString(R.string.qtde__estoque);
                // Quantity-style columns use numberPattern and money columns use decimalPattern;
                // both take 3 as the last argument.
                ColumnSpec colF = new ColumnSpec("estoque_real", ftNumber, this.numberPattern, estoque_mat, 15, 3);
                cols.add(colF);

                String preco_mat = VMApp.currentApp.getString(R.string.preco_unitario);
                ColumnSpec colG = new ColumnSpec("preco_venda", ftNumber, this.decimalPattern, preco_mat, 15, 3);
                cols.add(colG);

                str = VMApp.currentApp.getString(R.string.nao_preencher);
                // This column has an empty field name and the nao_preencher header; no case in
                // formatValue matches an empty name.
                ColumnSpec colH = new ColumnSpec("", ftString, str, 0);
                cols.add(colH);

                dtl = VMApp.currentApp.getString(R.string.perc__comissao);
                ColumnSpec colI = new ColumnSpec("perc_comissao", ftNumber, this.decimalPattern, dtl, 0, 3);
                cols.add(colI);

                set = VMApp.currentApp.getString(R.string.vlr_custo);
                ColumnSpec colJ = new ColumnSpec("vlr_custo", ftNumber, this.decimalPattern, set, 0, 3);
                cols.add(colJ);

                dtl = VMApp.currentApp.getString(R.string.cod__barras);
                ColumnSpec colK = new ColumnSpec("cod_barras", ftString, dtl, 0);
                cols.add(colK);

                string = VMApp.currentApp.getString(R.string.tipo2);
                ColumnSpec colL = new ColumnSpec("tipo", ftString, string, 0);
                cols.add(colL);

                string = VMApp.currentApp.getString(R.string.codigo_marca);
                // Brand code and description are computed from idmarca through formatValue rather
                // than read straight from a column.
                ColumnSpec colM = new ColumnSpec(15, "COL_REF_MARCA", string);
                cols.add(colM);

                String ds_marca = VMApp.currentApp.getString(R.string.descricao_marca);
                ColumnSpec colN = new ColumnSpec(30, "COL_DS_MARCA", ds_marca);
                cols.add(colN);

                String ativo = VMApp.currentApp.getString(R.string.ativo);
                ColumnSpec ativo_col = new ColumnSpec("ativo", ftString, ativo, 0);
                cols.add(ativo_col);

                String grade_config = VMApp.currentApp.getString(R.string.grade__exemplo_grade_cor__verde_azul___exemplo_grades_cor_e_tamanho__verde_azul_p_m_g);
                // The header is a long localized example text; the cell is built from the
                // grade_config JSON in formatValue.
                ColumnSpec colO = new ColumnSpec(0, "COL_GRADE", grade_config);
                cols.add(colO);

                string = VMApp.currentApp.getString(R.string.perc_lucro);
                ColumnSpec colP = new ColumnSpec("perc_lucro", ftNumber, this.numberPattern, string, 15, 3);
                cols.add(colP);

                string = VMApp.currentApp.getString(R.string.qtde_por_unid);
                ColumnSpec colQ = new ColumnSpec("qtde_unid", ftNumber, this.numberPattern, string, 15, 3);
                cols.add(colQ);

                break;
            default:
                // In the price-table sheet only vlr_unit comes straight from the query; the
                // product code and description are loaded by idmaterial, and the table fields by
                // idtabpreco.
                str = VMApp.currentApp.getString(R.string.codigo_prod__tab);
                int i3 = ExportarExcelActivity.DEFAULT_POSITION;
                dtl = new StringBuilder().append(str).append(" (3TP)").toString();
                ColumnSpec colX = new ColumnSpec(10, "COL_REF_PRODUTO", dtl);
                cols.add(colX);

                string = VMApp.currentApp.getString(R.string.descricao);
                ColumnSpec colZ = new ColumnSpec(50, "COL_DS_MAT", string);
                cols.add(colZ);

                ftNumber = FieldType.ftNumber;
                string = VMApp.currentApp.getString(R.string.preco_unit);
                ColumnSpec colW = new ColumnSpec("vlr_unit", ftNumber, this.decimalPattern, string, 10, 3);
                cols.add(colW);

                string = VMApp.currentApp.getString(R.string.nome_tab);
                // The header uses nome_tab, but formatValue fills this column with the table's
                // reference; the table name goes to DS_TAB.
                ColumnSpec colV = new ColumnSpec(10, "COL_REF_EMPRESA", string);
                cols.add(colV);

                string = VMApp.currentApp.getString(R.string.descricao_da_tabela);
                ColumnSpec ds_tab = new ColumnSpec(50, "DS_TAB", string);
                cols.add(ds_tab);

                break;
        }
    }

    @Override
    public final void prepareSheet() {
        // The result cursor is kept in this.cursor, where the writer and formatValue read it row
        // by row.
        SQLiteDatabase db = this.database.getReadableDatabase();
        String sQuery;
        ArrayList sqlStrings;
        String join;
        switch (type) {
            case 0:
                // The conditions are joined with " and ", so the first element carries SELECT
                // through WHERE and each later one becomes an extra term; for example, marcaFilter
                // "3,7" with yesFlag "S" gives WHERE prod.idusuario = ? and prod.idmarca in (3,7)
                // and ifnull(prod.ativo, 'S') = 'S'.
                sqlStrings = new ArrayList();
                sQuery = new StringBuilder()
                        .append("")
                        .append("SELECT\n")
                        .append("prod.*\n")
                        .append("FROM\n")
                        .append("produtos prod \n")
                        .toString();
                sQuery = sQuery + "WHERE prod.idusuario = ?";
                sqlStrings.add(sQuery);
                if (!this.marcaFilter.equals("")) {
                    sQuery = new StringBuilder()
                            .append("prod.idmarca in (")
                            .append(this.marcaFilter)
                            .append(")").toString();
                    sqlStrings.add(sQuery);
                }
                // An empty or null yesFlag adds no filter; "S" keeps active products, counting a
                // null ativo as active, and any other value keeps only products marked 'N'.
                if (!TextUtils.isEmpty(this.yesFlag)) {
                    if (this.yesFlag.equals("S")) {
                        sQuery = "ifnull(prod.ativo, 'S') = 'S'";
                    } else {
                        sQuery = "prod.ativo = 'N'";
                    }
                    sqlStrings.add(sQuery);
                }
                join = TextUtils.join(" and ", sqlStrings);
                // The user id is the only bound argument and fills the single placeholder.
                String[] strArgs = new String[]{String.valueOf(this.options.userId)};
                this.cursor = db.rawQuery(join, strArgs);
                break;
            default:
                // Only idmaterial, idtabpreco and vlr_unit are selected, which are the fields this
                // branch's columns and formatValue read.
                sQuery = "SELECT\n";
                sQuery += "ite.idmaterial, ite.idtabpreco, ite.vlr_unit\n";
                sQuery += "FROM\n";
                sQuery += "tabprecos t \n";
                sQuery += "   join tabprecos_itens ite on t.idtabpreco = ite.idtabpreco\n";
                // The brand filter works as an inner join to produtos, so items whose product is
                // missing or outside the listed brands are dropped.
                if(this.marcaFilter.length() > 0) {
                    sQuery = sQuery +
                            "  join produtos prod  " +
                            "on ((ite.idmaterial = prod.idmaterial) " +
                            "and (prod.idmarca in (" + this.marcaFilter + ")))" +
                            "\n";
                }
                // A table with a null ativo counts as active, and only 'N' is excluded; yesFlag
                // plays no part in this query.
                sQuery += "WHERE t.idusuario = ? and ifnull(t.ativo, 'S') <> 'N'";

                String[] tabArgs = new String[]{String.valueOf(this.options.userId)};
                this.cursor = db.rawQuery(sQuery, tabArgs);
        }
    }

    /**
     * marcaFilter stays null until it is assigned, and it must be set before prepareSheet runs.
     */
    public ProdutoExportSource(int i) {
        this.type = i;
    }
}
