/*
 * Defines a single boolean check callback that implementations supply.
 */
package app.report;

public interface LifecycleListener {
    boolean check();
}
