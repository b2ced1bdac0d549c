package platform.core;

import adutil.Log2;

import channel.ChannelFactory;
import channel.ChannelServerTransport;

import discovery2.ThreadPoolRouter;

import rpc.RpcException;

import transport.ServerTransport;
import transport.TransportException;

/**
 * Task to start the thread pool router and retry if exiting unexpectedly.
 */
public class RouterServeTask implements Runnable {
    /** PlatformCoreManager instance. */
    public final PlatformCoreManager manager;
    /** ThreadPoolRouter instance. */
    public final ThreadPoolRouter router;

    /**
     * Constructor for RouterServeTask.
     *
     * @param manager instance of PlatformCoreManager
     * @param router instance of ThreadPoolRouter
     */
    public RouterServeTask(final PlatformCoreManager manager, final ThreadPoolRouter router) {
        this.manager = manager;
        this.router = router;
    }

    /**
     * Starts the router, if a failure is caught and platform is still running, will
     * retry 3 times before returning.
     */
    @SuppressWarnings("PMD")
    @Override
    public void run() {
        // One first attempt plus up to maxRetry retries, four passes at most; if all fail, the
        // task returns with the router stopped.
        final int maxRetry = 3;
        for (int retry = 0; retry < maxRetry + 1; retry++) {
            // Check if platform is still started
            boolean started;
            // start and stop are synchronized on the manager, so reading the flag under its
            // monitor sees a finished start or stop between passes.
            synchronized (manager) {
                started = manager.started;
            }
            if (!started) {
                Log2.info("PlatformCoreManager",
                        "Platform is not started, no need to serve thread pool router anymore",
                        null);
                return;
            }

            /* Re-initialize the server transport if retrying, for example, fail to create
             * transport due to device is offline the first time, but device goes online later.
             */
            if (retry != 0) {
                boolean sucessfulReInit;
                try {
                    // The transport is rebuilt only when the current one is a
                    // ChannelServerTransport; any other type fails this pass.
                    if (router.serverTransport instanceof ChannelServerTransport) {
                        final String channelName = router.channel;
                        final ChannelFactory factory = manager.channelFactories.get(channelName);
                        if (factory != null) {
                            final boolean isSecure = router.secure;
                            // createServerTransport already makes up to three attempts, so null
                            // here means all of them failed.
                            final ServerTransport transport = manager.createServerTransport(factory, isSecure);
                            if (transport != null) {
                                // The new transport is wrapped the same way createRouter wraps it,
                                // then the factory is started and services re-announced with it in
                                // place.
                                router.setServerTransport(manager.wrapTransport(transport, channelName, isSecure));
                                factory.start();
                                manager.getRegistrar().announceDiscoveryRecords(false);
                                sucessfulReInit = true;
                            } else {
                                Log2.error("PlatformCoreManager",
                                        "Fail to get a delegate server transport after retries. ", null);
                                sucessfulReInit = false;
                            }
                        } else {
                            Log2.error("PlatformCoreManager", "Invalid external communication channel factory", null);
                            sucessfulReInit = false;
                        }
                    } else {
                        Log2.error("PlatformCoreManager",
                                "The server transport is not a valid TWhisperLinkServerTransport", null);
                        sucessfulReInit = false;
                    }
                } catch (RpcException e) {
                    Log2.error("PlatformCoreManager",
                            "Could not re-create server transport:" + e.getMessage(), null);
                    sucessfulReInit = false;
                }
                Log2.info("PlatformCoreManager", "Result of re-initializing router :"
                        + sucessfulReInit
                        + ", on channel :" + router.channel
                        + ", isSecure :" + router.secure, null);
                if (!sucessfulReInit) {
                    Log2.info("PlatformCoreManager",
                            "Fail to recreate thread pool router, try again", null);
                    // A failed rebuild uses up one pass without serving.
                    continue;
                }
            }

            // Clearing stopped before serving lets the check below tell a deliberate stop from a
            // failure.
            try {
                // Reset router's isStopped flag
                router.stopped.compareAndSet(true, false);

                Log2.info("PlatformCoreManager", "Started router on channel :"
                        + router.channel
                        + ", isSecure :" + router.secure
                        + ". Attempting to serve", null);
                // Blocks while serving; a TransportException is logged and then handled like a
                // normal return.
                router.serve();
            } catch (TransportException e) {
                Log2.warning("PlatformCoreManager", "Thread pool serve failed, retry=" + retry
                        + ", channel=" + router.channel + ", isSecure=" + router.secure, e);
            }

            // Router was stopped on purpose, don't need to retry
            if (router.stopped.get()) {
                Log2.info("PlatformCoreManager",
                        "Thread pool is stopped normally, don't need to retry anymore", null);
                return;
            }

            // Need retry, stop thread pool before retrying
            router.stop();
        }
    }
}
