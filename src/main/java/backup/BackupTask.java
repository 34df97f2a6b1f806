/*
 * Creates or restores an encrypted backup archive on a background thread, with the job fixed by
 * which constructor ran. The no-argument constructor selects creation. It copies the app database
 * into the /arq folder and zips that folder, plus the media folders when enabled, into the backups
 * directory, returning a Boolean. The Context constructor selects restore. It clears /arq,
 * extracts a given archive into the Context's files directory, checks the extracted database
 * version and copies it over the live database, returning 0, 1 or 2. The target field is shared by
 * both paths and holds a different type in each.
 */
package backup;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.support.v4.media.session.SharedHelpers;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import net.lingala.zip4j.ZipFile;

import app.ui2.Constants;
import app.ui2.PdfShareUtils;

import app.db.License;
import app.db.SettingsRegistry;

import app.sales.callback.ApiRequestFactory;

public abstract class BackupTask extends AsyncTask {
    /**
     * In restore mode this is the Context passed to the constructor. In create mode it is replaced
     * during the run by the File of the archive being written.
     */
    public Object target;
    /**
     * When creating, this adds the /logo, /produtos and /contatos folders to the archive. When
     * restoring, it selects the password-taking transformFile call instead of plain extract.
     */
    public boolean includeMedia;
    /**
     * 0 means create and 1 means restore. The switch sends any value other than 0 to the restore
     * branch.
     */
    public final int mode;

    /**
     * Restore mode. The flag is taken from the caller rather than from settings.
     */
    public BackupTask(Context context, boolean z) {
        this.mode = 1;
        this.target = context;
        this.includeMedia = z;
    }

    public BackupTask() {
        this.mode = 0;
        // Reads registry entry 29 with "S" as the second argument. Media is included only when the
        // returned string equals "S".
        this.includeMedia = SettingsRegistry.readValue(29, "S").equals("S");
    }

    @Override // android.os.AsyncTask
    public final Object doInBackground(Object[] objArr) {
        switch (this.mode) {
            case 0:
                String[] strArr = (String[]) objArr;
                License license = License.getInstance();
                try {
                    SharedHelpers.I(PdfShareUtils.getBackupsDir(), Constants.backupExtension);
                    // The archive name comes from the localized format string filled with the
                    // license's createdAt and the backup extension. Each license therefore always
                    // writes to the same current-backup name.
                    this.target = new File(PdfShareUtils.getBackupsDir(), String.format(VMApp.currentApp.getString(R.string.backup_vendas_mobile_s_s), Long.valueOf(License.getInstance().createdAt), Constants.backupExtension));
                    if (((File) this.target).exists()) {
                        // An existing archive is kept by renaming it to createdAt + separator +
                        // current millis + extension. For example, createdAt 1000 at millis 5000
                        // gives "1000", the separator, "5000", then the extension. A failed rename
                        // throws, so the run returns FALSE before anything is zipped.
                        if (!((File) this.target).renameTo(new File(PdfShareUtils.getBackupsDir(), license.createdAt + Constants.backupNameSeparator + System.currentTimeMillis() + Constants.backupExtension))) {
                            throw new Exception("Not renamed file.");
                        }
                    }
                    File file = new File(PdfShareUtils.getFilesSubDir("/arq"), "CatalogoQuard");
                    // The database is copied into /arq under its own name so that it can be zipped
                    // along with that folder. The copy is removed after zipping.
                    PdfShareUtils.copyFile(VMApp.currentApp.getDatabasePath("CatalogoQuard"), file);
                    ArrayList arrayList = new ArrayList();
                    arrayList.add(PdfShareUtils.getFilesSubDir("/arq"));
                    if (this.includeMedia) {
                        arrayList.add(PdfShareUtils.getFilesSubDir("/logo"));
                        arrayList.add(PdfShareUtils.getFilesSubDir("/produtos"));
                        arrayList.add(PdfShareUtils.getFilesSubDir("/contatos"));
                    }
                    String absolutePath = ((File) this.target).getAbsolutePath();
                    // Every entry uses DEFLATE at NORMAL level with AES-256 encryption, under the
                    // password set on the ZipFile before any entry is added.
                    ZipFile zipArchive = new ZipFile(absolutePath);
                    ZipParameters zipOptions = new ZipParameters();
                    zipOptions.setCompressionMethod(CompressionMethod.DEFLATE);
                    zipOptions.setCompressionLevel(CompressionLevel.NORMAL);
                    zipOptions.setEncryptFiles(true);
                    zipOptions.setEncryptionMethod(EncryptionMethod.AES);
                    zipOptions.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_256);
                    zipArchive.setPassword("<backup-password>".toCharArray());
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        File file2 = (File) it.next();
                        // Directories are added whole with addFolder. Anything else is wrapped in
                        // a one-element list, because addFiles takes a list.
                        if (file2.isDirectory()) {
                            zipArchive.addFolder(file2, zipOptions);
                        } else {
                            ArrayList arrayList2 = new ArrayList();
                            arrayList2.add(file2);
                            zipArchive.addFiles(arrayList2, zipOptions);
                        }
                    }
                    // Removes the temporary database copy. A failed delete leaves the result TRUE.
                    if (file.exists() && !file.delete()) {
                        System.out.println();
                    }
                    return Boolean.TRUE;
                } catch (Exception e) {
                    // Any failure while renaming, copying or zipping ends the run with FALSE.
                    e.toString();
                    int i = PdfShareUtils.blueColor;
                    return Boolean.FALSE;
                }
            default:
                File file3 = ((File[]) objArr)[0];
                try {
                    // Files already in /arq are deleted first, so that a leftover database copy
                    // cannot stand in for the extracted one. Failed deletes are ignored.
                    File filesSubDir = PdfShareUtils.getFilesSubDir("/arq");
                    if (filesSubDir.exists()) {
                        for (File file4 : filesSubDir.listFiles()) {
                            if (!file4.delete()) {
                                int i2 = PdfShareUtils.blueColor;
                            }
                        }
                        if (!filesSubDir.delete()) {
                            int i3 = PdfShareUtils.blueColor;
                        }
                    }
                    File filesDir = ((Context) this.target).getFilesDir();
                    if (this.includeMedia) {
                        // Both calls take the archive path and the Context's files directory as
                        // source and destination. Only this one is given the password.
                        ApiRequestFactory.transformFile(file3.getAbsolutePath(), filesDir.getAbsolutePath(), "<backup-password>");
                    } else {
                        ApiRequestFactory.extract(file3.getAbsolutePath(), filesDir.getAbsolutePath());
                    }
                    // The extracted database is expected in /arq under the same name the backup
                    // stored it with.
                    File file5 = new File(PdfShareUtils.getFilesSubDir("/arq") + File.separator + "CatalogoQuard");
                    int version = 0;
                    // If the database cannot be opened, the restore fails and the app database
                    // is kept.
                    try {
                        // Flag 1 is SQLiteDatabase.OPEN_READONLY. The file is only opened to read
                        // its user version before anything is overwritten.
                        SQLiteDatabase sQLiteDatabaseOpenDatabase = SQLiteDatabase.openDatabase(file5.getAbsolutePath(), null, 1);
                        version = sQLiteDatabaseOpenDatabase.getVersion();
                        sQLiteDatabaseOpenDatabase.close();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        return 2;
                    }
                    // A schema newer than 1824 is refused with 1 and the live database is left
                    // alone. For example, version 1825 returns 1, while 1824 or lower goes on to
                    // the copy.
                    if (1824 < version) {
                        return 1;
                    }
                    // Overwrites the app's live database file with the extracted copy, then
                    // removes the copy. A failed delete still returns 0.
                    PdfShareUtils.copyFile(file5, VMApp.currentApp.getDatabasePath("CatalogoQuard"));
                    if (!file5.delete()) {
                        System.out.println();
                    }
                    return 0;
                } catch (Exception e3) {
                    // Any failure in clearing, extracting or copying returns 2.
                    e3.toString();
                    int i4 = PdfShareUtils.blueColor;
                    return 2;
                }
        }
    }
}
