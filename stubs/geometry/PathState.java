// Stand-in for the scratch objects of Lottie's Utils: a path measure and two work paths that path
// trimming reuses instead of allocating per call.
package geometry;

import android.graphics.Path;
import android.graphics.PathMeasure;

public final class PathState {
    public final PathMeasure measure = new PathMeasure();
    public final Path segment = new Path();
    public final Path wrapped = new Path();
}
