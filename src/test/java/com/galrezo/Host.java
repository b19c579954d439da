/*
 * Builds a Robolectric activity holding a QtLayout with one QtSurface and lets a test start a
 * GroupPlayer on it, registering itself as the listener so each callback appends its value to a
 * public list. idle and await pump the main looper in steps of 10 ms of fake time plus 10 ms of
 * real sleep, and after each step fire surfaceCreated once for every SurfaceView newly attached to
 * the window. serve starts a JDK HTTP server on a free loopback port the first time it is called
 * and maps each name to a body; close stops it.
 */
package com.galrezo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.galrezo.groupplayer.GroupPlayer;
import com.galrezo.unifiedplayer.Channel;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.qtproject.qt5.android.QtLayout;
import org.qtproject.qt5.android.QtSurface;
import org.robolectric.Robolectric;

/**
 * Test fixture that does the Qt app's part: an activity whose content holds a QtLayout with a
 * QtSurface, a GroupPlayer on it with a recording listener, a main looper run with real time, and
 * a small HTTP server on loopback.
 */
public class Host implements GroupPlayer.GroupPlayerListener {
    /**
     * Field initialisers run before the constructor body, so the activity and layout exist when
     * the QtSurface is added.
     */
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final QtLayout qtLayout = new QtLayout(activity);
    public GroupPlayer player;

    /**
     * Appended in callback order; CopyOnWriteArrayList lets a test read while another thread
     * appends.
     */
    public final List<Integer> states = new CopyOnWriteArrayList<>();
    public final List<Integer> positions = new CopyOnWriteArrayList<>();
    public final List<Integer> durations = new CopyOnWriteArrayList<>();
    public final List<Integer> errors = new CopyOnWriteArrayList<>();
    public final List<String> dvbMessages = new CopyOnWriteArrayList<>();
    public final List<Object> progress = new CopyOnWriteArrayList<>();
    public final List<ArrayList<Channel>> channelLists = new CopyOnWriteArrayList<>();

    /**
     * Keyed by request path with its leading slash, e.g. "/vod.m3u8".
     */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private HttpServer http;

    public Host() {
        qtLayout.addView(new QtSurface(activity));
        activity.setContentView(qtLayout);
    }

    /** GroupPlayer as the Qt app makes it (native callbacks off: events come to this listener), with initPlayers. */
    public GroupPlayer start() {
        player = new GroupPlayer(1, activity, false);
        player.setPlayerGroupListener(this);
        // idle(50) lets the work initPlayers posts run and the player's surfaces get created
        // before start returns.
        player.initPlayers("");
        idle(50);
        return player;
    }

    /** Runs the main looper for ms while real time passes, creating surfaces as a window would. */
    public void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        // do-while, so even idle(0) runs one step.
        do {
            step();
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper until the condition holds; false after timeoutMs. */
    public boolean await(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        // Returns true at once when the condition already holds, without stepping.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            step();
        }
        return true;
    }

    /**
     * Holders already notified, so each surface gets surfaceCreated only once.
     */
    private final List<SurfaceHolder> created = new ArrayList<>();

    private void step() {
        // Runs tasks due within 10 ms of fake time; the real sleep that follows lets background
        // threads such as the HTTP server progress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        createSurfaces(activity.getWindow().getDecorView());
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private void createSurfaces(View view) {
        if (view instanceof SurfaceView && view.isAttachedToWindow()) {
            SurfaceHolder holder = ((SurfaceView) view).getHolder();
            if (!created.contains(holder)) {
                created.add(holder);
                // Robolectric never creates a surface itself, so the callbacks registered on its
                // fake holder are called by hand.
                for (SurfaceHolder.Callback c : shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks()) {
                    c.surfaceCreated(holder);
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** A private field of owner or of its superclasses. */
    public static Object field(Object owner, String name) {
        // Walks up from the runtime class; the first class declaring the name wins, and reaching
        // Object without it throws.
        for (Class<?> c = owner.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (ReflectiveOperationException e) {
                if (c.getSuperclass() == null) throw new RuntimeException(e);
            }
        }
    }

    public int lastState() {
        // -1 when no state has been reported yet.
        return states.isEmpty() ? -1 : states.get(states.size() - 1);
    }

    /** Serves body at http://127.0.0.1:port/name; returns that URL. */
    public String serve(String name, String body) {
        return serve(name, body.getBytes(StandardCharsets.UTF_8));
    }

    public String serve(String name, byte[] body) {
        try {
            if (http == null) {
                // Port 0 lets the system pick a free port; one server serves every later call.
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                http.createContext("/", exchange -> {
                    byte[] data = files.get(exchange.getRequestURI().getPath());
                    // An unknown path gets 404 with length -1, meaning no body.
                    exchange.sendResponseHeaders(data == null ? 404 : 200, data == null ? -1 : data.length);
                    if (data != null) exchange.getResponseBody().write(data);
                    exchange.close();
                });
                http.start();
            }
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        files.put("/" + name, body);
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/" + name;
    }

    /** A two-audio-language, one-subtitle HLS playlist of 20 s, served; returns its URL. */
    public String serveHls(String name) {
        // Two segments of 10.0 s make the 20 s, and EXT-X-ENDLIST marks it as finished rather than
        // live.
        return serve(name, "#EXTM3U\n"
                + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"aud\",LANGUAGE=\"en\",NAME=\"English\",URI=\"en.m3u8\"\n"
                + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"aud\",LANGUAGE=\"fi\",NAME=\"Finnish\",URI=\"fi.m3u8\"\n"
                + "#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"sub\",LANGUAGE=\"de\",NAME=\"Deutsch\",URI=\"de.m3u8\"\n"
                + "#EXT-X-TARGETDURATION:10\n#EXTINF:10.0,\nseg0.ts\n#EXTINF:10.0,\nseg1.ts\n#EXT-X-ENDLIST\n");
    }

    public void close() {
        // Does nothing when serve was never called; stop(0) does not wait for open exchanges.
        if (http != null) http.stop(0);
    }

    @Override public void onStateChanged(Object state) { states.add((Integer) state); }
    @Override public void onPositionUpdate(Object position) { positions.add((Integer) position); }
    @Override public void onDurationUpdate(Object duration) { durations.add((Integer) duration); }
    @Override public void onChannelListUpdate(ArrayList<Channel> channelList) { channelLists.add(channelList); }
    @Override public void onDvbMessage(String message) { dvbMessages.add(message); }
    @Override public void onSearchProgress(Object p) { progress.add(p); }
    @Override public void onError(int state) { errors.add(state); }
}
