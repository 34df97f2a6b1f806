package async;

/** A parent for work whose children fail on their own, without cancelling their siblings. */
public final class SupervisorTask {
    public final Object parent;

    public SupervisorTask(Object parent) {
        this.parent = parent;
    }
}
