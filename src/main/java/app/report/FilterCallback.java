/*
 * Turns filter choices made in bottom sheets on the paid and pending titles screen into SQL
 * conditions with chip labels, and refreshes the list when finished. onSheetAction compares the
 * sheet title with the screen's column name fields and, for each match, casts the sheet result to
 * the type that column uses. That type is a salesperson list, a selection, a date range, a search
 * query or a payment method list. Each match registers a SQL fragment and a label with the
 * screen's chip filter controller. After that the titles always reload and the sheet closes,
 * whether or not any title matched.
 */
package app.report;

import android.text.TextUtils;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lannotro.vendas.R;
import com.lannotro.vendas.drawer.FinanTitulosEfetuadosPendentesActivity;

import app.adapter.FinishCallback;
import app.db.DatabaseHelper;
import app.db.PaymentMethod;
import app.db.Salesperson;
import app.engine.StringUtils;
import app.sql.SqlUtils;
import app.sync.ChipFilterController;
import app.util.SqlBuilder;
import app.ui2.PdfShareUtils;
import app.ui3.BottomSheetHelper;
import app.ui3.DateRange;
import app.ui3.ItemListHolder;
import app.ui3.ListHolder;
import app.ui3.SearchQueryReader;
import app.ui3.SelectionList;
import app.ui3.SheetActionHandler;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Kind is kept only for onFinish, where it does not change the result.
 */
public final class FilterCallback implements SheetActionHandler, FinishCallback {
    public final int kind;
    public final FinanTitulosEfetuadosPendentesActivity activity;

    public FilterCallback(FinanTitulosEfetuadosPendentesActivity finanTitulosEfetuadosPendentesActivity, int i) {
        this.kind = i;
        this.activity = finanTitulosEfetuadosPendentesActivity;
    }

    @Override
    public void onSheetAction(BottomSheetHelper bottomSheetHelper, Object obj, BottomSheetDialog bottomSheetDialog) {
        FinanTitulosEfetuadosPendentesActivity finanTitulosEfetuadosPendentesActivity = this.activity;
        // Salesperson filter: the ids build an "in (...)" list and the references build the chip
        // label, for example references A and B give "Vendedor A,B".
        if (finanTitulosEfetuadosPendentesActivity.vendorIdColumn.equals(bottomSheetHelper.title)) {
            ItemListHolder itemListHolder = (ItemListHolder) obj;
            ChipFilterController chipFilterController = finanTitulosEfetuadosPendentesActivity.chipFilters;
            itemListHolder.getClass();
            ArrayList arrayList = new ArrayList();
            ArrayList arrayList2 = itemListHolder.items;
            Iterator it = arrayList2.iterator();
            while (it.hasNext()) {
                arrayList.add(Long.valueOf(((Salesperson) it.next()).salespersonId));
            }
            String build = SqlBuilder.build("t.idvendedor in (", PdfShareUtils.joinIds(arrayList), ")");
            ArrayList arrayList3 = new ArrayList();
            Iterator it2 = arrayList2.iterator();
            while (it2.hasNext()) {
                arrayList3.add(((Salesperson) it2.next()).reference);
            }
            chipFilterController.applyFilter(finanTitulosEfetuadosPendentesActivity.vendorIdColumn, build, StringUtils.withPrefix("Vendedor ", TextUtils.join(",", arrayList3)));
        }
        String str = bottomSheetHelper.title;
        String str2 = finanTitulosEfetuadosPendentesActivity.companyIdColumn;
        // Client filter: the ids and names come ready-joined from the selection list.
        if (str2.equals(str)) {
            SelectionList selectionList = (SelectionList) obj;
            finanTitulosEfetuadosPendentesActivity.chipFilters.applyFilter(str2, SqlBuilder.build("t.idempresa in (", selectionList.joinedIds(), ")"), "Cliente " + selectionList.joinedNames());
        }
        String str3 = bottomSheetHelper.title;
        String str4 = finanTitulosEfetuadosPendentesActivity.dueDateColumn;
        // The date filters all follow one pattern. substr(...,1,10) keeps the yyyy-MM-dd part of
        // the stored timestamp, and strftime('%s') turns both sides into midnight Unix seconds.
        // Because between is inclusive, rows dated on the end day still match.
        if (str4.equals(str3)) {
            DateRange dateRange = (DateRange) obj;
            ChipFilterController chipFilterController2 = finanTitulosEfetuadosPendentesActivity.chipFilters;
            String concatSql = SqlUtils.concatSql("strftime('%s', substr(t.dt_vencim,1,10)) between strftime('%s','", dateRange.start.formatPattern("yyyy-MM-dd"), "') and strftime('%s','", dateRange.end.formatPattern("yyyy-MM-dd"), "')");
            Object[] objArr = new Object[2];
            objArr[0] = dateRange.start.formatDate();
            objArr[1] = dateRange.end.formatDate();
            chipFilterController2.applyFilter(str4, concatSql, String.format(finanTitulosEfetuadosPendentesActivity.getString(R.string.vencimento_s_s), objArr));
        }
        String str5 = bottomSheetHelper.title;
        String str6 = finanTitulosEfetuadosPendentesActivity.issueDateColumn;
        if (str6.equals(str5)) {
            DateRange dateRange2 = (DateRange) obj;
            ChipFilterController chipFilterController3 = finanTitulosEfetuadosPendentesActivity.chipFilters;
            String concatSql2 = SqlUtils.concatSql("strftime('%s', substr(t.dt_emissao,1,10)) between strftime('%s','", dateRange2.start.formatPattern("yyyy-MM-dd"), "') and strftime('%s','", dateRange2.end.formatPattern("yyyy-MM-dd"), "')");
            Object[] objArr2 = new Object[2];
            objArr2[0] = dateRange2.start.formatDate();
            objArr2[1] = dateRange2.end.formatDate();
            chipFilterController3.applyFilter(str6, concatSql2, String.format(finanTitulosEfetuadosPendentesActivity.getString(R.string.emiss_o_s_s), objArr2));
        }
        String str7 = bottomSheetHelper.title;
        String str8 = finanTitulosEfetuadosPendentesActivity.registrationDateColumn;
        if (str8.equals(str7)) {
            DateRange dateRange3 = (DateRange) obj;
            ChipFilterController chipFilterController4 = finanTitulosEfetuadosPendentesActivity.chipFilters;
            String concatSql3 = SqlUtils.concatSql("strftime('%s', substr(t.dt_cadastro,1,10)) between strftime('%s','", dateRange3.start.formatPattern("yyyy-MM-dd"), "') and strftime('%s','", dateRange3.end.formatPattern("yyyy-MM-dd"), "')");
            Object[] objArr3 = new Object[2];
            objArr3[0] = dateRange3.start.formatDate();
            objArr3[1] = dateRange3.end.formatDate();
            chipFilterController4.applyFilter(str8, concatSql3, String.format(finanTitulosEfetuadosPendentesActivity.getString(R.string.cadastro_s_s), objArr3));
        }
        // This title is a fixed string and not a screen field; it filters on the payment record's
        // registration date (alias b) instead of the title's (alias t).
        if ("TituloBaixa.DT_CADASTRO".equals(bottomSheetHelper.title)) {
            DateRange dateRange4 = (DateRange) obj;
            ChipFilterController chipFilterController5 = finanTitulosEfetuadosPendentesActivity.chipFilters;
            String concatSql4 = SqlUtils.concatSql("strftime('%s', substr(b.dt_cadastro,1,10)) between strftime('%s','", dateRange4.start.formatPattern("yyyy-MM-dd"), "') and strftime('%s','", dateRange4.end.formatPattern("yyyy-MM-dd"), "')");
            Object[] objArr4 = new Object[2];
            objArr4[0] = dateRange4.start.formatDate();
            objArr4[1] = dateRange4.end.formatDate();
            chipFilterController5.applyFilter("TituloBaixa.DT_CADASTRO", concatSql4, String.format(finanTitulosEfetuadosPendentesActivity.getString(R.string.cadastro_do_pagamento_s_s), objArr4));
        }
        String str9 = bottomSheetHelper.title;
        String str10 = finanTitulosEfetuadosPendentesActivity.settlementDateColumn;
        if (str10.equals(str9)) {
            DateRange dateRange5 = (DateRange) obj;
            ChipFilterController chipFilterController6 = finanTitulosEfetuadosPendentesActivity.chipFilters;
            String concatSql5 = SqlUtils.concatSql("strftime('%s', substr(b.dt_baixa,1,10)) between strftime('%s','", dateRange5.start.formatPattern("yyyy-MM-dd"), "') and strftime('%s','", dateRange5.end.formatPattern("yyyy-MM-dd"), "')");
            Object[] objArr5 = new Object[2];
            objArr5[0] = dateRange5.start.formatDate();
            objArr5[1] = dateRange5.end.formatDate();
            chipFilterController6.applyFilter(str10, concatSql5, String.format(finanTitulosEfetuadosPendentesActivity.getString(R.string.pagamento_s_s), objArr5));
        }
        // City filter matches by prefix only: typing "Rio" gives e.ds_cidade like 'Rio%'. The chip
        // shows the trimmed text as typed, without the doubled quotes.
        if ("idcidade".equals(bottomSheetHelper.title)) {
            String trim = ((SearchQueryReader) obj).getQuery().trim();
            // quotes are doubled so the typed text stays inside the SQL literal
            finanTitulosEfetuadosPendentesActivity.chipFilters.applyFilter("idcidade", SqlBuilder.build("e.ds_cidade like '", trim.replace("'", "''"), "%'"), String.format(finanTitulosEfetuadosPendentesActivity.getString(R.string.cidade_s), trim));
        }
        String str11 = bottomSheetHelper.title;
        String str12 = finanTitulosEfetuadosPendentesActivity.numberColumn;
        // Title number filter, also matched by prefix, with quotes doubled as in the city filter
        // above.
        if (str12.equals(str11)) {
            String trim2 = ((SearchQueryReader) obj).getQuery().trim();
            finanTitulosEfetuadosPendentesActivity.chipFilters.applyFilter(str12, SqlBuilder.build("t.numero like '", trim2.replace("'", "''"), "%'"), String.format(finanTitulosEfetuadosPendentesActivity.getString(R.string.n_mero_s), trim2));
        }
        String str13 = bottomSheetHelper.title;
        String str14 = finanTitulosEfetuadosPendentesActivity.collectionIdColumn;
        if (str14.equals(str13)) {
            ListHolder listHolder = (ListHolder) obj;
            listHolder.getClass();
            ArrayList arrayList4 = new ArrayList();
            Iterator it3 = listHolder.items.iterator();
            while (it3.hasNext()) {
                arrayList4.add(Long.valueOf(((PaymentMethod) it3.next()).paymentId));
            }
            String joinIds = PdfShareUtils.joinIds(arrayList4);
            // With status "AB" the filter tests the title's own charge method. For any other
            // status it tests the payment record, matching either its charge id or the method's
            // stored label.
            if (finanTitulosEfetuadosPendentesActivity.status.equals("AB")) {
                finanTitulosEfetuadosPendentesActivity.chipFilters.applyFilter(str14, SqlBuilder.build("t.idcobranca in (", joinIds, ")"), finanTitulosEfetuadosPendentesActivity.getString(R.string.forma_de_cobranca) + " " + joinIds);
            } else {
                // The joined ids are parsed as one id to find the method's label. When no method
                // is found, an empty PaymentMethod is used so that label can still be read.
                PaymentMethod loadPaymentMethod = DatabaseHelper.getDefaultInstance().loadPaymentMethod(PdfShareUtils.parseLong(joinIds));
                if (loadPaymentMethod == null) {
                    loadPaymentMethod = new PaymentMethod();
                }
                finanTitulosEfetuadosPendentesActivity.chipFilters.applyFilter(str14, SqlUtils.concatSql("(b.idcobranca = ", joinIds, " OR b.forma_recebimento = '", loadPaymentMethod.label, "')"), finanTitulosEfetuadosPendentesActivity.getString(R.string.forma_de_cobranca) + " " + joinIds);
            }
        }
        // The list reloads and the sheet closes for every title, even one that matched no filter
        // above.
        finanTitulosEfetuadosPendentesActivity.reloadTitles();
        bottomSheetDialog.dismiss();
    }

    @Override // app.adapter.FinishCallback
    public void onFinish() {
        switch (this.kind) {
            case 1:
                this.activity.reloadTitles();
                return;
            default:
                this.activity.reloadTitles();
                return;
        }
    }
}
