package com.bumptech.glide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lannotro.vendas.R;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.dlg.DateDisplayPicker;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import app.adapter.ItemCallback;
import app.finan.handlers.AccountGroups;
import app.finan.handlers.CalendarPeriod;
import app.adapter.MapResultCallback;
import app.db.DatabaseHelper;
import app.db.ListRow;
import app.db.LotItem;
import app.db.LotMovement;
import app.db.OrderItem2;
import app.db.PriceEntry;
import app.db.Transaction2;
import app.report.AsyncTaskRunner;
import app.report.MultiTextWatcher;
import app.sales.callback.PaymentActions;
import app.ui2.MultiTypeAdapter;
import app.ui.ProductSelectAdapter;
import app.ui3.ActionCallback;
import app.ui3.ActionClickListener3;
import app.ui3.SearchFieldClickListener;
import app.ui3.SourceHolder;
import app.ui3.TaskRunner;

/*
 * Dialogs of the program in one class; the role in a says which one an instance is:
 *  0 product picker: a search over the products (ProductSelectAdapter in g, its ListView in d), the
 *    picked rows in a strip (i the scroll, k its row), j the picks by product id; OK hands j to the
 *    MapResultCallback in f. c holds the activity, e the search field, b the dialog.
 *  1 card invoice payment: b the activity, c the dialog, d the payment date, e the amount, f the
 *    paying account's spinner (its adapter in g and accounts in j, set by the caller), h the
 *    ItemCallback told when paid, i the card account, k the OK listener (ActionClickListener3 7).
 *  4 lots picker of an order item: c the activity, b the dialog, d its list, h the lot rows
 *    (MultiTypeAdapter 1), g the SourceHolder told on OK, i the item, k the OK listener
 *    (ActionClickListener3 4).
 *  2 goal entry: b the activity, c the dialog, d and e the income and expense radios, f the
 *    description, g the date, h the amount, i the entry, j the ItemCallback told when saved.
 *  3 balance summary of an account group for a period: b the dialog, c the groups, d the period,
 *    e the database, f and g the ids of the summed and the unsummed accounts, h and i those of the
 *    summed and the unsummed cards, j those of the goals, k the view the totals are written to
 *    (AsyncTaskRunner 27 computes them).
 */
public final class DialogHolder implements AdapterView.OnItemClickListener {
    public final int a;
    public Object b;
    public Object c;
    public Object d;
    public Object e;
    public Object f;
    public Object g;
    public Object h;
    public Object i;
    public Object j;
    public Object k;

    public DialogHolder(Activity activity, MapResultCallback callback) {
        this.a = 0;
        this.c = activity;
        this.f = callback;
        HashMap selected = new HashMap();
        this.j = selected;
        int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);

        EditText search = new EditText(activity);
        search.setSingleLine(true);
        search.addTextChangedListener(new MultiTextWatcher(this, 24));
        this.e = search;

        HorizontalScrollView scroll = new HorizontalScrollView(activity);
        LinearLayout strip = new LinearLayout(activity);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        scroll.addView(strip);
        this.i = scroll;
        this.k = strip;

        ProductSelectAdapter adapter = new ProductSelectAdapter(activity, new ActionCallback(this, 26), selected);
        this.g = adapter;
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        this.d = list;

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, 0);
        content.addView(search);
        content.addView(scroll);
        content.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        this.b = new AlertDialog.Builder(activity)
                .setView(content)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public DialogHolder(Fragment fragment, MapResultCallback callback) {
        this(fragment.getActivity(), callback);
    }

    /**
     * Role 4: the lots picker of an order item. Each lot of the item's product (as settings indexed
     * them) is a row holding the quantity already taken from it in chosen; OK (k) puts the rows
     * back on the item through callback.
     */
    public DialogHolder(Activity activity, OrderItem2 item, PaymentActions settings, ArrayList chosen, SourceHolder callback) {
        this.a = 4;
        this.c = activity;
        this.g = callback;
        this.i = item;
        MultiTypeAdapter adapter = new MultiTypeAdapter(this, activity);
        ArrayList<LotItem> lots = ((HashMap<Long, ArrayList<LotItem>>) settings.source).get(item.materialId);
        if (lots != null) {
            for (LotItem lot : lots) {
                PriceEntry entry = new PriceEntry();
                entry.item = lot;
                for (LotMovement taken : (ArrayList<LotMovement>) chosen) {
                    if (taken.lotId == lot.lotId) {
                        entry.price += taken.quantity;
                    }
                }
                adapter.add(entry);
            }
        }
        this.h = adapter;
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        this.d = list;
        this.k = new ActionClickListener3(this, 4);
        this.b = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.lotes))
                .setView(list)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .setCancelable(false)
                .create();
    }

    /** Role 1: pays the invoice of a card account from another account. */
    public DialogHolder(Activity activity, Conta card, ItemCallback callback) {
        this.a = 1;
        this.b = activity;
        this.i = card;
        this.h = callback;
        LinearLayout content = form(activity);
        DateDisplayPicker date = new DateDisplayPicker(activity);
        this.d = date;
        content.addView(date);
        EditText amount = new EditText(activity);
        amount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        this.e = amount;
        content.addView(amount);
        Spinner accounts = new Spinner(activity);
        this.f = accounts;
        content.addView(accounts);
        this.k = new ActionClickListener3(this, 7);
        this.c = new AlertDialog.Builder(activity)
                .setView(content)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /** Role 2: a new income or expense entry of a goal. */
    public DialogHolder(Activity activity, Transaction2 entry, ItemCallback callback) {
        this.a = 2;
        this.b = activity;
        this.i = entry;
        this.j = callback;
        LinearLayout content = form(activity);
        RadioGroup kind = new RadioGroup(activity);
        kind.setOrientation(LinearLayout.HORIZONTAL);
        RadioButton income = new RadioButton(activity);
        income.setText(R.string.receitas);
        RadioButton expense = new RadioButton(activity);
        expense.setText(R.string.despesas);
        kind.addView(income);
        kind.addView(expense);
        this.d = income;
        this.e = expense;
        content.addView(kind);
        AutoCompleteTextView description = new AutoCompleteTextView(activity);
        description.setSingleLine(true);
        this.f = description;
        content.addView(description);
        DateDisplayPicker date = new DateDisplayPicker(activity);
        date.setDate(new Date(), activity);
        this.g = date;
        content.addView(date);
        EditText amount = new EditText(activity);
        amount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        this.h = amount;
        content.addView(amount);
        this.c = new AlertDialog.Builder(activity)
                .setView(content)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /** Role 3: the balance summary, computed in the background and shown as it arrives. */
    public DialogHolder(Context context, AccountGroups groups, CalendarPeriod period) {
        this.a = 3;
        this.c = groups;
        this.d = period;
        this.e = DatabaseHelper.getInstance(context);
        this.f = groups.getIdsWithRFlag();
        this.g = groups.getIdsRegular();
        this.h = groups.getIdsWithR();
        this.i = groups.getIdsWithoutR();
        this.j = groups.getIdsFiltered();
        Activity activity = (Activity) context;
        LinearLayout content = form(activity);
        ProgressBar progress = new ProgressBar(activity);
        content.addView(progress);
        int[][] sections = {
                {R.string.realizado, R.id.txt_vlr_realizado_inicial, R.id.txt_vlr_realizado_receitas, R.id.txt_vlr_realizado_despesas, R.id.txt_vlr_realizado_saldo},
                {R.string.previsto, R.id.txt_vlr_previsto_tit_rec, R.id.txt_vlr_previsto_tit_pagar, R.id.txt_vlr_previsto_cartoes, R.id.txt_vlr_previsto_saldo},
                {R.string.resultado, R.id.txt_vlr_resultado_realizado, R.id.txt_vlr_resultado_previsto, R.id.txt_vlr_resultado_saldo},
                {R.string.saldo, R.id.txt_vlr_nao_somados_realizado, R.id.txt_vlr_nao_somados_previsto, R.id.txt_vlr_nao_somados_cartoes, R.id.txt_vlr_nao_somados_saldo},
                {R.string.objetivo, R.id.txt_vlr_sonho_alcancado}};
        for (int[] section : sections) {
            TextView title = new TextView(activity);
            title.setText(section[0]);
            title.setTypeface(null, android.graphics.Typeface.BOLD);
            content.addView(title);
            for (int n = 1; n < section.length; n++) {
                TextView value = new TextView(activity);
                value.setId(section[n]);
                value.setGravity(android.view.Gravity.END);
                content.addView(value);
            }
        }
        this.k = content;
        this.b = new AlertDialog.Builder(activity)
                .setTitle(R.string.resumo)
                .setView(content)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        new Thread(new AsyncTaskRunner(this, 27, activity, progress)).start();
    }

    private static LinearLayout form(Activity activity) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, 0);
        return content;
    }

    /**
     * Shows the dialog. The goal entry saves through ActionClickListener3 17; the picker starts
     * with every product listed and OK delivers the picks.
     */
    public final void j() {
        if (this.a == 2) {
            AlertDialog dialog = (AlertDialog) this.c;
            dialog.show();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ActionClickListener3(this, 17));
            return;
        }
        final AlertDialog dialog = (AlertDialog) this.b;
        ((ProductSelectAdapter) this.g).getFilter().filter("");
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MapResultCallback) DialogHolder.this.f).deliver((HashMap) DialogHolder.this.j);
                dialog.dismiss();
            }
        });
    }

    /** Picks a row, or drops it when it was already picked; the strip shows the picks. */
    public final void g(ListRow row) {
        HashMap selected = (HashMap) this.j;
        LinearLayout strip = (LinearLayout) this.k;
        if (selected.containsKey(row.itemId)) {
            strip.removeView(((ListRow) selected.get(row.itemId)).view);
            selected.remove(row.itemId);
        } else {
            TextView picked = new TextView(strip.getContext());
            picked.setText(row.title + "  ✕");
            int padding = (int) (8 * strip.getContext().getResources().getDisplayMetrics().density);
            picked.setPadding(padding, padding, padding, padding);
            // The id on the tag lets the click drop this pick again.
            picked.setTag(Long.valueOf(row.itemId));
            picked.setOnClickListener(new SearchFieldClickListener(this, 2));
            row.view = picked;
            strip.addView(picked);
            selected.put(row.itemId, row);
            ((View) this.i).post(new TaskRunner(this, 22));
        }
        ((ProductSelectAdapter) this.g).notifyDataSetChanged();
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        ListRow row = (ListRow) parent.getItemAtPosition(position);
        if (row != null) {
            g(row);
        }
    }
}
