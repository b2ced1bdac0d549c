// Stand-in for the SDK's renamed Thrift runtime: a map header (TMap), as read.
package protocol;

public class MapHeader {
    public final int size;

    public MapHeader(int size) {
        this.size = size;
    }
}
