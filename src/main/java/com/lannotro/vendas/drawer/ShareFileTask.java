/*
 * Product report task that also shares the result. Its constructor hands every report option to
 * the base task unchanged and keeps the options callback. After the base task's post-execute step,
 * it sends the produced file with AppUtils.sendPdfByEmail, using the activity of the callback's
 * owner, the share string as title, an empty string and an empty array.
 */
package com.lannotro.vendas.drawer;

import android.app.Activity;

import app.util.AppUtils;

import com.lannotro.vendas.R;

import java.io.File;
import java.util.ArrayList;

public final class ShareFileTask
        extends HomeLstProdutosActivity.ProductReportTask {
    public final ShareProdutosClickListener.ReportOptionsCallback holder;

    public ShareFileTask(ShareProdutosClickListener.ReportOptionsCallback callback, Activity activity2, long companyId, boolean showBarCode,
                  boolean onlyStock, boolean agrupSimilar, boolean showEntered,
                  ArrayList filterIds1, ArrayList filterIds2,
                  int param3, int param4) {
        super(activity2, companyId, showBarCode, onlyStock, agrupSimilar, showEntered,
                filterIds1, filterIds2, param3, param4);
        holder = callback;
    }

    @Override
    public final void onPostExecute(File file) {
        // The base handling runs first, and the same file object is then shared, so the share step
        // uses exactly what the task returned.
        super.onPostExecute(file);
        Activity activity2 = holder.owner.activity;
        AppUtils.sendPdfByEmail(activity2, file,
                activity2.getString(R.string.compartilhar), "", new String[0]);
    }
}
