// Stand-in for an unidentified library's service list and its listener type, as the shrunk build named them beside TaggedCallback.
package app.callback;

import java.util.ArrayList;
import java.util.List;

public class ServiceList {
    public final List<Object> services = new ArrayList<>();

    public interface Listener {
    }
}
