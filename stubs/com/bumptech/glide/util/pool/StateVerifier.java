// Stand-in for Glide's StateVerifier: a is true while the instance lies in its pool.
package com.bumptech.glide.util.pool;

public final class StateVerifier {
    public boolean a;
}
