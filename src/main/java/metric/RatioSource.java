/*
 * Supplies a single float value through getRatio; no range is defined here.
 */
package metric;

public interface RatioSource {

    float getRatio();
}
