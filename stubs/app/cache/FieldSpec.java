// Stand-in for Glide's cache key: what a loaded resource is stored and found under, and what its
// disk cache name is hashed from.
package app.cache;

import java.security.MessageDigest;

public interface FieldSpec {
    void updateDigest(MessageDigest digest);
}
