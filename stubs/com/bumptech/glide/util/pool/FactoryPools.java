// Stand-in for Glide's FactoryPools: its Factory (create makes a new instance) and Poolable
// (getVerifier gives the instance's state verifier).
package com.bumptech.glide.util.pool;

public final class FactoryPools {
    private FactoryPools() {
    }

    public interface Factory {
        Object create();
    }

    public interface Poolable {
        StateVerifier getVerifier();
    }
}
