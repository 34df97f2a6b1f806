package c3;

import java.util.ArrayDeque;
import java.util.Queue;

/** The released disk cache write locks kept for reuse (a); CallbackDispatcher3 keeps at most 10. */
public final class c_2 {
    public final Queue<b_2> a = new ArrayDeque<>();
    public final int kind;

    public c_2(int kind) {
        this.kind = kind;
    }
}
