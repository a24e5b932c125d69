/*
 * Stand-in for androidx.mediarouter (not served by any registry here). Only the members the app calls.
 * Its one route provider finds the Cast receiver of the stand-in TV (see standin.TvRelay): a callback
 * added with a discovery flag starts the search, and each route found is reported on the main thread.
 * Selecting or unselecting a route tells every callback, which is how the Cast stand-in starts and ends
 * its session.
 */
package androidx.mediarouter.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import standin.TvRelay;

public final class MediaRouter {
    public static final int CALLBACK_FLAG_PERFORM_ACTIVE_SCAN = 1;
    public static final int CALLBACK_FLAG_REQUEST_DISCOVERY = 4;
    public static final int UNSELECT_REASON_DISCONNECTED = 1;
    public static final String CATEGORY_CAST_PREFIX = "com.google.android.gms.cast.CATEGORY_CAST";

    private static MediaRouter instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Callback> callbacks = new ArrayList<>();
    private final List<RouteInfo> routes = new ArrayList<>();
    private RouteInfo selected;

    private MediaRouter() {
    }

    /**
     * The context is ignored and any thread may call this, unlike androidx MediaRouter, which must
     * be used on the main thread and throws IllegalStateException otherwise.
     */
    public static synchronized MediaRouter getInstance(Context context) {
        if (instance == null) instance = new MediaRouter();
        return instance;
    }

    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
        synchronized (callbacks) {
            if (!callbacks.contains(callback)) callbacks.add(callback);
        }
        if ((flags & (CALLBACK_FLAG_REQUEST_DISCOVERY | CALLBACK_FLAG_PERFORM_ACTIVE_SCAN)) != 0 && wantsCast(selector)) {
            Thread scan = new Thread(this::scan, "mediarouter-scan");
            scan.setDaemon(true);
            scan.start();
        }
    }

    public void selectRoute(RouteInfo route) {
        main.post(() -> {
            if (selected != null && selected != route) unselectNow(UNSELECT_REASON_DISCONNECTED);
            selected = route;
            for (Callback callback : callbacks()) callback.onRouteSelected(this, route);
        });
    }

    public void unselect(int reason) {
        main.post(() -> unselectNow(reason));
    }

    private void unselectNow(int reason) {
        RouteInfo route = selected;
        if (route == null) return;
        selected = null;
        for (Callback callback : callbacks()) callback.onRouteUnselected(this, route, reason);
    }

    private List<Callback> callbacks() {
        synchronized (callbacks) {
            return new ArrayList<>(callbacks);
        }
    }

    private static boolean wantsCast(MediaRouteSelector selector) {
        if (selector == null) return false;
        for (String category : selector.getControlCategories()) {
            if (category.startsWith(CATEGORY_CAST_PREFIX)) return true;
        }
        return false;
    }

    private void scan() {
        String base = TvRelay.baseUrl();
        if (base == null) return;
        try {
            JSONObject info = TvRelay.get("/relay/info");
            RouteInfo found = new RouteInfo("cast:" + base, info.getString("chromecast"), new java.net.URL(base).getHost());
            main.post(() -> {
                synchronized (routes) {
                    for (RouteInfo route : routes) {
                        if (route.getId().equals(found.getId())) return;
                    }
                    // Routes are only ever added here: a receiver that stops answering is never
                    // removed, whereas the library reports lost routes through onRouteRemoved.
                    routes.add(found);
                }
                for (Callback callback : callbacks()) callback.onRouteAdded(this, found);
            });
        } catch (Exception ignored) {
            // No receiver answered: no route.
        }
    }

    public static final class RouteInfo {
        private final String id;
        private final String name;
        private final String description;

        RouteInfo(String id, String name, String description) {
            this.id = id;
            this.name = name;
            this.description = description;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /** The receiver's host. */
        public String getDescription() {
            return description;
        }
    }

    public abstract static class Callback {
        public void onRouteAdded(MediaRouter router, RouteInfo route) {
        }

        public void onRouteSelected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteUnselected(MediaRouter router, RouteInfo route, int reason) {
        }
    }
}
