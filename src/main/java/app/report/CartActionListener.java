/*
 * Routes the per-row actions of the cart list to confirmations, checks and screens: onIndexed
 * compares the action id against each resource id and casts the payload to Cart in the matching
 * branch. Activation and deletion end in an AlertDialog whose OK button hands the cart to
 * CartDialogClickListener, with mode 1 for toggling and mode 0 for deleting. Deletion first runs
 * FinanceTask on a worker thread and blocks until its latch opens, then reads the activity's
 * deletable flag. Edit, customer and order actions open other activities with the cart's ids as
 * extras, and share builds a link dialog wired to a ReportHelper.
 */
package app.report;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.CartOpcoesActivity;
import com.lannotro.vendas.drawer.CartPedidosActivity;
import com.lannotro.vendas.drawer.HomeEmpresaEdicaoActivity;
import com.lannotro.vendas.drawer.HomeLstCartActivity;

import app.adapter.IndexedCallback;
import app.db.Cart;
import app.db.CompanyProfile;
import app.ui3.ActionClickListener3;
import app.ui3.ClickDispatcher;
import app.ui3.DialogViews;
import app.ui3.ReportHelper;
import app.ui2.PdfShareUtils;
import app.ui2.DateValue;
import app.ui2.SalesUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Action buttons of each cart row in the cart list: activate/deactivate,
 * delete, edit, share link, open customer and list orders.
 */
public final class CartActionListener implements IndexedCallback {

    /**
     * Host activity: every dialog, string lookup and launched Intent uses it as context, and its
     * deletable field is what the delete branch reads after the background check.
     */
    public final HomeLstCartActivity activity;

    public CartActionListener(HomeLstCartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIndexed(int action, Object data) {
        final HomeLstCartActivity lstCartActivity = this.activity;

        if (action == R.id.action_ativar_inativar) {
            final Cart modelo = (Cart) data;
            // When checkAccessBlocked reports PERM_CAD_CART as blocked, the action ends here,
            // before any dialog is built.
            if (SalesUtils.checkAccessBlocked(lstCartActivity, "PERM_CAD_CART"))
                return;

            // Title and message both follow isActive(): an active cart gets the inactivate
            // wording, an inactive one the reactivate wording.
            final int message = modelo.isActive() ? R.string.deseja_inativar : R.string.deseja_ativar_novamente;
            final int title = modelo.isActive() ? R.string.inativar : R.string.ativar;

            new AlertDialog.Builder(lstCartActivity)
                    .setTitle(lstCartActivity.getString(title))
                    .setMessage(lstCartActivity.getString(message))
                    .setPositiveButton(lstCartActivity.getString(android.R.string.ok),
                            new CartDialogClickListener(modelo, 1))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }

        if (action == R.id.action_excluir) {
            final Cart modelo = (Cart) data;

            // Checks in the background whether the cart may be deleted and waits for the result
            final CountDownLatch lock = new CountDownLatch(1);
            // A new single-thread executor is made per click; calling shutdown right after execute
            // still lets the queued FinanceTask run, while the executor accepts nothing further
            // and its thread ends once the task is done.
            final ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new FinanceTask(lstCartActivity, 1, modelo, lock));
            executor.shutdown();
            try {
                // Blocks the calling thread until the latch handed to FinanceTask is counted down;
                // if the wait is interrupted, the exception is swallowed and the flag below is
                // read as it stands at that moment.
                lock.await();
            } catch (Throwable ignored) {
            }

            // deletable is read only after the latch wait; when it is false only a message is
            // shown and no confirmation dialog opens.
            if (!lstCartActivity.deletable) {
                PdfShareUtils.showMessage(lstCartActivity, VMApp.currentApp.getString(R.string.o_carrinho_nao_pode_ser_apagado_por_que_esta_sendo_utiliada));
            } else {
                new AlertDialog.Builder(lstCartActivity)
                        .setTitle(lstCartActivity.getString(R.string.excluir))
                        .setMessage(lstCartActivity.getString(R.string.deseja_excluir))
                        .setPositiveButton(lstCartActivity.getString(android.R.string.ok),
                                new CartDialogClickListener(modelo, 0))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
        }

        if (action == R.id.btn_edit) {
            final Cart modelo = (Cart) data;

            final CompanyProfile rep = CompanyProfile.current();
            // The profile's active state is checked before the permission, so an inactive profile
            // shows the online-integration message even to a user who lacks PERM_CAD_CART.
            if (!rep.isActive()) {
                final String message = lstCartActivity.getString(R.string.a_loja_virtual_somente_pode_ser_usada_com_integra_o_online_entre_em_contato_com_o_suporte_par_ativar_a_loja_virtual);
                PdfShareUtils.showMessage(lstCartActivity, message);
                return;
            }

            if (SalesUtils.checkAccessBlocked(lstCartActivity, "PERM_CAD_CART"))
                return;

            final Intent intent = new Intent(lstCartActivity, CartOpcoesActivity.class);
            intent.putExtra("idcart", modelo.cartId);
            // Request code 100 identifies this launch when CartOpcoesActivity returns its result
            // to the activity.
            lstCartActivity.startActivityForResult(intent, 100);
        }

        if (action == R.id.btn_share) {
            final Cart movel = (Cart) data;

            final boolean hasProduct = false;
            // The value 28 and the false product flag pass unchanged into ReportHelper, which the
            // OK button's ClickDispatcher receives.
            final ReportHelper helper
                    = new ReportHelper(lstCartActivity, movel, lstCartActivity, 28, hasProduct);

            final DialogViews dialog = new DialogViews();
            // Not cancelable, so back presses and touches outside don't dismiss it; the
            // DialogViews holding it is shared with both button handlers wired below.
            dialog.dialog = new AlertDialog.Builder(lstCartActivity).setCancelable(false).create();
            final View view = lstCartActivity.getLayoutInflater().inflate(R.layout.app_share_cart_dialog, null);
            dialog.dialog.setView(view);
            // The two radio buttons are stored on the same DialogViews that the cancel and OK
            // handlers receive.
            dialog.fiscalOption = (RadioButton) view.findViewById(R.id.rb_share_link);
            dialog.editableOption = (RadioButton) view.findViewById(R.id.rb_copy_link);

            final RadioButton testLink = (RadioButton) view.findViewById(R.id.rb_test_link);

            view.findViewById(R.id.cancel).setOnClickListener(new ActionClickListener3(dialog, 10));
            view.findViewById(R.id.ok).setOnClickListener(new ClickDispatcher(3, dialog, helper));
            dialog.dialog.setTitle(lstCartActivity.getString(R.string.compartilhar_link));
            dialog.dialog.show();
        }

        if (action == R.id.action_clientes) {
            final Cart modelo = (Cart) data;

            // A companyId of 0 means the cart has no customer linked: a sem_cliente message is
            // raised and no screen opens.
            if (modelo.companyId == 0) {
                android.support.v4.media.session.SharedHelpers.r(R.string.sem_cliente);
                return;
            }

            final Intent intent = new Intent(lstCartActivity, HomeEmpresaEdicaoActivity.class);
            intent.putExtra("idempresa", modelo.companyId);
            lstCartActivity.startActivity(intent);
        }

        if (action == R.id.action_pedidos) {
            final Cart modelo = (Cart) data;

            final Intent intent = new Intent(lstCartActivity, CartPedidosActivity.class);
            // The orders screen receives the current day from DateValue as epoch milliseconds
            // together with the cart's web id; a null cart would send 0 as that id.
            intent.putExtra("timeinmillis", DateValue.today().toCalendar().getTimeInMillis());
            intent.putExtra("idcart_web", null != modelo ? modelo.webCartId : 0);
            lstCartActivity.startActivity(intent);
        }

        if (action == R.id.action_migrar_cliente) {
            final Cart modelo = (Cart) data;
        }

    }
}
