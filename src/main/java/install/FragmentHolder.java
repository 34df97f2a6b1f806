package install;

/**
 * Screen that hosts the install dialog's four buttons; AppHelper keeps it as the context of its
 * kind 9.
 */
public interface FragmentHolder {
}
