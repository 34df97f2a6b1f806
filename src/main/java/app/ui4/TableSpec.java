/*
 * Describes, for one of several sales tables picked by an integer kind, which columns and rows the
 * inherited cursor-based sheet writer exports. defineColumns fills the inherited columns list with
 * captions read from the app's string resources. prepareSheet opens the inherited cursor with
 * filters taken from options, yesFlag and rowIndex. formatValue produces the text of computed COL_
 * columns by reading foreign keys from the cursor's current row and resolving them through lookup
 * helpers and caches. It depends on the cursor that prepareSheet opens, so the column names in
 * defineColumns, the keys in formatValue and the columns selected in prepareSheet must stay in
 * step for each kind.
 */
package app.ui4;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lannotro.vendas.ExportarExcelActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import app.db.PaymentTitle;
import app.db.Product;
import app.report2.ColumnSpec;
import app.report2.FieldType;
import app.util.SqlBuilder;
import app.util.ConditionList;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each instance serves one table for its whole life, because kind is final. The three overrides
 * switch on it separately, so a new table needs a case in all three, with computed column names
 * spelled the same in defineColumns and formatValue.
 */
public final class TableSpec extends CursorSheetWriter {

    /**
     * These are the accepted values of kind. Every switch sends any other value, such as 7 or -1,
     * to its default branch, and that branch handles the titulos table.
     */
    private static final int TABLE_EMPRESAS = 0;
    private static final int TABLE_COND_PAGTOS = 1;
    private static final int TABLE_FORMAS_COBRANCA = 2;
    private static final int TABLE_MARCAS = 3;
    private static final int TABLE_PEDIDOS = 4;
    private static final int TABLE_PEDIDOS_ITENS = 5;
    private static final int TABLE_TITULOS_BAIXAS = 6;

    /**
     * Read by all three overridden methods to choose the table. It is set once by the constructor.
     */
    public final int kind;

    public TableSpec(int kind) {
        this.kind = kind;
    }

    /**
     * Returns text only for computed columns. For kinds 1 to 3, and for any column name not listed
     * under a kind, it returns an empty string. The id it resolves is read from the cursor's
     * current row by column name, so the cursor must sit on a row whose result set contains that
     * column.
     */
    @Override
    public final String formatValue(ColumnSpec column) {
        String columnName = column.columnName;

        switch (kind) {
            case TABLE_EMPRESAS:
                switch (columnName) {
                    // Each case reads a foreign key from the current empresas row and returns one
                    // field of the looked-up object: alias for the payment condition, and
                    // reference for the billing form and the price table.
                    case "COL_REF_COND_PAGTO":
                        return balanceFor(cursor.getLong(cursor.getColumnIndex("idcondpagto")), database).alias;
                    case "COL_REF_FORMA_COB":
                        return saleFor(cursor.getLong(cursor.getColumnIndex("idcobranca")), database).reference;
                    case "COL_REF_TAB_PRECO":
                        return infoFor(cursor.getLong(cursor.getColumnIndex("idtabpreco")), database).reference;
                    // The code of the first wallet that holds the customer, through carteiras_empr.
                    case "COL_REF_CARTEIRA":
                        // The outer select wrapping ifnull always yields exactly one row. Because
                        // of that, stringForQuery gets '' instead of throwing when the customer is
                        // in no wallet. The query runs each time this column is formatted.
                        return DatabaseUtils.stringForQuery(database.getReadableDatabase(),
                                "select ifnull((select c.referencia from carteiras_empr ce join carteiras c on c.idcarteira = ce.idcarteira"
                                        + " where ce.idempresa = ? order by ce.idcarteiraitem limit 1), '')",
                                new String[]{String.valueOf(cursor.getLong(cursor.getColumnIndex("idempresa")))});
                    default:
                        return "";
                }
            // These three tables get no computed columns in defineColumns, so any name here falls
            // through to an empty string.
            case TABLE_COND_PAGTOS:
            case TABLE_FORMAS_COBRANCA:
            case TABLE_MARCAS:
                return "";
            case TABLE_TITULOS_BAIXAS:
                switch (columnName) {
                    // Billing-form label and reference come from idcobranca, and customer name and
                    // sidEmpresa come from idempresa, both read from the baixas row itself.
                    case "COL_DS_COB": {
                        HashMap titleValues = PaymentTitle.classCache;
                        return saleFor(cursor.getLong(cursor.getColumnIndex("idcobranca")), database).label;
                    }
                    case "COL_IDCOBR": {
                        HashMap titleValues = PaymentTitle.classCache;
                        return saleFor(cursor.getLong(cursor.getColumnIndex("idcobranca")), database).reference;
                    }
                    // Unlike the other lookups, this one goes through parentCache, keyed by the
                    // row's idtitulo. Three baixas rows for title 7 cost one loadTitulo call and
                    // two map hits.
                    case "COL_NUMERO": {
                        // titles are cached by idtitulo
                        long titleId = cursor.getLong(cursor.getColumnIndex("idtitulo"));
                        PaymentTitle title;
                        // containsKey is tested instead of checking get for null, so a placeholder
                        // stored for a missing title is returned from the map without querying
                        // again.
                        if (parentCache.containsKey(titleId)) {
                            title = (PaymentTitle) parentCache.get(titleId);
                        } else {
                            title = database.loadTitle(titleId);
                            // A missing title becomes a fresh PaymentTitle, and that placeholder
                            // is cached too. An unknown idtitulo is therefore looked up once, and
                            // later rows get whatever number the empty object holds.
                            if (title == null) {
                                title = new PaymentTitle();
                            }
                            parentCache.put(titleId, title);
                        }
                        return title.number;
                    }
                    case "COL_NOME": {
                        HashMap titleValues = PaymentTitle.classCache;
                        return transactionFor(cursor.getLong(cursor.getColumnIndex("idempresa")), database).name;
                    }
                    case "COL_REF_EMPRESA": {
                        HashMap titleValues = PaymentTitle.classCache;
                        return transactionFor(cursor.getLong(cursor.getColumnIndex("idempresa")), database).sidEmpresa;
                    }
                    default:
                        return "";
                }
            case TABLE_PEDIDOS:
                // Codes and descriptions share the same lookups. The payment condition gives alias
                // and name, the billing form gives reference and label, and the customer gives
                // sidEmpresa and name.
                switch (columnName) {
                    case "COL_REF_FORMA_COBRANCA":
                        return saleFor(cursor.getLong(cursor.getColumnIndex("idcobranca")), database).reference;
                    case "COL_REF_COND_PAGTO":
                        return balanceFor(cursor.getLong(cursor.getColumnIndex("idcondpagto")), database).alias;
                    case "COL_NOME":
                        return transactionFor(cursor.getLong(cursor.getColumnIndex("idempresa")), database).name;
                    case "COL_REF_EMPRESA":
                        return transactionFor(cursor.getLong(cursor.getColumnIndex("idempresa")), database).sidEmpresa;
                    case "COL_DS_FORMA_COBRANCA":
                        return saleFor(cursor.getLong(cursor.getColumnIndex("idcobranca")), database).label;
                    case "COL_DS_COND_PAGTO":
                        return balanceFor(cursor.getLong(cursor.getColumnIndex("idcondpagto")), database).name;
                    default:
                        return "";
                }
            case TABLE_PEDIDOS_ITENS:
                switch (columnName) {
                    case "COL_REF_PRODUTO": {
                        // The product is loaded separately for the code column and the description
                        // column, so a row that has both loads it twice. A null result is replaced
                        // by an empty Product, and that object's field is returned.
                        Product product = database.loadProduto(cursor.getLong(cursor.getColumnIndex("idmaterial")));
                        return (product == null ? new Product() : product).reference;
                    }
                    case "COL_DS_PRODUTO": {
                        Product product = database.loadProduto(cursor.getLong(cursor.getColumnIndex("idmaterial")));
                        return (product == null ? new Product() : product).description;
                    }
                    case "COL_NOME":
                        return transactionFor(cursor.getLong(cursor.getColumnIndex("idempresa")), database).name;
                    case "COL_REF_EMPRESA":
                        return transactionFor(cursor.getLong(cursor.getColumnIndex("idempresa")), database).sidEmpresa;
                    default:
                        return "";
                }
            default:
                // Handles titulos. Besides customer and billing form, it resolves the payment
                // condition by idcondpagto, so the default query in prepareSheet must keep
                // idcondpagto, idcobranca and idempresa.
                switch (columnName) {
                    case "COL_DS_COB": {
                        HashMap titleValues = PaymentTitle.classCache;
                        return saleFor(cursor.getLong(cursor.getColumnIndex("idcobranca")), database).label;
                    }
                    case "COL_DS_PAG": {
                        HashMap titleValues = PaymentTitle.classCache;
                        return balanceFor(cursor.getLong(cursor.getColumnIndex("idcondpagto")), database).name;
                    }
                    case "COL_IDCOBR": {
                        HashMap titleValues = PaymentTitle.classCache;
                        return saleFor(cursor.getLong(cursor.getColumnIndex("idcobranca")), database).reference;
                    }
                    case "COL_IDCOND": {
                        HashMap titleValues = PaymentTitle.classCache;
                        return balanceFor(cursor.getLong(cursor.getColumnIndex("idcondpagto")), database).alias;
                    }
                    case "COL_NOME": {
                        HashMap titleValues = PaymentTitle.classCache;
                        return transactionFor(cursor.getLong(cursor.getColumnIndex("idempresa")), database).name;
                    }
                    case "COL_REF_EMPRESA": {
                        HashMap titleValues = PaymentTitle.classCache;
                        return transactionFor(cursor.getLong(cursor.getColumnIndex("idempresa")), database).sidEmpresa;
                    }
                    default:
                        return "";
                }
        }
    }

    /**
     * Appends specs to the inherited columns list in the order they are written here; it never
     * clears the list. Specs built as (number, COL_ name, caption) name no query column, and
     * formatValue supplies their text. The others give a query column, a FieldType and a caption.
     */
    @Override
    public final void defineColumns() {

        final FieldType ftInteger = FieldType.ftInteger;
        final FieldType ftString = FieldType.ftString;

        switch (kind) {
            case TABLE_EMPRESAS:
                // Captions are read with getString from the application context, so they follow
                // the app's current resources and locale. Only the first column of each register
                // table gets a fixed suffix added to its caption.
                String pattern1 = VMApp.currentApp.getString(R.string.cod__cliente);
                int position = ExportarExcelActivity.DEFAULT_POSITION;
                pattern1 = pattern1 + " (3CL)";
                columns.add(new ColumnSpec("referencia", ftString, pattern1, 10));
                pattern1 = VMApp.currentApp.getString(R.string.nome_razao_social);
                columns.add(new ColumnSpec("nome", ftString, pattern1, 30));
                pattern1 = VMApp.currentApp.getString(R.string.fantasia);
                columns.add(new ColumnSpec("nome_fantasia", ftString, pattern1, 30));
                pattern1 = VMApp.currentApp.getString(R.string.numero_doc__cnpj);
                columns.add(new ColumnSpec("cnpj_cpf", ftString, pattern1, 15));
                pattern1 = VMApp.currentApp.getString(R.string.insc__estadual);
                columns.add(new ColumnSpec("inscricao_est", ftString, pattern1, 0));
                pattern1 = VMApp.currentApp.getString(R.string.Fone);
                columns.add(new ColumnSpec("fone", ftString, pattern1, 0));
                pattern1 = VMApp.currentApp.getString(R.string.fone_2);
                columns.add(new ColumnSpec("fone2", ftString, pattern1, 0));
                pattern1 = VMApp.currentApp.getString(R.string.fax);
                columns.add(new ColumnSpec("fax", ftString, pattern1, 0));
                pattern1 = VMApp.currentApp.getString(R.string.observacoes);
                columns.add(new ColumnSpec("obs", ftString, pattern1, 30));
                pattern1 = VMApp.currentApp.getString(R.string.obs__financeiras);
                columns.add(new ColumnSpec("obs_financeiras", ftString, pattern1, 30));
                pattern1 = VMApp.currentApp.getString(R.string.CEP);
                columns.add(new ColumnSpec("cep", ftString, pattern1, 0));
                pattern1 = VMApp.currentApp.getString(R.string.endereco);
                columns.add(new ColumnSpec("endereco", ftString, pattern1, 20));
                pattern1 = VMApp.currentApp.getString(R.string.nro3);
                columns.add(new ColumnSpec("nro_endereco", ftString, pattern1, 0));
                pattern1 = VMApp.currentApp.getString(R.string.bairro);
                columns.add(new ColumnSpec("bairro", ftString, pattern1, 20));
                pattern1 = VMApp.currentApp.getString(R.string.complemento2);
                columns.add(new ColumnSpec("complemento", ftString, pattern1, 20));
                pattern1 = VMApp.currentApp.getString(R.string.cidade);
                columns.add(new ColumnSpec("ds_cidade", ftString, pattern1, 20));
                pattern1 = VMApp.currentApp.getString(R.string.uf2);
                columns.add(new ColumnSpec("iduf", ftString, pattern1, 0));
                pattern1 = VMApp.currentApp.getString(R.string.site2);
                columns.add(new ColumnSpec("end_web", ftString, pattern1, 0));
                pattern1 = VMApp.currentApp.getString(R.string.email2);
                columns.add(new ColumnSpec("email", ftString, pattern1, 20));
                pattern1 = VMApp.currentApp.getString(R.string.skype2);
                columns.add(new ColumnSpec("skype", ftString, pattern1, 0));
                pattern1 = VMApp.currentApp.getString(R.string.facebook2);
                columns.add(new ColumnSpec("facebook", ftString, pattern1, 0));
                pattern1 = VMApp.currentApp.getString(R.string.nome_contato);
                columns.add(new ColumnSpec("contato_comprador", ftString, pattern1, 0));
                pattern1 = VMApp.currentApp.getString(R.string.fone_contato);
                columns.add(new ColumnSpec("fone_comprador", ftString, pattern1, 0));
                pattern1 = VMApp.currentApp.getString(R.string.email_contato);
                columns.add(new ColumnSpec("email_comprador", ftString, pattern1, 0));
                pattern1 = VMApp.currentApp.getString(R.string.tabela_preco);
                // The four computed columns of this table pass 0 as their number, while the
                // transaction tables pass 15 or 30.
                columns.add(new ColumnSpec(0, "COL_REF_TAB_PRECO", pattern1));
                pattern1 = VMApp.currentApp.getString(R.string.ativo);
                columns.add(new ColumnSpec("ativo", ftString, pattern1, 0));
                pattern1 = VMApp.currentApp.getString(R.string.cod__carteira);
                columns.add(new ColumnSpec(0, "COL_REF_CARTEIRA", pattern1));
                pattern1 = VMApp.currentApp.getString(R.string.cod__forma_cob);
                columns.add(new ColumnSpec(0, "COL_REF_FORMA_COB", pattern1));
                pattern1 = VMApp.currentApp.getString(R.string.cod__cond__pagto);
                columns.add(new ColumnSpec(0, "COL_REF_COND_PAGTO", pattern1));
                return;
            case TABLE_COND_PAGTOS:
                pattern1 = VMApp.currentApp.getString(R.string.cod__condicao);
                position = ExportarExcelActivity.DEFAULT_POSITION;
                pattern1 = pattern1 + " (3CP)";
                // The register tables all start with referencia at 10 and end with ativo at 0,
                // which keeps their sheets in the same shape.
                columns.add(new ColumnSpec("referencia", ftString, pattern1, 10));
                pattern1 = VMApp.currentApp.getString(R.string.descricao);
                columns.add(new ColumnSpec("ds_cond", ftString, pattern1, 50));
                pattern1 = VMApp.currentApp.getString(R.string.dias1);
                columns.add(new ColumnSpec("dias", ftString, pattern1, 50));
                pattern1 = VMApp.currentApp.getString(R.string.ativo);
                columns.add(new ColumnSpec("ativo", ftString, pattern1, 0));
                return;
            case TABLE_FORMAS_COBRANCA:
                pattern1 = VMApp.currentApp.getString(R.string.cod__cobranca);
                position = ExportarExcelActivity.DEFAULT_POSITION;
                pattern1 = pattern1 + " (3FC)";
                columns.add(new ColumnSpec("referencia", ftString, pattern1, 10));
                pattern1 = VMApp.currentApp.getString(R.string.descricao);
                columns.add(new ColumnSpec("ds_cob", ftString, pattern1, 50));
                pattern1 = VMApp.currentApp.getString(R.string.ativo);
                columns.add(new ColumnSpec("ativo", ftString, pattern1, 0));
                return;
            case TABLE_MARCAS:
                pattern1 = VMApp.currentApp.getString(R.string.cod__marca);
                position = ExportarExcelActivity.DEFAULT_POSITION;
                pattern1 = pattern1 + " (3MC)";
                columns.add(new ColumnSpec("referencia", ftString, pattern1, 10));
                pattern1 = VMApp.currentApp.getString(R.string.descricao);
                columns.add(new ColumnSpec("ds_marca", ftString, pattern1, 50));
                pattern1 = VMApp.currentApp.getString(R.string.ativo);
                columns.add(new ColumnSpec("ativo", ftString, pattern1, 0));
                return;
            case TABLE_PEDIDOS:
                pattern1 = VMApp.currentApp.getString(R.string.cod__pedido);
                // Order ids are exported as ftInteger. Dates use the inherited datePattern, and
                // money and percentage columns use decimalPattern.
                columns.add(new ColumnSpec("idpedido", ftInteger, pattern1, 15));
                pattern1 = VMApp.currentApp.getString(R.string.nro_venda);
                columns.add(new ColumnSpec("nro_pedido", ftString, pattern1, 15));
                pattern1 = VMApp.currentApp.getString(R.string.cadastro);
                columns.add(new ColumnSpec("dt_cadastro", FieldType.ftDate, datePattern, pattern1, 15, 2));
                pattern1 = VMApp.currentApp.getString(R.string.emissao_1);
                columns.add(new ColumnSpec("dt_pedido", FieldType.ftDate, datePattern, pattern1, 15, 2));
                pattern1 = VMApp.currentApp.getString(R.string.cod__cliente);
                // These four computed columns are the keys formatValue answers for TABLE_PEDIDOS,
                // together with the two payment-condition columns below.
                columns.add(new ColumnSpec(15, "COL_REF_EMPRESA", pattern1));
                pattern1 = VMApp.currentApp.getString(R.string.nome_cliente);
                columns.add(new ColumnSpec(30, "COL_NOME", pattern1));
                pattern1 = VMApp.currentApp.getString(R.string.cod__forma_cob);
                columns.add(new ColumnSpec(15, "COL_REF_FORMA_COBRANCA", pattern1));
                pattern1 = VMApp.currentApp.getString(R.string.forma_de_cobranca);
                columns.add(new ColumnSpec(30, "COL_DS_FORMA_COBRANCA", pattern1));
                pattern1 = VMApp.currentApp.getString(R.string.cod__cond__pagto);
                columns.add(new ColumnSpec(15, "COL_REF_COND_PAGTO", pattern1));
                pattern1 = VMApp.currentApp.getString(R.string.condicao_de_pagto);
                columns.add(new ColumnSpec(30, "COL_DS_COND_PAGTO", pattern1));
                pattern1 = VMApp.currentApp.getString(R.string.vlr_bruto);
                columns.add(new ColumnSpec("vlr_bruto", FieldType.ftNumber, decimalPattern, pattern1, 15, 3));
                pattern1 = VMApp.currentApp.getString(R.string.perc__desconto);
                columns.add(new ColumnSpec("perc_desc", FieldType.ftNumber, decimalPattern, pattern1, 15, 3));
                pattern1 = VMApp.currentApp.getString(R.string.vlr__desconto);
                columns.add(new ColumnSpec("vlr_desc", FieldType.ftNumber, decimalPattern, pattern1, 15, 3));
                pattern1 = VMApp.currentApp.getString(R.string.observacoes);
                columns.add(new ColumnSpec("obs_pedido", ftString, pattern1, 30));
                pattern1 = VMApp.currentApp.getString(R.string.pedido_orcamento);
                columns.add(new ColumnSpec("tipo_ped", ftString, pattern1, 15));
                pattern1 = VMApp.currentApp.getString(R.string.status_faturado);
                columns.add(new ColumnSpec("status_ped", ftString, pattern1, 15));
                pattern1 = VMApp.currentApp.getString(R.string.status_frete);
                columns.add(new ColumnSpec("status_frete", ftString, pattern1, 15));
                pattern1 = VMApp.currentApp.getString(R.string.vlr_custo);
                // Cost passes 0 where every other numeric column of this table passes 15.
                columns.add(new ColumnSpec("vlr_custo", FieldType.ftNumber, decimalPattern, pattern1, 0, 3));
                pattern1 = VMApp.currentApp.getString(R.string.Vlr_comissao);
                columns.add(new ColumnSpec("vlr_comissao", FieldType.ftNumber, decimalPattern, pattern1, 15, 3));
                pattern1 = VMApp.currentApp.getString(R.string.vlr_lucro);
                columns.add(new ColumnSpec("vlr_lucro", FieldType.ftNumber, decimalPattern, pattern1, 15, 3));
                pattern1 = VMApp.currentApp.getString(R.string.vlr_total);
                columns.add(new ColumnSpec("vlr_total", FieldType.ftNumber, decimalPattern, pattern1, 15, 3));
                return;
            case TABLE_PEDIDOS_ITENS:
                pattern1 = VMApp.currentApp.getString(R.string.cod__pedido);
                columns.add(new ColumnSpec("idpedido", ftInteger, pattern1, 15));
                pattern1 = VMApp.currentApp.getString(R.string.nro_venda);
                columns.add(new ColumnSpec("nro_pedido", FieldType.ftString, pattern1, 15));
                pattern1 = VMApp.currentApp.getString(R.string.pedido_orcamento);
                // tipo_ped here uses the six-argument constructor with an empty pattern, while the
                // orders table adds the same field with the four-argument one.
                columns.add(new ColumnSpec("tipo_ped", FieldType.ftString, "", pattern1, 15, 2));
                pattern1 = VMApp.currentApp.getString(R.string.emissao_1);
                columns.add(new ColumnSpec("dt_pedido", FieldType.ftDate, datePattern, pattern1, 15, 2));
                pattern1 = VMApp.currentApp.getString(R.string.cod__cliente);
                columns.add(new ColumnSpec(15, "COL_REF_EMPRESA", pattern1));
                pattern1 = VMApp.currentApp.getString(R.string.nome_cliente);
                columns.add(new ColumnSpec(30, "COL_NOME", pattern1));
                pattern1 = VMApp.currentApp.getString(R.string.cod_produto);
                columns.add(new ColumnSpec(15, "COL_REF_PRODUTO", pattern1));
                pattern1 = VMApp.currentApp.getString(R.string.desc__produto);
                columns.add(new ColumnSpec(30, "COL_DS_PRODUTO", pattern1));
                pattern1 = VMApp.currentApp.getString(R.string.qtde);
                // Quantity is the only column formatted with numberPattern; the money columns
                // beside it use decimalPattern.
                columns.add(new ColumnSpec("qtde", FieldType.ftNumber, numberPattern, pattern1, 15, 3));
                pattern1 = VMApp.currentApp.getString(R.string.vlr__unit);
                columns.add(new ColumnSpec("vlr_unit", FieldType.ftNumber, decimalPattern, pattern1, 15, 3));
                pattern1 = VMApp.currentApp.getString(R.string.vlr__desconto);
                columns.add(new ColumnSpec("vlr_desc", FieldType.ftNumber, decimalPattern, pattern1, 15, 3));
                pattern1 = VMApp.currentApp.getString(R.string.vlr_custo);
                columns.add(new ColumnSpec("vlr_custo", FieldType.ftNumber, decimalPattern, pattern1, 15, 3));
                pattern1 = VMApp.currentApp.getString(R.string.Vlr_comissao);
                columns.add(new ColumnSpec("vlr_comissao", FieldType.ftNumber, decimalPattern, pattern1, 15, 3));
                pattern1 = VMApp.currentApp.getString(R.string.vlr_lucro);
                columns.add(new ColumnSpec("vlr_lucro", FieldType.ftNumber, decimalPattern, pattern1, 15, 3));
                pattern1 = VMApp.currentApp.getString(R.string.vlr__final);
                columns.add(new ColumnSpec("vlr_final", FieldType.ftNumber, decimalPattern, pattern1, 15, 3));
                return;
            case TABLE_TITULOS_BAIXAS:
                // The title number is not read from the baixas row. COL_NUMERO resolves it through
                // the owning title, using the cache in formatValue.
                pattern1 = VMApp.currentApp.getString(R.string.cod__tit__baixa);
                columns.add(new ColumnSpec("idtitulo", ftInteger, pattern1, 15));
                pattern1 = VMApp.currentApp.getString(R.string.numero);
                columns.add(new ColumnSpec(20, "COL_NUMERO", pattern1));
                pattern1 = VMApp.currentApp.getString(R.string.cadastro);
                columns.add(new ColumnSpec("dt_cadastro", FieldType.ftDate, datePattern, pattern1, 15, 2));
                pattern1 = VMApp.currentApp.getString(R.string.pagamento);
                columns.add(new ColumnSpec("dt_baixa", FieldType.ftDate, datePattern, pattern1, 15, 2));
                pattern1 = VMApp.currentApp.getString(R.string.cod__pedido);
                columns.add(new ColumnSpec("idpedido", ftInteger, pattern1, 15));
                pattern1 = VMApp.currentApp.getString(R.string.forma_recebimento);
                columns.add(new ColumnSpec("forma_recebimento", ftString, pattern1, 100));
                pattern1 = VMApp.currentApp.getString(R.string.cod__cliente);
                columns.add(new ColumnSpec(15, "COL_REF_EMPRESA", pattern1));
                pattern1 = VMApp.currentApp.getString(R.string.nome_cliente);
                columns.add(new ColumnSpec(30, "COL_NOME", pattern1));
                pattern1 = VMApp.currentApp.getString(R.string.cod__forma_cob);
                columns.add(new ColumnSpec(15, "COL_IDCOBR", pattern1));
                pattern1 = VMApp.currentApp.getString(R.string.desc__cobranca);
                columns.add(new ColumnSpec(30, "COL_DS_COB", pattern1));
                pattern1 = VMApp.currentApp.getString(R.string.vlr__pago);
                columns.add(new ColumnSpec("vlr_baixa", FieldType.ftNumber, decimalPattern, pattern1, 15, 3));
                pattern1 = VMApp.currentApp.getString(R.string.perc__multa);
                columns.add(new ColumnSpec("perc_multa", FieldType.ftNumber, decimalPattern, pattern1, 15, 3));
                pattern1 = VMApp.currentApp.getString(R.string.vlr__multa);
                columns.add(new ColumnSpec("vlr_multa", FieldType.ftNumber, decimalPattern, pattern1, 15, 3));
                pattern1 = VMApp.currentApp.getString(R.string.perc__juros);
                columns.add(new ColumnSpec("perc_juros", FieldType.ftNumber, decimalPattern, pattern1, 15, 3));
                pattern1 = VMApp.currentApp.getString(R.string.vlr__juros);
                columns.add(new ColumnSpec("vlr_juros", FieldType.ftNumber, decimalPattern, pattern1, 15, 3));
                pattern1 = VMApp.currentApp.getString(R.string.perc__desconto);
                columns.add(new ColumnSpec("perc_desconto", FieldType.ftNumber, decimalPattern, pattern1, 15, 3));
                pattern1 = VMApp.currentApp.getString(R.string.vlr__desconto);
                columns.add(new ColumnSpec("vlr_desconto", FieldType.ftNumber, decimalPattern, pattern1, 15, 3));
                pattern1 = VMApp.currentApp.getString(R.string.perc__outras_despesas);
                columns.add(new ColumnSpec("perc_outras_desp", FieldType.ftNumber, decimalPattern, pattern1, 15, 3));
                pattern1 = VMApp.currentApp.getString(R.string.vlr__outras_despesas);
                columns.add(new ColumnSpec("vlr_outras_desp", FieldType.ftNumber, decimalPattern, pattern1, 15, 3));
                pattern1 = VMApp.currentApp.getString(R.string.observacoes);
                columns.add(new ColumnSpec("obs", ftString, pattern1, 30));
                return;
            default:
                // In titulos, numero is a real column of the query, so it is read directly rather
                // than through COL_NUMERO as in the baixas table.
                HashMap titleValues = PaymentTitle.classCache;
                pattern1 = VMApp.currentApp.getString(R.string.cod__titulo);
                columns.add(new ColumnSpec("idtitulo", ftInteger, pattern1, 15));
                pattern1 = VMApp.currentApp.getString(R.string.numero);
                columns.add(new ColumnSpec("numero", ftString, pattern1, 15));
                pattern1 = VMApp.currentApp.getString(R.string.cadastro);
                columns.add(new ColumnSpec("dt_cadastro", FieldType.ftDate, datePattern, pattern1, 15, 2));
                pattern1 = VMApp.currentApp.getString(R.string.emissao_1);
                columns.add(new ColumnSpec("dt_emissao", FieldType.ftDate, datePattern, pattern1, 15, 2));
                pattern1 = VMApp.currentApp.getString(R.string.vencimento);
                columns.add(new ColumnSpec("dt_vencim", FieldType.ftDate, datePattern, pattern1, 15, 2));
                pattern1 = VMApp.currentApp.getString(R.string.cod__pedido);
                columns.add(new ColumnSpec("idpedido", ftInteger, pattern1, 15));
                pattern1 = VMApp.currentApp.getString(R.string.cod__cliente);
                columns.add(new ColumnSpec(15, "COL_REF_EMPRESA", pattern1));
                pattern1 = VMApp.currentApp.getString(R.string.nome_cliente);
                columns.add(new ColumnSpec(30, "COL_NOME", pattern1));
                pattern1 = VMApp.currentApp.getString(R.string.cod__forma_cob);
                columns.add(new ColumnSpec(15, "COL_IDCOBR", pattern1));
                pattern1 = VMApp.currentApp.getString(R.string.desc__cobranca);
                columns.add(new ColumnSpec(30, "COL_DS_COB", pattern1));
                // Only this table exports the payment-condition code and description, which is why
                // its branch in formatValue also answers COL_IDCOND and COL_DS_PAG.
                pattern1 = VMApp.currentApp.getString(R.string.cod__cond__pagto);
                columns.add(new ColumnSpec(15, "COL_IDCOND", pattern1));
                pattern1 = VMApp.currentApp.getString(R.string.desc__cond__pagto);
                columns.add(new ColumnSpec(30, "COL_DS_PAG", pattern1));
                pattern1 = VMApp.currentApp.getString(R.string.pagar_receber);
                columns.add(new ColumnSpec("tipo", ftString, pattern1, 15));
                pattern1 = VMApp.currentApp.getString(R.string.status);
                columns.add(new ColumnSpec("status", ftString, pattern1, 15));
                pattern1 = VMApp.currentApp.getString(R.string.vlr__multa);
                columns.add(new ColumnSpec("vlr_multa", FieldType.ftNumber, decimalPattern, pattern1, 15, 3));
                pattern1 = VMApp.currentApp.getString(R.string.perc__juros_mes);
                columns.add(new ColumnSpec("perc_juros_mes", FieldType.ftNumber, decimalPattern, pattern1, 15, 3));
                pattern1 = VMApp.currentApp.getString(R.string.vlr__titulo);
                columns.add(new ColumnSpec("vlr_titulo", FieldType.ftNumber, decimalPattern, pattern1, 15, 3));
                pattern1 = VMApp.currentApp.getString(R.string.vlr_saldo5);
                columns.add(new ColumnSpec("vlr_saldo", FieldType.ftNumber, decimalPattern, pattern1, 15, 3));
                pattern1 = VMApp.currentApp.getString(R.string.observacoes);
                columns.add(new ColumnSpec("obs", ftString, pattern1, 30));
                return;

        }
    }

    /**
     * Replaces the inherited cursor in every branch, selecting at least the fields that
     * defineColumns names and that formatValue reads through getColumnIndex. Register tables
     * filter by user or profile, while transaction tables also compare rowIndex, as text, with the
     * year of a date column.
     */
    @Override
    public final void prepareSheet() {
        SQLiteDatabase db = database.getReadableDatabase();

        switch (kind) {
            // tabelas de registros
            case TABLE_EMPRESAS:
                // table empresas
                ArrayList<String> where = ConditionList.arrayListOf("idperfil=?");
                // A null or empty yesFlag adds no filter and exports every customer of the
                // profile. "S" keeps rows whose ativo is 'S' or null. Any other text keeps only
                // ativo = 'N'.
                if (!TextUtils.isEmpty(yesFlag)) {
                    where.add(yesFlag.equals("S") ? "ifnull(ativo, 'S') = 'S'" : "ativo = 'N'");
                }
                // For yesFlag "S" this yields "idperfil=? and ifnull(ativo, 'S') = 'S'".
                String sql = TextUtils.join(" and ", where);
                // idempresa, idtabpreco, idcobranca and idcondpagto are not exported columns but
                // must stay in this list, because formatValue reads them by name for the computed
                // codes.
                cursor = db.query("empresas", new String[]{"idempresa", "referencia", "nome", "nome_fantasia",
                        "tipo_doc", "cnpj_cpf", "inscricao_est", "fone", "fone2", "fax", "idendereco", "cep", "endereco", "bairro",
                        "nro_endereco", "complemento", "ds_cidade", "iduf", "email_comprador", "fone_comprador", "contato_comprador",
                        "obs", "obs_financeiras", "email", "end_web", "skype", "facebook", "idtabpreco", "idcobranca", "idcondpagto", "ativo"},
                        sql, new String[]{String.valueOf(options.profileId)}, null, null, null, null);
                break;
            case TABLE_COND_PAGTOS:
                // table cond pagtos
                cursor = db.query("cond_pagtos", new String[]{"idcondpagto", "referencia", "ds_cond", "dias", "ativo"}, "idusuario =? and ifnull(ativo, 'S') <> 'N'", new String[]{String.valueOf(options.userId)}, null, null, null, null);
                break;
            case TABLE_FORMAS_COBRANCA:
                // table formas cobranca
                cursor = db.query("formas_cobrancas", new String[]{"idcobranca", "referencia", "ds_cob", "ativo"}, "idusuario =? and ifnull(ativo, 'S') <> 'N'", new String[]{String.valueOf(options.userId)}, null, null, null, null);
                break;
            case TABLE_MARCAS:
                // table marcas
                cursor = db.query("marcas", new String[]{"idmarca", "referencia", "ds_marca", "ativo"}, "idperfil =? and ifnull(ativo, 'S') <> 'N'", new String[]{String.valueOf(options.profileId)}, null, null, null, null);
                break;

            // tabelas de transações
            case TABLE_PEDIDOS:
                // table pedidos
                cursor = db.rawQuery(SqlBuilder.append3(SqlBuilder.append4("", "SELECT\n",
                        "p.idpedido, p.nro_pedido, p.dt_cadastro, p.dt_pedido, p.idempresa, p.idcobranca, p.idcondpagto, " +
                                "p.vlr_bruto, p.perc_desc, (p.vlr_desc + p.vlr_desc_unit) as  vlr_desc, p.obs_pedido, p.tipo_ped,\n",
                        "p.status_ped , p.status_frete , p.vlr_custo , p.vlr_comissao , p.vlr_lucro , p.vlr_total \n",
                        "FROM \n"), "pedidos p \n", "WHERE p.idusuario = ?", " and strftime('%Y', p.dt_pedido) = ?"),
                        new String[]{String.valueOf(options.userId), String.valueOf(rowIndex)});
                break;
            case TABLE_PEDIDOS_ITENS:
                // table pedidos_itens
                cursor = db.rawQuery(SqlBuilder.append4("", "SELECT\n",
                                "p.idempresa, p.nro_pedido, p.dt_pedido, p.tipo_ped, ite.idmaterial, ite.idpedido, ite.qtde, ite.vlr_unit, (ite.vlr_desc + ite.vlr_desc_geral) as vlr_desc, ite.vlr_custo, ite.vlr_comissao, ite.vlr_lucro, ite.vlr_final \n",
                                "FROM \n",
                                "pedidos_itens ite join pedidos p on p.idpedido = ite.idpedido \n")
                                .concat("WHERE p.idusuario = ?")
                                .concat(" and strftime('%Y', p.dt_pedido) = ?"),
                        new String[]{String.valueOf(options.userId), String.valueOf(rowIndex)});
                break;

            case TABLE_TITULOS_BAIXAS:
                // table titulos_baixas
                cursor = db.rawQuery("SELECT * FROM titulos_baixas where strftime('%Y', dt_baixa) = ?",
                        new String[]{String.valueOf(rowIndex)});
                break;
            default:
                // table titulos
                HashMap titleValues = PaymentTitle.classCache;
                // Titles are filtered by user and by the year of dt_emissao. idcobranca,
                // idcondpagto and idempresa are selected for the computed columns, alongside the
                // fields exported directly.
                cursor = db.query("titulos", new String[]{"idusuario", "idtitulo", "idpedido", "idempresa", "idcobranca", "idcondpagto",
                                "dt_cadastro", "dt_emissao", "dt_vencim", "numero", "tipo", "status", "vlr_titulo", "vlr_saldo",
                                "vlr_multa", "perc_juros_mes", "obs", "nro_parc", "tot_parc"},
                        "idusuario = ? and strftime('%Y', dt_emissao) = ?",
                        new String[]{String.valueOf(options.userId), String.valueOf(rowIndex)},
                        null, null, null, null);
                break;
        }
    }

}
