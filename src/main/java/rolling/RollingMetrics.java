package rolling;

/** The measures of the font that rolling columns draw with. */
public final class RollingMetrics {
    public float charHeight;
}
