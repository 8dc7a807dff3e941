/*
 * Hosts the app's main screen: four web-page tabs, each a PullWebFragment opened at a session URL,
 * switched by hiding and showing fragments under a bottom tab bar. On create it also checks for an
 * app update when Wi-Fi is connected, asks for storage, camera and audio permissions, logs into
 * the calling service when the cached session has both a user id and a signature, and registers a
 * local broadcast receiver for push messages. The activity observes the CacheData singleton:
 * NOTIFICATION_REFRESH_PAGE redraws the tab badges from cached counts, and
 * NOTIFICATION_QUERY_BADGES sends a background query at once. A one-second Timer also sends that
 * query once per configured interval, using the static touch counter and last-update timestamp.
 * onDestroy undoes the receiver, observer and timer set up in onCreate.
 */
package com.calderex.vtutor.activity;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;
import com.google.gson.Gson;
import com.calderex.vtutor.CallService;
import com.calderex.vtutor.R;
import com.calderex.vtutor.biz.AsyncCommandListener;
import com.calderex.vtutor.biz.SysDao;
import com.calderex.vtutor.config.CacheData;
import com.calderex.vtutor.config.Constant;
import com.calderex.vtutor.config.Urls;
import com.calderex.vtutor.entity.BackgroundQueryResponse;
import com.calderex.vtutor.entity.NameValuePair;
import com.calderex.vtutor.entity.Session;
import com.calderex.vtutor.entity.UpdateCheck;
import com.calderex.vtutor.jpush.ExampleUtil;
import com.calderex.vtutor.jpush.LocalBroadcastManager;
import com.tencent.liteav.trtccalling.model.TRTCCalling;
import com.tiger.libs.utils.AppFileHelper;
import com.tiger.libs.utils.LogUtil;
import com.tiger.libs.utils.UIHelper;

import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FragmentActivity implements Observer {
    /**
     * Tab position picked by the latest click, 0 to 3 in the order of fragments and mTabs;
     * onTabClicked sets it before comparing it with currentTabIndex.
     */
    private int index;
    /**
     * Position of the tab now shown; it starts at 0 to match the home fragment added in onCreate
     * and is updated as the last step of onTabClicked.
     */
    private int currentTabIndex;

    /**
     * The four tab fragments in tab order (home, tutor, find, profile), so one index from
     * onTabClicked picks both the fragment and its mTabs entry.
     */
    private Fragment[] fragments;
    private PullWebFragment homeFragment;
    private PullWebFragment tutorFragment;
    private PullWebFragment findFragment;
    private PullWebFragment profileFragment;

    private RelativeLayout[] mTabs;
    private TextView icon_home;
    private TextView icon_tutor;
    private TextView icon_find;
    private TextView icon_profile;

    private TextView badge_home;
    private TextView badge_tutor;
    private TextView badge_find;
    private TextView badge_profile;

    private NotificationManager notificationManager = null;
    private Notification myNotification = null;

    private Timer backgroundQueryTimer = null;
    /**
     * Seconds counted by BackgroundQueryTask since its last query. Starting at 999 makes the first
     * tick exceed any interval below 999, so the first query goes out about one second after the
     * timer starts; with interval 30 the counter goes to 1000, which is more than 30, so it
     * queries and resets to 0.
     */
    private static int BackgroundLastTouchSeconds = 999;
    /**
     * Timestamp sent with every background query; the timer's response handler overwrites it from
     * a "last_update_ts" pair. Being static, it outlives a single instance of the activity within
     * the process.
     */
    private static long BackgroundLastUpdateTs;

    private SysDao sysDao = null;

    /**
     * True between onResume and onPause; public and static so other code can read whether the main
     * screen is in front.
     */
    public static boolean isForeground = false;

    /**
     * Back presses counted within the two-second window; onBackPressed exits on the second one,
     * and clearTotalBackPressedHandler sets it back to 0.
     */
    static int theTotalBackPressed;

    //for receive customer msg from jpush server
    private MessageReceiver mMessageReceiver;
    /**
     * Action the receiver's filter matches; a local broadcast with this action has its message and
     * extras extras shown as a toast.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "cn.jiguang.demo.jpush.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    private static final int NOTIFICATION_ID_1 = 1;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When this activity is not the root of its task and the launcher's main intent started
        // it, another instance already sits below, so this copy finishes at once; the return keeps
        // the rest of onCreate from running on a finishing activity.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) { //最后一句的意思应该是通过launcher进入
                this.finish();
                return;
            }
        }

        setContentView(R.layout.activity_main);

        // Puts this activity into the CacheData singleton so other code can reach it.
        CacheData.instance().MainActivity = MainActivity.this;

        AppFileHelper.initStroagePath(this);

        this.sysDao = new SysDao(this);

        this.icon_home = (TextView) findViewById(R.id.icon_home);
        this.icon_tutor = (TextView) findViewById(R.id.icon_tutor);
        this.icon_find = (TextView) findViewById(R.id.icon_find);
        this.icon_profile = (TextView) findViewById(R.id.icon_profile);

        this.badge_home = (TextView) findViewById(R.id.badge_home);
        this.badge_home.setVisibility(View.GONE);
        this.badge_tutor = (TextView) findViewById(R.id.badge_tutor);
        this.badge_tutor.setVisibility(View.GONE);
        this.badge_find = (TextView) findViewById(R.id.badge_find);
        this.badge_find.setVisibility(View.GONE);
        this.badge_profile = (TextView) findViewById(R.id.badge_profile);
        this.badge_profile.setVisibility(View.GONE);

        this.homeFragment = new PullWebFragment();
        Bundle bundle = new Bundle();
        // Each tab gets its start page as a "current_url" argument; makeSessionUrl receives the
        // context and the base address and returns the URL the fragment loads.
        bundle.putString("current_url", CacheData.instance().makeSessionUrl(this, "https://vtutor.example/app/home/index"));
        this.homeFragment.setArguments(bundle);

        this.tutorFragment = new PullWebFragment();
        bundle = new Bundle();
        bundle.putString("current_url", CacheData.instance().makeSessionUrl(this, "https://vtutor.example/app/tutor/index"));
        this.tutorFragment.setArguments(bundle);

        this.findFragment = new PullWebFragment();
        bundle = new Bundle();
        bundle.putString("current_url", CacheData.instance().makeSessionUrl(this, "https://vtutor.example/app/find/index"));
        this.findFragment.setArguments(bundle);

        this.profileFragment = new PullWebFragment();
        bundle = new Bundle();
        bundle.putString("current_url", CacheData.instance().makeSessionUrl(this, "https://vtutor.example/app/profile/index"));
        this.profileFragment.setArguments(bundle);

        this.notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Only the home fragment is added here; the other three are added the first time
        // onTabClicked shows them.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, this.homeFragment)
                .hide(this.findFragment)
                .show(this.homeFragment)
                .commit();

        // The array order must match indices 0 to 3 used in onTabClicked and in mTabs.
        this.fragments = new PullWebFragment[] {this.homeFragment, this.tutorFragment, this.findFragment, this.profileFragment};

        initView();

        // The update check runs only when the Wi-Fi network reports connected; on any other
        // network no request is made.
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isWifi = networkInfo.isConnected();
        if (isWifi) {
            int versionCode = 0;
            try {
                versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            }catch (PackageManager.NameNotFoundException e) {}
            // The request URL carries the package name and version code. A version code that
            // cannot be read is sent as 0.
            String updateCheckUrl = Urls.URL_DOMAIN + Urls.UPDATE_CHECK + "?package=" + getPackageName() + "&version=" + String.valueOf(versionCode);
            AllenVersionChecker
                    .getInstance()
                    .requestVersion()
                    .setRequestUrl(updateCheckUrl)
                    .request(new RequestVersionListener() {
                        // The response body is parsed as UpdateCheck JSON; returning UIData has
                        // the version-check library show a dialog with the update text and
                        // download URL, while null shows nothing.
                        @Override
                        public UIData onRequestVersionSuccess(DownloadBuilder downloadBuilder, String result) {
                            Gson gson = new Gson();
                            UpdateCheck updateCheck = gson.fromJson(result, UpdateCheck.class);
                            if (updateCheck.isHasUpdate()) {
                                return UIData.create().setTitle("软件更新").setContent(updateCheck.getUpdateContent()).setDownloadUrl(updateCheck.getUrl());
                            } else {
                                return null;
                            }
                        }

                        @Override
                        public void onRequestVersionFailure(String message) {
                            // A failed check is only logged; startup goes on.
                            LogUtil.i("HAHA");
                        }
                    })
                    .executeMission(this);
        }

        // All four permissions are requested together when any one of them is missing; 1 is the
        // request code passed to the system.
        int permissionStorage = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionReadStorage = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionCamera = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int permissionRecordAudio = ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);

        if (permissionStorage != PackageManager.PERMISSION_GRANTED || permissionReadStorage != PackageManager.PERMISSION_GRANTED ||
                permissionCamera != PackageManager.PERMISSION_GRANTED || permissionRecordAudio != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[] {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO
                    },
                    1
            );
        }

        // The observer is registered first, then update is called directly so the badges are drawn
        // from the cached counts at once rather than on the next notification.
        CacheData.instance().addObserver(this);
        update(CacheData.instance(), CacheData.NOTIFICATION_REFRESH_PAGE);

        // A session with a user id but an empty IM signature is replaced by a new Session before
        // the login check below runs.
        if (CacheData.instance().getSession().getUser_id().length() > 0 && CacheData.instance().getSession().getIm_sig().length() == 0) {
            CacheData.instance().setSession(new Session());
        }

        // Login happens only with both a user id and a signature; success starts CallService,
        // while an error clears the session and stops CallService.
        if (CacheData.instance().getSession().getUser_id().length() > 0 && CacheData.instance().getSession().getIm_sig().length() > 0) {
            CacheData.instance().RTCalling.login(Constant.IMM_SDKID, CacheData.instance().getSession().getUser_id(), CacheData.instance().getSession().getIm_sig(), new TRTCCalling.ActionCallBack() {
                @Override
                public void onError(int i, String s) {
                    LogUtil.e("登录IM失败: " + s);
                    CacheData.instance().setSession(new Session());

                    CallService.stop(MainActivity.this);
                }

                @Override
                public void onSuccess() {
                    LogUtil.i("登录IM成功");

                    CallService.start(MainActivity.this);
                }
            });
        }

        // The receiver registered here is removed in onDestroy.
        registerMessageReceiver();

        // Runs BackgroundQueryTask after 1000 ms and then every 1000 ms on the Timer's own thread;
        // each run adds one to BackgroundLastTouchSeconds, so the counter is in seconds.
        this.backgroundQueryTimer = new Timer();
        this.backgroundQueryTimer.schedule(new BackgroundQueryTask(), 1000, 1000);
    }


    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
    }


    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        // Removes the receiver, observer and timer from onCreate so the broadcast manager and
        // singleton drop this activity and no more queries are scheduled.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        CacheData.instance().deleteObserver(this);
        if (this.backgroundQueryTimer != null) {
            this.backgroundQueryTimer.cancel();
        }

        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        // The first press shows a toast and schedules a reset 2000 ms later; a second press before
        // that stops CallService and finishes. Presses at 0 s and 1.5 s exit; presses at 0 s and
        // 2.5 s show the toast twice.
        if (theTotalBackPressed >= 1) {
            CallService.stop(this);

            finish();
        } else {
            theTotalBackPressed++;
            Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
            clearTotalBackPressedHandler.sendEmptyMessageDelayed(0, 2000);
        }
    }


    /**
     * Any message sets the counter back to 0; onBackPressed is the only sender, with what 0.
     */
    private Handler clearTotalBackPressedHandler = new Handler() {
        public void handleMessage(Message msg) {
            theTotalBackPressed = 0;
        }
    };


    /**
     * mTabs indices mirror fragments; the home tab is marked selected to match currentTabIndex 0.
     */
    protected void initView(){
        mTabs = new RelativeLayout[4];

        mTabs[0] = (RelativeLayout)findViewById(R.id.btn_home);
        mTabs[1] = (RelativeLayout)findViewById(R.id.btn_tutor);
        mTabs[2] = (RelativeLayout)findViewById(R.id.btn_find);
        mTabs[3] = (RelativeLayout)findViewById(R.id.btn_profile);
        mTabs[0].setSelected(true);
    }


    /**
     * Given the clicked tab view, all four icons are first reset to the normal color and drawable,
     * then the switch highlights the clicked one and sets index.
     */
    public void onTabClicked(View view){
        this.icon_home.setTextColor(getResources().getColor(R.color.tab_text_normal_color));
        this.icon_home.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_home), null, null);
        this.icon_tutor.setTextColor(getResources().getColor(R.color.tab_text_normal_color));
        this.icon_tutor.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_tutor), null, null);
        this.icon_find.setTextColor(getResources().getColor(R.color.tab_text_normal_color));
        this.icon_find.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_find), null, null);
        this.icon_profile.setTextColor(getResources().getColor(R.color.tab_text_normal_color));
        this.icon_profile.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_me), null, null);

        switch (view.getId()) {
            case R.id.btn_home:
                this.index = 0;
                this.icon_home.setTextColor(getResources().getColor(R.color.tab_text_selected_color));
                this.icon_home.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_home_s), null, null);
                break;
            case R.id.btn_tutor:
                this.index = 1;
                this.icon_tutor.setTextColor(getResources().getColor(R.color.tab_text_selected_color));
                this.icon_tutor.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_tutor_s), null, null);
                break;
            case R.id.btn_find:
                this.index = 2;
                this.icon_find.setTextColor(getResources().getColor(R.color.tab_text_selected_color));
                this.icon_find.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_find_s), null, null);
                break;
            case R.id.btn_profile:
                this.index = 3;
                this.icon_profile.setTextColor(getResources().getColor(R.color.tab_text_selected_color));
                this.icon_profile.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_me_s), null, null);
                break;
        }

        // A different tab hides the current fragment, adds the target on its first visit, and
        // shows it in one transaction. Clicking the tab already shown calls refresh instead; the
        // profile tab has no case, so clicking it again only redraws the icons.
        if (this.currentTabIndex != this.index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[this.currentTabIndex]);

            if (!fragments[index].isAdded()) {
                trx.add(R.id.fragment_container, fragments[index]);
            }
            trx.show(fragments[index]).commit();
        } else {
            switch(view.getId()) {
                case R.id.btn_home:
                    this.homeFragment.refresh();
                    break;
                case R.id.btn_tutor:
                    this.tutorFragment.refresh();
                    break;
                case R.id.btn_find:
                    this.findFragment.refresh();
                    break;
            }
        }

        // currentTabIndex is updated last because the hide above and the deselect here both need
        // the old value.
        mTabs[currentTabIndex].setSelected(false);
        mTabs[index].setSelected(true);
        currentTabIndex = index;
    }

    /**
     * Takes any click and does nothing.
     */
    public void onClick(View empty) {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*
    * 信号中心通知
    * */
    @Override
    public void update(Observable o, Object arg) {
        // The argument is cast to Integer, so a notification with another argument type throws
        // ClassCastException here.
        Integer signal = (Integer)arg;
        if (signal == CacheData.NOTIFICATION_REFRESH_PAGE) {
            // Badge text is set only for a count above 0, while visibility follows the count, so a
            // count of 0 or less hides the badge and leaves its old text.
            if (CacheData.instance().getBadge_home() > 0) {
                this.badge_home.setText(String.valueOf(CacheData.instance().getBadge_home()));
            }
            if (CacheData.instance().getBadge_tutor() > 0) {
                this.badge_tutor.setText(String.valueOf(CacheData.instance().getBadge_tutor()));
            }
            if (CacheData.instance().getBadge_find() > 0) {
                this.badge_find.setText(String.valueOf(CacheData.instance().getBadge_find()));
            }
            if (CacheData.instance().getBadge_profile() > 0) {
                this.badge_profile.setText(String.valueOf(CacheData.instance().getBadge_profile()));
            }
            this.badge_home.setVisibility(CacheData.instance().getBadge_home() > 0 ? View.VISIBLE : View.GONE);
            this.badge_tutor.setVisibility(CacheData.instance().getBadge_tutor() > 0 ? View.VISIBLE : View.GONE);
            this.badge_find.setVisibility(CacheData.instance().getBadge_find() > 0 ? View.VISIBLE : View.GONE);
            this.badge_profile.setVisibility(CacheData.instance().getBadge_profile() > 0 ? View.VISIBLE : View.GONE);
        } else if (signal == CacheData.NOTIFICATION_QUERY_BADGES) {
            String backgroundQueryUrl = CacheData.instance().getBackground_url();
            Session session = CacheData.instance().getSession();

            if (backgroundQueryUrl.length() == 0 || session.getUser_id().length() == 0 || session.getToken().length() == 0) {
                return;
            }

            backgroundQueryUrl = CacheData.instance().makeSessionUrl(this, backgroundQueryUrl);

            this.sysDao.background_query(backgroundQueryUrl, MainActivity.BackgroundLastUpdateTs, new AsyncCommandListener() {
                @Override
                public void onCommandSuccess(String requestID, Object bzObject) {
                    super.onCommandSuccess(requestID, bzObject);

                    BackgroundQueryResponse backgroundQueryResponse = (BackgroundQueryResponse)bzObject;

                    if (backgroundQueryResponse == null) {
                        return;
                    }
                    List<NameValuePair> nameValuePairList = backgroundQueryResponse.getParams();
                    // Integer.valueOf throws NumberFormatException when a value is not a decimal
                    // integer.
                    for (NameValuePair item : nameValuePairList) {
                        if (item.getName().equalsIgnoreCase("tutor")) {
                            CacheData.instance().setBadge_tutor(Integer.valueOf(item.getValue()));
                            CacheData.instance().notifyChanged(CacheData.NOTIFICATION_REFRESH_PAGE);
                        }
                    }
                }
            });
        }
    }


    /**
     * Runs once a second from backgroundQueryTimer and sends a background query once the counter
     * passes the interval read from CacheData on each tick.
     */
    class BackgroundQueryTask extends TimerTask {
        @Override
        public void run() {
            String backgroundQueryUrl = CacheData.instance().getBackground_url();
            int backgroundQueryIntervalSeconds = CacheData.instance().getBackground_interval_seconds();
            Session session = CacheData.instance().getSession();

            // With an empty URL, an interval of 0, or no user id or token, the tick returns before
            // counting, so the counter resumes where it stopped once the query is possible again.
            if (backgroundQueryUrl.length() == 0 || backgroundQueryIntervalSeconds == 0 || session.getUser_id().length() == 0 || session.getToken().length() == 0) {
                return;
            }

            BackgroundLastTouchSeconds++;

            // The reset to 0 means a query goes out every interval plus one ticks; with interval 5
            // the counter runs 1 to 6 and queries at 6, so about every 6 seconds.
            if (BackgroundLastTouchSeconds <= backgroundQueryIntervalSeconds) {
               return;
            }

            BackgroundLastTouchSeconds = 0;

            backgroundQueryUrl = CacheData.instance().makeSessionUrl(MainActivity.this, backgroundQueryUrl);

            // Unlike the handler in update, this one sets the tutor badge without sending
            // NOTIFICATION_REFRESH_PAGE, so the badge view changes on the next refresh signal; it
            // also stores last_update_ts for the next query.
            MainActivity.this.sysDao.background_query(backgroundQueryUrl, MainActivity.BackgroundLastUpdateTs, new AsyncCommandListener() {
                @Override
                public void onCommandSuccess(String requestID, Object bzObject) {
                    super.onCommandSuccess(requestID, bzObject);

                    BackgroundQueryResponse backgroundQueryResponse = (BackgroundQueryResponse)bzObject;

                    if (backgroundQueryResponse == null) {
                        return;
                    }
                    List<NameValuePair> nameValuePairList = backgroundQueryResponse.getParams();
                    for (NameValuePair item : nameValuePairList) {
                        if (item.getName().equalsIgnoreCase("tutor")) {
                            CacheData.instance().setBadge_tutor(Integer.valueOf(item.getValue()));
                        }
                        if (item.getName().equalsIgnoreCase("last_update_ts")) {
                            // The value is parsed as an int and widened to long, so a value beyond
                            // the int range throws NumberFormatException.
                            BackgroundLastUpdateTs = Integer.valueOf(item.getValue());
                        }
                    }
                }
            });
        }
    };


    //for receive customer msg from jpush server
    //for jpush start
    public class MessageReceiver extends BroadcastReceiver {

        /**
         * Other actions are ignored; the toast text is "message : " plus the message, and an
         * "extras : " line only when extras is not empty. Any exception is caught and dropped, so
         * a bad intent shows nothing.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String messge = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append("message : " + messge + "\n");
                    if (!ExampleUtil.isEmpty(extras)) {
                        showMsg.append("extras : " + extras + "\n");
                    }
                    UIHelper.ToastMessage(showMsg.toString());
                }
            } catch (Exception e){
            }
        }
    }

    /**
     * Registered with the app's own LocalBroadcastManager and a high-priority filter for
     * MESSAGE_RECEIVED_ACTION alone; the field keeps the receiver so onDestroy can unregister the
     * same instance.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }
    //for jpush end
}
