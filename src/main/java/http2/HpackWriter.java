/*
 * Keeps the HPACK encoder's dynamic table, capped at 4096 bytes of Header.size, and writes HPACK
 * prefixed integers and raw strings into out. The table array fills from its end backwards: the
 * newest entry sits at nextEntry + 1 and the oldest at the last index. headerTableSize counts the
 * entries and dynamicTableSize their bytes.
 */
package http2;

import java.util.Arrays;

import okio.Buffer;
import okio.ByteString;

public final class HpackWriter {
    public int headerTableSize;

    public int dynamicTableSize;
    public Header[] dynamicTable = new Header[8];
    public int nextEntry = 7;

    public final Buffer out;

    public HpackWriter(Buffer out) {
        this.out = out;
    }

    public final void insertIntoDynamicTable(Header header) {
        int size = header.size;
        // An entry larger than the table limit clears the whole table
        if (size > 4096) {
            Arrays.fill(this.dynamicTable, (Object) null);
            this.nextEntry = this.dynamicTable.length - 1;
            this.headerTableSize = 0;
            this.dynamicTableSize = 0;
            return;
        }
        // Example: 4000 bytes stored and a 200-byte header give excess 104; the oldest entries of
        // 60 and 50 bytes are both evicted, and the survivors shift two slots toward the end.
        int excess = (this.dynamicTableSize + size) - 4096;
        if (excess > 0) {
            // Evict the oldest entries until the new one fits
            int index = this.dynamicTable.length - 1;
            int evicted = 0;
            int next;
            while (true) {
                next = this.nextEntry;
                if (index < next || excess <= 0) {
                    break;
                }
                int entrySize = this.dynamicTable[index].size;
                excess -= entrySize;
                this.dynamicTableSize -= entrySize;
                this.headerTableSize--;
                evicted++;
                index--;
            }
            Header[] table = this.dynamicTable;
            System.arraycopy(table, next + 1, table, this.nextEntry + 1 + evicted, this.headerTableSize);
            this.nextEntry += evicted;
        }
        int required = this.headerTableSize + 1;
        Header[] table = this.dynamicTable;
        // A full array doubles, with the old entries copied into the upper half: a full 8-slot
        // table becomes 16 slots with entries at 8 to 15 and nextEntry 7.
        if (required > table.length) {
            Header[] grown = new Header[table.length * 2];
            System.arraycopy(table, 0, grown, table.length, table.length);
            this.nextEntry = this.dynamicTable.length - 1;
            this.dynamicTable = grown;
        }
        int slot = this.nextEntry;
        this.nextEntry = slot - 1;
        this.dynamicTable[slot] = header;
        this.headerTableSize++;
        this.dynamicTableSize += size;
    }

    public final void writeByteString(ByteString byteString) {
        // 127 is the 7-bit length prefix, with the Huffman bit left 0, so the bytes are written as
        // they are.
        writeInt(byteString.size(), 127, 0);
        this.out.write(byteString);
    }

    // Prefixed integer encoding: value below the prefix fits in one byte, else 7-bit continuation bytes follow
    public final void writeInt(int value, int prefixMask, int bits) {
        Buffer buffer = this.out;
        // Example with prefix 127: 300 gives 127, then 173 (45 with the continuation bit) and 1,
        // since 127 + 45 + 1 × 128 = 300.
        if (value < prefixMask) {
            buffer.writeByte(value | bits);
            return;
        }
        buffer.writeByte(bits | prefixMask);
        int remaining = value - prefixMask;
        while (remaining >= 128) {
            buffer.writeByte((remaining & 0x7f) | 128);
            remaining >>>= 7;
        }
        buffer.writeByte(remaining);
    }
}
