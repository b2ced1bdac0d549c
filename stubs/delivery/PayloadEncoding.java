// Stand-in for Google datatransport's Encoding (a named payload format).
package delivery;

public final class PayloadEncoding {
    public final String name;

    public PayloadEncoding(String name) {
        this.name = name;
    }
}
