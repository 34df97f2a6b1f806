// Stand-in for gRPC's GzipInflatingBuffer state that its gzip header reader works on: the
// inflater's input window (buffer, position, limit), the compressed bytes still queued (input), the
// header's running CRC and the count of bytes read.
package buffers;

import java.util.zip.CRC32;

public final class InfoItem {
    public final CompositeBuffer input = new CompositeBuffer();
    public final CRC32 crc = new CRC32();
    public byte[] buffer = new byte[512];
    public int position;
    public int limit;
    public int bytesRead;
}
