package app.task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Disk cache of downloaded animations, one file per URL. A download is first written under a
 * ".temp" name and renamed once it parsed.
 */
public final class AnimationCache {
    public final File dir;

    public AnimationCache(File dir) {
        this.dir = dir;
    }

    public File cacheDir() {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    // Every character that is not a letter, digit or underscore is dropped from the URL.
    public static String filenameForUrl(String url, FragmentHolder extension, boolean temp) {
        return "animation_" + url.replaceAll("\\W+", "") + (temp ? ".temp" + extension.extension : extension.extension);
    }

    public File writeTempCacheFile(String url, InputStream stream, FragmentHolder extension) throws IOException {
        File file = new File(cacheDir(), filenameForUrl(url, extension, true));
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = stream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            stream.close();
        }
        return file;
    }
}
