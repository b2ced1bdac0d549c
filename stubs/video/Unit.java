// Stand-in for ExoPlayer's VideoRendererEventListener and its EventDispatcher as renamed in the shrunk build.
package video;

public interface Unit {
    void onCodecError(Exception error);

    void onDecoderReleased(String decoderName);

    void onSizeChanged(FrameSize size);

    final class Dispatcher {
        /**
         * ExoPlayer's EventDispatcher also holds a Handler to post each event on, and this stub
         * keeps only the listener.
         */
        public final Unit listener;

        public Dispatcher(Unit listener) {
            this.listener = listener;
        }
    }
}
