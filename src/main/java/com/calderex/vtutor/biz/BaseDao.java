/*
 * Sends form or multipart POST requests with OkHttp off the main thread and reports each outcome
 * to an AsyncCommandListener on the main thread. AsyncExecute builds the body from a parameter
 * map, fires onCommandSendBefore, then enqueues the call. The OkHttp callback checks the HTTP
 * status, parses a SimpleResponse envelope and passes the raw text to the subclass's
 * processResponse. Results travel as WHAT_OK or WHAT_ERROR messages through a Handler made for
 * that one request, which calls onCommandSuccess or onCommandFailed and then onCommandDone.
 */
package com.calderex.vtutor.biz;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.calderex.vtutor.entity.SimpleResponse;
import com.tiger.libs.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class  BaseDao {
    /**
     * Message codes the per-request handler switches on; any other value is dropped by the default
     * branch.
     */
    public static final int WHAT_OK = 0;
    public static final int WHAT_ERROR = 1;

    public Context context;
    public BaseDao() {
    }

    public BaseDao(Context context) {
        this.context = context;
    }

    // 每个请求一个 Handler，回复只交给发出它的 listener 和 url
    Handler newMessageHandler(final String url, final AsyncCommandListener commandListener) {
        // Bound to the main looper so listener callbacks run on the UI thread, although OkHttp
        // delivers its callbacks on a worker thread.
        return new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case WHAT_OK:
                        LogUtil.i("BaseDao","WHAT_OK");
                        // With a null listener the result is consumed silently; otherwise
                        // onCommandDone follows success here and failure below, so shared cleanup
                        // can live there.
                        if (commandListener != null){
                            commandListener.onCommandSuccess(url, msg.obj);
                            commandListener.onCommandDone(url);
                        }
                        break;
                    case WHAT_ERROR:
                        if (commandListener != null){
                            // A failure message with no object is reported as "-".
                            commandListener.onCommandFailed(url, msg.obj!=null?msg.obj.toString():"-");
                            commandListener.onCommandDone(url);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Used for transport failures from onFailure, where the exception message becomes the error
     * text.
     */
    protected void PostError(Handler mMessageHandler, String msg)
    {
        LogUtil.e("BaseDao.PostError", msg);
        mMessageHandler.sendMessage(Message.obtain(mMessageHandler, WHAT_ERROR, msg));
    }

    /**
     * Returns at once; the listener hears back later on the main thread. params must not be null
     * because the file scan below iterates it directly, and every non-file value must be non-null
     * since it is sent through toString().
     */
    protected void AsyncExecute(final String url, Map<String, Object> params, AsyncCommandListener commandListener)
    {
        final Handler mMessageHandler = newMessageHandler(url, commandListener);

        LogUtil.i("BaseDao_AsyncExecute", url);
        RequestBody body;
        // A single File value anywhere in the map switches the whole body to multipart; otherwise
        // the request is a url-encoded form.
        boolean bHasFile = false;
        for (String key : params.keySet()) {
            if (params.get(key) instanceof File){
                bHasFile = true;
                break;
            }
        }
        if (bHasFile) {
            MultipartBody.Builder buider = new MultipartBody.Builder();
            buider.setType(MultipartBody.FORM);
            //遍历paramsMap中所有参数到builder
            if (params != null) {
                // map 里面是请求中所需要的 key 和 value
                for (String key : params.keySet()) {
                    if (params.get(key) instanceof File) {
                        File file = (File) params.get(key);
                        // The content type is chosen by name only: "A.PNG" becomes image/png,
                        // while "scan.pdf" or "photo.jpg" both become image/jpeg.
                        String fileType = file.getName().toLowerCase().contains(".png")?"image/png":"image/jpeg";
                        buider.addFormDataPart(key, file.getName(), RequestBody.create(MediaType.parse(fileType), file));
                    } else {
                        // Non-file values go as their text, so a Long 1700 is sent as "1700".
                        buider.addFormDataPart(key, params.get(key).toString());
                    }
                }
            }
            //创建RequestBody
            body = buider.build();
        } else {
            //创建FORM类型RequestBody
            FormBody.Builder formBuider = new FormBody.Builder();
            if (params != null) {
                for (String key : params.keySet()) {
                    formBuider.add(key, params.get(key).toString());
                }
            }

            body = formBuider.build();
        }
        if (commandListener != null){
            // Runs on the calling thread, before the request is enqueued.
            commandListener.onCommandSendBefore(url);
        }
        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();

        //构建Request
        Request.Builder builder = new Request.Builder();
        Request request = builder.url(url).post(body).build();
        //将Request封装为Call
        Call call = okHttpClient.newCall(request);
        //执行Call
        call.enqueue(new okhttp3.Callback(){
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                PostError(mMessageHandler, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.i(response.toString());
                LogUtil.i(response.body().toString());
                boolean bResult = true;
                Object oContent = null;
                try {
                    ResponseBody responseBody = response.body();
                    // A non-2xx status closes the body and throws, so the catch below reports
                    // "Unexpected code ..." as the failure.
                    if (!response.isSuccessful()) {
                        responseBody.close();
                        throw new IOException("Unexpected code " + response);
                    }
                    Gson gson = new Gson();
                    // The body is read once as text; the same string feeds both the envelope check
                    // and processResponse.
                    String s = responseBody.string();
                    SimpleResponse result = gson.fromJson(s, SimpleResponse.class);
                    // An envelope result of 0 means failure and its message becomes the error
                    // text; any other value lets parsing continue.
                    if (result.getResult() == 0){
                        throw new Exception(result.getMessage());
                    }
                    // Exceptions from processResponse land in the same catch, so a parse error is
                    // reported as a failure rather than a success.
                    oContent = processResponse(url, s);
                }
                catch (Exception e)
                {
                    LogUtil.e("AsyncExecute", e.getMessage());
                    mMessageHandler.sendMessage(Message.obtain(mMessageHandler, WHAT_ERROR, e.getMessage()));
                    bResult = false;
                }

                // bResult ensures each response posts exactly one message, either the error from
                // the catch or this success.
                if (bResult) {
                    mMessageHandler.sendMessage(Message.obtain(mMessageHandler, WHAT_OK, oContent));
                }
            }
        });
    }

    /**
     * Maps the request URL and raw response text to a typed object; runs on the OkHttp thread, and
     * whatever it returns, null included, becomes the object passed to onCommandSuccess.
     */
    protected abstract Object processResponse(String cmd, String s) throws Exception;
}
