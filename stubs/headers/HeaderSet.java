// Stand-in for gRPC's Metadata as a call sends it: header names with their values, in order.
package headers;

import java.util.ArrayList;
import java.util.List;

public final class HeaderSet {
    public final List<String[]> entries = new ArrayList<>();
}
