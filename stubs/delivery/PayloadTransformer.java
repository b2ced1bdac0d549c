// Stand-in for Google datatransport's Transformer (payload to bytes) as renamed in the shrunk build.
package delivery;

public interface PayloadTransformer {
    Object apply(Object payload);
}
