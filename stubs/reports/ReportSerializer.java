// Stand-in for Firebase's report serializer (its encoder) as renamed in the shrunk build: writes the report's text as UTF-8.
package reports;

import encoding.ObjectEncoder;
import java.nio.charset.StandardCharsets;

public final class ReportSerializer {
    public static final ObjectEncoder ENCODER = (value, out) -> out.write(String.valueOf(value).getBytes(StandardCharsets.UTF_8));

    private ReportSerializer() {}
}
