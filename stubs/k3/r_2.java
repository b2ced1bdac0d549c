// Stand-in for the SDK's obfuscated hash builder that its structs' hashCode uses.
package k3;

public class r_2 {
    /** The hash so far. */
    public int c;

    public r_2(int seed) {
        c = seed;
    }

    public r_2 d(boolean value) {
        c = c * 37 + (value ? 0 : 1);
        return this;
    }

    public r_2 b(Object value) {
        c = c * 37 + (value == null ? 0 : value.hashCode());
        return this;
    }
}
