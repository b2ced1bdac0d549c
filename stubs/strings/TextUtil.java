// Stand-in for the shrunk build's outlined string concatenation.
package strings;

public final class TextUtil {
    private TextUtil() {}

    public static String concat(String first, String second) {
        return first + second;
    }
}
