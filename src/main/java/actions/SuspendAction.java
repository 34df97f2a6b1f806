package actions;

/** A block that can be resumed later with a value (see flowimpl.ResumableBase). */
public interface SuspendAction {
}
