/*
 * Click listener whose action depends on kind. Kind 0 opens the settings screen, kind 1 opens user
 * editing for the current profile's user, and any other value forwards the click to an
 * ActionItem's listener. For kinds 0 and 1 the target must be an AppHelper whose context is an
 * AppCompatActivity, and for other kinds an ActionItem; any other target makes the cast throw
 * ClassCastException.
 */
package app.ui2;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.db.CompanyProfile;
import app.tips.AppHelper;

import com.lannotro.vendas.ConfigActivity;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeUsuarioEdicaoActivity;

public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                Intent configActivity = new Intent(VMApp.appInstance.getApplicationContext(), ConfigActivity.class);
                ((AppCompatActivity) ((AppHelper) target).context).startActivity(configActivity);
                return;
            }
            case 1: {
                Intent userEditIntent = new Intent(VMApp.appInstance.getApplicationContext(), HomeUsuarioEdicaoActivity.class);
                // The current profile's user id travels as the "idusuario" extra.
                userEditIntent.putExtra("idusuario", CompanyProfile.current().userId);
                ((AppCompatActivity) ((AppHelper) target).context).startActivity(userEditIntent);
                return;
            }
            default: {
                // With a null listener the click does nothing.
                if (((ActionItem) target).listener != null) {
                    ((ActionItem) target).listener.onClick(view);
                }
                return;
            }
        }
    }
}
