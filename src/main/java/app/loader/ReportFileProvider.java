package app.loader;

/** Marks a screen whose lists can be exported as report files. */
public interface ReportFileProvider {
}
