/*
 * Packs one listener notification into a Runnable so it can be handed to an executor, with kind
 * set by the constructor that built it. run casts target and arg back by kind and delivers index
 * and arg to a profile-installer result callback, to a DRM session listener, or to every live
 * holder in an ExoPlayer-style listener set.
 */
package app.async;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.util.Assertions;
import listeners.FlagSet;
import listeners.ListenerSet;

public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object target;
    public final int index;
    public final Object arg;

    public DispatchTask(androidx.profileinstaller.a_2 installer, int i, Object obj) {
        this.kind = 0;
        this.target = installer;
        this.index = i;
        this.arg = obj;
    }

    public DispatchTask(CopyOnWriteArraySet copyOnWriteArraySet, int i, ListenerSet.Event event) {
        this.kind = 3;
        this.target = copyOnWriteArraySet;
        this.index = i;
        this.arg = event;
    }

    public DispatchTask(DrmSessionEventListener.EventDispatcher source, DrmSessionEventListener listener, int i) {
        this.kind = 2;
        this.target = source;
        this.arg = listener;
        this.index = i;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Forwards index and arg unchanged to onResultReceived on the installer's field c.
            case 0: {
                androidx.profileinstaller.a_2 installer = (androidx.profileinstaller.a_2)this.target;
                installer.c.onResultReceived(this.index, this.arg);
                return;
            }
            case 1:
                ((androidx.profileinstaller.ProfileInstaller.DiagnosticsCallback)this.target).onResultReceived(this.index, this.arg);
                return;
            case 2: {
                DrmSessionEventListener.EventDispatcher source = (DrmSessionEventListener.EventDispatcher)this.target;
                DrmSessionEventListener listener = (DrmSessionEventListener)this.arg;
                // Both overloads are called in turn with the same window and media period; only
                // the second also gets index.
                listener.onDrmSessionAcquired(source.windowIndex, source.mediaPeriodId);
                listener.onDrmSessionAcquired(source.windowIndex, source.mediaPeriodId, this.index);
                return;
            }
            default: {
                // Iterating a CopyOnWriteArraySet walks a snapshot, so listeners added or removed
                // while events are delivered don't disturb this loop; holders already marked
                // removed are skipped.
                CopyOnWriteArraySet holders = (CopyOnWriteArraySet)this.target;
                ListenerSet.Event event = (ListenerSet.Event)this.arg;
                Iterator iterator = holders.iterator();
                while (iterator.hasNext()) {
                    ListenerSet.Holder holder = (ListenerSet.Holder)iterator.next();
                    if (!holder.removed) {
                        // An index of -1 means no flag is recorded for this event. Any other value
                        // is set in the holder's flag builder, which must not have been built yet:
                        // checkState throws IllegalStateException otherwise.
                        if (this.index != -1) {
                            FlagSet.Builder builder = holder.flags;
                            Assertions.checkState(!builder.built);
                            builder.bits.append(this.index, true);
                        }
                        // pending is set before the listener runs, so the holder is already marked
                        // when the event reaches its listener.
                        holder.pending = true;
                        event.invoke(holder.listener);
                    }
                }
                return;
            }
        }
    }
}
