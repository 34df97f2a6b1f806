/*
 * Reports a fixed resolution string; every call returns the same constant text.
 */
package app.helpcenter;

public final class CameraSettings {
  public final String getResolution() {
    return "640x480";
  }
}
