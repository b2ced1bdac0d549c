// Stand-in for firebase-components' OptionalProvider as renamed in the shrunk build: an empty provider until one is set, and the handler waiting for it.
package components;

import inject.Deferred;
import inject.DeferredValue;
import inject.ValueProvider;

public class Registrar {
    public static final DeferredValue.Handler<Object> NOOP_HANDLER = provider -> {};
    public static final ValueProvider<Object> EMPTY = () -> null;
    public Deferred.Handler handler;
    public ValueProvider delegate = EMPTY;

    public Registrar(Deferred.Handler handler) {
        this.handler = handler;
    }
}
