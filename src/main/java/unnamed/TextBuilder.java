package unnamed;

/**
 * Starts a StringBuilder with the given text, for building log and toString messages.
 */
public final class TextBuilder {
    private TextBuilder() {
    }

    public static StringBuilder of(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder create(String text) {
        return new StringBuilder(text);
    }
}
