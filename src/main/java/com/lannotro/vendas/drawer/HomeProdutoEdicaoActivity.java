/*
 * Drives the product edit screen: onCreate either starts a blank product with a generated
 * reference or loads an existing one from the "idmaterial" extra and fills every input, and
 * saveProduct copies the inputs back, validates them, stores the product, rewrites its grade rows
 * and, outside attachment mode, posts a pair of stock movements when the typed stock differs from
 * the stored quantity. The product field and gradeItems are the shared state: onActivityResult
 * updates them from the barcode scanner (request 990) and the grade screen (991), and saveProduct
 * consumes them. Camera permission gates the scanner, and permission request 199 re-enters
 * startBarcodeScan once granted.
 */
package com.lannotro.vendas.drawer;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.permission.PermissionUtils;

import app.adapter.RowAdapter2;
import app.adapter.ValueCallback;

import app.dialog.DialogHolder;

import app.report.BloquearListener;
import app.report.FinishOnBackCallback;
import app.report.ProdutoEdicaoCallback;
import app.report.ProductEditClickListener;
import app.report.ProductEditTask;

import app.sales.callback.CallbackDispatcher3;
import app.sales.callback.DispatchCallback;

import app.ui.BrandAdapter;
import app.ui.CategoriaAdapter;

import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import app.ui3.AppSetup;

import app.db.Brand;
import app.db.Category2;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.EntitySync;
import app.db.Product;
import app.db.Product2;
import app.db.Product3;
import app.db.SettingsCache;
import app.db.SiteAccess;
import app.db.Stamp;
import app.db.TextPair;

import app.util.SqlBuilder;

import com.google.zxing.integration.android.IntentIntegrator;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;
import com.lannotro.vendas.pedido.PortraitCaptureActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class HomeProdutoEdicaoActivity extends VMAppCompatActivity {
	public static final int DEFAULT_FLAG = 0;

	/**
	 * All fields are public, so the listeners and callbacks that receive this activity as a
	 * constructor argument can reach the inputs and the product directly.
	 */
	public EditText barcodeInput, referenceInput, descriptionInput, idMaterialInput, supplierCodeInput, technicalDataInput, typeInput, gradeInput, sizeInput, colorInput;
	public EditText salePriceInput, costInput, profitPercentInput, commissionPercentInput, unitPriceInput;
	public EditText stockInput, minStockInput, maxStockInput, unitQuantityInput, unitInput;
	public EditText grossWeightInput, netWeightInput;

	/**
	 * Holds the product being edited; onCreate assigns it before anything else reads it, with
	 * productId 0 marking a product not yet saved.
	 */
	public Product product;

	public View viewGradeButton, configGradeButton, useStockView, calcCostsButton;

	public TextView activeView, dsvText;
	public Spinner categorySpinner, stockCalcSpinner, brandSpinner;

	public ImageView avatarImage = null;
	public ImageView siteIntegratedImage;

	/**
	 * Raw list of Stamp entries built from the grade screen's result; saveProduct writes them as
	 * the product's grade rows after deleting the old ones.
	 */
	public ArrayList gradeItems = new ArrayList();

	/**
	 * saveProduct returns at once, doing nothing, while this is false.
	 */
	public boolean canSave = false;

	public CategoriaAdapter cancelListener;
	public BrandAdapter dialogListener;

	/**
	 * The same listener class serves three buttons, told apart by the mode number: 1 here, 2 for
	 * grade configuration and 0 for the cost button wired in onCreate.
	 */
	public final ProductEditClickListener viewGradeListener = new ProductEditClickListener(this, 1);
	public final ProductEditClickListener configGradeListener = new ProductEditClickListener(this, 2);

	public final String[] cameraPermissions = new String[]{Manifest.permission.CAMERA};

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only successful results are handled; a cancelled scan or grade screen leaves the form
		// and gradeItems as they were.
		if (resultCode == RESULT_OK) {
			if (requestCode == 990) {
				if (data == null) {
					return;
				}

				String barcode = data.getStringExtra(com.google.zxing.client.android.Intents.Scan.RESULT);
				// The current product id is passed along with the scanned code; a non-null result
				// is treated as a clash, so the message names that product and the barcode field
				// keeps its old text.
				Product existingProduct = DatabaseHelper.getInstance(getApplicationContext()).findMaterialByBarcode(product.productId, barcode);
				if (existingProduct == null) {
					barcodeInput.setText(barcode);
					Toast.makeText(this, VMApp.currentApp.getString(R.string.codigo_de_barras_lido_com_sucesso), Toast.LENGTH_LONG).show();
				} else {
					PdfShareUtils.showMessage(this, String.format(VMApp.currentApp.getString(R.string.codigo_de_barra_ja_utilizando_em_outro_produto_s_s),
							existingProduct.reference, existingProduct.description));
				}
			}

			if (requestCode == 991) {
				if (data == null) {
					return;
				}

				// The grade list replaces gradeItems wholesale: clearing first means the saved
				// grade rows mirror the latest configuration, not an accumulation of earlier ones.
				ArrayList lista = data.getStringArrayListExtra("LISTA");
				gradeItems.clear();

				product.ean = data.getStringExtra("GRADE_CONFIG");
				// An empty list sets status "N", any entry sets "S"; for example three names give
				// status "S" and Stamp levels 0, 1 and 2 in list order.
				product.status = lista.size() == 0 ? "N" : "S";

				for (int i = 0; i < lista.size(); i++) {
					Stamp item = new Stamp();
					item.parentId = product.productId;
					item.name = (String) lista.get(i);
					item.level = i;
					gradeItems.add(item);
				}
			}
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_edicao_produto_activity);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// Back presses go through this callback, registered with the activity as lifecycle owner,
		// so it is removed automatically when the activity is destroyed.
		FinishOnBackCallback onBackCallback = new FinishOnBackCallback(this, 24);
		getOnBackPressedDispatcher().addCallback(this, onBackCallback);

		Bundle extras = getIntent().getExtras();
		// Stays 0 when the extra is missing, which sends onCreate down the new-product branch
		// below.
		long idMaterial = 0;
		if (extras != null) {
			if (extras.containsKey("idmaterial"))
				idMaterial = extras.getLong("idmaterial", 0);
		}

		avatarImage = (ImageView) findViewById(R.id.img_avatar);
		dsvText = (TextView) findViewById(R.id.txt_dsv);
		siteIntegratedImage = (ImageView) findViewById(R.id.img_integrado_site);

		idMaterialInput = (EditText) findViewById(R.id.txt_prod_edicao_idmaterial);
		referenceInput = (EditText) findViewById(R.id.txt_prod_edicao_refer);
		descriptionInput = (EditText) findViewById(R.id.txt_prod_edicao_ds_mat);
		salePriceInput = (EditText) findViewById(R.id.txt_prod_edicao_preco_venda);
		costInput = (EditText) findViewById(R.id.txt_prod_edicao_custo);
		profitPercentInput = (EditText) findViewById(R.id.txt_prod_edicao_perc_lucro);
		calcCostsButton = findViewById(R.id.btn_calc_custos);
		supplierCodeInput = (EditText) findViewById(R.id.txt_prod_edicao_cod_forn);
		unitInput = (EditText) findViewById(R.id.txt_prod_edicao_unid_med);
		stockInput = (EditText) findViewById(R.id.txt_prod_edicao_estoque);
		useStockView = findViewById(R.id.txt_usar_alterar_estoque);
		minStockInput = (EditText) findViewById(R.id.txt_prod_edicao_estoque_min);
		maxStockInput = (EditText) findViewById(R.id.txt_prod_edicao_estoque_max);
		unitQuantityInput = (EditText) findViewById(R.id.txt_prod_edicao_qtde_unid);
		unitPriceInput = (EditText) findViewById(R.id.txt_prod_edicao_preco_unid);
		grossWeightInput = (EditText) findViewById(R.id.txt_prod_edicao_peso_bruto);
		netWeightInput = (EditText) findViewById(R.id.txt_prod_edicao_peso_liq);
		technicalDataInput = (EditText) findViewById(R.id.txt_prod_edicao_dados_tec);
		commissionPercentInput = (EditText) findViewById(R.id.txt_prod_edicao_perc_comissao);
		typeInput = (EditText) findViewById(R.id.txt_prod_edicao_tipo);
		gradeInput = (EditText) findViewById(R.id.txt_prod_edicao_grade);
		sizeInput = (EditText) findViewById(R.id.txt_prod_edicao_tamanho);
		colorInput = (EditText) findViewById(R.id.txt_prod_edicao_cor);
		categorySpinner = (Spinner) findViewById(R.id.cmb_prod_edicao_idcategoria);
		brandSpinner = (Spinner) findViewById(R.id.cmb_prod_edicao_marca);
		activeView = (TextView) findViewById(R.id.cmbAtivo);
		stockCalcSpinner = (Spinner) findViewById(R.id.cmb_prod_edicao_calc_estoque);
		barcodeInput = (EditText) findViewById(R.id.txt_prod_edicao_cod_barras);
		viewGradeButton = findViewById(R.id.btn_vis_grade);
		configGradeButton = findViewById(R.id.btn_config_grade);

		// Grade, size and colour are display-only here; their text comes from the loaded product
		// and is copied back unchanged on save.
		gradeInput.setEnabled(false);
		sizeInput.setEnabled(false);
		colorInput.setEnabled(false);

		RowAdapter2 stockCalcAdapter = new RowAdapter2(this, DEFAULT_FLAG, 8);
		stockCalcAdapter.context = this;

		// Add order matters: position 0 is "S" and position 1 is "N", which is what the
		// setSelection calls below and the TextPair read in saveProduct rely on.
		TextPair activeItem = new TextPair("S", getString(R.string.sim));
		TextPair inactiveItem = new TextPair("N", getString(R.string.nao));
		stockCalcAdapter.add(activeItem);
		stockCalcAdapter.add(inactiveItem);
		stockCalcSpinner.setAdapter(stockCalcAdapter);

		viewGradeButton.setOnClickListener(viewGradeListener);
		configGradeButton.setOnClickListener(configGradeListener);

		DatabaseHelper database = DatabaseHelper.getInstance(getApplicationContext());

		// With attachments and product-registration permission, the reference becomes read-only
		// whenever the "gera_sequencias" setting is on; in any other case it keeps its layout
		// state.
		if (CompanyProfile.current().hasAttachments()) {
			if (SiteAccess.checkPermission("PERM_CAD_PRODUTOS")) {
				referenceInput.setEnabled(!SettingsCache.getBoolean("gera_sequencias", false));
			}
		}

		if (idMaterial == 0) {
			this.product = new Product();
			this.product.productId = 0;
			this.activeView.setText(getString(R.string.sim));
			this.stockCalcSpinner.setSelection(0);

			// A new product receives a reference from the database helper straight away, so the
			// required-reference check in saveProduct normally passes unless the user clears the
			// field.
			this.product.reference = database.buildProdutosKey(CompanyProfile.current().hasAttachments());
			this.referenceInput.setText(this.product.reference);
		} else {
			this.product = database.loadProduto(idMaterial);

			// Profit and cost inputs are only hidden in the edit branch; for a new product they
			// keep whatever visibility the layout gives them.
			profitPercentInput.setVisibility(SiteAccess.checkPermission("PERM_VISUALIZAR_LUCRO") ? View.VISIBLE : View.INVISIBLE);
			costInput.setVisibility(SiteAccess.checkPermission("PERM_VISUALIZAR_LUCRO") ? View.VISIBLE : View.INVISIBLE);

			File file = Product3.productFile(this.product.updatedAt);
			// Integer division truncates, so the image loads while the file is under 5 MiB:
			// 5,242,879 bytes gives 4 and is shown, 5,242,880 gives 5 and is skipped.
			if (file.exists() && (file.length() / 1024 / 1024 < 5)) { // 5mb
				Uri uri = Uri.fromFile(file);
				avatarImage.setImageURI(uri);
				avatarImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}

			// The id text is filled but kept hidden.
			this.dsvText.setVisibility(View.GONE);
			this.dsvText.setText("idmaterial=" + this.product.productId + ", idmaterial_web=" + this.product.webId);
			this.siteIntegratedImage.setVisibility(this.product.hasWebId() ? View.VISIBLE : View.GONE);
			this.referenceInput.setText(this.product.reference);
			this.descriptionInput.setText(this.product.description);
			this.idMaterialInput.setText(String.valueOf(this.product.productId));
			this.salePriceInput.setText(String.valueOf(this.product.salePrice));
			this.profitPercentInput.setText(String.valueOf(this.product.profitPercent));
			this.costInput.setText(String.valueOf(this.product.costPrice));
			this.supplierCodeInput.setText(this.product.supplierReference);
			this.unitInput.setText(this.product.unitId);
			this.useStockView.setVisibility(CompanyProfile.current().getVisibility());
			// With attachments the stock field is read-only; saveProduct still reads it back into
			// realStock.
			this.stockInput.setEnabled(!CompanyProfile.current().hasAttachments());
			this.stockInput.setText(String.valueOf(this.product.realStock));
			this.minStockInput.setText(String.valueOf(this.product.minStock));
			this.maxStockInput.setText(String.valueOf(this.product.maxStock));
			this.unitQuantityInput.setText(String.valueOf(this.product.quantity));
			this.unitPriceInput.setText(String.valueOf(this.product.unitPrice));
			this.grossWeightInput.setText(String.valueOf(this.product.grossWeight));
			this.netWeightInput.setText(String.valueOf(this.product.netWeight));
			this.technicalDataInput.setText(this.product.technicalData);
			this.barcodeInput.setText(this.product.barcode);
			this.commissionPercentInput.setText(String.valueOf(this.product.commissionPercent));
			this.typeInput.setText(this.product.productType);
			this.gradeInput.setText(this.product.grade);
			this.sizeInput.setText(this.product.size);
			this.colorInput.setText(this.product.color);
			this.activeView.setText(this.product.isActive() ? VMApp.currentApp.getString(R.string.sim) : VMApp.currentApp.getString(R.string.nao));
			// Maps the stored flag onto the spinner order: "S" selects position 0, any other value
			// selects position 1.
			this.stockCalcSpinner.setSelection(this.product.stockCalc.equals("S") ? 0 : 1);
		}

		calcCostsButton.setOnClickListener(new ProductEditClickListener(this, 0));

		cancelListener = new CategoriaAdapter(this, DEFAULT_FLAG);
		cancelListener.context = this;

		dialogListener = new BrandAdapter(this, DEFAULT_FLAG);
		dialogListener.context = this;

		// Runs on a separate thread started after both adapters exist, so the task can use them
		// when it runs.
		Thread thread = new Thread(new ProductEditTask(this, 20));
		thread.start();

		descriptionInput.requestFocus();
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_produtos_edicao, menu);
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		boolean success = false;
		// Every menu action needs a product; before one exists the selection is reported as not
		// handled.
		if (this.product == null)
			return success;

		switch (itemId) {
			case android.R.id.home:
				finish();
				return true;
			case R.id.action_prod_leitor:
				startBarcodeScan();
				break;
			case R.id.action_prod_duplicar:
				// Duplication is refused in attachment mode and for a product not yet saved (id
				// 0); otherwise it waits for confirmation in a dialog.
				if (CompanyProfile.current().hasAttachments()) {
					PdfShareUtils.showMessage(this, getString(R.string.opcao_indisponivel_na_versao_online));
					return success;
				}

				if (this.product.productId == 0)
					return success;

				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle(getString(R.string.duplicar));
				dialog.setMessage(getString(R.string.deseja_duplicar_o_produto));
				dialog.setPositiveButton(android.R.string.ok, new BloquearListener(11, this, this));
				dialog.setNegativeButton(android.R.string.cancel, null);
				dialog.show();
				break;
			case R.id.action_salvar_produto:
				// The save callback is invoked only if saveProduct gets through all its checks;
				// the case then falls through to the superclass call.
				saveProduct(false, new ProdutoEdicaoCallback(this));
				break;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final boolean onPrepareOptionsMenu(Menu menu) {
		if (menu == null) {
			return false;
		} else {
			MenuItem duplicar = menu.findItem(R.id.action_prod_duplicar);
			if (duplicar != null) {
				// Duplicate is offered only for a product that already has an id, matching the id
				// 0 guard in onOptionsItemSelected.
				duplicar.setVisible(this.product.productId > 0);
			}
			return true;
		}
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 199:
				// An empty grant array, as when the request is interrupted, is treated like a
				// denial.
				if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					PdfShareUtils.showMessage(this, VMApp.currentApp.getString(R.string.o_app_nao_tem_permissao_para_acessar_a_camera_do_aparelho_favor_conceda_as_permissoes_para_continuar));
					break;
				} else {
					this.startBarcodeScan();
					break;
				}
			default:
				break;
		}
	}

	/**
	 * Order matters: the permission check for create or update comes first, then required
	 * reference and description, then reference uniqueness; only after all pass are the inputs
	 * copied into the product and written. Each failure shows a message and returns without
	 * touching the database or calling the callback.
	 */
	public final void saveProduct(boolean skipPriceDialog, ValueCallback callback) {
		if (!this.canSave) {
			return;
		}

		boolean novoProduto = this.product.productId == 0;

		if (novoProduto && SalesUtils.checkAccessBlocked(this, "PERM_CAD_PRODUTOS"))
			return;

		if (!novoProduto && SalesUtils.checkAccessBlocked(this, "PERM_UPD_PRODUTOS"))
			return;

		this.product.reference = this.referenceInput.getText().toString();
		this.product.description = this.descriptionInput.getText().toString();


		if (this.product.reference.trim().isEmpty()) {
			PdfShareUtils.showMessage(this, VMApp.currentApp.getString(R.string.o_codigo_deve_ser_preenchido));
			return;
		}

		if (this.product.description.trim().isEmpty()) {
			PdfShareUtils.showMessage(this, VMApp.currentApp.getString(R.string.a_descricao_deve_ser_preenchida));
			return;
		}

		DatabaseHelper database = DatabaseHelper.getInstance(this.getApplicationContext());
		// Checked against the current product id as well as the reference, so a clash is reported
		// with the offending code substituted into the message.
		if (database.hasProdutoReferencia(this.product.productId, this.product.reference)) {
			PdfShareUtils.showMessage(this, String.format(VMApp.currentApp.getString(R.string.o_codigo_s_ja_esta_sendo_utilizado_em_outro_produto), this.product.reference));
			return;
		}

		this.product.salePrice = SqlBuilder.readDouble(this.salePriceInput);
		this.product.costPrice = SqlBuilder.readDouble(this.costInput);
		this.product.profitPercent = SqlBuilder.readDouble(this.profitPercentInput);
		this.product.commissionPercent = SqlBuilder.readDouble(this.commissionPercentInput);
		this.product.supplierReference = this.supplierCodeInput.getText().toString();
		this.product.unitId = this.unitInput.getText().toString();
		this.product.realStock = SqlBuilder.readDouble(this.stockInput);
		this.product.minStock = SqlBuilder.readDouble(this.minStockInput);
		this.product.maxStock = SqlBuilder.readDouble(this.maxStockInput);
		this.product.quantity = SqlBuilder.readDouble(this.unitQuantityInput);
		this.product.unitPrice = SqlBuilder.readDouble(this.unitPriceInput);
		this.product.grossWeight = SqlBuilder.readDouble(this.grossWeightInput);
		this.product.netWeight = SqlBuilder.readDouble(this.netWeightInput);
		this.product.technicalData = this.technicalDataInput.getText().toString();
		this.product.barcode = this.barcodeInput.getText().toString();

		// Category and brand are copied only when a spinner row is selected; with no selection the
		// product keeps its previous ids.
		if (this.categorySpinner.getSelectedItemPosition() > -1) {
			this.product.categoryId = ((Category2) this.categorySpinner.getSelectedItem()).categoryId;
		}

		if (this.brandSpinner.getSelectedItemPosition() > -1) {
			this.product.brandId = ((Brand) this.brandSpinner.getSelectedItem()).idBrand;
		}

		this.product.productType = this.typeInput.getText().toString();
		this.product.grade = this.gradeInput.getText().toString();
		this.product.size = this.sizeInput.getText().toString();
		this.product.color = this.colorInput.getText().toString();
		this.product.stockCalc = ((TextPair) this.stockCalcSpinner.getSelectedItem()).first;

		database.saveProduto(this.product, false);

		Intent returnIntent = new Intent();
		// The value EntitySync returns for the save, tagged "CAD" for a new product or "UPD"
		// otherwise, goes back to the caller as the "_id" extra.
		returnIntent.putExtra("_id", EntitySync.saveProduct(database.getWritableDatabase(), this.product, novoProduto ? "CAD" : "UPD"));

		// Old grade rows are always deleted, so an empty gradeItems list leaves the product with
		// none; each kept item gets entityId 0 and the current product id before it is written.
		database.deleteGradesByMaterial(this.product.productId);
		if (this.gradeItems.size() > 0) {
			Iterator it = this.gradeItems.iterator();

			while (it.hasNext()) {
				Stamp gradeItem = (Stamp) it.next();
				gradeItem.entityId = 0;
				gradeItem.parentId = this.product.productId;
				database.saveProdutoGrade(gradeItem);
			}
		}

		if (!CompanyProfile.current().hasAttachments()) {
			Product savedProduct = this.product;
			// Compares the stock recorded in the database with the value typed in the form; equal
			// values post nothing.
			double currentStock = database.getStockQuantity(savedProduct.productId);
			if (currentStock != savedProduct.realStock) {
				// Reverse the current stock, then post the stock typed in the form
				Product2 movement = new Product2();
				byte direction;
				// Direction is -1 for a stored stock of zero or more and 1 for a negative one;
				// with stored 5 and typed 8, the first movement has direction -1, costValue 5 and
				// salePrice 5, the second direction 1, costValue 8 and salePrice 0.
				if (currentStock >= 0.0D) {
					direction = -1;
				} else {
					direction = 1;
				}

				movement.unitType = direction;
				movement.name = "PEI";
				movement.barcode = VMApp.currentApp.getString(R.string.estorno_por_cadastro_de_produto);
				movement.stockQuantity = savedProduct.productId;
				movement.costValue = Math.abs(currentStock);
				movement.salePrice = currentStock;
				database.insertStockMovement(movement);
				movement = new Product2();
				// With stored -3 and typed 10, the first movement gets direction 1, costValue 3
				// and salePrice -3, then this one direction 1 and costValue 10.
				if (savedProduct.realStock >= 0.0D) {
					direction = 1;
				} else {
					direction = -1;
				}

				movement.unitType = direction;
				movement.name = "PSI";
				movement.barcode = VMApp.currentApp.getString(R.string.lancamento_por_cadastro_de_produto);
				movement.stockQuantity = savedProduct.productId;
				movement.costValue = Math.abs(savedProduct.realStock);
				movement.salePrice = 0.0D;
				database.insertStockMovement(movement);
			}
		}

		// Shows the price dialog only when price tables of this type exist, the caller did not ask
		// to skip it and attachment mode is off; in that case the callback is reached through the
		// dispatcher wrapping returnIntent instead of being called here.
		if (!skipPriceDialog && !CompanyProfile.current().hasAttachments()) {
			ArrayList priceTables = database.getTabPrecosTipoP(this.product.localId);
			if (priceTables.size() > 0) {
				((Dialog) new DialogHolder(this, this.product, new CallbackDispatcher3(callback, 25, returnIntent, false)).dialog).show();
			} else {
				callback.onValue(returnIntent);
			}
		} else {
			callback.onValue(returnIntent);
		}
	}

	public final void startBarcodeScan() {
		// Without camera permission the rationale flow starts and the second check below fails, so
		// no scan begins now; a grant arriving under request code 199 calls this method again.
		if (!PermissionUtils.hasPermissions(this, cameraPermissions)) {
			AppSetup.showPermissionRationale(this, cameraPermissions, new DispatchCallback(25, this, this));
		}

		if (PermissionUtils.hasPermissions(this, cameraPermissions)) {
			IntentIntegrator intentIntegrator = new IntentIntegrator(this);
			// Limits the scanner to one-dimensional barcode formats, opens it in portrait with
			// orientation locked and a beep, and uses request code 990, which onActivityResult
			// handles.
			intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
			intentIntegrator.setCaptureActivity(PortraitCaptureActivity.class);
			intentIntegrator.setOrientationLocked(true);
			intentIntegrator.setBeepEnabled(true);
			Intent scanIntent = intentIntegrator.createScanIntent();
			startActivityForResult(scanIntent, 990);
		}
	}

}
