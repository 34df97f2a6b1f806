/*
 * Mutable box holding one double that several holders can update.
 */
package app.ui3;

public final class DoubleHolder {

 public double value;

}
