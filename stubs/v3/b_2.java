// Stand-in for Glide's FactoryPools.Poolable under its shortened name: b gives the instance's
// state verifier.
package v3;

public interface b_2 {
    c_2 b();
}
