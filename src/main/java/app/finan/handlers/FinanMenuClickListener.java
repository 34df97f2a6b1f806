/*
 * Drives the online panel's options menu. onClick builds a PopupMenu on the clicked view and
 * registers this object as its item listener. onMenuItemClick records the id in selectedId and
 * acts on it: sync confirmations for access control (90) and for the seller (95), opening the
 * manager login page in a browser (30), a dialog listing account and device identifiers (50), and
 * an e-mail with instructions for reaching the manager site from a computer (70).
 */
package app.finan.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.finan.FinanView55Online;

import java.util.ArrayList;

import app.db.CompanyProfile;
import app.db.Salesperson;
import app.sync2.ApiClient;
import app.sync2.SupportUrls;
import app.tips.AppHelper;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;
import app.ui2.SyncDialog;
import app.util.AppUtils;

public final class FinanMenuClickListener implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    public final FinanView55Online finanView;
    /**
     * Id of the last clicked item; each branch of onMenuItemClick reads it.
     */
    public int selectedId;

    public FinanMenuClickListener(FinanView55Online view) {
        this.finanView = view;
    }

    @Override
    public final void onClick(View view) {
        PopupMenu menu = new PopupMenu(this.finanView.getContext(), view);
        ((Activity) this.finanView.getContext()).getMenuInflater().inflate(R.menu.menu_finan_view_generic_opcoes, menu.getMenu());
        // The inflated resource items are cleared, so the popup shows only the items added below,
        // each in group 0 with order 1.
        menu.getMenu().clear();
        if (Salesperson.getCurrentOrDefault().isManager() && Salesperson.getCurrentOrDefault().isManager()) {
            // Only managers get item 70.
            menu.getMenu().add(0, 70, 1, VMApp.currentApp.getString(R.string.acessar_pelo_computador));
        }
        menu.getMenu().add(0, 90, 1, VMApp.currentApp.getString(R.string.sincronizar_controle_de_acesso));
        menu.getMenu().add(0, 95, 1, VMApp.currentApp.getString(R.string.sincronizar_vendedor));
        int blueColor = PdfShareUtils.blueColor;
        menu.setOnMenuItemClickListener(this);
        menu.show();
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int id = menuItem.getItemId();
        this.selectedId = id;
        FinanView55Online view = this.finanView;
        if (id == 90) {
            Context context = view.getContext();
            SyncDialog dialog = new SyncDialog(context);
            dialog.title = view.getContext().getString(R.string.confirmar);
            dialog.message = view.getContext().getString(R.string.sincronizar_controle_de_acesso);
            // SyncDialog mode 4 confirms the access-control sync, while item 95 below uses mode 2
            // for the seller sync.
            dialog.mode = 4;
            dialog.enabled = true;
            dialog.show3();
        }
        if (this.selectedId == 95) {
            Context context = view.getContext();
            SyncDialog dialog = new SyncDialog(context);
            dialog.title = view.getContext().getString(R.string.confirmar);
            dialog.message = view.getContext().getString(R.string.sincronizar_vendedor);
            dialog.mode = 2;
            dialog.enabled = true;
            dialog.show3();
        }
        view.summaryHolder.getClass();
        // The ids are distinct, so at most one of these branches acts per click; this one also
        // requires a manager.
        if (Salesperson.getCurrentOrDefault().isManager() && this.selectedId == 30) {
            Context context = view.getContext();
            String url = SupportUrls.SUPPORT_URL;
            // The login page path is appended to the base builder from ApiClient.appBuilder and
            // opened with a VIEW intent.
            Uri uri = ApiClient.appBuilder().appendEncodedPath("login/login.php").build();
            context.startActivity(new Intent("android.intent.action.VIEW", uri));
        }
        if (this.selectedId == 50) {
            ArrayList<String> lines = new ArrayList<>();
            // Each line is label:value. Agent id, attachment count and profile id come from the
            // CompanyProfile held in summaryHolder.target; the other values come from the current
            // salesperson.
            lines.add("idag:" + ((CompanyProfile) view.summaryHolder.target).agentId);
            lines.add("idat:" + ((CompanyProfile) view.summaryHolder.target).attachmentCount);
            view.summaryHolder.getClass();
            lines.add("idvendedor:" + Salesperson.getCurrentOrDefault().salespersonId);
            view.summaryHolder.getClass();
            lines.add("id (usuario):" + Salesperson.getCurrentOrDefault().teamId);
            view.summaryHolder.getClass();
            lines.add("uid (cod_smartphone):" + Salesperson.getCurrentOrDefault().documentNumber);
            view.summaryHolder.getClass();
            lines.add("token:" + Salesperson.getCurrentOrDefault().phone);
            lines.add("idperfil:" + ((CompanyProfile) view.summaryHolder.target).profileId);
            AppUtils.showMemoDialogWithTitle((Activity) view.getContext(), lines, "", null);
        }
        if (this.selectedId == 70) {
            String url = SupportUrls.SUPPORT_URL;
            String loginUrl = ApiClient.appBuilder().appendEncodedPath("login/login.php").build().toString();
            // The text is assembled in order: heading, step 1, step 2, the login link indented by
            // five spaces, and step 3, with blank lines between them. The current salesperson's
            // email and a note on where to find the password follow below.
            String message = ""
                    .concat(view.getContext().getString(R.string.instru_es_para_acessar_o_site_gerente_pelo_computador))
                    .concat(Constants.lineBreak).concat(Constants.lineBreak)
                    .concat(view.getContext().getString(R.string._1_no_computador_abra_o_navegador_web_microsoft_edge_ou_chrome_somente_estes_s_o_compat_veis))
                    .concat(Constants.lineBreak).concat(Constants.lineBreak)
                    .concat(view.getContext().getString(R.string._2_copie_e_cole_o_link_abaixo_na_barra_de_endere_os_do_navegador_web))
                    .concat(Constants.lineBreak).concat(Constants.lineBreak)
                    .concat("     " + loginUrl)
                    .concat(Constants.lineBreak).concat(Constants.lineBreak)
                    .concat(view.getContext().getString(R.string._3_informe_o_usu_rio_e_senha))
                    .concat(Constants.lineBreak);
            view.summaryHolder.getClass();
            String data = message.concat(Salesperson.getCurrentOrDefault().email).concat(Constants.lineBreak)
                    .concat(view.getContext().getString(R.string.a_senha_pode_ser_verificada_no_menu_minha_conta_do_app))
                    .concat(Constants.lineBreak).concat(Constants.lineBreak);
            // The helper gets the activity context, the localized title string in view and the
            // assembled text in data; shareByEmail is called only after all three are set.
            AppHelper helper = android.support.v4.media.session.SharedHelpers.a();
            helper.context = view.getContext();
            helper.view = view.getContext().getString(R.string.vendas_mobile_acessar_site_gerente_pelo_computador);
            helper.data = data;
            helper.shareByEmail();
        }
        // Returning false reports the click as not consumed.
        return false;
    }
}
