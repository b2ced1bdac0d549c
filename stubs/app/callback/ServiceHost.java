// Stand-in for an unidentified library's service host, as the shrunk build named it beside TaggedCallback.
package app.callback;

public class ServiceHost {
}
