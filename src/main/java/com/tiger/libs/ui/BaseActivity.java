/*
 * Base screen that passes the launching intent to onHandleIntent and offers findView as a plain
 * alias for findViewById.
 */
package com.tiger.libs.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 界面基类：启动界面的 intent 交给 onHandleIntent
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs inside super.onCreate, so a subclass receives the intent before the rest of its own
        // onCreate, such as setting its layout.
        onHandleIntent(getIntent());
    }

    public View findView(int id) {
        return findViewById(id);
    }

    public abstract void onHandleIntent(Intent intent);
}
