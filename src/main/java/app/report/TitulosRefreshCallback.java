/*
 * Refreshes HomeLstTitulosFragment after an action from its TitulosActionModeCallback. Both kind
 * values run the same steps: reload the list, reload the default account group, then finish the
 * fragment's action mode.
 */
package app.report;

import app.adapter.ValueCallback;
import app.finan.handlers.AccountGroups;

import com.lannotro.vendas.drawer.HomeLstTitulosFragment;

public final class TitulosRefreshCallback implements ValueCallback {
    public final TitulosActionModeCallback owner;
    public final int kind;

    public TitulosRefreshCallback(TitulosActionModeCallback owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onValue(Object value) {
        TitulosActionModeCallback owner = this.owner;
        switch (this.kind) {
            case 0: {
                HomeLstTitulosFragment fragment = owner.fragment;
                int defaultTipoIndex = HomeLstTitulosFragment.DEFAULT_TIPO_INDEX;
                // The reloads happen before the action mode is finished. Finishing requires the
                // fragment's actionMode to be set at the time the value arrives.
                fragment.reloadTitulos();
                AccountGroups.reloadDefaultGroup();
                owner.fragment.actionMode.finish();
                return;
            }
            default: {
                HomeLstTitulosFragment fragment = owner.fragment;
                int defaultTipoIndex = HomeLstTitulosFragment.DEFAULT_TIPO_INDEX;
                fragment.reloadTitulos();
                AccountGroups.reloadDefaultGroup();
                owner.fragment.actionMode.finish();
                return;
            }
        }
    }
}
