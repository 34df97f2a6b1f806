/*
 * Checks a chosen backup file off the UI thread while a progress dialog shows. doInBackground
 * returns the file if it passes and null if it does not. onPostExecute then either refuses it with
 * a toast or passes it to the owning restore screen's confirmRestore.
 */
package app.backup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lannotro.backup.google.GDriveRestoreActivity;
import com.lannotro.vendas.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipFile;

import app.ui2.Constants;

/**
 * Opens a chosen backup file before the restore is confirmed: a zip must open as an archive with
 * entries, a database file must start with the SQLite header. A file that does not is refused.
 */
public final class FileOpenTask extends AsyncTask<File, Void, File> {
    public final Context context;
    public final GDriveRestoreActivity owner;
    public final Activity activity;
    public ProgressDialog progressDialog;

    public FileOpenTask(Context context, GDriveRestoreActivity owner, Activity activity) {
        this.context = context;
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    protected final void onPreExecute() {
        this.progressDialog = ProgressDialog.show(this.activity, "", this.context.getString(R.string.favor_aguarde), true, false);
    }

    @Override
    protected final File doInBackground(File... files) {
        File file = files[0];
        try {
            // Names ending with the backup extension in any letter case are checked as zip
            // archives; every other file is checked as a database.
            if (file.getName().toLowerCase().endsWith(Constants.BACKUP_EXTENSION)) {
                try (ZipFile zip = new ZipFile(file)) {
                    // An archive that opens but has no entries is refused, and one that ZipFile
                    // cannot open fails through the IOException below.
                    return zip.size() > 0 ? file : null;
                }
            }
            byte[] header = new byte[16];
            try (InputStream in = new FileInputStream(file)) {
                int read = in.read(header);
                // One read must return all 16 bytes, and the first 15 must spell the header text;
                // a shorter file gives a smaller count, or -1 when empty, and is refused.
                return read == 16 && new String(header, 0, 15, "US-ASCII").equals("SQLite format 3") ? file : null;
            }
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected final void onPostExecute(File file) {
        if (!this.activity.isFinishing() && !this.activity.isDestroyed()) {
            this.progressDialog.dismiss();
        }
        if (file == null) {
            Toast.makeText(this.context, R.string.formato_de_arquivo_de_backup_nao_suportado, Toast.LENGTH_LONG).show();
            return;
        }
        this.owner.confirmRestore(file, true);
    }
}
