// Stand-in for Firebase encoders' DataEncoder as named in the datatransport part of the shrunk build.
package dj;

public interface Encoder {
}
