/*
 * Discovers DLNA and Roku devices over SSDP and reports each one to the device listener. start
 * runs two threads that read multicast and unicast datagrams from one shared client and pass each
 * packet to handlePacket. It also starts a timer that, every ten seconds, schedules repeated
 * M-SEARCH requests on the executor. A packet whose target header matches a watched filter and
 * that carries a Location leads to an HTTP fetch of the device description on a new thread. The
 * resulting player is then delivered on the main thread.
 */
package ssdp;

import android.text.TextUtils;

import app.util.LogKt;
import app.util.IpAddressUtils;
import app.util.NetUtils;
import app.util.ThreadUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.design.supercast.GlobalContext;

import cast.control.AbstractPlayer;
import cast.control.AvailableDevice;
import cast.control.ServiceDescription;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import dial.discovery.Discovery;
import dial.discovery.ListenerTask;
import dial.discovery.ServiceFilter;
import dial.discovery.ServiceFilters;

import app.dlna.DlnaService;
import roku.RokuService;
import webos.WebOsService;

public final class SsdpService extends ListenerTask {
    private final SsdpClient client;
    private final ArrayList<ServiceFilter> services;
    private Timer timer;
    private Thread receiverThread;
    private Thread notifyThread;
    private final ScheduledExecutorService executor;
    private final Discovery.DeviceListener deviceListener;

    public SsdpService(Discovery.DeviceListener listener) {
        super(listener);
        this.deviceListener = listener;
        this.client = new SsdpClient(IpAddressUtils.getLocalAddress(GlobalContext.Companion.getContext()));
        this.services = CollectionsKt.arrayListOf(new ServiceFilter[]{ServiceFilters.getDlnaFilter(), ServiceFilters.getRokuFilter()});
        // Three threads per filter, six for the two filters, matching the three sends per filter
        // that each timer run schedules.
        this.executor = Executors.newScheduledThreadPool(this.services.size() * 3);
    }

    private final void handlePacket(SsdpResponse response) {
        // M-SEARCH packets are other hosts' searches seen on the group, not device replies.
        if (response.isMSearch()) {
            return;
        }
        // NOTIFY announcements name their type in NT, while search replies use ST; either value is
        // then compared to the filter strings.
        String target = response.getHeader(response.isNotify() ? SsdpClient.Companion.getNtHeader() : SsdpClient.Companion.getStHeader());
        String notificationSubtype = response.getHeader(SsdpClient.Companion.getNtsHeader());

        // A byebye announces that a device is leaving, so nothing is fetched for it.
        if (TextUtils.equals(SsdpClient.Companion.getByebyeValue(), notificationSubtype)) {
            return;
        }

        String location = response.getHeader(SsdpClient.Companion.getLocationHeader());
        if (location == null || target == null) {
            return;
        }
        handleLocation(target, location);
    }

    private final void handleLocation(final String filter, String location) {
        // Exact, case-sensitive match against the watched filters; the first match starts one
        // fetch, and each matching packet starts its own, so a device that answers repeatedly is
        // fetched repeatedly.
        for (ServiceFilter serviceFilter : this.services) {
            if (TextUtils.equals(filter, serviceFilter.getFilter())) {
                ThreadUtils.runInNewThread(() -> fetchDescription(location, filter, this));
                return;
            }
        }
    }

    private static final void fetchDescription(String location, String filter, final SsdpService ssdpService) {
        AbstractPlayer service;

        // A null body ends the attempt with no device reported.
        String description = NetUtils.httpGet(location, null);
        if (description == null) {
            return;
        }
        ServiceDescription serviceDescription = ServiceDescription.parser.parse(description);
        try {
            // Host and port come from the Location URL; a URL without an explicit port gives -1,
            // and a malformed one leaves both unset while the fetch goes on.
            URL url = new URL(location);
            serviceDescription.setPort(url.getPort());
            serviceDescription.setLocation(url.getHost());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Intrinsics.areEqual(ServiceFilters.getDlnaFilter().getFilter(), filter)) {
            serviceDescription.setDeviceInfo(ServiceFilters.getDlnaFilter());
            service = new DlnaService(serviceDescription);
        } else if (Intrinsics.areEqual(ServiceFilters.getWebosFilter().getFilter(), filter)) {
            serviceDescription.setDeviceInfo(ServiceFilters.getWebosFilter());
            service = new WebOsService(serviceDescription);
        } else if (Intrinsics.areEqual(ServiceFilters.getRokuFilter().getFilter(), filter)) {
            serviceDescription.setDeviceInfo(ServiceFilters.getRokuFilter());
            service = new RokuService(serviceDescription);
        } else {
            if (Intrinsics.areEqual(ServiceFilters.getDialFilter().getFilter(), filter)) {
                serviceDescription.setDeviceInfo(ServiceFilters.getDialFilter());
            }
            return;
        }
        // Only the three filters that have a player class reach this delivery; any other target
        // returns before it.
        ThreadUtils.runOnMainThread(() -> deliver(service, ssdpService));
    }

    private static final void deliver(AbstractPlayer abstractPlayer, final SsdpService ssdpService) {
        AvailableDevice availableDevice = new AvailableDevice(abstractPlayer, null, 2, null);
        ssdpService.deviceListener.onDeviceFound(availableDevice);
    }

    private final void scheduleSearches() {
        // Cancelling the old timer first keeps a repeated start from running two search schedules
        // side by side.
        Timer timer = this.timer;
        if (timer != null) {
            timer.cancel();
        }
        this.timer = new Timer();
        // The first run comes after 100 ms and the rest every 10 s; each run queues each filter's
        // request at 0, 1 and 2 s, so one 10 s cycle sends six datagrams.
        this.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                for (ServiceFilter serviceFilter : services) {
                    String request = SsdpClient.Companion.buildSearchRequest(serviceFilter.getFilter());
                    for (int i = 0; i < 3; i++) {
                        executor.schedule(new SearchSender(SsdpService.this, request), i, TimeUnit.SECONDS);
                    }
                }
            }
        }, 100L, 10000L);
    }

    @Override
    public void start() {
        LogKt.logDebug("ssdpservice", "start");
        // The receive threads outlive a start: a later one, while they run, only searches again.
        if ((receiverThread != null && receiverThread.isAlive()) || (notifyThread != null && notifyThread.isAlive())) {
            scheduleSearches();
            return;
        }
        // started at once, not a daemon, default priority
        this.receiverThread = ThreadsKt.thread(true, false, null, null, -1, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                receiveLoop();
                return Unit.INSTANCE;
            }

            public final void receiveLoop() {
                // The interrupt check ends the loop only between receives, since an interrupt does
                // not wake a DatagramSocket that is blocked in receive.
                while (!Thread.currentThread().isInterrupted()) {
                    SsdpResponse receiveMulticast = SsdpService.getClient(SsdpService.this).receiveMulticast();
                    // No socket, or a failed one: nothing more can arrive.
                    if (receiveMulticast == null) return;
                    dispatch(SsdpService.this, receiveMulticast);
                }
            }
        });
        this.notifyThread = ThreadsKt.thread(true, false, null, null, -1, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                receiveLoop();
                return Unit.INSTANCE;
            }

            public final void receiveLoop() {
                while (!Thread.currentThread().isInterrupted()) {
                    // Reads the replies to the searches, which come back to the unicast socket
                    // that sent them.
                    SsdpResponse receiveUnicast = SsdpService.getClient(SsdpService.this).receiveUnicast();
                    if (receiveUnicast == null) return;
                    dispatch(SsdpService.this, receiveUnicast);
                }
            }
        });
        scheduleSearches();
    }

    /**
     * These static accessors let the anonymous classes and SearchSender reach private state
     * through a service reference.
     */
    public static final ScheduledExecutorService getExecutor(SsdpService ssdpService) {
        return ssdpService.executor;
    }

    public static final ArrayList<ServiceFilter> getServices(SsdpService ssdpService) {
        return ssdpService.services;
    }

    public static final SsdpClient getClient(SsdpService ssdpService) {
        return ssdpService.client;
    }

    /**
     * Entry point for both receive threads; handlePacket runs on whichever thread read the packet,
     * which is why handleLocation runs the HTTP fetch on a new thread and leaves the loop free to
     * receive.
     */
    public static final void dispatch(SsdpService ssdpService, SsdpResponse ssdpResponse) {
        ssdpService.handlePacket(ssdpResponse);
    }
}
