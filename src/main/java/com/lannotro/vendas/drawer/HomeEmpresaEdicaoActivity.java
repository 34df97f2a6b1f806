/*
 * An Android screen that creates a new company record or edits an existing one, chosen by the
 * "idempresa" extra. onCreate fills the form from the database and preselects each lookup spinner.
 * The save menu item checks the CNPJ, then saveEmpresa validates the form, copies every widget
 * back into empresa and writes it. The photo flow runs through the bottom sheet's buttons, the
 * camera permission methods, capture, crop or rotate, and leaves the result in croppedUri and
 * imageChanged, which saveEmpresa reads to decide between handing the image to ImageSaveTask and
 * finishing at once.
 */
package com.lannotro.vendas.drawer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.appcompat.widget.u2_2;
import androidx.fragment.app.BackPressCallbacks;
import androidx.fragment.app.n0_2;
import androidx.viewpager.widget.ViewPager;

import app.report.ActivityCallbackDispatcher;
import app.report.DeferredAction;
import app.report.DialogClickHandler3;
import app.report.HomeEmpresaClickListener;
import app.report.ImageSaveTask;
import app.report.ReportBuilder4;
import app.report.SpinnerSelectionListener;

import app.ui.CondPagtoAdapter;
import app.ui.FormaCobrancaAdapter;
import app.ui.ClassifAdapter;
import app.ui.PriceTableAdapter;
import app.ui.SimpleTextAdapter;

import app.ui2.BirthdayDate;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import app.ui3.ActionClickListener3;
import app.ui3.AppSetup;

import app.ui4.GaleriaPagerAdapter;

import app.helpers.AppHelpers;

import app.db.CompanyProfile;
import app.db.Company;
import app.db.Classification;
import app.db.DatabaseHelper;
import app.db.DocumentType;
import app.db.PaymentMethod;
import app.db.PaymentTerms;
import app.db.PriceTable;
import app.db.SettingsCache;
import app.db.SiteAccess;

import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;
import com.lannotro.vendas.dlg.RatingView;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import app.image.ImageLoader;

import app.util.SqlBuilder;

import app.permission.PermissionUtils;

import adapters.PermissionChecker;

/**
 * Form activity for one Company. It is also the View.OnClickListener for the photo buttons, so
 * every image action is routed through the single onClick switch below.
 */
public class HomeEmpresaEdicaoActivity extends VMAppCompatActivity
        implements View.OnClickListener {

    /**
     * Record being edited. Widgets are copied into it only inside saveEmpresa, so until then it
     * still holds the values that were loaded or defaulted in onCreate.
     */
    public Company empresa;
    public ImageView imgEmpresa = null;
    /**
     * Set to true by crop, rotate and startCrop. saveEmpresa runs the image save task only when
     * this is true and croppedUri is non-null. Removing the photo does not set it.
     */
    public Boolean imageChanged = false;
    public boolean flag;

    public Spinner tipoDoctoSpinner;

    public Spinner tabPrecoSpinner;

    public Spinner formaCobSpinner;

    public Spinner condPagtoSpinner;

    public Spinner classifSpinner;

    public TextView ativoLabel;

    public TextView debugText;

    public ImageView integradoImage;

    public EditText referenciaField;

    public EditText nomeField;

    public CheckBox clienteCheck;

    public CheckBox fornecedorCheck;

    public CheckBox transportadoraCheck;

    public RatingView ratingView;

    public EditText idEmpresaField;

    public EditText fantasiaField;

    public EditText cnpjField;

    public EditText ieField;

    public EditText dddPhoneField;

    public EditText phone;

    public EditText dddPhone2;

    public EditText phone2;

    public EditText fax;

    public EditText cep;

    public EditText endereco;

    public EditText nroEndereco;

    public EditText bairro;

    public EditText complemento;

    public EditText cidade;

    public EditText uf;

    public EditText emailComprador;

    public EditText foneComprador;

    public EditText contatoComprador;

    public EditText mediaEmail;

    public EditText mediaSite;

    public EditText mediaSkype;

    public EditText mediaFacebook;

    public Button btnBirthday;

    public EditText obs;

    public EditText limiteCredito;

    public EditText obsFinanceiro;

    public ImageButton btnCep;

    public ImageButton btnBuscarCnpj;

    /**
     * An id of 0 means a company that has not been saved yet. It is used both as the default extra
     * value and as the new-record marker in onCreate and onOptionsItemSelected.
     */
    public static final int DEFAULT_ID = 0;

    /**
     * Binds every widget, loads or creates empresa, and fills each field and spinner. It then
     * wires the click listeners and registers the gallery launcher. The spinners must be filled
     * after empresa exists, because each preselection compares against a field of empresa.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_edicao_empresas_activity);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // trata o botão voltar
        getOnBackPressedDispatcher().addCallback(this, new BackPressCallbacks(this, 14));

        // If the extra is missing, idempresa stays 0 and the screen opens in create mode.
        long idempresa = 0;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("idempresa")) {
                idempresa = extras.getLong("idempresa", DEFAULT_ID);
            }
        }

        imgEmpresa = (ImageView) findViewById(R.id.img_empresa_edicao_imagem);

        debugText = (TextView) findViewById(R.id.txt_dsv);
        integradoImage = (ImageView) findViewById(R.id.img_integrado_site);

        referenciaField = (EditText) findViewById(R.id.txt_referencia_empresa);
        nomeField = (EditText) findViewById(R.id.txt_nome_emp2);
        clienteCheck = (CheckBox) findViewById(R.id.chk_tipo_cli);
        fornecedorCheck = (CheckBox) findViewById(R.id.chk_tipo_forn);
        transportadoraCheck = (CheckBox) findViewById(R.id.chk_tipo_transp);
        ratingView = (RatingView) findViewById(R.id.ll_rating);

        idEmpresaField = (EditText) findViewById(R.id.txt_idempresa);

        fantasiaField = (EditText) findViewById(R.id.txt_fantasia2);
        cnpjField = (EditText) findViewById(R.id.txt_cnpj);
        ieField = (EditText) findViewById(R.id.txt_ie2);
        dddPhoneField = (EditText) findViewById(R.id.txt_edicao_ddd_fone);
        phone = (EditText) findViewById(R.id.txt_edicao_fone);
        dddPhone2 = (EditText) findViewById(R.id.txt_edicao_ddd_fone2);
        phone2 = (EditText) findViewById(R.id.txt_edicao_fone2);
        fax = (EditText) findViewById(R.id.txt_fax2);
        cep = (EditText) findViewById(R.id.txt_cep2);
        endereco = (EditText) findViewById(R.id.txt_endereco2);
        nroEndereco = (EditText) findViewById(R.id.txt_nro_endereco);
        bairro = (EditText) findViewById(R.id.txt_bairro2);
        complemento = (EditText) findViewById(R.id.txt_complemento2);
        cidade = (EditText) findViewById(R.id.txt_ds_cidade2);
        uf = (EditText) findViewById(R.id.txt_iduf2);
        emailComprador = (EditText) findViewById(R.id.txt_email_comprador2);
        foneComprador = (EditText) findViewById(R.id.txt_fone_comprador2);
        contatoComprador = (EditText) findViewById(R.id.txt_contato_comprador2);
        mediaEmail = (EditText) findViewById(R.id.txt_edicao_midia_email);
        mediaSite = (EditText) findViewById(R.id.txt_edicao_midia_site);
        mediaSkype = (EditText) findViewById(R.id.txt_edicao_midia_skype);
        mediaFacebook = (EditText) findViewById(R.id.txt_edicao_midia_facebook);
        btnBirthday = (Button) findViewById(R.id.btnDtAniv);
        obs = (EditText) findViewById(R.id.txt_obs);
        limiteCredito = (EditText) findViewById(R.id.txt_limite_cred);
        obsFinanceiro = (EditText) findViewById(R.id.txt_obs_finan);
        classifSpinner = (Spinner) findViewById(R.id.cmb_edicao_idclassif);
        ativoLabel = (TextView) findViewById(R.id.cmbAtivo);
        btnCep = (ImageButton) findViewById(R.id.btnCep);
        btnBuscarCnpj = (ImageButton) findViewById(R.id.btn_buscar_cnpj);
        tipoDoctoSpinner = (Spinner) findViewById(R.id.cmbTipoDoctoEmp);
        tabPrecoSpinner = (Spinner) findViewById(R.id.cmbTabPreco);
        formaCobSpinner = (Spinner) findViewById(R.id.cmbFormaCob);
        condPagtoSpinner = (Spinner) findViewById(R.id.cmbCondPagto);

        btnCep.setVisibility(VMApp.currentApp != null ? View.VISIBLE : View.VISIBLE);
        btnCep.setOnClickListener(cepClickListener);

        // A single helper instance is used both for loading the record and for filling all the
        // spinner adapters below.
        DatabaseHelper db = DatabaseHelper.getInstance(getApplicationContext());
        CompanyProfile c = CompanyProfile.current();

        // The reference field is changed only when the profile has attachments and the permission
        // is granted. It is then disabled when the "gera_sequencias" setting is true. In every
        // other case it keeps the enabled state from the layout.
        if (c.hasAttachments()) {
            Boolean b = SiteAccess.checkPermission("PERM_CAD_CLIENTES");
            if (b) {
                b = !SettingsCache.getBoolean("gera_sequencias", false);
                referenciaField.setEnabled(b);
            }
        }

        int selection;

        // Create mode. A reference key is generated up front and shown in the field, and the
        // record starts as a client ("S") and active.
        if (idempresa == DEFAULT_ID) {
            empresa = new Company();
            empresa.idEmpresa = DEFAULT_ID;
            empresa.sidEmpresa = db.buildEmpresasKey(CompanyProfile.current().hasAttachments());
            empresa.companyType = "S";
            referenciaField.setText(empresa.sidEmpresa);
            ativoLabel.setText(VMApp.currentApp.getString(R.string.sim));

        } else {
            // Edit mode. Every text field, checkbox and the rating are copied from the stored
            // record.
            empresa = db.getEmpresa(idempresa);
            idEmpresaField.setText(String.valueOf(empresa.idEmpresa));
            ratingView.setStars(empresa.creditRatio);

            referenciaField.setText(empresa.sidEmpresa);
            nomeField.setText(empresa.name);
            clienteCheck.setChecked(empresa.companyType.equals("S"));
            fornecedorCheck.setChecked(empresa.companyTypeSupplier.equals("S"));
            transportadoraCheck.setChecked(empresa.companyTypeCarrier.equals("S"));
            fantasiaField.setText(empresa.tradeName);
            cnpjField.setText(empresa.cnpjCpf);
            ieField.setText(empresa.stateRegistration);
            dddPhoneField.setText(empresa.dddPhone);
            phone.setText(empresa.phone);
            dddPhone2.setText(empresa.dddPhone2);
            phone2.setText(empresa.phone2);
            fax.setText(empresa.fax);
            obs.setText(empresa.notes);

            // A non-empty financial note gets the hint background colour so it stands out. An
            // empty note keeps the layout background.
            if (!empresa.financialNotes.isEmpty()) {
                obsFinanceiro.setBackgroundColor(PdfShareUtils.getColor2(R.color.hint_color));
            }
            obsFinanceiro.setText(empresa.financialNotes);
            limiteCredito.setText(String.valueOf(empresa.creditLimit));

            ativoLabel.setText(empresa.isActive() ? VMApp.currentApp.getString(R.string.sim) : VMApp.currentApp.getString(R.string.nao));

            cep.setText(empresa.zipCode);
            endereco.setText(empresa.address);
            nroEndereco.setText(empresa.addressNumber);
            bairro.setText(empresa.neighborhood);
            complemento.setText(empresa.complement);
            cidade.setText(empresa.cityName);
            uf.setText(empresa.stateCode);
            emailComprador.setText(empresa.buyerEmail);
            foneComprador.setText(empresa.buyerPhone);
            contatoComprador.setText(empresa.buyerContact);
            mediaEmail.setText(empresa.email);
            mediaSite.setText(empresa.website);
            mediaSkype.setText(empresa.skype);
            mediaFacebook.setText(empresa.facebook);

            // carrega a foto
            File mediaImage = Company.contactFile(empresa.idEmpresa);
            // Shows the saved photo only when the file exists and is under 5 MB. With integer
            // division, 5,242,879 bytes gives 4 and is shown, while 5,242,880 bytes gives 5 and is
            // skipped.
            if (mediaImage.exists()) {
                long fileSizeInMB = mediaImage.length() / (1024 * 1024);
                if (fileSizeInMB < 5) {
                    imgEmpresa.setImageURI(Uri.fromFile(mediaImage));
                    imgEmpresa.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }
        }

        // The diagnostic text is still filled in even though it is hidden, so a layout or
        // visibility change is enough to show it.
        debugText.setVisibility(View.GONE);
        debugText.setText(String.format("idempresa=%s, idempresa_web=%s, lat_lng (%f, %f)", empresa.idEmpresa, empresa.idWeb, empresa.gpsLat, empresa.gpsLng));
        // The integration icon is shown only for records that have a web id.
        integradoImage.setVisibility(empresa.hasIdWeb() ? View.VISIBLE : View.GONE);

        // TIPO DE DOCUMENTO
        SimpleTextAdapter simpleTextAdapter = new SimpleTextAdapter(this);
        simpleTextAdapter.addAll(db.getDocTypes(true));
        tipoDoctoSpinner.setAdapter(simpleTextAdapter);
        ArrayAdapter docTypeItems = (SimpleTextAdapter) tipoDoctoSpinner.getAdapter();
        selection = 0;
        // Linear search for the stored document type, compared case-insensitively by name. If
        // nothing matches, the selection stays at index 0.
        for (int i = 0; i < docTypeItems.getCount(); i++) {
            DocumentType item = (DocumentType) docTypeItems.getItem(i);
            if (item != null && item.name.toLowerCase().equals(empresa.docType.toLowerCase())) {
                selection = i;
                break;
            }
        }
        tipoDoctoSpinner.setSelection(selection);
        // Only this spinner gets a selection listener. The other spinners are read just once, in
        // saveEmpresa.
        tipoDoctoSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, simpleTextAdapter, 0));

        // TABELA DE PREÇO
        PriceTableAdapter priceTableAdapter = new PriceTableAdapter(this);
        priceTableAdapter.addAll(db.getTabPrecos(CompanyProfile.current().userId, true));
        tabPrecoSpinner.setAdapter(priceTableAdapter);
        ArrayAdapter priceTableItems = (PriceTableAdapter) tabPrecoSpinner.getAdapter();
        selection = 0;
        // Matches on tableId. This adapter has no placeholder entry, so if nothing matches, index
        // 0 is the first loaded table, and saveEmpresa later writes that table's id back.
        for (int i = 0; i < priceTableItems.getCount(); i++) {
            PriceTable item = (PriceTable) priceTableItems.getItem(i);
            if (item != null && item.tableId == empresa.idPriceTable) {
                selection = i;
                break;
            }
        }
        tabPrecoSpinner.setSelection(selection);

        // FORMA DE COBRANÇA
        FormaCobrancaAdapter formaCobrancaAdapter = new FormaCobrancaAdapter(this);
        // Placeholder "none" entry with id 0 at index 0. A company whose stored value is 0
        // therefore matches it, and saving it writes 0 back.
        formaCobrancaAdapter.add(new PaymentMethod(0, VMApp.currentApp.getString(R.string.nenhuma), 0, "", "", "", "", "", "", "", "", "", ""));
        formaCobrancaAdapter.addAll(db.loadActiveFormasCobranca());
        formaCobSpinner.setAdapter(formaCobrancaAdapter);
        ArrayAdapter formaCobrancaItems = (FormaCobrancaAdapter) formaCobSpinner.getAdapter();
        if (formaCobrancaItems != null) {
            selection = 0;
            for (int i = 0; i < formaCobrancaItems.getCount(); i++) {
                PaymentMethod item = (PaymentMethod) formaCobrancaItems.getItem(i);
                // The payment method id is compared with empresa.createdAt. saveEmpresa stores the
                // chosen paymentId into that same field, so loading and saving stay symmetric.
                if (item != null && item.paymentId == empresa.createdAt) {
                    selection = i;
                    break;
                }
            }
            formaCobSpinner.setSelection(selection);
        }

        // CONDIÇÃO DE PAGAMENTO
        CondPagtoAdapter condPagtoAdapter = new CondPagtoAdapter(this);
        // Same placeholder pattern as the payment method spinner: id 0 at index 0.
        condPagtoAdapter.add(new PaymentTerms(0, VMApp.currentApp.getString(R.string.nenhuma), "", 0, "", "", "", 0, 0, "", "", "", ""));
        condPagtoAdapter.addAll(db.loadActivePaymentConditions());
        condPagtoSpinner.setAdapter(condPagtoAdapter);
        ArrayAdapter condPagtoItems = (CondPagtoAdapter) condPagtoSpinner.getAdapter();
        if (condPagtoItems != null) {
            selection = 0;
            for (int i = 0; i < condPagtoItems.getCount(); i++) {
                PaymentTerms item = (PaymentTerms) condPagtoItems.getItem(i);
                // The payment condition id is kept in empresa.lastUpdate. saveEmpresa writes
                // condPagto.id back to that field.
                if (item != null && item.id == empresa.lastUpdate) {
                    selection = i;
                    break;
                }
            }
            condPagtoSpinner.setSelection(selection);
        }

        // Classificações
        ClassifAdapter classifAdapter = new ClassifAdapter(this, 0);
        classifAdapter.context = this;
        classifAdapter.addAll(db.loadClassifications(true));
        classifSpinner.setAdapter(classifAdapter);
        ArrayAdapter classifItems = (ClassifAdapter) classifSpinner.getAdapter();
        if (classifItems != null) {
            selection = 0;
            for (int i = 0; i < classifItems.getCount(); i++) {
                Classification item = (Classification) classifItems.getItem(i);
                // The classification id is kept in empresa.lastSyncTime and written back from
                // classId on save. There is no placeholder, so an unmatched value selects the
                // first loaded classification.
                if (item != null && item.classId == empresa.lastSyncTime) {
                    selection = i;
                    break;
                }
            }
            classifSpinner.setSelection(selection);
        }

        imgEmpresa.setOnClickListener(this.imageClickListener);

        btnBuscarCnpj.setVisibility(VMApp.currentApp != null ? View.VISIBLE : View.VISIBLE);
        btnBuscarCnpj.setOnClickListener(buscarCnpjClickListener);

        // The parsed date object is stored as the button's tag. saveEmpresa reads the date back
        // from that tag rather than from the button text.
        BirthdayDate birthDate = BirthdayDate.parseDate(empresa.birthDate);

        btnBirthday.setText(birthDate.formatDayMonth());
        btnBirthday.setTag(birthDate);
        btnBirthday.setOnClickListener(birthdayClickListener);

        nomeField.requestFocus();
        // registerForActivityResult must be called before the activity reaches STARTED, which is
        // why the gallery launcher is registered here in onCreate and not in the click handler.
        galleryLauncher = registerForActivityResult(
                new n0_2(1),
                new ActivityCallbackDispatcher(this, 2));
    }

    /**
     * Inflates the edit menu, which holds the send-form and save actions handled below.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_empresa_edicao, menu);
        return true;
    }

    /**
     * The hardware back key sets RESULT_OK with "_id" 0 and finishes. The key is still passed to
     * super afterwards.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult(0);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles send, save and up. If empresa is null, it returns false before any of them run.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (empresa == null) {
            return false;
        }

        // The registration form needs a stored record, so a company with id 0 is rejected with a
        // toast.
        if (id == R.id.action_enviar_ficha_cadastral) {
            if (empresa.idEmpresa == DEFAULT_ID) {
                Toast.makeText(this, VMApp.currentApp.getString(R.string.e_necessario_salvar_os_dados_para_ser_possivel_continuar), Toast.LENGTH_LONG).show();
                return false;
            }

            ReportBuilder4 r = new ReportBuilder4(this);
            r.data = empresa;
            r.showShareOptions(VMApp.currentApp.getString(R.string.ficha_cadastral));

        } else if (id == R.id.action_salvar_empresa) {
            String cnpjText = cnpjField.getText().toString();
            // The CNPJ is reduced to alphanumerics before lookup, so "12.345.678/0001-90" is
            // searched as "12345678000190". An empty result skips the check and saves directly.
            String cnpj = PdfShareUtils.keepAlphanumeric(cnpjText);
            Company duplicated = null;

            if (!cnpj.isEmpty()) {
                DatabaseHelper db = DatabaseHelper.getDefaultInstance();
                CompanyProfile c = CompanyProfile.current();
                // Looks for another company in the same profile with this CNPJ, excluding the
                // current id, so re-saving an existing record does not match itself.
                duplicated = db.findEmpresaByCnpj(cnpj, c.profileId, empresa.idEmpresa);
            }

            if (duplicated == null) {
                this.saveEmpresa();

            } else {
                // On a duplicate, the dialog names the CNPJ as typed plus the other record's
                // reference and name. Cancel leaves the form open, and the positive button is
                // handled by DialogClickHandler3.
                String message = VMApp.currentApp.getString(R.string.o_cnpj_ja_esta_cadastrado, cnpjText, duplicated.sidEmpresa, duplicated.fantasyOrName());
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.cadastro_duplicado))
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(R.string.continuar, new DialogClickHandler3(this, 4))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }

        } else if (id == android.R.id.home) {
            // Up navigation finishes without calling setResult, so the caller receives the default
            // canceled result, unlike the back key path.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Request code for the camera permission. onRequestPermissionsResult acts only on this value.
     */
    public static final int RC_CAMERA_PERM = 199;
    private final static int REQUEST_IMAGE_CAPTURE = 1655;
    private final static int REQUEST_IMAGE_CROP = 6709;

    /**
     * After a denial, chooses between the settings-style dialog and asking again through
     * requestCameraAndCapture, depending on whether the platform would now show a rationale.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // se a permissão foi dada, abre a câmera e retorna
        Boolean hasPermission = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        // Granted: the camera opens only for the camera request code, but any granted result
        // returns here.
        if (hasPermission) {
            if (requestCode == RC_CAMERA_PERM) {
                dispatchCameraIntent();
            }
            return;
        }

        // pedido interrompido: arrays vazios contam como cancelamento
        if (permissions.length == 0) {
            // An interrupted request arrives with empty arrays. Returning here avoids reading
            // permissions[0].
            return;
        }

        // se não deve mostrar a justificativa, mostra o diálogo de permissão da câmera
        boolean displayPermissionDialog = PermissionUtils.shouldShowRequestPermissionRationale(this, permissions[0]);

        // Denied with no rationale to show, typically after the user chose not to be asked again.
        // Only the explanatory dialog is shown, because a new request would not prompt.
        if (!displayPermissionDialog) {
            if (requestCode == RC_CAMERA_PERM) {
                AppSetup.showCameraPermissionDialog(this);
            }
            return;
        }

        // Denied but a rationale is available: requestCameraAndCapture runs again, and since the
        // rationale check is now true, it shows the rationale before re-requesting.
        if (requestCode == RC_CAMERA_PERM) {
            requestCameraAndCapture();
        }
    }

    /**
     * Click target for the five buttons of ImageSourceSheet. The sheet is dismissed first
     * whichever button was pressed.
     */
    @Override
    public void onClick(View view) {
        imageSourceSheet.dismiss();
        switch (view.getId()) {
            case R.id.btn_camera_empresa_edicao:
                requestCameraAndCapture();
                break;

            case R.id.btn_galeria_empresa_edicao:
                // pede somente imagens da galeria
                PickVisualMediaRequest request = new PickVisualMediaRequest();
                // Restricts the system picker to images. The result is delivered to the
                // ActivityCallbackDispatcher registered in onCreate.
                request.mediaType = ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE;
                galleryLauncher.launch(request);
                break;

            // Resets the avatar and clears croppedUri so no pending image is saved. It then evicts
            // both stored files from the ImageLoader cache before deleting them, so a cached copy
            // is not shown again.
            case R.id.btn_remover_imagem_empresa_edicao:
                imgEmpresa.setImageResource(R.drawable.img_cliente_info_avatar_vazio);
                imgEmpresa.setScaleType(ImageView.ScaleType.CENTER);
                croppedUri = null;
                 if (empresa != null) {
                     File mediaImage;
                     mediaImage = Company.contactFile(empresa.idEmpresa);
                     ImageLoader.instance().evict(mediaImage);
                     mediaImage.delete();
                     mediaImage = Company.contactMediaFile(empresa.idEmpresa);
                     ImageLoader.instance().evict(mediaImage);
                     mediaImage.delete();
                 }
                 break;

            case R.id.btn_girar_imagem_empresa_visualizar:
                // With no new image pending, this falls back to the stored photo of a saved
                // company. If neither exists it returns silently.
                if (croppedUri == null && empresa.idEmpresa > 0) {
                    File mediaImage = Company.contactFile(empresa.idEmpresa);
                    if (!mediaImage.exists()) return;
                    croppedUri = Uri.fromFile(mediaImage);
                }
                if (croppedUri == null) return;

                u2_2 viewer = new u2_2(this);
                viewer.g = new File[]{new File(croppedUri.getPath())};
                Dialog dialog = (Dialog) viewer.d;
                viewer.l = (ViewPager) dialog.findViewById(R.id.pager);
                viewer.i = (ImageButton) dialog.findViewById(R.id.btn_fechar_galeria);
                viewer.j = (LinearLayout) dialog.findViewById(R.id.thumbnails);
                // The pager is fed a single-file array built from croppedUri.
                GaleriaPagerAdapter pagerAdapter = new GaleriaPagerAdapter(viewer, (Activity) viewer.f);
                ((ViewPager) viewer.l).setAdapter(pagerAdapter);
                ((ViewPager) viewer.l).setOffscreenPageLimit(6);
                ((ImageButton) viewer.i).setOnClickListener(new ActionClickListener3(viewer, 28));
                dialog.show();
                break;

            // Rotates either the pending image or, through the same fallback as above, the stored
            // photo.
            case R.id.btn_girar_imagem_empresa_edicao:
                if (croppedUri == null && empresa.idEmpresa > 0) {
                    File mediaImage = Company.contactFile(empresa.idEmpresa);
                    if (!mediaImage.exists()) return;
                    croppedUri = Uri.fromFile(mediaImage);
                }
                if (croppedUri == null) return;

                // Decodes the full bitmap, turns it 90 degrees and writes it as a quality-100 JPEG
                // to the same cache file "cropped" that startCrop uses. croppedUri then points at
                // that copy, and the stored photo is untouched until saveEmpresa runs.
                Bitmap b = BitmapFactory.decodeFile(croppedUri.getPath());
                try {
                    imageChanged = true;
                    b = AppHelpers.rotateBitmap(b, 90f);
                    File destination = new File(getCacheDir(), "cropped");
                    croppedUri = Uri.fromFile(destination);
                    AppHelpers.saveBitmapAsJpeg(b, destination, 100);
                    imgEmpresa.setImageBitmap(b);
                }
                catch (IOException e) {
                    // A write failure is rethrown unchecked, so it is not reported through a
                    // message.
                    throw new RuntimeException(e);
                }
                break;
        }
    }

    /**
     * Absolute path of the temp file handed to the camera. onActivityResult reads it, so
     * dispatchCameraIntent must have run first.
     */
    public String cameraFilePath;

    /**
     * URI of the image waiting to be saved. It is null when no new image is pending, and it is
     * cleared by remove.
     */
    public Uri croppedUri;
    /**
     * Bottom sheet that offers the photo actions. onClick dismisses it on every click.
     */
    public ImageSourceSheet imageSourceSheet;
    /**
     * Gallery picker launcher, registered in onCreate and launched from onClick.
     */
    public ActivityResultLauncher galleryLauncher;


    /**
     * Handles the two legacy results: a successful capture starts cropping, and a crop result
     * either shows the image or reports the crop error.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A failure to build the URI or start the crop shows a message instead of crashing. A
        // canceled capture does nothing.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            try {
                Uri uri = Uri.fromFile(new File(cameraFilePath));
                startCrop(uri);
            } catch (Exception e) {
                PdfShareUtils.showMessage(this, VMApp.currentApp.getString(R.string.nao_foi_possivel_ler_o_arquivo_capturado));
            }
        }
        if (requestCode == REQUEST_IMAGE_CROP) {
            if (resultCode == RESULT_OK) {
                imageChanged = true;
                // Takes the output URI returned by the crop activity and marks the image as
                // changed, so saveEmpresa will process it.
                croppedUri = data.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                imgEmpresa.setImageURI(croppedUri);
                imgEmpresa.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else if (resultCode == Crop.RESULT_ERROR) {
                // On a crop error, the intent carries the exception under "error", and its message
                // is shown.
                Toast.makeText(this, ((Throwable) data.getSerializableExtra("error")).getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Privilégios
     **/

    public final void requestCameraAndCapture() {
        // Three paths: already granted opens the camera; no rationale needed requests directly
        // with RC_CAMERA_PERM; otherwise the rationale is shown first and a DeferredAction
        // continues afterwards.
        int hasPermission = PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (hasPermission == PackageManager.PERMISSION_GRANTED) {
            dispatchCameraIntent();
            return;
        }

        boolean displayPermissionDialog = PermissionUtils.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
        if (!displayPermissionDialog) {
            PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, RC_CAMERA_PERM);
            return;
        }

        AppSetup.showPermissionRationale(this, new String[]{Manifest.permission.CAMERA}, new DeferredAction(this, 0));
    }

    /**
     * CAMERA AND CROPPING
     **/

    public final void dispatchCameraIntent() {
        // If no app can handle the capture intent, nothing happens and no message is shown.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Se houver activity pra abrir a câmera
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // cria arquivo temporário e manda pra activity de captura de foto
            try {
                // Creates a uniquely named temp file in the shared directory. The camera writes
                // the photo there through the URI from getFileUri.
                File imageFile = File.createTempFile(
                        Constants.TEMP_PREFIX, Constants.TEMP_SUFFIX, PdfShareUtils.getSharedDir()
                );
                cameraFilePath = imageFile.getAbsolutePath();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, PdfShareUtils.getFileUri(imageFile));
                // Uses the legacy result API with REQUEST_IMAGE_CAPTURE, so the result arrives in
                // onActivityResult.
                this.startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            } catch (IOException ex) {
                // Erro ao criar o arquivo pro usuário
                Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends source to the crop activity, with the output going to the cache file "cropped".
     * croppedUri and imageChanged are set before the crop activity is launched, and a successful
     * crop result overwrites croppedUri with the returned output.
     */
    public final void startCrop(Uri source) {
        File destination = new File(getCacheDir(), "cropped");
        croppedUri = Uri.fromFile(destination);
        this.imageChanged = true;

        try {
            InputStream stream = getContentResolver().openInputStream(source);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, only the image size is read into outWidth and
            // outHeight, and no bitmap is allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(stream, null, options);

            Crop builder = Crop.of(source, croppedUri);
            // Passes the source's decoded width and height to the crop builder before starting it.
            builder.c(options.outWidth, options.outHeight);
            builder.start(this);

            if (stream != null) {
                stream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If opening or measuring the source fails, the crop still starts, this time with
            // aspect extras of 1 and 1 on the crop intent.
            Crop builder = Crop.of(source, croppedUri);
            Intent cropIntent = builder.cropIntent;
            cropIntent.putExtra("aspect_x", 1);
            cropIntent.putExtra("aspect_y", 1);
            builder.start(this);
        }
    }

    /**
     * Returns RESULT_OK with the company id under "_id". The back key passes 0 here, and
     * saveEmpresa passes the id returned by the database.
     */
    public final void finishWithResult(long id) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("_id", id);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Field initializers, so these listeners exist before onCreate attaches them to the birthday,
     * CEP and CNPJ buttons.
     */
    public final HomeEmpresaClickListener birthdayClickListener = new HomeEmpresaClickListener(this, 0);
    public final HomeEmpresaClickListener cepClickListener = new HomeEmpresaClickListener(this, 1);
    public final HomeEmpresaClickListener buscarCnpjClickListener = new HomeEmpresaClickListener(this, 2);
    /**
     * Listener for the photo view, attached in onCreate.
     */
    public final ImageClickHandler imageClickListener = new ImageClickHandler(this);

    /**
     * Validates the form, copies all fields into empresa, saves it, then either starts the image
     * task or finishes. Each early return keeps the activity open with nothing written.
     */
    public final void saveEmpresa() {
        // Verifica o acesso
        if (empresa.idWeb > 0 && SalesUtils.checkAccessBlocked(this, "PERM_UPD_CLIENTES")) {
            return;
        }

        // Records that already have a web id are first checked against the update permission.
        // Reference and name are then read and must not be blank after trimming.
        empresa.sidEmpresa = referenciaField.getText().toString();
        empresa.name = nomeField.getText().toString();

        if (empresa.sidEmpresa.trim().length() == 0) {
            PdfShareUtils.showMessage(this, VMApp.currentApp.getString(R.string.o_codigo_deve_ser_preenchido));
            return;
        }
        if (empresa.name.trim().length() == 0) {
            PdfShareUtils.showMessage(this, VMApp.currentApp.getString(R.string.o_nome_deve_ser_preenchido));
            return;
        }

        DatabaseHelper db = DatabaseHelper.getInstance(getApplicationContext());
        long idempresa = empresa.idEmpresa;

        // Counts other companies in this profile that share the reference, compared
        // case-insensitively and excluding the current id. For a new record, idempresa is 0.
        String query = "SELECT count(referencia) FROM empresas where idperfil = " + db.profileId + " and referencia =? COLLATE NOCASE  and idempresa <> " + idempresa;
        Cursor cur = db.getReadableDatabase().rawQuery(query, new String[]{empresa.sidEmpresa});
        cur.moveToFirst();
        int count = cur.getInt(0);
        cur.close();

        // A reference already used by another company blocks the save and the message names it.
        if (count > 0) {
            PdfShareUtils.showMessage(this, String.format(VMApp.currentApp.getString(R.string.o_codigo_s_ja_esta_sendo_utilizado_em_outro_cliente), empresa.sidEmpresa));
            return;
        }

        // The leading "0" turns an empty id field into 0, which means insert. For example, ""
        // becomes "0" and then 0, while "42" becomes "042" and then 42.
        empresa.idEmpresa = Long.valueOf("0" + idEmpresaField.getText().toString());
        empresa.companyType = clienteCheck.isChecked() ? "S" : "N";
        empresa.companyTypeSupplier = fornecedorCheck.isChecked() ? "S" : "N";
        empresa.companyTypeCarrier = transportadoraCheck.isChecked() ? "S" : "N";

        DocumentType documentType = (DocumentType) tipoDoctoSpinner.getSelectedItem();
        // The document type is saved as an empty string when nothing is selected or the selected
        // item's flag is non-zero. Otherwise its trimmed name is saved.
        empresa.docType = (documentType == null || documentType.flag != 0 ? "" : documentType.name.trim());

        empresa.tradeName = fantasiaField.getText().toString();
        empresa.cnpjCpf = cnpjField.getText().toString();
        empresa.stateRegistration = ieField.getText().toString();
        empresa.dddPhone = dddPhoneField.getText().toString();
        empresa.phone = phone.getText().toString();
        empresa.dddPhone2 = dddPhone2.getText().toString();
        empresa.phone2 = phone2.getText().toString();
        empresa.fax = fax.getText().toString();
        empresa.notes = obs.getText().toString();
        empresa.financialNotes = obsFinanceiro.getText().toString();
        // The credit limit is parsed from the field by SqlBuilder.parseNumber rather than taken as
        // raw text.
        empresa.creditLimit = SqlBuilder.parseNumber(limiteCredito);

        PriceTable priceTable = (PriceTable) tabPrecoSpinner.getSelectedItem();
        PaymentMethod formaCobranca = (PaymentMethod) formaCobSpinner.getSelectedItem();
        PaymentTerms condPagto = (PaymentTerms) condPagtoSpinner.getSelectedItem();
        Classification classification = (Classification) classifSpinner.getSelectedItem();

        // A spinner with no selection writes 0. These four ids go into the same fields the loading
        // code in onCreate compares against.
        empresa.idPriceTable = priceTable == null ? 0 : priceTable.tableId;
        empresa.lastUpdate = condPagto == null ? 0 : condPagto.id;
        empresa.createdAt = formaCobranca == null ? 0 : formaCobranca.paymentId;
        empresa.lastSyncTime = classification == null ? 0 : classification.classId;

        // When the button has no date tag, empresa.birthDate keeps its loaded value.
        BirthdayDate date = (BirthdayDate) btnBirthday.getTag();
        if (date != null) {
            // recoloca os lembretes
            if (date.day != 0) {
                // The reminder is scheduled from the tagged date before the date string is built,
                // and only when a day is set.
                date.scheduleBirthdayReminder(empresa);
                String birthDate = "";
                try {
                    if (date.year + date.month + date.day != 0) {
                        // Builds year-month-day from padWithChar with '0' and widths 4, 2 and 2.
                        // Any exception leaves birthDate as an empty string.
                        birthDate = PdfShareUtils.padWithChar('0', 4, String.valueOf(date.year)) + "-"
                                + PdfShareUtils.padWithChar('0', 2, String.valueOf(date.month)) + "-"
                                + PdfShareUtils.padWithChar('0', 2, String.valueOf(date.day));
                    }
                } catch (Exception e) {
                }
                empresa.birthDate = birthDate;
            } else {
                // A day of 0 means no birthday, so the stored date is cleared.
                empresa.birthDate = "";
            }
        }

        empresa.zipCode = cep.getText().toString();
        empresa.address = endereco.getText().toString();
        empresa.addressNumber = nroEndereco.getText().toString();
        empresa.neighborhood = bairro.getText().toString();
        empresa.complement = complemento.getText().toString();
        empresa.cityName = cidade.getText().toString();
        empresa.stateCode = uf.getText().toString();
        empresa.buyerEmail = emailComprador.getText().toString();
        empresa.buyerPhone = foneComprador.getText().toString();
        empresa.buyerContact = contatoComprador.getText().toString();
        empresa.email = mediaEmail.getText().toString();
        empresa.website = mediaSite.getText().toString();
        empresa.skype = mediaSkype.getText().toString();
        empresa.facebook = mediaFacebook.getText().toString();
        // The rating widget value is halved before storing. For example, a rating of 7 is stored
        // as 3.5.
        empresa.creditRatio = ratingView.rating / 2.0F;

        // The return value is the saved company's id. For a new record it differs from
        // empresa.idEmpresa, which is still 0 here.
        long companyId = db.saveEmpresa(empresa);
        // se foi escolhida uma foto da galeria ou câmera, faz o processamento da imagem

        if (croppedUri != null && imageChanged) {
            try {
                // The task receives both the id held before saving and the returned id, plus the
                // pending image. This branch does not call finishWithResult itself.
                new ImageSaveTask(this, empresa.idEmpresa, companyId).execute(croppedUri);
                System.gc();

            } catch (Exception e) {
                Log.d("error", e.toString());
            }
        } else {
            // senão, fecha a activity ;)
            finishWithResult(companyId);
        }
    }

    /**
     * Bottom sheet with the five photo actions. Each button's id matches a case in the activity's
     * onClick.
     */
    public static class ImageSourceSheet extends BottomSheetDialogFragment {
        /**
         * Must be assigned before onCreateView runs, or the buttons are wired to null.
         */
        public View.OnClickListener clickListener;

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Requires an arguments bundle. getArguments returns null when none was set, and this
            // line would then throw.
            getArguments().getString("string");
        }

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Inflated with attachToRoot false, so the fragment framework adds the view to its
            // container.
            View frag = inflater.inflate(R.layout.activity_empresa_edicao_sheet, container, false);

            // All five buttons share one listener, which tells them apart by view id.
            frag.findViewById(R.id.btn_galeria_empresa_edicao).setOnClickListener(clickListener);
            frag.findViewById(R.id.btn_camera_empresa_edicao).setOnClickListener(clickListener);
            frag.findViewById(R.id.btn_remover_imagem_empresa_edicao).setOnClickListener(clickListener);
            frag.findViewById(R.id.btn_girar_imagem_empresa_edicao).setOnClickListener(clickListener);
            frag.findViewById(R.id.btn_girar_imagem_empresa_visualizar).setOnClickListener(clickListener);

            return frag;
        }
    }
}
