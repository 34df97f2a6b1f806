/*
 * Collects an attachment for a form that also has contact name and message fields. Tapping the
 * attachment image opens a bottom sheet whose three buttons all call this activity's onClick. PDF
 * and gallery picks go through launchers registered in onCreate, and their results reach
 * PaymentResultCallback. A camera pick first checks permission, then captures into a temp file
 * whose path is kept in photoPath across recreation. It then crops that file, and handleCropResult
 * records the cropped URI and shows it as a preview. The ok and cancel buttons are handed to
 * PaymentClickListener instances told apart by 0 and 1.
 */
package com.lannotro.helpcenter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.n0_2;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;
import com.soundcloud.android.crop.Crop;

import androidx.activity.result.contract.ActivityResultContracts;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import actions.ImageTransformation;
import app.helpcenter.PaymentClickListener;
import app.helpcenter.PaymentResultCallback;

import app.permission.PermissionUtils;

import app.ui2.Constants;
import app.ui2.PdfShareUtils;

import app.image.ImageLoader;
import app.image.ImageRequest;

import app.db.CompanyProfile;

public class EnviarPagamentoActivity extends VMAppCompatActivity implements View.OnClickListener {

	public static final int NO_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST = 1655;
	public String photoPath;
	/**
	 * handleCropResult appends the output URI of each successful crop here, in the order the crops
	 * finish.
	 */
	public final ArrayList<Uri> selectedUris = new ArrayList<>();
	public ActivityResultLauncher pdfLauncher;
	public ActivityResultLauncher galleryLauncher;
	public ImageView attachmentImage;
	public EditText contactNameField;
	public EditText messageField;
	public Button okButton;
	public Button cancelButton;
	public final AttachmentSheetOpener attachmentSheetOpener = new AttachmentSheetOpener(this);
	/**
	 * Set by AttachmentSheetOpener or, after the sheet is recreated, by the sheet's own
	 * onCreateView; onClick dismisses it, so it must be non-null whenever a sheet button is
	 * pressed.
	 */
	public AttachmentSheetFragment attachmentSheet;

	public final String[] cameraPermissions = new String[]{Manifest.permission.CAMERA};

	@Override
	public void onClick(View v) {
		// Dismissing first closes the sheet for every button, including ids that match no case
		// below.
		attachmentSheet.dismiss();
		switch (v.getId()) {
			case R.id.btn_pdf: {
				//Select a PDF file
				final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
				// The system picker is limited to local, openable PDF documents; its result goes
				// to the callback registered for pdfLauncher in onCreate.
				intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
				intent.setType("application/pdf");

				intent.addCategory(Intent.CATEGORY_OPENABLE);
				pdfLauncher.launch(intent);
				break;
			}
			case R.id.btn_galeria: {
				PickVisualMediaRequest request = new PickVisualMediaRequest();
				// Restricts the system photo picker to images only.
				request.mediaType = ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE;
				galleryLauncher.launch(request);
				break;
			}
			case R.id.btn_camera: {
				launchCamera();
				break;
			}
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera file path so a capture that finishes after the activity was
		// recreated can still be found in onActivityResult.
		if (savedInstanceState != null) {
			photoPath = savedInstanceState.getString("photoPath");
		}
		setContentView(R.layout.activity_enviar_pagamento);

		contactNameField = (EditText) findViewById(R.id.txt_env_pagto_nome_contato);
		messageField = (EditText) findViewById(R.id.txt_env_pagto_msg);

		attachmentImage = findViewById(R.id.img_anexo_1);

		attachmentImage.setOnClickListener(attachmentSheetOpener);

		int color = PdfShareUtils.blueColor;
		CompanyProfile profile = CompanyProfile.current();
		if (profile != null) {
			contactNameField.setText(profile.userName);
			// An empty stored name focuses the name field, otherwise focus goes to the message
			// field; with no profile both fields stay as the layout left them.
			if (profile.userName.length() == 0)
				contactNameField.requestFocus();
			else
				messageField.requestFocus();
		}
		okButton = (Button) findViewById(R.id.ok);
		okButton.setOnClickListener(new PaymentClickListener(this, 0));

		cancelButton = (Button) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new PaymentClickListener(this, 1));

		// Launchers are registered during onCreate because AndroidX only allows registration
		// before the activity is started; the gallery and PDF callbacks are told apart by the 1
		// and 0 they are built with.
		galleryLauncher = registerForActivityResult(new n0_2(1), new PaymentResultCallback(this, 1));
		pdfLauncher = registerForActivityResult(new n0_2(4), new PaymentResultCallback(this, 0));
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same key that onCreate reads back.
		outState.putString("photoPath", photoPath);
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 199: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					launchCamera();
				} else {
					PdfShareUtils.showMessage(this, "O app não tem permissão para acessar a câmera do aparelho. Favor conceda as permissões para continuar.");
				}
				break;
			}
		}
	}

	public final void cropImage(Uri source) {
		try {
			File tempdir = getCacheDir();
			// The crop output goes to a new temp file in the app cache; if creating it or starting
			// the crop throws, the trace is printed and no crop starts for this image.
			File makme = File.createTempFile("comprovante", Constants.IMAGE_SUFFIX, tempdir);
			Uri daresult = Uri.fromFile(makme);
			Crop cropper = Crop.of(source, daresult);
			cropper.c(2000, 2000);
			cropper.start(this);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public final void launchCamera() {
		// Without the camera permission the request is made and this call returns;
		// onRequestPermissionsResult calls back in on a grant.
		if (!PermissionUtils.hasPermissions(this, cameraPermissions)) {
			PermissionUtils.requestPermissions(this, cameraPermissions, 199);
			return;
		}
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Ensure that there's a camera activity to handle the intent
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
			// Continue only if the File was successfully created
			try {
				File cacheFolder = PdfShareUtils.getCacheDirectory();

				File photoFile = File.createTempFile("comprovante", Constants.IMAGE_SUFFIX, cacheFolder);
				// photoPath is set before the capture starts because the camera app writes to this
				// file and onActivityResult rebuilds its URI from the path.
				this.photoPath = photoFile.getAbsolutePath();

				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, PdfShareUtils.getFileUri(photoFile));
				startActivityForResult(takePictureIntent, CAMERA_REQUEST);
			} catch (IOException ex) {
				// No capture is started when the file cannot be created
			}
		}
	}

	/**
	 * On RESULT_OK the output URI from EXTRA_OUTPUT is stored and loaded as a preview; on 404 the
	 * Throwable under "error" is shown as a toast; any other code, such as a cancel, does nothing.
	 */
	public final void handleCropResult(int resultCode, Intent result) {
		if (resultCode == Activity.RESULT_OK) {
			final Uri uri = (Uri) result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			selectedUris.add(uri);
			int maxHeight = 640;
			int maxWidth = 480;
			int discriminator = maxHeight * maxWidth; //ie.: 480 x 640 = 307200 pixels
			// The 480 x 640 pixel budget is turned into a square of equal area: sqrt(307200) is
			// about 554.26, rounded up to 555, so the preview is requested at 555 x 555.
			int pHeight = (int) Math.ceil(Math.sqrt(discriminator));
			int pWidth = pHeight;

			ImageLoader loader = ImageLoader.get();
			ImageRequest request = new ImageRequest(loader, uri, 0);
			ImageTransformation transformation = new ImageTransformation();
			ImageRequest data = request;
			// The transformation list is created on demand, with room for two, before this
			// transformation is added.
			if (data.transformations == null) {
				data.transformations = new ArrayList<>(2);
			}
			data.transformations.add(transformation);
			data.setTargetSize(pHeight, pWidth);
			data.allowBlur = true;
			request.into(attachmentImage);
		} else if (resultCode == 404) {
			final String text = ((Throwable) result.getSerializableExtra("error")).getMessage();
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		super.onActivityResult(requestCode, resultCode, resultData);
		switch (requestCode) {
			case CAMERA_REQUEST:
				// A cancelled or failed capture starts no crop and leaves the temp file unused.
				if (resultCode != Activity.RESULT_OK) {
					return;
				}
				try {
					// If photoPath is null, new File throws a NullPointerException, which the
					// catch below turns into the read-error message; if showMessage itself throws,
					// a long toast shows the same text.
					File photoFile = new File(photoPath);
					Uri photoUri = Uri.fromFile(photoFile);
					cropImage(photoUri);
				} catch (Exception e) {
					try {
						PdfShareUtils.showMessage(this, VMApp.currentApp.getString(R.string.nao_foi_possivel_ler_o_arquivo_capturado));
					} catch (Exception e2) {
						Toast.makeText(this, VMApp.currentApp.getString(R.string.nao_foi_possivel_ler_o_arquivo_capturado), Toast.LENGTH_LONG).show();
					}
				}
				break;
			// Request code 6709 is routed to handleCropResult; any exception there, such as from a
			// missing result Intent, becomes the read-error toast.
			case 6709:
				try {
					handleCropResult(resultCode, resultData);
				} catch (Exception e) {
					Toast.makeText(this, VMApp.currentApp.getString(R.string.nao_foi_possivel_ler_o_arquivo_capturado), Toast.LENGTH_LONG).show();
				}
		}
	}

	public static class AttachmentSheetFragment extends BottomSheetDialogFragment {

		/**
		 * Not kept across recreation, so onCreateView rebuilds it from the host activity when it
		 * is null.
		 */
		public View.OnClickListener sheetClickListener;

		@Override
		public final void onCreate(@Nullable Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Requires arguments to be set, as AttachmentSheetOpener does; with no arguments this
			// call would throw.
			getArguments().getString("string");
		}

		@Override
		public final View onCreateView(@NonNull LayoutInflater inflater,
										@Nullable ViewGroup container,
										@Nullable Bundle savedInstanceState) {
			// After the FragmentManager recreates the sheet the listener is null; taking the host
			// activity as listener and re-registering this sheet keeps both the buttons and
			// onClick's dismiss working.
			if (sheetClickListener == null && getActivity() instanceof EnviarPagamentoActivity) {
				EnviarPagamentoActivity activity = (EnviarPagamentoActivity) getActivity();
				activity.attachmentSheet = this;
				sheetClickListener = activity;
			}
			View view = inflater.inflate(R.layout.activity_enviar_pagamento_sheet, container, false);
			View btn_pdf = view.findViewById(R.id.btn_pdf);
			View btn_galeria = view.findViewById(R.id.btn_galeria);
			View btn_camera = view.findViewById(R.id.btn_camera);
			// All three buttons share one listener, which tells them apart by view id.
			btn_pdf.setOnClickListener(sheetClickListener);
			btn_galeria.setOnClickListener(sheetClickListener);
			btn_camera.setOnClickListener(sheetClickListener);
			return view;
		}
	}
}
