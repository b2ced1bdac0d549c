/*
 * Holds one final context object of the given type.
 */
package framework;

/**
 * What a platform runs in: here the Android context.
 */
public class PlatformContext<C> {
    public final C context;

    public PlatformContext(C context) {
        this.context = context;
    }
}
