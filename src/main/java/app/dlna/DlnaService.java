/*
 * Drives a UPnP/DLNA renderer behind the AbstractPlayer calls. Each call becomes a SOAP action
 * that soap posts to the control URL of the AVTransport or RenderingControl service named in the
 * service description. Every network step is queued on the actions executor, so requests reach the
 * device in the order they were made. load must come first: it reads the transport state, starts a
 * SubscribeServer and subscribes both services' events to it. stop shuts that server down.
 */
package app.dlna;

import com.design.supercast.GlobalContext;
import com.design.supercast.media.MediaItem;

import app.player.Callback;
import app.player.DurationListener;
import app.player.ProgressListener;
import app.player.RemoteMedia;
import app.player.ResultListener;
import app.util.IpAddressUtils;
import app.util.MediaTimeKt;
import app.util.NetUtils;
import app.util.ThreadUtils;

import cast.control.AbstractPlayer;
import cast.control.AvailableDevice;
import cast.control.ConnectCallback;
import cast.control.ErrorInfo;
import cast.control.ServiceDescription;
import cast.control.SuccessCallback;

import dial.discovery.XmlParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util.HttpRequest;
import kotlin.Pair;
import playback.EventSource;

/**
 * A UPnP/DLNA MediaRenderer: AVTransport and RenderingControl actions as SOAP requests to the
 * control URLs of its description, and GENA events through SubscribeServer. Actions run one at a
 * time off the main thread; callbacks and listeners are called on the main thread.
 */
public class DlnaService extends AbstractPlayer {
    private static final String AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";
    private static final String RENDERING_CONTROL = "urn:schemas-upnp-org:service:RenderingControl:1";
    /**
     * One thread carries all SOAP traffic, so a slow answer delays every later action, position
     * request and status request.
     */
    private final ExecutorService actions = Executors.newSingleThreadExecutor();
    /**
     * Set by load on the executor thread and cleared by stop on the caller's thread; null before
     * load and after stop.
     */
    private SubscribeServer subscribeServer;

    public DlnaService(ServiceDescription serviceDescription) {
        super(serviceDescription);
    }

    private interface Action {
        void run() throws IOException;
    }

    @Override
    public String getProtocolName() {
        return "DLNA";
    }

    private String baseUrl() {
        ServiceDescription description = getServiceDescription();
        return "http://" + description.getLocation() + ":" + description.getPort();
    }

    /**
     * Linear search by exact service type. Returns null when the description has no services or
     * none of that type, and soap turns that into an IOException.
     */
    private ServiceDescription.Service service(String type) {
        if (getServiceDescription().getServices() != null) {
            for (ServiceDescription.Service service : getServiceDescription().getServices()) {
                if (type.equals(service.getType())) return service;
            }
        }
        return null;
    }

    /**
     * Absolute http(s) URLs are kept as they are. A relative one is joined to baseUrl with exactly
     * one slash, so "ctl/AVT" and "/ctl/AVT" both give baseUrl + "/ctl/AVT". Null stays null.
     */
    private String resolve(String url) {
        if (url == null) return null;
        if (url.startsWith("http")) return url;
        return baseUrl() + (url.startsWith("/") ? "" : "/") + url;
    }

    /**
     * Sends one action and returns the response body, or throws with the HTTP status.
     */
    private String soap(String serviceType, String action, Map<String, String> args) throws IOException {
        ServiceDescription.Service service = service(serviceType);
        if (service == null) throw new IOException("no " + serviceType);
        String body = DlnaXmlKt.buildSoapBody(serviceType, action, "0", args);
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("Content-Type", "text/xml; charset=\"utf-8\"");
        // The SOAPAction value is the service type and the action joined by # inside double
        // quotes, such as "urn:schemas-upnp-org:service:AVTransport:1#Play".
        headers.put("SOAPAction", "\"" + serviceType + "#" + action + "\"");
        Pair<Integer, HttpRequest> response = NetUtils.httpPost(resolve(service.getControlUrl()), headers, body.getBytes(StandardCharsets.UTF_8));
        // A null result is taken as no answer at all.
        if (response == null) throw new IOException(action + ": no answer");
        // Any status other than 200, other 2xx codes included, fails the action, and the status
        // ends up in the message that run passes to onFail.
        if (response.getFirst() != 200) throw new IOException(action + ": HTTP " + response.getFirst());
        HttpRequest request = response.getSecond();
        // A missing response or body gives an empty string, so callers never get null.
        return request != null && request.getRequest() != null ? request.getRequest() : "";
    }

    /**
     * Returns the text of the element findElement finds by that name, or an empty string when it
     * is missing or has no text. Callers treat empty as absent.
     */
    private static String value(String xml, String name) {
        XmlParser.XmlNode node = new XmlParser(xml).parse().findElement(name);
        return node != null && node.getText() != null ? node.getText() : "";
    }

    /**
     * Queues the action. On success the callback gets null as its result; any exception, an HTTP
     * error from soap included, goes to onFail with networkErrorCode and the exception's message.
     */
    private void run(Callback callback, Action action) {
        actions.execute(() -> {
            try {
                action.run();
                ThreadUtils.runOnMainThread(() -> callback.onSuccess(null));
            } catch (Exception e) {
                ThreadUtils.runOnMainThread(() -> callback.onFail(networkErrorCode(), e.getMessage()));
            }
        });
    }

    /**
     * Only the setStatus call is posted to the main thread; a network failure is thrown so that
     * load can stop on it.
     */
    private void refreshStatus() throws IOException {
        String state = value(soap(AV_TRANSPORT, "GetTransportInfo", null), "CurrentTransportState");
        ThreadUtils.runOnMainThread(() -> setStatus(DlnaXmlKt.parseTransportState(state)));
    }

    @Override
    public void load(AvailableDevice device, ConnectCallback callback) {
        actions.execute(() -> {
            try {
                // The first GetTransportInfo also serves as a reachability check. If it fails,
                // load reports the error, starts no server and subscribes to nothing.
                refreshStatus();
            } catch (Exception e) {
                ThreadUtils.runOnMainThread(() -> callback.onError(new ErrorInfo(networkErrorCode(), e.getMessage())));
                return;
            }
            // Each load creates a new server, and only stop shuts one down, so each load should be
            // paired with a stop.
            subscribeServer = new SubscribeServer(this);
            subscribeServer.start();
            String ip = IpAddressUtils.getLocalIpAddress(GlobalContext.Companion.requireInstance());
            Map<String, String> headers = new LinkedHashMap<>();
            // The GENA callback points at this phone's local IP and the port the server got,
            // inside the angle brackets the CALLBACK header uses.
            headers.put("CALLBACK", "<http://" + ip + ":" + subscribeServer.getPort() + "/>");
            headers.put("NT", "upnp:event");
            // Asks for an 1800-second subscription. The same header map is sent to both services.
            headers.put("TIMEOUT", "Second-1800");
            for (String type : new String[]{AV_TRANSPORT, RENDERING_CONTROL}) {
                ServiceDescription.Service service = service(type);
                if (service != null && service.getEventSubUrl() != null) {
                    // Services without an event URL are skipped.
                    NetUtils.subscribe(resolve(service.getEventSubUrl()), headers);
                }
            }
            // Success is reported after both subscriptions have been attempted.
            ThreadUtils.runOnMainThread(callback::onSuccess);
        });
    }

    @Override
    public void stop(SuccessCallback callback) {
        // Reads the field once, so the null check and stop act on the same server. stop sends
        // nothing to the device and reports success at once.
        SubscribeServer server = subscribeServer;
        if (server != null) server.stop();
        subscribeServer = null;
        ThreadUtils.runOnMainThread(callback::onSuccess);
    }

    @Override
    public void playMedia(MediaItem mediaFile, Callback actionListener) {
        run(actionListener, () -> {
            Map<String, String> args = new LinkedHashMap<>();
            // SetAVTransportURI and Play run in one queued action. If setting the URI throws, Play
            // is not sent and the callback gets that error.
            args.put("CurrentURI", DlnaXmlKt.toAsciiUrl(mediaFile.getPlayUrl()));
            args.put("CurrentURIMetaData", DlnaXmlKt.buildDidlMetadata(mediaFile.getMimeType(), mediaFile));
            soap(AV_TRANSPORT, "SetAVTransportURI", args);
            Map<String, String> speed = new LinkedHashMap<>();
            speed.put("Speed", "1");
            // The state that follows comes with the TV's events: an answer read here could arrive
            // after a newer event and undo it.
            soap(AV_TRANSPORT, "Play", speed);
        });
    }

    @Override
    public void play(Callback actionListener) {
        run(actionListener, () -> {
            Map<String, String> speed = new LinkedHashMap<>();
            speed.put("Speed", "1");
            soap(AV_TRANSPORT, "Play", speed);
        });
    }

    @Override
    public void pause(Callback actionListener) {
        run(actionListener, () -> soap(AV_TRANSPORT, "Pause", null));
    }

    @Override
    public void stopPlayback(Callback actionListener) {
        run(actionListener, () -> soap(AV_TRANSPORT, "Stop", null));
    }

    @Override
    public void seekTo(long position, Callback actionListener) {
        run(actionListener, () -> {
            // Milliseconds are truncated to whole seconds: 3,725,900 ms becomes 3725 s, which is
            // sent as 1:02:05.
            long seconds = position / 1000;
            Map<String, String> args = new LinkedHashMap<>();
            args.put("Unit", "REL_TIME");
            // The ROOT locale keeps the digits ASCII. Hours are neither padded nor capped, so 100
            // hours is sent as 100:00:00.
            args.put("Target", String.format(java.util.Locale.ROOT, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
            soap(AV_TRANSPORT, "Seek", args);
        });
    }

    @Override
    public void setVolume(int volume, Callback listener) {
        run(listener, () -> {
            Map<String, String> args = new LinkedHashMap<>();
            args.put("Channel", "Master");
            // The volume is sent exactly as given; nothing here clamps it to the device's range.
            args.put("DesiredVolume", String.valueOf(volume));
            soap(RENDERING_CONTROL, "SetVolume", args);
        });
    }

    @Override
    public void requestPosition(ProgressListener positionListener) {
        actions.execute(() -> {
            try {
                // RelTime from GetPositionInfo is parsed by parseDuration, and onProgress is
                // called directly on the executor thread, not posted to the main thread.
                long position = MediaTimeKt.parseDuration(value(soap(AV_TRANSPORT, "GetPositionInfo", null), "RelTime"));
                positionListener.onProgress(position);
            } catch (Exception e) {
                // String.valueOf turns a null message into the text "null".
                positionListener.onError(networkErrorCode(), String.valueOf(e.getMessage()));
            }
        });
    }

    @Override
    public void requestDuration(DurationListener durationListener) {
        actions.execute(() -> {
            try {
                // Sends the same GetPositionInfo action as requestPosition but reads
                // TrackDuration. On failure the listener is never called.
                long duration = MediaTimeKt.parseDuration(value(soap(AV_TRANSPORT, "GetPositionInfo", null), "TrackDuration"));
                ThreadUtils.runOnMainThread(() -> durationListener.onDuration(duration));
            } catch (Exception ignored) {
                // No duration without an answer.
            }
        });
    }

    @Override
    public void requestStatus(ResultListener statusListener) {
        actions.execute(() -> {
            try {
                // Sends the same query as refreshStatus, but the state goes only to the listener
                // and setStatus is not called.
                String state = value(soap(AV_TRANSPORT, "GetTransportInfo", null), "CurrentTransportState");
                ThreadUtils.runOnMainThread(() -> statusListener.onResult(DlnaXmlKt.parseTransportState(state)));
            } catch (Exception ignored) {
                // No status without an answer.
            }
        });
    }

    @Override
    public void requestMediaInfo(EventSource.MediaInfoListener listener) {
        actions.execute(() -> {
            try {
                String response = soap(AV_TRANSPORT, "GetMediaInfo", null);
                String uri = value(response, "CurrentURI");
                String metadata = value(response, "CurrentURIMetaData");
                // An empty CurrentURI means nothing is loaded, so nothing is reported. Empty
                // metadata leaves the title and description null and the class empty.
                if (uri.isEmpty()) return;
                String title = metadata.isEmpty() ? null : value(metadata, "dc:title");
                String description = metadata.isEmpty() ? null : value(metadata, "dc:description");
                String upnpClass = metadata.isEmpty() ? "" : value(metadata, "upnp:class");
                RemoteMedia media = new RemoteMedia(uri, title, description, upnpClass);
                ThreadUtils.runOnMainThread(() -> listener.onMediaInfo(media));
            } catch (Exception ignored) {
                // No media info without an answer.
            }
        });
    }
}
