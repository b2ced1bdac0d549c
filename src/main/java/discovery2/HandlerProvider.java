/*
 * Supplies the discovery handlers that a provider contributes.
 */
package discovery2;

public interface HandlerProvider
{
    DiscoveryHandler[] getHandlers();
}
