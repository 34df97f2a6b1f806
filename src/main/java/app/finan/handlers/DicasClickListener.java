/*
 * Handles taps on the tips card. Action 0 toggles the card, and any other action reads the
 * DicaItem in the tapped view's tag and dispatches on its type. Type 0 opens a fixed key through
 * YoutubeHelper with openInYoutube(true). Types 1, 2, 3, 5, 8, 9 and 20 each start one Activity.
 * All other type values, such as 4, 6 or 7, do nothing.
 */
package app.finan.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.report.DicaItem;
import app.report.YoutubeHelper;
import app.sales.callback.ApiRequestFactory;

import com.lannotro.backup.google.GDriveConfigurarActivity;
import com.lannotro.vendas.ConfigBluetoothActivity;
import com.lannotro.vendas.ConfigVendasActivity;
import com.lannotro.vendas.ExportarExcelActivity;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeListasEnvioActivity;
import com.lannotro.vendas.finan.FinanView25Dicas;
import com.lannotro.vendas.importar.ImportarCadastrosActivity;
import com.lannotro.vendas.tutorial.YouTubeTutorial;

public final class DicasClickListener implements View.OnClickListener {
    public final int action;
    public final FinanView25Dicas dicas;

    public DicasClickListener(FinanView25Dicas dicas, int action) {
        this.action = action;
        this.dicas = dicas;
    }

    @Override
    public void onClick(View view) {
        switch (this.action) {
            case 0:
                this.dicas.toggleVisible();
                break;
            default:
                FinanView25Dicas dicasView = this.dicas;
                // A null context or an untagged view makes the tap a no-op. Any tag that is not a
                // DicaItem fails the cast.
                if (dicasView.getContext() != null) {
                    DicaItem item = (DicaItem) view.getTag();
                    if (item != null) {
                        int type = item.type;
                        // Each Activity launch below casts the view's context to Activity, so the
                        // card must be hosted by one.
                        switch (type) {
                            case 0:
                                Context context = dicasView.getContext();
                                // Unlike the highlights card, the key here is a constant rather
                                // than a value from the tapped item, and openInYoutube receives
                                // true instead of false. The item's type is the only field
                                // consulted.
                                YoutubeHelper helper = ApiRequestFactory.createYoutubeHelper();
                                helper.context = context;
                                helper.dbKey = "PLUeDTaw5lBIoiPMLRYlehHUYYl-gE4N96";
                                helper.openInYoutube(true);
                                break;
                            case 1:
                                // For types 1 through 9, intents are built on the application
                                // context taken from VMApp.currentApp. Type 20 uses the view's
                                // context instead.
                                Intent intent = new Intent(VMApp.currentApp.getApplicationContext(), ImportarCadastrosActivity.class);
                                ((Activity) dicasView.getContext()).startActivity(intent);
                                break;
                            case 2:
                                Intent intent2 = new Intent(VMApp.currentApp.getApplicationContext(), ConfigBluetoothActivity.class);
                                ((Activity) dicasView.getContext()).startActivity(intent2);
                                break;
                            case 3:
                                Intent intent3 = new Intent(VMApp.currentApp.getApplicationContext(), ExportarExcelActivity.class);
                                ((Activity) dicasView.getContext()).startActivity(intent3);
                                break;
                            case 5:
                                Intent intent4 = new Intent(VMApp.currentApp.getApplicationContext(), ConfigVendasActivity.class);
                                ((Activity) dicasView.getContext()).startActivity(intent4);
                                break;
                            case 8:
                                Intent intent5 = new Intent(VMApp.currentApp.getApplicationContext(), HomeListasEnvioActivity.class);
                                ((Activity) dicasView.getContext()).startActivity(intent5);
                                break;
                            case 9:
                                Intent intent6 = new Intent(VMApp.currentApp.getApplicationContext(), GDriveConfigurarActivity.class);
                                ((Activity) dicasView.getContext()).startActivity(intent6);
                                break;
                            // Type 20 is the only launch that builds its intent on the view's own
                            // context rather than the application's.
                            case 20:
                                Intent intent7 = new Intent(dicasView.getContext(), YouTubeTutorial.class);
                                ((Activity) dicasView.getContext()).startActivity(intent7);
                                break;
                        }
                    }
                }
                break;
        }
    }
}
