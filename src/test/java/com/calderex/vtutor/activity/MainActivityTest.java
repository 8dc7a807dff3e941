/*
 * Exercises MainActivity end to end under Robolectric. It covers tab switching, the page's
 * JavaScript bridge for login and badges, the timed and push-driven badge queries through SysDao,
 * the update check, back-to-exit and push handling. Pages are checked by the last URL each WebView
 * loaded, and network replies come from the inherited MockWebServer. Page script is imitated by
 * calling the bridge object directly.
 */
package com.calderex.vtutor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.calderex.vtutor.AppTest;
import com.calderex.vtutor.CallService;
import com.calderex.vtutor.R;
import com.calderex.vtutor.biz.AsyncCommandListener;
import com.calderex.vtutor.biz.SysDao;
import com.calderex.vtutor.config.CacheData;
import com.calderex.vtutor.entity.Session;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class MainActivityTest extends AppTest {
    /**
     * Query the app appends to page URLs for user s-1 with token tk, as set by login or
     * setLoginSession; version_code is 4 here.
     */
    private static final String SESSION = "session_user_id=s-1&session_token=tk&device=phone&device_type=android&version_code=4";

    private static Fragment tab(MainActivity main, int index) {
        // Fragments are listed in the order they were added: home at start, then each tab the
        // first time it is opened. In these tests that puts tutor at 1 and profile at 2.
        return main.getFragmentManager().getFragments().get(index);
    }

    private static WebView web(Fragment page) {
        return page.getView().findViewById(R.id.webView);
    }

    private static PullWebFragment.JavaScriptInterface page(MainActivity main) {
        // The bridge the home page's script calls, registered on the home WebView as
        // WebViewObject.
        return (PullWebFragment.JavaScriptInterface) shadowOf(web(tab(main, 0))).getJavascriptInterface("WebViewObject");
    }

    @Test
    public void startReadsTheSavedSessionAndLoadsHomeWithIt() {
        prefs().edit().putString("session_user_id", "s-1").putString("session_token", "tk").putString("session_im_sig", "sig").commit();
        // Running onCreate again makes CacheData.load read the preferences just written.
        app().onCreate();
        MainActivity main = startMain();

        // Home loads with the saved session appended.
        assertEquals("https://vtutor.example/app/home/index?" + SESSION, lastUrl(web(tab(main, 0))));
        // Starting main also starts CallService.
        assertEquals(CallService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void tabsSwitchPagesAndTheOpenTabReloads() {
        MainActivity main = startMain();
        main.findViewById(R.id.btn_tutor).performClick();
        idle();
        Fragment tutor = tab(main, 1);
        // Choosing tutor hides home, shows tutor and swaps the selected and normal label colours.
        assertTrue(tab(main, 0).isHidden());
        assertFalse(tutor.isHidden());
        assertEquals(main.getColor(R.color.tab_text_selected_color), ((TextView) main.findViewById(R.id.icon_tutor)).getCurrentTextColor());
        assertEquals(main.getColor(R.color.tab_text_normal_color), ((TextView) main.findViewById(R.id.icon_home)).getCurrentTextColor());

        String url = lastUrl(web(tutor));
        assertTrue(url.startsWith("https://vtutor.example/app/tutor/index?"));
        web(tutor).loadUrl("about:blank");
        main.findViewById(R.id.btn_tutor).performClick();
        // Tapping the already open tutor tab reloads its start URL over the blank page.
        assertEquals(url, lastUrl(web(tutor)));

        shadowOf(web(tutor)).setCanGoBack(true);
        tutor.getView().findViewById(R.id.btn_back).performClick();
        // The page's back button steps the WebView back once when it can go back.
        assertEquals(1, shadowOf(web(tutor)).getGoBackInvocations());

        main.findViewById(R.id.btn_profile).performClick();
        idle();
        web(tab(main, 2)).loadUrl("about:blank");
        main.findViewById(R.id.btn_profile).performClick();
        // Reselecting profile leaves its current page loaded, unlike tutor.
        assertEquals("about:blank", lastUrl(web(tab(main, 2))));
    }

    @Test
    public void pageLoginSavesTheSessionReloadsAndSetsPushAliasAndTag() {
        MainActivity main = startMain();
        page(main).setLoginSession("s-1", "tk", "sig");
        idle();

        assertEquals("tk", prefs().getString("session_token", null));
        assertEquals("https://vtutor.example/app/home/index?" + SESSION, lastUrl(web(tab(main, 0))));
        assertEquals("s_1", JPushInterface.alias);
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals(Collections.singleton("student"), JPushInterface.tags);
    }

    @Test
    public void badgesAreStoredAndShownOnSignalOne() {
        MainActivity main = startMain();
        TextView home = main.findViewById(R.id.badge_home);
        page(main).setBadge("home", 2);
        page(main).setBadge("find", 0);
        assertEquals(View.GONE, home.getVisibility());

        CacheData.instance().notifyChanged(CacheData.NOTIFICATION_REFRESH_PAGE);
        assertEquals(View.VISIBLE, home.getVisibility());
        assertEquals("2", home.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.badge_find).getVisibility());
    }

    @Test
    public void backgroundQueryRunsOnTheTimerAndKeepsTheBadgeAndTimestamp() throws Exception {
        login("s-1");
        MainActivity main = startMain();
        server.enqueue(json("{\"result\":1,\"params\":[{\"name\":\"tutor\",\"value\":\"3\"},{\"name\":\"last_update_ts\",\"value\":\"77\"}]}"));
        server.enqueue(json("{\"result\":1,\"params\":[]}"));
        // Interval 1 starts the timer. The first request carries the session query and
        // last_update_ts=0.
        page(main).setBackgroundUrl(server.url("/badges").toString(), 1);

        RecordedRequest first = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/badges?" + SESSION, first.getPath());
        assertEquals("last_update_ts=0", first.getBody().readUtf8());
        // The reply's tutor value 3 becomes the badge, and its last_update_ts of 77 is posted with
        // the next timed request.
        waitFor(() -> CacheData.instance().getBadge_tutor() == 3);
        assertEquals("last_update_ts=77", server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8());
    }

    @Test
    public void backgroundTaskSkipsWithoutIntervalOrSession() {
        login("s-1");
        MainActivity main = startMain();
        CacheData.instance().setBackground_url(server.url("/badges").toString());
        main.new BackgroundQueryTask().run();
        CacheData.instance().setSession(new Session());
        CacheData.instance().setBackground_interval_seconds(5);
        main.new BackgroundQueryTask().run();
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void notificationReceivedQueriesTheBadgesAtOnce() throws Exception {
        login("s-1");
        MainActivity main = startMain();
        CacheData.instance().setBackground_url(server.url("/badges").toString());
        server.enqueue(json("{\"result\":1,\"params\":[{\"name\":\"tutor\",\"value\":\"5\"}]}"));
        // A received notification goes through MyReceiver to the badge query signal, so the
        // reply's tutor count of 5 appears without waiting for the timer.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_EXTRA, "{}");

        TextView badge = main.findViewById(R.id.badge_tutor);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("5", badge.getText().toString());
    }

    @Test
    public void replyWithResultZeroReachesOnCommandFailed() throws Exception {
        server.enqueue(json("{\"result\":0,\"message\":\"会话过期\"}"));
        final String[] outcome = {null};
        new SysDao(app()).background_query(server.url("/badges").toString(), 0, new AsyncCommandListener() {
            @Override
            public void onCommandSuccess(String cmd, Object response) {
                outcome[0] = "success";
            }

            @Override
            public void onCommandFailed(String cmd, String errorMsg) {
                outcome[0] = errorMsg;
            }
        });
        waitFor(() -> outcome[0] != null);
        assertEquals("会话过期", outcome[0]);
    }

    @Test
    public void twoQueriesOnOneDaoEachReachTheirOwnListener() throws Exception {
        server.enqueue(json("{\"result\":1,\"params\":[]}"));
        server.enqueue(json("{\"result\":1,\"params\":[]}"));
        SysDao dao = new SysDao(app());
        final List<String> heard = new ArrayList<>();
        // Both queries run on one SysDao. The names are sorted afterwards because the replies may
        // finish in either order.
        for (final String name : new String[] {"timer", "signal"}) {
            dao.background_query(server.url("/badges").toString(), 0, new AsyncCommandListener() {
                @Override
                public void onCommandSuccess(String cmd, Object response) {
                    heard.add(name);
                }
            });
        }
        waitFor(() -> heard.size() == 2);
        Collections.sort(heard);
        assertEquals(Arrays.asList("signal", "timer"), heard);
    }

    @Test
    public void closedMainLeavesNoObserverBehind() {
        // Built without start, so this test destroys it itself. Opening tutor brings the observer
        // count to 3, and destroy must remove all of them.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.btn_tutor).performClick();
        idle();
        assertEquals(3, CacheData.instance().countObservers());
        main.pause().stop().destroy();
        assertEquals(0, CacheData.instance().countObservers());
    }

    @Test
    public void updateCheckOnWifiShowsTheUpdateDialog() throws Exception {
        routeToServerOnWifi();
        server.enqueue(json("{\"hasUpdate\":true,\"updateContent\":\"修复问题\",\"url\":\"https://vtutor.example/vtutor.apk\"}"));
        MainActivity main = startMain();

        // Through the proxy, the check is a GET with the package and version 4 in its query, shown
        // as an absolute URL.
        assertEquals("GET http://app-server.example/?package=com.calderex.vtutor&version=4 HTTP/1.1",
                server.takeRequest(5, TimeUnit.SECONDS).getRequestLine());
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("软件更新", shadowOf(dialog).getTitle().toString());
        assertEquals("修复问题", shadowOf(dialog).getMessage().toString());
        // The positive button opens the download URL with ACTION_VIEW.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://vtutor.example/vtutor.apk", download.getDataString());
    }

    @Test
    public void updateCheckWithoutUpdateOrFailingShowsNothing() throws Exception {
        routeToServerOnWifi();
        server.enqueue(json("{\"hasUpdate\":false}"));
        // One reply says there is no update and one fails with 500; each of the two main starts
        // makes one check.
        server.enqueue(new MockResponse().setResponseCode(500));
        startMain();
        startMain();
        server.takeRequest(5, TimeUnit.SECONDS);
        server.takeRequest(5, TimeUnit.SECONDS);
        // Gives the second reply time to arrive and be handled before checking that no dialog
        // appeared.
        Thread.sleep(300);
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void secondBackWithinTwoSecondsStopsCallServiceAndCloses() {
        MainActivity main = startMain();
        main.onBackPressed();
        // The first back press only shows the press-again hint.
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // After 2 seconds of looper time the window has closed, so this press counts as a new
        // first press.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // A press right after the previous one finishes main and stops CallService.
        assertTrue(main.isFinishing());
        assertEquals(CallService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void customPushWhileMainIsInFrontToasts() {
        startMain();
        // A custom push while main is in front comes back through LocalBroadcastManager as a toast
        // listing the message and extras.
        app().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app().getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, "上课了").putExtra(JPushInterface.EXTRA_EXTRA, "{\"k\":1}"));
        idle();
        assertEquals("message : 上课了\nextras : {\"k\":1}\n", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openedNotificationShowsItsUrlWithTheTitleBar() {
        // Opening a notification starts WebProActivity in a new task with the push extras.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, "{\"url\":\"https://vtutor.example/app/notice?id=3\"}");
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(WebProActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        WebProActivity page = start(WebProActivity.class, opened);
        assertEquals(View.VISIBLE, page.findViewById(R.id.title_bar).getVisibility());
        // The notification URL already has a query, so the session parameters are joined with &.
        // User id and token are empty because no one is logged in.
        assertEquals("https://vtutor.example/app/notice?id=3&session_user_id=&session_token=&device=phone&device_type=android&version_code=4",
                lastUrl(page.findViewById(R.id.webView)));
    }
}
