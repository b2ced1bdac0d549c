// Stand-in for firebase-common's LibraryVersionComponent (its version extractor) as renamed in the shrunk build.
package versions;

public final class LibraryVersions {
    private LibraryVersions() {}

    public interface VersionSource {
        String deviceType(Object context);
    }
}
