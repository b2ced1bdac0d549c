/*
 * Serves remote calls for a device-discovery service: it reads a named request from one Protocol,
 * calls a handler object, and writes the reply to another Protocol. Each constructor stores the
 * handler and a fixed kind. process hands off to processByKind, which picks one of three
 * dispatchers by that kind. Each dispatcher reads the message header itself and matches the method
 * name through a chain of string comparisons. It then reads the argument struct field by field,
 * ends the request, invokes the handler through a cast, and writes a reply that echoes the
 * request's seqid. Unknown names, malformed input and handler failures each become an exception
 * message on the output. A failed transport, and anything thrown outside those catches, escapes to
 * the caller unwrapped.
 */
package device.rpc;

import filter.FilterMap;
import message.MessageInfo;
import processor.AppException;
import processor.Processor;
import processor.RpcException;
import protocol.FieldHeader;
import protocol.ListHeader;
import protocol.MapHeader;
import protocol.MessageHeader;
import protocol.Protocol;
import protocol.ProtocolException;
import protocol.ProtocolUtil;
import transport.TransportException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Processor that dispatches incoming calls to one of three handler kinds,
 * chosen by the constructor used.
 *
 * Field type codes read and written here: 0 stop, 2 bool, 11 string,
 * 12 struct, 13 map, 15 list. Message type 2 is a reply, 3 an exception.
 */
public class DiscoveryProcessor<I> implements Processor {
    /**
     * handler is stored untyped and cast on every call. It must implement DeviceManager, or each
     * call fails with ClassCastException after its arguments are read and before any reply is
     * written.
     */
    public DiscoveryProcessor(DeviceManager deviceManager) {
        // kind is final and is set exactly once by whichever constructor runs. It alone decides
        // which dispatcher serves every call on this instance, so one processor never mixes the
        // three method sets.
        kind = KIND_deviceManager;
        handler = deviceManager;
    }

    /**
     * Calls for this kind cast the handler to DiscoveryHost. The Service passed here must also
     * implement that interface, or the first call throws ClassCastException after
     * reading its arguments.
     */
    public DiscoveryProcessor(Service service) {
        // kind KIND_discovery routes every call to processFilterMethod, whose branches cast
        // handler to DiscoveryHost rather than to Service.
        kind = KIND_discovery;
        handler = service;
    }

    /**
     * Calls on this instance fall to the default branch of processByKind and reach
     * processServiceMethod, where each handled method casts handler to DeviceRegistry before
     * calling it.
     */
    public DiscoveryProcessor(DeviceRegistry deviceRegistry) {
        kind = KIND_deviceRegistry;
        handler = deviceRegistry;
    }

    /**
     * The three kind values are 0, 1 and 2, one per constructor. No other value can be stored,
     * because kind is final and only these constructors assign it.
     */
    protected final static int KIND_deviceManager = 0;

    protected final static int KIND_discovery = 1;

    protected final static int KIND_deviceRegistry = 2;

    /**
     * Every branch below makes the same call and passes a null header. The choice between
     * dispatchers happens inside processByKind, and each dispatcher reads the header from input on
     * its own.
     */
    @Override
    public boolean process(Protocol input, Protocol output) {
        switch (kind) {
            case KIND_deviceManager:
                return processByKind(input, output, null);
            case KIND_discovery:
                return processByKind(input, output, null);
            default:
                return processByKind(input, output, null);
        }

    }

    /**
     * KIND_discovery goes to the filter methods and KIND_deviceManager to the device service
     * methods. KIND_deviceRegistry and any other value fall to the default and are handled as
     * registry methods.
     */
    public boolean processByKind(Protocol input, Protocol output, MessageHeader msgBegin) {
        // msgBegin is not used; every kind reads the message header itself
        try {
            // kind is read again here. For example, a processor built from a DeviceRegistry has
            // kind 2, misses both cases and runs processServiceMethod.
            switch (kind) {
                case KIND_deviceManager:
                    return processDeviceManager(input, output, null);
                case KIND_discovery:
                    return processFilterMethod(input, output, null);
                default:
                    return processServiceMethod(input, output, null);
            }
        } catch (Throwable thrown) {
            // Rethrows what the dispatchers let through (a failed connection, an unreadable
            // header) without wrapping it, checked RpcException included, although this method declares no checked exception. sneakyThrow never
            // returns normally. The throw in front of the call only tells the compiler that this
            // path ends here.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Serves the DeviceManager calls. Each call reads its argument struct up to the stop field,
     * closes the request, calls the handler, then writes a type 2 reply carrying the request's
     * seqid and flushes. Returns true when a reply or an unknown-method exception was sent, and
     * false after a protocol error.
     */
    private boolean processDeviceManager(Protocol iprot, Protocol oprot, MessageHeader msgBegin) throws RpcException {
        // msg ends up either as a header the caller already consumed or as one read now. Both
        // paths must leave iprot positioned at the argument struct that follows the header.
        MessageHeader msg;
        // processByKind always passes null, so in practice the header is always read from iprot at
        // this point.
        if (msgBegin == null) {
            msg = iprot.readMessageBegin();
        } else {
            msg = msgBegin;
        }
        // seqId is captured before the try so every catch below can echo it. If readMessageBegin
        // itself fails, that happens outside the try, no reply is written, and the exception
        // leaves this method for processByKind to rethrow.
        int seqId = msg.seqid;

        try {
            // getFullDeviceInfo takes no arguments. The loop below still walks the argument struct
            // to its stop marker, so any fields a caller sends are consumed rather than left on
            // the stream.
            if (msg.name.equals("getFullDeviceInfo")) {
                iprot.readStructBegin();
                while (true) {
                    byte ftype = iprot.readFieldBegin().type;
                    if (ftype == 0) {
                        break;
                    }
                    // Any field is discarded, whatever its id or type. A request carrying a stray
                    // string field 1 therefore still reads cleanly and calls the handler exactly
                    // as an empty one would.
                    ProtocolUtil.skip(iprot, ftype, Integer.MAX_VALUE);
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                // The request is fully ended before the handler runs. The input is already at the
                // message boundary when the handler is invoked, so a handler that throws leaves
                // nothing unread on iprot.
                iprot.readMessageEnd();

                // If handler is not a DeviceManager, the cast throws ClassCastException here. That
                // is an Exception, so the last catch turns it into a code 6 reply for this method.
                Device result = ((DeviceManager) handler).getFullDeviceInfo();
                // The reply carries the method name, type 2 and the request's seqId, which lets
                // the caller match this reply to its request.
                oprot.writeMessageBegin(new MessageHeader("getFullDeviceInfo", (byte) 2, seqId));
                oprot.writeStructBegin(new MessageInfo("getFullDeviceInfo_result", 1));

                // A null result writes no success field, so the reply struct holds only the stop
                // marker. The caller gets a reply with no value, not an exception.
                if (result != null) {
                    oprot.writeFieldBegin(ExploreResult.successField);
                    result.write(oprot);
                    oprot.writeFieldEnd();
                }
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
                oprot.transport.flush();
                return true;

            }
            // Argument field 1 is a listener struct and field 2 a bool. A field that never arrives
            // keeps its default: listener stays null and useToken stays false, and those defaults
            // are what the handler receives.
            if (msg.name.equals("registerUserListener")) {
                iprot.readStructBegin();
                boolean useToken = false;
                DeviceListener listener = null;
                while (true) {
                    FieldHeader field = iprot.readFieldBegin();
                    if (field.type == 0) {
                        break;
                    }
                    switch (field.id) {
                        case 1:
                            // The id alone does not decide the read; the type must match too. For
                            // example, a field 1 sent as a string (type 11) is skipped, and the
                            // handler gets a null listener.
                            if (field.type == 12) {
                                listener = new DeviceListener();
                                // A fresh DeviceListener is built for each occurrence of field 1.
                                // If the id appears twice, the second struct replaces the first.
                                listener.read(iprot);
                            } else {
                                ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            }
                            break;
                        case 2:
                            if (field.type == 2) {
                                useToken = iprot.readBool();
                            } else {
                                ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            }
                            break;
                        default:
                            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            break;
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();

                ((DeviceManager) handler).registerUserListener(listener, useToken);
                // The reply is written only after the handler returns normally. A void method
                // answers with an empty result struct, which tells the caller the call completed.
                oprot.writeMessageBegin(new MessageHeader("registerUserListener", (byte) 2, seqId));
                oprot.writeStructBegin(new MessageInfo("registerUserListener_result", 1));

                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
                oprot.transport.flush();
                return true;

            }
            // Reads one listener struct as field 1. If that field is absent or has the wrong type,
            // the handler is called with null.
            if (msg.name.equals("deregisterUserListener")) {
                iprot.readStructBegin();
                DeviceListener listener = null;
                while (true) {
                    FieldHeader field = iprot.readFieldBegin();
                    if (field.type == 0) {
                        break;
                    }
                    switch (field.id) {
                        case 1:
                            if (field.type == 12) {
                                listener = new DeviceListener();
                                listener.read(iprot);
                            } else {
                                ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            }
                            break;
                        default:
                            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            break;
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();

                ((DeviceManager) handler).deregisterUserListener(listener);
                // Like the other void calls, the reply holds just the stop marker, so success is
                // shown only by a type 2 message arriving with the request's seqid.
                oprot.writeMessageBegin(new MessageHeader("deregisterUserListener", (byte) 2, seqId));
                oprot.writeStructBegin(new MessageInfo("deregisterUserListener_result", 1));

                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
                oprot.transport.flush();
                return true;

            }
            // The only argument is a bool at field 1. If it is absent, useToken stays false, so a
            // request with an empty argument struct is served as getCurrentUserInfo(false).
            if (msg.name.equals("getCurrentUserInfo")) {
                iprot.readStructBegin();
                boolean useToken = false;
                while (true) {
                    FieldHeader field = iprot.readFieldBegin();
                    if (field.type == 0) {
                        break;
                    }
                    switch (field.id) {
                        case 1:
                            if (field.type == 2) {
                                useToken = iprot.readBool();
                            } else {
                                ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            }
                            break;
                        default:
                            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            break;
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();

                // The result is a struct. When the handler returns null, no success field is
                // written, as in the other single-object replies.
                UserInfo result = ((DeviceManager) handler).getCurrentUserInfo(useToken);
                oprot.writeMessageBegin(new MessageHeader("getCurrentUserInfo", (byte) 2, seqId));
                oprot.writeStructBegin(new MessageInfo("getCurrentUserInfo_result", 1));

                if (result != null) {
                    oprot.writeFieldBegin(ExploreResult.successField);
                    result.write(oprot);
                    oprot.writeFieldEnd();
                }
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
                oprot.transport.flush();
                return true;

            }
            // The string at field 1 is passed to getDescriptionBySid; the request method name and
            // the handler method name differ. A missing or mistyped field 1 passes null.
            if (msg.name.equals("getLocalService")) {
                iprot.readStructBegin();
                String serviceId = null;
                while (true) {
                    FieldHeader field = iprot.readFieldBegin();
                    if (field.type == 0) {
                        break;
                    }
                    switch (field.id) {
                        case 1:
                            if (field.type == 11) {
                                serviceId = iprot.readString();
                            } else {
                                ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            }
                            break;
                        default:
                            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            break;
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();

                Description result = ((DeviceManager) handler).getDescriptionBySid(serviceId);
                oprot.writeMessageBegin(new MessageHeader("getLocalService", (byte) 2, seqId));
                oprot.writeStructBegin(new MessageInfo("getLocalService_result", 1));

                if (result != null) {
                    oprot.writeFieldBegin(ExploreResult.successField);
                    result.write(oprot);
                    oprot.writeFieldEnd();
                }
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
                oprot.transport.flush();
                return true;

            }
            // The argument struct is read by a VoidResult object rather than an inline loop. That
            // read must leave iprot at the message end, which readMessageEnd then consumes.
            if (msg.name.equals("getDeviceServices")) {
                VoidResult args = new VoidResult(0);
                args.read(iprot);
                iprot.readMessageEnd();

                // Only a non-null DeviceServices produces a success field; null yields an empty
                // result struct.
                DeviceServices result = ((DeviceManager) handler).getDeviceServices();
                oprot.writeMessageBegin(new MessageHeader("getDeviceServices", (byte) 2, seqId));
                oprot.writeStructBegin(new MessageInfo("getDeviceServices_result", 1));

                if (result != null) {
                    oprot.writeFieldBegin(ExploreResult.successField);
                    result.write(oprot);
                    oprot.writeFieldEnd();
                }
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
                oprot.transport.flush();
                return true;

            }
            // Field 1 is a DeviceServices struct and field 2 a session string. They are read
            // independently, so either can be null when it reaches exchangeDeviceServices.
            if (msg.name.equals("exchangeDeviceServices")) {
                iprot.readStructBegin();
                DeviceServices devices = null;
                String sessionId = null;
                while (true) {
                    FieldHeader field = iprot.readFieldBegin();
                    if (field.type == 0) {
                        break;
                    }
                    switch (field.id) {
                        case 1:
                            if (field.type == 12) {
                                // A new DeviceServices instance is filled from the stream for each
                                // field 1 that arrives; a repeated field 1 keeps only the last
                                // one.
                                devices = new DeviceServices();
                                devices.read(iprot);
                            } else {
                                ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            }
                            break;
                        case 2:
                            if (field.type == 11) {
                                sessionId = iprot.readString();
                            } else {
                                ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            }
                            break;
                        default:
                            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            break;
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();

                // The handler's returned DeviceServices is written back under the success field.
                // It is a separate value from the devices argument that was read above.
                DeviceServices result = ((DeviceManager) handler).exchangeDeviceServices(devices, sessionId);
                oprot.writeMessageBegin(new MessageHeader("exchangeDeviceServices", (byte) 2, seqId));
                oprot.writeStructBegin(new MessageInfo("exchangeDeviceServices_result", 1));

                if (result != null) {
                    oprot.writeFieldBegin(ExploreResult.successField);
                    result.write(oprot);
                    oprot.writeFieldEnd();
                }
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
                oprot.transport.flush();
                return true;

            }
            // A single string at field 1 is used as the lookup key. The handler receives null when
            // that field is absent or arrives as any type other than 11.
            if (msg.name.equals("getDeviceServicesBySid")) {
                iprot.readStructBegin();
                String sessionId = null;
                while (true) {
                    FieldHeader field = iprot.readFieldBegin();
                    if (field.type == 0) {
                        break;
                    }
                    switch (field.id) {
                        case 1:
                            if (field.type == 11) {
                                sessionId = iprot.readString();
                            } else {
                                ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            }
                            break;
                        default:
                            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            break;
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();

                DeviceServices result = ((DeviceManager) handler).getDeviceServicesBySid(sessionId);
                oprot.writeMessageBegin(new MessageHeader("getDeviceServicesBySid", (byte) 2, seqId));
                oprot.writeStructBegin(new MessageInfo("getDeviceServicesBySid_result", 1));

                if (result != null) {
                    oprot.writeFieldBegin(ExploreResult.successField);
                    result.write(oprot);
                    oprot.writeFieldEnd();
                }
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
                oprot.transport.flush();
                return true;

            }
            // RemoteServicesFoundArgs reads the whole argument struct, including its stop marker.
            // Its device, services and sid fields are then passed straight through to the handler.
            if (msg.name.equals("remoteServicesFound")) {
                RemoteServicesFoundArgs args = new RemoteServicesFoundArgs();
                args.read(iprot);
                iprot.readMessageEnd();

                ((DeviceManager) handler).remoteServicesFound(args.device, args.services, args.sid);
                // No value comes back from remoteServicesFound, so the result struct is empty. Any
                // failure inside the handler goes to the code 6 catch before this line.
                oprot.writeMessageBegin(new MessageHeader("remoteServicesFound", (byte) 2, seqId));
                oprot.writeStructBegin(new MessageInfo("remoteServicesFound_result", 1));

                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
                oprot.transport.flush();
                return true;

            }
            // Mirrors remoteServicesFound, with RemoteServicesLostArgs supplying device, services
            // and sid to remoteServicesLost.
            if (msg.name.equals("remoteServicesLost")) {
                RemoteServicesLostArgs args = new RemoteServicesLostArgs();
                args.read(iprot);
                iprot.readMessageEnd();

                ((DeviceManager) handler).remoteServicesLost(args.device, args.services, args.sid);
                oprot.writeMessageBegin(new MessageHeader("remoteServicesLost", (byte) 2, seqId));
                oprot.writeStructBegin(new MessageInfo("remoteServicesLost_result", 1));

                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
                oprot.transport.flush();
                return true;

            }
            // The sid string at field 1 selects the exporter. The handler's DeviceListener result
            // is sent back as a struct, or left out when it is null.
            if (msg.name.equals("getDataExporterFor")) {
                iprot.readStructBegin();
                String sid = null;
                while (true) {
                    FieldHeader field = iprot.readFieldBegin();
                    if (field.type == 0) {
                        break;
                    }
                    switch (field.id) {
                        case 1:
                            if (field.type == 11) {
                                sid = iprot.readString();
                            } else {
                                ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            }
                            break;
                        default:
                            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            break;
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();

                DeviceListener result = ((DeviceManager) handler).getDataExporterFor(sid);
                oprot.writeMessageBegin(new MessageHeader("getDataExporterFor", (byte) 2, seqId));
                oprot.writeStructBegin(new MessageInfo("getDataExporterFor_result", 1));

                if (result != null) {
                    oprot.writeFieldBegin(ExploreResult.successField);
                    result.write(oprot);
                    oprot.writeFieldEnd();
                }
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
                oprot.transport.flush();
                return true;

            }

            // An unrecognised name still has its arguments consumed, by skipping one whole struct
            // (type 12), so the input ends at the message boundary. For example, a call named
            // "foo" gets a type 3 reply carrying code 1 and "Invalid method name: 'foo'".
            ProtocolUtil.skip(iprot, (byte) 12, Integer.MAX_VALUE);
            iprot.readMessageEnd();
            // The reply echoes msg.seqid, which is the same value as seqId, so the caller can pair
            // this exception with its request.
            AppException x = new AppException(1, "Invalid method name: '" + msg.name + "'");
            oprot.writeMessageBegin(new MessageHeader(msg.name, (byte) 3, msg.seqid));
            x.write(oprot);
            oprot.writeMessageEnd();
            oprot.transport.flush();
            // true here means an answer was sent, even though that answer is an exception.
            return true;

        } catch (ProtocolException e) {
            // A malformed request ends up here: a bad field or list read, or a failure from the
            // argument classes. Exceptions thrown inside a catch block are not caught by its
            // sibling catches, so a failure in this readMessageEnd or in the writes below escapes
            // to processByKind.
            iprot.readMessageEnd();
            AppException x = new AppException(7, e.getMessage());
            oprot.writeMessageBegin(new MessageHeader(msg.name, (byte) 3, seqId));
            x.write(oprot);
            oprot.writeMessageEnd();
            oprot.transport.flush();
            // This is the only path in the method that returns false. It follows a protocol error,
            // after a code 7 exception reply has been written.
            return false;
        } catch (TransportException e) {
            // The connection failed, so no reply can reach the caller.
            throw e;
        } catch (Exception e) {
            // A handler that throws still answers the call, with code 6 (internal error), so the
            // caller is not left waiting for a reply.
            AppException x = new AppException(6, "Internal error processing " + msg.name + ": " + e.getMessage());
            // Handler failures of any Exception type arrive here, including a ClassCastException
            // from the handler cast. An Error is not an Exception and passes by this catch to
            // processByKind.
            oprot.writeMessageBegin(new MessageHeader(msg.name, (byte) 3, seqId));
            x.write(oprot);
            oprot.writeMessageEnd();
            oprot.transport.flush();
            return true;
        }
    }


    /**
     * Serves the DeviceRegistry calls with the same read, call, reply and flush sequence and the
     * same return values as processDeviceManager.
     */
    private boolean processServiceMethod(Protocol iprot, Protocol oprot, MessageHeader msgBegin) throws RpcException {
        // Same header handling as processDeviceManager: a null msgBegin means the header is read
        // from iprot here, outside the try.
        MessageHeader msg;
        if (msgBegin == null) {
            msg = iprot.readMessageBegin();
        } else {
            msg = msgBegin;
        }
        // Captured before the try so the error replies below can reuse it. A failed header read
        // produces no reply.
        int seqId = msg.seqid;
        try {
            // Field 1 is a Description struct and field 2 a list of strings. Whichever is missing
            // stays null, and both go to addServiceWithTags as they are.
            if (msg.name.equals("registerService")) {
                iprot.readStructBegin();
                Description service = null;
                List<String> tags = null;
                while (true) {
                    FieldHeader field = iprot.readFieldBegin();
                    if (field.type == 0) {
                        break;
                    }
                    switch (field.id) {
                        case 1:
                            if (field.type == 12) {
                                service = new Description();
                                service.read(iprot);
                            } else {
                                ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            }
                            break;
                        case 2:
                            if (field.type == 15) {
                                // The list header gives the element count. Exactly that many
                                // strings are read, so a count of 3 leads to three readString
                                // calls before readListEnd. A count of zero or less leaves an
                                // empty but non-null list.
                                ListHeader list = iprot.readListBegin();
                                // A new list is created for each field 2 seen. A duplicate field 2
                                // replaces the earlier tags rather than adding to them.
                                tags = new ArrayList<String>();
                                for (int i = 0; i < list.size; i++) {
                                    tags.add(iprot.readString());
                                }
                                iprot.readListEnd();
                            } else {
                                ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            }
                            break;
                        default:
                            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            break;
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();

                // The registry returns a Description, which is written back as the reply's success
                // value when it is not null.
                Description result = ((DeviceRegistry) handler).addServiceWithTags(service, tags);
                oprot.writeMessageBegin(new MessageHeader("registerService", (byte) 2, seqId));
                oprot.writeStructBegin(new MessageInfo("registerService_result", 1));

                if (result != null) {
                    // The field header for this success value comes from ExplorerIdsResult, not
                    // from the ExploreResult used by the other single-struct replies.
                    oprot.writeFieldBegin(ExplorerIdsResult.successField);
                    result.write(oprot);
                    oprot.writeFieldEnd();
                }
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;

            }
            // Reads a single Description at field 1. A wrong-typed or missing field leaves the
            // handler argument null.
            if (msg.name.equals("deregisterService")) {
                iprot.readStructBegin();
                Description service = null;
                while (true) {
                    FieldHeader field = iprot.readFieldBegin();
                    if (field.type == 0) {
                        break;
                    }
                    switch (field.id) {
                        case 1:
                            if (field.type == 12) {
                                service = new Description();
                                service.read(iprot);
                            } else {
                                ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            }
                            break;
                        default:
                            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            break;
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();

                // The registrar's addService is the call that removes a local service.
                ((DeviceRegistry) handler).deregisterService(service);
                // Reached only when the handler returns normally; the empty result struct is the
                // whole reply.
                oprot.writeMessageBegin(new MessageHeader("deregisterService", (byte) 2, seqId));
                oprot.writeStructBegin(new MessageInfo("deregisterService_result", 1));

                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;

            }
            // RegisterCallbackArgs reads the argument struct to its end. Its five values are then
            // passed to registerCallback in declaration order.
            if (msg.name.equals("registerCallback")) {
                RegisterCallbackArgs args = new RegisterCallbackArgs();
                args.read(iprot);
                iprot.readMessageEnd();

                DeviceListener result = ((DeviceRegistry) handler).registerCallback(args.cbIdPrefix, args.internalTransport, args.accessLevel, args.version, args.security);
                oprot.writeMessageBegin(new MessageHeader("registerCallback", (byte) 2, seqId));
                oprot.writeStructBegin(new MessageInfo("registerCallback_result", 1));

                if (result != null) {
                    // The success field header is taken from GetDeviceInfoResult, and the listener
                    // struct follows it when registerCallback returned one.
                    oprot.writeFieldBegin(GetDeviceInfoResult.successField);
                    result.write(oprot);
                    oprot.writeFieldEnd();
                }
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;

            }
            // Takes one listener struct at field 1, with the same read and skip rules as the other
            // listener arguments.
            if (msg.name.equals("deregisterCallback")) {
                iprot.readStructBegin();
                DeviceListener listener = null;
                while (true) {
                    FieldHeader field = iprot.readFieldBegin();
                    if (field.type == 0) {
                        break;
                    }
                    switch (field.id) {
                        case 1:
                            if (field.type == 12) {
                                listener = new DeviceListener();
                                listener.read(iprot);
                            } else {
                                ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            }
                            break;
                        default:
                            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            break;
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();

                ((DeviceRegistry) handler).deregisterCallback(listener);
                oprot.writeMessageBegin(new MessageHeader("deregisterCallback", (byte) 2, seqId));
                oprot.writeStructBegin(new MessageInfo("deregisterCallback_result", 1));

                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;

            }
            // getLocalRegisteredServices takes no arguments; whatever fields arrive are skipped up
            // to the stop marker.
            if (msg.name.equals("getLocalRegisteredServices")) {
                iprot.readStructBegin();
                while (true) {
                    byte ftype = iprot.readFieldBegin().type;
                    if (ftype == 0) {
                        break;
                    }
                    ProtocolUtil.skip(iprot, ftype, Integer.MAX_VALUE);
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();

                List<Description> result = ((DeviceRegistry) handler).listServices();
                oprot.writeMessageBegin(new MessageHeader("getLocalRegisteredServices", (byte) 2, seqId));
                oprot.writeStructBegin(new MessageInfo("getLocalRegisteredServices_result", 1));

                // A null list omits the success field, while an empty list still writes the field
                // with a zero-length list. The caller can therefore tell "no value" from "no
                // services".
                if (result != null) {
                    oprot.writeFieldBegin(SuccessResult.SUCCESS_FIELD);
                    // The list header announces result.size() elements of struct type (12), and
                    // the loop must write exactly that many. For example, three descriptions give
                    // a header count of 3 followed by three struct writes.
                    oprot.writeListBegin(new ListHeader((byte) 12, result.size(), 0));
                    for (Description iter : result) {
                        iter.write(oprot);
                    }
                    oprot.writeListEnd();
                    oprot.writeFieldEnd();
                }
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;

            }
            // Field 1 is a Description and field 2 a list of explorer id strings. Each arrives at
            // search as null when absent.
            if (msg.name.equals("search")) {
                iprot.readStructBegin();
                Description service = null;
                List<String> explorerIds = null;
                while (true) {
                    FieldHeader field = iprot.readFieldBegin();
                    if (field.type == 0) {
                        break;
                    }
                    switch (field.id) {
                        case 1:
                            if (field.type == 12) {
                                service = new Description();
                                service.read(iprot);
                            } else {
                                ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            }
                            break;
                        case 2:
                            if (field.type == 15) {
                                // The same count-driven list read as in registerService; a
                                // mistyped field 2 is skipped whole and leaves explorerIds null.
                                ListHeader list = iprot.readListBegin();
                                explorerIds = new ArrayList<String>();
                                for (int i = 0; i < list.size; i++) {
                                    explorerIds.add(iprot.readString());
                                }
                                iprot.readListEnd();
                            } else {
                                ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            }
                            break;
                        default:
                            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            break;
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();

                ((DeviceRegistry) handler).search(service, explorerIds);
                // search returns nothing to this processor, so the reply only confirms that the
                // call completed.
                oprot.writeMessageBegin(new MessageHeader("search", (byte) 2, seqId));
                oprot.writeStructBegin(new MessageInfo("search_result", 1));

                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;

            }
            // ServiceSearchArgs reads the argument struct; its sd, explorerIds and accountOnly
            // values feed searchAll.
            if (msg.name.equals("searchAll")) {
                ServiceSearchArgs args = new ServiceSearchArgs();
                args.read(iprot);
                iprot.readMessageEnd();

                ((DeviceRegistry) handler).searchAll(args.sd, args.explorerIds, args.accountOnly);
                oprot.writeMessageBegin(new MessageHeader("searchAll", (byte) 2, seqId));
                oprot.writeStructBegin(new MessageInfo("searchAll_result", 1));

                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;

            }
            // The only argument is the explorer id list at field 1. A request without it calls
            // cancelSearch with null.
            if (msg.name.equals("cancelSearch")) {
                iprot.readStructBegin();
                List<String> explorerIds = null;
                while (true) {
                    FieldHeader field = iprot.readFieldBegin();
                    if (field.type == 0) {
                        break;
                    }
                    switch (field.id) {
                        case 1:
                            if (field.type == 15) {
                                ListHeader list = iprot.readListBegin();
                                explorerIds = new ArrayList<String>();
                                for (int i = 0; i < list.size; i++) {
                                    explorerIds.add(iprot.readString());
                                }
                                iprot.readListEnd();
                            } else {
                                ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            }
                            break;
                        default:
                            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            break;
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();

                ((DeviceRegistry) handler).cancelSearch(explorerIds);
                oprot.writeMessageBegin(new MessageHeader("cancelSearch", (byte) 2, seqId));
                oprot.writeStructBegin(new MessageInfo("cancelSearch_result", 1));

                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;

            }
            // Reads one listener struct at field 1 and registers it. The reply carries no value.
            if (msg.name.equals("addRegistrarListener")) {
                iprot.readStructBegin();
                DeviceListener listener = null;
                while (true) {
                    FieldHeader field = iprot.readFieldBegin();
                    if (field.type == 0) {
                        break;
                    }
                    switch (field.id) {
                        case 1:
                            if (field.type == 12) {
                                listener = new DeviceListener();
                                listener.read(iprot);
                            } else {
                                ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            }
                            break;
                        default:
                            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            break;
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();

                ((DeviceRegistry) handler).addRegistrarListener(listener);
                oprot.writeMessageBegin(new MessageHeader("addRegistrarListener", (byte) 2, seqId));
                oprot.writeStructBegin(new MessageInfo("addRegistrarListener_result", 1));

                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;

            }
            // Same argument layout as addRegistrarListener, passed to removeRegistrarListener
            // instead.
            if (msg.name.equals("removeRegistrarListener")) {
                iprot.readStructBegin();
                DeviceListener listener = null;
                while (true) {
                    FieldHeader field = iprot.readFieldBegin();
                    if (field.type == 0) {
                        break;
                    }
                    switch (field.id) {
                        case 1:
                            if (field.type == 12) {
                                listener = new DeviceListener();
                                listener.read(iprot);
                            } else {
                                ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            }
                            break;
                        default:
                            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            break;
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();

                ((DeviceRegistry) handler).removeRegistrarListener(listener);
                oprot.writeMessageBegin(new MessageHeader("removeRegistrarListener", (byte) 2, seqId));
                oprot.writeStructBegin(new MessageInfo("removeRegistrarListener_result", 1));

                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;

            }
            // A DeviceFilter struct at field 1 is read into a fresh object. Without that field the
            // filter passed to listDevices is null.
            if (msg.name.equals("getKnownDevices")) {
                iprot.readStructBegin();
                DeviceFilter filter = null;
                while (true) {
                    FieldHeader field = iprot.readFieldBegin();
                    if (field.type == 0) {
                        break;
                    }
                    switch (field.id) {
                        case 1:
                            if (field.type == 12) {
                                filter = new DeviceFilter();
                                filter.read(iprot);
                            } else {
                                ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            }
                            break;
                        default:
                            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            break;
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();

                List<Device> result = ((DeviceRegistry) handler).listDevices(filter);
                oprot.writeMessageBegin(new MessageHeader("getKnownDevices", (byte) 2, seqId));
                oprot.writeStructBegin(new MessageInfo("getKnownDevices_result", 1));

                // A non-null device list is written element by element as structs. A null list
                // omits the success field entirely.
                if (result != null) {
                    oprot.writeFieldBegin(SuccessResult.SUCCESS_FIELD);
                    oprot.writeListBegin(new ListHeader((byte) 12, result.size(), 0));
                    for (Device iter : result) {
                        iter.write(oprot);
                    }
                    oprot.writeListEnd();
                    oprot.writeFieldEnd();
                }
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;

            }
            // Field 1 is a list of Device structs. Each element is read into its own new Device,
            // so a count of 2 creates two Device objects in stream order.
            if (msg.name.equals("verifyConnectivity")) {
                iprot.readStructBegin();
                List<Device> devices = null;
                while (true) {
                    FieldHeader field = iprot.readFieldBegin();
                    if (field.type == 0) {
                        break;
                    }
                    switch (field.id) {
                        case 1:
                            if (field.type == 15) {
                                ListHeader list = iprot.readListBegin();
                                devices = new ArrayList<Device>();
                                for (int i = 0; i < list.size; i++) {
                                    Device device = new Device();
                                    device.read(iprot);
                                    devices.add(device);
                                }
                                iprot.readListEnd();
                            } else {
                                ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            }
                            break;
                        default:
                            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            break;
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();

                ((DeviceRegistry) handler).verifyConnectivity(devices);
                // verifyConnectivity returns nothing, so the reply only confirms completion.
                oprot.writeMessageBegin(new MessageHeader("verifyConnectivity", (byte) 2, seqId));
                oprot.writeStructBegin(new MessageInfo("verifyConnectivity_result", 1));

                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;

            }
            // Reads a DeviceFilter like getKnownDevices, but the handler call is listServicesFor,
            // which yields service descriptions instead of devices.
            if (msg.name.equals("getFilteredServices")) {
                iprot.readStructBegin();
                DeviceFilter filter = null;
                while (true) {
                    FieldHeader field = iprot.readFieldBegin();
                    if (field.type == 0) {
                        break;
                    }
                    switch (field.id) {
                        case 1:
                            if (field.type == 12) {
                                filter = new DeviceFilter();
                                filter.read(iprot);
                            } else {
                                ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            }
                            break;
                        default:
                            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            break;
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();

                List<Description> result = ((DeviceRegistry) handler).listServicesFor(filter);
                oprot.writeMessageBegin(new MessageHeader("getFilteredServices", (byte) 2, seqId));
                oprot.writeStructBegin(new MessageInfo("getFilteredServices_result", 1));

                if (result != null) {
                    oprot.writeFieldBegin(SuccessResult.SUCCESS_FIELD);
                    oprot.writeListBegin(new ListHeader((byte) 12, result.size(), 0));
                    for (Description iter : result) {
                        iter.write(oprot);
                    }
                    oprot.writeListEnd();
                    oprot.writeFieldEnd();
                }
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;

            }
            // No arguments are used; fields are skipped up to the stop marker before
            // listDeviceServices runs.
            if (msg.name.equals("getAllServices")) {
                iprot.readStructBegin();
                while (true) {
                    byte ftype = iprot.readFieldBegin().type;
                    if (ftype == 0) {
                        break;
                    }
                    ProtocolUtil.skip(iprot, ftype, Integer.MAX_VALUE);
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();

                // Each DeviceServices in the result is written as one struct element of the reply
                // list.
                List<DeviceServices> result = ((DeviceRegistry) handler).listDeviceServices();
                oprot.writeMessageBegin(new MessageHeader("getAllServices", (byte) 2, seqId));
                oprot.writeStructBegin(new MessageInfo("getAllServices_result", 1));

                if (result != null) {
                    oprot.writeFieldBegin(SuccessResult.SUCCESS_FIELD);
                    oprot.writeListBegin(new ListHeader((byte) 12, result.size(), 0));
                    for (DeviceServices iter2 : result) {
                        iter2.write(oprot);
                    }
                    oprot.writeListEnd();
                    oprot.writeFieldEnd();
                }
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;

            }
            // A Device struct at field 1 selects which device's services are listed. A missing
            // device reaches listServicesOf as null.
            if (msg.name.equals("getServicesByDevice")) {
                iprot.readStructBegin();
                Device dev = null;
                while (true) {
                    FieldHeader field = iprot.readFieldBegin();
                    if (field.type == 0) {
                        break;
                    }
                    switch (field.id) {
                        case 1:
                            if (field.type == 12) {
                                dev = new Device();
                                dev.read(iprot);
                            } else {
                                ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            }
                            break;
                        default:
                            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            break;
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();

                List<Description> result = ((DeviceRegistry) handler).listServicesOf(dev);
                oprot.writeMessageBegin(new MessageHeader("getServicesByDevice", (byte) 2, seqId));
                oprot.writeStructBegin(new MessageInfo("getServicesByDevice_result", 1));

                if (result != null) {
                    oprot.writeFieldBegin(SuccessResult.SUCCESS_FIELD);
                    oprot.writeListBegin(new ListHeader((byte) 12, result.size(), 0));
                    for (Description iter : result) {
                        iter.write(oprot);
                    }
                    oprot.writeListEnd();
                    oprot.writeFieldEnd();
                }
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;

            }
            // The device id string at field 1 is passed to getDevice. A null Device result leaves
            // the reply with no success field.
            if (msg.name.equals("getDevice")) {
                iprot.readStructBegin();
                String deviceId = null;
                while (true) {
                    FieldHeader field = iprot.readFieldBegin();
                    if (field.type == 0) {
                        break;
                    }
                    switch (field.id) {
                        case 1:
                            if (field.type == 11) {
                                deviceId = iprot.readString();
                            } else {
                                ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            }
                            break;
                        default:
                            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            break;
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();

                Device result = ((DeviceRegistry) handler).getDevice(deviceId);
                oprot.writeMessageBegin(new MessageHeader("getDevice", (byte) 2, seqId));
                oprot.writeStructBegin(new MessageInfo("getDevice_result", 1));

                if (result != null) {
                    oprot.writeFieldBegin(ExploreResult.successField);
                    result.write(oprot);
                    oprot.writeFieldEnd();
                }
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;

            }
            // The arguments are consumed through a VoidResult before listExportedDeviceServices
            // runs. The result is written like the getAllServices list.
            if (msg.name.equals("getDevicesAndAllExplorerRoutes")) {
                VoidResult args = new VoidResult(4);
                args.read(iprot);
                iprot.readMessageEnd();

                List<DeviceServices> result = ((DeviceRegistry) handler).listExportedDeviceServices();
                oprot.writeMessageBegin(new MessageHeader("getDevicesAndAllExplorerRoutes", (byte) 2, seqId));
                oprot.writeStructBegin(new MessageInfo("getDevicesAndAllExplorerRoutes_result", 1));

                if (result != null) {
                    oprot.writeFieldBegin(SuccessResult.SUCCESS_FIELD);
                    oprot.writeListBegin(new ListHeader((byte) 12, result.size(), 0));
                    for (DeviceServices iter2 : result) {
                        iter2.write(oprot);
                    }
                    oprot.writeListEnd();
                    oprot.writeFieldEnd();
                }
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;

            }
            // Reads a device id string and answers with the ConnectionInfo from getExplorer.
            if (msg.name.equals("getConnectionInfo")) {
                iprot.readStructBegin();
                String deviceId = null;
                while (true) {
                    FieldHeader field = iprot.readFieldBegin();
                    if (field.type == 0) {
                        break;
                    }
                    switch (field.id) {
                        case 1:
                            if (field.type == 11) {
                                deviceId = iprot.readString();
                            } else {
                                ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            }
                            break;
                        default:
                            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            break;
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();

                ConnectionInfo result = ((DeviceRegistry) handler).getExplorer(deviceId);
                oprot.writeMessageBegin(new MessageHeader("getConnectionInfo", (byte) 2, seqId));
                oprot.writeStructBegin(new MessageInfo("getConnectionInfo_result", 1));

                if (result != null) {
                    oprot.writeFieldBegin(ExploreResult.successField);
                    result.write(oprot);
                    oprot.writeFieldEnd();
                }
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;

            }
            // Same argument handling as getConnectionInfo, but the value comes from
            // getExplorerFor; the two request names map to different handler methods.
            if (msg.name.equals("getConnectionInfo2")) {
                iprot.readStructBegin();
                String deviceId = null;
                while (true) {
                    FieldHeader field = iprot.readFieldBegin();
                    if (field.type == 0) {
                        break;
                    }
                    switch (field.id) {
                        case 1:
                            if (field.type == 11) {
                                deviceId = iprot.readString();
                            } else {
                                ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            }
                            break;
                        default:
                            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            break;
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();

                ConnectionInfo result = ((DeviceRegistry) handler).getExplorerFor(deviceId);
                oprot.writeMessageBegin(new MessageHeader("getConnectionInfo2", (byte) 2, seqId));
                oprot.writeStructBegin(new MessageInfo("getConnectionInfo2_result", 1));

                if (result != null) {
                    oprot.writeFieldBegin(ExploreResult.successField);
                    result.write(oprot);
                    oprot.writeFieldEnd();
                }
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;

            }
            // No arguments; any fields sent are skipped. The reply is empty once
            // clearDiscoveredCache returns.
            if (msg.name.equals("clearDiscoveredCache")) {
                iprot.readStructBegin();
                while (true) {
                    byte ftype = iprot.readFieldBegin().type;
                    if (ftype == 0) {
                        break;
                    }
                    ProtocolUtil.skip(iprot, ftype, Integer.MAX_VALUE);
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();

                ((DeviceRegistry) handler).clearDiscoveredCache();
                oprot.writeMessageBegin(new MessageHeader("clearDiscoveredCache", (byte) 2, seqId));
                oprot.writeStructBegin(new MessageInfo("clearDiscoveredCache_result", 1));

                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;

            }
            // The arguments are consumed through a VoidResult. The result is a list of plain
            // strings rather than structs.
            if (msg.name.equals("getAvailableExplorers")) {
                VoidResult args = new VoidResult(4);
                args.read(iprot);
                iprot.readMessageEnd();

                List<String> result2 = ((DeviceRegistry) handler).getAvailableExplorers();
                oprot.writeMessageBegin(new MessageHeader("getAvailableExplorers", (byte) 2, seqId));
                oprot.writeStructBegin(new MessageInfo("getAvailableExplorers_result", 1));

                if (result2 != null) {
                    oprot.writeFieldBegin(SuccessResult.SUCCESS_FIELD);
                    // The element type here is 11 (string), so each entry is written with
                    // writeString rather than a struct write. Two explorer names give a count of 2
                    // and two string writes.
                    oprot.writeListBegin(new ListHeader((byte) 11, result2.size(), 0));
                    for (String iter3 : result2) {
                        oprot.writeString(iter3);
                    }
                    oprot.writeListEnd();
                    oprot.writeFieldEnd();
                }
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;

            }
            // SetDiscoverableArgs reads discoverable, mode and tags from the request, and all
            // three are passed to setDiscoverable.
            if (msg.name.equals("setDiscoverable")) {
                SetDiscoverableArgs args = new SetDiscoverableArgs();
                args.read(iprot);
                iprot.readMessageEnd();

                ((DeviceRegistry) handler).setDiscoverable(args.discoverable, args.mode, args.tags);
                oprot.writeMessageBegin(new MessageHeader("setDiscoverable", (byte) 2, seqId));
                oprot.writeStructBegin(new MessageInfo("setDiscoverable_result", 1));

                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;

            }
            // The same field layout as registerService, with a Description at 1 and a tag list at
            // 2, but the handler call returns nothing, so no success field is written.
            if (msg.name.equals("registerDataExporter")) {
                iprot.readStructBegin();
                Description service = null;
                List<String> tags = null;
                while (true) {
                    FieldHeader field = iprot.readFieldBegin();
                    if (field.type == 0) {
                        break;
                    }
                    switch (field.id) {
                        case 1:
                            if (field.type == 12) {
                                service = new Description();
                                service.read(iprot);
                            } else {
                                ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            }
                            break;
                        case 2:
                            if (field.type == 15) {
                                ListHeader list = iprot.readListBegin();
                                tags = new ArrayList<String>();
                                for (int i = 0; i < list.size; i++) {
                                    tags.add(iprot.readString());
                                }
                                iprot.readListEnd();
                            } else {
                                ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            }
                            break;
                        default:
                            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            break;
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();

                ((DeviceRegistry) handler).registerDataExporter(service, tags);
                oprot.writeMessageBegin(new MessageHeader("registerDataExporter", (byte) 2, seqId));
                oprot.writeStructBegin(new MessageInfo("registerDataExporter_result", 1));

                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;

            }
            // Reads one Description at field 1 for deregisterDataExporter; the reply is empty on
            // success.
            if (msg.name.equals("deregisterDataExporter")) {
                iprot.readStructBegin();
                Description service = null;
                while (true) {
                    FieldHeader field = iprot.readFieldBegin();
                    if (field.type == 0) {
                        break;
                    }
                    switch (field.id) {
                        case 1:
                            if (field.type == 12) {
                                service = new Description();
                                service.read(iprot);
                            } else {
                                ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            }
                            break;
                        default:
                            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            break;
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();

                ((DeviceRegistry) handler).deregisterDataExporter(service);
                oprot.writeMessageBegin(new MessageHeader("deregisterDataExporter", (byte) 2, seqId));
                oprot.writeStructBegin(new MessageInfo("deregisterDataExporter_result", 1));

                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;

            }
            // The peer id string at field 1 is passed to whisperlinkConsumerInit, or null when
            // absent. The call returns nothing.
            if (msg.name.equals("whisperlinkConsumerInit")) {
                iprot.readStructBegin();
                String peerId = null;
                while (true) {
                    FieldHeader field = iprot.readFieldBegin();
                    if (field.type == 0) {
                        break;
                    }
                    switch (field.id) {
                        case 1:
                            if (field.type == 11) {
                                peerId = iprot.readString();
                            } else {
                                ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            }
                            break;
                        default:
                            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            break;
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();

                ((DeviceRegistry) handler).whisperlinkConsumerInit(peerId);
                oprot.writeMessageBegin(new MessageHeader("whisperlinkConsumerInit", (byte) 2, seqId));
                oprot.writeStructBegin(new MessageInfo("whisperlinkConsumerInit_result", 1));

                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;

            }
            // The token string at field 1 is passed to getAppId; its string result is the reply
            // value.
            if (msg.name.equals("getAppId")) {
                iprot.readStructBegin();
                String token = null;
                while (true) {
                    FieldHeader field = iprot.readFieldBegin();
                    if (field.type == 0) {
                        break;
                    }
                    switch (field.id) {
                        case 1:
                            if (field.type == 11) {
                                token = iprot.readString();
                            } else {
                                ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            }
                            break;
                        default:
                            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            break;
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();

                String result = ((DeviceRegistry) handler).getAppId(token);
                oprot.writeMessageBegin(new MessageHeader("getAppId", (byte) 2, seqId));
                oprot.writeStructBegin(new MessageInfo("getAppId_result", 1));

                if (result != null) {
                    // Written only for a non-null id, with the field header from AppIdResult
                    // followed by the raw string.
                    oprot.writeFieldBegin(AppIdResult.successField);
                    oprot.writeString(result);
                    oprot.writeFieldEnd();
                }
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;

            }

            // Unknown names skip one struct of arguments here too, using the two-argument form of
            // skip. The invalid-name reply that follows uses code 1.
            ProtocolUtil.skip(iprot, (byte) 12);
            iprot.readMessageEnd();
            AppException x = new AppException(1, "Invalid method name: '" + msg.name + "'");
            oprot.writeMessageBegin(new MessageHeader(msg.name, (byte) 3, msg.seqid));
            x.write(oprot);
            oprot.writeMessageEnd();
            oprot.getTransport().flush();
            return true;

        } catch (ProtocolException e) {
            // Protocol errors end the request and answer with code 7. A failure in this cleanup
            // escapes the method, because sibling catches do not cover a catch body.
            iprot.readMessageEnd();
            AppException x = new AppException(7, e.getMessage());
            oprot.writeMessageBegin(new MessageHeader(msg.name, (byte) 3, seqId));
            x.write(oprot);
            oprot.writeMessageEnd();
            oprot.getTransport().flush();
            // false is returned only on this path; every other reply, including the code 1 and
            // code 6 exceptions, returns true.
            return false;
        } catch (TransportException e) {
            // The connection failed, so no reply can reach the caller.
            throw e;
        } catch (Exception e) {
            // A handler that throws still answers the call, with code 6 (internal error), so the
            // caller is not left waiting for a reply.
            AppException x = new AppException(6, "Internal error processing " + msg.name + ": " + e.getMessage());
            // e.getMessage() may be null, which string concatenation renders as "null". A handler
            // throwing a NullPointerException with no message in getDevice yields "Internal error
            // processing getDevice: null".
            oprot.writeMessageBegin(new MessageHeader(msg.name, (byte) 3, seqId));
            x.write(oprot);
            oprot.writeMessageEnd();
            oprot.getTransport().flush();
            return true;
        }
    }

    /**
     * Serves the filter calls for the KIND_discovery processor. The read, call, reply and error
     * paths match those of the other dispatchers, and every handled method casts handler to
     * DiscoveryHost.
     */
    private boolean processFilterMethod(Protocol iprot, Protocol oprot, MessageHeader msgBegin) throws RpcException {
        int seqId;
        MessageHeader msg;
        if (msgBegin == null) {
            msg = iprot.readMessageBegin();
        } else {
            msg = msgBegin;
        }
        // As in the other dispatchers, the header is read outside the try. A failure there
        // propagates with no reply.
        seqId = msg.seqid;
        try {
            // Field 1 is a string-to-string map and field 2 a listener struct. serviceFilter
            // reaches addFilterListener as read, so a request without field 1 passes null.
            if (msg.name.equals("addServiceFilter")) {
                iprot.readStructBegin();
                Map<String, String> serviceFilter = null;
                DeviceListener listener = null;
                while (true) {
                    FieldHeader field = iprot.readFieldBegin();
                    if (field.type == 0) {
                        break;
                    }
                    switch (field.id) {
                        case 1:
                            if (field.type == 13) {
                                // The map header gives the entry count, and each entry is read as
                                // a key string then a value string. A count of 2 means four
                                // readString calls in the order key, value, key, value.
                                MapHeader map = iprot.readMapBegin();
                                serviceFilter = new HashMap<String, String>();
                                for (int i = 0; i < map.size; i++) {
                                    String key = iprot.readString();
                                    String value = iprot.readString();
                                    // HashMap.put keeps the last value for a repeated key. Entries
                                    // ("a","1") then ("a","2") leave one entry, a mapped to 2.
                                    serviceFilter.put(key, value);
                                }
                                iprot.readMapEnd();
                            } else {
                                ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            }
                            break;
                        case 2:
                            if (field.type == 12) {
                                listener = new DeviceListener();
                                listener.read(iprot);
                            } else {
                                ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            }
                            break;
                        default:
                            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            break;
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();

                ((DiscoveryHost) handler).addFilterListener(serviceFilter, listener);
                oprot.writeMessageBegin(new MessageHeader("addServiceFilter", (byte) 2, seqId));
                oprot.writeStructBegin(new MessageInfo("addServiceFilter_result", 1));

                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
                oprot.transport.flush();
                return true;

            }
            // Same field layout as addServiceFilter. This branch additionally rejects a missing
            // filter before calling the handler.
            if (msg.name.equals("removeServiceFilter")) {
                iprot.readStructBegin();
                Map<String, String> args_filter = null;
                DeviceListener listener = null;
                while (true) {
                    FieldHeader field = iprot.readFieldBegin();
                    if (field.type == 0) {
                        break;
                    }
                    switch (field.id) {
                        case 1:
                            if (field.type == 13) {
                                MapHeader map = iprot.readMapBegin();
                                args_filter = new HashMap<String, String>();
                                for (int i = 0; i < map.size; i++) {
                                    String key = iprot.readString();
                                    String value = iprot.readString();
                                    args_filter.put(key, value);
                                }
                                iprot.readMapEnd();
                            } else {
                                ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            }
                            break;
                        case 2:
                            if (field.type == 12) {
                                listener = new DeviceListener();
                                listener.read(iprot);
                            } else {
                                ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            }
                            break;
                        default:
                            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            break;
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();

                // Checked only after the whole message is read, so the input stays aligned even
                // when the call is rejected. IllegalArgumentException is not a ProtocolException,
                // so it gets the internal-error reply. A present but empty map passes this check.
                if (args_filter == null) {
                    // The resulting reply text is "Internal error processing removeServiceFilter:
                    // filter cannot be null." with code 6, and the method returns true.
                    throw new IllegalArgumentException("filter cannot be null.");
                }
                ((DiscoveryHost) handler).unregisterCallback(new FilterMap(args_filter), listener);
                oprot.writeMessageBegin(new MessageHeader("removeServiceFilter", (byte) 2, seqId));
                oprot.writeStructBegin(new MessageInfo("removeServiceFilter_result", 1));

                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
                oprot.transport.flush();
                return true;

            }
            // Field 1 is a map of hints and field 2 a listener. Both may reach refreshFilter as
            // null, since nothing here checks them.
            if (msg.name.equals("refresh")) {
                iprot.readStructBegin();
                Map<String, String> hints = null;
                DeviceListener listener = null;
                while (true) {
                    FieldHeader field = iprot.readFieldBegin();
                    if (field.type == 0) {
                        break;
                    }
                    switch (field.id) {
                        case 1:
                            if (field.type == 13) {
                                MapHeader map = iprot.readMapBegin();
                                hints = new HashMap<String, String>();
                                for (int i = 0; i < map.size; i++) {
                                    String key = iprot.readString();
                                    String value = iprot.readString();
                                    hints.put(key, value);
                                }
                                iprot.readMapEnd();
                            } else {
                                ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            }
                            break;
                        case 2:
                            if (field.type == 12) {
                                listener = new DeviceListener();
                                listener.read(iprot);
                            } else {
                                ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            }
                            break;
                        default:
                            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                            break;
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();

                // refreshFilter returns a primitive boolean, so there is no null case for this
                // reply value.
                boolean result = ((DiscoveryHost) handler).refreshFilter(hints, listener);
                // ok is set to true and never changed, so the success field is always written. A
                // false from refreshFilter is sent as a bool false rather than omitted the way
                // null object results are.
                boolean ok = true;
                oprot.writeMessageBegin(new MessageHeader("refresh", (byte) 2, seqId));
                oprot.writeStructBegin(new MessageInfo("refresh_result", 1));
                if (ok) {
                    oprot.writeFieldBegin(RefreshResult.successField);
                    oprot.writeBool(result);
                    oprot.writeFieldEnd();
                }
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
                oprot.transport.flush();
                return true;
            }
            // An unknown filter method name has its argument struct skipped whole, then gets the
            // code 1 invalid-name exception reply.
            ProtocolUtil.skip(iprot, (byte) 12,
                    Integer.MAX_VALUE);
            iprot.readMessageEnd();
            AppException x = new AppException(1, "Invalid method name: '" + msg.name + "'");
            oprot.writeMessageBegin(new MessageHeader(msg.name, (byte) 3, msg.seqid));
            x.write(oprot);
            oprot.writeMessageEnd();
            oprot.transport.flush();
            return true;
        } catch (ProtocolException e) {
            // A malformed filter request, for example a map whose key is not a string, lands here
            // and gets code 7. This branch returns false.
            iprot.readMessageEnd();
            AppException x = new AppException(7, e.getMessage());
            oprot.writeMessageBegin(new MessageHeader(msg.name, (byte) 3, seqId));
            x.write(oprot);
            oprot.writeMessageEnd();
            oprot.transport.flush();
            return false;
        } catch (TransportException e) {
            // The connection failed, so no reply can reach the caller.
            throw e;
        } catch (Exception e) {
            // A handler that throws still answers the call, with code 6 (internal error), so the
            // caller is not left waiting for a reply.
            AppException x = new AppException(6, "Internal error processing " + msg.name + ": " + e.getMessage());
            // A handler failure, or the IllegalArgumentException raised for a missing filter, is
            // answered with code 6 under the request's seqId.
            oprot.writeMessageBegin(new MessageHeader(msg.name, (byte) 3, seqId));
            x.write(oprot);
            oprot.writeMessageEnd();
            oprot.transport.flush();
            return true;
        }
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so it performs no runtime check, and the original
        // throwable is thrown unchanged whatever its type. At the call site T is inferred as
        // RuntimeException, which lets processByKind throw it without declaring anything.
        throw (T) thrown;
    }

    /**
     * Stored as Object and cast on every call to the interface the active dispatcher expects:
     * DeviceManager, DiscoveryHost or DeviceRegistry. The field is public and not final, so its
     * value at call time is what gets cast.
     */
    public Object handler;
    /**
     * Holds one of the KIND_ constants. processByKind reads it for each call to pick the
     * dispatcher.
     */
    public final int kind;
}
