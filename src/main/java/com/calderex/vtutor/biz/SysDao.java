/*
 * Concrete request layer for two kinds of call: a background query and image uploads. Each request
 * method stores its URL in a static field before calling AsyncExecute, and processResponse
 * compares the request URL against those fields, ignoring case, to pick the Gson type. The fields
 * are static and overwritten on every call, so the most recent URL of each kind decides how a
 * response is parsed, across all instances. A URL that matches neither field yields null.
 */
package com.calderex.vtutor.biz;

import android.content.Context;

import com.google.gson.Gson;
import com.calderex.vtutor.VTutorApp;
import com.calderex.vtutor.entity.BackgroundQueryResponse;
import com.calderex.vtutor.entity.UploadFileResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SysDao extends BaseDao {
    /**
     * Shared by upload_image and upload_image_replace; both kinds of upload parse as
     * UploadFileResponse.
     */
    static public String upload_server_upload_url = "";
    static public String background_query_url = "";
    public SysDao(Context context)
    {
        super(context);
    }

    @Override
    protected Object processResponse(String cmd, String s) throws Exception {
        Gson gson = new Gson();
        // Uploads are checked first, so if one URL was recorded for both kinds the response parses
        // as UploadFileResponse.
        if (cmd.compareToIgnoreCase(upload_server_upload_url) == 0) {
            return gson.fromJson(s, UploadFileResponse.class);
        } else if (cmd.compareToIgnoreCase(background_query_url) == 0) {
            return gson.fromJson(s, BackgroundQueryResponse.class);
        }
        return null;
    }

    //2 background_query
    public void background_query(String url,
                                 long last_update_ts,
                                 AsyncCommandListener commandListener)
    {
        background_query_url = url;
        Map<String, Object> params = new HashMap<>();
        // The long is boxed and, as no File is present, sent as its decimal text in a url-encoded
        // form.
        params.put("last_update_ts", last_update_ts);
        AsyncExecute(url, params, commandListener);
    }
    //3 upload_image, 返回 UploadFileResponse
    public void upload_image(
            String url,
            String t,
            String sid,
            String school_code,
            String type,
            File file,
            AsyncCommandListener commandListener)
    {
        upload_server_upload_url = url;
        Map<String, Object> params = new HashMap<>();
        params.put("t", t);
        params.put("sid", sid);
        params.put("school_code", school_code);
        params.put("type", type);
        // The File value makes AsyncExecute build a multipart body.
        params.put("file", file);
        // Client-identifying fields added to every upload request.
        params.put("from", VTutorApp.instance().getPackageName());
        params.put("device", "phone");
        params.put("device_type", "android");
        AsyncExecute(url, params, commandListener);
    }

    //3 upload_image_replace, 返回 UploadFileResponse
    public void upload_image_replace(
            String url,
            String t,
            String sid,
            String school_code,
            String type,
            String short_url,
            File file,
            AsyncCommandListener commandListener)
    {
        upload_server_upload_url = url;
        Map<String, Object> params = new HashMap<>();
        params.put("t", t);
        params.put("sid", sid);
        params.put("school_code", school_code);
        params.put("type", type);
        params.put("file", file);
        // Same fields as upload_image plus short_url.
        params.put("short_url", short_url);
        params.put("from", VTutorApp.instance().getPackageName());
        params.put("device", "phone");
        params.put("device_type", "android");
        AsyncExecute(url, params, commandListener);
    }
}
