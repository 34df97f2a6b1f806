// Stand-in for AndroidX WorkManager's StartStopToken: names the work (by its id) that one start
// or stop applies to.
package app.workers;

public final class WorkToken {
    public final String workId;

    public WorkToken(String workId) {
        this.workId = workId;
    }
}
