// Stand-in for ExoPlayer's ExtractorsFactory as renamed in the shrunk build.
package extract;

public interface ReaderFactory {
    ContainerReader[] createModules();
}
