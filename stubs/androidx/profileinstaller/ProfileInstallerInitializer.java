// Stand-in for AndroidX ProfileInstallerInitializer: the start-up hook of the profile installer;
// the host runs no ART, so it has nothing to set up.
package androidx.profileinstaller;

public class ProfileInstallerInitializer {
}
