package channel;

/** Makes the load-balancing policy registered under one name. */
public interface PolicyProvider {
    Object newPolicy(PolicyHelper helper);
}
