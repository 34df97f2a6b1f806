/*
 * Loads a bank statement in OFX format and imports its movements into an account. The open-file
 * button launches a document picker through filePicker, and its result goes to
 * ActivityCallbackDispatcher. processUri copies the chosen document into the cache, empties the
 * list, shows the progress bar and parses the file on a worker thread. The account button and the
 * import confirmation both go through one OfxImportCallback. The three option buttons and the
 * search text re-filter the list through refresh(). Several field pairs name one object: adapter
 * and listAdapter, progressBar and progressView, account and selectedAccount.
 */
package com.lannotro.vendas.drawer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.n0_2;

import app.adapter.CheckedChangeDispatcher;
import app.db.DatabaseHelper;
import app.report.ActivityCallbackDispatcher;
import app.report.AsyncTaskRunner;
import app.report.OfxImportCallback;
import app.ui.OfxImportHost;
import app.ui.SearchFilter;
import app.ui.SelectionAdapter;
import app.ui2.SalesUtils;

import com.android.billingclient.api.p_2;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;
import com.lannotro.vendas.dao.Conta;

import java.io.File;
import java.util.ArrayList;

/**
 * Reads a bank statement in OFX format into the account given as extra "Conta" (or chosen here),
 * shows its credits and debits with their totals, and imports the new ones as the account's
 * entries. The list can be narrowed to all, categorised or uncategorised movements and by text.
 */
public class OFXReaderActivity extends VMAppCompatActivity implements OfxImportHost {

    public static final int NO_FLAGS = 0;

    /**
     * The parsed statement (its result in f), set by the parse task.
     */
    public p_2 parser;
    /**
     * setAccount assigns account and selectedAccount together, so both hold the same account.
     */
    public Conta account;
    public Conta selectedAccount;
    /**
     * The movement list; the search and the option buttons filter it as listAdapter.
     */
    public SelectionAdapter adapter;
    public SelectionAdapter listAdapter;
    /**
     * This is the adapter's own storage list, so clearing it empties the adapter's data.
     * notifyDataSetChanged must follow for the view to redraw.
     */
    public ArrayList items;
    public ListView listView;
    /**
     * Starts empty, so refresh() passes an empty text until a search sets one.
     */
    public String filterText = "";
    public CompoundButton optionAll;
    public CompoundButton optionMatched;
    public View progressBar;
    public View progressView;
    public TextView titleView;
    public TextView dateView;
    public TextView totalView;
    public View emptyView;
    public View extraView;
    public TextView accountView;
    public ActivityResultLauncher filePicker;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ofx_reader_activity);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Registered in onCreate, because the Activity Result API requires registration before the
        // activity is started.
        filePicker = registerForActivityResult(new n0_2(4), new ActivityCallbackDispatcher(this, 8));

        titleView = (TextView) findViewById(R.id.txt_banco);
        dateView = (TextView) findViewById(R.id.txt_data);
        totalView = (TextView) findViewById(R.id.txt_total);
        accountView = (TextView) findViewById(R.id.txt_conta);
        emptyView = findViewById(R.id.txt_no_data);
        extraView = findViewById(R.id.ll_extra);
        progressBar = findViewById(R.id.progress_bar);
        // progressView names the same view as progressBar.
        progressView = progressBar;
        optionAll = (CompoundButton) findViewById(R.id.rb_todos);
        optionMatched = (CompoundButton) findViewById(R.id.rb_com_categoria);
        // One listener is shared by all three option buttons, so a change to any of them reaches
        // the same handler.
        CheckedChangeDispatcher refilter = new CheckedChangeDispatcher(this, 10);
        optionAll.setOnCheckedChangeListener(refilter);
        optionMatched.setOnCheckedChangeListener(refilter);
        ((CompoundButton) findViewById(R.id.rb_sem_categoria)).setOnCheckedChangeListener(refilter);

        // This activity is passed twice, once as the context and once as the OfxImportHost.
        adapter = new SelectionAdapter(this, this);
        listAdapter = adapter;
        // items is taken from the adapter's storage, not copied, so changes made through it show
        // in the list.
        items = (ArrayList) adapter.storage;
        listView = (ListView) findViewById(R.id.lv);
        listView.setAdapter(adapter);

        // One callback is shared by the account picker and the import confirmation below.
        final OfxImportCallback importCallback = new OfxImportCallback(this);
        findViewById(R.id.btn_conta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All accounts are loaded on the UI thread at click time and handed to the picker
                // together with the current account.
                HomeReceitasDespesasActivity.showSelecionarConta(OFXReaderActivity.this,
                        DatabaseHelper.getDefaultInstance().loadContas(), account, importCallback);
            }
        });
        findViewById(R.id.btn_importar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The import runs only when the user confirms. OK calls
                // importCallback.onToggled(TRUE), and Cancel does nothing.
                new AlertDialog.Builder(OFXReaderActivity.this)
                        .setTitle(getString(R.string.confirmar))
                        .setMessage(getString(R.string.importar_os_lancamentos_para_a_conta))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                importCallback.onToggled(Boolean.TRUE);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
        });
        findViewById(R.id.btn_abrir_arquivo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                filePicker.launch(intent);
            }
        });

        // getParcelableExtra returns null when the extra is missing, so the screen then starts
        // with no account and an empty account text.
        setAccount((Conta) getIntent().getParcelableExtra("Conta"));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies the picked statement into the cache and parses it in the background.
     */
    public final void processUri(Uri uri) {
        // When the copy returns null, the method stops before the list is cleared, so the previous
        // statement stays on screen.
        File file = SalesUtils.copyUriToCache(this, uri);
        if (file == null) {
            return;
        }
        // The old movements are cleared and the list is redrawn before the progress bar appears
        // and the parse thread starts.
        items.clear();
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.VISIBLE);
        // The worker receives the cached copy, not the picked uri, with this activity as both
        // context and host.
        new Thread(new AsyncTaskRunner(this, 3, file, this)).start();
    }

    /**
     * The account the movements are imported into.
     */
    public final void setAccount(Conta conta) {
        account = conta;
        selectedAccount = conta;
        // A null account shows an empty text instead of a name.
        accountView.setText(conta == null ? "" : conta.getName());
    }

    /**
     * Applies the option buttons and the search text to the list again.
     */
    public final void refresh() {
        // Each call builds a new SearchFilter over listAdapter with the current filterText.
        new SearchFilter(listAdapter, 19).filter(filterText);
    }
}
