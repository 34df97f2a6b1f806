// Stand-in for WorkManager's TaskExecutor under its shortened name: runs work on its task thread.
package g2;

public interface a_2 {
    void b(Runnable runnable);
}
