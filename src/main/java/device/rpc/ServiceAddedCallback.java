/*
 * Carries four discovery callbacks between processes. Client sends each call through CallbackWire
 * with its own sequence number. Processor reads the method name, decodes the arguments, calls the
 * local Listener and then replies. Lock.Token is the factory that hands out a new Client per
 * protocol.
 */
package device.rpc;

import java.util.concurrent.atomic.AtomicInteger;
import pn.h_2;
import protocol.Protocol;
import rpc.RpcClient;
import rpc.RpcClientFactory;

/**
 * The registrar's callback service: services found and lost, and discovery completed or stopped on an explorer.
 */
public interface ServiceAddedCallback {

  interface Listener {
    void onServiceAdded(Device device, Description description, String explorerId) throws on.e_2;

    void serviceRemoved(Device device, Description description, String explorerId) throws on.e_2;

    void onDiscoveryComplete(String explorerId) throws on.e_2;

    void onDiscoveryStopped(String explorerId) throws on.e_2;
  }

  /** Calls a listener served elsewhere. */
  class Client implements Listener, RpcClient {
    public final Protocol protocol;
    /**
     * Shared by all calls on this Client; incrementAndGet keeps numbers distinct under concurrent
     * calls, and the first call uses 1.
     */
    private final AtomicInteger seqid = new AtomicInteger();

    public Client(Protocol protocol) {
      this.protocol = protocol;
    }

    @Override
    public void onServiceAdded(Device device, Description description, String explorerId) throws on.e_2 {
      CallbackWire.call(protocol, "onServiceAdded", seqid.incrementAndGet(), device, description, explorerId);
    }

    @Override
    public void serviceRemoved(Device device, Description description, String explorerId) throws on.e_2 {
      CallbackWire.call(protocol, "serviceRemoved", seqid.incrementAndGet(), device, description, explorerId);
    }

    @Override
    public void onDiscoveryComplete(String explorerId) throws on.e_2 {
      CallbackWire.call(protocol, "onDiscoveryComplete", seqid.incrementAndGet(), explorerId);
    }

    @Override
    public void onDiscoveryStopped(String explorerId) throws on.e_2 {
      CallbackWire.call(protocol, "onDiscoveryStopped", seqid.incrementAndGet(), explorerId);
    }
  }

  /** Serves a listener's calls. A listener that throws gets no reply, and its connection ends. */
  class Processor implements processor.Processor {
    public final Listener listener;

    public Processor(Listener listener) {
      this.listener = listener;
    }

    @Override
    public boolean process(Protocol in, Protocol out) {
      try {
        h_2 call = in.o();
        // Names are grouped by argument shape: the two service calls carry a Device, a Description
        // and a String, and the other calls carry a single String.
        if (call.a.equals("onServiceAdded") || call.a.equals("serviceRemoved")) {
          Object[] args = CallbackWire.readArgs(in, Device.class, Description.class, String.class);
          // The name is checked again to choose between the two listener methods that share these
          // arguments.
          if (call.a.equals("onServiceAdded")) {
            listener.onServiceAdded((Device) args[0], (Description) args[1], (String) args[2]);
          } else {
            listener.serviceRemoved((Device) args[0], (Description) args[1], (String) args[2]);
          }
        } else {
          Object[] args = CallbackWire.readArgs(in, String.class);
          if (call.a.equals("onDiscoveryComplete")) {
            listener.onDiscoveryComplete((String) args[0]);
          } else {
            listener.onDiscoveryStopped((String) args[0]);
          }
        }
        // Reached only after the listener returns normally, and it always replies true.
        CallbackWire.reply(out, call, true);
        return true;
      } catch (on.e_2 e) {
        // process has no false return here; every on.e_2, whether from reading or from the
        // listener, leaves as an IllegalStateException.
        throw new IllegalStateException(e);
      }
    }
  }

  /** Who may call the callbacks; as a client factory, it makes Clients. */
  interface Lock {
    /**
     * Stateless, so one Token can serve any number of protocols.
     */
    class Token implements RpcClientFactory<Client> {
      @Override
      public Client getClient(Protocol protocol) {
        // Each Client gets its own counter, so sequence numbers restart at 1 on every call of
        // getClient.
        return new Client(protocol);
      }
    }
  }
}
