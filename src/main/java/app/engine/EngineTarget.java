package app.engine;

/** What a loading pipeline delivers its result to; ReportHelper's pipeline role keeps one. */
public interface EngineTarget {
}
