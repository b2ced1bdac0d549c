// Stand-in for ExoPlayer's AudioRendererEventListener and its EventDispatcher as renamed in the shrunk build.
package audio;

public interface AudioEvents {
    void onDecoderReleased(String decoderName);

    /**
     * Keeps no Handler, unlike ExoPlayer's, which posts each event through one.
     */
    final class Dispatcher {
        public final AudioEvents listener;

        public Dispatcher(AudioEvents listener) {
            this.listener = listener;
        }
    }
}
