/*
 * Handles clicks on a download dialog's controls, with the action chosen by the mode given at
 * construction. In mode 1, the dialog switches to a waiting state: the icon and content are
 * hidden, progress is shown, both buttons are disabled and a wait text is displayed. When offline
 * it then posts a BackgroundTask. When online it requests the document in the Firestore "zips"
 * collection keyed by the dialog's zipId, with separate success and failure listeners. Every other
 * mode dismisses the dialog.
 */
package app.sync;

import android.view.View;
import android.widget.ImageView;

import app.report.BackgroundTask;
import app.util.AppUtils;
import app.ui2.PdfShareUtils;
import app.backup.FailureListener;

import com.google.firebase.firestore.FirebaseFirestore;
import com.lannotro.vendas.R;

public final class ZipDownloadClickListener implements View.OnClickListener {
    /**
     * Mode 1 starts the download. Mode 0 and every other value dismiss the dialog.
     */
    public final int mode;
    public final DialogClickListener owner;

    public ZipDownloadClickListener(DialogClickListener owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                owner.dismiss();
                break;
            case 1:
                DialogClickListener dialog = owner;
                dialog.iconView.setVisibility(View.INVISIBLE);
                dialog.progressView.setVisibility(View.VISIBLE);
                dialog.downloadButton.setEnabled(false);
                dialog.closeButton.setEnabled(false);
                dialog.progressView.setVisibility(View.VISIBLE);
                dialog.contentView.setVisibility(View.INVISIBLE);
                dialog.iconView.setVisibility(View.INVISIBLE);
                dialog.statusText.setText(R.string.favor_aguarde);
                // If an exception is caught here, it is only printed, and nothing in this method
                // re-enables the buttons.
                try {
                    if (!AppUtils.isNetworkConnected()) {
                        PdfShareUtils.postRunnable(new BackgroundTask(3));
                    } else {
                        String zipId = dialog.zipId;
                        FirebaseFirestore.getInstance().collection("zips").document(zipId)
                                .get()
                                .addOnSuccessListener(new com.google.firebase.firestore.remote.f_2(1))
                                .addOnFailureListener(new FailureListener(4));
                        System.gc();
                    }
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            default:
                owner.dismiss();
                break;
        }
    }
}
