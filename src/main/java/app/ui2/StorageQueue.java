/*
 * Keeps two lazily created queues, each with its own DolarFetcher worker named storageQueue or
 * storageQueue2 at priority 8 (NORM_PRIORITY 5 plus 3); both post and executor hand tasks to that
 * worker.
 */
package app.ui2;

public final class StorageQueue {

   public static final Object lock = new Object();
   public static final Object lock2 = new Object();
   public static volatile StorageQueue instance;
   public static volatile StorageQueue instance2;
   public DolarFetcher worker;
   /** Runs tasks on this queue's worker. */
   public final java.util.concurrent.Executor executor = task -> this.worker.execute(task);

   public static StorageQueue getStorageQueue() {
      // Double-checked locking: the unlocked test skips the lock once the queue exists, the second
      // test under the lock stops two threads from building two queues, and volatile makes the
      // finished queue visible to other threads.
      if (instance == null) {
         synchronized (lock) {
            if (instance != null) {
               return instance;
            }
            StorageQueue queue = new StorageQueue();
            queue.worker = new DolarFetcher("storageQueue");
            queue.worker.setPriority(Thread.NORM_PRIORITY + 3);
            // The queue is published only after its worker is set, so other threads do not see a
            // queue without a worker.
            instance = queue;
         }
      }

      return instance;
   }

   /**
    * Same scheme as getStorageQueue with its own lock and field, so the two queues do not share a
    * worker.
    */
   public static StorageQueue getStorageQueue2() {
      if (instance2 == null) {
         synchronized (lock2) {
            if (instance2 != null) {
               return instance2;
            }
            StorageQueue queue = new StorageQueue();
            queue.worker = new DolarFetcher("storageQueue2");
            queue.worker.setPriority(Thread.NORM_PRIORITY + 3);
            instance2 = queue;
         }
      }

      return instance2;
   }

   public void post(Runnable task) {
      this.worker.execute(task);
   }
}
