/*
 * Reacts to a click in one of four ways, picked by the action code given at construction: 0 shows
 * a route item dialog, 1 a single-choice price table dialog, 2 a payment method dialog, and any
 * other value a multi-choice dialog of payment conditions pre-checked from the cart. Each branch
 * builds its dialog on the spot. It hands this listener, together with the list it shows, to
 * callback objects such as CacheLoader, CallbackDispatcher and CallbackDispatcher2, so a choice
 * made in the dialog comes back with the same data.
 */
package app.report;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.config.ConfigClickListener;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.PaymentTerms;
import app.home.HomeMenu;
import app.sales.callback.CallbackDispatcher;
import app.sales.callback.CallbackDispatcher2;
import app.task.CacheLoader;
import app.ui.CustomListAdapter;
import app.ui2.MultiChoiceListener;
import app.ui2.PdfShareUtils;
import app.ui2.RouteItemDialog;
import app.ui3.DialogChoiceListener;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.CartOpcoesActivity;

import java.util.ArrayList;

public final class CartOptionsClickListener implements View.OnClickListener {
    public final CartOpcoesActivity activity;
    /**
     * Chooses the branch in onClick: 0, 1 and 2 each have their own case, and every other value,
     * negative ones included, falls into the payment conditions branch.
     */
    public final int action;

    public CartOptionsClickListener(CartOpcoesActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int i;
        final CartOpcoesActivity activity = this.activity;
        switch (action) {

            case 0:
                // The loader is given this listener and the code 25, and the same class with 26 is
                // used in case 2, so the code tells the two uses apart.
                new RouteItemDialog(activity, new CacheLoader(this, 25))
                        .show();
                return;

            // alterar tabela de preços
            case 1:
                DatabaseHelper databaseHelper = DatabaseHelper.getInstance(activity);
                int color = PdfShareUtils.blueColor;

                ArrayList list = databaseHelper.getTabPrecos(CompanyProfile.current().userId, false);
                // With no price tables for the current user, only a message is shown, so an empty
                // choice dialog never opens.
                if (list.isEmpty()) {
                    PdfShareUtils.showMessage(activity, VMApp.currentApp.getString(R.string.nao_existem_tabelas_de_precos_cadastradas));
                    return;
                }

                // Built over the same list the adapter shows, so a position picked in the dialog
                // lines up with an entry of that list.
                CallbackDispatcher callbacks = new CallbackDispatcher(4, this, list);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setNegativeButton(android.R.string.cancel, null);

                CustomListAdapter adapter = new CustomListAdapter(activity, 0, 7);
                adapter.inflater = LayoutInflater.from(activity);
                adapter.addAll(list);

                // Pre-selects the first price table.
                i = 0;
                builder.setSingleChoiceItems(adapter, i, new DialogChoiceListener(callbacks, 1));
                builder.setTitle(VMApp.currentApp.getString(R.string.tabelas_de_precos));
                builder.show();
                return;

            case 2:
                Dispatcher dispatcher = new Dispatcher(activity);
                dispatcher.target = new CacheLoader(this, 26);
                dispatcher.showPaymentMethodDialog();
                return;

            // alterar condições de pagamento
            default:
                // Loads the current user's payment conditions with the flag "S", the same list
                // that the labels, the check states and the OK callback all share.
                ArrayList<PaymentTerms> allTerms = DatabaseHelper.getDefaultInstance()
                        .loadPaymentConditions(CompanyProfile.current().userId, "S");

                // Marks a condition enabled only when its id matches an item in the cart; the
                // inner loop stops at the first match, and a condition matching nothing stays
                // false.
                for (PaymentTerms paymentTerms : allTerms) {
                    paymentTerms.enabled = false;
                    for (PaymentTerms cartTerm : activity.cart.items) {
                        if (paymentTerms.id == cartTerm.id) {
                            paymentTerms.enabled = true;
                            break;
                        }
                    }
                }

                // The menu object carries the title and the dispatcher over the conditions to the
                // OK handler, which receives it through ConfigClickListener.
                HomeMenu homeMenu = new HomeMenu(activity);
                homeMenu.primary = view.getContext().getString(R.string.condicoes_de_pagamento);
                homeMenu.items = new CallbackDispatcher2(4, this, allTerms);

                String[] labels = new String[allTerms.size()];
                boolean[] checked = new boolean[allTerms.size()];

                i = 0;
                for (PaymentTerms term : allTerms) {
                    // Joins alias and name, adding a suffix when the condition has no
                    // installments; alias "A1" with name "30 dias" and no installments gives "A1
                    // 30 dias (Não integrado)".
                    labels[i] = OrderUtils.concatFive(term.alias, " ", term.name, " ",
                            term.hasInstallments() ? "" : "(Não integrado)");
                    if (term.enabled == null) {
                        continue;
                    }
                    checked[i] = term.enabled;
                    i++;
                }

                // MultiChoiceListener is given the same checked array and condition list, so ticks
                // made in the dialog reach the data the OK callback works with.
                new AlertDialog.Builder((Context) homeMenu.extra)
                        .setTitle((String) homeMenu.primary)
                        .setMultiChoiceItems(labels, checked, new MultiChoiceListener(checked, allTerms))
                        .setPositiveButton("OK", new ConfigClickListener(homeMenu, 2))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
        }
    }
}
