// Stand-in for ExoPlayer's SphericalGLSurfaceView internals (its texture, surface and listeners) as renamed in the shrunk build.
package render;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SurfaceRenderer {
    public final List<Listener> listeners = new CopyOnWriteArrayList<>();
    public SurfaceTexture texture;
    public Surface surface;

    public interface Listener {
        void onSurfaceChanged(Surface surface);
    }
}
