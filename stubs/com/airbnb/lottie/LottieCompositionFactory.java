// Stand-in for Lottie's LottieCompositionFactory: reads a composition from a JSON stream
// (fromJsonInputStreamSync) or from the first .json entry of a zip (fromZipStreamSync). Parsing
// errors come back in the result, not thrown.
package com.airbnb.lottie;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Parses a JSON stream or a zip's first .json entry into a result with the composition or its
 * failure; unlike Lottie, this stub ignores cacheKey and skips zip images and fonts.
 */
public final class LottieCompositionFactory {
    private LottieCompositionFactory() {
    }

    public static LottieResult fromJsonInputStreamSync(InputStream stream, String cacheKey) {
        try {
            return new LottieResult(new LottieComposition(new JSONObject(readAll(stream))));
        } catch (Exception e) {
            return new LottieResult(e);
        } finally {
            closeQuietly(stream);
        }
    }

    public static LottieResult fromZipStreamSync(ZipInputStream stream, String cacheKey) {
        try {
            ZipEntry entry;
            while ((entry = stream.getNextEntry()) != null) {
                String name = entry.getName();
                if (!entry.isDirectory() && name.endsWith(".json") && !name.contains("__MACOSX")) {
                    return new LottieResult(new LottieComposition(new JSONObject(readAll(stream))));
                }
            }
            return new LottieResult(new IllegalArgumentException("Unable to parse composition"));
        } catch (Exception e) {
            return new LottieResult(e);
        } finally {
            closeQuietly(stream);
        }
    }

    private static void closeQuietly(InputStream stream) {
        try {
            stream.close();
        } catch (IOException ignored) {
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
