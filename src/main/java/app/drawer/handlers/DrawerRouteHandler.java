/*
 * Turns a tap on a drawer entry into navigation. Each handler holds a HomeMenu host and a fixed
 * route number, and onClick switches on that number to start an activity, show a dialog or show a
 * message. Most routes first call SalesUtils.checkAccessBlocked with a permission key and stop
 * there when it reports the user blocked; routes 12 to 14 check License.isBlocked before that.
 * Started screens use the host's primary object, cast to Activity, and most take their Intent
 * context from HomeMenu.getAppContext. Routes 0 to 28 each have a case, and any other number opens
 * HomeCurbaABCActivity.
 */
package app.drawer.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import app.db.CompanyProfile;
import app.db.License;
import app.db.PaymentTitle;
import app.db.SettingsCache;
import app.finan.handlers.DispatchAdapter;
import app.home.HomeMenu;
import app.report.BoletoGenerator;
import app.report.OrderUtils;
import app.ui.EventRepository;
import app.ui.ReportFilter;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.ui3.EventDialog;
import app.ui3.FinanceDialog;

import com.lannotro.registro.Login2Activity;
import com.lannotro.registro.MyAccountActivity;
import com.lannotro.vendas.AsaasActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeCurbaABCActivity;
import com.lannotro.vendas.drawer.HomeLstBaixasFragment;
import com.lannotro.vendas.drawer.HomeLstClientesSemVendas;
import com.lannotro.vendas.drawer.HomeLstCobrancaFragment;
import com.lannotro.vendas.drawer.HomeLstCobrancaSMSActivity;
import com.lannotro.vendas.drawer.HomeLstComisaoPorPagamentos;
import com.lannotro.vendas.drawer.HomeLstComissaoPorProduto;
import com.lannotro.vendas.drawer.HomeLstDoctosFragment;
import com.lannotro.vendas.drawer.HomeLstEnvioSMSActivity;
import com.lannotro.vendas.drawer.HomeLstFlexActivity;
import com.lannotro.vendas.drawer.HomeLstInventarioFragment;
import com.lannotro.vendas.drawer.HomeLstLancSintetico;
import com.lannotro.vendas.drawer.HomeLstMovEstoqueFragment;
import com.lannotro.vendas.drawer.HomeLstNecessCompraFragment;
import com.lannotro.vendas.drawer.HomeLstProdutosVendidosFragment;
import com.lannotro.vendas.drawer.HomeLstRelEmpresasFragment;
import com.lannotro.vendas.drawer.HomeLstRotasActivity;
import com.lannotro.vendas.drawer.HomeLstTitulosFragment;
import com.lannotro.vendas.drawer.HomeLstVendasPorProdutoFragment;
import com.lannotro.vendas.drawer.HomeLstVendasSinteticoFragment;
import com.lannotro.vendas.drawer.MovEstoqueSiteActivity;
import com.lannotro.vendas.pedido.ListaPrecoActivity;
import com.lannotro.vendas.tutorial.YouTubeTutorial;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/** Click handler for drawer items; the route selects the screen or action to open. */
public final class DrawerRouteHandler implements View.OnClickListener {
    /**
     * Fixed at construction, so each drawer entry needs its own handler; onClick switches on it,
     * and any value outside 0 to 28 falls to the default branch.
     */
    public final int route;
    /**
     * Supplies the object that starts screens and shows dialogs (its primary field, cast to
     * Activity on each use) and the argument to HomeMenu.getAppContext; primary must be an
     * Activity or each cast throws ClassCastException.
     */
    public final HomeMenu host;

    /**
     * Stores both values as given with no checks, so a null host only fails later, when onClick
     * dereferences it.
     */
    public DrawerRouteHandler(HomeMenu host, int route) {
        this.route = route;
        this.host = host;
    }

    /**
     * Runs exactly one branch per click and returns from every case; the clicked view is not
     * consulted, so one handler can sit on any view.
     */
    @Override
    public final void onClick(View view) {
        HomeMenu menu = this.host;
        switch (route) {
            case 0:
                // Route 0 opens HomeLstRotasActivity directly, with no permission check and no
                // extras.
                Intent intent = new Intent(HomeMenu.getAppContext(menu), HomeLstRotasActivity.class);
                ((Activity) menu.primary).startActivity(intent);
                return;
            case 1:
                // Route 1 builds a ScreenHolder around the primary activity with a null second
                // argument and calls w on it; nothing else runs for this route.
                new com.bumptech.glide.ScreenHolder((Activity) menu.primary, null).w();
                return;
            case 2:
                // openPedidoOrLimit may return null, and then nothing is started; otherwise the
                // returned intent gets tipo_ped set to "O" before it is launched.
                Intent intent1 = PdfShareUtils.openPedidoOrLimit((Activity) menu.primary);
                if (intent1 != null) {
                    intent1.putExtra("tipo_ped", "O");
                    ((Activity) menu.primary).startActivity(intent1);
                    return;
                }
                return;
            case 3:
                Intent activity1 = new Intent(HomeMenu.getAppContext(menu), ListaPrecoActivity.class);
                ((Activity) menu.primary).startActivity(activity1);
                return;
            case 4:
                // The event dialog is built only when PERM_AGENDAMENTO is not blocked; when it is
                // blocked the route just returns.
                if (!SalesUtils.checkAccessBlocked((Activity) menu.primary, "PERM_AGENDAMENTO")) {
                    ReportFilter reportFilter = new ReportFilter();
                    // DateValue(2) becomes the filter's formatter, and its value must be a Date
                    // because it is cast further down to seed the calendar.
                    reportFilter.formatter = new DateValue(2);
                    // The repository is opened on the primary activity, and
                    // findOrCreateReason("V") fills the filter's account field.
                    EventRepository repository = new EventRepository((Activity) menu.primary);
                    // The event's kind and reason are the ones found or created for "V".
                    reportFilter.person = repository.findOrCreateType("V");
                    reportFilter.person = repository.findOrCreateType("V");
                    reportFilter.account = repository.findOrCreateReason("V");
                    // The calendar is moved to the formatter's date, so the dialog starts on that
                    // day rather than on the current time that Calendar.getInstance returns.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(((Date) reportFilter.formatter.value).getTime());
                    // The dialog gets the calendar, the filled filter and a DispatchAdapter built
                    // from this handler and the code 14 as its callback.
                    EventDialog eventDialog = new EventDialog((Activity) menu.primary, calendar, reportFilter,
                            new DispatchAdapter(this, 14));
                    // The title comes from VMApp.currentApp's resources, not from the host
                    // activity, and is put on the dialog's builder before show4 runs.
                    String title = VMApp.currentApp.getString(R.string.incluir_evento);
                    eventDialog.builder.setTitle(title);
                    eventDialog.show4();
                }
                return;
            case 5:
                // Route 5 is gated by PERM_DOC_ENTRADA_SAIDA; a blocked user gets no screen.
                if (!SalesUtils.checkAccessBlocked((Activity) menu.primary, "PERM_DOC_ENTRADA_SAIDA")) {
                    Intent intent2 = new Intent(HomeMenu.getAppContext(menu), HomeLstDoctosFragment.class);
                    ((Activity) menu.primary).startActivity(intent2);
                }
                return;
            case 6:
                // Route 6 forwards two extras: grupo, read from SettingsCache under
                // finan_manager_last_group with "" as the second argument, and timeinmillis, from
                // PdfShareUtils.getPreferenceLong given the current time and the key timeinmillis.
                Intent intent3 = new Intent(HomeMenu.getAppContext(menu), AsaasActivity.class);
                intent3.putExtra("grupo", SettingsCache.getSetting("finan_manager_last_group", ""));
                intent3.putExtra("timeinmillis",
                        PdfShareUtils.getPreferenceLong(Calendar.getInstance().getTimeInMillis(), "timeinmillis"));
                ((Activity) menu.primary).startActivity(intent3);
                return;
            case 7:
                Intent intent4 = new Intent(HomeMenu.getAppContext(menu), HomeLstEnvioSMSActivity.class);
                // The _idgruposms extra is put as a long (3L here, 1L for route 8), so the
                // receiving screen has to read it with getLongExtra; routes 7 and 8 open different
                // activities.
                intent4.putExtra("_idgruposms", 3L);
                ((Activity) menu.primary).startActivity(intent4);
                return;
            case 8:
                Intent intent5 = new Intent(HomeMenu.getAppContext(menu), HomeLstCobrancaSMSActivity.class);
                intent5.putExtra("_idgruposms", 1L);
                ((Activity) menu.primary).startActivity(intent5);
                return;
            case 9:
                Intent intent6 = new Intent(HomeMenu.getAppContext(menu), HomeLstFlexActivity.class);
                ((Activity) menu.primary).startActivity(intent6);
                return;
            case 10:
                Intent intent7 = new Intent(HomeMenu.getAppContext(menu), YouTubeTutorial.class);
                ((Activity) menu.primary).startActivity(intent7);
                return;
            case 11:
                ((AlertDialog) new FinanceDialog((Activity) menu.primary).items).show();
                return;
            case 12:
                Activity activity4 = (Activity) menu.primary;
                int requestCode1 = HomeLstVendasSinteticoFragment.LOADER_ID;
                // For routes 12 to 14 the license check comes first: a blocked license shows the
                // BoletoGenerator notice, and the permission is never consulted.
                if (License.isBlocked()) {
                    new BoletoGenerator(activity4).showLicenseBlocked();
                    return;
                } else if (!SalesUtils.checkAccessBlocked(activity4, "PERM_RELAT_VENDAS")) {
                    // These reports are started through OrderUtils.startActivityClass with the
                    // class, not with an Intent built here.
                    OrderUtils.startActivityClass(activity4, HomeLstVendasSinteticoFragment.class);
                    return;
                }
                return;
            case 13:
                Activity activity5 = (Activity) menu.primary;
                int requestCode2 = HomeLstProdutosVendidosFragment.DEFAULT_POSITION;
                if (License.isBlocked()) {
                    new BoletoGenerator(activity5).showLicenseBlocked();
                    return;
                } else if (!SalesUtils.checkAccessBlocked(activity5, "PERM_RELAT_PRODUTOS_VENDIDOS_SINTET")) {
                    OrderUtils.startActivityClass(activity5, HomeLstProdutosVendidosFragment.class);
                    return;
                }
                return;
            case 14:
                Activity activity6 = (Activity) menu.primary;
                int requestCode3 = HomeLstVendasPorProdutoFragment.defaultCode;
                if (License.isBlocked()) {
                    new BoletoGenerator(activity6).showLicenseBlocked();
                    return;
                } else if (!SalesUtils.checkAccessBlocked(activity6, "PERM_RELAT_PRODUTOS_VENDIDOS_ANALIT")) {
                    OrderUtils.startActivityClass(activity6, HomeLstVendasPorProdutoFragment.class);
                    return;
                }
                return;
            case 15:
                Activity activity7 = (Activity) menu.primary;
                int requestCode4 = HomeLstNecessCompraFragment.REQUEST_CODE;
                int blue = PdfShareUtils.blueColor;
                // Route 15 has no license check, only PERM_RELAT_NECESSIDADE_COMPRA.
                if (!SalesUtils.checkAccessBlocked(activity7, "PERM_RELAT_NECESSIDADE_COMPRA")) {
                    OrderUtils.startActivityClass(activity7, HomeLstNecessCompraFragment.class);
                    return;
                }
                return;
            case 16:
                // Routes 16 and 17 open the same HomeLstTitulosFragment screen and differ only in
                // the tipo extra, "R" here and "P" for route 17, each behind its own permission.
                if (!SalesUtils.checkAccessBlocked((Activity) menu.primary, "PERM_RELAT_TITULOS_RECEBER")) {
                    Intent intent8 = new Intent(HomeMenu.getAppContext(menu), HomeLstTitulosFragment.class);
                    HashMap cache1 = PaymentTitle.cache;
                    intent8.putExtra("tipo", "R");
                    ((Activity) menu.primary).startActivity(intent8);
                    return;
                }
                return;
            case 17:
                if (!SalesUtils.checkAccessBlocked((Activity) menu.primary, "PERM_RELAT_TITULOS_PAGAR")) {
                    Intent intent9 = new Intent(HomeMenu.getAppContext(menu), HomeLstTitulosFragment.class);
                    HashMap cache2 = PaymentTitle.cache;
                    intent9.putExtra("tipo", "P");
                    ((Activity) menu.primary).startActivity(intent9);
                    return;
                }
                return;
            case 18:
                // Routes 18 and 19 follow the same pattern with HomeLstBaixasFragment: tipo "R"
                // under PERM_RELAT_PAGTOS_RECEBIDOS and "P" under PERM_RELAT_PAGTOS_EFETUADOS.
                if (!SalesUtils.checkAccessBlocked((Activity) menu.primary, "PERM_RELAT_PAGTOS_RECEBIDOS")) {
                    Intent intent10 = new Intent(HomeMenu.getAppContext(menu), HomeLstBaixasFragment.class);
                    HashMap cache3 = PaymentTitle.cache;
                    intent10.putExtra("tipo", "R");
                    ((Activity) menu.primary).startActivity(intent10);
                    return;
                }
                return;
            case 19:
                if (!SalesUtils.checkAccessBlocked((Activity) menu.primary, "PERM_RELAT_PAGTOS_EFETUADOS")) {
                    Intent intent11 = new Intent(HomeMenu.getAppContext(menu), HomeLstBaixasFragment.class);
                    HashMap cache4 = PaymentTitle.cache;
                    intent11.putExtra("tipo", "P");
                    ((Activity) menu.primary).startActivity(intent11);
                }
                return;
            case 20:
                // PERM_RELAT_COMISSOES also gates route 22, so one permission controls both
                // HomeLstComissaoPorProduto and HomeLstComisaoPorPagamentos.
                if (!SalesUtils.checkAccessBlocked((Activity) menu.primary, "PERM_RELAT_COMISSOES")) {
                    Intent intent12 = new Intent(HomeMenu.getAppContext(menu), HomeLstComissaoPorProduto.class);
                    ((Activity) menu.primary).startActivity(intent12);
                }
                return;
            case 21:
                // When License.isFreeTier is true, route 21 starts no screen and only shows the
                // fixed message.
                if (License.isFreeTier()) {
                    PdfShareUtils.showMessage((Activity) menu.primary, "Compra pela playstore. Processo cancelado.");
                } else {
                    int loginRequestCode = Login2Activity.REQUEST_CODE;
                    // loggedIn is dereferenced with equals, so it must be non-null. "S"
                    // opens the account screen, and any other value opens login.
                    Intent intent13 = License.getInstance().loggedIn.equals("S")
                            ? new Intent(HomeMenu.getAppContext(menu), MyAccountActivity.class)
                            : new Intent(HomeMenu.getAppContext(menu), Login2Activity.class);
                    ((Activity) menu.primary).startActivity(intent13);
                }
                return;
            case 22:
                if (!SalesUtils.checkAccessBlocked((Activity) menu.primary, "PERM_RELAT_COMISSOES")) {
                    Intent intent14 = new Intent(HomeMenu.getAppContext(menu), HomeLstComisaoPorPagamentos.class);
                    ((Activity) menu.primary).startActivity(intent14);
                }
                return;
            case 23:
                // Route 23 opens HomeLstLancSintetico with no permission check.
                Intent intent15 = new Intent(HomeMenu.getAppContext(menu), HomeLstLancSintetico.class);
                ((Activity) menu.primary).startActivity(intent15);
                return;
            case 24:
                if (!SalesUtils.checkAccessBlocked((Activity) menu.primary, "PERM_RELAT_MOV_ESTOQUE")) {
                    // hasAttachments on the current CompanyProfile chooses MovEstoqueSiteActivity
                    // when true and HomeLstMovEstoqueFragment when false; MenuActionHandler action
                    // 22 makes the same test.
                    Intent intent16 = CompanyProfile.current().hasAttachments()
                            ? new Intent(HomeMenu.getAppContext(menu), MovEstoqueSiteActivity.class)
                            : new Intent(HomeMenu.getAppContext(menu), HomeLstMovEstoqueFragment.class);
                    ((Activity) menu.primary).startActivity(intent16);
                    return;
                }
                return;
            case 25:
                Activity activity3 = (Activity) menu.primary;
                int requestCode5 = HomeLstInventarioFragment.DEFAULT_INDEX;
                // Route 25 goes through OrderUtils.startActivityClass like the sales reports but
                // has no license check.
                if (!SalesUtils.checkAccessBlocked(activity3, "PERM_RELAT_INVENTARIO")) {
                    OrderUtils.startActivityClass(activity3, HomeLstInventarioFragment.class);
                    return;
                }
                return;
            case 26:
                // Routes 26 to 28 each check one permission key and then start a plain Intent with
                // no extras; a blocked user gets nothing.
                if (!SalesUtils.checkAccessBlocked((Activity) menu.primary, "PERM_RELAT_CLIENTES")) {
                    Intent cliente1 = new Intent(HomeMenu.getAppContext(menu), HomeLstRelEmpresasFragment.class);
                    ((Activity) menu.primary).startActivity(cliente1);
                    return;
                }
                return;
            case 27:
                if (!SalesUtils.checkAccessBlocked((Activity) menu.primary, "PERM_RELAT_COBRANCA")) {
                    Intent intent17 = new Intent(HomeMenu.getAppContext(menu), HomeLstCobrancaFragment.class);
                    ((Activity) menu.primary).startActivity(intent17);
                    return;
                }
                return;
            case 28:
                if (!SalesUtils.checkAccessBlocked((Activity) menu.primary, "PERM_RELAT_CLIENTES_SEM_VENDAS")) {
                    Intent intent18 = new Intent(HomeMenu.getAppContext(menu), HomeLstClientesSemVendas.class);
                    ((Activity) menu.primary).startActivity(intent18);
                    return;
                }
                return;
            default:
                // Any route outside 0 to 28, negative numbers included, opens HomeCurbaABCActivity
                // with no permission check.
                Intent activity2 = new Intent(HomeMenu.getAppContext(menu), HomeCurbaABCActivity.class);
                ((Activity) menu.primary).startActivity(activity2);
                return;
        }
    }

}
