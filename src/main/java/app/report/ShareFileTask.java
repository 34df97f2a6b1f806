/*
 * Extends the price table report task so that, once the report file is ready, it is opened as the
 * parent does and then offered for sharing by email from the activity of the holder's target.
 */
package app.report;

import android.app.Activity;

import app.ui2.PdfShareUtils;
import com.lannotro.vendas.R;

import java.io.File;
import java.util.ArrayList;

public final class ShareFileTask extends PriceTableReportTask {
    public final MultiListener holder;

    public ShareFileTask(MultiListener multiListener, Activity activity, long l, boolean bl, boolean bl2, boolean bl3, boolean bl4, ArrayList arrayList, ArrayList arrayList2, String string2, int n) {
        super(activity, l, bl, bl2, bl3, bl4, arrayList, arrayList2, string2, n);
        this.holder = multiListener;
    }

    @Override
    public final void openReport(File file) {
        super.openReport(file);
        // holder.target must be a FabMenuClickListener5, or this cast throws.
        Activity activity = ((FabMenuClickListener5) this.holder.target).activity;
        PdfShareUtils.shareFileByEmail(activity, file, activity.getString(R.string.compartilhar), new String[0], "");
    }

    @Override
    public final void onPostExecute(Object object) {
        // The background result must be the generated File.
        this.openReport((File) object);
    }
}
