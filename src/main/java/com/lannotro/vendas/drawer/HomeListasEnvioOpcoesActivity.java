/*
 * Lets the user set up a send list: its name, a list or grid report model, and one of four send
 * types (all products, selected products, one price table, or an attached file). Each send type
 * has its own panel of price, image, stock and sort options. The DocumentSettings held in
 * saveParams is the shared state: populateForm copies it into the widgets, the table and file
 * pickers and the description watcher write into it, and the save menu action reads the widgets
 * into it, checks it, stores it through DatabaseHelper and closes the screen.
 */
package com.lannotro.vendas.drawer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import adapters.PermissionChecker;
import app.db.DatabaseHelper;
import app.db.LotKey;
import app.db.DocumentSettings;
import app.db.PriceTable;
import app.report.CompanyScreenHolder;
import app.report.ProductEditTask;
import app.ui.PriceTableAdapter;
import app.ui2.SalesUtils;
import android.content.DialogInterface;
import app.util.AppUtils;
import app.util.FileConstants;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class HomeListasEnvioOpcoesActivity extends AppCompatActivity {

    public static final int NO_FLAGS = 0;

    /**
     * Read from the "idle" intent extra in onCreate; it stays 0 when that extra is absent.
     */
    public long idleId = 0;
    /**
     * Must hold a value before any listener, the description watcher, populateForm or the save
     * action runs, because each of them reads or writes its fields directly.
     */
    public DocumentSettings saveParams;

    public EditText editDescription;

    public View layoutProductsAll;
    public View layoutProductsSelected;
    public View layoutPriceTable;
    public View layoutFile;

    public RadioButton radioList;
    public RadioButton radioGrid;

    /**
     * Send-type buttons; each maps to a code: rbSendAllProducts to "PT", rbSendSelectedProducts to
     * "PS", rbSendPriceTable to "T" and rbSendFile to "A".
     */
    public RadioButton rbSendAllProducts;
    public RadioButton rbSendSelectedProducts;
    public RadioButton rbSendPriceTable;
    public RadioButton rbSendFile;

    public TextView textProductsAll;
    public TextView textProductsSelected;
    public TextView textPriceTable;
    public TextView textFile;

    public View btnSelectProduct;
    public View btnSelectTable;
    public View btnSelectFile;

    /**
     * Options for the "PT" send type. The "PS" and "T" types each have their own copy of these six
     * controls, and save reads only the copy that matches the chosen type.
     */
    public CheckBox chkAllProductsPrice;
    public CheckBox chkAllProductsImages;
    public CheckBox chkAllProductsStock;
    public CheckBox chkAllProductsShowStock;
    public RadioButton rbAllProductsCode;
    public RadioButton rbAllProductsDesc;

    /**
     * Options for the "PS" send type, read and filled only when the send type is "PS".
     */
    public CheckBox chkProductPrice;
    public CheckBox chkProductImages;
    public CheckBox chkProductStock;
    public CheckBox chkProductShowStock;
    public RadioButton rbProductCode;
    public RadioButton rbProductDesc;

    /**
     * Options for the "T" send type; tableSelectListener also reads three of these checkboxes when
     * a table is picked.
     */
    public CheckBox chkTablePrice;
    public CheckBox chkTableImages;
    public CheckBox chkTableStock;
    public CheckBox chkTableShowStock;
    public RadioButton rbTableCode;
    public RadioButton rbTableDesc;

    /**
     * Shows exactly one of the four option panels for the codes "PT", "PS", "T" and "A", and hides
     * all four for any other code. For example, "T" shows layoutPriceTable and hides the other
     * three panels.
     */
    public final void setSendOption(String opt) {
        switch (opt) {
            case "PT":
                layoutProductsAll.setVisibility(View.VISIBLE);
                layoutProductsSelected.setVisibility(View.GONE);
                layoutPriceTable.setVisibility(View.GONE);
                layoutFile.setVisibility(View.GONE);
                break;
            case "PS":
                layoutProductsAll.setVisibility(View.GONE);
                layoutProductsSelected.setVisibility(View.VISIBLE);
                layoutPriceTable.setVisibility(View.GONE);
                layoutFile.setVisibility(View.GONE);
                break;
            case "T":
                layoutProductsAll.setVisibility(View.GONE);
                layoutProductsSelected.setVisibility(View.GONE);
                layoutPriceTable.setVisibility(View.VISIBLE);
                layoutFile.setVisibility(View.GONE);
                break;
            case "A":
                layoutProductsAll.setVisibility(View.GONE);
                layoutProductsSelected.setVisibility(View.GONE);
                layoutPriceTable.setVisibility(View.GONE);
                layoutFile.setVisibility(View.VISIBLE);
                break;
            default:
                layoutProductsAll.setVisibility(View.GONE);
                layoutProductsSelected.setVisibility(View.GONE);
                layoutPriceTable.setVisibility(View.GONE);
                layoutFile.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Shared by the four send-type buttons. It acts only when a button becomes checked (b is
     * true), so the event for a button being unchecked never changes the visible panel.
     */
    public CompoundButton.OnCheckedChangeListener checkedChangeListener = (compoundButton, b) -> {
        if(b) {
            if (compoundButton == rbSendAllProducts) {
                setSendOption("PT");
            }
            if (compoundButton == rbSendSelectedProducts) {
                setSendOption("PS");
            }
            if (compoundButton == rbSendPriceTable) {
                setSendOption("T");
            }
            if (compoundButton == rbSendFile) {
                setSendOption("A");
            }
        }
    };

    // The product multi-picker; the chosen products come back through ClickHandler.deliver.
    public View.OnClickListener productSelectListener = new CompanyScreenHolder(this, 0);

    /**
     * Loads the price tables for the sync user id from the database. If there are none, it shows a
     * message and opens no dialog.
     */
    public View.OnClickListener tableSelectListener = view -> {
        final List<PriceTable> priceTables = DatabaseHelper.getInstance(this).listPriceTables(AppUtils.getSyncInfoFor(this).userId, false, "");
        if (priceTables.size() == 0) {
            AppUtils.showMessage(this, VMApp.getResText(R.string.nao_existem_tabelas_de_precos_cadastradas));
            return;
        }

        // Picking a row stores the table id and object in saveParams, sets the send type to "T"
        // and copies the price, image and stock checkboxes into the flags. It then refreshes the
        // whole form from saveParams so the table name label is filled in.
        DialogInterface.OnClickListener c = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                dialog.dismiss();
                PriceTable p = priceTables.get(index);
                // A null entry in the list ends the handler after the dialog has been dismissed,
                // leaving saveParams unchanged.
                if (p == null) return;
                saveParams.tableId = p.tableId;
                saveParams.filter = p;
                saveParams.sendType = "T";
                saveParams.withPrice = chkTablePrice.isChecked() ? "S" : "N";
                saveParams.withImages = chkTableImages.isChecked() ? "S" : "N";
                saveParams.withStock = chkTableStock.isChecked() ? "S" : "N";
                populateForm(saveParams);
            }
        };

        Context context = HomeListasEnvioOpcoesActivity.this;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Cancel has no listener, so dismissing the dialog leaves saveParams as it was.
        builder.setNegativeButton(android.R.string.cancel, null);

        ArrayAdapter<PriceTable> arrayAdapter = new PriceTableAdapter(context);
        arrayAdapter.addAll(priceTables);
        // Row 0 is shown as preselected, but nothing is stored until a row is tapped, because the
        // callback runs only on a tap.
        builder.setSingleChoiceItems(arrayAdapter, 0, c);
        builder.setTitle(VMApp.getResText(R.string.tabelas_de_precos));
        builder.show();
    };

    /**
     * Both the button click and a granted permission lead into pickFile.
     */
    public View.OnClickListener fileSelectListener = view -> pickFile();
    /**
     * The permission set that pickFile checks and requests.
     */
    public String[] storagePermissions = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Without storage permission, it requests the permission under code 199 and returns;
     * onRequestPermissionsResult calls this method again once access is granted. With permission,
     * it opens a local-only content picker under request code 99, which onActivityResult handles.
     */
    public final void pickFile() {
        if(!PermissionChecker.hasPermissions(HomeListasEnvioOpcoesActivity.this, storagePermissions)) {
            PermissionChecker.requestPermissions(199, this, storagePermissions);
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"application/*", "image/*"});
        startActivityForResult(intent, 99);

    }

    /**
     * Copies a DocumentSettings into the widgets: the name, the report model, the send-type
     * buttons and panel, and then only the panel that matches sendType. Controls in the other
     * panels keep their current values. Every string field compared with equals here must be
     * non-null for the send type in use.
     */
    public final void populateForm(DocumentSettings saveParams) {
        editDescription.setText(saveParams.listName);
        // Grid is checked whenever the model is anything other than "L".
        radioList.setChecked(saveParams.reportModel.equals("L"));
        radioGrid.setChecked(!radioList.isChecked());

        // Checking a send button also fires checkedChangeListener. The explicit setSendOption call
        // below still hides every panel when sendType matches no button.
        rbSendAllProducts.setChecked(saveParams.sendType.equals("PT"));
        rbSendSelectedProducts.setChecked(saveParams.sendType.equals("PS"));
        rbSendPriceTable.setChecked(saveParams.sendType.equals("T"));
        rbSendFile.setChecked(saveParams.sendType.equals("A"));

        setSendOption(saveParams.sendType);
        switch (saveParams.sendType) {
            case "A": // arquivo
                textFile.setText(saveParams.filePath);
                break;
            case "T": // tab de preco
                if(saveParams.filter != null) {
                    // Upper-cases the table name into the tabela_de_preco_s format. When no table
                    // has been chosen, the label keeps its earlier text.
                    textPriceTable.setText(String.format(VMApp.getResText(R.string.tabela_de_preco_s), saveParams.filter.tableName.toUpperCase()));
                }
                chkTablePrice.setChecked(saveParams.withPrice.equals("S"));
                chkTableImages.setChecked(saveParams.withImages.equals("S"));
                chkTableStock.setChecked(saveParams.withStock.equals("S"));
                chkTableShowStock.setChecked(saveParams.showStock.equals("S"));
                rbTableCode.setChecked(saveParams.sortOrder.equals("C"));
                rbTableDesc.setChecked(saveParams.sortOrder.equals("D"));
                break;
            case "PS": // produtos individuais
                    // With 3 items, the label shows the d_produto_s_selecionado_s format filled
                    // with 3. An empty list shows the none-selected text instead.
                    textProductsSelected.setText(saveParams.items.size()==0 ? VMApp.getResText(R.string.nenhum_produto_selecionado) : String.format(Locale.US, VMApp.getResText(R.string.d_produto_s_selecionado_s), saveParams.items.size()));
                    chkProductPrice.setChecked(saveParams.withPrice.equals("S"));
                    chkProductImages.setChecked(saveParams.withImages.equals("S"));
                    chkProductStock.setChecked(saveParams.withStock.equals("S"));
                    chkProductShowStock.setChecked(saveParams.showStock.equals("S"));
                    rbProductCode.setChecked(saveParams.sortOrder.equals("C"));
                    rbProductDesc.setChecked(saveParams.sortOrder.equals("D"));

                break;
            case "PT": // todos os produtos
                    textProductsAll.setText(VMApp.getResText(R.string.todos_os_produtos_cadastrados));
                    chkAllProductsPrice.setChecked(saveParams.withPrice.equals("S"));
                    chkAllProductsImages.setChecked(saveParams.withImages.equals("S"));
                    chkAllProductsStock.setChecked(saveParams.withStock.equals("S"));
                    chkAllProductsShowStock.setChecked(saveParams.showStock.equals("S"));
                    rbAllProductsCode.setChecked(saveParams.sortOrder.equals("C"));
                    rbAllProductsDesc.setChecked(saveParams.sortOrder.equals("D"));
                break;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==99) {
            if(resultCode== Activity.RESULT_OK) {
                Uri uri = data.getData();
                if(uri==null) return;
                File file = null;
                String scheme = uri.getScheme();
                try {
                    // Any other URI scheme leaves file null, so the method returns without showing
                    // a message.
                    if (ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_FILE.equals(scheme)) {
                        InputStream inputStream = getContentResolver().openInputStream(uri);
                        // Only the name part of the resolved name is kept, so the copy always
                        // lands directly inside the shared directory.
                        File tempFile = new File(SalesUtils.getFileName(this, uri));
                        File sharedDir = AppUtils.getSharedDir();
                        File targetFile = new File(sharedDir, tempFile.getName());
                        if (targetFile.exists()) {
                            if (!targetFile.delete()) {
                                Log.v("","");
                            }
                        }
                        AppUtils.writeStreamToFile(targetFile, inputStream);
                        file = targetFile;
                    }
                } catch (Exception e) {
                    AppUtils.showMessage(this, e.toString());
                }
                if(file==null) return;
                // The extension starts at the last dot and keeps the dot; for example,
                // "price.list.pdf" gives ".pdf". A name without a dot is rejected, and the message
                // includes the name.
                int idx = file.getName().lastIndexOf(FileConstants.dot);
                if(idx==-1) {
                    AppUtils.showMessage(this, VMApp.getResText(R.string.somente_aquivos_de_imagens_planilhas_documentos_ou_pdf_podem_ser_enviados) +" "+file.getName());
                    return;
                }
                String[] allowedExts = {FileConstants.docxDot, FileConstants.docDot, FileConstants.xlsxDot, FileConstants.xlsDot, FileConstants.pdfDot, FileConstants.jpgDot, FileConstants.jpegDot, FileConstants.pngDot};
                // The list lookup uses equals, so the extension must match one of the
                // FileConstants values character for character.
                String ext = file.getName().substring(idx);
                if(!Arrays.asList(allowedExts).contains(ext)) {
                    AppUtils.showMessage(this, VMApp.getResText(R.string.somente_aquivos_de_imagens_planilhas_documentos_ou_pdf_podem_ser_enviados));
                    return;
                }
                // The label and saveParams change only after the extension check passes.
                textFile.setText(file.getAbsolutePath());
                saveParams.filePath = file.getAbsolutePath();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_listas_envio_opcoes_activity);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without the "idle" extra, idleId keeps its default of 0.
            if (extras.containsKey("idle")) {
                idleId = extras.getLong("idle", 0);
            }
        }

        editDescription = findViewById(R.id.edt_desc);
        editDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                saveParams.listName = s.toString();
            }
        });

        layoutProductsAll = findViewById(R.id.ll_produto_todos);
        layoutProductsSelected = findViewById(R.id.ll_produto_selecao);
        layoutPriceTable = findViewById(R.id.ll_tab_preco);
        layoutFile = findViewById(R.id.ll_arquivo);

        radioList = findViewById(R.id.rb_modelo_listagem);
        radioGrid = findViewById(R.id.rb_modelo_grade);

        rbSendAllProducts = findViewById(R.id.rb_envio_produtos_todos);
        rbSendSelectedProducts = findViewById(R.id.rb_envio_produtos_selecao);
        rbSendPriceTable = findViewById(R.id.rb_envio_tab_preco);
        rbSendFile = findViewById(R.id.rb_envio_arquivo);

        textProductsAll = findViewById(R.id.txt_produtos_todos);
        textProductsSelected = findViewById(R.id.txt_produtos_selecao);
        textPriceTable = findViewById(R.id.txt_tab_preco);
        textFile = findViewById(R.id.txt_arquivo);

        rbSendAllProducts.setOnCheckedChangeListener(checkedChangeListener);
        rbSendSelectedProducts.setOnCheckedChangeListener(checkedChangeListener);
        rbSendPriceTable.setOnCheckedChangeListener(checkedChangeListener);
        rbSendFile.setOnCheckedChangeListener(checkedChangeListener);

        btnSelectProduct = findViewById(R.id.btn_produto_selecionar);
        btnSelectTable = findViewById(R.id.btn_tab_selecionar);
        btnSelectFile = findViewById(R.id.btn_arquivo_selecionar);

        btnSelectProduct.setOnClickListener(productSelectListener);
        btnSelectTable.setOnClickListener(tableSelectListener);
        btnSelectFile.setOnClickListener(fileSelectListener);

        chkAllProductsPrice = findViewById(R.id.chk_produto_todo_com_preco);
        chkAllProductsImages = findViewById(R.id.chk_produto_todo_com_imagens);
        chkAllProductsStock = findViewById(R.id.chk_produto_todo_com_estoque);
        chkAllProductsShowStock = findViewById(R.id.chk_produto_todo_exibir_estoque);
        rbAllProductsCode = findViewById(R.id.rb_produto_todo_codigo);
        rbAllProductsDesc = findViewById(R.id.rb_produto_todo_desc);

        chkProductPrice = findViewById(R.id.chk_produto_com_preco);
        chkProductImages = findViewById(R.id.chk_produto_com_imagens);
        chkProductStock = findViewById(R.id.chk_produto_com_estoque);
        chkProductShowStock = findViewById(R.id.chk_produto_exibir_estoque);
        rbProductCode = findViewById(R.id.rb_produto_codigo);
        rbProductDesc = findViewById(R.id.rb_produto_desc);

        chkTablePrice = findViewById(R.id.chk_tab_com_preco);
        chkTableImages = findViewById(R.id.chk_tab_com_imagens);
        chkTableStock = findViewById(R.id.chk_tab_com_estoque);
        chkTableShowStock = findViewById(R.id.chk_tab_exibir_estoque);
        rbTableCode = findViewById(R.id.rb_tab_codigo);
        rbTableDesc = findViewById(R.id.rb_tab_desc);

        Thread thread = new Thread(new ProductEditTask(this, 12));
        thread.start();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_lista_envio_opcoes, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_lista_envio_salvar_opcoes:
                DatabaseHelper db = DatabaseHelper.getDefaultInstance();

                // The checks run in this order: a send type must be chosen, then the name must not
                // be empty, then the per-type requirements below.
                if(!rbSendAllProducts.isChecked() && !rbSendSelectedProducts.isChecked() && !rbSendPriceTable.isChecked() && !rbSendFile.isChecked()) {
                    AppUtils.showMessage(HomeListasEnvioOpcoesActivity.this, VMApp.getResText(R.string.nehuma_opcao_definida));
                    // break leaves the switch, and the method returns true, so the item counts as
                    // handled although nothing is saved.
                    break;
                }

                // common
                saveParams.listName = editDescription.getText().toString();
                if(TextUtils.isEmpty(saveParams.listName)) {
                    AppUtils.showMessage(HomeListasEnvioOpcoesActivity.this, VMApp.getResText(R.string.nome_invalido));
                    break;
                }
                // Any state other than list checked is saved as grid "G".
                saveParams.reportModel = radioList.isChecked() ? "L" : "G";

                // send options
                if(rbSendAllProducts.isChecked()) {
                    saveParams.sendType = "PT";
                } else if(rbSendSelectedProducts.isChecked()) {
                    saveParams.sendType = "PS";
                } else if(rbSendPriceTable.isChecked()) {
                    saveParams.sendType = "T";
                } else {
                    // This branch is reached only when rbSendFile is the checked button, given the
                    // check above.
                    saveParams.sendType = "A";
                }

                // Only the panel for the chosen type is read. "A" reads no checkboxes and keeps
                // whatever flags saveParams already holds.
                switch (saveParams.sendType) {
                    case "PT":
                        saveParams.withPrice = chkAllProductsPrice.isChecked() ? "S" : "N";
                        saveParams.withImages = chkAllProductsImages.isChecked() ? "S" : "N";
                        saveParams.withStock = chkAllProductsStock.isChecked() ? "S" : "N";
                        saveParams.showStock = chkAllProductsShowStock.isChecked() ? "S" : "N";
                        saveParams.sortOrder = rbAllProductsCode.isChecked() ? "C" : "D";
                        break;
                    case "PS":
                        saveParams.withPrice = chkProductPrice.isChecked() ? "S" : "N";
                        saveParams.withImages = chkProductImages.isChecked() ? "S" : "N";
                        saveParams.withStock = chkProductStock.isChecked() ? "S" : "N";
                        saveParams.showStock = chkProductShowStock.isChecked() ? "S" : "N";
                        saveParams.sortOrder = rbProductCode.isChecked() ? "C" : "D";
                        break;
                    case "T":
                        // A table must have been picked through tableSelectListener, which is the
                        // handler that sets filter.
                        if(saveParams.filter == null) {
                            AppUtils.showMessage(HomeListasEnvioOpcoesActivity.this, VMApp.getResText(R.string.nehuma_tabela_de_precos_definida));
                            return true;
                        }
                        saveParams.withPrice = chkTablePrice.isChecked() ? "S" : "N";
                        saveParams.withImages = chkTableImages.isChecked() ? "S" : "N";
                        saveParams.withStock = chkTableStock.isChecked() ? "S" : "N";
                        saveParams.showStock = chkTableShowStock.isChecked() ? "S" : "N";
                        saveParams.sortOrder = rbTableCode.isChecked() ? "C" : "D";
                        break;
                    case "A":
                        // The path must be set, and the copied file must still exist when the user
                        // saves.
                        if(TextUtils.isEmpty(saveParams.filePath)) {
                            AppUtils.showMessage(HomeListasEnvioOpcoesActivity.this, VMApp.getResText(R.string.nehum_arquivo_selecionado_para_envio));
                            return true;
                        }
                        if(!new File(saveParams.filePath).exists()) {
                            AppUtils.showMessage(HomeListasEnvioOpcoesActivity.this, VMApp.getResText(R.string.o_arquivo_selecionado_nao_existe));
                            return true;
                        }
                        break;
                }

                // The list is saved first, and the items are then linked using saveParams.id as it
                // stands after saveMailingList.
                db.saveMailingList(saveParams);
                if(saveParams.items.size() > 0) {
                    for(LotKey dr : saveParams.items) {
                        // Only items with id 0 are written here. Each one gets the list id and a
                        // new id from the listas_envio_itens sequence, and is inserted into that
                        // table together with its material and price-table item ids. Items that
                        // already have an id are skipped.
                        if(dr.id == 0) {
                            dr.listId = saveParams.id;
                            SQLiteDatabase wr = db.getWritableDatabase();
                            ContentValues cv = new ContentValues();
                            cv.put("idle", dr.listId);
                            cv.put("idmaterial", dr.materialId);
                            cv.put("idtabprecoitem", dr.priceTableItemId);
                            if(dr.id == 0) {
                                // Setting dr.id on the object means a later save of the same items
                                // skips this item instead of inserting it again.
                                dr.id = db.nextSequence("listas_envio_itens", true);
                                cv.put("idleitem", dr.id);
                                wr.insert("listas_envio_itens", null, cv);
                            } else {
                                wr.update("listas_envio_itens", cv, "idleitem=?", new String[] {String.valueOf(dr.id)});
                            }
                        }
                    }
                }

                // The screen closes only after the list and all new items have been written.
                finish();
                break;
            default:
                return false;
        }
        return true;
    }


    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 199) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickFile();
            } else {
                AppUtils.showMessage(this, VMApp.getResText(R.string.o_app_nao_tem_permissao_para_acessar_o_armazenamento_do_aparelho_favor_conceda_essas_permissoes_para_continuar));
            }
        }
    }

}
