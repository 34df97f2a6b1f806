// Stand-in for Glide's resource transcoder: turns one loaded resource into another.
package transcode;

import app.engine.Resource;
import load.Options2;

public interface Transcoder {
    Resource transform(Resource resource, Options2 options);
}
