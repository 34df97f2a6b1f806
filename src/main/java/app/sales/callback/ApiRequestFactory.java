package app.sales.callback;

import app.app.error.ProcessingException;
import app.report.YoutubeHelper;

import com.lannotro.vendas.VMApp;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Static helpers shared by the screens and the server calls: the install settings ("Inst411",
 * "time_stamp_install") kept in memory and in one local file, YoutubeHelper creation, catalog
 * unpacking and small checks.
 */
public final class ApiRequestFactory {

    private static final Properties settings = new Properties();
    private static boolean loaded;

    private ApiRequestFactory() {
    }

    // The settings file lives in the app's files folder. Deleting it leaves the values in memory,
    // and the next put writes them all back.
    public static File getLocalFile() {
        return new File(getFolder(), "install.properties");
    }

    public static File getStorageFile() {
        return getLocalFile();
    }

    private static File getFolder() {
        return new File(VMApp.currentApp.getApplicationContext().getFilesDir(), "install");
    }

    public static void init() {
        File folder = getFolder();
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    public static void prepareDirectories() {
        init();
    }

    // Reads the settings file once; a missing file leaves the settings empty.
    public static synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        File file = getLocalFile();
        if (!file.exists()) {
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            settings.load(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void ensureReady() {
        load();
    }

    // Returns "" for a key that was never set.
    public static synchronized String getValue(String key) {
        load();
        return settings.getProperty(key, "");
    }

    public static String getSetting(String key) {
        return getValue(key);
    }

    public static String getParam(String key) {
        return getValue(key);
    }

    public static synchronized void putValue(String key, String value) {
        load();
        settings.setProperty(key, value == null ? "" : value);
        init();
        try (OutputStream out = new FileOutputStream(getLocalFile())) {
            settings.store(out, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putSetting(String key, String value) {
        putValue(key, value);
    }

    public static void deleteFile(File file) {
        if (file.exists() && !file.delete()) {
            file.deleteOnExit();
        }
    }

    public static YoutubeHelper createYoutubeHelper() {
        return new YoutubeHelper(VMApp.currentApp.getApplicationContext());
    }

    public static YoutubeHelper newYoutubeHelper() {
        return createYoutubeHelper();
    }

    public static YoutubeHelper create() {
        return createYoutubeHelper();
    }

    public static YoutubeHelper getInstance() {
        return createYoutubeHelper();
    }

    // Unpacks the zip at source into the folder target; password opens an encrypted archive.
    public static void transformFile(String source, String target, String password) throws ProcessingException {
        try {
            new ZipFile(source, password.toCharArray()).extractAll(target);
        } catch (ZipException e) {
            throw new ProcessingException(e);
        }
    }

    // Unpacks the plain zip at source into the folder target.
    public static void extract(String source, String target) throws ProcessingException {
        try {
            new ZipFile(source).extractAll(target);
        } catch (ZipException e) {
            throw new ProcessingException(e);
        }
    }

    public static void addSuppressed(Throwable th, Throwable suppressed) {
        if (th != suppressed) {
            th.addSuppressed(suppressed);
        }
    }

    public static void checkNotEmpty(String value, String message) {
        if (value == null || value.length() == 0) {
            throw new IllegalArgumentException(message);
        }
    }
}
