// Stand-in for Lottie's TrimPathContent: a trim of a shape's path, its start and end in percent
// of the length and its offset in degrees, each an animated value read at the current frame.
package shapes;

public final class PathOp {

    /** Stand-in for Lottie's float keyframe animation: the value at the current progress. */
    public static final class Value {
        private float value;

        public Value(float value) {
            this.value = value;
        }

        public void setValue(float value) {
            this.value = value;
        }

        public float getFloatValue() {
            return value;
        }
    }

    public final Value xPercent;
    public final Value yPercent;
    public final Value angle;
    public boolean disabled;

    public PathOp(float startPercent, float endPercent, float offsetDegrees, boolean hidden) {
        this.xPercent = new Value(startPercent);
        this.yPercent = new Value(endPercent);
        this.angle = new Value(offsetDegrees);
        this.disabled = hidden;
    }
}
