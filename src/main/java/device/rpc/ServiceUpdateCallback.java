/*
 * Defines the two calls that tell a listener about a filter's matching services and about a
 * finished refresh, plus both ends of carrying them over a Protocol. Client numbers each outgoing
 * call from its own counter and hands the name, number and arguments to CallbackWire. Processor
 * reads one incoming call, dispatches it to its Listener by method name and replies with the
 * listener's boolean. Provider.Default builds a Client for any Protocol it is given.
 */
package device.rpc;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import pn.h_2;
import protocol.Protocol;
import rpc.RpcClient;
import rpc.RpcClientFactory;

/**
 * The endpoint discovery callback service: a filter's matching services, and the end of its timed search.
 */
public interface ServiceUpdateCallback {

  interface Listener {
    boolean onServicesUpdate(String filterId, List<ServiceEntry> services) throws on.e_2;

    boolean onRefreshComplete(String filterId) throws on.e_2;
  }

  /** Calls a listener served elsewhere. */
  class Client implements Listener, RpcClient {
    public final Protocol protocol;
    /**
     * The counter starts at 0, so the first call goes out with sequence id 1; incrementAndGet
     * keeps ids distinct when several threads share one Client.
     */
    private final AtomicInteger seqid = new AtomicInteger();

    public Client(Protocol protocol) {
      this.protocol = protocol;
    }

    @Override
    public boolean onServicesUpdate(String filterId, List<ServiceEntry> services) throws on.e_2 {
      return CallbackWire.call(protocol, "onServicesUpdate", seqid.incrementAndGet(), filterId, services);
    }

    @Override
    public boolean onRefreshComplete(String filterId) throws on.e_2 {
      return CallbackWire.call(protocol, "onRefreshComplete", seqid.incrementAndGet(), filterId);
    }
  }

  /** Serves a listener's calls. A listener that throws gets no reply, and its connection ends. */
  class Processor implements processor.Processor {
    public final Listener listener;

    public Processor(Listener listener) {
      this.listener = listener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean process(Protocol in, Protocol out) {
      try {
        // The call header is read before the arguments, because its name decides which argument
        // types readArgs must expect.
        h_2 call = in.o();
        boolean result;
        if (call.a.equals("onServicesUpdate")) {
          // readArgs is given only List.class, so the element type is not checked here and the
          // cast on the next line is unchecked.
          Object[] args = CallbackWire.readArgs(in, String.class, List.class);
          result = listener.onServicesUpdate((String) args[0], (List<ServiceEntry>) args[1]);
        } else {
          result = listener.onRefreshComplete((String) CallbackWire.readArgs(in, String.class)[0]);
        }
        CallbackWire.reply(out, call, result);
        return true;
      } catch (on.e_2 e) {
        throw new IllegalStateException(e);
      }
    }
  }

  interface Provider {
    /** Makes Clients. */
    class Default implements RpcClientFactory<Client> {
      @Override
      public Client getClient(Protocol protocol) {
        return new Client(protocol);
      }
    }
  }
}
