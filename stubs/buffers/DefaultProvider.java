// Stand-in for a library's default singleton that DispatchAdapter kind 7 holds; the program only
// keeps it.
package buffers;

public final class DefaultProvider {
    public static final DefaultProvider INSTANCE = new DefaultProvider();

    private DefaultProvider() {
    }
}
