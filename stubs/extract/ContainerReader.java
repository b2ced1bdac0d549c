// Stand-in for ExoPlayer's Extractor as renamed in the shrunk build: only handed around here.
package extract;

public interface ContainerReader {
}
