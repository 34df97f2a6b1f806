package http2;

import okio.ByteString;

/**
 * One header field of an HPACK table. Its size counts, as HPACK does, 32 bytes beside the name and
 * the value.
 */
public final class Header {
    public final ByteString name;
    public final ByteString value;
    public final int size;

    public Header(ByteString name, ByteString value) {
        this.name = name;
        this.value = value;
        this.size = 32 + name.size() + value.size();
    }
}
