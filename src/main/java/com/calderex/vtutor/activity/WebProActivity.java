/*
 * Hosts one web page in a WebView and connects the page to native features through two channels:
 * links it navigates to and a JavaScript object it can call. Links with an action scheme are
 * routed by host to handlers for closing, reloading, picking and uploading an image, viewing an
 * image, and starting a video or audio call. Other http links open a new instance of this activity
 * for result, so pages stack as activities, and a child can ask its parent to reload when it
 * closes. Image picking is split across calls: the action stores upload parameters in fields, the
 * camera or album result arrives later in onActivityResult, and isShowFilePic compresses and
 * uploads the file and reports progress back to the page.
 */
package com.calderex.vtutor.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.calderex.vtutor.CallService;
import com.calderex.vtutor.R;
import com.calderex.vtutor.biz.AsyncCommandListener;
import com.calderex.vtutor.biz.SysDao;
import com.calderex.vtutor.config.CacheData;
import com.calderex.vtutor.config.Constant;
import com.calderex.vtutor.entity.JPushExtras;
import com.calderex.vtutor.entity.Session;
import com.calderex.vtutor.entity.UploadFileResponse;
import com.tencent.liteav.trtccalling.model.TRTCCallRecordDelegate;
import com.tencent.liteav.trtccalling.model.TRTCCalling;
import com.tencent.liteav.trtccalling.ui.audiocall.TRTCAudioCallActivity;
import com.tencent.liteav.trtccalling.ui.videocall.TRTCVideoCallActivity;
import com.tiger.libs.ui.BaseActivity;
import com.tiger.libs.ui.PermissionHelper;
import com.tiger.libs.utils.AppFileHelper;
import com.tiger.libs.utils.BitmapUtil;
import com.tiger.libs.utils.DataCheckUtil;
import com.tiger.libs.utils.FileUtils;
import com.tiger.libs.utils.LogUtil;
import com.tiger.libs.utils.PicUtils;
import com.tiger.libs.utils.UIHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Random;

public class WebProActivity extends BaseActivity implements TRTCCallRecordDelegate {

    /**
     * Request code for child pages opened from http links; onActivityResult checks it to decide
     * whether the child's result asks for a reload.
     */
    public static final int REQUEST_WEBPRO = 1001;

    public static final int RESULT_LIVE = 1002;

    public static final int REQUEST_PAINT = 1003;


    /**
     * Static, so this and the file names below are shared by every instance, including stacked
     * child pages; it is only set to null here when the camera is cancelled.
     */
    private static Bitmap bitmap;
    /**
     * Name of the photo file under the app picture path; set just before the camera or album is
     * opened and read back when the camera result arrives.
     */
    private static String fileName = "";
    /**
     * Name of the compressed copy written by isShowFilePic; each upload gets a fresh name.
     */
    private static String scaleFileName = "";

    private Dialog dialog;
    private View inflate;
    private TextView tv1;
    private TextView tv2;
    private TextView cancel;

    private PermissionHelper permissionHelper;

    private SysDao sysDao;

    private LinearLayout titleBarLayout;

    private WebView webView;

    private PtrClassicFrameLayout ptrFrame;

    private ImageButton btnBack;

    private TextView titleView;

    private ImageButton btnRight;

    /**
     * URL of the page shown now; onPageFinished updates it after every load, so refresh and reload
     * requests reload the latest page, not the first one.
     */
    public String current_url;

    /**
     * Upper bounds for compressing a chosen image; action_choose_image resets them to 1024 on
     * every call unless the page passes target_width or target_height.
     */
    private int upload_target_width = 1024;
    private int upload_target_height = 1024;

    /**
     * Upload parameters taken from the choose_image action's query; they must be set before a
     * camera or album result is handled, because isShowFilePic reads them then.
     */
    private String upload_server_url, upload_school_code, upload_type, upload_el, upload_server_t, upload_server_sid;

    /**
     * Controls whether pull-to-refresh may start; each finished page sets it from its own query
     * parameter.
     */
    private boolean can_scroll_vertically = true;

    /**
     * Script that wraps Event.prototype.preventDefault. While the page flag is true, each call
     * asks the native h5NeedEvent and stores the answer back in the flag. Because h5NeedEvent
     * returns false, only the first call reaches native code, and the original preventDefault
     * still runs every time.
     */
    private static final String INJECT_JAVASCRIPT = "javascript:" +
            "window.__needNotifyNative__=true;" +
            "var oldPreventDefault = Event.prototype.preventDefault;" +
            "Event.prototype.preventDefault = function(){" +
            "    if(window.__needNotifyNative__){" +
            "        window.__needNotifyNative__=window.WebViewObject.h5NeedEvent();" +
            "    }" +
            "    oldPreventDefault.call(this)" +
            "};";


    /**
     * Builds the views and configures the WebView and its clients, then picks the start URL and
     * loads it. Push extras override the default start page, and a "url" extra overrides both,
     * because it is checked last. Permissions are requested at the end with no callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webpro);

        sysDao = new SysDao(this);
        titleBarLayout = (LinearLayout) findView(R.id.title_bar);
        webView = (WebView) findView(R.id.webView);
        ptrFrame = (PtrClassicFrameLayout) findView(R.id.fragment_rotate_header_with_text_view_frame);
        btnBack = (ImageButton) findView(R.id.back);
        titleView = (TextView) findView(R.id.title);
        btnRight = (ImageButton) findView(R.id.right);


        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // With caching off, every load and reload fetches from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAppCacheEnabled(false);
        // Lets an https page load http sub-resources as well.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        settings.setPluginState(WebSettings.PluginState.ON);

        AppFileHelper.initStroagePath(this);

        //禁止长按
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so the WebView's default long-press
                // behaviour never starts.
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title becomes the native title bar text.
                titleView.setText(title);
            }

        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Routes by prefix in order: the payment scheme goes to an external app, any http
                // or https link opens a new stacked page, and the action scheme is handled
                // natively. Only other URLs are left to the WebView.
                String url = request.getUrl().toString();
                LogUtil.i(url);
                // This scheme is handed to whatever app resolves ACTION_VIEW for it. startActivity
                // throws if no app does.
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                    return true;
                }

                // Also matches https. The link is not loaded in this WebView; a child activity is
                // opened for result with REQUEST_WEBPRO instead.
                if (url.startsWith("http")) {
                    Intent intent = new Intent(WebProActivity.this, WebProActivity.class);
                    intent.putExtra("url", url);
                    startActivityForResult(intent, REQUEST_WEBPRO);
                    return true;
                }

                if (url.startsWith("action")) {
                    Uri uri = Uri.parse(url);
                    if (uri.getHost().compareToIgnoreCase("close") == 0) action_close(uri);
                    if (uri.getHost().compareToIgnoreCase("refresh") == 0) action_refresh(uri);
                    if (uri.getHost().compareToIgnoreCase("choose_image") == 0) action_choose_image(uri);
                    if (uri.getHost().compareToIgnoreCase("image_view") == 0) action_image_view(uri);
                    if (uri.getHost().compareToIgnoreCase("video_call") == 0) action_video_call(uri);
                    if (uri.getHost().compareToIgnoreCase("audio_call") == 0) action_audio_call(uri);
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, request);
            }

            // String-based overload that older WebView versions call instead of the request-based
            // one. It routes http links and the action scheme the same way, with the host checked
            // for null before the first comparison.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.i(url);
                if (url.startsWith("http")) {
                    Intent intent = new Intent(WebProActivity.this, WebProActivity.class);
                    intent.putExtra("url", url);
                    startActivityForResult(intent, REQUEST_WEBPRO);
                    return true;
                }
                if (url.startsWith("action")) {
                    Uri uri = Uri.parse(url);
                    if (Objects.requireNonNull(uri.getHost()).compareToIgnoreCase("close") == 0) action_close(uri);
                    if (uri.getHost().compareToIgnoreCase("refresh") == 0) action_refresh(uri);
                    if (uri.getHost().compareToIgnoreCase("choose_image") == 0) action_choose_image(uri);
                    if (uri.getHost().compareToIgnoreCase("image_view") == 0) action_image_view(uri);
                    if (uri.getHost().compareToIgnoreCase("video_call") == 0) action_video_call(uri);
                    if (uri.getHost().compareToIgnoreCase("audio_call") == 0) action_audio_call(uri);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Runs after each load, including reloads and in-page navigations that finish.
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);

                //关闭刷新
                ptrFrame.refreshComplete();

                //当前URL
                current_url = url;

                //页面参数
                Uri uri = Uri.parse(url);
                // The query can lock pull-to-refresh per page. For example,
                // "?can_scroll_vertically=false" or "=0" disables it, and a missing parameter
                // leaves it enabled.
                can_scroll_vertically = uri.getBooleanQueryParameter("can_scroll_vertically", true);
            }
        });

        // Exposes JavaScriptInterface to page scripts as window.WebViewObject, the name the
        // injected script above calls.
        webView.addJavascriptInterface(new JavaScriptInterface(), "WebViewObject");

        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                if (!can_scroll_vertically) {
                    return false;
                }
                return !content.canScrollVertically(-1);
            }
        });

        // The default start page is wrapped with session data by makeSessionUrl. Pull-to-refresh
        // starts locked, but the first onPageFinished replaces this value.
        current_url = CacheData.instance().makeSessionUrl(this, "http://vtutor.example/app/start/index");
        can_scroll_vertically = false;

        //JPush
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // The push payload is JSON; its url becomes the start page. A parse failure is
                // only printed, and the default start page stays.
                String extra = bundle.getString("cn.jpush.android.EXTRA");
                if (extra != null) {
                    try {
                        JPushExtras jPushExtras = new Gson().fromJson(extra, JPushExtras.class);
                        if (jPushExtras != null) {
                            current_url = CacheData.instance().makeSessionUrl(this, jPushExtras.getUrl());
                            titleBarLayout.setVisibility(View.VISIBLE);
                            can_scroll_vertically = true;
                        }
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        //新窗口
        if (getIntent().hasExtra("url")) {
            // Set when a parent page opened this one from an http link. It wins over the push URL
            // because it is checked last.
            current_url = CacheData.instance().makeSessionUrl(this, getIntent().getStringExtra("url"));
            titleBarLayout.setVisibility(View.VISIBLE);
            can_scroll_vertically = true;
        }

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks back through WebView history first and closes the activity only when there
                // is none. The activity's default result, RESULT_CANCELED, makes the parent skip a
                // reload.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        LogUtil.e(WebProActivity.class.getSimpleName(), current_url);
        webView.loadUrl(current_url);

        permissionHelper = new PermissionHelper(this);
        permissionHelper.requestPermission(null, PermissionHelper.Permission.CAMERA,
                PermissionHelper.Permission.WRITE_EXTERNAL_STORAGE,
                PermissionHelper.Permission.READ_EXTERNAL_STORAGE);
    }

    private void action_close(Uri uri) {
        // Checking for the name first keeps equalsIgnoreCase off a null value.
        if (uri.getQueryParameterNames().contains("go") && uri.getQueryParameter("go").equalsIgnoreCase("main")) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }

        Intent intent = new Intent();
        for (String name : uri.getQueryParameterNames()) {
            intent.putExtra(name, uri.getQueryParameter(name));
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Saves the upload settings for the later photo result, then opens the camera, the album, or a
     * chooser dialog when choose_type is missing. A choose_type with any other value stores the
     * settings but opens nothing. A non-numeric target size makes Integer.parseInt throw
     * NumberFormatException.
     */
    private void action_choose_image(Uri uri) {
        upload_server_url = uri.getQueryParameter("server_url");
        upload_school_code = uri.getQueryParameter("school_code");
        upload_type = uri.getQueryParameter("type");
        upload_el = uri.getQueryParameter("el");
        upload_server_t = uri.getQueryParameter("t");
        upload_server_sid = uri.getQueryParameter("sid");
        upload_target_width = 1024;
        upload_target_height = 1024;
        if (uri.getQueryParameter("target_width") != null) {
            upload_target_width = Integer.parseInt(uri.getQueryParameter("target_width"));
        }
        if (uri.getQueryParameter("target_height") != null) {
            upload_target_height = Integer.parseInt(uri.getQueryParameter("target_height"));
        }

        String choose_type = uri.getQueryParameter("choose_type");
        if (choose_type == null) {
            showSelectDiaLog();
            return;
        }

        if (choose_type.equalsIgnoreCase("camera")) {
            // The name is stored in the static field before the camera opens, because
            // onActivityResult rebuilds the file path from it.
            fileName = getFileName() + ".jpg";//作为拍照的名字
            BitmapUtil.showPicFromCamera(this, fileName, bitmap);
            return;
        }

        if (choose_type.equalsIgnoreCase("album")) {
            fileName = getFileName() + ".jpg";
            BitmapUtil.showPicFromPhotoAlbum(this);
            return;
        }

    }

    /**
     * Opens the given image URL in a separate full-screen viewer; the page stays loaded
     * underneath.
     */
    private void action_image_view(Uri uri) {
        String image_url = uri.getQueryParameter("image_url");
        Intent intent = new Intent(this, ScaleImageViewActivity.class);
        intent.putExtra("image_url", image_url);
        startActivity(intent);
    }

    /**
     * Starts a one-to-one video call from the signed-in session user to user_id from the query.
     * The caller's display name is set to the user id, and avatars are left empty.
     */
    private void action_video_call(Uri uri) {
        String user_id = uri.getQueryParameter("user_id");
        String user_name = uri.getQueryParameter("nick_name");

        TRTCVideoCallActivity.UserInfo me = new TRTCVideoCallActivity.UserInfo();
        me.userId = CacheData.instance().getSession().getUser_id();
        me.userAvatar = "";
        me.userName = CacheData.instance().getSession().getUser_id();

        List<TRTCVideoCallActivity.UserInfo> userInfos = new ArrayList<>();

        TRTCVideoCallActivity.UserInfo user = new TRTCVideoCallActivity.UserInfo();
        user.userId = user_id;
        user.userAvatar = "";
        user.userName = user_name;
        userInfos.add(user);

        ToastUtils.showShort("视频呼叫:" + user.userName);

        // The call screen is handed this activity through a static field, so the call record comes
        // back to onTRTCCallRecord on this instance.
        TRTCVideoCallActivity.WebProActivityCallEndDeleate = this;

        TRTCVideoCallActivity.startCallSomeone(this, me, userInfos);

    }

    /**
     * Audio version of action_video_call with the same query parameters and the same callback
     * through onTRTCCallRecord.
     */
    private void action_audio_call(Uri uri) {

        String user_id = uri.getQueryParameter("user_id");
        String user_name = uri.getQueryParameter("nick_name");

        TRTCAudioCallActivity.UserInfo me = new TRTCAudioCallActivity.UserInfo();
        me.userId = CacheData.instance().getSession().getUser_id();
        me.userAvatar = "";
        me.userName = CacheData.instance().getSession().getUser_id();

        List<TRTCAudioCallActivity.UserInfo> userInfos = new ArrayList<>();

        TRTCAudioCallActivity.UserInfo user = new TRTCAudioCallActivity.UserInfo();
        user.userId = user_id;
        user.userAvatar = "";
        user.userName = user_name;
        userInfos.add(user);

        ToastUtils.showShort("语音呼叫:" + user.userName);

        TRTCAudioCallActivity.WebProActivityCallEndDeleate = this;

        TRTCAudioCallActivity.startCallSomeone(this, me, userInfos);


    }

    /**
     * Reloads current_url, the last finished page, rather than the URL the activity started with.
     */
    private void action_refresh(Uri uri) {
        webView.loadUrl(current_url);
    }

    /**
     * 用时间做照片的名字
     */
    private static String getFileName() {
        // Example result: "20240101_031502123_4567". The random suffix ranges from 0 to 99998 and
        // lowers the chance that two names made in the same millisecond collide.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_hhmmssSSS");
        return dateFormat.format(date) + "_" + new Random().nextInt(99999);
    }

    /**
     * Bottom-anchored chooser with camera, album and cancel options. Each option dismisses the
     * dialog, and the first two start the same flows as choose_type camera and album. A new dialog
     * is built on every call.
     */
    private void showSelectDiaLog() {
        dialog = new Dialog(this, R.style.MY_AlertDialog);
        dialog.setCanceledOnTouchOutside(true);
        inflate = LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);
        tv1 = (TextView) inflate.findViewById(R.id.tv1);
        tv2 = (TextView) inflate.findViewById(R.id.tv2);
        cancel = (TextView) inflate.findViewById(R.id.btn_cancel);
        tv1.setText("拍照");//拍照
        tv2.setText("选择照片");//选择照片
        cancel.setText("取消");
        this.tv1.setOnClickListener(new View.OnClickListener() {//拍照的点击方法
            @Override
            public void onClick(View v) {
                fileName = getFileName() + ".jpg";//作为拍照的名字
                BitmapUtil.showPicFromCamera(WebProActivity.this, fileName, bitmap);
                dialog.dismiss();
            }
        });
        this.tv2.setOnClickListener(new View.OnClickListener() {//选择照片的点击方法
            @Override
            public void onClick(View v) {
                fileName = getFileName() + ".jpg";
                BitmapUtil.showPicFromPhotoAlbum(WebProActivity.this);
                dialog.dismiss();
            }
        });
        this.cancel.setOnClickListener(new View.OnClickListener() {//取消是的点击方法
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(inflate);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Lifts the dialog 20 pixels above the bottom edge; with bottom gravity, y counts up from
        // the bottom.
        lp.y = 20;//设置Dialog距离底部的距离
        window.setAttributes(lp);
        dialog.show();// 显示对话框
    }

    /**
     * Returns true if any activity that can handle the intent has a package name containing the
     * given text, and false when no activity resolves it.
     */
    public boolean hasbrowser(Context context, Intent intent) {
        List<ResolveInfo> resolveinfo = context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo reInfo : resolveinfo) {
            String pkgName = reInfo.activityInfo.packageName;
            if (pkgName.contains("com.android.browser")) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        // Same rule as the title-bar back button, but it sets RESULT_CANCELED explicitly, so the
        // parent gets no extras and does not reload.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Called by pull-to-refresh. onPageFinished ends the spinner when the reload completes.
     */
    protected void refresh() {
        webView.loadUrl(current_url);
    }

    //压缩选中的照片并上传
    public boolean isShowFilePic(File filePic) {

        // The scale comes from the image's size measured against the stored target bounds, which
        // are 1024x1024 unless the page gave others.
        int scale = PicUtils.getZoomSacleByHeightAndWidth(filePic.getPath(), this.upload_target_width, this.upload_target_height);

        scaleFileName = getFileName() + ".jpg";
        // Compression writes to a new file under the app picture path; the original photo file is
        // left in place.
        File fileScale = new File(AppFileHelper.getAppPicPath(), scaleFileName);


        // Returns true once the upload has been started, and false only if compressing or starting
        // it throws. The upload's own outcome arrives later in the listener.
        try {

            PicUtils.compressPic(filePic, fileScale, scale);

            // Tells the page that the upload has begun, using the type and element id it passed in
            // choose_image, so it can show progress on that element.
            String call = String.format("upload_start('%s', '%s')", upload_type, upload_el);
            LogUtil.e("TESTTEST", call);
            webView.evaluateJavascript(call, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });

            // The upload runs asynchronously. Success calls the page's upload_succeed with the
            // same type and element plus the returned src and short_url. Failure shows a toast and
            // does not call the page.
            sysDao.upload_image(upload_server_url, upload_server_t, upload_server_sid, upload_school_code, upload_type, fileScale, new AsyncCommandListener() {
                @Override
                public void onCommandSuccess(String command, Object result) {
                    super.onCommandSuccess(command, result);
                    UploadFileResponse uploadFileResponse = (UploadFileResponse) result;

                    String call = String.format("upload_succeed('%s', '%s', '%s', '%s')", upload_type, upload_el, uploadFileResponse.getData().getSrc(), uploadFileResponse.getData().getShort_url());
                    LogUtil.e("TESTTEST", call);
                    webView.evaluateJavascript(call, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }

                @Override
                public void onCommandFailed(String command, String message) {
                    super.onCommandFailed(command, message);
                    UIHelper.ToastMessage("上传图片失败，请稍后再试");
                }

                @Override
                public void onCommandDone(String command) {
                    super.onCommandDone(command);

                    LogUtil.e("TESTTEST", fileName);
                    LogUtil.e("TESTTEST", scaleFileName);
                }
            });


        } catch (Exception e) {
            UIHelper.ToastMessage("错误");
            return false;
        }
        return true;
    }

    /**
     * 子页面关闭或拍照、相册返回后的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_WEBPRO) {
            if (data != null) {
                String refresh = data.getStringExtra("refresh");
                // A non-numeric refresh value makes Integer.parseInt throw NumberFormatException.
                int iRefresh = Integer.parseInt(refresh == null || refresh.length() == 0 ? "0" : refresh);
                if (iRefresh == 1) {
                    webView.loadUrl(current_url);
                }
            }
        }

        Uri takePhotoUri = BitmapUtil.getPicUriCallBack(requestCode, resultCode, data);
        switch (requestCode) {
            case BitmapUtil.PIC_FROM_CAMERA:
                // 拍照返回
                switch (resultCode) {
                    case RESULT_OK:
                        // The camera writes to the path built from fileName, so the file is found
                        // again from that static name; nothing is uploaded if the name is empty.
                        if (!DataCheckUtil.isNull(fileName)) {
                            File fileCamera = new File(AppFileHelper.getAppPicPath(), fileName);
                            isShowFilePic(fileCamera);
                        }
                        break;
                    case RESULT_CANCELED:
                        bitmap = null;
                        break;
                }
                break;
            case BitmapUtil.PIC_FROM_PHOTOALBUM:
                // 相册返回
                System.out.println("requestCode::BitmapUtil.PIC_FROM_PHOTOALBUM");
                // The album URI is turned into a file path, and only files whose type is one of
                // the listed image types are uploaded; any other type shows an error toast.
                if (takePhotoUri != null) {
                    String path = BitmapUtil.getPath(takePhotoUri, this);
                    File fileAlbum = new File(path);
                    String[] fileTypes = new String[]{"jpg", "png", "gif", "tif", "bmp", "jpeg"};
                    if (FileUtils.isFitFileType(fileTypes, fileAlbum)) {
                        isShowFilePic(fileAlbum);
                    } else {
                        UIHelper.ToastMessage("错误");
                    }
                }
                break;
        }

    }

    @Override
    public void onTRTCCallRecord(String callType, String roomId) {

        LogUtil.e(String.format("callType=%s, roomId=%s", callType, roomId));

        String action = String.format("video_audio_reply('%s', '%s')", callType, roomId);

        LogUtil.e(action);

        webView.evaluateJavascript(action, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });

    }

    class JavaScriptInterface {

        @JavascriptInterface
        public boolean setLoginSession(String user_id, String token, String im_sig) {

            Session session = new Session();
            session.setUser_id(user_id);
            session.setToken(token);
            session.setIm_sig(im_sig);
            CacheData.instance().setSession(session);

            LogUtil.e(WebProActivity.class.getSimpleName(), String.format("setLoginSession: %s", user_id));

            if (CacheData.instance().getSession().getUser_id().length() > 0 && CacheData.instance().getSession().getIm_sig().length() == 0) {
                CacheData.instance().setSession(new Session());
            }

            if (CacheData.instance().getSession().getUser_id().length() > 0 && CacheData.instance().getSession().getIm_sig().length() > 0) {
                CacheData.instance().RTCalling.login(Constant.IMM_SDKID, CacheData.instance().getSession().getUser_id(), CacheData.instance().getSession().getIm_sig(), new TRTCCalling.ActionCallBack() {

                    @Override
                    public void onError(int code, String msg) {
                        LogUtil.e("登录IM失败: " + msg);
                        CacheData.instance().setSession(new Session());
                        CallService.stop(CacheData.instance().MainActivity);
                    }

                    @Override
                    public void onSuccess() {
                        LogUtil.i("登录IM成功");
                        CallService.start(CacheData.instance().MainActivity);
                    }
                });
            }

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
        public boolean setBadge(String group_name, int total_count) {

            if (group_name.equalsIgnoreCase("home")) {
                CacheData.instance().setBadge_home(total_count);
            }

            if (group_name.equalsIgnoreCase("tutor")) {
                CacheData.instance().setBadge_tutor(total_count);
            }

            if (group_name.equalsIgnoreCase("find")) {
                CacheData.instance().setBadge_find(total_count);
            }

            if (group_name.equalsIgnoreCase("profile")) {
                CacheData.instance().setBadge_profile(total_count);
            }

            return true;
        }

        @JavascriptInterface
        public boolean h5NeedEvent() {
            return false;
        }
    }

    @Override
    public void onHandleIntent(Intent intent) {

    }
}
