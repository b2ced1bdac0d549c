// Stand-in for ExoPlayer's DefaultDrmSessionManager internals (its preacquired session references) as renamed in the shrunk build.
package drm;

import android.os.Looper;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class SessionManager {
    public final Set<SessionReference> references = new CopyOnWriteArraySet<>();
    public int prepareCount;
    public Looper playbackLooper;

    /** A session for the format's DRM data, or null for a format without any. */
    public Object acquireSession(Looper looper, DrmSessionEventListener.EventDispatcher dispatcher, Format format, boolean placeholder) {
        // Returns the DRM data itself, skipping the library's check that the manager was prepared.
        return format.drmInitData;
    }

    public static class SessionReference {
        public final SessionManager manager;
        public final DrmSessionEventListener.EventDispatcher eventDispatcher;
        public Object session;
        public boolean released;

        public SessionReference(SessionManager manager, DrmSessionEventListener.EventDispatcher eventDispatcher) {
            this.manager = manager;
            this.eventDispatcher = eventDispatcher;
        }
    }
}
