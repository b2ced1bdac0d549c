// Stand-in for a firebase-components class the shrunk build reads only to load it.
package components;

public final class Components {
    public static int state;

    private Components() {}
}
