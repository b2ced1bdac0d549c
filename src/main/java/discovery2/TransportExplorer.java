/*
 * Discovery handler tied to one transport, with the transport name as its key and its alias as its
 * label. configure stores the manager and service descriptor. A device-entry change that is no
 * longer enabled uses them to report the devices lost through DiscoveryUtil.
 */
package discovery2;

import adutil.ConfigurationException;
import discovery2.DeviceEntry;
import androidx.appcompat.widget.n_2;
import device.rpc.DiscoveryService;
import app.discovery.DiscoveryUtil;

import java.util.HashMap;
import java.util.Map;

public class TransportExplorer extends NoOpListener
{
    /**
     * Maps a transport name to its explorer id for turnOnTimedSearch in EndpointDiscoveryService.
     * Any other name is absent and looks up as null.
     */
    public static final Map<String, String> transportAliases = new HashMap<String, String>();

    static
    {
        transportAliases.put("inet", "icinet");
        transportAliases.put("cloud", "ictcomm");
    }

    public DiscoveryManager manager;
    public DiscoveryService descriptor;
    public final String key;
    public final String label;

    public TransportExplorer(String transport, String transportAlias)
    {
        key = transport;
        label = transportAlias;
    }

    @Override
    public void onChange(DeviceEntry entry)
    {
        // Enabled entries cause no action.
        if (!entry.enabled)
        {
            applyState(false);
        }
    }

    /**
     * The flag is ignored. Every call reports devices lost using the stored manager and descriptor,
     * so configure must run first.
     */
    @Override
    public void applyState(boolean ignored)
    {
        DiscoveryUtil.handleDevicesLost(this, manager, descriptor);
    }

    @Override
    public String getLabel()
    {
        return label;
    }

    @Override
    public void configure(DiscoveryManager manager, DiscoveryService descriptor, n_2 callback) throws ConfigurationException
    {
        this.manager = manager;
        this.descriptor = descriptor;
    }

    @Override
    public String getKey()
    {
        return key;
    }
}
