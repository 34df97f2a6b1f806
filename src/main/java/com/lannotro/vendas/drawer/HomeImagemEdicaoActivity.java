/*
 * Edits one product image record. onCreate either starts a new Product3 or loads an existing one
 * and previews its file, then wires the gallery, camera and rotate buttons. A camera photo goes
 * through launchCamera into a temp file whose path is kept in cameraPath; the 1655 result then
 * sends that file to startCrop, and the crop result stores the new file in imageUri and sets
 * cropped. Saving writes the title and summary through saveImage, then hands a newly cropped image
 * to BackgroundTask, or calls saveCallback at once when there is none.
 */
package com.lannotro.vendas.drawer;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.BackPressCallbacks;
import androidx.fragment.app.n0_2;

import app.adapter.BackgroundTask;

import app.report.ActivityCallbackDispatcher;
import app.report.DeferredAction;
import app.report.ImageEditClickListener;
import app.report.ClickHandler;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;

import app.ui2.Constants;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import app.helpers.AppHelpers;

import app.permission.PermissionUtils;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.Product3;

import app.ui3.AppSetup;


public class HomeImagemEdicaoActivity extends VMAppCompatActivity {

    /**
     * DEFAULT_ID marks a record that is not yet saved; onCreate then starts a new Product3.
     */
    public long imagemId = DEFAULT_ID;
    /**
     * Either a freshly built record or the one loaded from the database; while it is null,
     * onOptionsItemSelected refuses every item.
     */
    public Product3 imagem;
    public ImageView imageView;

    public boolean isNew = false;
    public long idMaterial = 0;
    public Uri imageUri;
    public float rotation = 0;
    /**
     * Becomes true only in the crop-result branch of onActivityResult; saving uploads imageUri
     * only when this is set, so an image loaded from an existing record is never reprocessed.
     */
    public Boolean cropped = false;

    /**
     * An int constant; it is widened to long when compared with imagemId, so an id of 0 counts as
     * unsaved.
     */
    public static final int DEFAULT_ID = 0;

    /**
     * Written by launchCamera just before the capture starts, and read back when the 1655 result
     * arrives.
     */
    public String cameraPath;

    /**
     * Runs directly on save when there is no new cropped image.
     */
    public final ClickHandler saveCallback = new ClickHandler(this, 16);

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // 1655 is the request code that launchCamera passes to startActivityForResult, so the
            // captured photo is cropped before it is shown.
            if (requestCode == 1655) {
                try {
                    startCrop(Uri.fromFile(new File(cameraPath)));
                } catch (Exception e) {
                    // Any failure, including a null cameraPath making new File throw, ends up
                    // here, and the method returns before reaching the crop branch.
                    PdfShareUtils.showMessage(this, VMApp.currentApp
                            .getString(R.string.nao_foi_possivel_ler_o_arquivo_capturado));
                    return;
                }
            }
        }

        // This branch needs data, because both the output Uri and the error are read from its
        // extras.
        if ((data != null) && (requestCode == 6709)) {
            if (resultCode == RESULT_OK) {
                cropped = true;

                final Uri resultUri = data.getParcelableExtra("output");
                imageUri = resultUri;
                // The preview is decoded from the cropped file's path, scaled against a 200 by 200
                // bound.
                imageView.setImageBitmap(AppHelpers.decodeScaledFile(200, 200, imageUri
                        .getPath()));
            } else if (resultCode == 404) {
                // With result code 404, the Throwable stored under "error" is shown as a short
                // toast, and only if it is present.
                final Throwable cropError = (Throwable)data.getSerializableExtra("error");
                if (cropError != null) {
                    Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Registered in onCreate, because AndroidX only allows result launchers to be registered
     * before the activity is started.
     */
    public ActivityResultLauncher galleryLauncher;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_edicao_imagem_activity);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        final BackPressCallbacks backPressedCallback = new BackPressCallbacks(this, 15);
        // Added with the activity as lifecycle owner, so the dispatcher drops the callback when
        // the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("idimg")) {
                imagemId = extras.getLong("idimg", DEFAULT_ID);
            }
            if (extras.containsKey("idmaterial")) {
                idMaterial = extras.getLong("idmaterial", 0);
            }
        }

        final DatabaseHelper datasource = DatabaseHelper.getInstance(getApplicationContext());

        imageView = (ImageView) findViewById(R.id.txt_edicao_imagem);

        if (imagemId == DEFAULT_ID) {
            // New record: idMaterial is stored in its timestamp field, and nothing is previewed
            // until an image is picked.
            isNew = true;
            imagem = new Product3();
            imagem.timestamp = idMaterial;
        } else {
            imagem = datasource.loadImagem(imagemId);

            // An existing record's image file is found from its productId, and imageUri is set,
            // but cropped stays false.
            imageUri = Uri.fromFile(Product3.productFile(imagem.productId));
            imageView.setImageBitmap(AppHelpers.decodeScaledFile(200, 200, imageUri.getPath()));

            ((EditText) findViewById(R.id.txt_edicao_imagem_titulo)).setText(imagem.title);
            ((EditText) findViewById(R.id.txt_edicao_imagem_resumo)).setText(imagem.summary);
        }

        final Button gallery = (Button)findViewById(R.id.btn_pegar_imagem_galeria);
        final Button camera = (Button)findViewById(R.id.btn_pegar_imagem_camera);
        final Button rotate = (Button)findViewById(R.id.btn_girar_imagem);

        // One listener class serves all three buttons; the integer selects the action.
        gallery.setOnClickListener(new ImageEditClickListener(this, 0));
        camera.setOnClickListener(new ImageEditClickListener(this, 1));
        rotate.setOnClickListener(new ImageEditClickListener(this, 2));

        final n0_2 contract = new n0_2(1);
        final ActivityCallbackDispatcher callbackDispatcher = new ActivityCallbackDispatcher(this, 4);
        galleryLauncher = registerForActivityResult(contract, callbackDispatcher);

    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_imagem_edicao, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {

        final int itemId = item.getItemId();

        if (imagem == null) {
            return false;
        }
        if (android.R.id.home == itemId) {
            finish();
            return true;
        } else if (itemId == R.id.action_salvar_imagem) {
            // Saving stops without changes if the access check on "PERM_CAD_PRODUTOS" blocks it.
            if (SalesUtils.checkAccessBlocked(this, "PERM_CAD_PRODUTOS")) {
                return false;
            }
            final CompanyProfile company = CompanyProfile.current();
            // The company's profileId goes to createdAt and its userId to updatedAt, as written
            // here.
            imagem.createdAt = company.profileId;
            imagem.updatedAt = company.userId;

            imagem.title = ((EditText) findViewById(R.id.txt_edicao_imagem_titulo))
                    .getText().toString();
            imagem.summary = ((EditText) findViewById(R.id.txt_edicao_imagem_resumo))
                    .getText().toString();

            final DatabaseHelper datasource = DatabaseHelper.getInstance(getApplicationContext());
            // The record is saved before any image work, so BackgroundTask and saveCallback both
            // receive the saved record.
            datasource.saveImage(imagem);

            final long productId = imagem.productId;
            if ((imageUri != null) && (cropped)) {
                final BackgroundTask backgroundTask = new BackgroundTask(this, imagem);
                backgroundTask.execute(new Uri[] { imageUri });
            } else {
                saveCallback.onValue(imagem);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public final void startCrop(final Uri mImageUri) {
        // Every crop writes to the same "cropped" file in the cache dir, so each crop replaces the
        // previous output.
        final Uri croppedUri = Uri.fromFile(new File(getCacheDir(), "cropped"));

        final Crop crop = Crop.of(mImageUri, croppedUri);
        crop.c(2000, 2000);
        crop.start(this);
    }

    public final void launchCamera() {
        final Intent captureCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);

        // If no app can handle image capture, nothing happens and no feedback is shown.
        if (captureCameraIntent.resolveActivity(getPackageManager()) != null) {
            try {
                // The temp file lives in the shared dir so the camera app can write to it through
                // the Uri from getFileUri; an IOException silently cancels the capture.
                final File cameraFile = File.createTempFile(Constants.TEMP_FILE_PREFIX, Constants.TEMP_FILE_SUFFIX,
                        PdfShareUtils.getSharedDir());
                cameraPath = cameraFile.getAbsolutePath();
                captureCameraIntent.putExtra("output", PdfShareUtils.getFileUri(cameraFile));
                startActivityForResult(captureCameraIntent, 1655);
            } catch (IOException ex) {
            }
        }
    }

    public final void checkCameraPermission() {
        // 0 equals PackageManager.PERMISSION_GRANTED. If the permission is denied, the rationale
        // dialog comes first, and the DeferredAction runs after it; otherwise the permission is
        // requested with code 199.
        if (PermissionUtils.checkSelfPermission(this, "android.permission.CAMERA") == 0) {
            launchCamera();
        } else if (PermissionUtils.shouldShowRationale(this, "android.permission.CAMERA")) {
            AppSetup.showPermissionRationale(this, new String[]{"android.permission.CAMERA"},
                    new DeferredAction(this, 1));
        } else {
            PermissionUtils.requestPermissions(this, new String[]{"android.permission.CAMERA"},
                199);
        }
    }

    @Override
    public final void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only grantResults[0] is checked; a grant for request 199 starts the capture.
        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            if (requestCode == 199) {
                launchCamera();
            }
        } else if (permissions.length == 0) {
            return;
        } else if (!PermissionUtils.shouldShowRationale(this, permissions[0])) {
            if (requestCode == 199) {
                AppSetup.showCameraPermissionDialog(this);
            }
        } else if (requestCode == 199) {
            checkCameraPermission();
        }
    }

}
