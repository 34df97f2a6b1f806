package app.task;

/** Runs animations on each frame; ReportHelper's frame role keeps the one it serves. */
public interface AnimationDispatcher {
}
