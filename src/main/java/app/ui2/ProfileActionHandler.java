/*
 * Value callback for a BoletoGenerator presenter whose meaning depends on kind. Kind 0 takes an
 * Integer choice, where 0 shows the publish dialog and anything else calls generate. Other kinds
 * take a Salesperson, and for one marked online they switch the current user and client before
 * opening the online finance report.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.Salesperson;
import app.db.ReportConfig;
import app.adapter.ValueCallback;
import app.report.BoletoGenerator;
import app.sync.ApiSettings;
import app.sync.PublishDialog;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.finan.FinanView55Online;

import java.util.ArrayList;

public final class ProfileActionHandler implements ValueCallback {
    public final int kind;
    public final BoletoGenerator presenter;

    public ProfileActionHandler(BoletoGenerator presenter, int kind) {
        this.kind = kind;
        this.presenter = presenter;
    }

    @Override
    public void onValue(Object value) {
        switch (kind) {
            case 0: {
                // A null value throws when it is unboxed.
                int choice = (Integer) value;

                BoletoGenerator boletoService = this.presenter;
                if (choice == 0) {
                    // presenter.context must be an Activity and settings an ApiSettings.
                    new PublishDialog((Activity) (Context) boletoService.context, (ApiSettings) boletoService.settings).dialog.show();
                } else {
                    boletoService.generate();
                }
                return;
            }
            default: {
                Salesperson vendedor = (Salesperson) value;
                // A null salesperson, or one whose onlineVersion is not "S", is ignored. A null
                // onlineVersion would throw.
                if (vendedor != null && vendedor.onlineVersion.equals("S")) {

                    // Users are listed by the id of the profile loaded for the salesperson's
                    // groupId.
                    ArrayList<CompanyProfile> pflLst = CompanyProfile.listByProfileId(
                            DatabaseHelper.getInstance(VMApp.appInstance.getApplicationContext()).
                                    loadPerfil(vendedor.groupId).id);
                    // With no users only a message is shown, and the current user and client stay
                    // unchanged.
                    if (pflLst.isEmpty()) {
                        Context cxt = (Context) this.presenter.context;
                        PdfShareUtils.showMessage(cxt,
                                cxt.getString(R.string.n_o_existem_usuarios_para_o_perfil_do_vendedor));
                    } else {
                        // Only the first user in the list is used.
                        PdfShareUtils.setCurrentUser(pflLst.get(0));
                        PdfShareUtils.setCurrentClienteId(vendedor.salespersonId);
                        // Listeners get code 10 after the user and client id change and before the
                        // report opens.
                        ReportConfig.getInstance().notifyListeners(10);
                        FinanView55Online.openReport((Context) this.presenter.context, (ApiSettings) this.presenter.settings);
                    }
                }

                return;
            }
        }
    }
}
