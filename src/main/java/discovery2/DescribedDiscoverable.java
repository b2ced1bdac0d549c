package discovery2;

import device.rpc.Description;

/**
 * A discoverable that also carries the description of its service.
 */
public interface DescribedDiscoverable extends Discoverable {
    Description getDescription();

    /** The app that declared it. */
    String getAppId();
}
