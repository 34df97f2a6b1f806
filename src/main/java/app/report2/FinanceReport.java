/*
 * Builds one of three financial reports from a list of records, with the constructor's kind
 * choosing whether Transaction2, PaymentTitle or Settlement entries become rows. Each builder
 * works in the same order: initCursor declares the column names, one addRow per record supplies
 * values in that same order, then addColumn gives each column a field type, display format and
 * localized caption. Payment methods, payment conditions and categories that a record does not
 * already hold are fetched once per id and kept in static maps on PaymentTitle and Transaction2,
 * so every report built in the process shares them. readValue returns null for every kind.
 */
package app.report2;

import android.database.MatrixCursor;
import android.text.TextUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.db.Settlement;
import app.db.Category;
import app.db.Transaction2;
import app.db.DatabaseHelper;
import app.db.PaymentTerms;
import app.db.PaymentMethod;
import app.db.PaymentTitle;

public final class FinanceReport extends VersionSection {

    /**
     * Report variant chosen at construction: 1 for the transaction statement, 2 for the title
     * ledger, anything else for settlements; readValue switches on it but returns null in every
     * branch.
     */
    public final int kind;

    /**
     * rows is raw, and each builder casts elements to its own type: Transaction2 for kind 1, PaymentTitle
     * for kind 2, Settlement otherwise. A wrong element type raises ClassCastException while building.
     */
    public FinanceReport(List rows, File reportFile, String version, int kind) {
        super(reportFile, version) ;
        this.kind = kind ;
        // Each case returns right after its builder, so exactly one builder runs; any kind other
        // than 1 or 2, including 0 or a negative value, falls through to the settlement builder.
        switch (kind) {
            case 1:
                 buildFinanceStatement(rows);
                return ;
            case 2:
                buildLedgerRecord(rows);
                return;
            default:
                buildFinanceResumePayment(rows);
        }
    }


        /**
         * Returns null for every kind, because cases 0, 1 and default share one return statement.
         */
        @Override
        public final Object readValue(MatrixCursor cursor, ColumnSpec col) {
            switch (kind) {
                case 0:
                case 1:
                default:
                    return null;
            }
        }

    /**
     * Produces one row of 22 values per payment title: dates, account, customer contact and
     * address, GPS position, resolved payment method and condition, amounts and notes. A lookup
     * that finds nothing still yields an empty object, so each title gets a row.
     */
    private void buildLedgerRecord(List<PaymentTitle> rows) {
        initCursor(new String[]{"tipo",
                "dt_vencim", "dt_cadastro", Conta.COL_CONTA,
                "referencia", "nome_fantasia", "fone", "fone2", "endereco", "nro_endereco",
                "complemento", "bairro", "ds_cidade", "iduf", "gps_lat", "gps_lng", "ds_cob", "ds_cond",
                "numero", "vlr_titulo", "vlr_saldo", "obs"
        });

        for( PaymentTitle t : rows ){
            Object tmpBAIXA_ASO_FORMA_BAIXA = t.type;
            // Dates go into the cursor as year-month-day text; the column specs below declare them
            // ftDate with the inherited dateFormat for display.
            Object tmpBAIXA_DT_VENCIMENTO = t.dueDate.format("yyyy-MM-dd");
            Object tmpBAIXA_DT_CADASTRO = t.registrationDate.format("yyyy-MM-dd");
            // The account column joins id and name with one space.
            Object tmpBAIXA_COL_CAIXA = t.getConta().id + " " + t.getConta().nome;
            Object tmpBAIXA_ASO_REFERENCIA = t.getCompany().sidEmpresa;
            Object tmpBAIXA_ASO_NOME_FANTASIA = t.getCompany().fantasyOrName();
            // The phone is area code, hyphen, number when the trimmed area code is non-empty, and
            // the bare number otherwise: dddPhone " 11 " with phone "1234" gives "11-1234", while
            // a blank area code gives "1234". dddPhone must not be null, since trim() runs before
            // the emptiness check; the second phone follows the same rule.
            Object tmpBAIXA_ASO_FONE = (TextUtils.isEmpty(t.getCompany().dddPhone.trim())?t.getCompany().phone:t.getCompany().dddPhone.trim()+"-"+t.getCompany().phone);
            Object tmpBAIXA_ASO_FONE_2 = (TextUtils.isEmpty(t.getCompany().dddPhone2.trim())?t.getCompany().phone2:t.getCompany().dddPhone2.trim()+"-"+t.getCompany().phone2);
            Object tmpBAIXA_ASO_ENDERECO = t.getCompany().address;
            Object tmpBAIXA_ASO_NRO_ENDERECO = t.getCompany().addressNumber;
            Object tmpBAIXA_ASO_COMPLEMENTO = t.getCompany().complement;
            Object tmpBAIXA_BAIRRO = t.getCompany().neighborhood;
            Object tmpBAIXA_CIDADE = t.getCompany().cityName;
            Object tmpBAIXA_ESTADO = t.getCompany().stateCode;
            // Locale.US forces a dot as decimal separator whatever the device locale, and %f keeps
            // six fraction digits, so a latitude of -23.5 becomes "-23.500000".
            Object tmpBAIXA_LAT = String.format(Locale.US, "%f", t.getCompany().gpsLat);
            Object tmpBAIXA_LNG = String.format(Locale.US, "%f", t.getCompany().gpsLng);

            // payment method: title's own reference first, then the shared per-id cache
            PaymentMethod paymentMethod;
            // A chargeId of 0 stands for no payment method and gives an empty PaymentMethod
            // without touching the database.
            if (t.chargeId == 0L) {
                paymentMethod = new PaymentMethod();
            } else {
                paymentMethod = t.paymentMethod;
                if (paymentMethod == null) {
                    // The raw map is keyed by the boxed chargeId. When the database has no match,
                    // an empty PaymentMethod is stored, so the get below never returns null and
                    // each id reaches the database at most once while the map keeps its entry.
                    HashMap cache = PaymentTitle.classCache;
                    if (!cache.containsKey(t.chargeId)) {
                        PaymentMethod loaded = DatabaseHelper.getInstance(VMApp.context.getApplicationContext()).loadPaymentMethod(t.chargeId);
                        if (loaded == null) {
                            loaded = new PaymentMethod();
                        }
                        cache.put(t.chargeId, loaded);
                    }
                    paymentMethod = (PaymentMethod) cache.get(t.chargeId);
                }
            }
            Object tmpBAIXA_FORMA_COBRANCA = paymentMethod.label;

            // payment condition: same lookup scheme as the payment method
            PaymentTerms paymentCondition;
            // An id of 0 means no payment condition and gives an empty PaymentTerms without a
            // lookup.
            if (t.paymentConditionId == 0L) {
                paymentCondition = new PaymentTerms();
            } else {
                paymentCondition = t.paymentCondition;
                if (paymentCondition == null) {
                    // A separate static map from the payment-method one, so a condition id and a
                    // charge id with the same number never collide; a missing condition is stored
                    // as an empty PaymentTerms in the same way.
                    HashMap cache = PaymentTitle.dateCache;
                    if (!cache.containsKey(t.paymentConditionId)) {
                        PaymentTerms loaded = DatabaseHelper.getInstance(VMApp.context.getApplicationContext()).getPaymentConditionById(t.paymentConditionId);
                        if (loaded == null) {
                            loaded = new PaymentTerms();
                        }
                        cache.put(t.paymentConditionId, loaded);
                    }
                    paymentCondition = (PaymentTerms) cache.get(t.paymentConditionId);
                }
            }
            Object tmpBAIXA_CONDICAO_PAGAMENTO = paymentCondition.name;

            Object tmpBAIXA_ASO_NUMERO = t.number;
            Object tmpBAIXA_ASO_VLR_TITULO = t.titleValue;
            Object tmpBAIXA_ASO_VLR_SALDO = t.balance;
            Object tmpBaixa_Obs = t.notes;
            // Values follow the column order given to initCursor above; moving one here without
            // moving its name there shifts every later column.
            addRow(
                    tmpBAIXA_ASO_FORMA_BAIXA, tmpBAIXA_DT_VENCIMENTO, tmpBAIXA_DT_CADASTRO, tmpBAIXA_COL_CAIXA
                    , tmpBAIXA_ASO_REFERENCIA, tmpBAIXA_ASO_NOME_FANTASIA
                    , tmpBAIXA_ASO_FONE, tmpBAIXA_ASO_FONE_2, tmpBAIXA_ASO_ENDERECO, tmpBAIXA_ASO_NRO_ENDERECO
                    , tmpBAIXA_ASO_COMPLEMENTO, tmpBAIXA_BAIRRO, tmpBAIXA_CIDADE, tmpBAIXA_ESTADO
                    , tmpBAIXA_LAT, tmpBAIXA_LNG, tmpBAIXA_FORMA_COBRANCA, tmpBAIXA_CONDICAO_PAGAMENTO
                    , tmpBAIXA_ASO_NUMERO,tmpBAIXA_ASO_VLR_TITULO,tmpBAIXA_ASO_VLR_SALDO,tmpBaixa_Obs);
        }

        // Column specs are registered after all rows are added; each ties a cursor column name to
        // a field type, an optional display pattern and a localized caption.
        addColumn(new ColumnSpec("tipo", FieldType.ftString, VMApp.context.getString(R.string.tipo2), 3));
        addColumn(new ColumnSpec("dt_vencim", FieldType.ftDate, dateFormat, VMApp.context.getString(R.string.vencimento), 15, 2));
        addColumn(new ColumnSpec("dt_cadastro", FieldType.ftDate, dateFormat, VMApp.context.getString(R.string.cadastro), 15, 2));
        addColumn(new ColumnSpec(Conta.COL_CONTA, FieldType.ftString, VMApp.context.getString(R.string.conta3), 10));
        addColumn(new ColumnSpec("referencia", FieldType.ftString, VMApp.context.getString(R.string.codigo), 10));
        addColumn(new ColumnSpec("nome_fantasia", FieldType.ftString, VMApp.context.getString(R.string.cliente), 20));
        addColumn(new ColumnSpec("fone", FieldType.ftString, VMApp.context.getString(R.string.Fone), 20));
        addColumn(new ColumnSpec("fone2", FieldType.ftString, VMApp.context.getString(R.string.fone_2), 20));
        addColumn(new ColumnSpec("endereco", FieldType.ftString, VMApp.context.getString(R.string.endereco), 20));
        addColumn(new ColumnSpec("nro_endereco", FieldType.ftString, VMApp.context.getString(R.string.numero), 20));
        addColumn(new ColumnSpec("complemento", FieldType.ftString, VMApp.context.getString(R.string.complemento2), 20));
        addColumn(new ColumnSpec("bairro", FieldType.ftString, VMApp.context.getString(R.string.bairro), 20));
        addColumn(new ColumnSpec("ds_cidade", FieldType.ftString, VMApp.context.getString(R.string.cidade), 20));
        addColumn(new ColumnSpec("iduf", FieldType.ftString, VMApp.context.getString(R.string.uf2), 20));
        addColumn(new ColumnSpec("gps_lat", FieldType.ftString, VMApp.context.getString(R.string.gps_lat), 20));
        addColumn(new ColumnSpec("gps_lng", FieldType.ftString, VMApp.context.getString(R.string.gps_lng), 20));
        addColumn(new ColumnSpec("ds_cob", FieldType.ftString, VMApp.context.getString(R.string.forma_de_cobranca), 20));
        addColumn(new ColumnSpec("ds_cond", FieldType.ftString, VMApp.context.getString(R.string.condicao_de_pagamento), 20));
        addColumn(new ColumnSpec("numero", FieldType.ftString, VMApp.context.getString(R.string.numero), 20));
        // The number pattern groups thousands and keeps two to three fraction digits, so 1234.5
        // shows as 1,234.50 and 0.125 as 0.125.
        addColumn(new ColumnSpec("vlr_titulo", FieldType.ftNumber, "#,###,##0.00#", VMApp.context.getString(R.string.vlr_parcela), 15, 3));
        addColumn(new ColumnSpec("vlr_saldo", FieldType.ftNumber, "#,###,##0.00#", VMApp.context.getString(R.string.vlr_saldo), 15, 3));
        addColumn(new ColumnSpec(Conta.COL_OBS, FieldType.ftString, VMApp.context.getString(R.string.res_obs), 20));


    }

    /**
     * Produces one row of 10 values per transaction; the expected and realized amounts carry a
     * sign taken from the entry's direction, so opposite movements can be summed in one column.
     */
    private void buildFinanceStatement(List<Transaction2> rows) {
        initCursor(new String[]{ "tipo","dt_lanc",
                "dh_cadastro", Conta.COL_CONTA,
                "ds_cat", "ds_lanc",
                "numero_doc", "COL_VLR_PREVISTO",
                "COL_VLR_REALIZADO", "obs"
        });

        for (Transaction2 t : rows) {
            // This local shadows the kind field: it holds the transaction's own type, not the
            // report variant.
            Object kind = t.kind;
            Object date = t.clearDate.format("yyyy-MM-dd");
            Object issueDate = t.issueDate.format("yyyy-MM-dd");
            Object accoutName = t.getAccount().id + " " + t.getAccount().nome;
            // category: record's own reference first, then the shared per-id cache
            Category c;
            // A categoryId of 0 gives an empty Category without any lookup.
            if (t.categoryId == 0L) {
                c = new Category();
            } else {
                c = t.category;
                if (c == null) {
                    HashMap cache = Transaction2.cache;
                    // Testing containsKey rather than a null get means each id is looked up once,
                    // even when findById stored null for it.
                    if (!cache.containsKey(t.categoryId)) {
                        cache.put(t.categoryId, Category.findById(t.categoryId));
                    }
                    c = (Category) cache.get(t.categoryId);
                }
            }
            Object categoryName = c.categoryName;
            Object memo = t.memo;
            Object document = t.document;
            // The expected amount exists only for an entry with a settlement: the original entry's
            // balance, kept positive for revenue and negated otherwise, so a balance of 50 on a
            // non-revenue entry gives -50.0; without a settlement it is 0.0.
            Object expected = t.hasSettlement()? (t.originalEntry.balance * (t.originalEntry.isReceita()? 1:-1)) :0.0;
            // The realized amount is the value signed by isCredit, and only while isOpen() holds:
            // a debit of 30 gives -30.0, a credit of 30 gives 30.0, and any other state gives 0.0.
            Object real = (		t.isOpen())? ((t.isCredit()? 1:-1) * t.value) : 0.0;
            Object notes = t.notes;
            addRow(
                    kind
                    ,date
                    ,issueDate
                    ,accoutName
                    ,categoryName
                    ,memo
                    ,document
                    ,expected
                    ,real
                    ,notes);
        }

        addColumn(new ColumnSpec("tipo", FieldType.ftString, VMApp.context.getString(R.string.tipo2), 3));
        addColumn(new ColumnSpec("dt_lanc", FieldType.ftDate, dateFormat, VMApp.context.getString(R.string.data), 15, 2));
        addColumn(new ColumnSpec("dh_cadastro", FieldType.ftDate, dateFormat, VMApp.context.getString(R.string.cadastro), 15, 2));
        addColumn(new ColumnSpec(Conta.COL_CONTA, FieldType.ftString, VMApp.context.getString(R.string.conta3), 10));
        addColumn(new ColumnSpec("ds_lanc", FieldType.ftString, VMApp.context.getString(R.string.descricao), 30));
        addColumn(new ColumnSpec("ds_cat", FieldType.ftString, VMApp.context.getString(R.string.categoria8), 20));
        addColumn(new ColumnSpec("numero_doc", FieldType.ftString, VMApp.context.getString(R.string.numero), 20));
        addColumn(new ColumnSpec("COL_VLR_PREVISTO", FieldType.ftNumber, "#,###,##0.00#", VMApp.context.getString(R.string.previsto), 15, 3));
        addColumn(new ColumnSpec("COL_VLR_REALIZADO", FieldType.ftNumber, "#,###,##0.00#", VMApp.context.getString(R.string.realizado), 15, 3));
        addColumn(new ColumnSpec(Conta.COL_OBS, FieldType.ftString, VMApp.context.getString(R.string.res_obs), 20));
    }

    /**
     * Produces one row of 10 values per settlement. titleRef must be set, since the type, number
     * and company columns all read from it.
     */
    private void buildFinanceResumePayment(List<Settlement> rows) {
        initCursor(new String[]{"tipo", "dt_baixa", "dt_cadastro", Conta.COL_CONTA,
                "referencia", "nome",
                "forma_recebimento", "numero",
                "vlr_baixa", "obs"
        });

        for (Settlement buy : rows) {
            // The account column joins id and name with one space, as in the other two builders.
            addRow(buy.titleRef.type, buy.settleDate.format("yyyy-MM-dd"), buy.createdDate.format("yyyy-MM-dd"), buy.getAccount().id + " " + buy.getAccount().nome,
                    buy.titleRef.getCompany().sidEmpresa,
                    buy.titleRef.getCompany().fantasyOrName(), buy.paymentForm,buy.titleRef.number,
                    buy.amountPaid,buy.notes);
        }

        addColumn(new ColumnSpec("tipo", FieldType.ftString, VMApp.context.getString(R.string.tipo2), 3));
        addColumn(new ColumnSpec("dt_baixa", FieldType.ftDate, dateFormat, VMApp.context.getString(R.string.pagamento), 15, 2));
        addColumn(new ColumnSpec("dt_cadastro", FieldType.ftDate, dateFormat, VMApp.context.getString(R.string.cadastro), 15, 2));
        addColumn(new ColumnSpec(Conta.COL_CONTA, FieldType.ftString, VMApp.context.getString(R.string.conta3), 10));
        addColumn(new ColumnSpec("referencia", FieldType.ftString, VMApp.context.getString(R.string.codigo), 10));
        addColumn(new ColumnSpec("nome", FieldType.ftString, VMApp.context.getString(R.string.cliente), 20));
        addColumn(new ColumnSpec("forma_recebimento", FieldType.ftString, VMApp.context.getString(R.string.forma_de_cobranca), 20));
        addColumn(new ColumnSpec("numero", FieldType.ftString, VMApp.context.getString(R.string.numero), 20));
        addColumn(new ColumnSpec("vlr_baixa", FieldType.ftNumber, "#,###,##0.00#", VMApp.context.getString(R.string.vlr_pago), 15, 3));
        addColumn(new ColumnSpec(Conta.COL_OBS, FieldType.ftString, VMApp.context.getString(R.string.res_obs), 20));
    }
}
