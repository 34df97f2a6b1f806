package download;

import android.app.Activity;

/**
 * Owner of a PDF download through DownloadManager: the screen that opens the finished file
 * (androidx.appcompat.app.ScreenBroadcastReceiver kind 2 reads it when the download completes).
 */
public final class PdfDownloader {
    public Activity activity;
}
