/*
 * Receives results from activity-result launchers, which it tells apart by the code passed at
 * construction. Code 0 expects an ActivityResult carrying a data Uri. Any other code expects a
 * bare image Uri and hands it to the activity for cropping. A picked file is attached by adding a
 * file Uri to the activity's selectedUris and showing a generic file icon. PaymentClickListener
 * later requires that list to be non-empty.
 */
package app.helpcenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.ui2.Constants;
import app.ui2.PdfShareUtils;

import com.lannotro.helpcenter.EnviarPagamentoActivity;
import com.lannotro.vendas.R;

import java.io.File;
import java.io.InputStream;

public final class PaymentResultCallback implements ActivityResultCallback {
  public final int requestCode;
  public final EnviarPagamentoActivity activity;
  
  public PaymentResultCallback(EnviarPagamentoActivity activity, int i) {
    this.requestCode = i;
    this.activity = activity;
  }
  
  @Override
  public final void onActivityResult(Object object) {
    EnviarPagamentoActivity activity = this.activity;
    switch (requestCode) {
      default:
        // For non-zero codes the result is a Uri or null; null means nothing was chosen and is
        // ignored.
        Uri image = (Uri) object;
        if (image != null) {
          activity.cropImage(image);
        }
        return;
      case 0:
        ActivityResult activityResult = (ActivityResult) object;
        if (activityResult.getResultCode() == Activity.RESULT_OK) {
          Intent resultData = activityResult.getData();
          if (resultData != null) {
            Uri data = resultData.getData();
            if (data != null) {
              String suffix = Constants.fileSuffix;
              String scheme = data.getScheme();
              File attachmentFile = null;
              File tempFile = null;
              try {
                // A file Uri is used in place. A content Uri is copied into a temp file in the
                // shared directory so it can be attached by path. Any other scheme leaves
                // attachmentFile null, so nothing is attached.
                if ("file".equals(scheme)) {
                  attachmentFile = new File(data.getPath());
                } else if ("content".equals(scheme)) {
                  InputStream stream = activity.getContentResolver().openInputStream(data);
                  tempFile = File.createTempFile("comprovante", suffix, PdfShareUtils.getSharedDir());
                  PdfShareUtils.writeStream(stream, tempFile);
                  attachmentFile = tempFile;
                }
              } catch (Exception ex) {
                ex.printStackTrace();
                if (tempFile != null) {
                  tempFile.delete();
                }
                Toast.makeText(activity, "Não foi possível anexar o arquivo.", Toast.LENGTH_LONG).show();
              }
              if (attachmentFile != null) {
                activity.selectedUris.add(Uri.fromFile(attachmentFile));
                activity.attachmentImage.setImageResource(R.drawable.file);
              }
            }
          }
        }
        return;
    }
  }
}
