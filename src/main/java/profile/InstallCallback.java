package profile;

/** Told how installing the app's start-up profile went: a result code and its detail. */
public interface InstallCallback {
    void onInstallResult(int resultCode, Object obj);

    void logDiagnostic();
}
