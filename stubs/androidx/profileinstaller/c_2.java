// Stand-in for ProfileInstaller's package-private writeProfile entry and empty diagnostics, as the shrunk build named them; hands on to the public writeProfile.
package androidx.profileinstaller;

import android.content.Context;
import java.util.concurrent.Executor;

public final class c_2 {
    /** Diagnostics that are dropped. */
    public static final ProfileInstaller.DiagnosticsCallback a = new ProfileInstaller.DiagnosticsCallback() {
        @Override public void onDiagnosticReceived(int code, Object data) {}
        @Override public void onResultReceived(int code, Object data) {}
    };

    private c_2() {}

    /** The public entry has no force flag; it writes the profile unless this install already has one. */
    public static void a(Context context, Executor executor, ProfileInstaller.DiagnosticsCallback diagnostics, boolean force) {
        // force is ignored here, while ProfileInstaller's own forced write would write even where
        // this install already has a profile.
        ProfileInstaller.writeProfile(context, executor, diagnostics);
    }
}
