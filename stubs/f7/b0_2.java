// Stand-in for gRPC's deadline watch of a call under its shortened name: when the deadline
// passes, the stream is told why (m) and cancelled with DEADLINE_EXCEEDED (g).
package f7;

import d7.e2_2;

public final class b0_2 {
    /** The call's stream as the deadline watch sees it. */
    public interface Stream {
        void m(Object insight);

        void g(e2_2 status);
    }

    public final Stream j;

    public b0_2(Stream stream) {
        this.j = stream;
    }
}
