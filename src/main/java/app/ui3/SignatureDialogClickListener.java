/*
 * Button handler for a signature dialog built from an AssinaturaView, a MessageListener and an
 * AlertDialog taken from a u2_2 holder; the action code picks export, clear or close.
 */
package app.ui3;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;

import androidx.appcompat.widget.u2_2;

import app.adapter.MessageListener;

import com.lannotro.vendas.widget.AssinaturaView;

import java.io.ByteArrayOutputStream;

public final class SignatureDialogClickListener implements View.OnClickListener {

    public final u2_2 dialogHolder;
    public final int action;

    public SignatureDialogClickListener(u2_2 dialogHolder, int action) {
        this.action = action;
        this.dialogHolder = dialogHolder;
    }

    // Action 0 delivers the signature as a Base64 JPEG, 1 clears it, any other value closes the dialog
    @Override
    public final void onClick(View view) {
        u2_2 holder = this.dialogHolder;
        switch (action) {
            case 0:
            {
                View signatureView = (AssinaturaView) holder.g;
                // The view's current size sets the bitmap size; a view not yet laid out has width
                // or height 0, and Bitmap.createBitmap throws IllegalArgumentException for that.
                Bitmap bitmap = Bitmap.createBitmap(signatureView.getWidth(), signatureView.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // White is painted first because JPEG has no alpha channel, so transparent areas
                // would not otherwise come out white.
                canvas.drawColor(Color.WHITE);
                signatureView.draw(canvas);
                int bitmapHeight = AssinaturaView.NO_VALUE;
                ByteArrayOutputStream dialog = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, dialog);
                // Flag 0 is Base64.DEFAULT, which inserts line breaks into the encoded text.
                String advancedAdapter = Base64.encodeToString(dialog.toByteArray(), 0);
                MessageListener selectedAdapter = (MessageListener) holder.i;
                // Without a listener the signature is dropped, but the dialog still closes.
                if (selectedAdapter != null) {
                    selectedAdapter.onNotify(advancedAdapter);
                }
                ((AlertDialog) holder.d).dismiss();
                return;
            }
            case 1:
            {
                AssinaturaView signatureView = (AssinaturaView) holder.g;
                // Resetting the path and dropping the bitmap empties the drawing; postInvalidate
                // redraws it, and the dialog stays open.
                signatureView.path.reset();
                signatureView.bitmap = null;
                signatureView.postInvalidate();
                return;
            }
            default:
                ((AlertDialog) holder.d).dismiss();
        }
    }
}
