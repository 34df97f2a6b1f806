/*
 * Scans barcodes with the camera to build a list of stock items, shows the running item count and
 * total, and returns the list to the caller. onCreate reads optional price table and user ids from
 * the intent extras, binds the summary views and starts scanning. Scanning needs camera permission
 * and otherwise shows a permission rationale. The decoder is handed scanCallback, and the items
 * list is shared by the delete-last dialog, the item list dialog and the menu action that returns
 * it as RESULT_OK. A key press while items exist asks for confirmation before leaving.
 */
package com.lannotro.vendas.pedido;

import app.permission.PermissionUtils;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.RowAdapter2;

import app.report.BoletoGenerator;
import app.report.DismissDialogListener;
import app.report.Dispatcher;

import app.ui.ActivityClickListener;

import app.finan.handlers.DispatchAdapter;

import app.ui2.PdfShareUtils;

import app.ui3.AppSetup;

import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

import java.util.ArrayList;

public class AnyOrientationCaptureActivity extends VMAppCompatActivity {

    public final String[] cameraPermissions = new String[]{Manifest.permission.CAMERA};
    public final DispatchAdapter scanCallback = new DispatchAdapter(this, 16);
    /**
     * A raw list holding StockItem entries; it goes into the result bundle as a parcelable list
     * and is summed by updateTotals.
     */
    public final ArrayList items = new ArrayList<>();
    public ImageView imageView;
    public TextView descView;
    public TextView referView;
    public TextView productView;
    public TextView qtdeView;
    public TextView totalView;
    public CompoundBarcodeView barcodeView;
    public Handler handler;
    public BeepManager beepManager;
    public long userId = 0;
    public long priceTableId = 0;

    public void apagarUltimoItem(View v) {
        // With no items no dialog opens; the OK choice is handled by ActivityClickListener.
        if (items.size() <= 0) return;

        new AlertDialog.Builder(this)
            .setTitle(VMApp.currentApp.getString(R.string.excluir_ultimo_item))
            .setMessage(VMApp.currentApp.getString(R.string.deseja_apagar_o_ultimo_item_cadastrado))
            .setPositiveButton(getString(android.R.string.ok), new ActivityClickListener(this, 0))
            .setNegativeButton(android.R.string.cancel, null)
            .show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragmentleitor);

        beepManager = new BeepManager(this);

        // getExtras returns null when the intent carries no extras, hence the guard; each id keeps
        // its default 0 when its key is absent.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("idtabpreco")) {
                priceTableId = extras.getLong("idtabpreco", 0);
            }
            if (extras.containsKey("idusuario")) {
                userId = extras.getLong("idusuario", 0);
            }
        }

        qtdeView = (TextView) findViewById(R.id.txt_leitor_qtde_item_list);
        totalView = (TextView) findViewById(R.id.txt_leitor_vlr_total);
        productView = (TextView) findViewById(R.id.txt_prod_vlr_unit);
        referView = (TextView) findViewById(R.id.txt_leitor_item_refer);
        descView = (TextView) findViewById(R.id.txt_leitor_item_ds_mat);
        imageView = (ImageView) findViewById(R.id.txt_leitor_item_img);

        // The product panel starts empty, with a zero unit price.
        productView.setText(PdfShareUtils.formatCurrency(0.0));
        referView.setText("");
        descView.setText("");
        imageView =
            (ImageView) findViewById(R.id.txt_leitor_item_img);

        // Shows 0 items and a zero total, since the list is still empty at this point.
        updateTotals();
        handler = new Handler();
        barcodeView = findViewById(R.id.barcode_scanner);

        // Runs last because startScan reads barcodeView, which is assigned just above.
        startScan();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_leitor, menu);
        return true;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {

        // A non-empty list intercepts every key, not only Back, shows the discard dialog and
        // consumes the key.
        if (items.size() > 0) {
            new AlertDialog.Builder(this)
                .setTitle(VMApp.currentApp.getString(R.string.sair_sem_salvar))
                .setMessage(VMApp.currentApp.getString(R.string.sair_da_tela_sem_salvar))
                .setPositiveButton(
                    getString(android.R.string.ok), new ActivityClickListener(this, 1)
                )
                .setNegativeButton(getString(android.R.string.cancel), new DismissDialogListener(28))
                .show();
            return true;
        }

        // With no items, the scanner view gets the first chance at the key before the default
        // handling.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // Returns the scanned list under KEY_STOCK_LIST and closes; any other menu item is still
        // reported as handled.
        if (item.getItemId() == R.id.action_leitor_produto) {

            Intent intent = new Intent();
            Bundle bundle = new Bundle();

            bundle.putParcelableArrayList("KEY_STOCK_LIST", items);
            intent
                .putExtras(bundle);

            setResult(RESULT_OK, intent);
            finish();
        }

        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        barcodeView.c.c();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The nested if has no braces, so the grant check runs only for request code 199. A denied
        // or cancelled request, which gives an empty grantResults, shows the message instead.
        if (requestCode == 199)
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                startScan();
            } else {
                PdfShareUtils.showMessage(
                    this,
                    VMApp.currentApp.getString(R.string.o_app_nao_tem_permissao_para_acessar_a_camera_do_aparelho_favor_conceda_as_permissoes_para_continuar)
                );
            }
    }

    @Override
    public final void onResume() {

        super.onResume();

        barcodeView.c.e();
    }

    public final void updateTotals() {

        double total = 0.0;

        // The unchecked cast requires every element to be a StockItem. The total is a plain sum of
        // prices with no quantity factor: two items at 2.50 and 4.00 give 6.50.
        for (StockItem item : (ArrayList<StockItem>) items) {
            total += item.price;
        }

        qtdeView.setText(String.valueOf(items.size()));
        totalView.setText(PdfShareUtils.formatCurrency(total));
    }

    public final void startScan() {

        // When permission is already held, the scanner is configured, started and the method
        // returns. Otherwise the rationale is shown, and a result with code 199 that grants access
        // makes onRequestPermissionsResult retry startScan.
        if (PermissionUtils.hasPermissions(this, cameraPermissions)) {

            // continuous decoding
            BarcodeView barCodeView = barcodeView.c;
            barCodeView.G = 3;
            barCodeView.H = new Dispatcher(
                barcodeView, 9, scanCallback, false
            );
            barCodeView.j();

            return;
        }

        AppSetup.showPermissionRationale(this, cameraPermissions, new BoletoGenerator(8, this, this));
    }

    public void triggerScan(View view) {

        // decode a single barcode
        BarcodeView barCodeView = barcodeView.c;
        // No permission check here; it reuses the same callback as startScan.
        barCodeView.G = 2;
        barCodeView.H = new Dispatcher(
            barcodeView, 9, scanCallback, false
        );
        barCodeView.j();
        barcodeView.c.e();
    }

    public void verListaProd(View view) {

        // Each call builds a new adapter and a new dialog filled from items.
        RowAdapter2 adapter = new RowAdapter2(this, 19, false);
        adapter.addAll(items);

        final Dialog dialog = new Dialog(this);
        dialog.setTitle(VMApp.currentApp.getString(R.string.itens));
        dialog.setContentView(R.layout.dialog_stock_items);
        ListView lvStockItens = (ListView) dialog.findViewById(R.id.lvStockItens);
        lvStockItens.setAdapter(adapter);
        dialog.show();
    }
}
