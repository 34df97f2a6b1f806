package com.android.billingclient.api;

/* One row of the upload queue (upload_queue in upload2.db) as its list shows it: the status text
   and the progress. The kind in a tells which list reads it (3: the uploads screen). */
public final class UploadItem {
    public final int a;
    public String statusText;
    public int progress;

    public UploadItem(int kind) {
        this.a = kind;
    }
}
