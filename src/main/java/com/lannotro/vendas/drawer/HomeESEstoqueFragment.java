/*
 * Collects products and quantities into an in-progress stock movement, as either an entry or an
 * exit chosen in a mandatory dialog at start. A RowAdapter2 list holds the rows, and the product
 * input, quantity input and list clicks are handled by indexed listener classes. The pending
 * movement (pedido) is written to JSON under the key "#tmpNFeJson" on pause and read back into
 * pedido on resume, so its items can survive the activity being paused. A totals line shows the
 * row count and the summed quantities, and leaving with rows asks for confirmation.
 */
package com.lannotro.vendas.drawer;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.RowAdapter2;

import app.report.EditorActionHandler;
import app.report.DismissDialogListener;
import app.report.EstoqueDialogListener;
import app.report.ListItemClickListener;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;
import com.lannotro.vendas.dlg.DlgTextView;

import app.ui.CompanyListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ui2.PdfShareUtils;

import app.db.ItemGroup;
import app.db.MaterialMove;

public class HomeESEstoqueFragment extends VMAppCompatActivity {
    /**
     * False until the operation dialog is answered; setOperationType updates it together with the
     * banner.
     */
    public boolean isEntrada;
    public RowAdapter2 adapter;
    public TextView operationText;
    public TextView qtdeItensText;
    public TextView volumesText;
    public TextView qtdeInput;
    public DlgTextView produtoInput;
    public ListView listView;
    /**
     * Created in onCreate and filled from saved JSON in onResume; onPause serializes it.
     */
    public ItemGroup pedido;

    public HomeESEstoqueFragment() {
        this.pedido = null;
        this.isEntrada = false;
    }

    @Override
    public final void onBackPressed() {
        // Any rows in the list require a non-cancelable yes/no confirmation; "no" simply keeps the
        // activity open.
        if (this.adapter.getCount() > 0)
            new android.app.AlertDialog.Builder(this).setMessage(VMApp.currentApp.getString(R.string.deseja_sair_e_perder_os_dados_digitados))
                    .setCancelable(false).setPositiveButton(android.R.string.yes, new EstoqueDialogListener(this, 0))
                    .setNegativeButton(android.R.string.no, null).show();
        else
            super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.home_es_estoque_activity);
        this.operationText = this.findViewById(R.id.txt_es_entrada_saida);
        // The operation banner stays hidden until setOperationType makes it visible.
        this.operationText.setVisibility(View.GONE);
        this.pedido = new ItemGroup();
        this.adapter = new RowAdapter2(this, 16, false);
        this.listView = this.findViewById(R.id.lvESEstoque);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new ListItemClickListener(this, 0));
        this.produtoInput = findViewById(R.id.txt_es_estoque_dlg_produto);
        // A threshold of 1 asks the product input to offer suggestions from the first typed
        // character.
        this.produtoInput.setThreshold(1);
        CompanyListAdapter produtoInputAdapter = new CompanyListAdapter(this, 4, false);
        this.produtoInput.setAdapter(produtoInputAdapter);
        this.produtoInput.setOnItemClickListener(new ListItemClickListener(this, 1));
        this.qtdeItensText = this.findViewById(R.id.txt_es_estoque_qtde_itens);
        this.volumesText = this.findViewById(R.id.txt_es_estoque_volumes);
        this.qtdeInput = this.findViewById(R.id.txt_es_estoque_qtde);
        // Editor action index 1 handles the quantity input.
        this.qtdeInput.setOnEditorActionListener(new EditorActionHandler(this, 1));
        // show dialog selection
        AlertDialog.Builder operationSelectDlgBuilder = (new AlertDialog.Builder(this));
        // The title is set twice and the later "operacao" title is the one that stays. The dialog
        // cannot be cancelled, so the user must choose entry (listener 3) or exit (listener 2).
        operationSelectDlgBuilder.setTitle(VMApp.currentApp.getString(R.string.tipo_de_operacao)).setMessage(VMApp.currentApp.getString(R.string.selecione_a_operacao_de_estoque_que_deseja_fazer))
                .setTitle(VMApp.currentApp.getString(R.string.operacao))
                .setCancelable(false).setPositiveButton(VMApp.currentApp.getString(R.string.entrada), new EstoqueDialogListener(this, 3))
                .setNegativeButton(VMApp.currentApp.getString(R.string.saida), new EstoqueDialogListener(this, 2));
        operationSelectDlgBuilder.create().show();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu m) {
        super.onCreateOptionsMenu(m);
        this.getMenuInflater().inflate(R.menu.menu_es_estoque, m);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem mi) {
        // Save asks for confirmation before listener 1 runs. Every menu item, recognized or not,
        // returns true.
        if (mi.getItemId() == R.id.action_salvar_lista_prod) {
            AlertDialog.Builder sDialog = (new AlertDialog.Builder(this));
            sDialog.setTitle(VMApp.currentApp.getString(R.string.entrada_de_produtos));
            sDialog.setMessage(VMApp.currentApp.getString(R.string.deseja_dar_entrada_dos_produtos)).setCancelable(false)
                    .setPositiveButton(android.R.string.yes, new EstoqueDialogListener(this, 1))
                    .setNegativeButton(android.R.string.no, new DismissDialogListener(3));
            sDialog.create().show();

            return true;
        }
        return true;
    }

    /**
     * Serializes the order id, user id, order number and each item's toJson into one object. A
     * JSON error is only logged, and whatever was built so far is still stored.
     */
    @Override
    public final void onPause() {
        ItemGroup item = this.pedido;
        item.getClass();
        JSONObject json = new JSONObject();
        try {
            json.put("idpedido", item.pedidoId);
            json.put("idusuario", item.userId);
            json.put("nro_pedido", item.nroPedido);
            JSONArray jsonItems = new JSONArray();
            for (int i = 0; i < item.items.size(); ++i)
                jsonItems.put(((MaterialMove) item.items.get(i)).toJson());
            json.put("items", jsonItems);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stored under the same key that onResume reads.
        PdfShareUtils.runInBackground("#tmpNFeJson", json.toString());
        super.onPause();
    }

    /**
     * Runs after onCreate on the first start, so it reloads any saved movement into the pedido
     * created there.
     */
    @Override
    public final void onResume() {
        super.onResume();
        ItemGroup item = this.pedido;
        String str = PdfShareUtils.getPreferenceString(this, "#tmpNFeJson");
        // Items are cleared before parsing, so an unreadable saved value leaves an empty item
        // list, with possibly some header fields already restored.
        item.items.clear();
        try {
            JSONObject json = new JSONObject(str);
            item.pedidoId = json.getLong("idpedido");
            item.userId = json.getLong("idusuario");
            item.nroPedido = json.getString("nro_pedido");
            JSONArray jsonItems = json.getJSONArray("items");
            for (int i = 0; i < jsonItems.length(); ++i) {
                JSONObject jsonItem = jsonItems.getJSONObject(i);
                MaterialMove moveItem = new MaterialMove();
                // Each item is rebuilt from its own JSON text through MaterialMove.fromJson,
                // mirroring toJson in onPause.
                moveItem.fromJson(jsonItem.toString());
                item.items.add(moveItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Counts every adapter row but sums quantity only for non-null items. For example, three rows
     * with quantities 2, 1.5 and a null item show a count of 3 and a volume total of 3.5.
     */
    public final void updateTotals() {
        double qtdeVolumes = 0.0D;
        for (int i = 0; i < this.adapter.getCount(); ++i) {
            MaterialMove item = this.adapter.getEsEstoqueItem(i);
            if (item != null)
                qtdeVolumes += item.quantity;
        }
        this.qtdeItensText.setText(String.valueOf(this.adapter.getCount()));
        this.volumesText.setText(PdfShareUtils.formatWithPattern("#,##0.##", qtdeVolumes));
    }

    /**
     * Colours the banner green for entry and red for exit, sets the matching label and shows it.
     */
    public final void setOperationType(boolean isEntrada) {
        this.isEntrada = isEntrada;
        this.operationText.setBackgroundColor(isEntrada ? Color.GREEN : Color.RED);
        this.operationText.setText(isEntrada ? VMApp.currentApp.getString(R.string.e_n_t_r_a_d_a_d_e_p_r_o_d_u_t_o_s) : VMApp.currentApp.getString(R.string.s_a_i_d_a_d_e_p_r_o_d_u_t_o_s));
        this.operationText.setVisibility(View.VISIBLE);
    }
}
