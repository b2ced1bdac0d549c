/*
 * Declares one factory call that wraps a server transport with keys, a channel and two
 * authentication flags.
 */
package channel;

import transport.ServerTransport;

/**
 * The platform feature that secures server transports; this platform has none.
 */
public interface SecureTransportFeature {
    ChannelServerTransport createSecureTransport(ServerTransport transport, Object keys, String channel, boolean clientAuth, boolean required);
}
