package actions;

/** A piece of work handed to a listener that runs it later. */
public interface Action {
}
