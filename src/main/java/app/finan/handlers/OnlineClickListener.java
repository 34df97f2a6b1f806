/*
 * Handles taps on the online panel, with the action code fixed at construction choosing cases 0 to
 * 9 or the default. Six cases first call ensureLoggedIn and do nothing when it returns false. The
 * others either start an activity directly or show a dialog. Each dialog's continue or OK action
 * returns to this listener through a DialogActionListener, DialogClickHandler3 or CallbackAction
 * tagged with a number.
 */
package app.finan.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.db.CompanyProfile;
import app.db.License;
import app.db.Salesperson;
import app.engine.HttpRequest2;
import app.report.CallbackAction;
import app.report.DialogClickHandler3;
import app.report.OrderUtils;
import app.sales.callback.MultiPurposeHolder;
import app.ui2.DateValue;

import com.lannotro.registro.Login2Activity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.drawer.CartPedidosActivity;
import com.lannotro.vendas.drawer.FinanVendasActivity;
import com.lannotro.vendas.drawer.HomeLstAcessosActivity;
import com.lannotro.vendas.drawer.HomeLstCarteirasActivity;
import com.lannotro.vendas.drawer.HomeLstVendedoresActivity;
import com.lannotro.vendas.finan.FinanView55Online;
import com.lannotro.vendas.sync.ProtoJobsActivity;

import java.io.File;
import java.util.Locale;

public final class OnlineClickListener implements View.OnClickListener {

    public ListItemHolder dialogCallback;
    /**
     * Any value outside 0 to 9 opens CartPedidosActivity.
     */
    public final int action;
    public final FinanView55Online view;

    public OnlineClickListener(FinanView55Online view, int action) {
        this.action = action;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        FinanView55Online fv55 = this.view;
        switch (this.action) {
            case 0:
                if (fv55.ensureLoggedIn()) {
                    // After login, the MultiPurposeHolder dialog reports back through
                    // CallbackAction 23.
                    new MultiPurposeHolder((Activity) fv55.getContext(),
                            new CallbackAction(this, 23)).showDialog();
                }
                return;
            case 1:
                int loginCheck = Login2Activity.initialValue;
                // When the License phone field is not "S", the user gets the login prompt, handled
                // by DialogActionListener mode 0. When it is "S", the user confirms publishing
                // with the License extra text filled into the message, handled by mode 1.
                if (!License.getInstance().phone.equals("S")) {
                    new AlertDialog.Builder(fv55.getContext())
                            .setTitle(fv55.getContext().getString(R.string.login_titulo_entrar))
                            .setMessage(fv55.getContext().getString(R.string.mensagem_entrar))
                            .setPositiveButton(fv55.getContext().getString(R.string.continuar),
                                    new DialogActionListener(this, 0))
                            .setNegativeButton(android.R.string.cancel, null)
                            .show();
                } else {
                    new AlertDialog.Builder(fv55.getContext())
                            .setTitle(fv55.getContext().getString(R.string.confirmar))
                            .setMessage(String.format(fv55.getContext().getString(R.string.deseja_publicar_utilizando_a_conta_s),
                                    String.format(License.getInstance().extra)))
                            .setPositiveButton(fv55.getContext().getString(R.string.continuar),
                                    new DialogActionListener(this, 1))
                            .setNegativeButton(android.R.string.cancel, null)
                            .show();
                }
                return;
            case 2:
                if (fv55.ensureLoggedIn()) {
                    // The prompt takes two %s values: the upper-cased full name from
                    // getCurrentOrDefault, and either the sem_carteira string when webWalletId is
                    // 0 or com_carteira_d filled with the wallet id under Locale.US.
                    String prompt = fv55.getContext().getString(R.string.deseja_sincronizar_o_vendedor_s_s);
                    fv55.summaryHolder.getClass();
                    String name = Salesperson.getCurrentOrDefault().getFullName().toUpperCase();
                    fv55.summaryHolder.getClass();
                    String detail;
                    if (Salesperson.getCurrentOrDefault().webWalletId == 0) {
                        detail = fv55.getContext().getString(R.string.sem_carteira);
                    } else {
                        detail = String.format(Locale.US,
                                fv55.getContext().getString(R.string.com_carteira_d),
                                Salesperson.getCurrent().webWalletId);
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(fv55.getContext())
                            .setTitle(fv55.getContext().getString(R.string.sincronizar_cadastros));
                    // The dialog icon is the logo file built from the summary holder profile's
                    // userId, or no icon when the file is absent. The dialog cannot be cancelled
                    // by back or outside taps, and continue goes to DialogClickHandler3 20.
                    CompanyProfile prof = (CompanyProfile) fv55.summaryHolder.target;
                    long uid = prof.userId;
                    File logoFile = new File(CompanyProfile.buildLogoPath(uid, "%s/%d.jpg"));
                    builder.setIcon(logoFile.exists()
                            ? Drawable.createFromPath(logoFile.getAbsolutePath()) : null)
                            .setMessage(String.format(prompt, name, detail))
                            .setCancelable(false)
                            .setPositiveButton(fv55.getContext().getString(R.string.continuar),
                                    new DialogClickHandler3(this, 20))
                            .setNegativeButton(fv55.getContext().getString(android.R.string.cancel), null)
                            .show();
                }
                return;
            case 3:
                // Confirms before the action runs; OK goes to DialogClickHandler3 21.
                new AlertDialog.Builder(fv55.getContext())
                        .setTitle(fv55.getContext().getString(R.string.abrir_site_gerente))
                        .setMessage(fv55.getContext().getString(R.string.confirma_abrir_site_gerente))
                        .setPositiveButton(fv55.getContext().getString(android.R.string.ok),
                                new DialogClickHandler3(this, 21))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                return;
            case 4:
                int state = FinanView55Online.DEFAULT_STATE;
                // No login check here. HttpRequest2 receives the result of
                // Salesperson.getActiveOfCurrentGroup and reports through CallbackAction 24.
                new HttpRequest2((Activity) fv55.getContext(),
                        Salesperson.getActiveOfCurrentGroup(),
                        new CallbackAction(this, 24)).show();
                return;
            case 5:
                if (fv55.ensureLoggedIn()) {
                    Intent intent = new Intent(fv55.getContext(), ProtoJobsActivity.class);
                    fv55.getContext().startActivity(intent);
                }
                return;
            case 6:
                // No login check; opens HomeLstVendedoresActivity directly.
                Intent intent2 = new Intent(fv55.getContext(), HomeLstVendedoresActivity.class);
                fv55.getContext().startActivity(intent2);
                return;
            case 7:
                if (fv55.ensureLoggedIn()) {
                    Activity carteirasContext = (Activity) fv55.getContext();
                    int carteirasValue = HomeLstCarteirasActivity.initialValue;
                    // Cases 7 and 8 start their screens through OrderUtils.startActivityClass,
                    // only after login.
                    OrderUtils.startActivityClass(carteirasContext, HomeLstCarteirasActivity.class);
                }
                return;
            case 8:
                if (fv55.ensureLoggedIn()) {
                    Activity acessosContext = (Activity) fv55.getContext();
                    String[] acessosNames = HomeLstAcessosActivity.columnNames;
                    OrderUtils.startActivityClass(acessosContext, HomeLstAcessosActivity.class);
                }
                return;
            case 9:
                if (fv55.ensureLoggedIn()) {
                    Activity act = (Activity) fv55.getContext();
                    // The group comes from the manager's secondary provider and the period from
                    // its primary provider, both reached through the panel's configStore.
                    AccountGroups grupo = fv55.configStore.configStore.getPeriod2();
                    CalendarPeriod period = fv55.configStore.actions.getPeriod();
                    Intent intent3 = new Intent(act, FinanVendasActivity.class);
                    intent3.putExtra("grupo", grupo.currentGroup);
                    intent3.putExtra("title", period.formatLabel());
                    intent3.putExtra("navmode", period.mode);
                    intent3.putExtra("timeinmillis", period.current.getTimeInMillis());
                    ((Activity) fv55.getContext()).startActivityForResult(intent3, 1);
                }
                return;
            default:
                Intent intent4 = new Intent(fv55.getContext(), CartPedidosActivity.class);
                // Opens the cart orders screen for today's date, passed in millis.
                intent4.putExtra("timeinmillis", DateValue.today().toCalendar().getTimeInMillis());
                fv55.getContext().startActivity(intent4);
                return;
        }
    }
}
