// Stand-in for the merged host class that the shrunk build placed here (kind 26 is the handshake-data
// base of ValueSetting and WildcardSetting); only its constructor is called.
package androidx.appcompat.widget;

public class n_2 {
    public final int kind;

    public n_2(int kind) {
        this.kind = kind;
    }
}
