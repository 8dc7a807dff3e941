package com.calderex.vtutor.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.calderex.vtutor.R;
import com.calderex.vtutor.config.CacheData;
import com.calderex.vtutor.entity.Session;
import com.tiger.libs.utils.AppFileHelper;
import com.tiger.libs.utils.LogUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Observable;
import java.util.Observer;

public class PullWebFragment extends Fragment implements Observer {

    private WebView webView;
    private PtrClassicFrameLayout ptrFrame;
    private Activity activity;
    private TextView titleView;
    private Button backButton;
    /**
     * Address that a pull reloads: first taken from the arguments, rewritten by makeSessionUrl
     * before explicit loads, and replaced by the URL of each finished page.
     */
    public String current_url;

    /**
     * Bound to the main looper so that a refresh notice from CacheData, whatever thread delivers
     * it, touches the WebView only on the UI thread; it rebuilds the session URL from the current
     * address first, so session data newly stored in CacheData reaches the page.
     */
    Handler handlerUpdate = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            current_url = CacheData.instance().makeSessionUrl(activity, current_url);
            LogUtil.e(PullWebFragment.class.getSimpleName(), current_url);
            webView.loadUrl(current_url);
            return false;
        }
    });

    public PullWebFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so the handler can pass it to makeSessionUrl later.
        activity = getActivity();
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_pullweb, container, false);

        webView = (WebView) view.findViewById(R.id.webView);
        ptrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.fragment_rotate_header_with_text_view_frame);
        titleView = (TextView) view.findViewById(R.id.title);
        backButton = (Button) view.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick(v);
            }
        });
        // url
        Bundle bundle = getArguments();
        // The fragment must be created with an arguments Bundle; without one this line throws
        // before the view is returned.
        current_url = bundle.getString("current_url");

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //configure the webview
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(AppFileHelper.getAppCachePath());

        // Consuming every long press stops the WebView's default long-press handling, such as text
        // selection.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // Each title the page reports replaces the title bar text.
                titleView.setText(title);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // True cancels in-place navigation because processUrl has already opened the URL
                // elsewhere; otherwise the WebView loads it itself.
                if (processUrl(s))
                    return true;
                else
                    return super.shouldOverrideUrlLoading(webView, s);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Ends the pull animation after every page load, including loads that no pull
                // started.
                ptrFrame.refreshComplete();
                // Tracking the finished page means a pull reloads it even after in-page navigation
                // or going back.
                current_url = url;

            }
        });

        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull may start only when the page is scrolled to its top;
                // canScrollVertically(-1) stays true while content can still scroll up.
                return !content.canScrollVertically(-1);
            }
        });
        // Page script reaches JavaScriptInterface as window.WebViewObject; it is registered before
        // the first loadUrl so the first page can use it.
        webView.addJavascriptInterface(new JavaScriptInterface(), "WebViewObject");
        LogUtil.e(PullWebFragment.class.getSimpleName(), current_url);
        current_url = CacheData.instance().makeSessionUrl(activity, current_url);
        webView.loadUrl(current_url);

        // Added after the first load and removed in onDestroyView, so refresh notices reach the
        // fragment only while its WebView exists.
        CacheData.instance().addObserver(this);
    }

    @Override
    public void onDestroyView() {
        CacheData.instance().deleteObserver(this);
        super.onDestroyView();
    }

    /**
     * Lets a host check the WebView history before deciding how to handle a back press.
     */
    public boolean isBackAvailable() {
        return webView.canGoBack();
    }

    protected boolean processUrl(String url) {
        if (url.contains("http://") || url.contains("https://")) {
            Intent intent = new Intent(getActivity(), WebProActivity.class);
            intent.putExtra("url", url);
            getActivity().startActivity(intent);
            return true;
        }

        if (url.contains("action")) {
            Uri uri = Uri.parse(url);
        }
        return false;
    }

    public void onBackClick(View view) {
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }
    /**
     * Reloads current_url as it stands, without another makeSessionUrl pass; the pull handler's
     * onRefreshBegin calls it.
     */
    public void refresh() {
        webView.loadUrl(current_url);

    }

    // JavaScriptInterface

    private static final String INJECT_JAVASCRIPT = "javascript:window.__needNotifyNative__=true;var oldPreventDefault = Event.prototype.preventDefault;Event.prototype.preventDefault = function(){    if(window.__needNotifyNative__){        window.__needNotifyNative__=window.WebViewObject.h5NeedEvent();    }    oldPreventDefault.call(this)};";



    /**
     * Page script calls these methods through WebViewObject; the setters store what the page sends
     * in CacheData and return true to the script.
     */
    class JavaScriptInterface {

        // 登录成功后
        @JavascriptInterface
        public boolean setLoginSession(String user_id, String token, String im_sig) {
            // The three values become one Session, which replaces the shared session in CacheData.
            Session session = new Session();
            session.setUser_id(user_id);
            session.setToken(token);
            session.setIm_sig(im_sig);

            CacheData.instance().setSession(session);

            LogUtil.e(WebProActivity.class.getSimpleName(), String.format("setLoginSession: %s", user_id));
            return true;
        }

        @JavascriptInterface
        public boolean setBackgroundUrl(String url, int interval) {
            CacheData.instance().setBackground_interval_seconds(interval);
            CacheData.instance().setBackground_url(url);

            LogUtil.e(String.format("setBackgroundUrl: %s, %d", url, interval));
            return true;
        }

        @JavascriptInterface
        public boolean setBadge(String tab, int num) {
            // Tab names match ignoring case, so "Home" sets the home badge; a name outside the
            // four, such as "settings", changes nothing yet still returns true.
            if (tab.equalsIgnoreCase("home")) {
                CacheData.instance().setBadge_home(num);
            }
            if (tab.equalsIgnoreCase("tutor")) {
                CacheData.instance().setBadge_tutor(num);
            }
            if (tab.equalsIgnoreCase("find")) {
                CacheData.instance().setBadge_find(num);
            }
            if (tab.equalsIgnoreCase("profile")) {
                CacheData.instance().setBadge_profile(num);
            }
            return true;
        }

        @JavascriptInterface
        public boolean h5NeedEvent() {
            return false;
        }

    }

    @Override
    public void update(Observable observable, Object o) {
        // The argument is unboxed to an int, and only NOTIFICATION_REFRESH_PAGE leads to a reload;
        // the message hop moves that reload onto the main thread.
        if ((Integer) o == CacheData.NOTIFICATION_REFRESH_PAGE ) {
            handlerUpdate.sendEmptyMessage(0);
        }
    }
}
