// Stand-in for the measurement library's shortened protobuf sizes: the bytes of a field's tag.
package com.google.android.gms.internal.measurement;

import com.google.protobuf.CodedOutputStream;

public final class zzjj {
    private zzjj() {
    }

    public static int zzA(int fieldNumber) {
        return CodedOutputStream.computeTagSize(fieldNumber);
    }
}
