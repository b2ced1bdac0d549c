/*
 * Holds a result code, a byte payload and a flag in public final fields.
 */
package app.async;

public class ByteResult {
    public final int code;
    public final byte[] data;
    public final boolean flag;

    public ByteResult(int code, int i2, byte[] data, boolean flag) {
        this.code = code;
        this.data = data;
        this.flag = flag;
    }
}
