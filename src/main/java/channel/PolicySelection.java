package channel;

/** The load-balancing policy chosen for a channel: its name and where providers are looked up. */
public final class PolicySelection {
    public PolicyRegistry registry;
    public String policyName;
}
