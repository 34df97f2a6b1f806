/*
 * Edits one CompanyProfile. onCreate loads the profile by the "idusuario" extra, or starts a new
 * one under the current profile's profileId, and copies its fields into the form. The save menu
 * action copies the fields back, validates them and stores them through DatabaseHelper. Logo and
 * QR code images are tracked in the shared ReportHelper singleton under keys 101 and 102: extra
 * holds each ImageView, data the image Uri, and state whether the image changed in this session.
 * Image actions run from the ImageSourceSheet buttons through onClick to the camera, the crop
 * screen or the photo picker, and results come back into those maps.
 */
package com.lannotro.vendas.drawer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.session.SharedHelpers;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.appcompat.widget.u2_2;
import androidx.fragment.app.n0_2;

import app.adapter.MessageListener;

import app.report.ActivityCallbackDispatcher;
import app.report.FinishOnBackCallback;
import app.report.MultiPurposeTask;
import app.report.ReportBuilder4;
import app.report.SpinnerSelectionListener;
import app.report.SyncJobList;

import app.ui.SimpleTextAdapter;

import app.ui2.Constants;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import app.ui3.AppSetup;
import app.ui3.ReportHelper;

import app.helpers.AppHelpers;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.DocumentType;
import app.db.EntitySync;
import app.db.ReportConfig;

import app.sales.callback.CallbackDispatcher2;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

import com.soundcloud.android.crop.Crop;

import androidx.activity.result.contract.ActivityResultContracts;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import app.permission.PermissionUtils;

/**
 * Serves as the click listener for the image sheet's buttons and as the MessageListener that
 * receives the edited signature text.
 */
public class HomeUsuarioEdicaoActivity extends VMAppCompatActivity implements View.OnClickListener, MessageListener {

    public static final int defaultValue = 0;

    /**
     * Camera request codes. onActivityResult also accepts them as imageType values, mapping 1655
     * to key 101 and 1656 to key 102.
     */
    private static final int CAMERA_REQUEST_LOGO = 1655;
    private static final int CAMERA_REQUEST_QRCODE = 1656;
    /**
     * Matched in onRequestPermissionsResult to restart the camera once access is granted.
     */
    private static final int PERMISSIONS_REQUEST_CAMERA = 199;
    public EditText usernameField;
    public EditText nameField;
    public EditText tradeNameField;
    public EditText cnpjField;
    public EditText stateRegistrationField;
    public EditText phone1Field;
    public EditText phone2Field;
    public EditText faxField;
    public EditText titleField;
    public EditText positionField;
    public EditText notesField;
    public EditText qrCodeTextField;
    public EditText pixCopyPasteField;
    public EditText zipCodeField;
    public EditText addressField;
    public EditText addressNumberField;
    public EditText neighborhoodField;
    public EditText complementField;
    public EditText cityField;
    public EditText stateField;
    public EditText emailField;
    public EditText websiteField;
    public EditText skypeField;
    public EditText facebookField;
    public EditText userCodeField;
    public EditText unitPriceDecimalsField;          // decimal places for price (0-4) — maps to CompanyProfile.mode
    public EditText quantityDecimalsField;            // decimal places for quantity (0-4) — maps to CompanyProfile.counter
    public ImageView imageView;
    public ImageView qrCodeImageView;
    public Spinner documentTypeSpinner;

    /**
     * The profile being edited. It is set once in onCreate and written back field by field on
     * save, so after a failed validation it still holds the rejected values.
     */
    public CompanyProfile usuario;
    /**
     * Attached to both image views at the end of onCreate.
     */
    public final Birthday clickListener = new Birthday(this);
    /**
     * Set at the end of onCreate, because registerForActivityResult must run before the activity
     * is started; it cannot be registered lazily in a click handler.
     */
    public ActivityResultLauncher galleryLauncher;

    /**
     * Checked and, if missing, requested as a group by openCamera.
     */
    public final String[] cameraPermissions = {"android.permission.CAMERA"};
    /**
     * Absolute path of the temp file the camera writes into. openCamera sets it and
     * onActivityResult reads it, so it is meaningful only after a capture was launched.
     */
    public String photoPath;
    /**
     * Selects the target image: 101 picks the logo in onClick and onRequestPermissionsResult, and
     * any other value picks the QR code.
     */
    public int imageType;
    public boolean imageChanged;
    /**
     * Dismissed first in onClick, so it must be set whenever one of its buttons can be pressed.
     */
    public ImageSourceSheet imageSheet;

    /**
     * Receives the signature text and stores it for usuario.userId. The signature menu action
     * ensures that id is non-zero before the dialog opens.
     */
    @Override
    public final void onNotify(String str) {
        DatabaseHelper.getInstance(this).updateUserSignature(usuario.userId, str);
    }

    @Override
    public final void onActivityResult(int n, int n2, final Intent intent) {
        super.onActivityResult(n, n2, intent);

        // Result code 404 is a custom error result whose intent carries a Throwable under "error";
        // only its message is shown.
        if (n2 == 404) {
            Toast.makeText(this, ((Throwable) intent.getSerializableExtra("error")).getMessage(), Toast.LENGTH_SHORT).show();

        } else if (n2 == RESULT_OK) {
            // A capture is not used directly. The photo at photoPath goes to the crop screen, and
            // the cropped result comes back later under request code 6709.
            if (n == CAMERA_REQUEST_LOGO || n == CAMERA_REQUEST_QRCODE) {
                try {
                    cropImage(Uri.fromFile(new File(this.photoPath)));
                } catch (Exception ex) {
                    // Any failure building the Uri or starting the crop, such as a null photoPath,
                    // shows this message and stops.
                    PdfShareUtils.showMessage(this, VMApp.currentApp.getString(R.string.nao_foi_possivel_ler_o_arquivo_capturado));
                    return;
                }
            }

            try {
                // 6709 is the request code used by the Crop library's start, so this branch
                // handles the cropped image, whose Uri arrives under "output".
                if (n == 6709) {
                    final Uri uri = intent.getParcelableExtra("output");
                    if (uri == null) {
                        SharedHelpers.s(this, R.string.processo_cancelado);
                        return;
                    }
                    // The crop output is copied to cache and then into a new temp file in the docs
                    // directory, so the next crop can overwrite the shared "cropped" file without
                    // losing this image.
                    final File copyUriToCache = SalesUtils.copyUriToCache(this, uri);
                    if (copyUriToCache == null) {
                        SharedHelpers.s(this, R.string.processo_cancelado);
                        return;
                    }
                    final File tempFile = File.createTempFile(Constants.TEMP_FILE_PREFIX, Constants.TEMP_FILE_SUFFIX, PdfShareUtils.getDocsDir());
                    PdfShareUtils.copyFile(copyUriToCache, tempFile);
                    // The stored Uri is parsed from a bare absolute path, so it carries the path
                    // with no scheme.
                    final Uri parse = Uri.parse(tempFile.getAbsolutePath());

                    final ReportHelper instance = ReportHelper.getInstance();
                    // Maps imageType to the ReportHelper key: 101 or 1655 give 101, 102 or 1656
                    // give 102, and anything else gives 0. For example, a logo taken by camera
                    // (1655) is stored under 101, and its state is set TRUE so the next save
                    // treats it as changed.
                    final int n3 = (this.imageType == 101 || this.imageType == CAMERA_REQUEST_LOGO) ? 101 : (this.imageType == 102 || this.imageType == CAMERA_REQUEST_QRCODE) ? 102 : 0;
                    ((HashMap) instance.data).put(n3, parse);
                    ((HashMap) instance.state).put(n3, Boolean.TRUE);

                    // Decodes a preview scaled to 200 by 200 and shows it in the ImageView
                    // registered under the same key.
                    final Bitmap decodeScaledFile = AppHelpers.decodeScaledFile(200, 200, tempFile.getAbsolutePath());
                    final ReportHelper instance2 = ReportHelper.getInstance();
                    final int n4 = (this.imageType == 101 || this.imageType == CAMERA_REQUEST_LOGO) ? 101 : (this.imageType == 102 || this.imageType == CAMERA_REQUEST_QRCODE) ? 102 : 0;
                    instance2.getImageView(n4).setImageBitmap(decodeScaledFile);

                }
            } catch (Exception ex) {
                // A failure at any step only shows a message. If it happens after the puts above,
                // the maps already hold the new Uri and the changed flag.
                SharedHelpers.s(this, R.string.nao_foi_possivel_finalizar_o_processo);
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(final View view) {
        // The sheet is closed before the switch, so every button leaves it dismissed, including
        // ids that fall through to default.
        this.imageSheet.dismiss();
        // True only for the logo; all four buttons treat any other imageType as the QR code.
        final boolean b = this.imageType == 101;
        switch (view.getId()) {
            case R.id.btn_camera_usuario_edicao: {
                // If the permission is missing, openCamera only requests it, and the capture is
                // restarted from onRequestPermissionsResult.
                openCamera(b ? CAMERA_REQUEST_LOGO : CAMERA_REQUEST_QRCODE);
                break;
            }
            case R.id.btn_remover_imagem: {
                int n = 0;
                if (b) {
                    n = 101;
                } else {
                    n = 102;
                }
                // Puts back the placeholder drawable for the chosen image.
                ReportHelper.getInstance().getImageView(n)
                        .setImageResource(n == 101 ? R.drawable.avatar_representada : R.drawable.menu_qr_code);
                final ReportHelper instance = ReportHelper.getInstance();
                final int n2 = n;
                // Removing both the Uri and the changed flag means a later save sees no pending
                // image for this key.
                final HashMap data = (HashMap) instance.data;
                if (data.containsKey(n2)) {
                    data.remove(n2);
                }
                final HashMap state = (HashMap) instance.state;
                if (state.containsKey(n2)) {
                    state.remove(n2);
                }
                // The files on disk are deleted at once rather than at save, so a removal persists
                // even if the user leaves without saving. Failed deletes are ignored.
                if (this.usuario != null) {
                    if (n2 == 101) {

                        // Deletes both the full logo and the mini logo, the file onCreate uses for
                        // the preview.
                        File file1 = CompanyProfile.logoFile(usuario.userId);
                        if (file1.exists() && !file1.delete()) {
                            // not deleted
                        }
                        File file2 = CompanyProfile.miniLogoFile(usuario.userId);
                        if (file2.exists() && !file2.delete()) {
                            // not deleted
                        }
                    } else {
                        long userId = this.usuario.userId;
                        // Deletes the file built from the "%s/qr_code_%d.jpg" template and the
                        // file qrCodeFile returns.
                        File file1 = new File(CompanyProfile.buildLogoPath(userId, "%s/qr_code_%d.jpg"));
                        if (file1.exists() && file1.delete()) {
                            //OK excluido
                        }
                        File file2 = CompanyProfile.qrCodeFile(usuario.userId);
                        if (file2.exists() && file2.delete()) {
                            //OK excluido
                        }
                    }
                }
                break;
            }
            case R.id.btn_galeria_usuario_edicao: {
                // Opens the system photo picker restricted to images. The picked Uri is delivered
                // to the ActivityCallbackDispatcher registered in onCreate, not to
                // onActivityResult.
                final ActivityResultLauncher launcher = this.galleryLauncher;
                ActivityResultContracts.PickVisualMedia.ImageOnly pick = ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE;
                PickVisualMediaRequest builder = new PickVisualMediaRequest();
                builder.mediaType = pick;
                launcher.launch(builder);
                break;
            }
            case R.id.btn_exportar_imagem: {
                // Exports the file already saved on disk, not an unsaved preview, by copying it to
                // a temp file in the docs directory and sharing that copy.
                long userId = this.usuario.userId;
                new Intent(Intent.ACTION_SEND).setType("image/*");
                try {
                    final File logoFile = b ? CompanyProfile.logoFile(userId) : CompanyProfile.qrCodeFile(userId);
                    File tempFile;
                    tempFile = File.createTempFile(Constants.TEMP_FILE_PREFIX, Constants.TEMP_FILE_SUFFIX, PdfShareUtils.getDocsDir());
                    PdfShareUtils.copyFile(logoFile, tempFile);
                    PdfShareUtils.shareFile(this, tempFile, "");

                } catch (Exception ex) {
                    // The exception text is discarded, so a failed export, for example when no
                    // saved file exists, shows nothing.
                    ex.toString();
                    break;
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.home_edicao_usuario_activity);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The callback is registered with this activity as lifecycle owner, so the dispatcher
        // drops it automatically when the activity is destroyed.
        final FinishOnBackCallback finishOnBackCallback = new FinishOnBackCallback(this, 27);
        this.getOnBackPressedDispatcher().addCallback(this, finishOnBackCallback);

        final Bundle extras = this.getIntent().getExtras();
        // 0 means no id was passed, which creates a new profile below.
        long userId0 = 0;
        if (extras != null && extras.containsKey("idusuario")) {
            userId0 = extras.getLong("idusuario", 0L);
        }

        this.usernameField = findViewById(R.id.txt_usuario_edicao_nome_usuario);
        this.nameField = findViewById(R.id.txt_usuario_edicao_nome);
        this.tradeNameField = findViewById(R.id.txt_usuario_edicao_fantasia);
        this.documentTypeSpinner = findViewById(R.id.cmbTipoDoctoEmp);
        this.cnpjField = findViewById(R.id.txt_usuario_edicao_cnpj);
        this.stateRegistrationField = findViewById(R.id.txt_usuario_edicao_ie);
        this.phone1Field = findViewById(R.id.txt_usuario_edicao_fone1);
        this.phone2Field = findViewById(R.id.txt_usuario_edicao_fone2);
        this.faxField = findViewById(R.id.txt_usuario_edicao_fax);
        this.titleField = findViewById(R.id.txt_usuario_edicao_titulo);
        this.positionField = findViewById(R.id.txt_usuario_edicao_cargo);
        this.notesField = findViewById(R.id.txt_usuario_edicao_obs);
        this.qrCodeTextField = findViewById(R.id.txt_usuario_edicao_texto_qrcode);
        this.pixCopyPasteField = findViewById(R.id.txt_usuario_edicao_texto_qrcode_copia_cola);
        this.zipCodeField = findViewById(R.id.txt_usuario_edicao_cep);
        this.addressField = findViewById(R.id.txt_usuario_edicao_endereco);
        this.addressNumberField = findViewById(R.id.txt_usuario_edicao_nro_endereco);
        this.neighborhoodField = findViewById(R.id.txt_usuario_edicao_bairro);
        this.complementField = findViewById(R.id.txt_usuario_edicao_complemento);
        this.cityField = findViewById(R.id.txt_usuario_edicao_ds_cidade);
        this.stateField = findViewById(R.id.txt_usuario_edicao_iduf);
        this.emailField = findViewById(R.id.txt_usuario_edicao_midia_email);
        this.websiteField = findViewById(R.id.txt_usuario_edicao_midia_site);
        this.skypeField = findViewById(R.id.txt_usuario_edicao_midia_skype);
        this.facebookField = findViewById(R.id.txt_usuario_edicao_midia_facebook);
        this.userCodeField = findViewById(R.id.txt_usuario_edicao_cod_usuario);
        this.unitPriceDecimalsField = findViewById(R.id.txt_usuario_edicao_num_dec_vlr_unit_prod);
        this.quantityDecimalsField = findViewById(R.id.txt_usuario_edicao_num_dec_qtde_prod);
        this.imageView = findViewById(R.id.img_usuario_edicao_imagem);
        this.qrCodeImageView = findViewById(R.id.img_usuario_edicao_imagem_qrcode);
        final DatabaseHelper db = DatabaseHelper.getInstance(this.getApplicationContext());
        // A new profile is created under the profileId of CompanyProfile.current(); an existing
        // one is read from the database by id.
        if (userId0 == 0L) {
            this.usuario = new CompanyProfile();
            this.usuario.profileId = CompanyProfile.current().profileId;
        } else {
            this.usuario = db.getUsuario(userId0);
        }

        this.usernameField.setText(this.usuario.userName);
        this.nameField.setText(this.usuario.name);
        this.tradeNameField.setText(this.usuario.tradeName);

        // Setup document type spinner
        final SimpleTextAdapter adapter = new SimpleTextAdapter(this);
        adapter.addAll(db.getDocTypes(true));
        this.documentTypeSpinner.setAdapter(adapter);

        // Select the saved document type, falling back to the first entry.
        final Spinner spinner = this.documentTypeSpinner;
        final String savedDocType = this.usuario.docType;
        final SimpleTextAdapter adapter2 = (SimpleTextAdapter) spinner.getAdapter();
        boolean found = false;
        // Matches the saved docType against each item name case-insensitively, so a saved "cpf"
        // selects an item named "CPF". When nothing matches, the first item is selected.
        for (int count = adapter2.getCount(), i = 0; i < count; ++i) {
            final DocumentType item = (DocumentType) adapter2.getItem(i);
            if (item != null && item.name.toLowerCase().equals(savedDocType.toLowerCase())) {
                spinner.setSelection(i);
                found = true;
                break;
            }
        }
        if (!found) {
            spinner.setSelection(0);
        }
        this.documentTypeSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, adapter, 1));

        this.cnpjField.setText(this.usuario.taxId);
        this.stateRegistrationField.setText(this.usuario.stateRegistration);
        this.phone1Field.setText(this.usuario.phone);
        // Each watcher is attached after setText, so it formats later typing but leaves the loaded
        // number unchanged. The same applies to phone2 and fax.
        this.phone1Field.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        this.phone2Field.setText(this.usuario.phone2);
        this.phone2Field.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        this.faxField.setText(this.usuario.fax);
        this.faxField.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        this.titleField.setText(this.usuario.label);
        this.positionField.setText(this.usuario.extraName);
        this.notesField.setText(this.usuario.notes);
        this.qrCodeTextField.setText(this.usuario.qrCodeText);
        this.pixCopyPasteField.setText(this.usuario.qrCodeCopyPasteText);
        this.zipCodeField.setText(this.usuario.postalCode);
        this.addressField.setText(this.usuario.address);
        this.addressNumberField.setText(this.usuario.addressNumber);
        this.neighborhoodField.setText(this.usuario.district);
        this.complementField.setText(this.usuario.addressComplement);
        this.cityField.setText(this.usuario.city);
        this.stateField.setText(this.usuario.stateId);
        this.emailField.setText(this.usuario.email);
        this.websiteField.setText(this.usuario.website);
        this.skypeField.setText(this.usuario.skype);
        this.facebookField.setText(this.usuario.facebook);
        this.userCodeField.setText(this.usuario.userCode);
        // The decimal counts are shown as plain integers; on save they are parsed back and
        // range-checked.
        this.unitPriceDecimalsField.setText(String.valueOf(this.usuario.mode));
        this.quantityDecimalsField.setText(String.valueOf(this.usuario.counter));

        // ReportHelper is a shared singleton, so all three maps are cleared first. Otherwise Uris
        // and changed flags from an earlier edit would be applied to this profile.
        final ReportHelper helper = ReportHelper.getInstance();
        ((HashMap) helper.data).clear();
        ((HashMap) helper.state).clear();
        ((HashMap) helper.extra).clear();
        ((HashMap) ReportHelper.getInstance().extra).put(101, this.imageView);
        ((HashMap) ReportHelper.getInstance().extra).put(102, this.qrCodeImageView);

        // Existing images are previewed only for saved profiles and only under 5 MiB. Because
        // length / 1048576 is integer division, 5,242,879 bytes gives 4 and loads, while 5,242,880
        // gives 5 and is skipped. data receives the Uri but state is not set, so a loaded image
        // does not count as changed.
        if (this.usuario.userId > 0) {
            // The logo preview uses the mini logo file, not the full logo.
            final File logoFile = CompanyProfile.miniLogoFile(this.usuario.userId);
            if (logoFile.exists()) {
                if ((logoFile.length() / 1048576L) < 5L) {
                    ((HashMap) ReportHelper.getInstance().data).put(101, Uri.fromFile(logoFile));
                    ReportHelper.getInstance().getImageView(101).setImageURI(ReportHelper.getInstance().getUri(101));
                }
            }
            final File qrCodeFile = CompanyProfile.qrCodeFile(this.usuario.userId);
            if (qrCodeFile.exists()) {
                if ((qrCodeFile.length() / 1048576L) < 5L) {
                    ((HashMap) ReportHelper.getInstance().data).put(102, Uri.fromFile(qrCodeFile));
                    ReportHelper.getInstance().getImageView(102).setImageURI(ReportHelper.getInstance().getUri(102));
                }
            }
        }

        // Both views share one listener. getImageView can find them here because they were put
        // into extra above.
        ReportHelper.getInstance().getImageView(101).setOnClickListener(this.clickListener);
        ReportHelper.getInstance().getImageView(102).setOnClickListener(this.clickListener);
        // Registered last in onCreate, which still runs before the activity starts, as
        // registerForActivityResult requires.
        this.galleryLauncher = this.registerForActivityResult(new n0_2(1), new ActivityCallbackDispatcher(this, 7));
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        this.getMenuInflater().inflate(R.menu.menu_usuario_edicao, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_enviar_dados_representada: {
                // Builds the shareable data through loadOwnCompany and offers the share options
                // under the compartilhar_dados title.
                final ReportBuilder4 reportBuilder4 = new ReportBuilder4(this);
                reportBuilder4.loadOwnCompany();
                reportBuilder4.showShareOptions(VMApp.currentApp.getString(R.string.compartilhar_dados));
                break;
            }
            case R.id.action_salvar_usuario: {

                // A true result means access under "PERM_DADOS_VENDEDOR" is blocked, and nothing
                // is copied or saved.
                if (SalesUtils.checkAccessBlocked(this, "PERM_DADOS_VENDEDOR")) {
                    break;
                }

                // Every form field is copied into usuario before any validation, so a failed check
                // below leaves usuario holding the rejected input until the next save attempt.
                this.usuario.userName = this.usernameField.getText().toString();
                this.usuario.name = this.nameField.getText().toString();
                this.usuario.tradeName = this.tradeNameField.getText().toString();
                final DocumentType selectedDocType = (DocumentType) this.documentTypeSpinner.getSelectedItem();
                // docType is blank when nothing is selected or the selected item has a non-zero
                // flag; otherwise it is the trimmed name.
                this.usuario.docType = (selectedDocType == null || selectedDocType.flag != 0) ? "" : selectedDocType.name.trim();
                this.usuario.taxId = this.cnpjField.getText().toString();
                this.usuario.stateRegistration = this.stateRegistrationField.getText().toString();
                this.usuario.phone = this.phone1Field.getText().toString();
                this.usuario.phone2 = this.phone2Field.getText().toString();
                this.usuario.fax = this.faxField.getText().toString();
                this.usuario.label = this.titleField.getText().toString();
                this.usuario.extraName = this.positionField.getText().toString();
                this.usuario.notes = this.notesField.getText().toString();
                this.usuario.qrCodeText = this.qrCodeTextField.getText().toString();
                this.usuario.qrCodeCopyPasteText = this.pixCopyPasteField.getText().toString();
                this.usuario.postalCode = this.zipCodeField.getText().toString();
                this.usuario.address = this.addressField.getText().toString();
                this.usuario.addressNumber = this.addressNumberField.getText().toString();
                this.usuario.district = this.neighborhoodField.getText().toString();
                this.usuario.addressComplement = this.complementField.getText().toString();
                this.usuario.city = this.cityField.getText().toString();
                this.usuario.stateId = this.stateField.getText().toString();
                this.usuario.email = this.emailField.getText().toString();
                this.usuario.website = this.websiteField.getText().toString();
                this.usuario.skype = this.skypeField.getText().toString();
                this.usuario.facebook = this.facebookField.getText().toString();
                this.usuario.userCode = this.userCodeField.getText().toString();

                // decimal places for price (0-4) maps to CompanyProfile.mode
                int unitPriceDecimals = 2; // default
                // Non-numeric or empty text keeps the default (2 for price, 0 for quantity). For
                // example, "" keeps 2, "3" gives 3, and "7" parses but is rejected below.
                try {
                    unitPriceDecimals = Integer.parseInt(this.unitPriceDecimalsField.getText().toString());
                } catch (Exception ignored) {
                }
                this.usuario.mode = unitPriceDecimals;

                // decimal places for quantity (0-4) maps to CompanyProfile.counter
                int quantityDecimals = 0; // default
                try {
                    quantityDecimals = Integer.parseInt(this.quantityDecimalsField.getText().toString());
                } catch (Exception ignored) {
                }
                this.usuario.counter = quantityDecimals;

                // Both counts must lie in 0..4. Each failing bound shows its message and leaves
                // the handler without saving.
                if (this.usuario.mode < 0) {
                    PdfShareUtils.showMessage(this, VMApp.currentApp.getString(R.string.erro_ao_definir_as_casas_decimais_do_valor_unitario));
                    break;
                }
                if (this.usuario.mode > 4) {
                    PdfShareUtils.showMessage(this, VMApp.currentApp.getString(R.string.erro_ao_definir_as_casas_decimais_do_valor_unitario));
                    break;
                }
                if (this.usuario.counter < 0) {
                    PdfShareUtils.showMessage(this, VMApp.currentApp.getString(R.string.erro_ao_definir_as_casas_decimais_da_quantidade_do_produto));
                    break;
                }
                if (this.usuario.counter > 4) {
                    PdfShareUtils.showMessage(this, VMApp.currentApp.getString(R.string.erro_ao_definir_as_casas_decimais_da_quantidade_do_produto));
                    break;
                }

                // Pix check: the plain QR text must not contain "br.gov" in any case, and
                // non-empty copy-paste text must contain it. For example, a copy-paste value
                // "hello" is rejected, while an empty one passes.
                if (!this.usuario.qrCodeText.equals("") && this.usuario.qrCodeText.toLowerCase().contains("br.gov")) {
                    PdfShareUtils.showMessage(this, "O código Pix Copia e Cola não pode ser informado neste campo.");
                    break;
                }

                if (!this.usuario.qrCodeCopyPasteText.equals("") && !this.usuario.qrCodeCopyPasteText.toLowerCase().contains("br.gov")) {
                    PdfShareUtils.showMessage(this, "O texto informado não é um código Pix Copia e Cola.");
                    break;
                }

                // Read before saveUsuario, so seeding runs only for a profile that had no id when
                // the save began. seedCompanyData reads usuario.userId after the save.
                boolean isNew = (this.usuario.userId == 0);
                final DatabaseHelper dbHelper = DatabaseHelper.getInstance(this.getApplicationContext());
                dbHelper.saveUsuario(this.usuario);
                if (isNew) {
                    AppSetup.seedCompanyData(usuario.profileId, usuario.userId, dbHelper);
                }

                // Any TRUE in state, meaning an image cropped in this session, sends the rest of
                // the work to MultiPurposeTask. Loaded or removed images leave no TRUE, so the
                // activity finishes right away.
                final Iterator<Boolean> iterator = ((HashMap) ReportHelper.getInstance().state).values().iterator();
                boolean hasImages = false;
                while (iterator.hasNext()) {
                    if (iterator.next()) {
                        hasImages = true;
                        break;
                    }
                }
                if (!hasImages) {
                    this.saveAndFinish();
                } else {
                    try {
                        // Exceptions from starting the task are swallowed; the profile row is
                        // already saved at this point.
                        new MultiPurposeTask(5, this, this.usuario).execute(new Uri[0]);
                        System.gc();
                    } catch (Exception ignored) {
                    }
                }
                break;
            }
            case R.id.action_usuario_assinatura_eletr: {

                // Signature actions need a stored profile. Until the first save gives it an id,
                // they show this toast and return false.
                if (this.usuario.userId == 0) {
                    Toast.makeText(this, VMApp.currentApp.getString(R.string.e_necessario_salvar_os_dados_para_ser_possivel_continuar), Toast.LENGTH_LONG).show();
                    return false;
                }
                // The stored signature and the callback are passed to u2_2; the dialog held in its
                // d field gets the title before s() is called.
                final String assinatura = DatabaseHelper.getInstance(this).getAssinatura(usuario.userId);
                CallbackDispatcher2 dialogCallback = new CallbackDispatcher2(26, this, this);
                final u2_2 assinatura2 = new u2_2(this, assinatura, dialogCallback);
                final String string = VMApp.currentApp.getString(R.string.assinatura);
                final AlertDialog dialog = (AlertDialog) assinatura2.d;
                dialog.setTitle(string);
                assinatura2.s();
                return true;
            }
            case R.id.action_usuario_assinatura_eletr_limpar: {
                if (this.usuario.userId == 0) {
                    Toast.makeText(this, VMApp.currentApp.getString(R.string.e_necessario_salvar_os_dados_para_ser_possivel_continuar), Toast.LENGTH_LONG).show();
                    return false;
                }

                // Clears the stored signature immediately, with no confirmation.
                DatabaseHelper.getInstance(this).clearUserSignature(this.usuario.userId);
                return true;
            }
            case android.R.id.home: {
                // Up navigation finishes without saving the form.
                this.finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onRequestPermissionsResult(int n, final String[] array, final int[] array2) {
        super.onRequestPermissionsResult(n, array, array2);

        // 199 matches openCamera's request. A grant result of 0 is
        // PackageManager.PERMISSION_GRANTED, and only the first entry is checked because only
        // CAMERA is requested.
        if (n == PERMISSIONS_REQUEST_CAMERA) {
            if (array2.length > 0 && array2[0] == 0) {
                // Restarts the capture with the request code for the current imageType.
                openCamera(this.imageType == 101 ? CAMERA_REQUEST_LOGO : CAMERA_REQUEST_QRCODE);
            } else {
                PdfShareUtils.showMessage(this, VMApp.currentApp.getString(R.string.o_app_nao_tem_permissao_para_acessar_a_camera_do_aparelho_favor_conceda_as_permissoes_para_continuar));
            }
        }
    }

    public final void cropImage(final Uri uri) {
        // The crop always writes to the same "cropped" file in cache, so each crop replaces the
        // last one; onActivityResult copies the result out before it is reused.
        final Uri destination = Uri.fromFile(new File(this.getCacheDir(), "cropped"));
        try {
            final Crop start = Crop.of(uri, destination);
            // Limits the crop output to at most 2000 by 2000 pixels.
            start.withMaxSize(2000, 2000);
            // The crop screen returns to this activity's onActivityResult under request code 6709.
            start.start(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void openCamera(final int n) {
        // Without the permission this only requests it and returns; onRequestPermissionsResult
        // restarts the capture.
        if (!PermissionUtils.hasPermissions(this, this.cameraPermissions)) {
            PermissionUtils.requestPermissions(this, this.cameraPermissions, PERMISSIONS_REQUEST_CAMERA);
            return;
        }
        final Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // If no camera app can handle the intent, nothing happens and no message is shown.
        if (intent.resolveActivity(this.getPackageManager()) != null) {
            try {
                File docsDir = PdfShareUtils.getDocsDir();
                // The target file is created before launching so the camera has somewhere to
                // write, and its path is kept in photoPath for onActivityResult. If creating it
                // fails, the capture is silently skipped.
                final File tempFile = File.createTempFile(Constants.TEMP_FILE_PREFIX, Constants.TEMP_FILE_SUFFIX, docsDir);
                this.photoPath = tempFile.getAbsolutePath();
                // The camera writes to the Uri from getFileUri, passed under the MediaStore
                // "output" extra.
                intent.putExtra("output", PdfShareUtils.getFileUri(tempFile));
                this.startActivityForResult(intent, n);

            } catch (IOException ignored) {
            }
        }
    }

    public final void saveAndFinish() {
        // Clears CompanyProfile's cache and notifies ReportConfig listeners with EVENT_ID_L before
        // returning to the caller.
        CompanyProfile.clearCache();

        ReportConfig.getInstance().notifyListeners(ReportConfig.EVENT_ID_L);

        final Intent intent = new Intent();
        final Bundle extras = new Bundle();
        // The caller receives the profile id under "idusuario", the same key this screen reads on
        // start.
        extras.putLong("idusuario", this.usuario.userId);
        intent.putExtras(extras);
        this.setResult(Activity.RESULT_OK, intent);
        // A sync job is queued only when hasAttachments returns true; the action is "CAD" when
        // userId is 0 and "UPD" otherwise.
        if (this.usuario.hasAttachments()) {
            final SyncJobList syncQueue = SyncJobList.createJobList();
            syncQueue.addId(EntitySync.saveRepresentative(this.usuario, this.usuario.userId == 0L ? "CAD" : "UPD"));
            syncQueue.enqueueIfPending();
        }
        // Called after setResult so the caller receives RESULT_OK with the id.
        this.finish();
    }

    /**
     * Bottom sheet offering gallery, camera, remove and export for the image chosen by imageType.
     */
    public static class ImageSourceSheet extends BottomSheetDialogFragment {
        /**
         * Must be set before the sheet's view is created, because onCreateView attaches it to each
         * of the four buttons.
         */
        public View.OnClickListener clickListener;

        @Override
        public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
            final View inflate = layoutInflater.inflate(R.layout.activity_usuario_edicao_sheet, viewGroup, false);
            // These ids match the cases handled in the activity's onClick.
            final int[] array = {R.id.btn_galeria_usuario_edicao, R.id.btn_camera_usuario_edicao, R.id.btn_remover_imagem, R.id.btn_exportar_imagem};
            for (int length = array.length, i = 0; i < length; ++i) {
                inflate.findViewById(array[i]).setOnClickListener(this.clickListener);
            }
            return inflate;
        }
    }
}
