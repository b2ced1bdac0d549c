// Stand-in for Firebase encoders' JSON encoder as renamed in the shrunk build: writes the request body's JSON text.
package fj;

import java.io.IOException;
import java.io.Writer;

public class JsonEncoder implements dj.Encoder {
    public void encode(Object value, Writer writer) throws IOException {
        // Writes String.valueOf; the library serializes through registered encoders.
        writer.write(String.valueOf(value));
        writer.flush();
    }
}
