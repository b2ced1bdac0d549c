// Stand-in for an unidentified library's event, as the shrunk build named it.
package flow;

public class Event {
}
