/*
 * Dispatches clicks from a printing menu to one of several actions, chosen by the case id given at
 * construction, all acting on the shared PrintController. Case 0 turns the three checkboxes into
 * print mode flags, then starts printing; the other cases open a help page, play a help video, or
 * share or print the sale.
 */
package app.boleto;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.report.ActionCallback;
import app.report.YoutubeHelper;
import app.sales.callback.ApiRequestFactory;
import app.sync2.ApiClient;
import app.sync2.SupportUrls;
import app.db.SettingsCache;

import com.lannotro.vendas.VMApp;

import app.ui2.PdfShareUtils;

public final class PrinterMenuListener implements View.OnClickListener {
    public final PrintController controller;
    public final int caseId;

    public PrinterMenuListener(PrintController controller, int caseId) {
        this.caseId = caseId;
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        switch (this.caseId) {
            case 0: {
                PrintController printController = this.controller;
                Activity activity = printController.activity;
                if (printController.sale != null) {
                    // If nothing is ticked, the order checkbox is ticked so that at least one
                    // document is always printed.
                    if (!(printController.pedidoCheck.isChecked() || printController.boletoCheck.isChecked() || printController.carneCheck.isChecked())) {
                        printController.pedidoCheck.setChecked(true);
                    }
                    printController.printTicket = printController.pedidoCheck.isChecked();
                    int pdfState = PdfShareUtils.currentPdfSale;
                    VMApp app = VMApp.currentApp;
                    // Booklet-by-bluetooth mode needs both the stored setting, which defaults to
                    // true, and a ticked checkbox.
                    printController.boletoMode = SettingsCache.getBoolean("imprimir_boletos_bluetooth_2", true) && printController.boletoCheck.isChecked();
                    printController.carneMode = printController.carneCheck.isChecked();
                    // Runs only after all three mode flags are set, since the callback and print
                    // path read them.
                    printController.checkAndPrint(new ActionCallback(8, printController, activity));
                }
                return;
            }
            case 1:
                // Needs a live activity to start the browser intent.
                if (!this.controller.hasNoActivity()) {
                    PrintController printController = this.controller;
                    Uri.Builder builder = ApiClient.appBuilder();
                    String baseUrl = SupportUrls.SUPPORT_URL;
                    // Builds the help page address from the app's URI builder, appending an
                    // encoded FAQ path.
                    String uri = builder.appendEncodedPath("faq/impressoras-bluetooth.html").build().toString();
                    Intent intent = new Intent("android.intent.action.VIEW");
                    // A new-task flag lets the viewer open outside the current activity's task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(uri));
                    printController.activity.startActivity(intent);
                    return;
                }
                return;
            case 2:
                YoutubeHelper youtubeHelper = ApiRequestFactory.newYoutubeHelper();
                youtubeHelper.context = this.controller.activity;
                // Opens a fixed video key through the helper, with the controller's activity as
                // context.
                youtubeHelper.dbKey = "s4YyBWsvIE8";
                youtubeHelper.openInYoutube(false);
                return;
            case 3:
                if (!this.controller.hasNoActivity()) {
                    PrintController.shareText(this.controller.activity, this.controller.sale);
                    return;
                }
                return;
            case 4:
                if (!this.controller.hasNoActivity()) {
                    PrintController.printReportFile(this.controller.activity, this.controller.sale);
                    return;
                }
                return;
            default:
                // Any other id shares the report file, without the activity check used by cases 1,
                // 3 and 4.
                PrintController.shareReportFile(this.controller.activity, this.controller.sale);
                return;
        }
    }
}
