// Stand-in for Firebase encoders' DataEncoder as renamed in the shrunk build.
package encoding;

import java.io.IOException;
import java.io.OutputStream;

public interface ObjectEncoder {
    void encode(Object value, OutputStream out) throws IOException;
}
