package c3;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/** A disk cache write lock: a the lock, b how many threads hold or wait for it. */
public final class b_2 {
    public final Lock a = new ReentrantLock();
    public int b;
}
