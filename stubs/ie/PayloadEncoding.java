// Stand-in for Google datatransport's Encoding as named in a second place of the shrunk build.
package ie;

public final class PayloadEncoding {
    public final String name;

    public PayloadEncoding(String name) {
        this.name = name;
    }
}
