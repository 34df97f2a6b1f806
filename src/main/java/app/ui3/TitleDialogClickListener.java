/*
 * Handles the taps inside a LancamentoDialog, the form for a single Transaction2 entry, with mode
 * choosing the action. Mode 0 puts today or yesterday into the date picker, 1 opens a ScreenHolder
 * with an ActionCallback, 2 clears the description, and 3 opens a category picker for the entry's
 * kind. Any other mode validates the form, writing each value into state.lancamento as it passes.
 * It then saves the entry directly or through the tag holder, remembers the chosen account and
 * closes the dialog. A failed check shows a message and stops, leaving the fields already written
 * changed on the entry.
 */
package app.ui3;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import app.adapter.ItemCallback;
import app.db.Category;
import app.db.DatabaseHelper;
import app.db.SettingsCache;
import app.db.Transaction2;
import app.dialog.DialogHolder;
import app.report.OrderUtils;
import app.util.SqlBuilder;
import app.ui2.DateValue;
import app.util.ConditionList;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.dlg.DateDisplayPicker;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public final class TitleDialogClickListener implements View.OnClickListener {
    public final int mode;
    public final LancamentoDialog state;

    public TitleDialogClickListener(final LancamentoDialog state, final int mode) {
        this.mode = mode;
        this.state = state;
    }

    @Override
    public final void onClick(final View view) {
        // Default for the picker's loading indicator, which is raised only for entries that have a
        // sync id.
        final boolean b = false;
        final LancamentoDialog state = this.state;
        switch (this.mode) {
        case 0:
            final DateDisplayPicker dataPicker = state.dataPicker;
            // The today label gives today's date; any other view selects yesterday.
            final boolean b2 = view == state.hojeText;
            Date date;
            if (b2) {
                date = DateValue.todayDate();
            }
            else {
                // yesterday at 00:00:00.000
                final Calendar calendar = SqlBuilder.calendarWith(11, 0, 12, 0);
                // Seconds and milliseconds are cleared separately. Adding -1 to DAY_OF_MONTH rolls
                // across months and years, e.g. 1 March becomes the last day of February.
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                date = calendar.getTime();
            }
            dataPicker.setDate(date, state.activity);
            break;
        case 1:
            new com.bumptech.glide.ScreenHolder(state.activity, new ActionCallback(this, 1)).w();
            break;
        case 2:
            state.descricaoEdit.setText((CharSequence)"");
            break;
        case 3:
            final DialogHolder dialogHolder = new DialogHolder(state.activity, state.dateListener);
            HashMap map;
            String o;
            // The picker opens with "D" when the despesa radio is checked and with "R" otherwise,
            // including when neither radio is checked.
            if (state.despesaRadio.isChecked()) {
                map = Transaction2.cache;
                o = "D";
            }
            else {
                map = Transaction2.cache;
                o = "R";
            }
            dialogHolder.selectOption(o);
            boolean b3 = b;
            // Only a positive syncId shows the loading indicator.
            if (state.lancamento.syncId > 0L) {
                b3 = true;
            }
            dialogHolder.setLoadingVisible(b3);
            dialogHolder.show2();
            break;
        default:
            // Nothing on the entry changes if neither kind is chosen.
            if (!state.receitaRadio.isChecked() && !state.despesaRadio.isChecked()) {
                Toast.makeText(state.activity, (CharSequence)state.activity.getString(R.string.receita_despesa_nao_informado), Toast.LENGTH_LONG).show();
                break;
            }
            final String memoText = ConditionList.textOf(state.descricaoEdit);
            final Transaction2 lancamento = state.lancamento;
            lancamento.memo = memoText;
            final Transaction2 lancamento2 = state.lancamento;
            HashMap map2;
            String kind;
            // The earlier check guarantees one radio is checked, so not-receita here means
            // despesa.
            if (state.receitaRadio.isChecked()) {
                map2 = Transaction2.cache;
                kind = "R";
            }
            else {
                map2 = Transaction2.cache;
                kind = "D";
            }
            lancamento2.kind = kind;
            try {
                // Any parse failure shows the invalid-value message, e.g. empty text or "12,50"
                // with a comma; "1e3" is accepted as 1000.
                state.lancamento.value = Double.parseDouble(state.valorEdit.getText().toString());
            }
            catch (Exception ex) {
                OrderUtils.showToast(VMApp.currentApp, R.string.o_valor_e_invalido, state.activity, 0);
                break;
            }
            // An account is required only when hasFilter is set; its id becomes the entry's
            // companyId.
            if (state.hasFilter) {
                final Conta conta = (Conta)state.contaSpinner.getSelectedItem();
                if (conta == null) {
                    OrderUtils.showToast(VMApp.currentApp, R.string.conta_nao_informada, state.activity, 0);
                    break;
                }
                state.lancamento.companyId = conta.id;
            }
            // A missing date stops the save before any later field is written.
            if (state.dataPicker.date == null) {
                OrderUtils.showToast(VMApp.currentApp, R.string.data_invalida, state.activity, 1);
                break;
            }
            // An empty memo falls back to the category name, or, when that name is empty, to the
            // revenue or expense label chosen by isCredit.
            if (state.lancamento.memo.equals("")) {
                final Transaction2 lancamento3 = state.lancamento;
                String memo;
                if (lancamento3.getCategory().categoryName.length() > 0) {
                    memo = state.lancamento.getCategory().categoryName;
                }
                else if (state.lancamento.isCredit()) {
                    memo = VMApp.currentApp.getString(R.string.receitas);
                }
                else {
                    memo = VMApp.currentApp.getString(R.string.despesas);
                }
                lancamento3.memo = memo;
            }
            // A negative value skips the rest silently: nothing is saved, no message is shown and
            // the dialog stays open. Zero is allowed.
            if (!(state.lancamento.value < 0.0)) {
                state.lancamento.document = ConditionList.textOf(state.numeroDocEdit);
                state.lancamento.clearDate.setMillis(state.dataPicker.date.getTime());
                // Stored as "S" when the conciliado box is checked, "N" otherwise.
                state.lancamento.conciliated = state.conciliadoCheck.isChecked() ? "S" : "N";
                state.lancamento.notes = ConditionList.textOf(state.obsEdit);
                // A bank transfer cannot change its value or its day. Both are compared with
                // contaCopy, dates as yyyy-MM-dd, so only the time of day may differ; e.g.
                // changing 100.0 to 100.5 is refused.
                if (state.lancamento.isBankTransfer()) {
                    final Transaction2 lancamento4 = state.lancamento;
                    final double value = lancamento4.value;
                    final Transaction2 contaCopy = state.contaCopy;
                    if (value != contaCopy.value || !lancamento4.clearDate.formatPattern("yyyy-MM-dd").equals(contaCopy.clearDate.formatPattern("yyyy-MM-dd"))) {
                        Toast.makeText(state.activity, (CharSequence)state.activity.getString(R.string.alteracao_indisponivel_para_pagamento_de_parcela), Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                final DatabaseHelper instance = DatabaseHelper.getInstance(state.activity);
                final Category category = state.lancamento.category;
                // With no category chosen, a default lookup keyed "OE" for credits and "OS"
                // otherwise supplies both the icon and the id.
                if (category == null) {
                    final Transaction2 lancamento5 = state.lancamento;
                    final boolean credit = lancamento5.isCredit();
                    Category category2;
                    if (credit) {
                        category2 = instance.getOrLoadLookup("OE");
                    }
                    else {
                        category2 = instance.getOrLoadLookup("OS");
                    }
                    lancamento5.iconKind = category2.iconId;
                    state.lancamento.categoryId = category2.idCategory;
                }
                else {
                    state.lancamento.iconKind = category.iconId;
                    state.lancamento.categoryId = category.idCategory;
                }
                // An id of 0 after that step means there is no usable category, so the entry is
                // not saved.
                if (state.lancamento.categoryId == 0L) {
                    android.support.v4.media.session.SharedHelpers.r(R.string.categoria_invalida);
                    break;
                }
                final ReportHelper tagHolder = state.tagHolder;
                // When a tag holder is present, it takes the entry through transferAccount and the
                // item callback is not called. Otherwise the entry is saved in a transaction and
                // the callback, if any, receives it.
                if (tagHolder != null) {
                    tagHolder.transferAccount(state.lancamento);
                }
                else {
                    instance.saveInTransaction(state.lancamento);
                    final ItemCallback callback = state.callback;
                    if (callback != null) {
                        callback.onItem(state.lancamento);
                    }
                }
                // The selected account id is remembered as a setting, or 0 when the spinner has no
                // selection; the long id is narrowed to int.
                final boolean hasFilter = state.hasFilter;
                int n3 = 0;
                if (hasFilter) {
                    final Conta conta2 = (Conta)state.contaSpinner.getSelectedItem();
                    if (conta2 != null) {
                        n3 = (int)conta2.id;
                    }
                    final HashMap cache = SettingsCache.cache;
                    SettingsCache.setSetting("mru_conta_lanc_avulsto", String.valueOf(n3));
                }
                // Reached only after the entry has been handed to the tag holder or saved.
                state.dialog.dismiss();
            }
            break;
        }
    }
}
