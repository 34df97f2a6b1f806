// Stand-in for Play Billing's shortened immutable list.
package com.google.android.gms.internal.play_billing;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;

public final class zzco<E> extends AbstractList<E> {
    private final ArrayList<E> items;

    private zzco(Collection<? extends E> items) {
        this.items = new ArrayList<>(items);
    }

    /** A copy of the given items. */
    public static <E> zzco<E> zzk(Collection<? extends E> items) {
        return new zzco<>(items);
    }

    /** The empty list. */
    public static <E> zzco<E> zzl() {
        return new zzco<>(new ArrayList<E>());
    }

    @Override
    public E get(int index) {
        return this.items.get(index);
    }

    @Override
    public int size() {
        return this.items.size();
    }
}
