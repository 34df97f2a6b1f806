/*
 * Handles the buttons of an AccountEntryDialog, chosen by kind. Kinds 0 and 2 hand off to helper
 * objects, and kind 1 builds and shows a category list dialog. The default kind validates the
 * owner's fields and copies them into its Transaction2. It then either passes the entry to the
 * presenter or saves it and reports it to the item callback. Every branch reads its views and
 * target entry from the owner.
 */
package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;

import app.adapter.ItemCallback;
import app.db.Category;
import app.db.DatabaseHelper;
import app.db.SettingsCache;
import app.db.Transaction2;
import app.sync.JobSyncHelper;
import app.tips.AppHelper;
import app.ui.CadastroRowAdapter;
import app.ui2.PdfShareUtils;
import app.dialog.DialogHolder;
import app.home.HomeMenu;
import app.report.OrderUtils;
import app.util.ConditionList;
import app.util.SqlBuilder;

import java.util.HashMap;

/* Click listeners for account entry dialog actions. */
public final class EntryClickListener implements View.OnClickListener {
    /**
     * Values 0, 1 and 2 have their own branch in onClick; every other value saves the entry.
     */
    public final int kind;
    public final AccountEntryDialog owner;

    public EntryClickListener(AccountEntryDialog owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        AccountEntryDialog owner = this.owner;
        switch (this.kind) {
            // Passes a JobSyncHelper of variant 29, wrapping this listener, with the owner's
            // activity to a ScreenHolder and calls w() on it.
            case 0:
                Activity activity = owner.activity;
                JobSyncHelper adapter = new JobSyncHelper(this, 29);
                new com.bumptech.glide.ScreenHolder(activity, adapter).w();
                return;
            // Builds the category dialog by hand; setCancelable(false) means a back press or
            // outside touch does not close it.
            case 1:
                Activity context = owner.activity;
                AppHelper popup = new AppHelper(12);
                popup.extra = new JobSyncHelper(popup, 28);
                DefaultAccountClickListener cancelListener = new DefaultAccountClickListener(popup, 1);
                DefaultAccountClickListener submitListener = new DefaultAccountClickListener(popup, 0);
                popup.view = context;
                popup.items = null;
                AlertDialog d = new AlertDialog.Builder(context).setCancelable(false).create();
                popup.context = d;
                View view = SqlBuilder.inflateInto(context, R.layout.activity_dialog_cat_finan, null, d);
                ListView listaCat = (ListView) view.findViewById(R.id.lv);
                ImageView btnMenu = (ImageView) view.findViewById(R.id.img_menu_ordenar);
                btnMenu.setOnClickListener(new CategoryMenuListener(popup, context, 0));
                ImageView btnMenuAdd = (ImageView) view.findViewById(R.id.img_menu_add);
                btnMenuAdd.setOnClickListener(new CategoryMenuListener(popup, context, 1));
                // The 50_35_15, refresh and colour menu items are hidden but still receive
                // listeners, so making them visible is enough to make them respond.
                View btnMenu50 = view.findViewById(R.id.img_menu_50_35_15);
                int color = PdfShareUtils.blueColor;
                btnMenu50.setVisibility(View.GONE);
                btnMenu50.setOnClickListener(new CategoryMenuListener(popup, context, 2));
                View btnMenuAtualizar = view.findViewById(R.id.img_menu_atualizar_categorias);
                btnMenuAtualizar.setVisibility(View.GONE);
                btnMenuAtualizar.setOnClickListener(new CategoryMenuListener(popup, context, 3));
                View btnMenuCores = view.findViewById(R.id.img_menu_definir_cores);
                btnMenuCores.setVisibility(View.GONE);
                btnMenuCores.setOnClickListener(new CategoryMenuListener(popup, context, 4));
                DatabaseHelper db = DatabaseHelper.getInstance(context);
                Button btnSubmit = (Button) view.findViewById(R.id.confirmSubmitButton);
                btnSubmit.setOnClickListener(submitListener);
                Button btnCancel = (Button) view.findViewById(R.id.confirmCancelButton);
                btnCancel.setOnClickListener(cancelListener);
                HomeMenu dados = new HomeMenu(popup, 20, context, db);
                CadastroRowAdapter adapter2 = new CadastroRowAdapter(context, dados);
                // The adapter is stored on popup and set on the list before TaskRunner variant 4
                // starts on its own thread with popup. The dialog is shown only after that thread
                // starts.
                popup.data = adapter2;
                listaCat.setAdapter(adapter2);
                TaskRunner atualizar = new TaskRunner(popup, 4);
                new Thread(atualizar).start();
                d.show();
                return;
            case 2:
                Activity context2 = owner.activity;
                ActionCallback callback = new ActionCallback(this, 0);
                new DialogHolder(context2, callback).show2();
                return;
            // Checks run in order: blank description, unparsable value, then missing account when
            // the selector is shown; each failure shows a toast and stops. The value and account
            // id are written into the entry before the later checks, so a rejected click can leave
            // them changed.
            default:
                AutoCompleteTextView descricao = owner.descriptionField;
                Transaction2 entry = owner.account;
                int len = descricao.getText().toString().trim().length();
                Activity parent = owner.activity;
                if (len == 0) {
                    OrderUtils.showToast(VMApp.currentApp, R.string.descricao_invalida1, parent, 0);
                    return;
                }
                // Double.parseDouble expects a dot decimal: "12.50" gives 12.5, while "12,50"
                // throws and shows the invalid value toast.
                try {
                    entry.value = Double.parseDouble(owner.valueField.getText().toString());
                } catch (Exception e) {
                    OrderUtils.showToast(VMApp.currentApp, R.string.o_valor_e_invalido, parent, 0);
                    return;
                }
                AdapterView accountSpinner = owner.accountSpinner;
                int selectedAccountId = 0;
                if (owner.showAccountSelector) {
                    Conta conta = (Conta) accountSpinner.getSelectedItem();
                    if (conta == null) {
                        OrderUtils.showToast(VMApp.currentApp, R.string.o_valor_e_invalido, parent, 0);
                        return;
                    }
                    entry.companyId = conta.id;
                }
                // A negative value such as -5 parses, but the click ends with no toast and the
                // dialog stays open.
                if (entry.value < 0.0d) {
                    return;
                }
                String d2 = descricao.getText().toString().trim();
                entry.memo = d2;
                entry.document = ConditionList.textOf(owner.documentField);
                entry.clearDate.setMillis(owner.dateField.date.getTime());
                // The paid check box is stored as the text "S" or "N".
                entry.conciliated = owner.paidCheckBox.isChecked() ? "S" : "N";
                entry.notes = ConditionList.textOf(owner.observationField);
                DatabaseHelper db2 = DatabaseHelper.getInstance(parent);
                // A category tag on the description field wins; otherwise the lookup key is "OE"
                // for a credit entry and "OS" for anything else.
                Category categoria = (Category) descricao.getTag();
                if (categoria != null) {
                    entry.iconKind = categoria.iconId;
                    entry.categoryId = categoria.idCategory;
                } else if (entry.isCredit()) {
                    categoria = db2.getOrLoadLookup("OE");
                    entry.iconKind = categoria.iconId;
                    entry.categoryId = categoria.idCategory;
                } else {
                    categoria = db2.getOrLoadLookup("OS");
                    entry.iconKind = categoria.iconId;
                    entry.categoryId = categoria.idCategory;
                }
                // With a presenter, the entry goes only to transferAccount and is neither saved
                // here nor sent to itemCallback; without one, it is saved and then reported.
                ReportHelper presenter = owner.presenter;
                if (presenter != null) {
                    presenter.transferAccount(entry);
                } else {
                    db2.saveInTransaction(entry);
                    ItemCallback itemCallback = owner.itemCallback;
                    if (itemCallback != null) {
                        itemCallback.onItem(entry);
                    }
                }
                // Remembers the chosen account id under mru_conta_lanc_avulsto, writing 0 if the
                // spinner has no selection at this point.
                if (owner.showAccountSelector) {
                    Conta conta2 = (Conta) accountSpinner.getSelectedItem();
                    if (conta2 != null) {
                        selectedAccountId = (int) conta2.id;
                    }
                    HashMap settings = SettingsCache.cache;
                    SettingsCache.setSetting("mru_conta_lanc_avulsto", String.valueOf(selectedAccountId));
                }
                // The dialog closes only on this path; every early return above leaves it open.
                owner.dialog.dismiss();
                return;
        }
    }
}
