// Stand-in for an unidentified library's data snapshot, as the shrunk build named it.
package data;

public class Snapshot {
}
