// Stand-in for Glide's pool factories under one name: kind 6 makes the digest containers of the
// key generator.
package app.factory;

import app.digest.DigestHolder;

public final class RowHolder implements v3.a_2 {
    public final int kind;

    public RowHolder(int kind) {
        this.kind = kind;
    }

    @Override
    public Object a() {
        return new DigestHolder();
    }
}
