/*
 * Base for the app's Robolectric tests. Each test gets its own MockWebServer, and helpers start
 * screens with permissions granted, set a session, send pushes, route HTTP to the mock server and
 * drive the paused main looper. Started screens are tracked so that reset can close them. Reset
 * then restores the proxy and clears the static state the app keeps between tests.
 */
package com.calderex.vtutor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.calderex.vtutor.activity.MainActivity;
import com.calderex.vtutor.config.CacheData;
import com.calderex.vtutor.entity.Session;
import com.calderex.vtutor.jpush.LocalBroadcastManager;
import com.tencent.liteav.trtccalling.model.impl.TRTCCallingImpl;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import cn.jpush.android.api.JPushInterface;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * Runs the app under Robolectric; each test starts from a fresh app, with the app's singletons cleared afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Captured once when the class loads, so reset can undo routeToServerOnWifi.
     */
    private static final ProxySelector DIRECT = ProxySelector.getDefault();

    protected final MockWebServer server = new MockWebServer();
    /**
     * Only screens opened through start are closed by reset; a test that builds a screen itself
     * must destroy it.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    protected VTutorApp app() {
        return (VTutorApp) RuntimeEnvironment.getApplication();
    }

    protected SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** Starts a screen as Android does, with the permissions that the app asks for already granted. */
    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        // Granted before setup so that PermissionHelper finds nothing missing and calls its
        // listener at once instead of requesting.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup takes the screen through create, start and resume, so VTutorApp's callback records
        // it as the current activity.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        started.add(controller);
        return controller.get();
    }

    protected MainActivity startMain() {
        return start(MainActivity.class, null);
    }

    /**
     * Sets the session only in CacheData; nothing is written to preferences. Token tk matches the
     * session query the page tests expect.
     */
    protected void login(String userId) {
        Session session = new Session();
        session.setUser_id(userId);
        session.setToken("tk");
        session.setIm_sig("sig");
        CacheData.instance().setSession(session);
    }

    /** A push as the push service delivers it: a broadcast to the app's receiver. */
    protected void push(String action, String extra, String value) {
        app().sendBroadcast(new Intent(action).addCategory(app().getPackageName()).putExtra(extra, value));
        // Runs the receiver and anything it posted to the main looper before the test checks
        // results.
        idle();
    }

    /** Sends the code's own server addresses to the mock server, and turns Wi-Fi on. */
    protected void routeToServerOnWifi() {
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Every URI goes through an HTTP proxy at the mock server, so fixed server hosts
                // reach it. Requests then carry the absolute URL in their request line.
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.getPort())));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, java.io.IOException e) {
            }
        });
        // Reports a connected Wi-Fi network to code that checks the connection type.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    protected static MockResponse json(String body) {
        // Default status 200 with the given body.
        return new MockResponse().setBody(body);
    }

    protected static String lastUrl(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** A page's link, as WebView hands it to the screen's WebViewClient. */
    protected static boolean open(WebView webView, final String url) {
        // Calls the screen's client directly. True means the screen handled the link itself
        // instead of letting the WebView load it.
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        });
    }

    protected static void idle() {
        // Robolectric's main looper is paused, so posted work, such as LocalBroadcastManager
        // deliveries, only runs when idled.
        ShadowLooper.idleMainLooper();
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 10000 ms, idling the main looper between checks so that results posted
        // from background threads get delivered.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(10);
        }
    }

    @After
    public void reset() throws Exception {
        for (ActivityController<?> controller : started) {
            // Screens are closed first so they drop their observers before the singletons are
            // cleared.
            controller.pause().stop().destroy();
        }
        server.shutdown();
        // Restores the default proxy. The following lines null the CacheData,
        // LocalBroadcastManager and TRTCCallingImpl singletons and reset MainActivity's background
        // statics to 999 and 0, so the next test starts fresh.
        ProxySelector.setDefault(DIRECT);
        set(CacheData.class, "theInstance", null);
        set(LocalBroadcastManager.class, "theInstance", null);
        set(TRTCCallingImpl.class, "theInstance", null);
        set(MainActivity.class, "BackgroundLastTouchSeconds", 999);
        set(MainActivity.class, "BackgroundLastUpdateTs", 0L);
        // Clears the alias and tags recorded on JPushInterface so the next test sees none.
        JPushInterface.alias = null;
        JPushInterface.tags = null;
    }

    private static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        // Static fields only: a null receiver fails for an instance field.
        field.set(null, value);
    }
}
