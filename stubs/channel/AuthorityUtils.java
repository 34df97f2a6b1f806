// Stand-in for gRPC's GrpcUtil.authorityToUri: a host[:port] authority as a URI.
package channel;

import java.net.URI;
import java.net.URISyntaxException;

public final class AuthorityUtils {
    private AuthorityUtils() {
    }

    public static URI toUri(String authority) {
        try {
            return new URI(null, authority, null, null, null);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("Invalid authority: " + authority, e);
        }
    }
}
