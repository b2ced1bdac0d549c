// Stand-in for Firebase Crashlytics' report JSON transform as renamed in the shrunk build: reads any JSON value.
package json;

import android.util.JsonReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import jsonencoding.JsonDataEncoder;

public final class ReportJsonParser {
    public static final JsonDataEncoder JSON_ENCODER = new JsonDataEncoder();

    private ReportJsonParser() {}

    public interface ObjectParser {
        Object readJson(JsonReader reader) throws IOException;
    }

    /** An object becomes a Map, an array a List, numbers their text. */
    public static Object parse(JsonReader reader) throws IOException {
        switch (reader.peek()) {
            case BEGIN_OBJECT: {
                Map<String, Object> map = new LinkedHashMap<>();
                reader.beginObject();
                while (reader.hasNext()) map.put(reader.nextName(), parse(reader));
                reader.endObject();
                return map;
            }
            case BEGIN_ARRAY: {
                List<Object> list = new ArrayList<>();
                reader.beginArray();
                while (reader.hasNext()) list.add(parse(reader));
                reader.endArray();
                return list;
            }
            case BOOLEAN:
                return reader.nextBoolean();
            case NULL:
                reader.nextNull();
                return null;
            default:
                return reader.nextString();
        }
    }
}
