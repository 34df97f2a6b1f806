package tasks;

/** Where a background task gets its input from. */
public interface TaskSource {
}
