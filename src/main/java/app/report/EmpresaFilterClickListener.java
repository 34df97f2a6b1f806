/*
 * Drives the company list's chip filters from clicks, using the clicked view's tag as its on/off
 * memory: a null tag flips to a fresh Object and back on each click. Every branch changes
 * activity.chipFilters, and mode 0 and the clear mode also set showInactive, before reloadList is
 * called to show the result.
 */
package app.report;

import android.view.View;

import com.lannotro.vendas.drawer.HomeLstEmpresasActivity;

/**
 * Shared click relay. Mode 0 toggles the "ativo" filter, mode 1 toggles
 * the "msg_transmitido_web" filter, and any other mode clears the
 * filters. Each click updates the filters of the company list and
 * reloads it.
 */
public final class EmpresaFilterClickListener implements View.OnClickListener {

    public final int mode;
    public final HomeLstEmpresasActivity activity;

    public EmpresaFilterClickListener(HomeLstEmpresasActivity homeLstEmpresasActivity, int i) {
        this.mode = i;
        this.activity = homeLstEmpresasActivity;
    }

    @Override
    public final void onClick(View view) {
        // z ends true when the tag was null before this click; the tag is then set, so the next
        // click sees it and takes the opposite path.
        boolean z = true;
        HomeLstEmpresasActivity homeLstEmpresasActivity = this.activity;
        String ativo = "";
        switch (this.mode) {
            case 0: {
                if (view.getTag() != null) {
                    z = false;
                }
                view.setTag(z ? new Object() : null);

                // Null-to-set removes the ativo chip and hides inactive companies; set-to-null
                // adds an empty ativo chip and shows them.
                if (z) {
                    homeLstEmpresasActivity.chipFilters.getFilter("ativo").remove();
                } else {
                    homeLstEmpresasActivity.chipFilters.putFilter("ativo", "", "");
                }
                homeLstEmpresasActivity.showInactive = !z;
                homeLstEmpresasActivity.reloadList();
                break;
            }

            case 1: {
                if (view.getTag() != null) {
                    z = false;
                }
                view.setTag(z ? new Object() : null);
                if (z) {
                    homeLstEmpresasActivity.chipFilters.getFilter("msg_transmitido_web").remove();
                }
                if (!z) {
                    // Only the set-to-null path adds the chip, carrying the SQL condition that
                    // keeps rows with a non-empty msg_transmitido_web.
                    ativo = "(ifnull(msg_transmitido_web, '') <> '')";
                    homeLstEmpresasActivity.chipFilters.putFilter("msg_transmitido_web", ativo, "");
                }

                homeLstEmpresasActivity.reloadList();
                break;
            }
            default: {
                homeLstEmpresasActivity.chipFilters.clearFilters();
                homeLstEmpresasActivity.showInactive = false;
                homeLstEmpresasActivity.reloadList();
                break;
            }
        }
    }
}
