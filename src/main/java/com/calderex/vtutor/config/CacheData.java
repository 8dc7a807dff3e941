/*
 * Process-wide, lazily created holder of the login session, tab badge counts, background polling
 * settings and the calling engine, which tells Observers about changes. load restores the session
 * and background settings from the default SharedPreferences; the session and background setters
 * write straight back with commit. A non-empty user id in setSession starts a main-thread chain
 * that sets the push alias and, 20 seconds later, the push tags. makeSessionUrl rewrites a URL so
 * it carries the current session and device parameters.
 */
package com.calderex.vtutor.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;

import com.calderex.vtutor.VTutorApp;
import com.calderex.vtutor.entity.Session;
import com.calderex.vtutor.jpush.TagAliasOperatorHelper;
import com.tencent.liteav.trtccalling.model.TRTCCalling;
import com.tencent.liteav.trtccalling.model.impl.TRTCCallingImpl;
import com.tiger.libs.utils.LogUtil;

import java.util.LinkedHashSet;
import java.util.Observable;
import java.util.Set;

public class CacheData extends Observable {
    public static final int NOTIFICATION_REFRESH_PAGE = 1;
    public static final int NOTIFICATION_QUERY_BADGES = 2;

    //region instance
    private static CacheData theInstance;

    /**
     * Created on the first call; later calls return the same object.
     */
    static public CacheData instance() {
        if (theInstance == null) {
            theInstance = new CacheData();
        }
        return theInstance;
    }
    //endregion

    public void load(Context context)
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(VTutorApp.instance().getApplicationContext());
        Session s = new Session();
        s.setUser_id(pref.getString("session_user_id",""));
        s.setToken(pref.getString("session_token",""));
        s.setIm_sig(pref.getString("session_im_sig",""));
        setSession(s);

        background_url = pref.getString("background_url", "");
        // Missing keys give "" and 0.
        background_interval_seconds = pref.getInt("background_interval_seconds", 0);

        RTCalling = TRTCCallingImpl.sharedInstance(context);
    }

    //region session
    private Session session = new Session();

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        LogUtil.i(String.format("setSession: %s", session.getUser_id()));
        this.session = session;
        // Only a non-empty user id triggers the push alias and tag chain.
        if (session.getUser_id().length() > 0) {
            handlerSetAlias.sendEmptyMessage(0);
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(VTutorApp.instance().getApplicationContext());
        SharedPreferences.Editor e = pref.edit();
        e.putString("session_user_id", session.getUser_id());
        e.putString("session_token", session.getToken());
        e.putString("session_im_sig", session.getIm_sig());
        // commit writes synchronously, so the values are stored before observers are notified.
        e.commit();

        notifyChanged(NOTIFICATION_REFRESH_PAGE);
    }
    //endregion

    //region badge
    private int badge_home = 0;
    private int badge_tutor = 0;
    private int badge_find = 0;
    private int badge_profile = 0;

    public int getBadge_home() {
        return badge_home;
    }

    public void setBadge_home(int badge_home) {
        this.badge_home = badge_home;
    }

    public int getBadge_tutor() {
        return badge_tutor;
    }

    public void setBadge_tutor(int badge_tutor) {
        this.badge_tutor = badge_tutor;
    }

    public int getBadge_find() {
        return badge_find;
    }

    public void setBadge_find(int badge_find) {
        this.badge_find = badge_find;
    }

    public int getBadge_profile() {
        return badge_profile;
    }

    public void setBadge_profile(int badge_profile) {
        this.badge_profile = badge_profile;
    }
    //endregion

    //region background_url & interval
    private String background_url = "";

    public String getBackground_url() {
        return background_url;
    }

    public void setBackground_url(String background_url) {
        this.background_url = background_url;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(VTutorApp.instance().getApplicationContext());
        SharedPreferences.Editor e = pref.edit();
        e.putString("background_url", background_url);
        e.commit();
    }

    private int background_interval_seconds = 0;

    public int getBackground_interval_seconds() {
        return background_interval_seconds;
    }

    public void setBackground_interval_seconds(int background_interval_seconds) {
        this.background_interval_seconds = background_interval_seconds;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(VTutorApp.instance().getApplicationContext());
        SharedPreferences.Editor e = pref.edit();
        e.putInt("background_interval_seconds", background_interval_seconds);
        e.commit();
    }
    //endregion

    //region jpush
    private int jpush_sequence = 0;

    /**
     * Sets the push alias to the user id with '-' replaced by '_', e.g. "s-1024" becomes "s_1024",
     * then schedules the tags step 20000 ms later. An exception before that scheduling is printed
     * and swallowed, so the tags step is then skipped.
     */
    Handler handlerSetAlias = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // 先设置 alias
            try {
                TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
                tagAliasBean.action = TagAliasOperatorHelper.ACTION_SET;
                CacheData.this.jpush_sequence++;
                tagAliasBean.alias = CacheData.instance().getSession().getUser_id().replace("-","_");
                tagAliasBean.isAliasAction = true;
                TagAliasOperatorHelper.getInstance().handleAction(VTutorApp.instance().getApplicationContext(), CacheData.this.jpush_sequence, tagAliasBean);
                CacheData.this.handlerSetTags.sendEmptyMessageDelayed(0, 20000);
            }catch (Exception e){
                e.printStackTrace();
            }
            // Returning false lets the Handler go on to its own handleMessage, which does nothing
            // here.
            return false;
        }
    });
    /**
     * Adds one tag: "student" when the user id starts with "s-", otherwise "teacher", e.g. "t-77"
     * gives teacher. The session is read when this fires, so a session change within the 20 s
     * delay decides the tag.
     */
    Handler handlerSetTags = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // 设置 tags
            try {
                TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
                tagAliasBean.action = TagAliasOperatorHelper.ACTION_SET;
                CacheData.this.jpush_sequence++;
                tagAliasBean.tags = new LinkedHashSet<>();
                tagAliasBean.tags.add(CacheData.instance().getSession().getUser_id().startsWith("s-")?"student":"teacher");
                tagAliasBean.isAliasAction = false;
                TagAliasOperatorHelper.getInstance().handleAction(VTutorApp.instance().getApplicationContext(), CacheData.this.jpush_sequence, tagAliasBean);
            }catch (Exception e){
                e.printStackTrace();
            }
            return false;
        }
    });
    //endregion

    //region TRTCCalling
    public Activity MainActivity = null;
    /**
     * Filled in by load.
     */
    public TRTCCalling RTCalling = null;
    //endregion

    //region makeSessionUrl
    public String makeSessionUrl(Context context, String url)
    {
        // Stays 0 if the package lookup fails.
        int versionCode = 0;
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {}
        Uri uri = Uri.parse(url);
        // The names form a set and getQueryParameter returns the first value, so a repeated kept
        // parameter such as "a=1&a=2" comes out as a single "a=1".
        Set<String> queryNames = uri.getQueryParameterNames();
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for(String queryName:queryNames) {
            if (!queryName.equalsIgnoreCase("session_user_id") &&
                    !queryName.equalsIgnoreCase("session_token") &&
                    !queryName.equalsIgnoreCase("device") &&
                    !queryName.equalsIgnoreCase("device_type") &&
                    !queryName.equalsIgnoreCase("version_code")) {
                builder.appendQueryParameter(queryName, uri.getQueryParameter(queryName));
            }
        }
        builder.appendQueryParameter("session_user_id", session.getUser_id())
                .appendQueryParameter("session_token", session.getToken());
        builder.appendQueryParameter("device", "phone")
                .appendQueryParameter("device_type", "android");
        builder.appendQueryParameter("version_code", String.valueOf(versionCode));

        return builder.build().toString();
    }
    //endregion

    public void notifyChanged(int arg)
    {
        LogUtil.i(String.format("CacheData.notifyChanged, arg=%d", arg));
        // Observable's notifyObservers does nothing unless the changed flag is set first;
        // observers receive arg as an Integer.
        setChanged();
        notifyObservers(arg);
    }
}
