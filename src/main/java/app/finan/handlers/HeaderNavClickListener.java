/*
 * Handles taps on the header navigation card, with one behavior per action code. The actions open
 * the group menu, toggle the card, flip balance hiding, show dialogs built by ScreenHolder or
 * DialogHolder, or start FinanTitulosEmAbertoActivity. Any other action steps the period backward
 * or forward. Changes to the balance flag or the period are announced through the observable held
 * by configStore.
 */
package app.finan.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.adapter.ValueListener;
import app.report.BalanceObservable;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.drawer.FinanTitulosEmAbertoActivity;
import com.lannotro.vendas.finan.FinanView22HeaderNav;
import com.lannotro.vendas.finan.FinanViewBase;

public final class HeaderNavClickListener implements View.OnClickListener {
    public final int action;
    public final FinanView22HeaderNav nav;

    public HeaderNavClickListener(FinanView22HeaderNav nav, int action) {
        this.action = action;
        this.nav = nav;
    }

    @Override
    public void onClick(View view) {
        switch (this.action) {
            case 0:
                FinanView22HeaderNav navView = this.nav;
                navView.homeHandler.getAccountGroups().showGroupMenu(view, navView.callbackDispatcher);
                break;
            case 1:
                this.nav.toggleVisible();
                break;
            case 2:
                FinanView22HeaderNav navView2 = this.nav;
                // The flag is flipped first, so both the bundle and the stored "S" or "N" carry
                // the new value. Observers receive CMD 1 together with the OCULTAR_SALDO boolean.
                navView2.hideSaldo = !navView2.hideSaldo;
                BalanceObservable observable = navView2.configStore.observable;
                boolean hide = navView2.hideSaldo;
                Bundle bundle = new Bundle();
                bundle.putInt("CMD", 1);
                bundle.putBoolean("OCULTAR_SALDO", hide);
                observable.notifyObservers(bundle);
                PdfShareUtils.runInBackground("TMP_OCULTAR_SALDO", navView2.hideSaldo ? "S" : "N");
                break;
            case 3:
                // The view's context must be an Activity for this cast.
                new com.bumptech.glide.ScreenHolder((Context) (Activity) this.nav.getContext(), (ValueListener) null).w();
                break;
            case 4:
                FinanViewBase base1 = this.nav;
                AlertDialog dialog = (AlertDialog) new com.bumptech.glide.DialogHolder(
                        view.getContext(),
                        base1.homeHandler.getAccountGroups(),
                        base1.titleProvider.getPeriod()).b;
                dialog.show();
                break;
            case 5:
                Intent intent = new Intent(view.getContext(), FinanTitulosEmAbertoActivity.class);
                FinanViewBase base2 = this.nav;
                // Account ids and current user ids are each joined into one string by
                // PdfShareUtils.joinIds. They are sent alongside the group, the period label, the
                // mode and the time in milliseconds.
                intent.putExtra("IDCONTA_COMMATEXT", PdfShareUtils.joinIds(base2.homeHandler.getAccountGroups().getAllIds()));
                intent.putExtra("IDSUSUARIO_COMMATEXT", PdfShareUtils.joinIds(AccountGroups.currentUserIds()));
                intent.putExtra("grupo", base2.homeHandler.getAccountGroups().currentGroup);
                intent.putExtra("title", base2.titleProvider.getPeriod().formatLabel().toString());
                intent.putExtra("navmode", base2.titleProvider.getPeriod().mode);
                intent.putExtra("timeinmillis", base2.titleProvider.getPeriod().current.getTimeInMillis());
                view.getContext().startActivity(intent);
                break;
            default:
                FinanView22HeaderNav navView3 = this.nav;
                // Only mesLeft steps the period back; any other view wired to this action steps it
                // forward.
                if (view == navView3.mesLeft) {
                    navView3.titleProvider.getPeriod().previous();
                } else {
                    navView3.titleProvider.getPeriod().next();
                }
                // The period is saved before observers are notified. Here notifyObservers gets no
                // argument, unlike the bundle sent by the balance toggle.
                navView3.titleProvider.getPeriod().savePrefs();
                navView3.configStore.observable.notifyObservers();
                break;
        }
    }
}
