package app.pipeline;

/** The settings of a loading pipeline; ReportHelper's pipeline role keeps them. */
public final class PipelineConfig {
}
