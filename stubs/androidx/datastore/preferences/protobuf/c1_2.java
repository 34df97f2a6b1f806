// Stand-in for an unchecked exception of the protobuf runtime under its shortened name: carries an
// IOException through code that declares none.
package androidx.datastore.preferences.protobuf;

import java.io.IOException;

public class c1_2 extends RuntimeException {
    public c1_2(IOException cause) {
        super(cause);
    }
}
