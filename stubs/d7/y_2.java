// Stand-in for gRPC's ServiceProviders.PriorityAccessor under its shortened name: the rank of a
// provider, by which providers are sorted.
package d7;

public interface y_2 {
    int a(Object provider);
}
