/*
 * Gives callers an exporter's log builder, name, tag, temp and cache files, and byte buffer.
 */
package app.adapter;

import java.io.ByteArrayOutputStream;
import java.io.File;

public interface DataExporter
{
    StringBuilder getLogBuilder();

    String getName2();

    File getTempFile();

    File getCacheFile();

    String getTag();

    ByteArrayOutputStream getBuffer();
}
