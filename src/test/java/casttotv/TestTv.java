package casttotv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cast.control.CastManager;

import casttotv.casttochromecast.tvcast.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.player.Callback;

import com.design.supercast.core.player.MediaPlayerActivity;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;
import standin.StandInTv;
import com.design.supercast.media.MediaItem;
import com.design.supercast.media.ServerService;

/**
 * Helpers for tests against the stand-in TV: waiting while the main looper runs, and media files.
 */
final class TestTv {
    /**
     * One port for every test's stand-in TV: devices found by an earlier test stay in the
     * app's process-wide list and must still answer.
     */
    static final int TV_PORT = 47808;

    private TestTv() {
    }

    /** For commands whose outcome the test reads off the stand-in TV. */
    static final Callback IGNORE = new Callback() {
        @Override
        public void onSuccess(Object result) {
        }

        @Override
        public void onFail(int error, String message) {
        }
    };

    /** Lays a list out as a tall screen would, so its rows exist. */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    /** The device list's row whose protocol label reads as given, or null. */
    static View row(RecyclerView list, String protocol) {
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (protocol.equals(((TextView) child.findViewById(R.id.p0)).getText().toString())) return child;
        }
        return null;
    }

    /** Connects to the stand-in TV's device of that protocol through the device list of menu item dl. */
    static void connect(AppCompatActivity activity, String protocol) throws Exception {
        shadowOf(activity).clickMenuItem(R.id.dl);
        pick(activity, protocol);
        await("connection", 10000, CastManager.INSTANCE::isConnected);
    }

    /** Casts a local 60 s clip through the phone's server from the activity and waits for the TV to play it. */
    static File castClip(AppCompatActivity activity, StandInTv tv) throws Exception {
        File clip = mp4(activity.getCacheDir(), "clip.mp4", 60000);
        MediaItem item = new MediaItem("clip.mp4", clip.getPath(), "", null, clip.getPath(), clip.length(), "video/mp4", null, 0, "", 60000, 0, null, new MediaItem.RotateInfo(), new MediaItem.QueueInfo(), false);
        ServerService.Launcher.start(activity);
        runStartedServices();
        CastManager.INSTANCE.playMedia(item, IGNORE);
        await("the TV playing", 10000, () -> "PLAYING".equals(tv.getState()));
        return clip;
    }

    /** Disconnects through Home's connect button and its prompt. */
    static void disconnectFromHome(AppCompatActivity activity) {
        activity.findViewById(R.id.f0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CastManager.INSTANCE.isConnected());
    }

    /** The rows of the device list the activity shows, once it is there. */
    static RecyclerView deviceList(AppCompatActivity activity) throws Exception {
        await("the device list", 2000, () -> activity.getSupportFragmentManager().findFragmentByTag("device_list") != null);
        return activity.getSupportFragmentManager().findFragmentByTag("device_list").getView().findViewById(R.id.jp);
    }

    /** Taps the stand-in TV's device of that protocol in the device list the activity shows. */
    static void pick(AppCompatActivity activity, String protocol) throws Exception {
        RecyclerView list = deviceList(activity);
        await(protocol + " row", 20000, () -> row(list, protocol) != null);
        row(list, protocol).performClick();
    }

    /** Destroys the fragment's view and makes it again, as a return from the back stack does. */
    static void recreateView(Fragment fragment) {
        fragment.getParentFragmentManager().beginTransaction().detach(fragment).commitNow();
        fragment.getParentFragmentManager().beginTransaction().attach(fragment).commitNow();
    }

    /** The next activity the app starts, from any of its contexts, waited for. */
    static Intent nextActivity() throws Exception {
        Intent[] started = new Intent[1];
        await("an activity started", 10000, () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The services that runStartedServices created, by class name. */
    static final Map<String, ServiceController<? extends Service>> SERVICES = new HashMap<>();

    /** Creates and starts the services the app asked for, as Android would. */
    @SuppressWarnings("unchecked")
    static void runStartedServices() throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            SERVICES.put(type.getName(), Robolectric.buildService(type, intent).create().startCommand(0, 1));
        }
    }

    /** Ends the services a test left running, so the next test starts them afresh. */
    static void stopServices() {
        for (ServiceController<? extends Service> service : SERVICES.values()) service.destroy();
        SERVICES.clear();
    }

    /** Runs the main looper and started services until the condition holds, or fails after the timeout. */
    static void await(String what, long timeoutMillis, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // The main looper's clock moves with real time, so animations and delayed posts run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            runStartedServices();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(50);
        }
    }

    /** A minimal MP4: an ftyp box and a moov box whose movie header gives the duration. */
    static File mp4(File dir, String name, int millis) throws IOException {
        ByteBuffer mvhd = ByteBuffer.allocate(108);
        mvhd.putInt(108).put("mvhd".getBytes()).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(millis);
        ByteBuffer moov = ByteBuffer.allocate(8 + 108);
        moov.putInt(116).put("moov".getBytes()).put(mvhd.array());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0});
        out.write(moov.array());
        out.write(new byte[4096]);
        File file = new File(dir, name);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(out.toByteArray());
        }
        return file;
    }

    /** The phone's own player opens for the url and plays it. */
    static void assertPlaysOnThePhone(String url) throws Exception {
        Intent intent = TestTv.nextActivity();
        assertEquals(MediaPlayerActivity.class.getName(), intent.getComponent().getClassName());
        MediaPlayerActivity player = Robolectric.buildActivity(MediaPlayerActivity.class, intent).setup().get();
        Fragment video = player.getSupportFragmentManager().findFragmentByTag("video");
        VideoView view = (VideoView) ((ViewGroup) video.getView()).getChildAt(0);
        assertEquals(url, shadowOf(view).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
    }

    /**
     * Loads a page as the WebView's engine would, which Robolectric's WebView does not: the page
     * starts, each of its requests (the page, then every src and href) goes through the client one
     * at a time off the main thread, the title and progress reach the chrome client, the page
     * finishes.
     */
    static void loadPage(WebView view, String url) throws Exception {
        WebViewClient client = shadowOf(view).getWebViewClient();
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        client.onPageStarted(view, url, null);
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        List<String> requests = new ArrayList<>();
        requests.add(url);
        Matcher link = Pattern.compile("(?:src|href)=\"([^\"]+)\"").matcher(html);
        while (link.find()) requests.add(URI.create(url).resolve(link.group(1)).toString());
        for (String request : requests) {
            Thread engine = new Thread(() -> client.shouldInterceptRequest(view, request(request)));
            engine.start();
            engine.join();
            Thread.sleep(100);
        }
        Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(html);
        chrome.onProgressChanged(view, 100);
        chrome.onReceivedTitle(view, title.find() ? title.group(1) : null);
        client.onPageFinished(view, url);
    }

    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return false;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return new HashMap<>();
            }
        };
    }

    /** Serves the test data under /web on loopback, with byte ranges; records the Range headers asked for. */
    static final class Web implements AutoCloseable {
        final HttpServer server;
        final List<String> ranges = new CopyOnWriteArrayList<>();
        /** Served before the test data, by path. */
        final Map<String, byte[]> files = new HashMap<>();

        Web() throws IOException {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                byte[] body = files.get(exchange.getRequestURI().getPath());
                if (body == null) {
                    try (InputStream in = TestTv.class.getResourceAsStream("/web" + exchange.getRequestURI().getPath())) {
                        // Saved pages name this server as {base}.
                        body = in == null ? null : new String(in.readAllBytes(), StandardCharsets.ISO_8859_1)
                                .replace("{base}", url("").substring(0, url("").length() - 1)).getBytes(StandardCharsets.ISO_8859_1);
                    }
                }
                String range = exchange.getRequestHeaders().getFirst("Range");
                if (range != null) ranges.add(range);
                if (body == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else if (range != null && range.startsWith("bytes=")) {
                    int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
                    exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
                    exchange.sendResponseHeaders(206, body.length - from);
                    exchange.getResponseBody().write(body, from, body.length - from);
                } else {
                    exchange.sendResponseHeaders(200, body.length);
                    exchange.getResponseBody().write(body);
                }
                exchange.close();
            });
            server.start();
        }

        String url(String path) {
            return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
        }

        @Override
        public void close() {
            server.stop(0);
        }
    }
}
