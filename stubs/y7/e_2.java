// Stand-in for Kotlin's Result.Failure under its shortened name: a failed result holding its
// exception c.
package y7;

import java.io.Serializable;

public final class e_2 implements Serializable {
    public final Throwable c;

    public e_2(Throwable c) {
        this.c = c;
    }
}
