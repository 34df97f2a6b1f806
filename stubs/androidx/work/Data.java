// Stand-in for AndroidX WorkManager's Data: the key-value input and output of a worker.
package androidx.work;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class Data {
    public static final Data EMPTY = new Data(new HashMap<String, Object>());

    /** The values, by key. */
    public final Map<String, Object> a;

    public Data(Map<String, ?> values) {
        this.a = new HashMap<>(values);
    }

    /** Reads the serialized form (magic -21521, version 1, count, then tag, value and key per entry). */
    public static Data fromBytes(byte[] bytes) {
        Map<String, Object> values = new HashMap<>();
        // No size limit is checked here. WorkManager throws IllegalStateException for serialized
        // data over 10240 bytes.
        if (bytes == null || bytes.length == 0) {
            return new Data(values);
        }
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes))) {
            short magic = in.readShort();
            if (magic != -21521) {
                throw new IllegalStateException("Magic number doesn't match: " + magic);
            }
            short version = in.readShort();
            if (version != 1) {
                throw new IllegalStateException("Unsupported version number: " + version);
            }
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                Object value = readValue(in, in.readByte());
                values.put(in.readUTF(), value);
            }
        } catch (IOException e) {
            values.clear();
        }
        return new Data(values);
    }

    private static Object readValue(DataInputStream in, byte type) throws IOException {
        switch (type) {
            case 0: return null;
            case 1: return in.readBoolean();
            case 2: return in.readByte();
            case 3: return in.readInt();
            case 4: return in.readLong();
            case 5: return in.readFloat();
            case 6: return in.readDouble();
            case 7: return in.readUTF();
            default:
                break;
        }
        int n = in.readInt();
        switch (type) {
            case 8: { Boolean[] a = new Boolean[n]; for (int i = 0; i < n; i++) a[i] = in.readBoolean(); return a; }
            case 9: { Byte[] a = new Byte[n]; for (int i = 0; i < n; i++) a[i] = in.readByte(); return a; }
            case 10: { Integer[] a = new Integer[n]; for (int i = 0; i < n; i++) a[i] = in.readInt(); return a; }
            case 11: { Long[] a = new Long[n]; for (int i = 0; i < n; i++) a[i] = in.readLong(); return a; }
            case 12: { Float[] a = new Float[n]; for (int i = 0; i < n; i++) a[i] = in.readFloat(); return a; }
            case 13: { Double[] a = new Double[n]; for (int i = 0; i < n; i++) a[i] = in.readDouble(); return a; }
            case 14: {
                String[] a = new String[n];
                for (int i = 0; i < n; i++) {
                    String v = in.readUTF();
                    a[i] = NULL_STRING.equals(v) ? null : v;
                }
                return a;
            }
            default:
                throw new IllegalStateException("Unsupported type " + type);
        }
    }

    /** Stands for a null element of a string array in the serialized form. */
    static final String NULL_STRING = "androidx.work.Data-95ed6082-b8e9-46e8-a73f-ff56f00f5d9d";

    public String getString(String key) {
        Object value = a.get(key);
        return value instanceof String ? (String) value : null;
    }
}
