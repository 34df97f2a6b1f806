package channel;

import java.util.HashMap;

/** The load-balancing policy providers by name. */
public final class PolicyRegistry {
    public final HashMap<String, PolicyProvider> providers = new HashMap<>();

    /** null when no provider is registered under the name. */
    public PolicyProvider getProvider(String name) {
        return providers.get(name);
    }
}
