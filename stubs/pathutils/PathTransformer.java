// Stand-in for Lottie's Utils.applyTrimPathIfNeeded: cuts a path down to the part between start
// and end (fractions of its length), shifted by offset (a fraction of a turn), wrapping round.
package pathutils;

import android.graphics.Path;
import geometry.PathState;

public final class PathTransformer {
    public static final PathState transformer = new PathState();

    private PathTransformer() {
    }

    private static float wrap(float value, float length) {
        float result = value % length;
        return result < 0 ? result + length : result;
    }

    public static void applyTransform(Path path, float start, float end, float offset) {
        synchronized (transformer) {
            transformer.measure.setPath(path, false);
            float length = transformer.measure.getLength();
            // The whole path stays when the trim covers all of it or there is nothing to trim.
            if (length < 1f || Math.abs(Math.abs(end - start) - 1f) < 0.01f) {
                return;
            }
            float span = (Math.max(start, end) - Math.min(start, end)) * length;
            if (span <= 0f) {
                path.reset();
                return;
            }
            float from = wrap((Math.min(start, end) + offset) * length, length);
            float to = from + span;
            Path segment = transformer.segment;
            segment.reset();
            transformer.measure.getSegment(from, Math.min(to, length), segment, true);
            if (to > length) {
                Path wrapped = transformer.wrapped;
                wrapped.reset();
                transformer.measure.getSegment(0f, to - length, wrapped, true);
                segment.addPath(wrapped);
            }
            path.set(segment);
        }
    }
}
