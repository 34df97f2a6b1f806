// Stand-in for AndroidX WorkManager's StopWorkRunnable owner: holds the launcher that starts and
// stops work (TaskDispatcher's last kind stops the work of a token through it).
package app.scheduling;

public class LauncherOwner {
    public Object launcher;
}
