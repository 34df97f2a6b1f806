// Stand-in for Glide's Options under its shortened name: the options handed to each decode,
// transform and encode step. The code reads none of them.
package load;

public final class Options2 {
}
