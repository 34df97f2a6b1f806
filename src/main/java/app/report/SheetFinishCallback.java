/*
 * A finish callback that asks the owning listener's sheet to reload its loader in every mode.
 */
package app.report;

public final class SheetFinishCallback
        implements
        app.adapter.FinishCallback {

    public final int mode;

    public final TituloSheetClickListener owner;

    public SheetFinishCallback(TituloSheetClickListener owner, int i) {

        mode = i;
        this.owner = owner;
    }

    @Override
    public final void onFinish() {
        switch (mode) {
            case 0:
                owner.sheet.reloadLoader();
                return;
            default:
                owner.sheet.reloadLoader();
        }
    }
}
