// Stand-in for Glide's FactoryPools.threadSafe: a pool of at most size instances, made by the
// factory when the pool is empty, that any thread may take from and give back to.
package app.pool;

import androidx.core.util.Pools;

import java.util.ArrayDeque;

import app.sync.DialogStyle;
import t.SyncHelper;

public final class ObjectPool implements Pools.Pool {
    private final int size;
    private final ArrayDeque<Object> items = new ArrayDeque<>();

    private ObjectPool(int size) {
        this.size = size;
    }

    public static SyncHelper create(int size, com.bumptech.glide.util.pool.FactoryPools.Factory factory) {
        return new SyncHelper(new ObjectPool(size), factory, new DialogStyle(0));
    }

    @Override
    public synchronized boolean release(Object instance) {
        if (items.size() >= size || items.contains(instance)) {
            return false;
        }
        items.push(instance);
        return true;
    }

    @Override
    public synchronized Object acquire() {
        return items.poll();
    }
}
