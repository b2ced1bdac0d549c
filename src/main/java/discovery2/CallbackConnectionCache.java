/*
 * Keeps, per callback service id, one connection to a listener hosted on this device, each with
 * its own single-thread executor. addCallbackConnection creates the entry and records the listener
 * by class. invokeCallback queues a ConnectTask that connects on that executor's thread and hands
 * the client to the handler. removeConnection and closeAll drop entries, mark them disconnected,
 * close the client and stop the executor. The map and registry share one read/write lock, while
 * each connection's own monitor orders connect attempts against removal.
 */
package discovery2;

import adutil.AdUtils;
import adutil.DeviceUtil;
import adutil.Log2;
import adutil.ServiceConnection;
import adutil.ThreadUtils;
import callbacks.CallbackRegistry;
import device.rpc.DeviceListener;
import device.rpc.ServiceUpdateCallback;
import errors.PlatformException;
import rpc.RpcClient;
import rpc.RpcClientFactory;
import rpc.RpcException;
import transport.TransportException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class CallbackConnectionCache {
    /**
     * Indexes registered listeners by class for getCallbacksFor. It changes only under the write
     * lock, together with connections, so the two stay in step.
     */
    public final CallbackRegistry registry;
    public final ReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Maps a service id (sid) to its connection. Every access in this class holds the read lock or
     * the write lock.
     */
    public final HashMap<String, CallbackConnection> connections = new HashMap();

    public CallbackConnectionCache(Class<?>[] clsArr) {
        this.registry = new CallbackRegistry(clsArr);
    }

    /**
     * Throws instead of returning null, so getConnection, and invokeCallback through it, reject a
     * listener without a service id with IllegalArgumentException.
     */
    public static String getCallbackId(DeviceListener deviceListener) {
        if (deviceListener == null || deviceListener.service == null || AdUtils.isNullOrEmpty(deviceListener.service.sid)) {
            throw new IllegalArgumentException("Invalid DeviceCallback -- must contain a callback service with a valid service ID");
        }
        return deviceListener.service.sid;
    }

    /**
     * Unlike getCallbackId this never throws. It also requires a device, and that device must be
     * the local one.
     */
    public boolean isValidCallback(DeviceListener deviceListener) {
        return deviceListener != null && deviceListener.device != null && deviceListener.service != null && !AdUtils.isNullOrEmpty(deviceListener.service.sid) && DeviceUtil.isLocalDevice(deviceListener.device);
    }

    /**
     * The first check takes only the read lock. Another thread may add the same id before the
     * write lock is taken, so the check is repeated under it, and a duplicate found there is only
     * logged. The stored listener is a new DeviceListener built from the argument, and that same
     * instance becomes the connection's target and the registry entry.
     */
    public <N, T extends RpcClient> void addCallbackConnection(DeviceListener deviceListener, RpcClientFactory<T> clientFactory, Class<N> cls) {
        if (!isValidCallback(deviceListener)) {
            throw new IllegalArgumentException("Invalid DeviceCallback -- callback must be hosted on local device");
        }
        boolean registered = getConnection(deviceListener) != null;
        if (!registered) {
            DeviceListener deviceListener2 = new DeviceListener(deviceListener);
            this.lock.writeLock().lock();
            try {
                if (this.connections.containsKey(getCallbackId(deviceListener2))) {
                    Log2.warning("CallbackConnectionCache", "Redundant call for addCallbackConnection for callback: " + DeviceUtil.describeCallback(deviceListener2), null);
                } else {
                    this.connections.put(getCallbackId(deviceListener2), new CallbackConnection(deviceListener2, clientFactory));
                    this.registry.add(cls, deviceListener2);
                }
            } finally {
                this.lock.writeLock().unlock();
            }
        }
    }

    /**
     * Returns null for an unknown id, but throws through getCallbackId for a listener with no
     * service id.
     */
    public final CallbackConnection getConnection(DeviceListener deviceListener) {
        this.lock.readLock().lock();
        try {
            return this.connections.get(getCallbackId(deviceListener));
        } finally {
            this.lock.readLock().unlock();
        }
    }

    /**
     * The read lock covers only the lookup; the returned set is used by the caller after the lock
     * is released.
     */
    public Set<DeviceListener> getCallbacksFor(Class<?> cls) {
        this.lock.readLock().lock();
        try {
            return this.registry.get(cls);
        } finally {
            this.lock.readLock().unlock();
        }
    }

    /**
     * Returns 1 when the task is queued. Returns 2 when the executor refuses it, for example
     * because removeConnection shut it down between the lookup and execute. Returns 3 when no
     * connection exists for the id. The handler runs later on the connection's single thread, so
     * invocations for one listener run one at a time in submission order.
     */
    public int invokeCallback(DeviceListener deviceListener, ServiceConnection.ResultHandler handler) {
        CallbackConnection connection = getConnection(deviceListener);
        if (connection != null) {
            try {
                connection.executor.execute(new ConnectTask<>(deviceListener, handler, connection));
                return 1;
            } catch (RejectedExecutionException e) {
                Log2.info("CallbackConnectionCache", new StringBuilder("couldn't invoke callback on executor. reason: ").append(e.getMessage()).toString(), null);
                return 2;
            }
        } else {
            Log2.info("CallbackConnectionCache", new StringBuilder("No callback data found when trying to invoke callback: ").append(DeviceUtil.describeCallback(deviceListener)).toString(), null);
            return 3;
        }
    }

    public void closeAll() {
        List<String> arrayList;
        this.lock.writeLock().lock();
        try {
            // Keys are copied first because removeConnection changes the map inside the loop. The
            // lock is released before removing: removeConnection waits for a connecting task,
            // which may itself need the write lock to remove its connection.
            arrayList = new ArrayList<>(this.connections.keySet());
        } finally {
            this.lock.writeLock().unlock();
        }
        // A connection added after the key snapshot was taken is not closed by this call.
        for (String str : arrayList) {
            removeConnection(str);
        }
    }

    /**
     * An invalid or non-local listener is ignored instead of rejected. This method is also reached
     * from the tasks' failure handling.
     */
    public void removeCallbackConnection(DeviceListener deviceListener) {
        if (isValidCallback(deviceListener)) {
            removeConnection(getCallbackId(deviceListener));
        }
    }

    /**
     * The entry leaves the map and registry under the write lock first, so later invokeCallback
     * calls return 3. Setting connected to false under the connection's monitor waits for any
     * ConnectTask still inside its connect block. Tasks still queued then see false and skip
     * connecting. shutdown lets those queued tasks finish but rejects new ones.
     */
    public final void removeConnection(String callbackId) {
        CallbackConnection callbackConnection;
        this.lock.writeLock().lock();
        try {
            callbackConnection = this.connections.remove(callbackId);
            // An unknown id is not an error: it is logged, and registry.remove still runs for it.
            Log2.info("CallbackConnectionCache", new StringBuilder().append(callbackConnection == null ? "No callback entry found for: " : "Removing callback connection for: ").append(callbackId).toString(), null);
            this.registry.remove(callbackId);
        } finally {
            this.lock.writeLock().unlock();
        }
        if (callbackConnection != null) {
            synchronized (callbackConnection) {
                callbackConnection.connected = false;
            }
            callbackConnection.client.close();
            callbackConnection.executor.shutdown();
        }
    }

    /**
     * State for one callback id. client is not final because DiscoveryCallbackTask replaces it
     * after failures. connected starts true, removeConnection is the only place that sets it
     * false, and every read or write of it holds this object's monitor. Each instance owns a
     * single-thread executor whose thread factory is named CallbackConnectionCache_Data.
     */
    public class CallbackConnection<N, T extends RpcClient> {
        public ServiceConnection<N, T> client;
        public final ExecutorService executor;
        public boolean connected;

        public CallbackConnection(DeviceListener deviceListener, RpcClientFactory<T> clientFactory) {
            this.client = new ServiceConnection<>(deviceListener, clientFactory);
            ScheduledExecutorService scheduledExecutorService = ThreadUtils.scheduler;
            this.executor = Executors.newSingleThreadExecutor(new ThreadUtils.NamedThreadFactory("CallbackConnectionCache_Data"));
            this.connected = true;
        }
    }

    /**
     * Runs on the connection's executor: connects, passes the connected client to the handler, and
     * turns any failure into a log entry plus a connectFail report.
     */
    public class ConnectTask<N, T extends RpcClient> implements Runnable {
        public final CallbackConnection<N, T> connection;
        public final DeviceListener callback;
        public final ServiceConnection.ResultHandler<N> handler;

        public ConnectTask(DeviceListener deviceListener, ServiceConnection.ResultHandler<N> handler, CallbackConnection<N, T> callbackConnection) {
            this.callback = deviceListener;
            this.handler = handler;
            this.connection = callbackConnection;
        }

        @Override
        public void run() {
            N client;
            // The connection monitor is held from the connected check through connect.
            // removeConnection therefore can't mark the connection closed during an attempt and
            // waits until the attempt ends.
            synchronized (this.connection) {
                CallbackConnection<N, T> callbackConnection = this.connection;
                boolean connected;
                synchronized (callbackConnection) {
                    connected = callbackConnection.connected;
                }
                client = null;
                if (connected) {
                    ServiceConnection<N, T> serviceConnection = this.connection.client;
                    synchronized (serviceConnection) {
                        try {
                            client = serviceConnection.connect(2000);
                        } catch (RpcException e) {
                            logConnectFailure(e, this.callback);
                            handleConnectFailure(e);
                            serviceConnection.close();
                        }
                    }
                }
            }
            // The handler runs outside the connection monitor, so a slow handler does not hold up
            // removal. It holds the client object's monitor instead.
            if (client != null) {
                try {
                    synchronized (client) {
                        this.handler.invoke(client);
                    }
                } catch (Exception e1) {
                    logConnectFailure(e1, this.callback);
                    handleConnectFailure(e1);
                }
            }
        }

        /**
         * PlatformException is tested before TransportException because it is a subtype of it, as
         * the assignment in handleConnectFailure shows. With the tests swapped, platform errors
         * would be logged as transport errors.
         */
        public final void logConnectFailure(Exception e, DeviceListener callback) {
            if (e instanceof PlatformException) {
                Log2.error("CallbackConnectionCache", new StringBuilder("Exception (WPTException), when attempting to connect to callback:").append(DeviceUtil.describeCallback(callback)).append(", reason=").append(((PlatformException) e).reason).append(", message=").append(e.getMessage()).toString(), null);
            } else if (e instanceof TransportException) {
                Log2.error("CallbackConnectionCache", new StringBuilder("Exception (TTransportException), when attempting to connect to callback:").append(DeviceUtil.describeCallback(callback)).append(", reason=").append(((TransportException) e).reason).append(", message=").append(e.getMessage()).toString(), null);
            } else {
                Log2.error("CallbackConnectionCache", new StringBuilder("Failed to connect to callback: ").append(DeviceUtil.describeCallback(callback)).toString(), e);
            }
        }

        /**
         * Only platform and transport exceptions reach the handler's connectFail, each with its
         * reason. A PlatformException with reason 1006, or a TransportException with reason 1,
         * first removes this callback's connection. Any other exception, or null, does nothing
         * here. An RpcException thrown by connectFail is logged and not rethrown.
         */
        public final void handleConnectFailure(Exception exc) {
            if (exc instanceof PlatformException) {
                TransportException platformException = (PlatformException) exc;
                if (platformException.reason == 1006) {
                    CallbackConnectionCache.this.removeCallbackConnection(this.callback);
                }
                try {
                    this.handler.connectFail(platformException.reason);
                } catch (RpcException rpcException) {
                    Log2.error("CallbackConnectionCache", "handler.connectFail() throw exception", rpcException);
                }
            } else if (exc instanceof TransportException) {
                TransportException transportException = (TransportException) exc;
                if (transportException.reason == 1) {
                    CallbackConnectionCache.this.removeCallbackConnection(this.callback);
                }
                try {
                    this.handler.connectFail(transportException.reason);
                } catch (RpcException rpcException) {
                    Log2.error("CallbackConnectionCache", "handler.connectFail() throw exception", rpcException);
                }
            }
        }
    }

    /**
     * Service-update variant of ConnectTask that retries. It allows three failed connect attempts
     * in each createConnection and up to three handler calls. After each failure it replaces the
     * connection's client with a fresh ServiceConnection built on
     * ServiceUpdateCallback.Provider.Default.
     */
    public class DiscoveryCallbackTask implements Runnable {
        public final DeviceListener callback;
        public final ServiceConnection.ClientHandler<ServiceUpdateCallback.Listener> handler;
        public final CallbackConnection<ServiceUpdateCallback.Listener, ServiceUpdateCallback.Client> connection;

        public DiscoveryCallbackTask(DeviceListener deviceListener, ServiceConnection.ClientHandler<ServiceUpdateCallback.Listener> handler, CallbackConnection<ServiceUpdateCallback.Listener, ServiceUpdateCallback.Client> callbackConnection) {
            this.callback = deviceListener;
            this.handler = handler;
            this.connection = callbackConnection;
        }

        @Override
        public void run() {
            // rc is the handler's own result. A false return without an exception repeats the call
            // on the same connection: false, false, true gives three calls and reports nothing.
            // Three false returns leave error null, so nothing is reported either.
            ServiceUpdateCallback.Listener connection = createConnection();
            if (connection != null) {
                int i = 0;
                boolean rc = false;
                Exception error = null;
                // Stops on success, after the third attempt, or when reconnecting returns null.
                while (i++ < 3 && connection != null && !rc) {
                    try {
                        synchronized (connection) {
                            rc = this.handler.invoke(connection);
                            Log2.debug("CallbackConnectionCache", "Service discovery callback invokes successfully", null);
                        }
                    } catch (Exception e) {
                        error = e;
                        logConnectFailure(error, this.callback);
                        // The old client is closed and replaced before reconnecting. If
                        // connectWithRetry then fails, it reports its own error. createConnection
                        // also returns null, without a report, once the connection has been
                        // removed.
                        this.connection.client.close();
                        this.connection.client = new ServiceConnection<>(this.callback, new ServiceUpdateCallback.Provider.Default());
                        connection = createConnection();
                    }
                }
                // After a success nothing is reported, even when an earlier attempt failed.
                handleConnectFailure(rc ? null : error);
            }
        }

        /**
         * Returns null without trying when removeConnection has already marked the connection
         * closed. The connection monitor stays held through every retry, so removal waits for all
         * of them.
         */
        public final ServiceUpdateCallback.Listener createConnection() {
            ServiceUpdateCallback.Listener result;
            synchronized (this.connection) {
                CallbackConnection<ServiceUpdateCallback.Listener, ServiceUpdateCallback.Client> callbackConnection = this.connection;
                boolean connected;
                synchronized (callbackConnection) {
                    connected = callbackConnection.connected;
                }
                result = connected ? connectWithRetry(this.connection.client) : null;
            }
            return result;
        }

        /**
         * The original client's monitor is held for the whole loop, even after client2 is
         * replaced. Only an RpcException advances i. Trace: two RpcExceptions and then a success
         * end with i=2, result set, and the third client kept. Three RpcExceptions end with i=3,
         * result null, and the third error reported.
         */
        public final ServiceUpdateCallback.Listener connectWithRetry(ServiceConnection<ServiceUpdateCallback.Listener, ServiceUpdateCallback.Client> client) {
            synchronized (client) {
                int i = 0;
                ServiceConnection client2 = client;
                ServiceUpdateCallback.Listener result = null;
                RpcException error = null;
                while (i < 3 && result == null) {
                    try {
                        Log2.debug("CallbackConnectionCache", "Create client for service discovery callback: Retry= " + i, null);
                        result = (ServiceUpdateCallback.Listener) client2.connect(2000);
                    } catch (RpcException err) {
                        error = err;
                        logConnectFailure(error, this.callback);
                        i++;
                        client2.close();
                        client2 = new ServiceConnection<>(this.callback, new ServiceUpdateCallback.Provider.Default());
                    }
                }
                // The connection keeps the last client tried, so removal closes the one that is open.
                this.connection.client = client2;
                if (result == null) {
                    handleConnectFailure(error);
                }
                return result;
            }
        }

        /**
         * Same rules as ConnectTask.handleConnectFailure: the same reasons trigger removal, and
         * the report goes to this task's ClientHandler.
         */
        public final void handleConnectFailure(Exception exc) {
            if (exc instanceof PlatformException) {
                TransportException platformException = (PlatformException) exc;
                if (platformException.reason == 1006) {
                    CallbackConnectionCache.this.removeCallbackConnection(this.callback);
                }
                try {
                    this.handler.connectFail(platformException.reason);
                } catch (RpcException rpcException) {
                    Log2.error("CallbackConnectionCache", "handler.connectFail() throw exception", rpcException);
                }
            } else if (exc instanceof TransportException) {
                TransportException transportException = (TransportException) exc;
                if (transportException.reason == 1) {
                    CallbackConnectionCache.this.removeCallbackConnection(this.callback);
                }
                try {
                    this.handler.connectFail(transportException.reason);
                } catch (RpcException rpcException) {
                    Log2.error("CallbackConnectionCache", "handler.connectFail() throw exception", rpcException);
                }
            }
        }

        /**
         * Uses the same order of type checks as ConnectTask.logConnectFailure, for the same
         * subtype reason.
         */
        public final void logConnectFailure(Exception exc, DeviceListener deviceListener) {
            if (exc instanceof PlatformException) {
                Log2.error("CallbackConnectionCache", new StringBuilder("Exception (WPTException), when attempting to connect to callback:").append(DeviceUtil.describeCallback(deviceListener)).append(", reason=").append(((PlatformException) exc).reason).append(", message=").append(exc.getMessage()).toString(), null);
            } else if (exc instanceof TransportException) {
                Log2.error("CallbackConnectionCache", new StringBuilder("Exception (TTransportException), when attempting to connect to callback:").append(DeviceUtil.describeCallback(deviceListener)).append(", reason=").append(((TransportException) exc).reason).append(", message=").append(exc.getMessage()).toString(), null);
            } else {
                Log2.error("CallbackConnectionCache", new StringBuilder("Failed to connect to callback: ").append(DeviceUtil.describeCallback(deviceListener)).toString(), exc);
            }
        }
    }
}
