// Stand-in for an unidentified library's default consumer, as the shrunk build named it: takes events and drops them.
package common;

import flow.Joiner;

public final class Defaults {
    public static final Joiner.Side<Object> NONE = event -> {};

    private Defaults() {}
}
