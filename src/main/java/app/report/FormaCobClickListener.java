/*
 * Handles two buttons on HomeFormaCobEdicaoActivity, chosen by the kind given at construction.
 * Kind 0 pastes the clipboard's first item as text into the token field. Any other kind opens a
 * fixed web address through a VIEW intent.
 */
package app.report;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lannotro.vendas.drawer.HomeFormaCobEdicaoActivity;

public final class FormaCobClickListener implements View.OnClickListener {
    public final int kind;
    public final HomeFormaCobEdicaoActivity activity;

    public FormaCobClickListener(HomeFormaCobEdicaoActivity homeFormaCobEdicaoActivity, int i) {
        this.kind = i;
        this.activity = homeFormaCobEdicaoActivity;
    }

    @Override
    public final void onClick(View view) {
        HomeFormaCobEdicaoActivity homeFormaCobEdicaoActivity = this.activity;
        switch (this.kind) {
            case 0:
                int i = HomeFormaCobEdicaoActivity.DEFAULT_VALUE;
                ClipboardManager clipboardManager =
                        (ClipboardManager)
                                homeFormaCobEdicaoActivity.getSystemService("clipboard");
                // Nothing changes when there is no clipboard service or no primary clip. Only item
                // 0 is read, and an item without text leaves the field as it is.
                if (clipboardManager != null && clipboardManager.hasPrimaryClip()) {
                    ClipData.Item itemAt = clipboardManager.getPrimaryClip().getItemAt(0);
                    if (itemAt.getText() != null) {
                        homeFormaCobEdicaoActivity.asaasTokenInput.setText(
                                itemAt.getText().toString());
                    }
                    return;
                }
                return;
            default:
                int i2 = HomeFormaCobEdicaoActivity.DEFAULT_VALUE;
                // The implicit VIEW intent lets the system choose which app opens the address.
                homeFormaCobEdicaoActivity.startActivity(
                        new Intent(
                                "android.intent.action.VIEW",
                                Uri.parse("https://www.asaas.com.br")));
                return;
        }
    }
}
