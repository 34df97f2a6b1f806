/*
 * Handles clicks on the two filter controls of the add-product price table screen. One kind
 * narrows the activity's query filter and any other kind clears it; both then start a
 * BackgroundJob on the activity so the list is reloaded with the new filter.
 */
package app.report;

import android.view.View;

import com.lannotro.vendas.drawer.HomeLstTabPrecosAdicionarProdActivity;

public final class AdicionarProdClickListener implements View.OnClickListener {
    public final HomeLstTabPrecosAdicionarProdActivity activity;
    /**
     * Chooses the branch in onClick: 0 applies the material filter, and every other value clears
     * the filter.
     */
    public final int kind;

    public AdicionarProdClickListener(HomeLstTabPrecosAdicionarProdActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                HomeLstTabPrecosAdicionarProdActivity activity = this.activity;
                // The filter is changed before the job is created, so the job's query runs against
                // the updated filter.
                activity.queryFilter.applyFilter("idempresa", "p.idmaterial > 0", "");
                BackgroundJob asyncSaveTask = new BackgroundJob(activity, activity);
                Void[] paramss = new Void[]{};
                asyncSaveTask.execute(paramss);
                return;
            default:
                HomeLstTabPrecosAdicionarProdActivity activity_ = this.activity;
                activity_.queryFilter.clearFilter();
                BackgroundJob asyncSaveTask_ = new BackgroundJob(activity_, activity_);
                Void[] paramss_ = new Void[]{};
                asyncSaveTask_.execute(paramss_);
                return;
        }
    }
}
