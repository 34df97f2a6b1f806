package channel;

/** What a load-balancing policy uses to reach the channel it balances. */
public interface PolicyHelper {
}
