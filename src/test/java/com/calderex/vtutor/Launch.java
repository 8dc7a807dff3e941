/*
 * Boots the app the way a device launch would and reports its first screen: the app and launcher
 * class, the four tab labels, the home page URL and a PNG of the window.
 */
package com.calderex.vtutor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The README's start command: `mvn -q test -Dtest=Launch`. Robolectric is the host: it creates VTutorApp from the
 * manifest, starts the launcher activity as Android would, prints what the screen holds and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(main, launcher).setup().get();
        // Runs work posted during start, such as page loads, before anything is read.
        ShadowLooper.idleMainLooper();

        System.out.println("应用: " + app.getClass().getName() + ", 界面: " + main.getName());
        for (int id : new int[]{R.id.icon_home, R.id.icon_tutor, R.id.icon_find, R.id.icon_profile}) {
            System.out.println("标签: " + ((TextView) activity.findViewById(id)).getText());
        }
        // The home WebView is looked up inside the fragment container.
        WebView home = activity.findViewById(R.id.fragment_container).findViewById(R.id.webView);
        System.out.println("首页: " + shadowOf(home).getLastLoadedUrl());

        View window = activity.getWindow().getDecorView();
        // Native graphics mode makes draw produce real pixels; the bitmap matches the laid-out
        // window size.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new android.graphics.Canvas(bitmap));
        // Relative path, resolved against the working directory of the test run; the target folder
        // must exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("截图: target/start.png");
    }
}
