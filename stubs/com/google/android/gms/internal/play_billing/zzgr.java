// Stand-in for Play Billing's shortened protobuf sizes: the bytes of a field's tag.
package com.google.android.gms.internal.play_billing;

import com.google.protobuf.CodedOutputStream;

public final class zzgr {
    private zzgr() {
    }

    public static int zzz(int fieldNumber) {
        return CodedOutputStream.computeTagSize(fieldNumber);
    }
}
