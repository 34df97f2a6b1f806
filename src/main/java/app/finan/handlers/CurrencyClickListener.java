/*
 * Handles clicks on the FinanView14TaxasMoedas screen, with kind choosing the action: 0 toggles
 * the screen's visibility, 1 sets forceUpdate and refreshes, and any other value opens a dialog
 * for choosing and ordering currencies. The dialog first takes the entries already in the screen's
 * adapter, marked active, or a default set when there are none. It then adds every currency from
 * HomeMenu.loadCurrencies, keeping first-seen order in a LinkedHashMap. One list object is shared
 * by the OK handler, the adapter and the move buttons, so the order the user builds is what OK
 * receives.
 */
package app.finan.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import app.report.CallbackAction;

import com.lannotro.vendas.R;
import com.lannotro.vendas.finan.FinanView14TaxasMoedas;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import app.ui3.MoveItemClickListener5;
import app.ui3.ClearTextClickListener;
import app.ui2.Currency;
import app.ui2.DialogClickHandler2;
import app.ui4.OrdenacaoAdapter;
import app.db.PaymentEntry;
import app.report.MultiTextWatcher;
import app.home.HomeMenu;
import app.util.SqlBuilder;

public final class CurrencyClickListener implements View.OnClickListener {

    public final FinanView14TaxasMoedas screen;

    /**
     * Fixed per instance; it selects the branch in onClick.
     */
    public final int kind;

    public CurrencyClickListener(FinanView14TaxasMoedas screen, int kind) {
        this.kind = kind;
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                screen.toggleVisible();
                return;
            case 1:
                screen.forceUpdate = true;
                screen.refresh();
                return;
            default:
                ArrayList arrayList = new ArrayList();
                int i = 0;
                // Copies every adapter item, in display order, into arrayList; each item must be a
                // PaymentEntry or the cast fails.
                while (true) {
                    FinanView14TaxasMoedas finanView14TaxasMoedas = screen;
                    if (i < finanView14TaxasMoedas.adapter.getCount()) {
                        arrayList.add((PaymentEntry) finanView14TaxasMoedas.adapter.getItem(i));
                        i++;
                    } else {
                        Activity activity = (Activity) finanView14TaxasMoedas.getContext();
                        CallbackAction callbackDispatcher = new CallbackAction(this, 15);
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        View dialogView = SqlBuilder.inflateInto(activity, R.layout.activity_list_moedas_ordenacao_dialog, null, builder);
                        LinkedHashMap linkedHashMap = new LinkedHashMap();
                        HomeMenu homeMenu = new HomeMenu();
                        homeMenu.loadCurrencies();
                        Iterator it = arrayList.iterator();
                        while (it.hasNext()) {
                            PaymentEntry paymentEntry = (PaymentEntry) it.next();
                            // When two entries share a name the first one is kept, but every entry
                            // seen is marked active, so the kept entry ends up active either way.
                            if (!linkedHashMap.containsKey(paymentEntry.name)) {
                                linkedHashMap.put(paymentEntry.name, paymentEntry);
                            }
                            ((PaymentEntry) linkedHashMap.get(paymentEntry.name)).active = true;
                        }
                        // Without saved entries, offer a default set of currencies
                        if (arrayList.size() == 0) {
                            // Codes that Currency.findByCode does not resolve are skipped, and
                            // resolved ones start with the value 0.0 and the currency's fraction
                            // digits.
                            for (String str : new String[]{"USD", "EUR", "BRL", "ARS", "CLP", "MXN"}) {
                                Currency findByCode = Currency.findByCode(str);
                                if (findByCode != null) {
                                    int defaultFractionDigits = findByCode.fractionDigits;
                                    PaymentEntry paymentEntry2 = new PaymentEntry(findByCode.code, findByCode.name, 0.0d, defaultFractionDigits);
                                    linkedHashMap.put(str, paymentEntry2);
                                }
                            }
                        }
                        // Each loaded currency whose code is not already a key is appended with
                        // 0.0 and its fraction digits; existing entries stay first because a
                        // LinkedHashMap keeps insertion order.
                        Iterator it2 = ((ArrayList) homeMenu.items).iterator();
                        while (it2.hasNext()) {
                            Currency currency = (Currency) it2.next();
                            String str2 = currency.code;
                            int defaultFractionDigits2 = currency.fractionDigits;
                            PaymentEntry paymentEntry3 = new PaymentEntry(str2, currency.name, 0.0d, defaultFractionDigits2);
                            if (!linkedHashMap.containsKey(str2)) {
                                linkedHashMap.put(paymentEntry3.name, paymentEntry3);
                            }
                        }
                        // The handler receives arrayList now, but the list is cleared and refilled
                        // with the merged entries below, so when OK is tapped it holds the full
                        // list in the order the user set.
                        builder.setPositiveButton(android.R.string.ok, new DialogClickHandler2(24, callbackDispatcher, arrayList));
                        builder.setNegativeButton(android.R.string.cancel, null);
                        ListView listView = (ListView) dialogView.findViewById(R.id.lvListDialog);
                        arrayList.clear();
                        arrayList.addAll(linkedHashMap.values());
                        OrdenacaoAdapter ordenacaoAdapter = new OrdenacaoAdapter(activity, arrayList);
                        // The first row starts selected whenever the list is non-empty; an empty
                        // list leaves the adapter's default selection.
                        if (arrayList.size() > 0) {
                            ordenacaoAdapter.selectedPosition = 0;
                        }
                        listView.setOnItemClickListener(new androidx.appcompat.app.ListItemClickHandlers(ordenacaoAdapter, 18, listView, false));
                        listView.setAdapter(ordenacaoAdapter);
                        EditText editText = (EditText) dialogView.findViewById(R.id.txt_busca);
                        editText.addTextChangedListener(new MultiTextWatcher(ordenacaoAdapter, 19));
                        ((ImageView) dialogView.findViewById(R.id.btn_up)).setOnClickListener(new MoveItemClickListener5(ordenacaoAdapter, arrayList, listView, 0));
                        ((ImageView) dialogView.findViewById(R.id.btn_down)).setOnClickListener(new MoveItemClickListener5(ordenacaoAdapter, arrayList, listView, 1));
                        dialogView.findViewById(R.id.btnClear).setOnClickListener(new ClearTextClickListener(editText, 1));
                        builder.show();
                        return;
                    }
                }
        }
    }
}
