// Stand-in for androidx.core's private ContentInfoCompat builder implementations as renamed in the shrunk build; hands on to ContentInfoCompat.Builder.
package k3;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.view.ContentInfoCompat;

public final class ContentData {
    private ContentData() {}

    public interface Builder {
        void setLinkUri(Uri uri);

        void setExtras(Bundle extras);

        ContentInfoCompat build();
    }

    public static class LegacyBuilder implements Builder {
        private final ContentInfoCompat.Builder builder;

        public LegacyBuilder(ClipData clip, int source) {
            builder = new ContentInfoCompat.Builder(clip, source);
        }

        @Override public void setLinkUri(Uri uri) { builder.setLinkUri(uri); }

        @Override public void setExtras(Bundle extras) { builder.setExtras(extras); }

        @Override public ContentInfoCompat build() { return builder.build(); }
    }

    /** API 31's builder; ContentInfoCompat.Builder picks the platform form itself. */
    public static class ApiBuilder extends LegacyBuilder {
        public ApiBuilder(ClipData clip, int source) {
            super(clip, source);
        }
    }
}
