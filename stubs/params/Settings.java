// Stand-in for the Pangle SDK's table of hidden string keys: each key stays as the code gives it, none is decoded.
package params;

public final class Settings {
    public static String decode(String key) {
        return key;
    }
}
