// Stand-in for Firebase encoders' JSON data encoder as renamed in the shrunk build: only read as a constant.
package jsonencoding;

public final class JsonDataEncoder {
}
