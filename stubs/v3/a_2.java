// Stand-in for Glide's FactoryPools.Factory under its shortened name: a creates a new instance.
package v3;

public interface a_2 {
    Object a();
}
