package download;

import android.app.Activity;

/**
 * Owner of a PDF download through DownloadManager: the screen that opens the finished file
 * (androidx.appcompat.app.y_2 kind 2 reads it when the download completes).
 */
public final class PdfDownloader {
    public Activity activity;
}
