// Stand-in for firebase-messaging's notification image download as the shrunk build named it: a() downloads and decodes the image.
package com.google.firebase.messaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class f_2 {
    public final URL url;

    public f_2(URL url) {
        this.url = url;
    }

    public Bitmap a() throws IOException {
        try (InputStream in = url.openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) throw new IOException("Failed to decode image: " + url);
            return bitmap;
        }
    }
}
