/*
 * Turns a tap on a menu entry into navigation. Each handler holds a HomeMenu host and a fixed
 * action number, and onClick switches on it to start an activity, open a share chooser, run a lock
 * check or build a rating dialog. Actions 0 to 28 each have a case, and any other number builds
 * the rating dialog. Only three actions call SalesUtils.checkAccessBlocked. Action 28 reaches
 * HomeMenu.showScreenLockDialog either directly or through a FallbackCallback handed to the dialog
 * built for the stored lock.
 */
package app.drawer.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import app.db.CompanyProfile;
import app.db.License;
import app.home.HomeMenu;
import app.pdf.WindowedCanvas;
import app.report.BoletoGenerator;
import app.report.Dispatcher;
import app.sync.ApiSettings;
import app.ui2.RouteItemDialog;
import app.ui2.SalesUtils;
import app.ui3.BiometricSupport;
import app.ui3.RatingFeedbackListener;
import app.ui3.RatingListener;
import app.util.SqlBuilder;

import com.lannotro.backup.google.GDriveConfigurarActivity;
import com.lannotro.backup.google.GDriveRestoreActivity;
import com.lannotro.graph2.ListViewMultiChartActivity;
import com.lannotro.helpcenter.Helpdesk;
import com.lannotro.vendas.ConfigActivity;
import com.lannotro.vendas.ExportarExcelActivity;
import com.lannotro.vendas.ExportarImportarActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.SuporteActivity;
import com.lannotro.vendas.SuporteWhatsAppActivity;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.ZerarDadosActivity;
import com.lannotro.vendas.download.AtualizacaoWSActivity;
import com.lannotro.vendas.drawer.HomeCatFinanActivity;
import com.lannotro.vendas.drawer.HomeLstAniversariosActivity;
import com.lannotro.vendas.drawer.HomeLstCategoriasActivity;
import com.lannotro.vendas.drawer.HomeLstClassificacoesActivity;
import com.lannotro.vendas.drawer.HomeLstCondPagtoActivity;
import com.lannotro.vendas.drawer.HomeLstEmpresasActivity;
import com.lannotro.vendas.drawer.HomeLstFormaCobActivity;
import com.lannotro.vendas.drawer.HomeLstMarcasActivity;
import com.lannotro.vendas.drawer.HomeLstMovimClientesActivity;
import com.lannotro.vendas.drawer.HomeLstProdutosActivity;
import com.lannotro.vendas.drawer.HomeLstTabPrecosActivity;
import com.lannotro.vendas.drawer.HomeLstUsuariosActivity;
import com.lannotro.vendas.drawer.HomeLstVendedoresActivity;
import com.lannotro.vendas.drawer.HomeVendasPorVendedorActivity;
import com.lannotro.vendas.importar.ImportarCadastrosActivity;
import com.lannotro.vendas.sync.TxImportaActivity;

/** Click handler for menu items; the action selects the screen or dialog to open. */
public final class MenuActionHandler implements View.OnClickListener {
    /**
     * Fixed at construction; onClick switches on it, and any value outside 0 to 28 falls to the
     * rating dialog.
     */
    public final int action;
    /**
     * Read by onClick for its primary object, cast to Activity on each use, and passed to
     * HomeMenu.getAppContext; FallbackCallback also reaches it through its owner field.
     */
    public final HomeMenu host;

    public MenuActionHandler(HomeMenu host, int action) {
        this.action = action;
        this.host = host;
    }

    /**
     * Each case performs one action and returns. The cases are listed out of numeric order, which
     * does not change which branch runs.
     */
    @Override
    public final void onClick(View view) {
        HomeMenu menu = this.host;
        switch (action) {
            case 14:
                Activity activity5 = (Activity) menu.primary;
                // Action 14 configures a BoletoGenerator through its fields after construction:
                // the settings bundle and the primary activity are both assigned before show() is
                // called.
                BoletoGenerator boletoGenerator = new BoletoGenerator(16, false);
                ApiSettings bundle = new ApiSettings(6);
                boletoGenerator.settings = bundle;
                boletoGenerator.activity = activity5;
                boletoGenerator.show();
                return;
            case 7:
                Intent intent6 = new Intent(HomeMenu.getAppContext(menu), HomeLstCondPagtoActivity.class);
                ((Activity) menu.primary).startActivity(intent6);
                return;
            case 6:
                Intent intent24 = new Intent(HomeMenu.getAppContext(menu), HomeLstClassificacoesActivity.class);
                ((Activity) menu.primary).startActivity(intent24);
                return;
            case 0:
                Intent intent16 = new Intent(HomeMenu.getAppContext(menu), HomeLstAniversariosActivity.class);
                ((Activity) menu.primary).startActivity(intent16);
                return;
            case 17:
                Intent intent27 = new Intent(HomeMenu.getAppContext(menu), SuporteWhatsAppActivity.class);
                ((Activity) menu.primary).startActivity(intent27);
                return;
            case 26:
                Intent intent36 = new Intent(HomeMenu.getAppContext(menu), ConfigActivity.class);
                ((Activity) menu.primary).startActivity(intent36);
                return;
            case 1:
                Intent intent17 = new Intent(HomeMenu.getAppContext(menu), HomeLstEmpresasActivity.class);
                ((Activity) menu.primary).startActivity(intent17);
                return;
            case 16:
                // Only actions 15, 16 and 24 are permission-gated; here PERM_CONTATO_SUGESTAO
                // decides whether Helpdesk opens.
                if (!SalesUtils.checkAccessBlocked((Activity) menu.primary, "PERM_CONTATO_SUGESTAO")) {
                    Intent intent26 = new Intent(HomeMenu.getAppContext(menu), Helpdesk.class);
                    ((Activity) menu.primary).startActivity(intent26);
                }
                return;
            case 8:
                Intent intent7 = new Intent(HomeMenu.getAppContext(menu), HomeLstFormaCobActivity.class);
                ((Activity) menu.primary).startActivity(intent7);
                return;
            case 3:
                Intent intent25 = new Intent(HomeMenu.getAppContext(menu), HomeLstProdutosActivity.class);
                ((Activity) menu.primary).startActivity(intent25);
                return;
            case 2:
                Intent intent8 = new Intent(HomeMenu.getAppContext(menu), HomeLstMovimClientesActivity.class);
                ((Activity) menu.primary).startActivity(intent8);
                return;
            case 4:
                Intent intent19 = new Intent(HomeMenu.getAppContext(menu), HomeLstTabPrecosActivity.class);
                ((Activity) menu.primary).startActivity(intent19);
                return;
            case 28:
                // Without a configured lock the screen opens directly; otherwise the lock must be passed first
                if (License.getLockPassword().equals("")) {
                    HomeMenu.showScreenLockDialog(menu);
                } else if (License.getLockPassword().equals("FINGER_PRINT")) {
                    // With no fingerprint hardware, or with hardware but no enrolled fingerprint,
                    // the lock is skipped and the same direct call as in the empty case is made.
                    if (!BiometricSupport.isFingerprintHardwarePresent()) {
                        HomeMenu.showScreenLockDialog(menu);
                    } else if (!BiometricSupport.hasEnrolledFingerprint()) {
                        HomeMenu.showScreenLockDialog(menu);
                    } else {
                        // The fingerprint dialog gets a FallbackCallback whose onDone makes that
                        // same HomeMenu.showScreenLockDialog call; its dialog is read from the
                        // payload field and shown.
                        Dispatcher dispatcher1 = new Dispatcher((Activity) menu.primary, false, new FallbackCallback(this));
                        ((AlertDialog) dispatcher1.payload).show();
                    }
                } else {
                    // Every non-empty lock type other than FINGER_PRINT goes to the password
                    // pattern dialog, which receives the stored string unchanged.
                    Activity lockActivity = (Activity) menu.primary;
                    String lockType = License.getLockPassword();
                    FallbackCallback callback = new FallbackCallback(this);
                    ((AlertDialog) new WindowedCanvas(lockActivity, lockType, callback).target).show();
                }
                return;
            case 9:
                Intent intent9 = new Intent(HomeMenu.getAppContext(menu), HomeCatFinanActivity.class);
                ((Activity) menu.primary).startActivity(intent9);
                return;
            case 24:
                if (!SalesUtils.checkAccessBlocked((Activity) menu.primary, "PERM_EXPORTAR_EXCEL")) {
                    Intent intent2 = new Intent(HomeMenu.getAppContext(menu), ExportarExcelActivity.class);
                    ((Activity) menu.primary).startActivity(intent2);
                }
                return;
            case 19:
                Intent intent10 = new Intent(HomeMenu.getAppContext(menu), GDriveConfigurarActivity.class);
                ((Activity) menu.primary).startActivity(intent10);
                return;
            case 18:
                Activity context = (Activity) menu.primary;
                // Action 18 builds a plain-text ACTION_SEND with a subject and a body made by
                // String.format on a string resource. The Play Store URL appears in the body only
                // if that resource holds a format specifier for it, and createChooser makes
                // Android show the app picker each time.
                Intent intent21 = new Intent("android.intent.action.SEND");
                intent21.setType("text/plain");
                intent21.putExtra("android.intent.extra.SUBJECT",
                        VMApp.currentApp.getString(R.string.app_vendas_mobile_para_vendedores));
                String string = VMApp.currentApp.getString(R.string.ola_n_neu_baixei_o_app_vendas_mobile_no_meu_android);
                intent21.putExtra("android.intent.extra.TEXT", String.format(string, VMApp.getPlayStoreUrl()));
                context.startActivity(Intent.createChooser(intent21,
                        VMApp.currentApp.getApplicationContext().getString(R.string.compartilhar)));
                return;
            case 21:
                Intent intent4 = new Intent(HomeMenu.getAppContext(menu), ExportarImportarActivity.class);
                ((Activity) menu.primary).startActivity(intent4);
                return;
            case 5:
                Intent intent12 = new Intent(HomeMenu.getAppContext(menu), HomeLstCategoriasActivity.class);
                ((Activity) menu.primary).startActivity(intent12);
                return;
            case 15:
                if (!SalesUtils.checkAccessBlocked((Activity) menu.primary, "PERM_CHAT_ONLINE")) {
                    Intent intent11 = new Intent(HomeMenu.getAppContext(menu), SuporteActivity.class);
                    ((Activity) menu.primary).startActivity(intent11);
                }
                return;
            case 22:
                Intent intent42;
                // The same CompanyProfile.hasAttachments test as drawer route 24 picks
                // TxImportaActivity when true and ImportarCadastrosActivity when false.
                if (CompanyProfile.current().hasAttachments()) {
                    intent42 = new Intent(HomeMenu.getAppContext(menu), TxImportaActivity.class);
                } else {
                    intent42 = new Intent(HomeMenu.getAppContext(menu), ImportarCadastrosActivity.class);
                }
                ((Activity) menu.primary).startActivity(intent42);
                return;
            case 20:
                Activity restoreActivity = (Activity) menu.primary;
                // This Intent takes the activity itself as its context instead of
                // HomeMenu.getAppContext; it is started from the same primary activity.
                Intent intent31 = new Intent(restoreActivity, GDriveRestoreActivity.class);
                ((Activity) menu.primary).startActivity(intent31);
                return;
            case 23:
                Intent intent13 = new Intent(HomeMenu.getAppContext(menu), ListViewMultiChartActivity.class);
                ((Activity) menu.primary).startActivity(intent13);
                return;
            case 25:
                Intent intent28 = new Intent(HomeMenu.getAppContext(menu), AtualizacaoWSActivity.class);
                ((Activity) menu.primary).startActivity(intent28);
                return;
            case 27:
                Intent intent37 = new Intent(HomeMenu.getAppContext(menu), ZerarDadosActivity.class);
                ((Activity) menu.primary).startActivity(intent37);
                return;
            case 13:
                Intent intent30 = new Intent(HomeMenu.getAppContext(menu), HomeVendasPorVendedorActivity.class);
                ((Activity) menu.primary).startActivity(intent30);
                return;
            case 10:
                Intent intent22 = new Intent(HomeMenu.getAppContext(menu), HomeLstMarcasActivity.class);
                ((Activity) menu.primary).startActivity(intent22);
                return;
            case 11:
                Intent intent20 = new Intent(HomeMenu.getAppContext(menu), HomeLstVendedoresActivity.class);
                ((Activity) menu.primary).startActivity(intent20);
                return;
            case 12:
                Intent intent32 = new Intent(HomeMenu.getAppContext(menu), HomeLstUsuariosActivity.class);
                ((Activity) menu.primary).startActivity(intent32);
                return;
            default:
                // The default branch, reached by any action outside 0 to 28, builds the rating
                // dialog by hand: the RouteItemDialog holder receives the activity, the dialog and
                // each view it uses before the dialog is shown.
                VMApp app = VMApp.currentApp;
                Activity ratingActivity = (Activity) menu.primary;
                RouteItemDialog ratingDialog = new RouteItemDialog();
                // The two RatingFeedbackListener instances share the holder and differ only in the
                // flag: 0 for the submit button and 1 for the cancel button.
                RatingFeedbackListener submitListener = new RatingFeedbackListener(ratingDialog, 0);
                RatingFeedbackListener cancelListener = new RatingFeedbackListener(ratingDialog, 1);
                ratingDialog.descriptionRadio = ratingActivity;
                // setCancelable(false) keeps back presses and outside taps from closing the
                // dialog.
                AlertDialog alertDialog = new AlertDialog.Builder(ratingActivity).setCancelable(false).create();
                ratingDialog.dialog = alertDialog;
                // inflateInto receives the dialog along with the layout. Each findViewById below
                // searches the returned view, and a missing id yields null, which the casts let
                // through.
                View layout = SqlBuilder.inflateInto(ratingActivity, R.layout.activity_dialog_rating, null, alertDialog);
                ratingDialog.cnpjRadio = layout.findViewById(R.id.llfeedback_start);
                ratingDialog.cityRadio = layout.findViewById(R.id.llfeedback_detail);
                ratingDialog.source = (TextView) layout.findViewById(R.id.txtratingTitle);
                ratingDialog.referenceRadio = (CheckBox) layout.findViewById(R.id.chk_rating_opc1);
                ratingDialog.phoneRadio = (CheckBox) layout.findViewById(R.id.chk_rating_opc2);
                ratingDialog.searchField = (CheckBox) layout.findViewById(R.id.chk_rating_opc3);
                ratingDialog.adapter = (EditText) layout.findViewById(R.id.txt_contenos_mais);
                TextView textView = (TextView) layout.findViewById(R.id.txt_classif_usuario);
                RatingBar ratingBar = (RatingBar) layout.findViewById(R.id.ratingBar);
                ratingDialog.fantasyRadio = ratingBar;
                // The rating bar listener gets the holder and the txt_classif_usuario text view,
                // which is not kept in the holder.
                ratingBar.setOnRatingBarChangeListener(new RatingListener(ratingDialog, textView));
                View submitButton = (Button) layout.findViewById(R.id.ratingSubmitButton);
                ratingDialog.addressRadio = submitButton;
                // Listeners are attached only after the holder's fields are filled, and show()
                // runs last.
                submitButton.setOnClickListener(submitListener);
                ((Button) layout.findViewById(R.id.ratingCancelButton)).setOnClickListener(cancelListener);
                alertDialog.show();
                return;
        }
    }

}
