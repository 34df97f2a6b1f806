package app.ui;

/**
 * An action run when its moment comes: PermissionRequestTask's camera-permission request, run once
 * the screen's rationale is confirmed.
 */
public interface DoubleCallback {
    void call();
}
