/*
 * Keeps a global array of every instance made with the no-argument constructor. Each new instance
 * grows the array by one copy, so entries stay in creation order.
 */
package xls.biff;

public final class TrackedInstance {

  public static TrackedInstance[] instances = new TrackedInstance[0];

  public TrackedInstance()
  {
    TrackedInstance[] oldInstances = instances;
    instances = new TrackedInstance[oldInstances.length + 1];
    System.arraycopy(oldInstances, 0, instances, 0, oldInstances.length);
    instances[oldInstances.length] = this;
  }

  // Creates an instance without registering it in instances.
  public TrackedInstance(int flag)
  {
  }
}
