/*
 * Holds a mutable x/y pair of doubles, and only type 0 gets the custom toString while other types
 * fall back to Object's.
 */
package chart.support;

/**
 * Set of 2 double values (x/y).
 */
public final class PointD {

    public double x, y;
    public final int type;

    public PointD(int type) {
        this.type = type;
    }

    @Override
    public String toString(){
        switch(type) {
            case 0:
                return "PointD, x: " + x + ", y: " + y;
            default:
                return super.toString();
        }
    }
}
