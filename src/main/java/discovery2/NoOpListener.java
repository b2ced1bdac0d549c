/*
 * Gives empty bodies for DiscoveryHandler's lifecycle, connection and network callbacks, so a
 * subclass overrides only those it reacts to. The class is abstract and can't be created directly.
 */
package discovery2;

public abstract class NoOpListener implements DiscoveryHandler {
    @Override
    public void start() {
    }

    @Override
    public void setConnected(androidx.appcompat.widget.n_2 explorer, boolean z) {
    }

    @Override
    public void stop() {
    }

    @Override
    public void stop(boolean immediate) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void setActive(boolean z) {
    }

    @Override
    public void reset() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void onNetworkEvent(adutil.NetworkEvent event) {
    }
}
