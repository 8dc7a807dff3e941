package com.calderex.vtutor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.calderex.vtutor.AppTest;
import com.calderex.vtutor.CallService;
import com.calderex.vtutor.R;
import com.calderex.vtutor.config.CacheData;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.tencent.liteav.trtccalling.ui.audiocall.TRTCAudioCallActivity;
import com.tencent.liteav.trtccalling.ui.videocall.TRTCVideoCallActivity;
import com.tiger.libs.utils.AppFileHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;
import in.srain.cube.views.ptr.PtrFrameLayout;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * Native graphics make Bitmap.compress write real PNG bytes and let BitmapFactory read real sizes
 * back, which the scaling, upload and image-view checks depend on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebProActivityTest extends AppTest {
    private static final String PAGE = "https://vtutor.example/app/lesson";
    /**
     * The URL the activity actually loads for PAGE: a session query with empty user id and token
     * (no login has happened), then device fields and version_code=4. Tests compare the last
     * loaded URL with it to detect a reload.
     */
    private static final String LOADED = PAGE + "?session_user_id=&session_token=&device=phone&device_type=android&version_code=4";
    private static final String UPLOADED = "upload_succeed('avatar', 'img1', 'https://cdn.example/a.jpg', 'a1')";

    private WebProActivity startPage() {
        return start(WebProActivity.class, new Intent(app(), WebProActivity.class).putExtra("url", PAGE));
    }

    private static WebView web(Activity page) {
        return page.findViewById(R.id.webView);
    }

    /**
     * Fetches the object the activity registered on the WebView under "WebViewObject"; the cast
     * fails if something of another type was registered under that name.
     */
    private static WebProActivity.JavaScriptInterface js(WebProActivity page) {
        return (WebProActivity.JavaScriptInterface) shadowOf(web(page)).getJavascriptInterface("WebViewObject");
    }

    /**
     * Writes a 300×200 PNG into the given file and returns that same file, so it can be used
     * inline as a photo, a camera output or a served image.
     */
    private File png(File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Opens a choose_image link that uploads to the mock server with fixed form fields; query
     * appends options such as choose_type or a target size. Returns the next activity started for
     * a result, which is null if the link started none.
     */
    private IntentForResult choose(WebProActivity page, String query) {
        open(web(page), "action://choose_image?server_url=" + server.url("/upload") + "&school_code=sc&type=avatar&el=img1&t=tt&sid=ss" + query);
        return shadowOf(page).getNextStartedActivityForResult();
    }

    @Test
    public void loginLogsInToImAndStartsCallService() {
        startMain();
        WebProActivity page = startPage();
        // Arguments are user id, token and IM signature; a non-empty signature is what lets the
        // login go through.
        js(page).setLoginSession("t-2", "tk", "sig");

        assertEquals("sig", prefs().getString("session_im_sig", null));
        assertEquals(CallService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        // Runs the main looper 20 seconds ahead so posted or delayed work, including the push
        // alias and tag calls, has run before they are checked.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        // The hyphen in user id "t-2" reaches the push alias as an underscore, "t_2".
        assertEquals("t_2", JPushInterface.alias);
        assertEquals(Collections.singleton("teacher"), JPushInterface.tags);
    }

    @Test
    public void loginWithoutImSignatureClearsTheSession() {
        WebProActivity page = startPage();
        // An empty IM signature makes the login fail: the session user id and the saved one are
        // both emptied and no call service starts.
        js(page).setLoginSession("t-2", "tk", "");

        assertEquals("", CacheData.instance().getSession().getUser_id());
        assertEquals("", prefs().getString("session_user_id", null));
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void linksOpenNewScreensAndActionsRefreshOrClose() {
        WebProActivity page = startPage();
        WebView web = web(page);
        assertEquals(LOADED, lastUrl(web));
        // An ordinary http(s) link opens a new WebProActivity for a result with REQUEST_WEBPRO
        // instead of loading in this WebView.
        assertTrue(open(web, "https://vtutor.example/app/next"));
        IntentForResult next = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(WebProActivity.REQUEST_WEBPRO, next.requestCode);
        assertEquals("https://vtutor.example/app/next", next.intent.getStringExtra("url"));

        // Loading about:blank first means the next LOADED check can pass only through a reload,
        // not because the first load is still the last URL.
        web.loadUrl("about:blank");
        // A child screen returning RESULT_OK with refresh="1" makes this page reload its start
        // URL.
        shadowOf(page).receiveResult(next.intent, Activity.RESULT_OK, new Intent().putExtra("refresh", "1"));
        assertEquals(LOADED, lastUrl(web));
        web.loadUrl("about:blank");
        open(web, "action://refresh");
        assertEquals(LOADED, lastUrl(web));

        open(web, "weixin://wap/pay?prepayid=7");
        Intent pay = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals("weixin://wap/pay?prepayid=7", pay.getDataString());

        // close finishes the screen with RESULT_OK and passes the link's id=9 back as the "id"
        // extra.
        open(web, "action://close?refresh=1&id=9");
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("9", shadowOf(page).getResultIntent().getStringExtra("id"));
    }

    @Test
    public void pullRefreshesBackGoesBackOrClosesAndCloseCanGoToMain() {
        WebProActivity page = startPage();
        WebView web = web(page);
        web.loadUrl("about:blank");
        ((PtrFrameLayout) page.findViewById(R.id.fragment_rotate_header_with_text_view_frame)).autoRefresh(true, 0);
        assertEquals(LOADED, lastUrl(web));

        // With history the back button calls goBack exactly once; without it, the back button
        // finishes the screen.
        shadowOf(web).setCanGoBack(true);
        page.findViewById(R.id.back).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        shadowOf(web).setCanGoBack(false);
        page.findViewById(R.id.back).performClick();
        assertTrue(page.isFinishing());

        // A second screen is needed because the first one is already finishing.
        WebProActivity other = startPage();
        open(web(other), "action://close?go=main");
        assertEquals(MainActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        assertTrue(other.isFinishing());
    }

    @Test
    public void pickedPhotoIsScaledCompressedAndUploaded() throws Exception {
        // result 1 marks success; src and short_url are the values that end up in UPLOADED.
        server.enqueue(json("{\"result\":1,\"data\":{\"src\":\"https://cdn.example/a.jpg\",\"short_url\":\"a1\"}}"));
        WebProActivity page = startPage();
        IntentForResult pick = choose(page, "&target_width=100&target_height=100&choose_type=album");
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The pick returns a file Uri to a freshly written 300×200 PNG.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(new File(app().getCacheDir(), "photo.png")))));
        // The page is told the upload started, with the same type and el, before the request is
        // sent.
        assertEquals("upload_start('avatar', 'img1')", shadowOf(web(page)).getLastEvaluatedJavascript());

        // Waits up to five seconds for the request; if none arrived, takeRequest gives null and
        // the test fails here.
        String body = server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8();
        // The sid field from the link arrives as a multipart part of two bytes, "ss".
        assertTrue(body.contains("name=\"sid\"\r\nContent-Length: 2\r\n\r\nss"));
        // The PNG that was picked is sent as JPEG, so it is re-encoded before upload.
        assertTrue(body.contains("Content-Type: image/jpeg"));
        waitFor(() -> UPLOADED.equals(shadowOf(web(page)).getLastEvaluatedJavascript()));
        BitmapFactory.Options scaled = new BitmapFactory.Options();
        scaled.inJustDecodeBounds = true;
        // Reads only the size of the first file in the app's picture folder, the saved scaled
        // copy.
        BitmapFactory.decodeFile(new File(AppFileHelper.getAppPicPath()).listFiles()[0].getPath(), scaled);
        // Target 100×100 turns the 300×200 source into 75×50: a quarter on each side, keeping the
        // 3:2 ratio.
        assertEquals(75, scaled.outWidth);
        assertEquals(50, scaled.outHeight);
    }

    /** The media scanner that the platform asks to turn a camera's file:// output into a content Uri. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Returns the scanned path as a file Uri under EXTRA_STREAM, so the camera file stays
         * readable as a plain file.
         */
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        /**
         * Returning true marks the provider as loaded so calls to it can go ahead.
         */
        public boolean onCreate() {
            return true;
        }

        /**
         * The remaining operations store nothing and answer with null or zero.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void dialogOffersTheCameraWhosePhotoIsUploaded() throws Exception {
        // Registers the provider under the media store authority so the platform's scan call
        // during the camera flow reaches MediaScanner.call.
        Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
        server.enqueue(json("{\"result\":1,\"data\":{\"src\":\"https://cdn.example/a.jpg\",\"short_url\":\"a1\"}}"));
        WebProActivity page = startPage();
        // Without choose_type the link shows a choice dialog instead of starting a picker straight
        // away.
        open(web(page), "action://choose_image?server_url=" + server.url("/upload") + "&school_code=sc&type=avatar&el=img1&t=tt&sid=ss");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("选择照片", ((TextView) dialog.findViewById(R.id.tv2)).getText().toString());
        assertEquals("取消", ((TextView) dialog.findViewById(R.id.btn_cancel)).getText().toString());
        TextView camera = dialog.findViewById(R.id.tv1);
        assertEquals("拍照", camera.getText().toString());
        camera.performClick();

        IntentForResult capture = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // Writes the photo to the path named in EXTRA_OUTPUT, as a camera app would.
        png(new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // The result carries no data, so the activity has to read the file it asked the camera to
        // write.
        shadowOf(page).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8().contains("Content-Type: image/jpeg"));
        waitFor(() -> UPLOADED.equals(shadowOf(web(page)).getLastEvaluatedJavascript()));
    }

    @Test
    public void failedUploadAndNonImagePickToast() throws Exception {
        // A 500 reply makes the upload fail, which must end in the failure toast.
        server.enqueue(new MockResponse().setResponseCode(500));
        WebProActivity page = startPage();
        IntentForResult pick = choose(page, "&choose_type=album");
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(new File(app().getCacheDir(), "photo.png")))));
        waitFor(() -> "上传图片失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));

        File notes = new File(app().getCacheDir(), "notes.txt");
        Files.write(notes.toPath(), "笔记".getBytes("UTF-8"));
        pick = choose(page, "&choose_type=album");
        // A text file passes the pick but is not an image, so it ends in the error toast.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
        idle();
        assertEquals("错误", ShadowToast.getTextOfLatestToast());
        // Only the failed first upload reached the server; the text file was never sent.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void imageViewDownloadsAndShowsTheImage() throws Exception {
        // The server serves the bytes of a real PNG so the viewer has something it can decode.
        server.enqueue(new MockResponse().setBody(new Buffer().write(Files.readAllBytes(png(new File(app().getCacheDir(), "a.png")).toPath()))));
        WebProActivity page = startPage();
        open(web(page), "action://image_view?image_url=" + server.url("/a.png"));
        // The link only starts the viewer; the test starts that intent itself to inspect the
        // viewer.
        ScaleImageViewActivity screen = start(ScaleImageViewActivity.class, shadowOf(page).getNextStartedActivity());
        SubsamplingScaleImageView image = screen.findViewById(R.id.imageView);
        waitFor(image::hasImage);
    }

    @Test
    public void imageThatCannotBeHadToastsAndALocalFileShows() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        WebProActivity page = startPage();
        open(web(page), "action://image_view?image_url=" + server.url("/gone.png"));
        start(ScaleImageViewActivity.class, shadowOf(page).getNextStartedActivity());
        waitFor(() -> "打开图片失败".equals(ShadowToast.getTextOfLatestToast()));

        // An image_file extra naming a local path shows the image as soon as the viewer starts,
        // with no waiting.
        Intent local = new Intent(app(), ScaleImageViewActivity.class).putExtra("image_file", png(new File(app().getCacheDir(), "b.png")).getPath());
        assertTrue(((SubsamplingScaleImageView) start(ScaleImageViewActivity.class, local).findViewById(R.id.imageView)).hasImage());
    }

    @Test
    public void callsOpenTheCallScreenWhoseEndIsReportedToThePage() {
        WebProActivity page = startPage();
        open(web(page), "action://video_call?user_id=t-1&nick_name=王老师");
        // The toast only appears after queued main-thread work has run.
        idle();
        assertEquals("视频呼叫:王老师", ShadowToast.getTextOfLatestToast());
        TRTCVideoCallActivity call = start(TRTCVideoCallActivity.class, shadowOf(page).getNextStartedActivity());
        // The first child of the content view is the call screen: child 0 shows the nick name and
        // child 1 ends the call.
        ViewGroup screen = (ViewGroup) ((ViewGroup) call.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("王老师", ((TextView) screen.getChildAt(0)).getText().toString());
        screen.getChildAt(1).performClick();
        // Ending the call tells the page through video_audio_reply with '2' first; the other
        // arguments are not checked.
        assertTrue(shadowOf(web(page)).getLastEvaluatedJavascript().startsWith("video_audio_reply('2', '"));
        assertTrue(call.isFinishing());

        // An audio_call link goes to the audio call screen instead, after its own toast.
        open(web(page), "action://audio_call?user_id=t-1&nick_name=王老师");
        idle();
        assertEquals("语音呼叫:王老师", ShadowToast.getTextOfLatestToast());
        assertEquals(TRTCAudioCallActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
