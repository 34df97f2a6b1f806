/*
 * Builds one of two receivables reports from a list. Settlements become rows that join each
 * settlement with its title, while interest calculators give the same rows without the type and
 * payment-form columns and with a commission value added. Each builder declares column names
 * through initCursor, adds one row per record with values in that order, then registers a typed,
 * localized spec for each column through addColumn. A settlement without a cashier company falls
 * back to an empty Company for its reference and name. readValue supplies nothing for either kind.
 */
package app.report2;

import android.database.MatrixCursor;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.io.File;
import java.util.List;

import app.db.Settlement;
import app.db.Company;
import app.db.TitleInterestCalculator;
import app.db.PaymentTitle;

public final class ReceivableReport extends VersionSection {

    /**
     * 1 selects the settlement layout; every other value selects the interest-calculator layout.
     */
    public final int kind;
    /**
     * Used by initCursor and addColumn in both builders, so the surcharge and settlement-notes
     * columns keep the same name in both places.
     */
    public final String acrescColumn = "ACRESC" ;
    public final String obsBaixaColumn = "OBS_BAIXA" ;

    /**
     * rows is raw, so each element is cast when its loop reads it. Kind 1 needs Settlement elements and
     * any other kind needs TitleInterestCalculator; a mismatch raises ClassCastException partway
     * through building.
     */
    public ReceivableReport(List rows, File reportFile, String version, int kind) {
        super(reportFile, version) ;
        this.kind = kind ;

        // Every case returns at once; any kind other than 1, including 0, builds the calculator
        // layout.
        switch (kind) {
            case 1:
                buildEarnings(rows);
                return ;
            default:
                buildPaidOff(rows);
                return ;
        }
    }

    /**
     * Produces 14 values per settlement: number, dates and amounts come from titleRef, customer
     * fields from the cashier company, and the surcharge, payment date, paid amount, form and
     * notes from the settlement itself.
     */
    private void buildEarnings(List<Settlement> rows) {
        initCursor(new String[]{"tipo", "numero",
                "dt_cadastro", "vlr_titulo",
                "dt_vencim", "referencia",
                "nome", acrescColumn, "vlr_saldo",
                "dt_baixa", "vlr_baixa",
                "forma_recebimento", "obs", obsBaixaColumn});

        for (Settlement buy : rows) {
            PaymentTitle t=buy.titleRef;
            Object tmpBAIXA_ASO_FORMA_BAIXA=t.type;
            Object tmpBAIXA_ASO_NUMERO=t.number;
            Object tmpBAIXA_ASO_DT_CADASTRO=t.registrationDate.format("yyyy-MM-dd");
            Object tmpBAIXA_ASO_VLR_TITULO=t.titleValue;
            Object tmpBAIXA_ASO_DT_VENCIMENTO=t.dueDate.format("yyyy-MM-dd");
            // A null cashier is replaced by a fresh Company, so reference and name take that
            // object's defaults instead of dereferencing null.
            Object tmpBAIXA_ASO_REFERENCI=(buy.cashier!=null?buy.cashier:new Company()).sidEmpresa;
            Object tmpBAIXA_ASO_NOME=(buy.cashier!=null?buy.cashier:new Company()).fantasyOrName();
            // computeTotal's result fills the ACRESC column, whose spec below declares ftString,
            // so it gets no number pattern.
            Object tmpACRESC=buy.computeTotal();
            Object tmpBAIXA_ASO_VLR_SALDO=t.balance;
            Object tmpBAIXA_ASO_DT_BAIXA=buy.settleDate.format("yyyy-MM-dd");
            Object tmpBAIXA_ASO_VLR_BAIXA=buy.amountPaid;
            Object tmpBAIXA_ASO_FORMA_BA=buy.paymentForm;
            // obs takes the title's notes, while OBS_BAIXA, the last column, takes the
            // settlement's own notes.
            Object tmpBAIXA_ASO_OBS=t.notes;
            Object tmpOBS=buy.notes;
            addRow(tmpBAIXA_ASO_FORMA_BAIXA, tmpBAIXA_ASO_NUMERO, tmpBAIXA_ASO_DT_CADASTRO,
                    tmpBAIXA_ASO_VLR_TITULO, tmpBAIXA_ASO_DT_VENCIMENTO, tmpBAIXA_ASO_REFERENCI,
                    tmpBAIXA_ASO_NOME, tmpACRESC, tmpBAIXA_ASO_VLR_SALDO,
                    tmpBAIXA_ASO_DT_BAIXA, tmpBAIXA_ASO_VLR_BAIXA, tmpBAIXA_ASO_FORMA_BA,
                    tmpBAIXA_ASO_OBS, tmpOBS);
        }

        addColumn(new ColumnSpec("tipo", FieldType.ftString, VMApp.context.getString(R.string.tipo2), 3));
        addColumn(new ColumnSpec("numero", FieldType.ftString, VMApp.context.getString(R.string.numero), 20));
        addColumn(new ColumnSpec("dt_cadastro", FieldType.ftDate, dateFormat, VMApp.context.getString(R.string.cadastro), 15, 2));
        addColumn(new ColumnSpec("vlr_titulo", FieldType.ftNumber, "#,###,##0.00#", VMApp.context.getString(R.string.vlr_parcela), 15, 3));
        addColumn(new ColumnSpec("dt_vencim", FieldType.ftDate, dateFormat, VMApp.context.getString(R.string.vencimento), 15, 2));
        addColumn(new ColumnSpec("referencia", FieldType.ftString, VMApp.context.getString(R.string.codigo), 10));
        addColumn(new ColumnSpec("nome", FieldType.ftString, VMApp.context.getString(R.string.cliente), 20));
        addColumn(new ColumnSpec(acrescColumn, FieldType.ftString, VMApp.context.getString(R.string.acresc1), 10));
        addColumn(new ColumnSpec("vlr_saldo", FieldType.ftNumber, "#,###,##0.00#", VMApp.context.getString(R.string.vlr_saldo), 15, 3));
        addColumn(new ColumnSpec("dt_baixa", FieldType.ftDate, dateFormat, VMApp.context.getString(R.string.pagamento), 15, 2));
        addColumn(new ColumnSpec("vlr_baixa", FieldType.ftNumber, "#,###,##0.00#", VMApp.context.getString(R.string.vlr_pago), 15, 3));
        addColumn(new ColumnSpec("forma_recebimento", FieldType.ftString, VMApp.context.getString(R.string.forma_pago), 10));
        addColumn(new ColumnSpec("obs", FieldType.ftString, VMApp.context.getString(R.string.res_obs), 20));
        addColumn(new ColumnSpec(obsBaixaColumn, FieldType.ftString, VMApp.context.getString(R.string.obs_pagto), 20));
    }

    /**
     * Produces 13 values per calculator from the settlement it wraps (calc.titulo) and that
     * settlement's title; the commission column holds computeBalanceInterest().
     */
    private void buildPaidOff(List<TitleInterestCalculator> rows) {
        initCursor(new String[]{"numero",
                "dt_cadastro", "vlr_titulo",
                "dt_vencim", "referencia",
                "nome", acrescColumn, "vlr_saldo",
                "dt_baixa", "vlr_baixa",
                "vlr_comissao", "obs", obsBaixaColumn});

        for (TitleInterestCalculator calc : rows) {
            PaymentTitle t=calc.titulo.titleRef;
            Object tmpBAIXA_ASO_NUMERO=t.number;
            Object tmpBAIXA_ASO_DT_CADASTRO=t.registrationDate.format("yyyy-MM-dd");
            Object tmpBAIXA_ASO_VLR_TITULO=t.titleValue;
            Object tmpBAIXA_ASO_DT_VENCIMENTO=t.dueDate.format("yyyy-MM-dd");
            // Same empty-Company fallback as the settlement layout when the cashier is null.
            Object tmpBAIXA_ASO_REFERENCI=(calc.titulo.cashier!=null?calc.titulo.cashier:new Company()).sidEmpresa;
            Object tmpBAIXA_ASO_NOME=(calc.titulo.cashier!=null?calc.titulo.cashier:new Company()).fantasyOrName();
            Object tmpACRESC=calc.titulo.computeTotal();
            Object tmpBAIXA_ASO_VLR_SALDO=t.balance;
            Object tmpBAIXA_ASO_DT_BAIXA=calc.titulo.settleDate.format("yyyy-MM-dd");
            Object tmpBAIXA_ASO_VLR_BAIXA=calc.titulo.amountPaid;
            Object tmpVLR_COMISSAO=calc.computeBalanceInterest();
            Object tmpBAIXA_ASO_OBS=calc.titulo.titleRef.notes;
            Object tmpOBS=calc.titulo.notes;
            // Argument order must match the 13 names passed to initCursor; with no tipo, every
            // position sits one to the left of its place in buildEarnings.
            addRow(
                    tmpBAIXA_ASO_NUMERO, tmpBAIXA_ASO_DT_CADASTRO,
                    tmpBAIXA_ASO_VLR_TITULO, tmpBAIXA_ASO_DT_VENCIMENTO, tmpBAIXA_ASO_REFERENCI,
                    tmpBAIXA_ASO_NOME, tmpACRESC, tmpBAIXA_ASO_VLR_SALDO,
                    tmpBAIXA_ASO_DT_BAIXA, tmpBAIXA_ASO_VLR_BAIXA, tmpVLR_COMISSAO,
                    tmpBAIXA_ASO_OBS, tmpOBS);
        }

        // These specs match buildEarnings without tipo and forma_recebimento, with vlr_comissao
        // placed before the two notes columns.
        addColumn(new ColumnSpec("numero", FieldType.ftString, VMApp.context.getString(R.string.numero), 20));
        addColumn(new ColumnSpec("dt_cadastro", FieldType.ftDate, dateFormat, VMApp.context.getString(R.string.cadastro), 15, 2));
        addColumn(new ColumnSpec("vlr_titulo", FieldType.ftNumber, "#,###,##0.00#", VMApp.context.getString(R.string.vlr_parcela), 15, 3));
        addColumn(new ColumnSpec("dt_vencim", FieldType.ftDate, dateFormat, VMApp.context.getString(R.string.vencimento), 15, 2));
        addColumn(new ColumnSpec("referencia", FieldType.ftString, VMApp.context.getString(R.string.codigo), 10));
        addColumn(new ColumnSpec("nome", FieldType.ftString, VMApp.context.getString(R.string.cliente), 20));
        addColumn(new ColumnSpec(acrescColumn, FieldType.ftString, VMApp.context.getString(R.string.acresc1), 10));
        addColumn(new ColumnSpec("vlr_saldo", FieldType.ftNumber, "#,###,##0.00#", VMApp.context.getString(R.string.vlr_saldo), 15, 3));
        addColumn(new ColumnSpec("dt_baixa", FieldType.ftDate, dateFormat, VMApp.context.getString(R.string.pagamento), 15, 2));
        addColumn(new ColumnSpec("vlr_baixa", FieldType.ftNumber, "#,###,##0.00#", VMApp.context.getString(R.string.vlr_pago), 15, 3));
        addColumn(new ColumnSpec("vlr_comissao", FieldType.ftNumber, "#,###,##0.00#", VMApp.context.getString(R.string.Vlr_comissao), 15, 3));
        addColumn(new ColumnSpec("obs", FieldType.ftString, VMApp.context.getString(R.string.res_obs), 20));
        addColumn(new ColumnSpec(obsBaixaColumn, FieldType.ftString, VMApp.context.getString(R.string.obs_pagto), 20));


    }

    /**
     * Returns null whatever the kind, since cases 0, 1 and default share a single return.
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
}
