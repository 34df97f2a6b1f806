package app.engine;

/** Where a loading pipeline reads its data from; ReportHelper's pipeline role keeps one. */
public interface EngineSource {
}
