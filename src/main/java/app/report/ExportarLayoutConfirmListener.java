/*
 * Saves the export screen's format and option checkboxes as boolean preferences, then starts the
 * layout export in the background when the confirm button is pressed. The activity supplies every
 * checkbox, key prefix and flag; this listener only holds the item list, the position range and
 * the include-inactive choice to pass on. All preferences are written before the export task is
 * built and run.
 */
package app.report;

import android.content.DialogInterface;

import app.ui2.PdfShareUtils;
import com.lannotro.vendas.drawer.HomeLstExportarLeiouteActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The button index is ignored, so any button this listener is attached to triggers the same save
 * and export.
 */
public final class ExportarLayoutConfirmListener implements DialogInterface.OnClickListener {
    public final HomeLstExportarLeiouteActivity activity;
    public final boolean includeInactive;
    public final int startPosition;
    public final int endPosition;
    public final List items;

    public ExportarLayoutConfirmListener(HomeLstExportarLeiouteActivity activity, ArrayList items,
                                          int startPosition, int endPosition, boolean includeInactive) {
        this.activity = activity;
        this.items = items;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.includeInactive = includeInactive;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        HomeLstExportarLeiouteActivity activity = this.activity;

        // Each key is the prefix joined with an int flag, so flags under one prefix must differ or
        // one checkbox's value overwrites another's; the five format boxes use prefKeyText.
        String prefix = activity.prefKeyText;
        int flag = activity.flagPdf;
        PdfShareUtils.putBoolean(prefix + flag, activity.checkPdf.isChecked());

        prefix = activity.prefKeyText;
        flag = activity.flagExcel;
        PdfShareUtils.putBoolean(prefix + flag, activity.checkExcel.isChecked());

        prefix = activity.prefKeyText;
        flag = activity.flagCsv;
        PdfShareUtils.putBoolean(prefix + flag, activity.checkCsv.isChecked());

        prefix = activity.prefKeyText;
        flag = activity.flagJson;
        PdfShareUtils.putBoolean(prefix + flag, activity.checkJson.isChecked());

        prefix = activity.prefKeyText;
        flag = activity.flagThirdPartyLayout;
        PdfShareUtils.putBoolean(prefix + flag, activity.checkThirdPartyLayout.isChecked());

        // The grouped-PDF and hide-price options are stored under prefKeyOpt instead of
        // prefKeyText.
        prefix = activity.prefKeyOpt;
        flag = activity.flagPdfGrouped;
        PdfShareUtils.putBoolean(prefix + flag, activity.checkPdfGrouped.isChecked());

        prefix = activity.prefKeyOpt;
        flag = activity.flagHidePrice;
        PdfShareUtils.putBoolean(prefix + flag, activity.checkHidePrice.isChecked());

        // The activity is passed twice, and the stored range and include-inactive value go
        // unchanged to ExportarLeiauteTask.
        new ExportarLeiauteTask(
                activity, activity, this.items, this.startPosition, this.endPosition, this.includeInactive)
                .execute(new Void[0]);
    }
}
